package com.renverix.clients.mobilecarticket.activity;

import android.content.DialogInterface;

import com.renverix.clients.mobilecarticket.R;

/**
 * The "充值" button switches the main tabs to the account tab. MainTabActivity must sit two parents
 * above OrderCarActivity.
 */
final class GoToAccountListener
  implements DialogInterface.OnClickListener
{
  final OrderCarHandler handler;

  GoToAccountListener(OrderCarHandler paramOrderCarHandler)
  {
    this.handler = paramOrderCarHandler;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    ((MainTabActivity)this.handler.orderActivity.getParent().getParent()).radioGroup.check(R.id.btn_Account);
  }
}
