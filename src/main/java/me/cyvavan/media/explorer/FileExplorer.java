/*
 * Lists either the folders and files under a configured root folder or, in other explorer modes,
 * every row of the video content provider, and opens the chosen video in VideoActivity.
 * refreshList picks the listing from the stored explorer mode; browseDirectory fills currentFiles,
 * which the click handlers index by list position. Current folder, sort mode and per-listing
 * scroll offsets live in explorerPrefs, so onStart reopens the last folder at its last scroll
 * position. A long press stores selectedFile and opens the options dialog, whose listeners in this
 * package rename, delete or replay that file and then remove the dialog.
 */
package me.cyvavan.media.explorer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Arrays;

import me.cyvavan.media.providers.VideoContract;
import me.cyvavan.util.FileUtils;
import me.cyvavan.vplayer.PlayerSettings;
import me.cyvavan.vplayer.R;
import me.cyvavan.vplayer.VPlayerLicense;
import me.cyvavan.vplayer.VPreferenceActivity;
import me.cyvavan.vplayer.VideoActivity;

/**
 * File explorer, a minimal File Manager.
 */
public class FileExplorer extends ListActivity implements
		AdapterView.OnItemLongClickListener {
	/** browse the directories of the sdcard */
	static final int EXPLORER_MODE_SDCARD = 773;
	/**
	 * The sort mode is stored under SORT_MODE, and the options menu toggles between these two
	 * values.
	 */
	private static final int EXPLORER_SORT_MODE_NAME = 771;
	private static final int EXPLORER_SORT_MODE_SIZE = 772;

	static final int DIALOG_FILE_OPTIONS_ID = 20;
	static final int DIALOG_RENAME_ID = 21;
	private static final int DIALOG_LICENSE_ID = 772;
	private static final int DIALOG_NEW_FEATURE_ID = 773;

	private static final int PLAYER_VIDEO_REQUEST = 1;

	private static final String EXPLORER_PREF_NAME = "file_explorer_preference";
	static final String MEDIA_FILE_PREF_NAME = "medias";

	/* container */
	/** layout inflater */
	private LayoutInflater inflater;
	/** widget for showing nothing */
	private TextView emptyView;
	/** widget showing files */
	private ListView listView;
	/** cache all files under current path */
	private File[] currentFiles;

	/**
	 * Folder shown in sdcard mode. In provider modes it is "listCursor" plus the mode number, used
	 * only to name the scroll-position preferences.
	 */
	String currentPath;
	/**
	 * File the options and rename dialogs act on; set by onItemLongClick and kept across
	 * configuration changes.
	 */
	File selectedFile;
	private String rootPath;
	/** indicate root navigation this is root directory or not */
	private boolean isRootListing;

	/* system resources */
	private PlayerSettings playerConfig;
	private ContentResolver contentResolver;
	/** this record last viewed position */
	private SharedPreferences explorerPrefs;
	SharedPreferences mediaPrefs;

	/** reloading file list */
	final void refreshList() {
		// Storage must be mounted, read-only or writable; otherwise only the empty view's message
		// changes and the previous adapter stays.
		if (!(Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState())
				|| Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))) {
			emptyView.setText(R.string.file_explorer_sdcard_not_available);
		} else {
			emptyView.setText(R.string.file_explorer_no_data);
			switch (getExplorerMode()) {
			case EXPLORER_MODE_SDCARD:
				browseDirectory(explorerPrefs.getString("LAST_PATH", rootPath));
				break;
			default:
				currentPath = "listCursor" + getExplorerMode();
				String order = null;
				// Any stored sort mode other than size falls back to title order; size order lists
				// the largest first.
				if (getSortMode() == EXPLORER_SORT_MODE_NAME) {
					order = VideoContract.TITLE_KEY + " ASC";
				} else if (getSortMode() == EXPLORER_SORT_MODE_SIZE) {
					order = VideoContract.SIZE + " DESC";
				} else {
					order = VideoContract.TITLE_KEY + " ASC";
				}
				Cursor c = managedQuery(VideoContract.contentUri, null, null,
						null, order);
				String[] columns = { "name", "size" };
				int[] views = { R.id.file_name, R.id.file_size };
				setListAdapter(new FileCursorAdapter(this, c, columns, views));
				setTitle(getString(R.string.file_explorer_all_videos,
						c.getCount()));
				restoreScrollPosition();
			}
		}
	}

	/** show not happy msg */
	final void showToast(int msgRes) {
		Toast.makeText(this, msgRes, Toast.LENGTH_LONG).show();
	}

	/** warn that a file operation failed */
	final void showWarnDialog() {
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage(R.string.file_explorer_exception_occured)
				.setPositiveButton(R.string.dialog_button_ok, null).show();
	}

	/** play video from or without bookmark */
	final void playVideo(File file, boolean clearBookmark) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(FileUtils
				.toPath(file)), this, VideoActivity.class);
		i.putExtra("fromStart", clearBookmark);
		i.putExtra("savePosition", true);
		i.putExtra("startPosition", -1f);
		// Started for a result so onActivityResult can report a failed open or rebuild the list.
		startActivityForResult(i, PLAYER_VIDEO_REQUEST);
	}

	/**
	 * Browse a directory according to its path, DO NOT pass a file path.
	 */
	private final void browseDirectory(String path) {
		// A null path, or one that sorts before rootPath ignoring case, is replaced by rootPath.
		if (path == null || path.compareToIgnoreCase(rootPath) < 0)
			path = rootPath;

		// Runs at most twice: if listing another path fails it retries at rootPath, and a failure
		// at rootPath itself ends the loop with only the toast shown.
		while (true) {
			try {
				File dir = new File(path);
				File[] files = FileUtils.listFiles(dir,
						playerConfig.hiddenShown, playerConfig.mediaOnly);
				if (getSortMode() == EXPLORER_SORT_MODE_NAME) {
					Arrays.sort(files, new NameComparator());
				} else if (getSortMode() == EXPLORER_SORT_MODE_SIZE) {
					Arrays.sort(files, new SizeComparator());
				}

				// Below the root, slot 0 holds the parent folder, which FileListAdapter draws as
				// the back row; e.g. 5 entries in /root/a become 6, with /root at index 0.
				if (!path.equals(rootPath)) {
					currentFiles = new File[files.length + 1];
					System.arraycopy(files, 0, currentFiles, 1, files.length);
					currentFiles[0] = new File(dir.getParent());
				} else {
					currentFiles = files;
				}

				currentPath = path;
				// True only when no parent slot was added, that is when path equals rootPath.
				isRootListing = files.length == currentFiles.length;
				setListAdapter(new FileListAdapter(this, currentFiles,
						isRootListing));
				setTitle(path + " (" + files.length + ")");
				saveLastPath();
				// currentPath was set above, and the restore keys its preferences on it.
				restoreScrollPosition();
			} catch (Exception e) {
				showToast(R.string.file_explorer_exception_occured);
				if (path.equals(rootPath))
					break;
				path = rootPath;
				continue;
			}

			break;
		}
	}

	private final void saveLastPath() {
		explorerPrefs.edit().putString("LAST_PATH", currentPath).commit();
	}

	private final void saveSortMode(int mode) {
		explorerPrefs.edit().putInt("SORT_MODE", mode).commit();
	}

	private final int getSortMode() {
		return explorerPrefs.getInt("SORT_MODE", EXPLORER_SORT_MODE_NAME);
	}

	private final void saveScrollPosition() {
		// Stores the first visible row and its pixel offset from the top under keys suffixed with
		// currentPath, so each folder or provider listing keeps its own position; an empty list
		// stores an offset of 0.
		int selection = listView.getFirstVisiblePosition();
		View v = listView.getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();
		explorerPrefs.edit()
				.putInt("LAST_SCROLL_TOP" + currentPath, top)
				.putInt("LAST_SELECTION" + currentPath, selection).commit();
	}

	private final void restoreScrollPosition() {
		listView.setSelectionFromTop(
				explorerPrefs.getInt("LAST_SELECTION" + currentPath, 0),
				explorerPrefs.getInt("LAST_SCROLL_TOP" + currentPath, 0));
	}

	final int getExplorerMode() {
		return explorerPrefs.getInt("EXPLORER_MODE", EXPLORER_MODE_SDCARD);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case PLAYER_VIDEO_REQUEST:
			// A cancelled player is reported as a file that could not be opened, RESULT_OK
			// rebuilds the list, and other codes are ignored.
			switch (resultCode) {
			case RESULT_CANCELED:
				showToast(R.string.file_explorer_cannot_open);
				break;
			case RESULT_OK:
				refreshList();
				break;
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The position is saved first so returning to this folder restores it. At the root, or
		// outside sdcard mode, back leaves the activity; otherwise it browses to the parent of
		// currentPath.
		saveScrollPosition();
		if (isRootListing || getExplorerMode() != EXPLORER_MODE_SDCARD)
			super.onBackPressed();
		else
			browseDirectory(new File(currentPath).getParent());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_explorer);

		this.inflater = LayoutInflater.from(this);
		contentResolver = this.getContentResolver();
		explorerPrefs = getSharedPreferences(EXPLORER_PREF_NAME,
				Activity.MODE_PRIVATE);
		mediaPrefs = getSharedPreferences(MEDIA_FILE_PREF_NAME,
				Activity.MODE_PRIVATE);

		listView = findViewById(android.R.id.list);
		listView.setOnItemLongClickListener(this);
		emptyView = findViewById(android.R.id.empty);

		// The new-feature dialog appears on first launch and whenever the stored version name
		// differs from the version_name string, which is then stored, so it shows once per
		// version.
		if (this.explorerPrefs.getBoolean("FIRST", true)
				|| !(explorerPrefs.getString("VPLAYER_VERSION", "0.0.0"))
						.equalsIgnoreCase(this.getString(R.string.version_name))) {
			explorerPrefs.edit().putBoolean("FIRST", false)
					.putString("VPLAYER_VERSION", this.getString(R.string.version_name))
					.commit();
			showDialog(DIALOG_NEW_FEATURE_ID);
		}
	}

	@Override
	public Dialog onCreateDialog(int id) {
		AlertDialog.Builder dialog;
		switch (id) {
		case DIALOG_NEW_FEATURE_ID:
			return VPlayerLicense.createNewFeatureDialog(this);
		case DIALOG_LICENSE_ID:
			return VPlayerLicense.createInvalidDialog(this);
		case DIALOG_FILE_OPTIONS_ID:
			// After a configuration change the new instance has no selectedFile, so it is taken
			// from the retained object; with neither, no dialog is built.
			if (null == this.selectedFile)
				this.selectedFile = (File) getLastNonConfigurationInstance();

			if (null == this.selectedFile)
				return null;

			final CharSequence[] items = { getString(R.string.file_meta_delete),
					getString(R.string.file_meta_rename),
					getString(R.string.file_explorer_play_from_start) };

			dialog = new AlertDialog.Builder(this);
			dialog.setTitle(this.selectedFile.getName().trim());
			// Item order here (delete, rename, play from start) is the index order
			// FileOptionsListener switches on.
			dialog.setItems(items, new FileOptionsListener(this));
			AlertDialog optionsDialog = dialog.create();
			optionsDialog.setOnDismissListener(new OptionsDismissListener(
					this));
			return optionsDialog;
		case DIALOG_RENAME_ID:
			if (null == this.selectedFile)
				this.selectedFile = (File) getLastNonConfigurationInstance();

			if (null == this.selectedFile)
				return null;

			dialog = new AlertDialog.Builder(this);
			View v = this.inflater.inflate(R.layout.dialog_rename, null);
			EditText textName = v
					.findViewById(R.id.dialog_rename_edit);
			dialog.setTitle(selectedFile.getName().trim());
			textName.setText(selectedFile.getName());
			dialog.setView(v);
			dialog.setPositiveButton(R.string.dialog_button_ok,
					new RenameConfirmListener(this, textName));
			dialog.setNegativeButton(R.string.dialog_button_cancel,
					new RenameCancelListener(this));
			AlertDialog renameDialog = dialog.create();
			renameDialog.setOnDismissListener(new ExplorerDismissListener(
					this));
			return renameDialog;
		}

		return null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.file_explorer, menu);

		// The sort item's icon shows the mode a tap switches to: size while sorted by name, and
		// the reverse.
		MenuItem item = menu.getItem(0);
		if (getSortMode() == EXPLORER_SORT_MODE_NAME)
			item.setIcon(R.drawable.ic_menu_sort_by_size);
		else if (getSortMode() == EXPLORER_SORT_MODE_SIZE)
			item.setIcon(R.drawable.ic_menu_sort_alphabetically);

		return true;
	}

	/**
	 * set selected file and show options dialog
	 */
	@Override
	public boolean onItemLongClick(AdapterView p, View v, int pos, long id) {
		switch (getExplorerMode()) {
		case EXPLORER_MODE_SDCARD:
			// In sdcard mode the position indexes currentFiles directly, slot 0 being the parent
			// folder below the root.
			this.selectedFile = this.currentFiles[pos];
			break;
		default:
			// In provider modes the row id selects the provider row whose _data column holds the
			// path. If no row comes back the path stays rootPath, a folder, so the isFile check
			// below shows no dialog.
			Cursor c = managedQuery(
					ContentUris.withAppendedId(VideoContract.contentUri, id),
					null, null, null, null);
			String fp = rootPath;
			if (c.moveToFirst())
				fp = c.getString(c.getColumnIndex("_data"));
			this.selectedFile = new File(fp);
		}

		saveScrollPosition();
		// Only existing, readable regular files open the options dialog; the long press is
		// consumed either way.
		if (this.selectedFile.exists() && this.selectedFile.isFile()
				&& this.selectedFile.canRead()) {
			showDialog(DIALOG_FILE_OPTIONS_ID);
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Before Eclair the framework does not route the back key to onBackPressed, so the first
		// back press is forwarded by hand.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR
				&& keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			onBackPressed();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		File selectedFileOrFolder;
		switch (getExplorerMode()) {
		case EXPLORER_MODE_SDCARD:
			selectedFileOrFolder = this.currentFiles[position];
			break;
		default:
			Cursor c = managedQuery(
					ContentUris.withAppendedId(VideoContract.contentUri, id),
					null, null, null, null);
			String fp = rootPath;
			if (c.moveToFirst())
				fp = c.getString(c.getColumnIndex("_data"));
			selectedFileOrFolder = new File(fp);
		}

		saveScrollPosition();
		boolean fileExists = selectedFileOrFolder.exists();
		// In provider mode a missing file also has its provider row deleted by id.
		if (!fileExists) {
			showToast(R.string.file_explorer_not_exists);
			if (getExplorerMode() != EXPLORER_MODE_SDCARD) {
				Uri uri = ContentUris.withAppendedId(
						VideoContract.contentUri, id);
				contentResolver.delete(uri, null, null);
			}
		} else if (selectedFileOrFolder.isDirectory()) {
			if (selectedFileOrFolder.canRead()) {
				this.browseDirectory(FileUtils.toPath(selectedFileOrFolder));
			} else {
				showToast(R.string.file_explorer_cannot_read);
			}
		} else {
			// A plain click plays from any saved bookmark since clearBookmark is false; playing
			// from the start is offered in the options dialog.
			this.playVideo(selectedFileOrFolder, false);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_sort:
			// Each tap flips between name and size order, stores it, rebuilds the list and
			// switches the icon to the other mode.
			if (getSortMode() == EXPLORER_SORT_MODE_NAME) {
				saveSortMode(EXPLORER_SORT_MODE_SIZE);
				refreshList();
				item.setIcon(R.drawable.ic_menu_sort_alphabetically);
			} else if (getSortMode() == EXPLORER_SORT_MODE_SIZE) {
				saveSortMode(EXPLORER_SORT_MODE_NAME);
				refreshList();
				item.setIcon(R.drawable.ic_menu_sort_by_size);
			}
			return true;
		case R.id.menu_preferences:
			startActivity(new Intent(this, VPreferenceActivity.class));
			return true;
		case R.id.menu_quit:
			finish();
			return true;
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		saveScrollPosition();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!VPlayerLicense.checkValid())
			showDialog(DIALOG_LICENSE_ID);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// just to pass selectedFile to dialog
		return this.selectedFile;
	}

	@Override
	protected void onStart() {
		// PlayerSettings is rebuilt on every start, and rootPath is read from it before
		// refreshList because browseDirectory compares paths against rootPath.
		playerConfig = new PlayerSettings(this);
		super.onStart();
		rootPath = playerConfig.rootFolder;
		refreshList();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Keeps the last folder so the next refreshList reopens it; provider modes keep no folder.
		if (getExplorerMode() == EXPLORER_MODE_SDCARD)
			saveLastPath();
	}
}
