/*
 * Cancel removes the rename dialog, so it is rebuilt with the current file's name the next time it
 * opens.
 */
package me.cyvavan.media.explorer;

import android.content.DialogInterface;

final class RenameCancelListener implements DialogInterface.OnClickListener {
	private FileExplorer explorer;

	RenameCancelListener(FileExplorer explorer) {
		this.explorer = explorer;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.explorer.removeDialog(FileExplorer.DIALOG_RENAME_ID);
	}
}
