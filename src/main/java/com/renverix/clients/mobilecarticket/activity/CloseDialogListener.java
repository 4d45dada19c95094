package com.renverix.clients.mobilecarticket.activity;

import android.content.DialogInterface;

/**
 * Only closes the dialog; tabGroup is kept but not used.
 */
final class CloseDialogListener
  implements DialogInterface.OnClickListener
{
  final HomeTabGroup tabGroup;

  CloseDialogListener(HomeTabGroup paramHomeTabGroup)
  {
    this.tabGroup = paramHomeTabGroup;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
  }
}
