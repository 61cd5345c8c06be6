/*
 * Full-screen playback screen that opens the file named by a VIEW intent, drives a VPlayer and
 * returns the play position to the caller. onCreate resolves the path and binds views; onStart
 * loads PlayerSettings and, until onPlayerPrepared runs, launches OpenFileTask, then takes the
 * wake lock and starts a one-second ProgressTimerTask. The listeners and VideoView in this package
 * read and write its package-private fields directly.
 */
package me.cyvavan.vplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Process;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.net.URLDecoder;
import java.util.Timer;

import me.cyvavan.util.FormatUtils;

public class VideoActivity extends Activity {
	/**
	 * Static, so one receiver instance serves every VideoActivity; the static block adds
	 * SCREEN_OFF to this SCREEN_ON filter.
	 */
	private static final BroadcastReceiver screenReceiver = new ScreenReceiver();
	private static final IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
	private float progress = 0;
	/**
	 * Brightness and volume captured at gesture start; the adjust methods add the drag distance to
	 * these, so a drag is relative to where it began.
	 */
	private float brightnessBase = 0.01f;
	private int volumeBase = 0;
	private PowerManager.WakeLock wakeLock;

	// Settings
	private boolean savePosition;
	private boolean startFromBeginning;
	float startPosition;

	// Sub-controllers
	VideoView videoView;
	Handler uiHandler = new ProgressHandler(this);
	SeekBar.OnSeekBarChangeListener seekListener = new VideoSeekListener(this);
	View.OnClickListener clickListener = new PlayPauseClickListener(this);
	private BatteryReceiver batteryReceiver;
	private Timer progressTimer;
	SharedPreferences prefs;
	PlayerSettings settings;
	private AudioManager audioManager;

	// Attributes
	int position;
	int duration;
	int maxProgress;
	private int maxVolume;
	/**
	 * Seek bar positions at the start and end of a drag plus a tick counter, set by
	 * VideoSeekListener and cleared by onSeekTimeout.
	 */
	int seekStartProgress = 0;
	int seekEndProgress = 0;
	short seekWaitTicks = 0;
	short controlsTicks = 0;
	String filePath;
	VPlayer player;
	boolean prepared; // To avoid launching Open File task again

	// Layout views

	RelativeLayout controlsLayout;
	RelativeLayout loadingLayout;
	private RelativeLayout systemInfoLayout;
	private TextView fileNameText;
	TextView operationText;
	TextView elapsedText;
	TextView totalTimeText;
	SeekBar seekBar;
	ImageButton playPauseButton;
	TextView dateTimeText;
	TextView batteryText;
	TextView subtitleText;

	static {
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
	}

	/**
	 * Only CANCELED and OK are handled; OK returns position/duration as a fraction, e.g. 30000 of
	 * 120000 gives 0.25. Other codes leave the result untouched.
	 */
	private void setResultCode(int code) {
		if (code == RESULT_CANCELED)
			this.setResult(RESULT_CANCELED);
		else if (code == RESULT_OK) {
			Intent data = new Intent();
			data.putExtra("position", (float)position / duration);
			this.setResult(RESULT_OK, data);
		}
	}

	/**
	 * Acquires only when not held and releases only when held, so repeated onStart/onStop pairs
	 * keep the reference-counted lock balanced.
	 */
	private void updateWakeLock(boolean play) {
		if (wakeLock != null) {
			if (play && !wakeLock.isHeld()) {
				wakeLock.acquire();
			} else if (!play && wakeLock.isHeld()) {
				wakeLock.release();
			}
		}
	}

	void finishWithResult(int code) {
		setResultCode(code);
		this.finish();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onBackPressed() Override this for Android API
	 * version < 2.0
	 */
	@Override
	public void onBackPressed() {
		// Only a prepared activity sets its OK result and finishes normally; before that the whole
		// process is killed.
		if (prepared) {
			setResultCode(RESULT_OK);
			super.onBackPressed();
		} else {
			Process.killProcess(Process.myPid());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Check if intent is correctly set
		Intent intent = getIntent();

		// Only VIEW intents set filePath; any other action leaves it null, and the blank check
		// below cancels.
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			String data = intent.getDataString();
			if (data == null) {
				finishWithResult(RESULT_CANCELED);
				return;
			}

			// Parse the URI to get the data
			Uri uri = Uri.parse(data);
			// Content URIs resolve through the DATA column to a file path; when the query yields
			// no row, the raw string is URL-decoded and used as the path.
			Cursor cursor = managedQuery(uri, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int idxData = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				filePath = cursor.getString(idxData);
			} else {
				filePath = URLDecoder.decode(data);
			}
		}
		if (FormatUtils.isBlank(filePath)) {
			finishWithResult(RESULT_CANCELED);
			return;
		}

		// Clean the URI prefix
		if (filePath.startsWith("file:///"))
			filePath = filePath.substring(7);

		// Read options
		startFromBeginning = intent.getBooleanExtra("fromStart", true);
		savePosition = intent.getBooleanExtra("savePosition", false);
		startPosition = intent.getFloatExtra("startPosition", -1);

		// Bind events to receivers
		registerReceiver(screenReceiver, screenFilter);
		batteryReceiver = new BatteryReceiver(this);
		registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		setContentView(R.layout.video_layout);

		// Bind view elements
		prefs = getSharedPreferences("medias", Context.MODE_PRIVATE);

		videoView = findViewById(R.id.video);
		seekBar = findViewById(R.id.seekbar);
		elapsedText = findViewById(R.id.elapsed_time);
		totalTimeText = findViewById(R.id.total_time);
		operationText = findViewById(R.id.operation_info);
		fileNameText = findViewById(R.id.file_name);
		playPauseButton = findViewById(R.id.play_pause);
		controlsLayout = findViewById(R.id.controls);
		systemInfoLayout = findViewById(R.id.system_info);
		dateTimeText = findViewById(R.id.date_time);
		batteryText = findViewById(R.id.battery_level);
		subtitleText = findViewById(R.id.subtitle);
		loadingLayout = findViewById(R.id.video_loading);

		// Init attributes
		maxProgress = seekBar.getMax();
		seekBar.setThumbOffset(1);
		fileNameText.setText(new File(filePath).getName());
		elapsedText.setText("00:00");
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "VPlayer");

		prepared = false;
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Id that onResume shows when the license check fails; any other id returns null.
		case 772:
			dialog = VPlayerLicense.createInvalidDialog(this);
			break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.video_activity, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Timer, player and receivers are torn down here; unregisterReceiver throws
		// IllegalArgumentException for a receiver that is not registered, which is ignored.
		stopProgressTimer();
		if (player != null)
			player.quit();
		try {
			unregisterReceiver(screenReceiver);
			unregisterReceiver(batteryReceiver);
		} catch (IllegalArgumentException e) {
			// Receivers were not registered
		}

		this.finishWithResult(RESULT_OK);
	}

	/**
	 * BACK kills the process while the video is not prepared yet; SEARCH is
	 * swallowed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_SEARCH:
			result = true;
			break;
		case KeyEvent.KEYCODE_BACK:
			if (!prepared)
				Process.killProcess(Process.myPid());

			// Below API 5 the framework does not call onBackPressed, so the first BACK press calls
			// it directly; otherwise the OK result is set and the superclass handles the key.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR && event.getRepeatCount() == 0) {
				onBackPressed();
				result = true;
			} else {
				setResultCode(RESULT_OK);
				result = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.menu_preferences:
			Intent intent = new Intent(this, VPreferenceActivity.class);
			startActivity(intent);
			result = true;
			break;

		case R.id.menu_quit:
			// Resume data is saved and the player quit before the process is killed, since no
			// onStop runs after that.
			saveResumePosition();
			player.quit();
			Process.killProcess(Process.myPid());
			result = true;
			break;

		default:
			break;
		}

		return result;
	}

	@Override
	public void onResume() {
		super.onResume();

		// A failed license check shows the dialog and stops a prepared player; the activity stays
		// open behind it.
		if (!VPlayerLicense.checkValid()) {
			showDialog(772);
			if (prepared)
				player.stop();
		}

		// Resume settings
		controlsTicks = 0;
		controlsLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onStart() {
		// Settings are reread on every start, so changes made in VPreferenceActivity apply on
		// return.
		settings = new PlayerSettings(this);
		super.onStart();
		// The first start opens the file asynchronously with the fromStart flag; later starts only
		// push quality and subtitle encoding to the existing player.
		if (!prepared) {
			OpenFileTask task = new OpenFileTask(this);
			task.execute(startFromBeginning);
		} else {
			player.setVideoQuality(settings.videoQuality);
			if (settings.subEncoding != null) {
				player.setSubEncoding(settings.subEncoding);
			}
		}

		if (settings != null) {
			subtitleText.setTextSize(settings.subSize);
			try {
				subtitleText.setTextColor(Color.parseColor(settings.subColor));
			} catch (IllegalArgumentException e) {
				Toast.makeText(
						this,
						getString(R.string.invalid_color_string, settings.subColor),
						Toast.LENGTH_SHORT).show();
			}
		}

		updateWakeLock(true);
		startProgressTimer();
	}

	@Override
	public void onStop() {
		super.onStop();
		this.stopProgressTimer();
		// Only a prepared player is stopped and saved; playback resumes later through
		// VideoView.surfaceChanged.
		if (prepared) {
			player.stop();
			saveResumePosition();
		}
		updateWakeLock(false);
	}

	final void startProgressTimer() {
		// Any running timer is cancelled first, so at most one ProgressTimerTask fires,
		// immediately and then every 1000 ms.
		stopProgressTimer();
		progressTimer = new Timer();
		progressTimer.schedule(new ProgressTimerTask(this), 0, 1000);
	}

	final void stopProgressTimer() {
		if (progressTimer != null) {
			progressTimer.cancel();
		}
	}

	private void saveResumePosition() {
		// Writes two keys per file: the path maps to the formatted position and duration joined by
		// " / ", and path plus ".last" maps to the seek bar fraction.
		if (!savePosition) return;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(filePath, FormatUtils.formatDuration(position) + " / "
				+ FormatUtils.formatDuration(duration));
		editor.putFloat(filePath + ".last", (float) seekBar.getProgress() / maxProgress);
		editor.commit();
	}

	/**
	 * Called by OpenFileTask once the file is open; onStart then stops opening it again.
	 */
	final void onPlayerPrepared() {
		prepared = true;
	}

	/**
	 * Called by ProgressHandler when it stops waiting for the seek target; the next seek waits
	 * anew.
	 */
	final void onSeekTimeout() {
		seekWaitTicks = 0;
	}

	/**
	 * Called by ProgressHandler when the controls have shown for five ticks; they count anew when
	 * shown again.
	 */
	final void onControlsTimeout() {
		controlsTicks = 0;
	}

	// The saved position is used when no start position came with the intent
	float getStartPosition() {
		// With no intent value (-1) and a stored .last of 0.25 this returns 0.25; an intent value
		// of 0 or more always wins.
		return startPosition < 0.0 ? prefs.getFloat(filePath + ".last", 7.7f) : startPosition;
	}

	/**
	 * Showing the controls also shows system info and restarts the timer if playing; hiding them
	 * hides system info only when showSystemInfo is off.
	 */
	public final void toggleControls() {
		if (controlsLayout.getVisibility() == View.GONE) {
			controlsLayout.setVisibility(View.VISIBLE);
			systemInfoLayout.setVisibility(View.VISIBLE);
			if (player.isPlaying())
				startProgressTimer();
		} else {
			controlsLayout.setVisibility(View.GONE);
			if (!settings.showSystemInfo) {
				systemInfoLayout.setVisibility(View.GONE);
			}
		}
	}

	protected final void seekByGesture(float distance) {
		// Position 30000, duration 120000 and distance 0.25 give 60000 and progress 0.5; results
		// are clamped to 0..duration.
		int newSeekPos = position + (int) (duration * distance);

        if (newSeekPos > duration) {
            newSeekPos = duration;
        } else if (newSeekPos < 0) {
            newSeekPos = 0;
        }

        progress = (float) newSeekPos / duration;

        operationText.setText(FormatUtils.formatDuration(newSeekPos) + " / "
                + FormatUtils.formatDuration(duration));
    }

	protected final void beginSeekGesture() {
		stopProgressTimer();
	}

	protected final void adjustBrightness(float distance) {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// Start value plus drag fraction, clamped to 0.01..1.0; base 0.5 and an upward drag of 0.3
		// give 0.8, shown as 80.
		attrs.screenBrightness = brightnessBase + distance;
		if (attrs.screenBrightness > 1.0f) {
			attrs.screenBrightness = 1.0f;
		} else if (attrs.screenBrightness < 0.01f) {
			attrs.screenBrightness = 0.01f;
		}
		getWindow().setAttributes(attrs);
		operationText.setText(getString(R.string.operation_brightness, (int)(100 * attrs.screenBrightness)));
	}

	protected final void applySeek() {
		player.seekTo(progress);
		startProgressTimer();
	}

	protected final void adjustVolume(float distance) {
		// maxVolume 15, base 5 and distance 0.4 give 6 + 5 = 11, clamped to 0..maxVolume.
		int tempVolume = (int) (maxVolume * distance) + volumeBase;
		if (tempVolume > maxVolume) {
			tempVolume = maxVolume;
		} else if (tempVolume < 0) {
			tempVolume = 0;
		}
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, tempVolume, 0);
		operationText.setText(getString(R.string.operation_volume, tempVolume));
	}

	protected final void beginGestureOverlay() {
		operationText.setVisibility(TextView.VISIBLE);
		// A window brightness below 0.01, such as the -1 system-default value, is raised to 0.01
		// so the drag has a real base.
		brightnessBase = getWindow().getAttributes().screenBrightness;
		volumeBase = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (brightnessBase < 0.01f) {
			brightnessBase = 0.01f;
		}
		if (volumeBase < 0) {
			volumeBase = 0;
		}
	}

	protected final void hideOperationInfo() {
		operationText.setVisibility(TextView.GONE);
		operationText.setText("");
	}
}
