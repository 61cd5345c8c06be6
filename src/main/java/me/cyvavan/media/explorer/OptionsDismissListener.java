/*
 * Removes the file options dialog on any dismissal, so the next showDialog rebuilds it for the
 * newly selected file.
 */
package me.cyvavan.media.explorer;

import android.content.DialogInterface;

final class OptionsDismissListener implements
		DialogInterface.OnDismissListener {
	private FileExplorer explorer;

	OptionsDismissListener(FileExplorer explorer) {
		this.explorer = explorer;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		this.explorer.removeDialog(FileExplorer.DIALOG_FILE_OPTIONS_ID);
	}
}
