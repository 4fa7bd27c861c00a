package com.ixviro.core;

/**
 * Defines application constants
 */
public class Constants 
{   
	/**
	 * Every getIdentifier lookup in the dialogs uses this package name; a mismatch makes those
	 * lookups return 0.
	 */
	public static final String PACKAGE_NAME = "com.welberex.btrfull";
	
	/**
	 * Types of resources location
	 */
	public enum ResourceTypes
	{			
		INTERNAL_APK,		//Resources are placed into application APK
		EXTERNAL_PACKAGE,	//Package with resources placed on external storage
		EXTERNAL_FOLDER,	//Folder with resources placed on external storage
	};
	
	public static final String CRP_FILE_NAME = "resources.crp";
	
	//Deployment device providers
	public static enum  DeviceProvider
	{
		AMAZON,
		GOOGLE
	};

	//Prefix of accessible Lua data values
	public static final String LUA_VAR_PREFIX = "application.constants.";
	
	//Required space (bytes) for local external cache
	public static final long SPACE_NEED_FOR_CACHE = 0;
		
	public static final int SPLASH_SCREENS_COUNT = 2;	
	public static final int EACH_SPLASH_TIME = 4000;
	
	//Enable effects and sounds for downloader
	public static final boolean DOWNLOADER_ANIMATION_EFFECTS = true;
	public static final boolean DOWNLOADER_ANIMATION_ONCE = true;
	public static final boolean DOWNLOADER_SOUND_EFFECTS = false;
	
	//Sound effects masks
	public static final String DOWNLOADER_SOUND_EFFECT_MASK = "snd_download_";
	
	public static final int DOWNLOADER_SOUNDS_COUNT = 0;
	
	//Text size multipliers for dialogs
	public static final float DIALOGS_TEXT_SIZE_MULTIPLIER = 3.5f;
	
	//Text size multipliers for download dialog
	public static final float DOWNLOAD_STATUS_TEXT_SIZE_MULTIPLIER = 3.5f;
	public static final float DOWNLOAD_FRACTION_TEXT_SIZE_MULTIPLIER = 3f;
	public static final float DOWNLOAD_PERCENT_TEXT_SIZE_MULTIPLIER = 4f;
	public static final float DOWNLOAD_TIME_TEXT_SIZE_MULTIPLIER = 2.5f;
	public static final float DOWNLOAD_SPEED_TEXT_SIZE_MULTIPLIER =  2.5f;
	public static final float DOWNLOAD_CANCEL_TEXT_SIZE_MULTIPLIER =  3f;
	
	public static final int PLAYERS_NAMES_LENGTH = 11;
	
	//Enable caching of resources on external memory
	public static final boolean CACHE_ON_EXTERNAL = false;
	
	public static final int SCREEN_SHOTS_COUNT = 0;
	
	//Enable sounds for unlock process
	public static final boolean UNLOCK_SOUND_EFFECTS = false;
	
	//Sound effects masks for unlock
	public static final String UNLOCK_SOUND_EFFECT_MASK = "snd_unlock_";
	
	//Game locks
	public static final int GAME_LOCKS_COUNT = 5;
	public static final String GAME_LOCK_NAME_MASK = "BR_UNLOCK";	
}
