package com.welberex.core.share;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/** A service the game can be shared through: its name, image and the intent that shares. */
public class SocialNetwork {
	private final String mServiceName;
	private final Drawable mImg;
	private final Intent mService;

	public SocialNetwork(String serviceName, Drawable img, Intent service) {
		mServiceName = serviceName;
		mImg = img;
		mService = service;
	}

	public String getServiceName() {
		return mServiceName;
	}

	public Drawable getImg() {
		return mImg;
	}

	public Intent getService() {
		return mService;
	}
}
