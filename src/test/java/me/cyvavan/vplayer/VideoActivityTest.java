/*
 * Drives VideoActivity under Robolectric with the ShadowVPlayer and ShadowMediaScanner shadows,
 * which play a file of N bytes for N/1000 seconds, so the 10,000-byte clip lasts 10 s. Each test
 * opens the activity through open or play, which build a VIEW intent and run the lifecycle up to
 * resume. Where timing matters, a test stops the real progress timer and drives the activity's
 * handler by hand with tick, which also drains the paused main looper. Time moves only when the
 * test advances the looper clock, which the player shadow reads through SystemClock, so positions
 * come out exact. Gestures reach the VideoView as hand-built MotionEvents, and its private layout
 * fields are read by reflection.
 */
package me.cyvavan.vplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import me.cyvavan.media.providers.VideoContract;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    /**
     * A fresh folder for each test holds the clip and any .srt placed beside it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    /** ten seconds on the stand-in player */
    private File video;

    @Before
    public void setUp() throws IOException {
        // Runs AsyncTask background work at once on the calling thread, so anything it posts back
        // is already queued when a test idles the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // screenOn is static and the pinch test's screen broadcasts act on it, so every test
        // begins with it set to true.
        ScreenReceiver.screenOn = true;
        app = RuntimeEnvironment.getApplication();
        // 10,000 zero bytes, which the shadows play at 1,000 bytes per second, giving the 00:10
        // total the tests expect.
        video = write("clip.mp4", new byte[10000]);
    }

    private File write(String name, byte[] data) throws IOException {
        File file = new File(tmp.getRoot(), name);
        Files.write(file.toPath(), data);
        return file;
    }

    /**
     * Stores a string preference under the key held in the given string resource, committing
     * synchronously so the next activity opened reads it.
     */
    private void pref(int key, String value) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(key), value).commit();
    }

    /**
     * fromStart false with savePosition true lets a later open resume where a stopped one saved
     * its position.
     */
    private ActivityController<VideoActivity> open(Uri data) {
        Intent intent = new Intent(Intent.ACTION_VIEW, data, app, VideoActivity.class)
                .putExtra("fromStart", false).putExtra("savePosition", true);
        return Robolectric.buildActivity(VideoActivity.class, intent).setup();
    }

    private VideoActivity play() {
        return open(Uri.parse(video.getPath())).get();
    }

    /**
     * The main looper is paused under Robolectric, so posted messages and broadcasts run only when
     * the test idles it.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One timer tick, as ProgressTimerTask sends it. */
    private static void tick(VideoActivity activity) {
        activity.uiHandler.sendEmptyMessage(0);
        idle();
    }

    /**
     * Setting progress and then ending the touch makes the listener seek; progress 500 on the 10 s
     * clip lands at 5,000,000 µs, as the drag test checks.
     */
    private static void seekBarTo(VideoActivity activity, int progress) {
        activity.seekBar.setProgress(progress);
        activity.seekListener.onStopTrackingTouch(activity.seekBar);
        tick(activity);
    }

    @Test
    public void opensPathFileAndContentUris() throws IOException {
        // A plain path: once the file is prepared the loading view is gone, the total reads 00:10
        // and the controls are enabled.
        VideoActivity byPath = play();
        assertEquals(View.GONE, byPath.loadingLayout.getVisibility());
        assertEquals("00:10", byPath.totalTimeText.getText().toString());
        assertTrue(byPath.seekBar.isEnabled() && byPath.playPauseButton.isEnabled());

        File bare = write("clip", new byte[10]);
        assertEquals(bare.getPath(), open(Uri.fromFile(bare)).get().filePath);

        // A row inserted into the video provider with _data set is resolved back to the clip's
        // path through its content URI.
        ContentValues row = new ContentValues();
        row.put("_data", video.getPath());
        VideoActivity byContent = open(app.getContentResolver().insert(VideoContract.contentUri, row)).get();
        assertEquals(video.getPath(), byContent.filePath);
    }

    @Test
    public void blankDataAndUnreadableFileCancel() {
        // Only create() runs; with no data the activity is already finishing with RESULT_CANCELED
        // after it.
        VideoActivity blank = Robolectric.buildActivity(VideoActivity.class,
                new Intent(Intent.ACTION_VIEW, null, app, VideoActivity.class)).create().get();
        assertTrue(blank.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(blank).getResultCode());

        // A missing file fails openFile in the player shadow, so nothing is prepared and the
        // result is RESULT_CANCELED.
        VideoActivity missing = open(Uri.parse(tmp.getRoot() + "/gone.mp4")).get();
        assertTrue(missing.isFinishing() && !missing.prepared);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(missing).getResultCode());
    }

    @Test
    public void playPauseAndTicksMoveTheBarShowDateBatteryAndHideControls() {
        VideoActivity activity = play();
        assertFalse("playback does not start on its own", activity.player.isPlaying());
        activity.playPauseButton.performClick();
        assertTrue(activity.player.isPlaying());
        assertEquals(R.drawable.pause_button, shadowOf(activity.playPauseButton.getBackground()).getCreatedFromResId());
        // Stopping the timer keeps its ticks from mixing with the manual ones, and advancing the
        // clock 3 s puts the playing clip at 3,000,000 µs; controlsTicks is reset so the hide
        // count starts from zero.
        activity.stopProgressTimer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        activity.controlsTicks = 0;

        tick(activity);
        // 3 s of 10 s is progress 300 and 00:03.
        assertEquals(300, activity.seekBar.getProgress());
        assertEquals("00:03", activity.elapsedText.getText().toString());
        assertTrue(activity.dateTimeText.getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // After the reset the controls stay visible through four ticks and go on the fifth.
        for (int i = 0; i < 3; i++)
            tick(activity);
        assertEquals(View.VISIBLE, activity.controlsLayout.getVisibility());
        tick(activity);
        assertEquals(View.GONE, activity.controlsLayout.getVisibility());

        activity.playPauseButton.performClick();
        assertFalse(activity.player.isPlaying());
        assertEquals(R.drawable.play_button, shadowOf(activity.playPauseButton.getBackground()).getCreatedFromResId());

        // Rows of level, scale and expected percent: 45 of 50 shows 90%, a zero scale shows 0%,
        // and 150 of 100 is held at 100%.
        for (int[] levelScaleShown : new int[][] { { 45, 50, 90 }, { 5, 0, 0 }, { 150, 100, 100 } }) {
            app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", levelScaleShown[0])
                    .putExtra("scale", levelScaleShown[1]));
            idle();
            assertEquals(levelScaleShown[2] + "%", activity.batteryText.getText().toString());
        }
    }

    @Test
    public void barDragPreviewsSeeksAndWaitsFourTicksForTheTarget() {
        VideoActivity activity = play();
        activity.stopProgressTimer();
        // Dragging to 500 previews 00:05 in operationText before any seek is made.
        activity.seekListener.onStartTrackingTouch(activity.seekBar);
        activity.seekListener.onProgressChanged(activity.seekBar, 500, true);
        assertEquals("00:05", activity.operationText.getText().toString());
        seekBarTo(activity, 500);
        assertEquals(5000000L, activity.player.getCurrentPosition());

        // Fakes a seek to 800 that the player, sitting at 5 s, never reaches. The bar holds 800
        // for four ticks; on the fifth, seekEndProgress falls back to the player's 500 and the
        // wait count is cleared, and the tick after that moves the bar to 500.
        activity.stopProgressTimer();
        idle();
        activity.seekBar.setProgress(800);
        activity.seekEndProgress = 800;
        activity.seekWaitTicks = 0;
        for (int i = 0; i < 4; i++)
            tick(activity);
        assertEquals(800, activity.seekEndProgress);
        tick(activity);
        assertEquals(500, activity.seekEndProgress);
        assertEquals(0, activity.seekWaitTicks);
        assertEquals(800, activity.seekBar.getProgress());
        tick(activity);
        assertEquals(500, activity.seekBar.getProgress());
    }

    /** A touch with one pointer per x, y pair. */
    private static void touch(VideoView view, int action, float... xy) {
        // Pointer ids follow argument order; the event carries zero meta and button state and a
        // precision of 1 on both axes.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        view.onTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * Down, one move to the end point, then up; equal start and end points make a tap.
     */
    private static void drag(VideoView view, float x0, float y0, float x1, float y1) {
        touch(view, MotionEvent.ACTION_DOWN, x0, y0);
        touch(view, MotionEvent.ACTION_MOVE, x1, y1);
        touch(view, MotionEvent.ACTION_UP, x1, y1);
    }

    @Test
    public void gesturesToggleControlsSetBrightnessVolumeAndSeek() {
        VideoActivity activity = play();
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        float w = dm.widthPixels, h = dm.heightPixels;
        VideoView view = activity.videoView;

        // A tap in the middle hides the visible controls, and a second tap shows them again.
        drag(view, w / 2, h / 2, w / 2, h / 2);
        assertEquals(View.GONE, activity.controlsLayout.getVisibility());
        drag(view, w / 2, h / 2, w / 2, h / 2);
        assertEquals(View.VISIBLE, activity.controlsLayout.getVisibility());

        // An upward drag over half the height in the left quarter is expected to set the window
        // brightness to 0.51.
        drag(view, w / 4, h * 0.75f, w / 4, h * 0.25f);
        assertEquals(0.51f, activity.getWindow().getAttributes().screenBrightness, 0.001f);

        AudioManager audio = (AudioManager) app.getSystemService(Application.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int before = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The same drag in the right quarter raises music volume by half its maximum, capped at
        // the maximum.
        drag(view, w * 0.75f, h * 0.75f, w * 0.75f, h * 0.25f);
        assertEquals(Math.min(max, before + max / 2), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // A horizontal drag of a quarter of the width near the bottom seeks the unstarted clip
        // from 0 to 2 s.
        drag(view, w / 4, h * 0.9f, w / 2, h * 0.9f);
        assertEquals(2000000L, activity.player.getCurrentPosition());
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-mdpi")
    public void pinchChangesScaleModeAndLayout() throws Exception {
        VideoActivity activity = play();
        activity.playPauseButton.performClick();
        VideoView view = activity.videoView;
        // SCREEN_OFF is sent while playing, and SCREEN_ON at the end must leave screenOn true.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder().emitSurfaceChanged(0, 800, 480);
        assertEquals("400 240 40 0", layout(view));

        // Spreading the fingers from 100 to 200 px apart gives 320x240 at 0, 0; pinching from 200
        // to 100 twice reaches 800x480 at 240, 120, where a further pinch changes nothing.
        pinch(view, 100, 200);
        assertEquals("320 240 0 0", layout(view));
        pinch(view, 200, 100);
        pinch(view, 200, 100);
        assertEquals("800 480 240 120", layout(view));
        pinch(view, 200, 100);
        assertEquals("scale mode 0 is the lowest", "800 480 240 120", layout(view));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertTrue(ScreenReceiver.screenOn);
    }

    private static void pinch(VideoView view, float from, float to) {
        // Puts pointer index 1 in the action bits so that POINTER_DOWN and POINTER_UP name the
        // second finger; the first finger stays at (300, 200).
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(view, MotionEvent.ACTION_POINTER_DOWN | second, 300, 200, 300 + from, 200);
        touch(view, MotionEvent.ACTION_MOVE, 300, 200, 300 + to, 200);
        touch(view, MotionEvent.ACTION_POINTER_UP | second, 300, 200, 300 + to, 200);
    }

    /** The surface size and offset that VideoView chose. */
    private static String layout(VideoView view) throws Exception {
        // Reads the four private fields in order and joins them with spaces, giving strings such
        // as "400 240 40 0".
        String out = "";
        for (String name : new String[] { "surfaceWidth", "surfaceHeight", "offsetX", "offsetY" }) {
            java.lang.reflect.Field field = VideoView.class.getDeclaredField(name);
            field.setAccessible(true);
            out += field.get(view) + " ";
        }
        return out.trim();
    }

    @Test
    public void subtitleCueShowsInTheSetColourSizeAndEncoding() throws Exception {
        // The cue text is stored as GBK bytes, which the player shadow keeps raw and hands over
        // with the encoding preference, so it reads back right only once GBK is set.
        write("clip.srt", "1\r\n00:00:00,000 --> 00:00:04,000\r\n\u4f60\u597d".getBytes("GBK"));
        // An unparseable colour is reported in a toast when the activity opens.
        pref(R.string.pref_key_sub_color, "green-ish");
        play();
        assertEquals(app.getString(R.string.invalid_color_string, "green-ish"), ShadowToast.getTextOfLatestToast());

        pref(R.string.pref_key_sub_color, "#ff00ff00");
        pref(R.string.pref_key_sub_size, "24.0");
        pref(R.string.pref_key_sub_encoding, "GBK");
        VideoActivity activity = play();
        // One tick asks the player for its position; at 0 s that falls inside the 0 to 4 s cue,
        // which is sent to the subtitle handler.
        tick(activity);
        assertEquals("\u4f60\u597d", activity.subtitleText.getText().toString());
        assertEquals(0xff00ff00, activity.subtitleText.getCurrentTextColor());
        // getTextSize is in pixels, so the size preference of 24.0 is expected to read back as 24
        // here.
        assertEquals(24f, activity.subtitleText.getTextSize(), 0.01f);
    }

    @Test
    public void stopSavesThePositionAndTheNextOpenResumesThere() {
        ActivityController<VideoActivity> controller = open(Uri.parse(video.getPath()));
        // Seeking to 500 puts the clip at 5 of 10 s; stopping saves the time text and the fraction
        // 0.5 in the medias preferences, under the path and under the path plus ".last".
        seekBarTo(controller.get(), 500);
        controller.pause().stop();
        android.content.SharedPreferences medias = app.getSharedPreferences("medias", 0);
        assertEquals("00:05 / 00:10", medias.getString(video.getPath(), null));
        assertEquals(0.5f, medias.getFloat(video.getPath() + ".last", 0), 0.001f);

        VideoActivity again = play();
        // The reopen has fromStart false, so after one tick the position field reads 5, in
        // seconds.
        tick(again);
        assertEquals(5, again.position);
    }

    @Test
    public void backAndEndOfFileFinishWithThePosition() {
        VideoActivity activity = play();
        seekBarTo(activity, 250);
        // Back finishes with RESULT_OK and the position fraction in the "position" extra.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(0.3f, shadowOf(activity).getResultIntent().getFloatExtra("position", -1), 0.001f);

        VideoActivity ended = play();
        ended.playPauseButton.performClick();
        // Advancing 11 s runs past the 10 s end, and the shadow caps the position at the duration,
        // so the next tick finishes with position 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        tick(ended);
        assertTrue(ended.isFinishing());
        assertEquals(1f, shadowOf(ended).getResultIntent().getFloatExtra("position", -1), 0.001f);
    }

    @Test
    public void expiryDialogStopsPlaybackOnResumeAndMenuOpensPreferences() {
        ActivityController<VideoActivity> controller = open(Uri.parse(video.getPath()));
        VideoActivity activity = controller.get();
        // The dialog titled dialog_title_invalid appears as soon as the activity opens; playback
        // started after it must be stopped again by the pause and resume.
        assertEquals(app.getString(R.string.dialog_title_invalid), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        activity.playPauseButton.performClick();
        controller.pause().resume();
        assertFalse(activity.player.isPlaying());

        // The preferences menu item starts VPreferenceActivity.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_preferences));
        assertEquals(VPreferenceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
