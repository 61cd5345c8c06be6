/*
 * Applies the name typed in the rename dialog to FileExplorer.selectedFile, only in sdcard mode,
 * placing the new file in the current folder. On success the bookmark preferences stored under the
 * old absolute path, and under that path plus ".last", move to the new path before the list is
 * rebuilt.
 */
package me.cyvavan.media.explorer;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

import me.cyvavan.vplayer.R;

final class RenameConfirmListener implements DialogInterface.OnClickListener {
	private FileExplorer explorer;
	private EditText nameField;

	RenameConfirmListener(FileExplorer explorer, EditText nameField) {
		this.explorer = explorer;
		this.nameField = nameField;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		File selectedFile = this.explorer.selectedFile;
		String newName = this.nameField.getText().toString();
		// Blank names and names equal, after trimming, to the current name only close the dialog,
		// and so do provider modes.
		if (null != newName && !newName.trim().equals("")
				&& !newName.trim().equals(selectedFile.getName())) {
			switch (this.explorer.getExplorerMode()) {
			case FileExplorer.EXPLORER_MODE_SDCARD:
				try {
					// rename the file and carry its bookmark over
					String oldName = selectedFile.getAbsolutePath();
					File newFile = new File(this.explorer.currentPath, newName
							.trim());
					if (newFile.exists()) {
						Toast.makeText(
								this.explorer,
								this.explorer.getString(R.string.file_explorer_file_exists,
										newFile.getName().trim()),
								Toast.LENGTH_LONG).show();
						// This break leaves the switch, not the method, so the dialog is still
						// removed below.
						break;
					}
					if (selectedFile.renameTo(newFile)) {
						String name = newFile.getAbsolutePath();
						SharedPreferences.Editor newMedia = this.explorer.mediaPrefs.edit();
						newMedia.putString(name, this.explorer.mediaPrefs.getString(
								oldName, ""));
						newMedia.putFloat(name + ".last",
								this.explorer.mediaPrefs.getFloat(oldName + ".last",
										7.7f));
						newMedia.remove(oldName).remove(oldName + ".last");
						newMedia.commit();
						this.explorer.refreshList();
					}
				} catch (SecurityException e) {
					this.explorer.showToast(R.string.file_explorer_rename_failed);
				}
				break;
			}
		}
		this.explorer.removeDialog(FileExplorer.DIALOG_RENAME_ID);
	}
}
