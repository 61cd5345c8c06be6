/*
 * Classifies a file as video or audio by the lowercased text after the last dot in its name,
 * checked against two fixed extension lists; isMediaFile accepts either kind.
 */
package me.cyvavan.media.providers;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Tells media files by their extension, case ignored.
 */
public final class MediaFiles {

    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList("3g2", "3gp", "asf",
            "avi", "divx", "f4v", "flv", "m2ts", "m4v", "mkv", "mov", "mp4", "mpeg", "mpg", "mts",
            "ogv", "rm", "rmvb", "ts", "vob", "webm", "wmv");
    private static final List<String> AUDIO_EXTENSIONS = Arrays.asList("aac", "ac3", "amr",
            "ape", "flac", "m4a", "mid", "mp3", "ogg", "wav", "wma");

    /**
     * Media is video or audio.
     */
    public static boolean isMediaFile(File file) {
        return isVideoFile(file) || isAudioFile(file);
    }

    public static boolean isVideoFile(File file) {
        return VIDEO_EXTENSIONS.contains(extension(file));
    }

    public static boolean isAudioFile(File file) {
        return AUDIO_EXTENSIONS.contains(extension(file));
    }

    private static String extension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // A name with no dot gives "", which neither list holds. "clip.tar.MP4" and ".hidden.mp4"
        // both give "mp4", so hidden files still count as media. Locale.US keeps the lowercasing
        // the same whatever the device locale.
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }
}
