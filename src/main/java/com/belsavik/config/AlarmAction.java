/*
 * Commands passed to SessionTimeoutManager.handleAction to arm or disarm a timeout alarm.
 */
package com.belsavik.config;

public enum AlarmAction
{
	Set,
	Cancel,
}
