package me.cyvavan.media.indexer;

import java.io.File;

import me.cyvavan.media.providers.MediaMetadata;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for MediaScanner's native libraries (ffmpeg, scanner), a metadata and thumbnail reader
 * that is not rebuilt here: a Robolectric shadow that skips loading them; fetchMeta gives metadata
 * for a readable file and null otherwise.
 */
@Implements(MediaScanner.class)
public class ShadowMediaScanner {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected MediaMetadata fetchMeta(String path, int vtimeIndex, int targetWidth) {
        File file = new File(path);
        return file.isFile() && file.canRead() ? new MediaMetadata() : null;
    }
}
