/*
 * Marks games as installed, or as having a newer version, by comparing their apk ids and versions
 * with the packages installed on the device. checkIfInstalled rebuilds a static apk-id map from
 * the given list, resets the statuses, then sets them from the installed package names and version
 * names. updateGameStatus later writes into that shared map. checkCurrentgame does the same check
 * for a single game without touching the map.
 */
package com.welberex.core.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.welberex.core.entity.BaseGameInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InstalledGameSaver {
	private static HashMap<String, BaseGameInfo> mGamesMap = new HashMap<String, BaseGameInfo>();
	private static boolean repeated;
	
	
	public static void checkIfInstalled(Context context, List<? extends BaseGameInfo> defList){
		// Cleared before createMap so that a duplicate flag from an earlier call does not carry
		// over.
		repeated = false;
		createMap(defList);
		Map<String, String> allInstalled = getAllInstalledApps(context);
		for(Map.Entry<String, String> entry : allInstalled.entrySet()){
			BaseGameInfo game = mGamesMap.get(entry.getKey());
			if(game != null){
				// TextUtils.equals treats two nulls as equal; for example, an installed version
				// "1.2" against a game version "1.3" gives NEW_UPDATE.
				if(TextUtils.equals(entry.getValue(), game.getVersion())){
					game.setStatus(BaseGameInfo.GameStatus.INSTALLED);
				}else{
					game.setStatus(BaseGameInfo.GameStatus.NEW_UPDATE);
				}
			}
		}
		// With duplicate apk ids, only the last list entry is kept in the map and given a status,
		// so its status is copied to every entry that shares that id.
		if(repeated){
			updateGamesStatus(defList);
		}
	}
	
	public static void updateGameStatus(BaseGameInfo game){		
		// The apk id must be in the map built by the last checkIfInstalled call, because get
		// returns null otherwise.
		mGamesMap.get(game.getApkId()).setStatus(game.getStatus());
	}
	
	
	private static void updateGamesStatus(List<? extends BaseGameInfo> defList){
		for(BaseGameInfo g : defList){
			g.setStatus(mGamesMap.get(g.getApkId()).getStatus());
		}
	}
	
	
	private static void createMap(List<? extends BaseGameInfo> defList){
		mGamesMap.clear();
		for(BaseGameInfo g : defList){
			// reset installed state; it is set again from the installed packages
			if ((g.getStatus() != null) && (g.getStatus() == BaseGameInfo.GameStatus.INSTALLED || g.getStatus() == BaseGameInfo.GameStatus.NEW_UPDATE)){
				if(g.getLicense() == BaseGameInfo.GameLicense.FREE){
					g.setStatus(null);
				}else{
					g.setStatus(BaseGameInfo.GameStatus.BILLED);
				}
			}
			BaseGameInfo rep = mGamesMap.put(g.getApkId(), g);
			if(rep != null){
				repeated = true;
			}
		}
	}
	
	private static Map<String,String> getAllInstalledApps(Context context){
		List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(PackageManager.GET_META_DATA);
		return prepareMap(packs);
	}
	
	private static Map<String,String> prepareMap(List<PackageInfo> packs){		
		Map<String, String> map = new HashMap<String, String>();
		for(PackageInfo pack : packs){
			map.put(pack.packageName, pack.versionName);
		}
		return map;
	}
	
	public static void checkCurrentgame(Context context, BaseGameInfo gameInfo){
		Map<String, String> allInstalled = getAllInstalledApps(context);
		// reset installed state; it is set again below if the game is still installed
		if (gameInfo.getStatus() == BaseGameInfo.GameStatus.INSTALLED || gameInfo.getStatus() == BaseGameInfo.GameStatus.NEW_UPDATE){
			gameInfo.setStatus(gameInfo.getLicense() == BaseGameInfo.GameLicense.FREE ? null : BaseGameInfo.GameStatus.BILLED);
		}
		for(Map.Entry<String, String> entry : allInstalled.entrySet()){
			if(entry.getKey().equals(gameInfo.getApkId())){				
				if(TextUtils.equals(entry.getValue(), gameInfo.getVersion())){
					gameInfo.setStatus(BaseGameInfo.GameStatus.INSTALLED);
				}else{
					gameInfo.setStatus(BaseGameInfo.GameStatus.NEW_UPDATE);
				}
				break;	
			}
		}		
	}
}
