/*
 * Button handler that switches fast pay off. It clears isAuth in shared preferences and resets the
 * static HomeTabGroup.fastPayEnabled, then shows a toast and closes the dialog. The stored
 * AuthCode value itself is left in place.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.content.DialogInterface;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.dialogs.PhoneNumberStore;

final class QuickBuyOffListener
  implements DialogInterface.OnClickListener
{
  final HomeTabGroup tabGroup;

  QuickBuyOffListener(HomeTabGroup tabGroup)
  {
    this.tabGroup = tabGroup;
  }

  public final void onClick(DialogInterface dialogInterface, int which)
  {
    PhoneNumberStore.getSharedPreferences().edit().putBoolean("isAuth", false).commit();
    HomeTabGroup.fastPayEnabled = false;
    this.tabGroup.toaster.showLongResource(R.string.toast_quickbuy_off);
    dialogInterface.dismiss();
  }
}
