/*
 * A single-constant enum passed to NewContnentHelper.startMoreGamesModule.
 */
package com.welberex.moregames.api;

public enum LaunchEnum {
	DEFAULT
}
