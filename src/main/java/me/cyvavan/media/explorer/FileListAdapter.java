/*
 * Draws one row per File in the array FileExplorer passes for a directory listing. Unless the
 * listing is the root, entry 0 is drawn as a back row. Other folders show how many entries they
 * hold, files show their formatted size, and each row gets an icon by kind. Media files also show
 * a string stored in the media preferences under the file's path.
 */
package me.cyvavan.media.explorer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.File;

import me.cyvavan.media.providers.MediaFiles;
import me.cyvavan.util.FileUtils;
import me.cyvavan.util.FormatUtils;
import me.cyvavan.vplayer.PlayerSettings;
import me.cyvavan.vplayer.R;

final class FileListAdapter extends BaseAdapter {

	private File[] files;
	private LayoutInflater inflater;
	private Context context;
	private SharedPreferences prefs;
	private PlayerSettings playerConfig;
	/** true when listing the root, so the first entry is a real folder instead of "back" */
	private boolean isRootListing;

	public FileListAdapter(Context context, File[] flist, boolean isRootListing) {
		this.files = flist;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.prefs = this.context.getSharedPreferences(
				FileExplorer.MEDIA_FILE_PREF_NAME, Activity.MODE_PRIVATE);
		this.playerConfig = new PlayerSettings(this.context);
		this.isRootListing = isRootListing;
	}

	@Override
	public final int getCount() {
		return this.files.length;
	}

	@Override
	public final Object getItem(int position) {
		return this.files[position];
	}

	@Override
	public final long getItemId(int position) {
		// Ids are just positions; FileExplorer resolves clicks through its own currentFiles array
		// at the same index.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v;
		FileItemViewHolder holder;
		if (null == convertView) {
			v = this.inflater.inflate(R.layout.file_explorer_browsing_row,
					null);
			holder = new FileItemViewHolder(v);
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (FileItemViewHolder) convertView.getTag();
		}

		File file = this.files[position];
		holder.nameView.setText(file.getName().trim());
		// Hidden by default and shown again only for media files, because a recycled row may keep
		// a previous media row's visibility.
		holder.durationView.setVisibility(View.GONE);
		int bg;
		if (position == 0 && !this.isRootListing) {
			bg = R.drawable.ic_back;
			holder.sizeView.setText(R.string.file_explorer_back);
		} else if (file.isDirectory()) {
			if (file.canRead()) {
				// The folder is listed again on every bind with the explorer's hidden and media
				// options, e.g. 3 matching entries show file_explorer_items formatted with 3.
				holder.sizeView
						.setText(this.context.getString(
								R.string.file_explorer_items,
								FileUtils
										.listFiles(file,
												this.playerConfig.hiddenShown,
												this.playerConfig.mediaOnly).length));
				bg = R.drawable.ic_folder;
			} else {
				holder.sizeView
						.setText(R.string.file_explorer_cannot_read);
				bg = R.drawable.ic_folder;
			}
		} else {
			if (MediaFiles.isMediaFile(file)) {
				bg = R.drawable.ic_gallery;
				holder.durationView
						.setText(this.prefs.getString(FileUtils
								.toPath(file), ""));
				holder.durationView.setVisibility(View.VISIBLE);
			} else {
				// Non-media files appear only when mediaOnly is off.
				bg = R.drawable.ic_block;
			}
			holder.sizeView.setText(FormatUtils.formatSize(file.length()));
		}
		holder.iconView.setImageResource(bg);
		return v;
	}

}
