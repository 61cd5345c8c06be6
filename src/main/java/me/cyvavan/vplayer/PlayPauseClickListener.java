/*
 * Toggles playback for VideoActivity's play_pause button and ignores other view ids. Each press
 * resets the controls hide counter, then either stops the progress timer and player and shows the
 * play icon, or starts both and shows the pause icon.
 */
package me.cyvavan.vplayer;

import android.view.View;

final class PlayPauseClickListener implements View.OnClickListener {
    private VideoActivity activity;
    
    PlayPauseClickListener(VideoActivity activity) {
        this.activity = activity;
    }
    
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.play_pause:
            activity.controlsTicks = 0;
            if (activity.player.isPlaying()) {
                activity.stopProgressTimer();
                activity.player.stop();
                activity.playPauseButton.setBackgroundResource(R.drawable.play_button);
            } else {
                activity.player.start();
                activity.startProgressTimer();
                activity.playPauseButton.setBackgroundResource(R.drawable.pause_button);
            }
            break;
        default:
            break;
        }
    }
}
