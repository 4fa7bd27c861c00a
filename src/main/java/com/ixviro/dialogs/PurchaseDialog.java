/*
 * Full-screen translucent purchase dialog with three buttons. The buy button asks the in-app
 * billing service held in CFPromos.mInAppService for a buy intent and launches it through the
 * owning activity. The earn button hands off to CFDialog.getJarDialog, and the close button
 * dismisses the dialog. The constructor inflates the layout and finds each button by resource name
 * under Constants.PACKAGE_NAME, so the layout must contain button_purchase, button_earn and
 * button_close, or the listener calls fail. The context must be an Activity, because the buy flow
 * casts it to start the intent sender.
 */
package com.ixviro.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.ixviro.core.Constants;
import com.ixviro.misc.CFButton;
import com.ixviro.misc.CFDialog;
import com.ixviro.misc.CFPromos;

public class PurchaseDialog extends Dialog
{
	private Context mContext;
	private Dialog mDialog;
	private String mItemID;
	
	private SoundPool mSoundPool;
		
	private CFButton mButton1, mButton2, mButton3;
		
	public PurchaseDialog(Context context, String itemID)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		
		// The native main-menu hook runs once per dialog constructed, before any view is built.
		CFDialog.nativeGoToMainMenu();
		
		mContext = context;
		mItemID = itemID;
		
		mDialog = this;
		
		this.setContentView(mContext.getResources().getIdentifier("dialog_purchase", "layout", Constants.PACKAGE_NAME));
				
		//Button 1		
		mButton1 = (CFButton)this.findViewById(mContext.getResources().getIdentifier("button_purchase", "id" ,Constants.PACKAGE_NAME));
		
		//on click logic
		mButton1.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((Activity)mContext).runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{	
						Bundle buyIntentBundle = new Bundle();
						
						try
						{
							// Uses billing API version 3 with product type "inapp" and an empty
							// developer payload, and reads the SKU from the google_inapp_item_id
							// string resource. A null mInAppService throws NullPointerException
							// here; the final catch swallows it and the dialog stays open.
							buyIntentBundle = CFPromos.mInAppService.getBuyIntent(3, mContext.getPackageName(), mContext.getString(mContext.getResources().getIdentifier("google_inapp_item_id", "string", Constants.PACKAGE_NAME)),
								"inapp", "");
							
							int responseCode = buyIntentBundle.getInt("RESPONSE_CODE");
							// A nonzero RESPONSE_CODE means the service refused the request; a
							// bundle without that key also reads as 0, because Bundle.getInt
							// defaults to 0.
							if (responseCode != 0)
							{
								Log.e("LOG_TAG", "ERROR:\n" + "buyIntentBundle.RESPONSE_CODE == " + String.valueOf(responseCode));
								// getIdentifier returns an int, so this call picks Toast's
								// string-resource overload and shows the text_not_connected
								// string.
								Toast.makeText(mContext, mContext.getResources().getIdentifier("text_not_connected", "string", Constants.PACKAGE_NAME),
										Toast.LENGTH_LONG).show();
							}
							else
							{
								// If BUY_INTENT is absent this is null, and the next line throws
								// into the generic catch. The purchase result comes back to the
								// activity's onActivityResult with the request code given on the
								// next line.
								PendingIntent pendingBuyIntent = buyIntentBundle.getParcelable("BUY_INTENT");								
								((Activity)mContext).startIntentSenderForResult(pendingBuyIntent.getIntentSender(), 80862618, new Intent(), 0, 0, 0);
								
								// The dialog is dismissed only after the purchase screen has
								// launched, so on any error it stays up for another try.
								mDialog.dismiss();
							}
						}
						catch (RemoteException e)
						{
							e.printStackTrace();
						}
						catch (IntentSender.SendIntentException e)
						{
							e.printStackTrace();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				});
				
				// The listener is swapped right after the task is posted, not after the billing
				// task finishes. A second tap on the buy button therefore only dismisses, and one
				// dialog never opens two purchase flows.
				mButton1.setOnClickListener(new android.view.View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						mDialog.dismiss();
					}
				});
			}
		});
		
		//on touch logic
		mButton1.setOnTouchListener(new android.view.View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// This listener replaces the one CFButton installed from its layout attributes. It
				// swaps to the pressed texture on down and back to the default only on up.
				// Returning false lets the event reach the button's normal handling, so clicks
				// still fire.
				if(event.getAction() == android.view.MotionEvent.ACTION_DOWN)
				{
					mButton1.setBackgroundResource(mContext.getResources().getIdentifier(mButton1.mOnTouchTextureName, "drawable", Constants.PACKAGE_NAME));
				}
				else if(event.getAction() == android.view.MotionEvent.ACTION_UP)
				{
					mButton1.setBackgroundResource(mContext.getResources().getIdentifier(mButton1.mDefaultTextureName, "drawable", Constants.PACKAGE_NAME));
				}
				
				return false;
			}
		});
		
		//Button 2
		mButton2 = (CFButton)this.findViewById(mContext.getResources().getIdentifier("button_earn", "id" ,Constants.PACKAGE_NAME));
		//on click logic
		mButton2.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CFDialog.getJarDialog(mContext);
			}
		});
		
		//on touch logic
		mButton2.setOnTouchListener(new android.view.View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Same pressed/default texture swap as the buy button, read from this button's own
				// texture names.
				if(event.getAction() == android.view.MotionEvent.ACTION_DOWN)
				{
					mButton2.setBackgroundResource(mContext.getResources().getIdentifier(mButton2.mOnTouchTextureName, "drawable", Constants.PACKAGE_NAME));
				}
				else if(event.getAction() == android.view.MotionEvent.ACTION_UP)
				{
					mButton2.setBackgroundResource(mContext.getResources().getIdentifier(mButton2.mDefaultTextureName, "drawable", Constants.PACKAGE_NAME));
				}
				
				return false;
			}
		});
		
		//Button 3
		mButton3 = (CFButton)this.findViewById(mContext.getResources().getIdentifier("button_close", "id" ,Constants.PACKAGE_NAME));
		//on click logic
		mButton3.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mDialog.dismiss();
			}
		});
	}
	
	@Override
	public void dismiss()
	{
		// Releases the sound pool, when one is held, before the normal dismiss.
		if(mSoundPool != null) mSoundPool.release();
		
		super.dismiss();
	}	
}
