/*
 * Shows a full-screen translucent exit confirmation. Yes saves the game state through a native
 * call, clears the native cache folder, dismisses the dialog and ends the process, while cancel
 * only dismisses. A click listener on the dialog layout works with onTouchEvent so that a touch
 * down outside that layout closes the dialog.
 */
package com.ixviro.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixviro.core.Constants;
import com.ixviro.misc.CFButton;
import com.ixviro.misc.CFDialog;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ExitDialog extends Dialog 
{	
	private Context mContext;
	private Dialog mDialog;
	private TextView mCaption;
	private CFButton mButton1, mButton2;
	
	private View mDialogLayout;
	private boolean mLayoutClicked;
	
	public ExitDialog(Context context) 
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		
		mDialog = this;
		mContext = context;
		
		this.setContentView(mContext.getResources().
				getIdentifier("dialog_exit", "layout", Constants.PACKAGE_NAME));
		
		mDialogLayout = findViewById(mContext.getResources().
				getIdentifier("layout_dialog_exit", "id", Constants.PACKAGE_NAME));
		// Starts false, and onTouchEvent clears it whenever a touch down finds it set, so that
		// touch is consumed without dismissing.
		mLayoutClicked = false;
		mDialogLayout.setOnClickListener(new View.OnClickListener() 
		{				
			@Override
			public void onClick(View v) 
			{
				// Taking the click keeps a touch inside the layout from reaching onTouchEvent,
				// so it does not dismiss.
			}
		});
		
		mCaption = (TextView) findViewById(mContext.getResources().
				getIdentifier("text_confirmation", "id", Constants.PACKAGE_NAME));
		if(mCaption != null)
		{
			CFDialog.textSizeAdaptation(mContext, mCaption);
		}
		
		// Both buttons are used without a null check, so the layout must contain
		// button_confirm_yes and button_confirm_cancel.
		mButton1 = (CFButton) findViewById(mContext.getResources().
				getIdentifier("button_confirm_yes", "id", Constants.PACKAGE_NAME));		
		mButton1.setOnClickListener(new View.OnClickListener() 
		{				
			@Override
			public void onClick(View v) 
			{
				// Saving and clearing come first because System.exit(0) ends the process at once,
				// and no code after it runs.
				CFDialog.nativeSaveGameState();
				Cocos2dxActivity.nativeClearCacheFolder();
				
				mDialog.dismiss();
				System.runFinalizersOnExit(true);
				System.exit(0);
			}
		});
		
		mButton2 = (CFButton) findViewById(mContext.getResources().
				getIdentifier("button_confirm_cancel", "id", Constants.PACKAGE_NAME));		
		mButton2.setOnClickListener(new View.OnClickListener() 
		{				
			@Override
			public void onClick(View v) 
			{			
				mDialog.dismiss();		
			}
		});
	}
	
	/**
	 * Returns true only when a touch down dismissed the dialog; all other actions return false.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// A touch outside the dialog layout dismisses the dialog
		boolean res = false;
		
		if(ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			if(mLayoutClicked) 
				mLayoutClicked = false;
			else
			{
				this.dismiss();
				res = true;
			}
		}		
		return res;		
	}
}
