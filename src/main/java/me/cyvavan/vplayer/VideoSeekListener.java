/*
 * Connects the seek bar to the player through VideoActivity's shared fields. A touch start pauses
 * the progress timer and shows the preview text; while dragging, the preview shows the time under
 * the thumb; on release the player seeks to progress/maxProgress and the timer restarts.
 */
package me.cyvavan.vplayer;

import android.widget.SeekBar;
import android.widget.TextView;

import me.cyvavan.util.FormatUtils;

final class VideoSeekListener implements SeekBar.OnSeekBarChangeListener {
    private VideoActivity activity;

    VideoSeekListener(VideoActivity activity) {
        this.activity = activity;
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Rounds to the nearest unit: progress 250 of max 1000 with duration 120000 previews
            // 30000.
            activity.operationText
                    .setText(FormatUtils.formatDuration((int) (0.5 + (double) progress / activity.maxProgress * activity.duration)));
        }
        activity.elapsedText.setText(FormatUtils.formatDuration(activity.position));
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
        activity.seekStartProgress = activity.seekBar.getProgress();
        activity.stopProgressTimer();
        activity.controlsTicks = 0;
        activity.operationText.setVisibility(TextView.VISIBLE);
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
        activity.player.seekTo((float)seekBar.getProgress()/activity.maxProgress);
        activity.seekEndProgress = activity.seekBar.getProgress();
        activity.seekWaitTicks = 0;
        activity.startProgressTimer();
        activity.operationText.setVisibility(TextView.GONE);
        activity.operationText.setText("");
    }

}
