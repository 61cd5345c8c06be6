/*
 * Surface that shows VPlayer output and turns touches into gestures for VideoActivity; attach must
 * run before any touch or surface callback, since both use the player and settings it sets. A
 * one-finger vertical drag sets brightness on the left half or volume on the right, a horizontal
 * drag in the bottom quarter seeks, a pinch changes scale mode, and a tap toggles controls.
 */
package me.cyvavan.vplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class VideoView extends SurfaceView implements SurfaceHolder.Callback {
	private VideoActivity activity;
	private VPlayer player;
	private SurfaceHolder holder;
	private Surface surface;
	private boolean wasPaused = false;
	private PlayerSettings settings;

	private int videoWidth;
	private int videoHeight;
	private int screenWidth;
	private int screenHeight;
	private int surfaceWidth;
	private int surfaceHeight;
	private int offsetX;
	private int offsetY;
	private float aspectRatio;

	// Gesture attributes
	private int scaleMode = 1;
	/**
	 * 0 means no gesture (a tap), 1 brightness, 2 volume, 3 pinch and 4 seek, as set in
	 * onTouchEvent.
	 */
	private int gestureMode = 0;
	private float startDistance = 0;
	private float lastDistance = 0;
	private float touchX = 0;
	private float touchY = 0;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);

		holder = getHolder();
		holder.addCallback(this);
	}

	// A one-pointer event has no spacing.
	private static float getPointerSpacing(MotionEvent event) {
		if (event.getPointerCount() < 2)
			return 0;
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Align the video to center, with given scale and aspect ratio.
	 * Aspect ratio less than 0.01 is for movie aspect.
	 * Scale mode 0 fills the screen when the video is smaller than it;
	 * scale mode 2 keeps the given size.
	 */
	private void layoutVideo(int width, int height, float aspect) {
		// Modes 0 and 1 fit the video to the screen aspect; mode 2, or an aspect equal to the
		// screen's, falls through to the given size.
		if (2 != scaleMode) {
			if (scaleMode == 0 && width < screenWidth && height < screenHeight) {
				surfaceWidth = screenWidth;
				surfaceHeight = screenHeight;
				offsetX = (surfaceWidth - videoWidth) / 2;
				offsetY = (surfaceHeight - videoHeight) / 2;
				holder.setFixedSize(surfaceWidth, surfaceHeight);
				return;
			}

			float screenAspect = (float) screenWidth / (float) screenHeight;

			if (aspect <= 0.01f) {
				aspect = aspectRatio;
			}
			// Screen 1280x720 (aspect 1.78) with a 640x480 video at aspect 1.33 gives a surface
			// 480 high and 853 wide, with offsetX 106.
			if (screenAspect > aspect) {
				surfaceHeight = height;
				surfaceWidth = (int) (surfaceHeight * screenAspect);
				// A width within one pixel of the video's is snapped to it, absorbing float
				// truncation.
				if (surfaceWidth - width <= 1) {
					surfaceWidth = width;
				}
				offsetX = (surfaceWidth - videoWidth) / 2;
				offsetY = 0;
				holder.setFixedSize(surfaceWidth, surfaceHeight);
				return;
			} else if (screenAspect < aspect) {
				surfaceWidth = width;
				surfaceHeight = (int) (surfaceWidth / screenAspect);
				if (surfaceHeight - height <= 1) {
					surfaceHeight = height;
				}
				offsetX = 0;
				offsetY = (surfaceHeight - videoHeight) / 2;
				holder.setFixedSize(surfaceWidth, surfaceHeight);
				return;
			}
		}

		surfaceWidth = width;
		surfaceHeight = height;
		offsetX = 0;
		offsetY = 0;
		holder.setFixedSize(surfaceWidth, surfaceHeight);
	}

	/**
	 * Binds the hosting Activity and the player to this view and stores the
	 * screen size.
	 */
	public final void attach(VideoActivity video, VPlayer videoPlayer) {
		activity = video;
		// Settings are read once here, so gesture enable and pinch layout use the values current
		// at attach.
		settings = new PlayerSettings(activity);

		// Save screen metrics
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		this.player = videoPlayer;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Masking drops the pointer index bits so ACTION_POINTER_DOWN and ACTION_POINTER_UP match
		// the cases.
		int actionCode = action & MotionEvent.ACTION_MASK;

		switch (actionCode) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			touchX = event.getX(0);
			touchY = event.getY(0);
			startDistance = getPointerSpacing(event);
			// Two fingers more than 7 px apart start a pinch, but only with gestures enabled.
			if (event.getPointerCount() == 2 && startDistance > 7f && settings.gestureEnabled) {
				gestureMode = 3;
			}
			activity.beginGestureOverlay();
			break;

		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			if (gestureMode == 3) {
				// Pinching out steps scaleMode up to 2; pinching in steps down, reaching 0 only
				// when the video is smaller than the screen in both dimensions, and only while
				// playing.
				boolean enlarge = lastDistance > startDistance;
				if (player.isPlaying()) {
					if (enlarge && scaleMode < 2) {
						scaleMode += 1;
					} else if (!enlarge && (scaleMode > 1 || (
							scaleMode > 0 && videoWidth < screenWidth && videoHeight < screenHeight))) {
						scaleMode -= 1;
					}
					layoutVideo(videoWidth, videoHeight, settings.aspectRatio);
				}
			} else if (gestureMode == 4) {
				activity.applySeek();
			} else if (gestureMode == 0) {
				activity.toggleControls();
			}
			gestureMode = 0;
			activity.hideOperationInfo();
			break;

		case MotionEvent.ACTION_MOVE:
			if (gestureMode == 0 && settings.gestureEnabled && event.getPointerCount() == 1) {
				// Vertical wins when vertical travel exceeds half the horizontal: dx 40 and dy 25
				// give 50 > 40, so vertical.
				if (Math.abs(event.getY(0) - touchY) * 2.0f > Math.abs(event.getX(0) - touchX)) {
					if (touchX > screenWidth / 2.0) {
						gestureMode = 2;
					} else {
						gestureMode = 1;
					}
				} else {
					// Horizontal drags seek only when begun in the bottom quarter; elsewhere the
					// mode stays 0 and is rechecked on each move.
					if (touchY > screenHeight * 3.0 / 4.0) {
						gestureMode = 4;
						activity.beginSeekGesture();
					}
				}
			}
			if (gestureMode == 3) {
				lastDistance = getPointerSpacing(event);
			} else if (gestureMode == 1) {
				// Adjust Brightness
				activity.adjustBrightness((touchY - event.getY(0)) / screenHeight);
			} else if (gestureMode == 2) {
				// Adjust Volume
				activity.adjustVolume((touchY - event.getY(0)) / screenHeight);
			} else if (gestureMode == 4) {
				// Adjust Time Progress
				activity.seekByGesture((event.getX(0) - touchX) / screenWidth);
			}
			break;
		}

		return true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		this.holder = holder;
		surface = this.holder.getSurface();
		this.holder.setKeepScreenOn(true);

		// Resize the Surface
		videoWidth = player.getVideoWidth();
		videoHeight = player.getVideoHeight();
		aspectRatio = player.getVideoAspectRatio();
		layoutVideo(videoWidth, videoHeight, settings.aspectRatio);

		// The surface is handed over only while the screen is on and the surface valid; playback
		// starts unless it was paused before the surface died, the license is invalid, or it
		// already plays.
		if (ScreenReceiver.screenOn && surface.isValid()) {
			player.setSurfaceAndPos(surface, offsetX, offsetY);
			if (wasPaused || !VPlayerLicense.checkValid() || player.isPlaying()) {
				;
			} else {
				player.start();
			}
			wasPaused = false;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		return;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Remembers a paused state so the next surfaceChanged does not restart playback.
		if (!player.isPlaying()) {
			wasPaused = true;
		}
		player.stop();
	}
}
