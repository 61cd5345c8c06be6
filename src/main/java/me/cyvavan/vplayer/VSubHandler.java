/*
 * Carries subtitle text to a TextView. onMessage decodes raw bytes in the given encoding and posts
 * them as a message. handleMessage runs on the thread whose looper the handler was created on and
 * shows the trimmed text.
 */
package me.cyvavan.vplayer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;

public class VSubHandler extends Handler {
	private TextView mSubView;
	private static final String TAG = "VSUBHANDLER";

	public VSubHandler(TextView subView) {
		mSubView = subView;
	}

	@Override
	public void handleMessage(Message msg) {
		String text = msg.getData().getString("sub");
		if (text == null) {
		    text = "";
		}
		mSubView.setText(text.trim());
	}

	protected void onMessage(byte[] buffer, String enc) {
		Message msg = new Message();
		Bundle data = new Bundle();
		String str;
		try {
			str = new String(buffer, enc.trim());
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "UnsupportedEncodingException: " + e.getMessage());
			// An unknown encoding falls back to the platform default charset.
			str = new String(buffer);
		}
		data.putString("sub", str);
		msg.setData(data);
		this.sendMessage(msg);
	}
}
