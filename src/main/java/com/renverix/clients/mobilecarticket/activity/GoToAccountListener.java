/*
 * Recharge-button handler for OrderCarHandler's low-balance alert. It walks two parents up from
 * the order activity to MainTabActivity and checks the Account radio button, switching to that
 * tab.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.content.DialogInterface;

import com.renverix.clients.mobilecarticket.R;

final class GoToAccountListener
  implements DialogInterface.OnClickListener
{
  final OrderCarHandler handler;

  GoToAccountListener(OrderCarHandler handler)
  {
    this.handler = handler;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    ((MainTabActivity)this.handler.orderActivity.getParent().getParent()).radioGroup.check(R.id.btn_Account);
  }
}
