/*
 * Shows the battery charge as a whole percentage in the activity's battery text on each battery
 * broadcast.
 */
package me.cyvavan.vplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

final class BatteryReceiver extends BroadcastReceiver {
	private VideoActivity activity;

	BatteryReceiver(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		// A scale of zero or less gives 0 instead of dividing by zero; level 150 on scale 200
		// shows 75%.
		if (scale > 0)
			level = level * 100 / scale;
		else
			level = 0;
		if (level > 100)
			level = 100;
		activity.batteryText.setText(String.valueOf(level) + "%");
	}
}
