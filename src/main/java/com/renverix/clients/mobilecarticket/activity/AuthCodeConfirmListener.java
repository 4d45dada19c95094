/*
 * Confirm-button handler for the HomeTabGroup auth-code dialog. It reads the code from the dialog
 * view and accepts only six characters: it stores the code, marks isAuth and turns fast pay on.
 * Any other input shows a toast.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.dialogs.PhoneNumberStore;

final class AuthCodeConfirmListener
  implements DialogInterface.OnClickListener
{
  final HomeTabGroup tabGroup;

  AuthCodeConfirmListener(HomeTabGroup tabGroup)
  {
    this.tabGroup = tabGroup;
  }

  public final void onClick(DialogInterface dialogInterface, int which)
  {
    this.tabGroup.authCodeInput = ((EditText)this.tabGroup.authView.findViewById(R.id.edit_AuthCode));
    String authCode = this.tabGroup.authCodeInput.getText().toString().trim();
    // After trimming, " 123456 " passes and is saved, while "12345" only shows the toast and
    // changes nothing.
    if ((authCode != null) && (!"".equals(authCode)) && (6 == authCode.length()))
    {
      // The code and the isAuth flag are written in one commit; QuickBuyOffListener clears the
      // flag again.
      PhoneNumberStore.getSharedPreferences().edit().putString("AuthCode", authCode).putBoolean("isAuth", true).commit();
      HomeTabGroup.fastPayEnabled = true;
    }
    else{
    	this.tabGroup.toaster.showLongResource(R.string.toast_code);
    }
    // Dismissed in both branches, so a rejected code also closes the dialog.
    dialogInterface.dismiss();
  }
}
