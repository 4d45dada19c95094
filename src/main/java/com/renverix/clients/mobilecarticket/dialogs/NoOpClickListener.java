/*
 * Click listener that does nothing, for dialog buttons needing no action.
 */
package com.renverix.clients.mobilecarticket.dialogs;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {

    public final void onClick(DialogInterface dialog, int which) {

    }

}
