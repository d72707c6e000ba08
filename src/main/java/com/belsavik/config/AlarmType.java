/*
 * Picks which session timeout alarm is handled; SessionTimeoutManager throws
 * IllegalArgumentException for Unknown.
 */
package com.belsavik.config;

public enum AlarmType
{
	Unknown,
	Internal,
	External	
}
