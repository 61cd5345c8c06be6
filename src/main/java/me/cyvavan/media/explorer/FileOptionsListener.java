/*
 * Handles a choice in the options dialog for FileExplorer.selectedFile: index 0 asks to confirm a
 * delete, 1 opens the rename dialog, and 2 plays the file from the start.
 */
package me.cyvavan.media.explorer;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;

import me.cyvavan.vplayer.R;

/**
 * Dialog options listener
 */
final class FileOptionsListener implements DialogInterface.OnClickListener {
	private FileExplorer explorer;

	FileOptionsListener(FileExplorer explorer) {
		this.explorer = explorer;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0: // delete file
			File f = this.explorer.selectedFile;
			new AlertDialog.Builder(this.explorer).setIcon(
					android.R.drawable.ic_dialog_alert).setTitle(
					R.string.dialog_title_delete).setMessage(
					R.string.dialog_text_confirm).setPositiveButton(
					R.string.dialog_button_yes,
					new DeleteFileClickListener(this.explorer, f))
					.setNegativeButton(R.string.dialog_button_no, null).show();
			break;
		case 1: // show rename dialog
			this.explorer.showDialog(FileExplorer.DIALOG_RENAME_ID);
			break;
		case 2: // play from 0
			this.explorer.playVideo(this.explorer.selectedFile, true);
			break;
		}
		// Removed after every choice so the next long press builds the dialog anew with the newly
		// selected file's name.
		this.explorer.removeDialog(FileExplorer.DIALOG_FILE_OPTIONS_ID);
	}
}
