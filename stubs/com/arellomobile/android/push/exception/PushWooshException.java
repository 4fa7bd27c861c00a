/*
 * Stand-in for the Pushwoosh push SDK's error type.
 */
package com.arellomobile.android.push.exception;

public class PushWooshException extends Exception
{
	public PushWooshException(String message)
	{
		super(message);
	}
}
