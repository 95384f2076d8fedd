/*
 * Single-method callback through which an Android Dialog is passed back.
 */
package app.network;

import android.app.Dialog;

public interface DialogCallback {
    void onDialogCreated(Dialog dialog);
}
