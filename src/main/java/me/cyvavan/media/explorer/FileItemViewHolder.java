/*
 * Holds the name, size, duration and icon views of one file row, looked up once by id so callers
 * can fill them without searching the row again.
 */
package me.cyvavan.media.explorer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import me.cyvavan.vplayer.R;

public final class FileItemViewHolder {

	protected TextView nameView;
	protected TextView sizeView;
	protected TextView durationView;
	protected ImageView iconView;

	public FileItemViewHolder() {
	}

	public FileItemViewHolder(View view) {
		nameView = view.findViewById(R.id.file_name);
		sizeView = view.findViewById(R.id.file_size);
		durationView = view.findViewById(R.id.file_duration);
		iconView = view.findViewById(R.id.file_icon);
	}

}
