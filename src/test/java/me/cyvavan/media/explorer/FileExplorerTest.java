/*
 * Drives FileExplorer under Robolectric against a temporary root folder. setUp stores that folder
 * as the root preference, fills it with media, non-media and hidden files plus a subfolder, and
 * seeds resume entries for B.MP4 in the "medias" preferences. Helpers start the activity and drain
 * the main looper, read each row's texts back through its view holder, and simulate taps and long
 * presses. The tests check listing filters, navigation, sorting, menu actions, playback intents
 * and results, delete and rename dialogs, startup dialogs, and a library mode fed by rows inserted
 * into the video provider.
 */
package me.cyvavan.media.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import me.cyvavan.media.providers.VideoContract;
import me.cyvavan.vplayer.R;
import me.cyvavan.vplayer.VPreferenceActivity;
import me.cyvavan.vplayer.VideoActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FileExplorerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private File root;
    private File clip;
    private SharedPreferences medias;
    /** the root's rows in name order: folders first, non-media and hidden files left out */
    private static final List<String> BY_NAME = List.of("movies|1 items", "a.avi|500B|", "B.MP4|2.0KB|00:10 / 00:30");

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Made canonical so that root.getPath() matches the paths compared against titles and
        // intent data, even when the temporary folder is reached through a symbolic link.
        root = tmp.getRoot().getCanonicalFile();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.pref_key_root_folder), root.getPath()).commit();
        File movies = new File(root, "movies");
        movies.mkdir();
        // movies holds one media file and one text file, so it reports 1 item with the default
        // media-only filter and 2 items without it.
        write(movies, "inner.mkv", 10);
        write(movies, "inner.txt", 10);
        clip = write(root, "B.MP4", 2048);
        write(root, "a.avi", 500);
        write(root, "notes.txt", 5000);
        // The hidden mp4 and notes.txt are left out by default; the listing test reveals them only
        // after changing both filter preferences.
        write(root, ".hidden.mp4", 10);
        medias = app.getSharedPreferences("medias", 0);
        // Resume entries are keyed by the file path: the string is the duration text the row shows
        // and ".last" holds a float. The delete and rename tests check that both keys go or move
        // with the file.
        medias.edit().putString(clip.getPath(), "00:10 / 00:30").putFloat(clip.getPath() + ".last", 0.3f).commit();
    }

    private static File write(File dir, String name, int bytes) throws IOException {
        File file = new File(dir, name);
        Files.write(file.toPath(), new byte[bytes]);
        return file;
    }

    private static FileExplorer start() {
        FileExplorer explorer = Robolectric.buildActivity(FileExplorer.class).setup().get();
        // setup() runs the activity through its start-up callbacks, and idling the looper then
        // runs any work it posted, so each test sees the finished list.
        idle();
        return explorer;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    /** Each row's name, size and duration texts, as the list shows them. */
    private static List<String> rows(FileExplorer explorer) {
        ListView list = explorer.getListView();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView forces a fresh row, whose tag is the view holder. The duration is
            // appended only when visible, so "a.avi|500B|" has a visible but empty duration while
            // "movies|1 items" has none.
            FileItemViewHolder row = (FileItemViewHolder) list.getAdapter().getView(i, null, list).getTag();
            rows.add(row.nameView.getText() + "|" + row.sizeView.getText()
                    + (row.durationView.getVisibility() == View.VISIBLE ? "|" + row.durationView.getText() : ""));
        }
        return rows;
    }

    private static void click(FileExplorer explorer, int position) {
        ListView list = explorer.getListView();
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
    }

    private static AlertDialog longPress(FileExplorer explorer, int position) {
        ListView list = explorer.getListView();
        // Calls the long-click listener directly, then returns the newest alert dialog. If the
        // press opens nothing, this is the previously shown dialog, which the delete test relies
        // on.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, list.getAdapter().getItemId(position));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static List<String> dialogTitles() {
        List<String> titles = new ArrayList<String>();
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            titles.add(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()));
        return titles;
    }

    @Test
    public void listsTheRootFolderWithItsFilters() {
        FileExplorer explorer = start();
        // The title is the folder path followed by the number of rows shown.
        assertEquals(root.getPath() + " (3)", explorer.getTitle().toString());
        assertEquals(BY_NAME, rows(explorer));

        // With media-only off and hidden files shown, five rows appear. notes.txt has 5000 bytes,
        // which shows as 4.9KB (5000/1024 ≈ 4.88), while 2048 bytes show as 2.0KB.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.pref_key_media_only), false)
                .putBoolean(app.getString(R.string.pref_key_hidden_shown), true).commit();
        explorer = start();
        assertEquals(List.of("movies|2 items", ".hidden.mp4|10B|", "a.avi|500B|", "B.MP4|2.0KB|00:10 / 00:30",
                "notes.txt|4.9KB"), rows(explorer));

        // Once storage is reported as removed, a fresh start shows the unavailable message in the
        // empty view instead of rows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        explorer = start();
        assertEquals(app.getString(R.string.file_explorer_sdcard_not_available),
                ((TextView) explorer.findViewById(android.R.id.empty)).getText().toString());
    }

    @Test
    public void opensFoldersGoesUpRemembersTheLastFolderAndToastsAMissingFile() {
        // Two library rows are added only to show that tapping a missing file in folder mode
        // leaves the provider untouched.
        insert(new File(root, "x.mp4"), 1, 1);
        insert(new File(root, "y.mp4"), 1, 1);
        FileExplorer explorer = start();
        // Row 0 is the folder. Inside it, the first row is a Back entry named after the parent,
        // and the count is 1 because inner.txt is filtered out.
        click(explorer, 0);
        String movies = new File(root, "movies").getPath();
        assertEquals(movies + " (1)", explorer.getTitle().toString());
        assertEquals(List.of(root.getName() + "|Back", "inner.mkv|10B|"), rows(explorer));
        // A fresh activity opens directly in movies, so the last visited folder is stored across
        // starts.
        assertEquals(movies + " (1)", start().getTitle().toString());

        click(explorer, 0);
        assertEquals(root.getPath() + " (3)", explorer.getTitle().toString());
        click(explorer, 0);
        // While below the root, the back key moves up one level instead of finishing the activity.
        explorer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        explorer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(root.getPath() + " (3)", explorer.getTitle().toString());
        assertFalse(explorer.isFinishing());

        // The file is deleted after the list was built, so row 2 still shows it; tapping it toasts
        // and starts nothing.
        clip.delete();
        click(explorer, 2);
        assertEquals(app.getString(R.string.file_explorer_not_exists), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(explorer).getNextStartedActivityForResult());
        assertEquals("the library keeps its rows", 2, libraryRows());
    }

    private static MenuItem menuItem(FileExplorer explorer, int id) {
        Menu menu = new RoboMenu(explorer);
        explorer.onCreateOptionsMenu(menu);
        return menu.findItem(id);
    }

    @Test
    public void menuSortsOpensPreferencesAndQuits() {
        FileExplorer explorer = start();
        MenuItem sort = menuItem(explorer, R.id.menu_sort);
        // While rows are in name order, the icon shows size sorting; after a toggle it shows
        // alphabetical sorting. The icon names the order that the next tap switches to.
        assertEquals(R.drawable.ic_menu_sort_by_size, shadowOf(sort.getIcon()).getCreatedFromResId());

        explorer.onOptionsItemSelected(sort);
        // Sorting by size puts the largest file first (2048 before 500) and keeps the folder on
        // top.
        assertEquals(List.of("movies|1 items", "B.MP4|2.0KB|00:10 / 00:30", "a.avi|500B|"), rows(explorer));
        assertEquals(R.drawable.ic_menu_sort_alphabetically, shadowOf(sort.getIcon()).getCreatedFromResId());

        explorer.onOptionsItemSelected(sort);
        assertEquals(BY_NAME, rows(explorer));

        explorer.onOptionsItemSelected(menuItem(explorer, R.id.menu_preferences));
        assertEquals(VPreferenceActivity.class.getName(),
                shadowOf(explorer).getNextStartedActivity().getComponent().getClassName());
        explorer.onOptionsItemSelected(menuItem(explorer, R.id.menu_quit));
        assertTrue(explorer.isFinishing());
    }

    @Test
    public void tapPlaysTheResultIsHandledAndPlayFromStartOption() throws IOException {
        FileExplorer explorer = start();
        click(explorer, 2);
        Intent started = shadowOf(explorer).getNextStartedActivityForResult().intent;
        assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(clip.getPath(), started.getDataString());
        // The defaults passed to getBooleanExtra are the opposite of the expected values, so a
        // missing extra fails the check.
        assertFalse(started.getBooleanExtra("fromStart", true));
        assertTrue(started.getBooleanExtra("savePosition", false));

        // A cancelled result from the player means the file could not be opened, which is reported
        // by a toast.
        shadowOf(explorer).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.file_explorer_cannot_open), ShadowToast.getTextOfLatestToast());

        // c.mp4 is written before the OK result, and the count going from 3 to 4 shows that an OK
        // result reloads the folder.
        write(root, "c.mp4", 1);
        shadowOf(explorer).receiveResult(started, Activity.RESULT_OK, new Intent());
        assertEquals(4, explorer.getListView().getAdapter().getCount());

        // Option 2 is play from the start; row 2 is still B.MP4 because c.mp4 sorts after it.
        shadowOf(longPress(explorer, 2)).clickOnItem(2);
        Intent fromStart = shadowOf(explorer).getNextStartedActivityForResult().intent;
        assertEquals(clip.getPath(), fromStart.getDataString());
        assertTrue(fromStart.getBooleanExtra("fromStart", false));
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndItsEntries() {
        FileExplorer explorer = start();
        AlertDialog options = longPress(explorer, 2);
        assertEquals("B.MP4", shadowOf(options).getTitle().toString());
        // Option 0 is delete, which opens a confirmation dialog; only its positive button removes
        // the file.
        shadowOf(options).clickOnItem(0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        press(confirm, AlertDialog.BUTTON_POSITIVE);
        assertFalse(clip.exists());
        assertFalse(medias.contains(clip.getPath()) || medias.contains(clip.getPath() + ".last"));
        // After the delete, only movies and a.avi remain.
        assertEquals(2, explorer.getListView().getAdapter().getCount());

        // A long press on a folder opens no dialog, so the newest dialog is still the
        // confirmation.
        assertSame("no options for a folder", confirm, longPress(explorer, 0));
    }

    private AlertDialog rename(FileExplorer explorer, String name) {
        shadowOf(longPress(explorer, 2)).clickOnItem(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.dialog_rename_edit)).setText(name);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        return dialog;
    }

    @Test
    public void renameBranches() {
        FileExplorer explorer = start();
        // A blank name and a name equal to the current one after trimming both leave the file and
        // the rows unchanged.
        rename(explorer, "  ");
        rename(explorer, " B.MP4 ");
        assertTrue(clip.exists());
        assertEquals(BY_NAME, rows(explorer));

        // Choosing another file's name toasts that name and keeps the original file.
        rename(explorer, "a.avi");
        assertEquals(app.getString(R.string.file_explorer_file_exists, "a.avi"), ShadowToast.getTextOfLatestToast());
        assertTrue(clip.exists());

        // The leading space is trimmed. Both resume entries move to the new path's keys, and the
        // row keeps its duration text.
        rename(explorer, " c.mp4");
        String moved = new File(root, "c.mp4").getPath();
        assertFalse(clip.exists());
        assertEquals("00:10 / 00:30", medias.getString(moved, null));
        assertEquals(0.3f, medias.getFloat(moved + ".last", 0), 0.001f);
        assertFalse(medias.contains(clip.getPath()) || medias.contains(clip.getPath() + ".last"));
        assertEquals(List.of("movies|1 items", "a.avi|500B|", "c.mp4|2.0KB|00:10 / 00:30"), rows(explorer));
    }

    @Test
    public void newFeatureDialogOncePerVersionAndExpiryDialogOnResume() {
        String whatsNew = app.getString(R.string.dialog_title_new_feature);
        String expired = app.getString(R.string.dialog_title_invalid);
        start();
        // The first start shows the new-feature dialog and then the expiry dialog.
        assertEquals(List.of(whatsNew, expired), dialogTitles());

        ShadowDialog.reset();
        start();
        // On a second start the stored version already matches, so only the expiry dialog appears.
        assertEquals(List.of(expired), dialogTitles());

        // Storing a different version under VPLAYER_VERSION brings the new-feature dialog back.
        app.getSharedPreferences("file_explorer_preference", 0).edit().putString("VPLAYER_VERSION", "0.9").commit();
        ShadowDialog.reset();
        start();
        assertEquals(List.of(whatsNew, expired), dialogTitles());
    }

    @Test
    public void libraryModeListsTheProvidersVideos() throws IOException {
        // EXPLORER_MODE 1 makes the explorer list the provider's video rows instead of a folder.
        app.getSharedPreferences("file_explorer_preference", 0).edit().putInt("EXPLORER_MODE", 1).commit();
        insert(clip, 2048, 90);
        File gone = write(root, "a.mp4", 1024);
        // Durations are in seconds: 90 shows as 01:30, and 3725 (1 h, 2 min, 5 s) as 01:02:05.
        // Names order case-insensitively, so a.mp4 comes before B.MP4.
        insert(gone, 1024, 3725);

        FileExplorer explorer = start();
        assertEquals(app.getString(R.string.file_explorer_all_videos, 2), explorer.getTitle().toString());
        assertEquals(List.of("a.mp4|1.0KB|01:02:05", "B.MP4|2.0KB|01:30"), rows(explorer));
        MenuItem sort = menuItem(explorer, R.id.menu_sort);
        explorer.onOptionsItemSelected(sort);
        // By size, the 2048-byte row comes first; the second toggle restores name order for the
        // taps below.
        assertEquals(List.of("B.MP4|2.0KB|01:30", "a.mp4|1.0KB|01:02:05"), rows(explorer));
        explorer.onOptionsItemSelected(sort);
        MatrixCursor thumbsOnly = new MatrixCursor(new String[] { "_id", "thumb_path" });
        thumbsOnly.addRow(new Object[] { 1, null });
        // Builds a row from a cursor holding only an id and a null thumbnail path; the check is
        // only that no exception is thrown.
        new FileCursorAdapter(app, thumbsOnly, new String[0], new int[0]).getView(0, null, null);

        click(explorer, 1);
        assertEquals(clip.getPath(), shadowOf(explorer).getNextStartedActivityForResult().intent.getDataString());

        // Unlike folder mode, tapping a library row whose file is gone both toasts and drops that
        // row from the provider, leaving 1.
        gone.delete();
        click(explorer, 0);
        assertEquals(app.getString(R.string.file_explorer_not_exists), ShadowToast.getTextOfLatestToast());
        assertEquals(1, libraryRows());
    }

    private int libraryRows() {
        try (Cursor rows = app.getContentResolver().query(VideoContract.contentUri, null, null, null, null)) {
            return rows.getCount();
        }
    }

    private void insert(File file, long size, int duration) {
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("name", file.getName());
        // name_key is the lowercased name, which the provider orders by in library mode.
        values.put("name_key", file.getName().toLowerCase());
        values.put("size", size);
        values.put("duration", duration);
        app.getContentResolver().insert(VideoContract.contentUri, values);
    }
}
