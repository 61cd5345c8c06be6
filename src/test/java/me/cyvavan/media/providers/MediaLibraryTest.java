/*
 * Exercises the video content provider through the content resolver, then MediaScanner and the two
 * services. The rows helper flattens each row to name, name_key, size and duration, so whole
 * results compare as lists. Covered here: ids and URIs, ordering, updates and deletes by item or
 * directory URI, MIME types, refusal of unknown paths, which files a scan inserts, and the indexer
 * service filling the library from its own thread.
 */
package me.cyvavan.media.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import me.cyvavan.media.indexer.MediaIndexerService;
import me.cyvavan.media.indexer.MediaScanner;
import me.cyvavan.vplayer.VPlayerService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaLibraryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ContentResolver resolver;
    private final Uri videos = VideoContract.contentUri;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    private Uri insert(String path, String key, long size) {
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("name", key);
        values.put("name_key", key);
        values.put("size", size);
        return resolver.insert(videos, values);
    }

    /** name, name_key, size and duration of each row */
    private List<String> rows(Uri uri, String order) {
        List<String> rows = new ArrayList<String>();
        try (Cursor c = resolver.query(uri, null, null, null, order)) {
            while (c.moveToNext())
                rows.add(c.getString(c.getColumnIndex("name")) + "|" + c.getString(c.getColumnIndex("name_key")) + "|"
                        + c.getLong(c.getColumnIndex("size")) + "|" + c.getInt(c.getColumnIndex("duration")));
        }
        return rows;
    }

    @Test
    public void providerAnswersTheVideoUrisAndRefusesOthers() {
        Uri b = insert("/v/b.mp4", "b", 1);
        Uri a = insert("/v/a.mp4", "a", 2);
        // The second insert gets id 2, and its URI is the directory URI with that id appended.
        assertEquals(videos + "/2", a.toString());
        // With no sort order, a comes back before b, against insertion order.
        assertEquals(List.of("a|a|2|0", "b|b|1|0"), rows(videos, null));
        assertEquals(List.of("b|b|1|0", "a|a|2|0"), rows(videos, "size ASC"));
        assertEquals(List.of("a|a|2|0"), rows(a, null));

        ContentValues renamed = new ContentValues();
        renamed.put("name", "c");
        // An update through an item URI touches only that row; an update through the directory URI
        // is narrowed by the selection.
        assertEquals(1, resolver.update(a, renamed, null, null));
        renamed.put("size", 5);
        assertEquals(1, resolver.update(videos, renamed, "name_key=?", new String[] { "b" }));
        // Both names are now c, yet the row with key a still comes first, ahead of the row
        // inserted earlier.
        assertEquals(List.of("c|a|2|0", "c|b|5|0"), rows(videos, null));
        assertEquals(1, resolver.delete(b, null, null));
        // A delete on the directory URI without a selection removes all remaining rows, here the
        // single one left.
        assertEquals(1, resolver.delete(videos, null, null));
        assertEquals(List.of(), rows(videos, null));

        assertEquals("vnd.android.cursor.dir/vnd.cyvavan.video", resolver.getType(videos));
        assertEquals("vnd.android.cursor.item/vnd.cyvavan.video", resolver.getType(a));
        Uri unknown = Uri.parse("content://me.cyvavan.media.providers.mediaprovider/photos");
        // Paths the provider does not know make both query and insert throw
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(unknown, new ContentValues()));
    }

    private File write(File dir, String name) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), new byte[3000]);
        return file;
    }

    @Test
    public void scannerInsertsEachVideoBelowTheFolderWithItsPinyinKey() throws IOException {
        File root = tmp.getRoot();
        // Every file gets 3000 bytes, which is the size each expected row reports.
        write(root, "\u4e2d\u6587.mp4");
        write(new File(root, "sub"), "Clip.MKV");
        write(root, "song.mp3");
        write(root, "notes.txt");
        MediaScanner scanner = new MediaScanner(resolver);
        // The scan descends into sub, skips the mp3 and the txt file, and scanning a missing
        // folder adds nothing and does not throw.
        scanner.scan(root.getPath());
        scanner.scan(new File(root, "missing").getPath());
        // Clip.MKV is keyed in lowercase, and the escaped name gets the Latin key zw.mp4.
        assertEquals(List.of("Clip.MKV|clip.mkv|3000|3", "\u4e2d\u6587.mp4|zw.mp4|3000|3"), rows(videos, null));
    }

    @Test
    public void indexerServiceScansAndPlayerServiceRefusesBinding() throws Exception {
        // The file is written under the external storage path that the indexer service scans, and
        // is deleted in the finally block.
        File video = write(new File("/sdcard/Android/data/me.cyvavan.vplayer"), "indexer-test.mp4");
        try {
            Robolectric.buildService(MediaIndexerService.class, new Intent()).create().startCommand(0, 1);
            // ScanThread runs apart from the test thread, so this polls every 50 ms, up to 100
            // times (about 5 s), until a row appears.
            for (int i = 0; i < 100 && rows(videos, null).isEmpty(); i++)
                Thread.sleep(50);
            assertEquals(List.of("indexer-test.mp4|indexer-test.mp4|3000|3"), rows(videos, null));
        } finally {
            video.delete();
        }
        VPlayerService player = Robolectric.buildService(VPlayerService.class).create().startCommand(0, 1).get();
        // The player service refuses binding by returning null.
        assertNull(player.onBind(new Intent()));
    }
}
