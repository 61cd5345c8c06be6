/*
 * Indexes video files under a directory tree into the video content provider. scan checks the
 * root, then scanDirectory walks it depth first. For each readable video file it builds a row of
 * path, trimmed name, a sort key from FormatUtils.toPinyinInitials, size and, when native metadata
 * comes back, duration, and inserts it through the ContentResolver. scannedFiles holds the files
 * seen in the current walk so each is added once, and scan clears it afterwards.
 */
package me.cyvavan.media.indexer;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.util.Log;

import java.io.File;
import java.util.Vector;

import me.cyvavan.media.providers.MediaFiles;
import me.cyvavan.media.providers.MediaMetadata;
import me.cyvavan.media.providers.VideoContract;
import me.cyvavan.util.FormatUtils;

public class MediaScanner {

    static {
        // ffmpeg is loaded before the scanner library that implements fetchMeta.
        System.loadLibrary("ffmpeg");
        System.loadLibrary("scanner");
    }

    private ContentResolver resolver;
    private Vector<File> scannedFiles;

    public MediaScanner(ContentResolver resolver) {
        this.resolver = resolver;
        scannedFiles = new Vector<File>();
        final File thumbDir = new File("/sdcard/Android/data/me.cyvavan.vplayer/thumbs/");
        // Makes sure the thumbnail directory exists: a plain file in its place is deleted first,
        // then the directory is created.
        if (thumbDir.exists() && !thumbDir.isDirectory()) {
            thumbDir.delete();
        }
        if (!thumbDir.exists()) {
            thumbDir.mkdirs();
        }
    }

    private native MediaMetadata fetchMeta(String path, int vtimeIndex, int targetWidth);

    private void scanDirectory(String path, boolean recursively) {
        File[] files = new File(path).listFiles();
        // listFiles returns null for an unreadable path or a non-directory, so nothing is scanned
        // there.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.canRead() && file.isFile()
                    && MediaFiles.isMediaFile(file)
                    && !scannedFiles.contains(file)) {
                scannedFiles.add(file);
                if (MediaFiles.isVideoFile(file)) {
                    ContentValues values = new ContentValues();
                    try {
                        final String name = file.getName().trim();
                        values.put("_data", file.getAbsolutePath());
                        values.put("name", name);
                        values.put("name_key",
                                FormatUtils.toPinyinInitials(name));
                        values.put("size", file.length());
                        final MediaMetadata meta = fetchMeta(file.getAbsolutePath(), 100, 70);
                        if (meta != null){
                            values.put("duration", meta.duration);
                        }
                        // A path already in the table breaks the UNIQUE _data constraint, so the
                        // provider throws SQLException, which the catch below logs before moving
                        // on.
                        resolver.insert(VideoContract.contentUri, values);
                    } catch (Exception e) {
                        Log.d("VMediaScanner", "Exception in addVideoFile("
                                    + file.getName() + ") " + e.getClass().getName());
                    }
                } else if (MediaFiles.isAudioFile(file)) {

                }
            } else if (recursively && file.isDirectory() && file.canRead()) {
                scanDirectory(file.getAbsolutePath(), recursively);
            }
        }
    }

    public final void scan(String path) {
        final File dir = new File(path);
        if (!dir.exists() || !dir.isDirectory() || !dir.canRead()) {
            return;
        }
        scanDirectory(dir.getAbsolutePath(), true);
        scannedFiles.clear();
    }

}
