package me.cyvavan.media.indexer;

import java.io.File;

import me.cyvavan.media.providers.MediaMetadata;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for MediaScanner's native libraries (ffmpeg, scanner), a metadata and thumbnail reader
 * that is not rebuilt here: a Robolectric shadow that skips loading them; fetchMeta gives a readable
 * file one second per 1,000 bytes, as ShadowVPlayer plays it, and null otherwise.
 */
@Implements(MediaScanner.class)
public class ShadowMediaScanner {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected MediaMetadata fetchMeta(String path, int vtimeIndex, int targetWidth) {
        File file = new File(path);
        if (!file.isFile() || !file.canRead())
            return null;
        MediaMetadata meta = new MediaMetadata();
        meta.duration = (int) (file.length() / 1000);
        return meta;
    }
}
