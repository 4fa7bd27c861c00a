/*
 * The base record of a catalogue game: apk id, version, status and license. It is serializable, so
 * a game can travel as an intent extra.
 */
package com.welberex.core.entity;

import java.io.Serializable;

public class BaseGameInfo implements Serializable {

	public enum GameStatus {
		INSTALLED, NEW_UPDATE, BILLED, NOT_BILLED;

		/**
		 * Null gives null. Any other text must match a constant name exactly, or valueOf throws
		 * IllegalArgumentException.
		 */
		public static GameStatus fromString(String value) {
			return value == null ? null : valueOf(value);
		}
	}

	public enum GameLicense {
		FREE, PAID;

		public static GameLicense fromString(String value) {
			return value == null ? null : valueOf(value);
		}
	}

	private String apkId;
	private String version;
	private GameStatus status;
	private GameLicense license;

	public String getApkId() {
		return apkId;
	}

	public void setApkId(String apkId) {
		this.apkId = apkId;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public GameStatus getStatus() {
		return status;
	}

	public void setStatus(GameStatus status) {
		this.status = status;
	}

	public GameLicense getLicense() {
		return license;
	}

	public void setLicense(GameLicense license) {
		this.license = license;
	}
}
