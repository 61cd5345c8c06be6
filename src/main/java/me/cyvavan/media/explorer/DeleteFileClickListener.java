/*
 * Handles the confirm button of a delete dialog: only in SD-card mode does it delete the file,
 * drop the preference entries kept under its path and refresh the explorer list.
 */
package me.cyvavan.media.explorer;

import android.content.DialogInterface;

import java.io.File;

final class DeleteFileClickListener implements DialogInterface.OnClickListener {
	
	private FileExplorer explorer;
	private File file;
	
	DeleteFileClickListener(FileExplorer explorer, File file) {
		this.explorer = explorer;
		this.file = file;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (explorer.getExplorerMode()) {
		case FileExplorer.EXPLORER_MODE_SDCARD:
			try {
				// The path is read before deleting, so the keys removed below, the path and the
				// path plus ".last", match what was stored.
				final String path = file.getAbsolutePath();
				if (file.delete()) {
					explorer.mediaPrefs.edit()
					    .remove(path)
					    .remove(path + ".last")
					    .commit();
				}
				// The list is refreshed even when delete returns false, so it reflects the disk
				// either way.
				explorer.refreshList();
			} catch (Exception e) {
				explorer.showWarnDialog();
			}
			break;
		default:
			break;
		}
	}

}
