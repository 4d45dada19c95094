/*
 * Click handler for the More screen list. The row position picks one action: open the doings,
 * explain, about or feedback screen, share a resource text through a chooser, or start a version
 * check.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.nav.VersionCheckTask;

final class MoreItemClickListener
  implements AdapterView.OnItemClickListener
{
  final MoreActivity moreActivity;

  MoreItemClickListener(MoreActivity moreActivity)
  {
    this.moreActivity = moreActivity;
  }

  public final void onItemClick(AdapterView<?> adapterView, View view, int which, long id)
  {
	  // Positions follow the row order of the list; any position outside 0 to 5 does nothing.
	  switch (which){
	  case 0:
		  Intent intent_doings = new Intent(this.moreActivity,DoingsActivity.class);
		  this.moreActivity.startActivity(intent_doings);
		  break;
	  case 1:
		  Intent intent_explain = new Intent(this.moreActivity,ExplainActivity.class);
		  this.moreActivity.startActivity(intent_explain);
		  break;
	  case 2:
		  Intent intent_about = new Intent(this.moreActivity,AboutActivity.class);
		  this.moreActivity.startActivity(intent_about);
		  break;
	  case 3:
		  // Position 3 offers the plain text through the system chooser, so any app that accepts
		  // ACTION_SEND can take it.
		  Intent intent = new Intent(Intent.ACTION_SEND);
		  intent.setType("text/plain");
		  intent.putExtra(Intent.EXTRA_SUBJECT, "分享"); 
		  intent.putExtra(Intent.EXTRA_TEXT,
				  this.moreActivity.getString(R.string.extra_text));
		  // NEW_TASK lets the chooser start from this activity's context inside the tab group.
		  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		  this.moreActivity.startActivity(Intent.createChooser(intent, "分享"));  
		  break;
	  case 4:
		  Intent intent_feedback = new Intent(this.moreActivity,FeedbackActivity.class);
		  this.moreActivity.startActivity(intent_feedback);
		  break;
	  case 5:
			// DownService.idle stops a second check from starting while a download runs; otherwise
			// only a toast is shown.
			if(DownService.idle){  
				new VersionCheckTask().configure(this.moreActivity.getParent(), "2").execute(new Void[0]);
			}else{
				moreActivity.toaster.showLongText("正在下载最新版本,请稍后再试");
			}
			break;
	  }
  }
}
