/*
 * Button that reads two texture names from custom layout attributes and shows the default one as
 * its background. When both names are set, it swaps to the touch texture while pressed. The names
 * stay in public fields, so dialogs that install their own touch listener can reuse them.
 */
package com.ixviro.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.ixviro.core.Constants;

public class CFButton extends Button
{
	/**
	 * Drawable names, resolved through getIdentifier at each use; null when the attribute is
	 * absent or the button was made in code.
	 */
	public String mDefaultTextureName = null;
	public String mOnTouchTextureName = null;
	
	private Context mContext;
	
	/**
	 * Code-only constructor: with no attributes there are no textures and no touch listener.
	 */
	public CFButton(Context context)
	{
		super(context);
		
		mContext = context;		
	}
	
	public CFButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		mContext = context;
		preSetButton(attrs);
	}

	public CFButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		mContext = context;
		preSetButton(attrs);
	}
	
	private void preSetButton(AttributeSet attrs)
	{
		// get default button_image (texture) name from xml_layout
		mDefaultTextureName = attrs.getAttributeValue("http://schemas.android.com/apk/res/com.welberex.btrfull", "default_texture");
		
		// get onTouch button_image (texture) name from xml_layout
		mOnTouchTextureName = attrs.getAttributeValue("http://schemas.android.com/apk/res/com.welberex.btrfull", "onTouch_texture");
		
		if(mDefaultTextureName != null)
		{
			// get texture_id and set
			setBackgroundResource(mContext.getResources().getIdentifier(mDefaultTextureName, "drawable", Constants.PACKAGE_NAME));
					
			//if onTouch texture exist
			if(mOnTouchTextureName != null)
			{
				final CFButton button = this;
				
				setOnTouchListener(new OnTouchListener()
				{
					@Override
					public boolean onTouch(View v, MotionEvent event)
					{
						if(event.getAction() == android.view.MotionEvent.ACTION_DOWN)
						{
							button.setBackgroundResource(mContext.getResources().getIdentifier(mOnTouchTextureName, "drawable", Constants.PACKAGE_NAME));
						}
						else if(event.getAction() == android.view.MotionEvent.ACTION_UP || event.getAction() == android.view.MotionEvent.ACTION_CANCEL)
						{
							button.setBackgroundResource(mContext.getResources().getIdentifier(mDefaultTextureName, "drawable", Constants.PACKAGE_NAME));
						}
						
						// Returning false lets Button's own touch handling run, so clicks still
						// fire.
						return false;
					}
				});
			}
		}
	}
}
