/*
 * Position is base plus the uptime elapsed since startedAt, turned from ms into µs and capped at
 * duration. stop folds the elapsed time into base, and seekTo restarts the elapsed count while
 * playing, so pauses and seeks keep one running clock.
 */
package me.cyvavan.vplayer;

import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for VPlayer's native decoder and renderer (ffmpeg, vplayer/vplayer8), not rebuilt here: a
 * Robolectric shadow that skips loading them; the calls left out do nothing. A readable file plays one second per 1,000 bytes on
 * SystemClock, a 320x240 picture; .srt cues go to the VSubHandler. Times in microseconds.
 */
@Implements(VPlayer.class)
public class ShadowVPlayer {
    private long duration;
    private long base;
    private long startedAt = -1;
    private VSubHandler subHandler;
    private String subEncoding;
    private final List<long[]> cueTimes = new ArrayList<long[]>();
    private final List<byte[]> cueTexts = new ArrayList<byte[]>();
    private int shownCue = -1;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected boolean openFile(String path, float start) {
        File file = new File(path);
        if (!file.isFile() || !file.canRead())
            return false;
        duration = file.length() * 1000;
        base = start > 1 ? 0 : (long) (start * duration);
        return true;
    }

    @Implementation
    protected void quit() {
        stop();
    }

    @Implementation
    protected void setSubHandler(VSubHandler handler) {
        subHandler = handler;
    }

    @Implementation
    protected void setSubEncoding(String encoding) {
        subEncoding = encoding;
    }

    /** Reads the cues; the text is kept as bytes, to be decoded with the set encoding. */
    @Implementation
    protected void setSubPath(String path) {
        String srt;
        try {
            srt = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            return;
        }
        for (String block : srt.replace("\r", "").split("\n\\s*\n")) {
            String[] lines = block.trim().split("\n", 3);
            if (lines.length == 3 && lines[1].contains("-->")) {
                String[] times = lines[1].split("-->");
                cueTimes.add(new long[] { micros(times[0]), micros(times[1]) });
                cueTexts.add(lines[2].getBytes(StandardCharsets.ISO_8859_1));
            }
        }
    }

    /** "hh:mm:ss,mmm" in microseconds */
    private static long micros(String time) {
        String[] p = time.trim().split("[:,.]");
        return (((Long.parseLong(p[0]) * 60 + Long.parseLong(p[1])) * 60 + Long.parseLong(p[2])) * 1000
                + Long.parseLong(p[3])) * 1000;
    }

    @Implementation
    protected void start() {
        if (startedAt < 0)
            startedAt = SystemClock.uptimeMillis();
    }

    @Implementation
    protected void stop() {
        base = position();
        startedAt = -1;
    }

    @Implementation
    protected boolean isPlaying() {
        return startedAt >= 0;
    }

    @Implementation
    protected long getDuration() {
        return duration;
    }

    @Implementation
    protected long getCurrentPosition() {
        long position = position();
        for (int i = 0; i < cueTimes.size(); i++) {
            if (position >= cueTimes.get(i)[0] && position < cueTimes.get(i)[1] && i != shownCue) {
                shownCue = i;
                if (subHandler != null)
                    subHandler.onMessage(cueTexts.get(i), subEncoding == null ? "UTF-8" : subEncoding);
            }
        }
        return position;
    }

    @Implementation
    protected void seekTo(float fraction) {
        base = (long) (fraction * duration);
        if (startedAt >= 0)
            startedAt = SystemClock.uptimeMillis();
    }

    @Implementation
    protected float getVideoAspectRatio() {
        return 320f / 240f;
    }

    @Implementation
    protected int getVideoWidth() {
        return 320;
    }

    @Implementation
    protected int getVideoHeight() {
        return 240;
    }

    private long position() {
        long position = base;
        if (startedAt >= 0)
            position += (SystemClock.uptimeMillis() - startedAt) * 1000;
        return Math.min(position, duration);
    }
}
