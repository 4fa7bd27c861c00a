/*
 * Builds a test screen in code: a tracking checkbox, a send button, a clear button and a log view.
 * It then starts a Monitor loop on the activity's handler, which empties the shared debug queue
 * into the log every second.
 */
package com.appsflyer;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Test screen for the attribution SDK: shows its debug log and sends a test event.
 */
public class AppsFlyerTestActivity extends Activity
{
  /**
   * Monitor reposts itself on this handler, which it reaches through getHandler.
   */
  private final Handler handler = new Handler();

  static Handler getHandler(AppsFlyerTestActivity activity)
  {
    return activity.handler;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    LinearLayout layout = new LinearLayout(this);
    layout.setOrientation(LinearLayout.VERTICAL);

    CheckBox tracking = new CheckBox(this);
    tracking.setText("Disable device tracking");
    tracking.setOnCheckedChangeListener(new DeviceTrackingListener(this));
    layout.addView(tracking);

    Button send = new Button(this);
    send.setText("Send event");
    send.setOnClickListener(new SendEventClickListener(this));
    layout.addView(send);

    TextView log = new TextView(this);
    // Monitor finds the log by this same id, so the two must stay equal.
    log.setId(2131034117);
    Button clear = new Button(this);
    clear.setText("Clear");
    clear.setOnClickListener(new ClearLogClickListener(this, log));
    // Clear is added before the log, so the children run checkbox 0, send 1, clear 2, log 3; the
    // tests pick views by these indexes.
    layout.addView(clear);
    layout.addView(log);

    setContentView(layout);
    this.handler.post(new Monitor(this));
  }
}
