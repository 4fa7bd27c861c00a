/*
 * A checked exception without message; GamesListActivity answers it with its offline message.
 */
package com.welberex.core.exceptions;

public class NoNetworkConnectionException extends Exception {
}
