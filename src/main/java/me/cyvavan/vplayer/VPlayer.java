/*
 * Java face of the native video player. Every operation, from opening a file and attaching a
 * surface and a subtitle handler to start, stop, seek and size queries, is a native method. The
 * static block loads the libraries that implement them.
 */
package me.cyvavan.vplayer;

import android.os.Build;
import android.view.Surface;

public class VPlayer {
    /**
     * Rotation and quality constants; the quality values sit 16 apart around medium at 0.
     */
    public static final int VIDEO_ROTATION_0 = 0;
    public static final int VIDEO_ROTATION_180 = 180;
    public static final int VIDEOQUALITY_LOW = -16;
    public static final int VIDEOQUALITY_MEDIUM = 0;
    public static final int VIDEOQUALITY_HIGH = 16;
    
    protected native boolean openFile(String filepath, float startPosition);
    protected native void quit();

    protected native void setSubHandler(VSubHandler handler);
    protected native void setSubPath(String filepath);
    protected native void setSubEncoding(String encoding);
    
    protected native void setVideoQuality(int quality);
    protected native void setVideoRotation(int rotation);
    protected native int getVideoRotation();

    protected native void setSurfaceAndPos(Surface surface, int x, int y);

    protected native void start();
    protected native void stop();

    protected native boolean isPlaying();
    protected native long getDuration();
    protected native long getCurrentPosition();
    protected native void seekTo(float fraction);

    protected native float getVideoAspectRatio();
    protected native int getVideoWidth();
    protected native int getVideoHeight();

    static {
        System.loadLibrary("ffmpeg");
        // Devices before FROYO load the vplayer build and later ones vplayer8; ffmpeg is loaded
        // first in both cases.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.loadLibrary("vplayer");
        } else {
            System.loadLibrary("vplayer8");
        }
    }

}
