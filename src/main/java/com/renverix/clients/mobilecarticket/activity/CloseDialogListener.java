/*
 * Dialog button handler that only closes the clicked dialog; onClick never reads the HomeTabGroup
 * it stores.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.content.DialogInterface;

final class CloseDialogListener
  implements DialogInterface.OnClickListener
{
  final HomeTabGroup tabGroup;

  CloseDialogListener(HomeTabGroup tabGroup)
  {
    this.tabGroup = tabGroup;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
