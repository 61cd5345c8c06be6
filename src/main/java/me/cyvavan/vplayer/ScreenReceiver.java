package me.cyvavan.vplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Follows the screen state, so VideoView hands the surface on only while the screen is on.
 */
final class ScreenReceiver extends BroadcastReceiver {
	static boolean screenOn = true;

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()))
			screenOn = false;
		else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction()))
			screenOn = true;
	}
}
