/*
 * Click handler that empties the given action log text view, discarding every line appended to it
 * so far.
 */
package com.appsflyer;

import android.view.View;
import android.widget.TextView;

class ClearLogClickListener implements View.OnClickListener
{
  final TextView actionLog;
  final AppsFlyerTestActivity activity;
  
  ClearLogClickListener(AppsFlyerTestActivity activity, TextView actionLog)
  {
	  this.activity = activity;
    this.actionLog = actionLog;
  }
  
  public void onClick(View v)
  {
    this.actionLog.setText("");
  }
}
