/*
 * Stand-in for the GetJar earning SDK: it signs a user in, holds no licences and earns nothing;
 * only a test's own call can hand it a licence or a purchase.
 */
package com.getjar.sdk;

public class License
{
	public enum LicenseScope { USER, PLATFORM }

	private final String mItemId;
	private final LicenseScope mScope;

	public License(String itemId, LicenseScope scope)
	{
		mItemId = itemId;
		mScope = scope;
	}

	public String getItemId()
	{
		return mItemId;
	}

	@Override
	public String toString()
	{
		return "License " + mItemId + " (" + mScope + ")";
	}
}
