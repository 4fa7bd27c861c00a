/*
 * Full-screen translucent prompt asking the player to rate the app, built from the dialog_rate
 * layout with a caption whose text size follows the screen diagonal. "Rate now" opens the URL
 * passed in and marks the game as rated through a native script variable, while "later" only
 * closes the dialog. The back key cannot close it.
 */
package com.ixviro.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ixviro.core.Constants;
import com.ixviro.misc.CFButton;
import com.ixviro.misc.CFDialog;
import com.ixviro.misc.CFPromos;
import com.flurry.android.FlurryAgent;

public class RateAppDialog extends Dialog
{
	private Context mContext;
	
	private String mRateURL;
	private Dialog mDialog;
	
	private TextView mCaption;
	private CFButton mButton1;
	private CFButton mButton2;
	
	public RateAppDialog(Context context, String rateURL)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		
		mContext = context;
		mDialog = this;
		
		this.setContentView(mContext.getResources().getIdentifier("dialog_rate", "layout", Constants.PACKAGE_NAME));
		mRateURL = rateURL;
		
		//caption
		mCaption = (TextView)findViewById(mContext.getResources().getIdentifier("text_rate_confirmation", "id" ,Constants.PACKAGE_NAME));
		CFDialog.textSizeAdaptation(mContext, mCaption);
		
		//Button 1
		mButton1 = (CFButton)this.findViewById(mContext.getResources().getIdentifier("button_rate_now", "id" ,Constants.PACKAGE_NAME));
		//on click logic
		mButton1.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				FlurryAgent.logEvent(mContext.getString(mContext.getResources().getIdentifier("flurry_event_rate_now", "string", Constants.PACKAGE_NAME)));

				Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mRateURL));
				
				// Checking for a handling activity first avoids an ActivityNotFoundException on
				// devices that have no app able to open this URL.
				if(rateAppIntent.resolveActivity(mContext.getPackageManager()) != null)
				{
					// The rated flag is set only when an activity can take the intent, and it is
					// set before that activity starts.
					mDialog.dismiss();
					CFPromos.nativeSetVariable(Constants.LUA_VAR_PREFIX + "isGameRated", "true");
					mContext.startActivity(rateAppIntent);
				}
				else			
				{
					// With no handler the button is disabled and the caption shows the error,
					// which leaves "later" as the only way out.
					mButton1.setEnabled(false);
					
					if(mCaption != null) mCaption.setText("ERROR: May be you try to use this app on Kindle, but its only for GooglePlay market!");
				}
			}
		});
		
		//Button 2
		mButton2 = (CFButton)this.findViewById(mContext.getResources().getIdentifier("button_rate_later", "id" ,Constants.PACKAGE_NAME));
		// A fixed 22 in scaled pixels, unlike the caption, which scales with the screen.
		mButton2.setTextSize(22.0f);
		//on click logic
		mButton2.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mDialog.dismiss();
				
				FlurryAgent.logEvent(mContext.getString(mContext.getResources().getIdentifier("flurry_event_rate_later", "string", Constants.PACKAGE_NAME)));
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int iKeyCode, KeyEvent event)
	{
		// Back presses are consumed; any other key returns false without reaching Dialog's own key
		// handling.
		if(iKeyCode == KeyEvent.KEYCODE_BACK) return true;
		
		return false;
	}
}
