/*
 * A checked exception that carries no message or cause.
 */
package com.welberex.core.exceptions;

public class NoDatabase extends Exception {
}
