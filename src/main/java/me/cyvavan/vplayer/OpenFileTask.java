/*
 * Opens the activity's file in a new player on a background thread, then finishes setup on the UI
 * thread. onPreExecute hides the video and disables the controls. doInBackground opens the file
 * and either reports the player prepared or quits it and finishes the activity as cancelled.
 * onPostExecute then attaches subtitles, the view and the listeners, but only when the activity is
 * prepared. Cancelling the task quits the player.
 */
package me.cyvavan.vplayer;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import me.cyvavan.util.FormatUtils;

import java.io.File;

final class OpenFileTask extends AsyncTask<Boolean, Void, Void> {
	private VideoActivity activity;

	OpenFileTask(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Void doInBackground(Boolean params[]) {
		activity.player = new VPlayer();
		// A true argument replaces the activity's start position with the fixed value 1.1.
		float startPosition = params[0].booleanValue() ? 1.1F
				: activity.getStartPosition();
		if (activity.player.openFile(activity.filePath, startPosition)) {
			// Adding 0.5 before truncating rounds the quotient to the nearest whole: 90,400,000
			// gives 90, and 90,500,000 gives 91.
			activity.duration = (int) (0.5D + activity.player.getDuration()
					/ 1000000D);
			activity.player.setVideoQuality(activity.settings.videoQuality);
			activity.onPlayerPrepared();
		} else {
			activity.player.quit();
			activity.finishWithResult(Activity.RESULT_CANCELED);
		}
		return null;
	}

	@Override
	protected final void onCancelled() {
		activity.player.quit();
		super.onCancelled();
	}

	@Override
	protected final void onPostExecute(Void paramVoid) {
		if (activity.prepared) {
			// Looks for a subtitle beside the video, e.g. /v/clip.mp4 becomes /v/clip.srt, and /v/clip
			// with no extension /v/clip.srt.
			String path = activity.filePath;
			int dot = path.lastIndexOf('.');
			// Comparing with the last slash stops a dot in a directory name, as in /v.d/clip, from
			// cutting the path.
			if (dot > path.lastIndexOf('/'))
				path = path.substring(0, dot);
			File file = new File(path + ".srt");
			if (activity.settings.subShown && file.exists() && file.isFile() && file.canRead()) {
				activity.player.setSubHandler(new VSubHandler(activity.subtitleText));
				// A null encoding setting skips setSubEncoding.
				if (activity.settings.subEncoding != null)
					activity.player.setSubEncoding(activity.settings.subEncoding);
				activity.player.setSubPath(file.getAbsolutePath());
			}
			activity.totalTimeText.setText(FormatUtils.formatDuration(activity.duration));
			activity.loadingLayout.setVisibility(View.GONE);
			activity.videoView.setVisibility(View.VISIBLE);
			activity.videoView.attach(activity, activity.player);
			// Listeners are set and the controls re-enabled only after the player is attached.
			activity.seekBar.setOnSeekBarChangeListener(activity.seekListener);
			activity.seekBar.setEnabled(true);
			activity.playPauseButton.setOnClickListener(activity.clickListener);
			activity.playPauseButton.setEnabled(true);
		}
	}

	@Override
	protected final void onPreExecute() {
		activity.seekBar.setEnabled(false);
		activity.playPauseButton.setEnabled(false);
		activity.videoView.setVisibility(View.GONE);
		activity.loadingLayout.setVisibility(View.VISIBLE);
	}
}
