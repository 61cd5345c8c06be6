package me.cyvavan.vplayer;

import android.content.DialogInterface;

/**
 * A listener that just cancels current dialog
 */
final class CancelDialogListener implements DialogInterface.OnClickListener {
    CancelDialogListener() {
    };

    /**
     * cancel also fires the dialog's cancel listener.
     */
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
