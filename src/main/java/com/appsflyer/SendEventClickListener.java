/*
 * Click handler that sends one fixed tracking event, textEvent with value someValue, through
 * AppsFlyerLib, passing null as the second argument.
 */
package com.appsflyer;

import android.view.View;

class SendEventClickListener implements View.OnClickListener
{
  final AppsFlyerTestActivity activity;
  
  SendEventClickListener(AppsFlyerTestActivity activity)
  {
	  this.activity = activity;
  }
  
  public void onClick(View v)
  {
    AppsFlyerLib.sendTrackingWithEvent(activity, null, "textEvent", "someValue");
  }
}
