/*
 * Each timer run sends an empty message with code 0 to the activity's UI handler.
 */
package me.cyvavan.vplayer;

import java.util.TimerTask;

final class ProgressTimerTask extends TimerTask {
	private VideoActivity activity;

	ProgressTimerTask(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.uiHandler.sendEmptyMessage(0);
	}
}
