/*
 * Shows a page in a WebView: the URI string from the starting intent's data is loaded into the
 * info layout's web view.
 */
package me.cyvavan.vplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

public class VInfoActivity extends Activity {

	private WebView infoView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		infoView = findViewById(R.id.info_main);
		Intent intent = getIntent();
		infoView.loadUrl(intent.getDataString());
	}
	
}
