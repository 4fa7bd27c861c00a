/*
 * Polls a shared debug log queue once a second on the activity's handler and appends each pending
 * entry, stamped as HH:mm:ss SSS, to a text view of that activity. The context is held weakly, so
 * once the activity is gone run stops rescheduling itself.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

class Monitor
  implements Runnable
{
  /**
   * Weak so that the repeating runnable does not keep the activity alive between polls.
   */
  private WeakReference<Context> ctxReference = null;
  
  Monitor(Context context)
  {
    this.ctxReference = new WeakReference<Context>(context);
  }
  
  public void run()
  {
    SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss SSS");
    Context ctx = this.ctxReference.get();
    // With no context left, run returns without reposting, which ends the polling loop.
    if (ctx != null)
    {
      try
      {
        TextView logMsgList = (TextView)((AppsFlyerTestActivity)ctx).findViewById(2131034117);
        if (logMsgList != null)
        {
          // Drains the queue until pop returns null, so every entry queued during the last second
          // appears in one pass.
          for (;;)
          {
            DebugLogQueue.Item item = DebugLogQueue.getInstance().pop();
            if (item == null) {
              break;
            }
            logMsgList.append("\n" + df.format(new Date(item.getTimestamp())));
            logMsgList.append(":  " + item.getMsg());
          }
        }
        // Poll the debug log queue again in one second
        AppsFlyerTestActivity.getHandler((AppsFlyerTestActivity)ctx).postDelayed(this, 1000L);
      }
      catch (Exception e)
      {
        // An exception, such as a context that is not an AppsFlyerTestActivity, is logged, and
        // because the repost is skipped, polling stops.
        Log.e("AppsFlyerTestActivity", e.getMessage(), e);
      }
    }
  }
}
