/*
 * Checked-state handler that passes the toggle straight to AppsFlyerLib, so checking the box
 * disables device tracking and unchecking it turns tracking back on.
 */
package com.appsflyer;

import android.widget.CompoundButton;

class DeviceTrackingListener implements CompoundButton.OnCheckedChangeListener
{
  final AppsFlyerTestActivity activity;
  
  DeviceTrackingListener(AppsFlyerTestActivity activity)
  {
	  this.activity = activity;
  }
  
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
	  AppsFlyerLib.setDeviceTrackingDisabled(isChecked);
  }
}
