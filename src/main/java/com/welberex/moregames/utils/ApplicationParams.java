package com.welberex.moregames.utils;

/** Where the maker's social network groups are. */
public class ApplicationParams {
	private static final String FACEBOOK_GROUP = "https://www.facebook.com/welberex";

	public static String getFacebookGroup() {
		return FACEBOOK_GROUP;
	}

	/** The Facebook app's link to the group page. */
	public static String getFacebookApp() {
		return "fb://facewebmodal/f?href=" + FACEBOOK_GROUP;
	}

	public static String getTwitterGroup() {
		return "https://twitter.com/welberex";
	}
}
