/*
 * Main-thread Handler that turns messages from OrderCarActivity's background work into UI
 * reactions. Each message first writes any auth code it carries into the ticket view's input. The
 * progress dialog then always closes. Next, msg.what (or arg1 equal to 9) picks one reaction: an
 * alert, a toast, a hint, or starting the next pay screen in the group activity. Every branch
 * returns, so a message triggers at most one reaction.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.Toast;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.dialogs.TicketDialogs;

final class OrderCarHandler extends Handler
  {
    final OrderCarActivity orderActivity;

    OrderCarHandler(OrderCarActivity orderActivity)
    {
      super();
      this.orderActivity = orderActivity;
    }

    public final void handleMessage(Message msg)
    {
      super.handleMessage(msg);
      String authCode = msg.getData().getString("authCode");
      // The auth code rides in the data bundle regardless of what, so it is written before any
      // branch runs.
      if (authCode != null)
      	{
          this.orderActivity.authCodeInput = ((EditText)this.orderActivity.ticketTypeLayoutView.findViewById(R.id.edit_AuthCode));
          this.orderActivity.authCodeInput.setText(authCode);
      	}
      // Closed before the branches, so the dialog goes away for every code, including ones that
      // match nothing.
      TicketDialogs.cancelDialog(this.orderActivity.progressDialog);
      // what 1 is a wrong number, 2 a low balance, 3 text in obj, 4 a network error, 8 a bad
      // number, and PAY_AUTO_REQUEST or PAY_SMS_REQUEST an Intent in obj.
      if (1 == msg.what)
      {
        new AlertDialog.Builder(this.orderActivity.getParent())
          .setMessage("抱歉！您输入的手机号码有误，我们无法为您查询余额！")
          .setPositiveButton("确定", new AlertOkListener(this)).show();
        return;
      }
      if (2 == msg.what)
      {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.orderActivity.getParent());
        // The arguments are balance, price and price minus balance: a balance of 3.5 and a price
        // of 10 show a shortfall of 6.5.
        builder.setMessage(String.format(this.orderActivity
          .getString(R.string.lastMoney3), new Object[] { Float.valueOf(this.orderActivity.lastMoney), Float.valueOf(this.orderActivity.ticketPrice), Float.valueOf(this.orderActivity.ticketPrice - this.orderActivity.lastMoney) }));
        // The recharge button switches to the account tab; cancel uses a listener that does
        // nothing.
        builder.setPositiveButton("充值", new GoToAccountListener(this));
        builder.setNegativeButton("取消", new EmptyDialogClickListener(this));
        builder.show();
        return;
      }
      if (3 == msg.what)
      {
        // The obj of a type 3 message must not be null, since its text is shown directly.
        this.orderActivity.messageToast.showLongText(msg.obj.toString());
        return;
      }
      if (4 == msg.what)
      {
        Toast.makeText(this.orderActivity, "网络异常，请稍后再试！", Toast.LENGTH_SHORT).show();
        return;
      }
      if (8 == msg.what)
      {
        Toast.makeText(this.orderActivity, "输入的手机号码不正确哈！请重新输入:)", Toast.LENGTH_LONG).show();
        return;
      }
      // This tests arg1, not what, and is reached only when what matched none of 1, 2, 3, 4 or 8.
      if (9 == msg.arg1)
      {
        this.orderActivity.authCodeInput = ((EditText)this.orderActivity.ticketTypeLayoutView.findViewById(R.id.edit_AuthCode));
        this.orderActivity.authCodeInput.setHint("获取验证码失败，请确认您的手机号！");
        return;
      }
      // For both pay codes, obj must be an Intent and the parent a BaseGroupActivity, which starts
      // it as a named child screen.
      if (OrderCarActivity.PAY_AUTO_REQUEST == msg.what)
      {
        ((BaseGroupActivity)this.orderActivity.getParent()).startChildActivity("AuthSurePayAcitivity", (Intent)msg.obj, R.anim.push_right_in, R.anim.push_left_out);
        return;
      }
      if (OrderCarActivity.PAY_SMS_REQUEST == msg.what)
      {
        ((BaseGroupActivity)this.orderActivity.getParent()).startChildActivity("SurePayAcitivity", (Intent)msg.obj, R.anim.push_right_in, R.anim.push_left_out);
        return;
      }
    }
  }
