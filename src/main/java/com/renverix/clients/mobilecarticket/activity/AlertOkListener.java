/*
 * OK-button handler for the alert OrderCarHandler raises; clicking adds nothing beyond the
 * dialog's own dismissal.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.content.DialogInterface;

final class AlertOkListener
  implements DialogInterface.OnClickListener
{
  final OrderCarHandler handler;

  AlertOkListener(OrderCarHandler handler)
  {
    this.handler = handler;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
  }
}
