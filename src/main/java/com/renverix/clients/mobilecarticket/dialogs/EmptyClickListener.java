/*
 * Dialog button listener whose onClick ignores the click, leaving the dialog's default handling.
 */
package com.renverix.clients.mobilecarticket.dialogs;

import android.content.DialogInterface;

final class EmptyClickListener implements DialogInterface.OnClickListener {
    public final void onClick(DialogInterface dialog, int which) {
    }
}
