package me.cyvavan.media.providers;

public final class MediaMetadata {

    /** in seconds, as the duration column keeps it */
    public int duration;
}
