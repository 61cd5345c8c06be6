package me.cyvavan.vplayer;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import me.cyvavan.util.FormatUtils;

final class ProgressHandler extends Handler {
	private VideoActivity activity;

	ProgressHandler(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		activity.dateTimeText.setText(FormatUtils.now());
		if (activity.prepared) {
			// Rounds to whole units, e.g. 2,600,000 gives 3, so position compares directly with
			// duration.
			activity.position = (int) (0.5D + activity.player
					.getCurrentPosition() / 1000000.0D);
			// Example: position 30 of duration 120 with maxProgress 1000 gives 250.
			int progress = (int) (0.5D + (double) activity.position
					/ activity.duration * activity.maxProgress);
			// While the playback has not reached the seek target, wait a few
			// ticks before accepting the current progress as the new target.
			if (activity.seekEndProgress < activity.seekStartProgress
					&& (activity.seekEndProgress >= activity.seekStartProgress || progress >= activity.seekStartProgress)
					|| progress < activity.seekEndProgress) {
				// Post-increment: accepts the current progress only after seekWaitTicks has already
				// passed 3.
				if (activity.seekWaitTicks++ > 3) {
					activity.seekEndProgress = progress;
					activity.onSeekTimeout();
				}
			} else {
				activity.seekStartProgress = activity.seekEndProgress;
				activity.seekBar.setProgress(progress);
			}
			if (activity.position == activity.duration)
				activity.finishWithResult(Activity.RESULT_OK);
			// The short-circuit means controlsTicks counts only while the controls are visible.
			if (activity.controlsLayout.getVisibility() == View.VISIBLE
					&& activity.controlsTicks++ >= 4) {
				activity.onControlsTimeout();
				activity.toggleControls();
			}
		}
	}
}
