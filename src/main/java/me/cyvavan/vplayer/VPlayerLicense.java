/*
 * Builds the licence dialogs and the expiry check. createInvalidDialog and createNewFeatureDialog
 * each wrap a string resource in a scrollable white-text view from buildMessage and attach button
 * listeners. The invalid dialog offers market, web and exit buttons, the new-feature dialog only a
 * back button. checkValid is a plain comparison with the system clock, so it turns false once the
 * time passes the fixed millisecond value, and changing the device clock changes its result.
 */
package me.cyvavan.vplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.widget.ScrollView;
import android.widget.TextView;

public class VPlayerLicense {
	
	public static final String LICENSE = "Copyright (c) Jane Roe (jane.roe@mail.example http://roe.example).\n"
			+ "THIS SOFTWARE (VPlayer) IS WORK OF Jane Roe (JRoe)";
	public static final int DIALOG_NEW_FEATURE = 773;
	public static final int DIALOG_INVALID = 772;
	static final Uri WEB_URI = Uri.parse("http://roe.example");
	public static final Uri MARKET_URI = Uri.parse("market://details?id=me.cyvavan.vplayer");

	public static boolean checkValid() {
		return System.currentTimeMillis() <= 1293724800000l;
	}

	private static ScrollView buildMessage(Activity activity, int text) {
		final ScrollView Scroll = new ScrollView(activity);
		final TextView Message = new TextView(activity);
		// LinkMovementMethod makes links in the text clickable; they are drawn in green.
		Message.setMovementMethod(LinkMovementMethod.getInstance());
		Message.setText(text);
		Message.setTextColor(Color.WHITE);
		Message.setLinkTextColor(Color.GREEN);
		Message.setPadding(15, 10, 15, 10);
		Message.setTextSize(16);
		Scroll.addView(Message);
		return Scroll;
	}

	public static Dialog createInvalidDialog(Activity activity) {
		final AlertDialog.Builder Builder = new AlertDialog.Builder(activity);
		Builder.setTitle(R.string.dialog_title_invalid);
		// Not cancelable, so the back key cannot dismiss it and one of the three buttons must be
		// chosen.
		Builder.setCancelable(false);
		Builder.setView(buildMessage(activity, R.string.dialog_text_invalid));
		Builder.setPositiveButton(R.string.dialog_button_market, new MarketLinkListener(activity));
		Builder.setNeutralButton(R.string.dialog_button_web, new WebLinkListener(activity));
		Builder.setNegativeButton(R.string.dialog_button_exit, new FinishActivityListener(activity));
		return Builder.create();
	}

	public static Dialog createNewFeatureDialog(Activity activity) {
		final AlertDialog.Builder Builder = new AlertDialog.Builder(activity);
		Builder.setTitle(R.string.dialog_title_new_feature);
		Builder.setView(buildMessage(activity, R.string.dialog_text_new_feature));
		Builder.setNegativeButton(R.string.dialog_button_back, new CancelDialogListener());
		return Builder.create();
	}
	
}
