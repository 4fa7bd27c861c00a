package com.ixviro.promos;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.arellomobile.android.push.PushManager;
import com.arellomobile.android.push.exception.PushWooshException;
import com.arellomobile.android.push.tags.SendPushTagsCallBack;
import com.ixviro.core.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * TagsHelper class can be used for sending tags to Pushwoosh push notifications server in background
 * <p/>
 * Use canSendTags() to know whenever it is possible to send tags (only one background thread for sending tag is allowed at a time)
 * getSendTagsStatus() can be used for status information/status update (case when it is update is possible)
 */
public class SendTagsHelper implements SendPushTagsCallBack {
    private final Object mSyncObject = new Object();

    private AsyncTask<Void, Void, Void> mTask;
    private int mSendTagsStatus;
    private Resources resources;

    /**
     * return true whenever if sending tags is possible or false if there is already sending task in background thread
     */
    public boolean canSendTags() {
        synchronized (mSyncObject) {
            return mTask == null;
        }
    }

    public void submitTags( final Context context, String apkName ) {
        synchronized(mSyncObject) {
            // Only one send may run at a time, and a call made while a send is pending returns
            // without doing anything. Re-entering mSyncObject through canSendTags is allowed
            // because Java monitors are reentrant.
            if( !canSendTags() )
                return;
            
            // The resources are kept so the callbacks can look up status ids later.
            resources = context.getResources();
            // The status is a string resource id looked up by name. getIdentifier returns 0 when
            // no such resource exists.
            mSendTagsStatus = resources.getIdentifier("status_started" , "string" , Constants.PACKAGE_NAME);
            final Map<String, Object> tags = generateTags( apkName );
            mTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // Tags are sent off the main thread, and the outcome arrives through this
                    // helper's callbacks.
                    PushManager.sendTags(context, tags, SendTagsHelper.this);
                    return null;
                }
            };

            mTask.execute();
        }
    }

    /**
     * return current status information
     */
    public int getSendTagsStatus() {
        synchronized(mSyncObject) {
            return mSendTagsStatus;
        }
    }

    //SendPushTagsCallBack

    public void taskStarted() {
        synchronized(mSyncObject) {
            mSendTagsStatus = resources.getIdentifier("status_started" , "string" , Constants.PACKAGE_NAME);
        }

    }

    public void onSentTagsSuccess(Map<String, String> skippedTags) {
        synchronized(mSyncObject) {
            mSendTagsStatus = resources.getIdentifier("status_success" , "string" , Constants.PACKAGE_NAME);
            // Clearing mTask is what lets submitTags run again. Only the success and error
            // callbacks clear it.
            mTask = null;
        }
    }

    public void onSentTagsError(final PushWooshException e) {
        synchronized(mSyncObject) {
            mSendTagsStatus = resources.getIdentifier("status_error" , "string" , Constants.PACKAGE_NAME);

            if (e != null) {
                e.printStackTrace();
            }

            mTask = null;
        }
    }

    private Map<String, Object> generateTags( String apkName ) {
        Map<String, Object> tags = new HashMap<String, Object>();
        // This is whole seconds since the epoch, truncated to an int. For example, 5999 ms gives
        // 5.
        tags.put( "TAG_" + apkName + "_LAUNCHED", (int)(System.currentTimeMillis() / 1000L) );
        return tags;
    }

}
