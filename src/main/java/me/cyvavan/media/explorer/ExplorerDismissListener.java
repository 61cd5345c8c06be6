/*
 * When the dialog it is attached to is dismissed, it tells the explorer to remove the rename
 * dialog by its id.
 */
package me.cyvavan.media.explorer;

import android.content.DialogInterface;

final class ExplorerDismissListener implements DialogInterface.OnDismissListener {

	private FileExplorer explorer;

	ExplorerDismissListener(FileExplorer explorer) {
		this.explorer = explorer;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		explorer.removeDialog(FileExplorer.DIALOG_RENAME_ID);
	}

}
