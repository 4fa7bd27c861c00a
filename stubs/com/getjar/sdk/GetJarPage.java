/*
 * Stand-in for the GetJar earning SDK: it signs a user in, holds no licences and earns nothing;
 * only a test's own call can hand it a licence or a purchase.
 */
package com.getjar.sdk;

import android.os.Bundle;
import android.util.Log;

import com.getjar.sdk.response.CloseResponse;

public class GetJarPage
{
	private final GetJarContext mContext;
	private String mProduct;

	public GetJarPage(GetJarContext context)
	{
		mContext = context;
	}

	public void setConsumableProduct(String id, String name, String description, long price)
	{
		mProduct = "consumable " + id + " '" + name + "' for " + price;
	}

	public void setConsumableProduct(String id, String name, String description, long price, int drawable)
	{
		setConsumableProduct(id, name, description, price);
		mProduct += " icon " + drawable;
	}

	public void setLicensableProduct(String id, String name, String description, long price, License.LicenseScope scope)
	{
		mProduct = "licensable " + scope + " " + id + " '" + name + "' for " + price;
	}

	public void setLicensableProduct(String id, String name, String description, long price, int drawable, License.LicenseScope scope)
	{
		setLicensableProduct(id, name, description, price, scope);
		mProduct += " icon " + drawable;
	}

	/** Nothing is earned here: the page closes at once. */
	public void showPage()
	{
		Log.i("GetJarPage", "showPage " + mProduct);
		Bundle data = new Bundle();
		data.putSerializable("response", new CloseResponse());
		mContext.mReceiver.send(0, data);
	}
}
