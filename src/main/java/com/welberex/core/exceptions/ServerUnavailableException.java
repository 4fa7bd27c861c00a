/*
 * A checked exception wrapping its cause; GamesListActivity shows its server-not-responding
 * message for it.
 */
package com.welberex.core.exceptions;

public class ServerUnavailableException extends Exception {
	public ServerUnavailableException(Throwable cause) {
		super(cause);
	}
}
