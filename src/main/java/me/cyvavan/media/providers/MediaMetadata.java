package me.cyvavan.media.providers;

public final class MediaMetadata {

}
