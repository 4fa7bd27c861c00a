/*
 * Shows a full-screen translucent dialog offering four earnable products and a close button, all
 * looked up by resource name under Constants.PACKAGE_NAME. Each product button reads its price,
 * license scope, id, name, description and icon name from string resources and hands them to
 * showGetJarOfferwall. That method checks shared CFPromos state (user acceptance and locks left),
 * registers the product on the shared reward page as licensable or consumable, opens the page and
 * dismisses this dialog. If either check fails, it shows a toast instead.
 */
package com.ixviro.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixviro.core.Constants;
import com.ixviro.misc.CFButton;
import com.ixviro.misc.CFDialog;
import com.ixviro.misc.CFPromos;
import com.getjar.sdk.License;

public class CFGetJarDialog extends Dialog
{
	private Context lContext;
	/**
	 * Alias of this dialog, so the anonymous listeners, where this means the listener, can still
	 * dismiss it.
	 */
	private final Dialog lDialog;
	private TextView lCaption;
	private CFButton lButton1, lButton2, lButton3, lButton4, lButton5;
	
	public CFGetJarDialog(Context context) 
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		
		this.lContext = context;
		this.lDialog = this;
		
		// getIdentifier resolves names at run time and returns 0 for a missing name; the null
		// checks below let the layout leave out any of the views looked up after this.
		this.lDialog.setContentView(lContext.getResources().
				getIdentifier("dialog_get_jar", "layout", Constants.PACKAGE_NAME));
		
		this.lCaption = (TextView) lDialog.findViewById(lContext.getResources().
				getIdentifier("text_caption", "id", Constants.PACKAGE_NAME));
		if(lCaption != null)
		{
			CFDialog.textSizeAdaptation(lContext, lCaption);
			
			// When no locks remain, for example when getJarLocksLeft returns 0, the caption
			// switches to the fully earned text; otherwise the layout's own caption stays.
			if(CFPromos.getJarLocksLeft(context) < 1)
			{
				// The int from getIdentifier goes to setText(int), which treats it as a string
				// resource id rather than as text.
				lCaption.setText(lContext.getResources().
						getIdentifier("getjar_totally_earned", "string", Constants.PACKAGE_NAME));
			}
		}
		
		lButton1  = (CFButton) lDialog.findViewById(lContext.getResources().
				getIdentifier("button_earn_p1", "id", Constants.PACKAGE_NAME));
		if(lButton1 != null)
		{		
			lButton1.setOnClickListener(new View.OnClickListener() 
			{				
				// Starts at 0 and keeps its last value across clicks, so an empty price string
				// means the product is offered for 0 coins.
				private long price = 0;
				
				@Override
				public void onClick(View v) 
				{	
					// A non-empty price such as "150" becomes 150 via Long.valueOf; a non-numeric
					// string throws NumberFormatException out of onClick, and nothing is shown.
					if(lContext.getString(lContext.getResources().
							getIdentifier("getjar_product_1_price", "string", Constants.PACKAGE_NAME)).length() > 0)
						price = Long.valueOf(lContext.getString(lContext.getResources().
							getIdentifier("getjar_product_1_price", "string", Constants.PACKAGE_NAME)));
					
					// An empty license string makes showGetJarOfferwall register a consumable
					// product; a non-empty one must be the exact name of a License.LicenseScope
					// constant.
					String licenseScope = lContext.getString(lContext.getResources().
							getIdentifier("getjar_product_1_license", "string", Constants.PACKAGE_NAME));					
					// Arguments are productId, productName, description, coinPrice,
					// drawableResourceName and licenseScope, in that order; every string is read
					// again on each click.
					showGetJarOfferwall(lContext,					
					lContext.getString(lContext.getResources().
							getIdentifier("getjar_product_1_id", "string", Constants.PACKAGE_NAME)),					
					lContext.getString(lContext.getResources().
							getIdentifier("getjar_product_1_name", "string", Constants.PACKAGE_NAME)),					
					lContext.getString(lContext.getResources().
							getIdentifier("getjar_product_1_description", "string", Constants.PACKAGE_NAME)),					
					price,
					lContext.getString(lContext.getResources().
							getIdentifier("getjar_product_1_icon", "string", Constants.PACKAGE_NAME)),
					licenseScope);
				}
			});
		}
		
		lButton2  = (CFButton) lDialog.findViewById(lContext.getResources().
				getIdentifier("button_earn_p2", "id", Constants.PACKAGE_NAME));
		if(lButton2 != null)
		{		
			// Same flow as the first button, reading the getjar_product_2_* strings instead.
			lButton2.setOnClickListener(new View.OnClickListener() 
			{				
				private long price = 0;
				
				@Override
				public void onClick(View v) 
				{					
					if(lContext.getString(lContext.getResources().
							getIdentifier("getjar_product_2_price", "string", Constants.PACKAGE_NAME)).length() > 0)
						price = Long.valueOf(lContext.getString(lContext.getResources().
							getIdentifier("getjar_product_2_price", "string", Constants.PACKAGE_NAME)));
					
					String licenseScope = lContext.getString(lContext.getResources().
							getIdentifier("getjar_product_2_license", "string", Constants.PACKAGE_NAME));					
					
					showGetJarOfferwall(lContext,					
					lContext.getString(lContext.getResources().
							getIdentifier("getjar_product_2_id", "string", Constants.PACKAGE_NAME)),					
					lContext.getString(lContext.getResources().
							getIdentifier("getjar_product_2_name", "string", Constants.PACKAGE_NAME)),					
					lContext.getString(lContext.getResources().
							getIdentifier("getjar_product_2_description", "string", Constants.PACKAGE_NAME)),					
					price,
					lContext.getString(lContext.getResources().
							getIdentifier("getjar_product_2_icon", "string", Constants.PACKAGE_NAME)),
					licenseScope);
					
				}
			});
		}
		
		lButton3  = (CFButton) lDialog.findViewById(lContext.getResources().
				getIdentifier("button_earn_p3", "id", Constants.PACKAGE_NAME));
		if(lButton3 != null)
		{		
			// Same flow as the first button, reading the getjar_product_3_* strings.
			lButton3.setOnClickListener(new View.OnClickListener() 
			{				
				private long price = 0;
				
				@Override
				public void onClick(View v) 
				{				
					if(lContext.getString(lContext.getResources().
							getIdentifier("getjar_product_3_price", "string", Constants.PACKAGE_NAME)).length() > 0)
						price = Long.valueOf(lContext.getString(lContext.getResources().
							getIdentifier("getjar_product_3_price", "string", Constants.PACKAGE_NAME)));
					
					String licenseScope = lContext.getString(lContext.getResources().
							getIdentifier("getjar_product_3_license", "string", Constants.PACKAGE_NAME));
					
					showGetJarOfferwall(lContext,					
					lContext.getString(lContext.getResources().
							getIdentifier("getjar_product_3_id", "string", Constants.PACKAGE_NAME)),					
					lContext.getString(lContext.getResources().
							getIdentifier("getjar_product_3_name", "string", Constants.PACKAGE_NAME)),					
					lContext.getString(lContext.getResources().
							getIdentifier("getjar_product_3_description", "string", Constants.PACKAGE_NAME)),					
					price,
					lContext.getString(lContext.getResources().
							getIdentifier("getjar_product_3_icon", "string", Constants.PACKAGE_NAME)),
					licenseScope);
				}
			});
		}
		
		lButton4  = (CFButton) lDialog.findViewById(lContext.getResources().
				getIdentifier("button_earn_p4", "id", Constants.PACKAGE_NAME));
		if(lButton4 != null)
		{		
			// Same flow as the first button, reading the getjar_product_4_* strings.
			lButton4.setOnClickListener(new View.OnClickListener() 
			{				
				private long price = 0;
				
				@Override
				public void onClick(View v) 
				{		
					if(lContext.getString(lContext.getResources().
							getIdentifier("getjar_product_4_price", "string", Constants.PACKAGE_NAME)).length() > 0)
						price = Long.valueOf(lContext.getString(lContext.getResources().
							getIdentifier("getjar_product_4_price", "string", Constants.PACKAGE_NAME)));
					
					String licenseScope = lContext.getString(lContext.getResources().
							getIdentifier("getjar_product_4_license", "string", Constants.PACKAGE_NAME));
					
					showGetJarOfferwall(lContext,					
					lContext.getString(lContext.getResources().
							getIdentifier("getjar_product_4_id", "string", Constants.PACKAGE_NAME)),					
					lContext.getString(lContext.getResources().
							getIdentifier("getjar_product_4_name", "string", Constants.PACKAGE_NAME)),					
					lContext.getString(lContext.getResources().
							getIdentifier("getjar_product_4_description", "string", Constants.PACKAGE_NAME)),					
					price,
					lContext.getString(lContext.getResources().
							getIdentifier("getjar_product_4_icon", "string", Constants.PACKAGE_NAME)),
					licenseScope);
				}
			});
		}		
		
		lButton5 = (CFButton) lDialog.findViewById(lContext.getResources().
				getIdentifier("button_close", "id", Constants.PACKAGE_NAME));
		if(lButton5 != null)
		{
			// The close button only dismisses, leaving the reward page and CFPromos state
			// untouched.
			lButton5.setOnClickListener(new View.OnClickListener() 
			{				
				@Override
				public void onClick(View v) 
				{					
					lDialog.dismiss();		
				}
			});
		}
	}
	
	/**
	 * Registers one product on the shared reward page and opens it, or shows a not-connected
	 * toast. A non-empty licenseScope selects a licensable product and an empty one a consumable
	 * product, each with or without an icon, so four registration calls are possible.
	 */
	private void showGetJarOfferwall(Context context, String productId, String productName, String description, 
			long coinPrice, String drawableResourceName, String licenseScope)
	{
		// Both gates must pass: with 0 locks left the toast appears even after the user has
		// accepted.
		if((CFPromos.mGetJarUserAccepted == true) && (CFPromos.getJarLocksLeft(context) > 0))
		{
			if(licenseScope.length() > 0)
			{
				// valueOf throws IllegalArgumentException for any string that is not an exact
				// constant name, before the reward page is touched.
				License.LicenseScope scope = License.LicenseScope.valueOf(licenseScope); 
				
				// A non-empty icon name is resolved to a drawable id; a name that does not resolve
				// yields 0 from getIdentifier.
				if(drawableResourceName.length() > 0)
				{
					CFPromos.getGetJarRewardPage().setLicensableProduct(
							productId, 
							productName, 
							description, 
							coinPrice, 
							context.getResources().getIdentifier(drawableResourceName, "drawable", Constants.PACKAGE_NAME), 
							scope);
				}
				else				
				{
					CFPromos.getGetJarRewardPage().setLicensableProduct(productId, productName, description, coinPrice, scope);
				}
			}
			else
			{		
				if(drawableResourceName.length() > 0)
				{
					CFPromos.getGetJarRewardPage().setConsumableProduct(
							productId, 
							productName, 
							description, 
							coinPrice, 
							context.getResources().getIdentifier(drawableResourceName, "drawable", Constants.PACKAGE_NAME));
				}
				else
				{
					CFPromos.getGetJarRewardPage().setConsumableProduct(productId, productName, description, coinPrice);
				}
			}
				
			// The product is set before showPage so the page opens on it; this dialog is dismissed
			// only on this path, so after the toast it stays open.
			CFPromos.getGetJarRewardPage().showPage();		
			// coinPrice is a long, which %d formats directly, giving for example "... for 150 gold
			// coins!".
			Log.d("GetJar1", String.format("Request to earn %s - %s (%s) for %d gold coins!", productId, productName, description, coinPrice));
			lDialog.dismiss();
		}
		else
		{						
			// The message is passed as a resource id, so text_not_connected must exist as a string
			// resource.
			Toast.makeText(context, 
					context.getResources().getIdentifier("text_not_connected", "string", Constants.PACKAGE_NAME), 
					Toast.LENGTH_LONG).show();
		}
	}
}
