/*
 * Arms and disarms two session timeout alarms, internal and external, through the system
 * AlarmManager. handleAction is the entry point. For Set it looks up the configured minutes,
 * builds a broadcast PendingIntent aimed at that type's receiver class, and schedules it that far
 * ahead on the elapsed-realtime clock. For Cancel it rebuilds the same PendingIntent and cancels
 * it. Timeouts and receivers are read once, when the instance is built.
 */
package com.belsavik.config;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.belsavik.mobilebenefits.broadcastreceiver.ExternalAlarmBroadcastReceiver;
import com.belsavik.mobilebenefits.broadcastreceiver.InternalAlarmBroadcastReceiver;
import com.belsavik.mobilebenefits.gbc.R;

public class SessionTimeoutManager
{
	private AlarmManager alarmManager;
	private int internalTimeoutMinutes;
	private int externalTimeoutMinutes;
	private Class<?> internalReceiver;
	private Class<?> externalReceiver;
	private static SessionTimeoutManager instance;
	
	/**
	 * Both timeout strings must parse as integers, or Integer.parseInt throws
	 * NumberFormatException and no instance is made.
	 */
	public SessionTimeoutManager(Context context)
	{
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		internalTimeoutMinutes = Integer.parseInt(context.getString(R.string.InternalTimeoutDurationInMinutes));
		externalTimeoutMinutes = Integer.parseInt(context.getString(R.string.ExternalTimeoutDurationInMinutes));
		internalReceiver = InternalAlarmBroadcastReceiver.class;
		externalReceiver = ExternalAlarmBroadcastReceiver.class;
	}
	
	private AlarmManager getAlarmManager()
	{
		return alarmManager;
	}

	/**
	 * Only the context of the first call builds the instance; later calls ignore theirs here.
	 */
	public static SessionTimeoutManager getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new SessionTimeoutManager(context);
		}
		return instance;
	}
	
	private long minutesToMillis(int minutes)
	{
		final int secondsPerMinute = 60;
		final int millisPerSecond = 1000;
		// For example, 15 minutes gives 15 * 60 * 1000 = 900000 milliseconds.
		return minutes * secondsPerMinute * millisPerSecond;
	}	
	
	private void scheduleAlarm(PendingIntent alarmIntent, long timeoutMillis)
	{
		// ELAPSED_REALTIME_WAKEUP counts from boot, including sleep, and wakes the device, so
		// changes to the wall clock do not move the deadline.
		long startTime = SystemClock.elapsedRealtime();
		startTime += timeoutMillis;
		getAlarmManager().set(AlarmManager.ELAPSED_REALTIME_WAKEUP, startTime,
				alarmIntent);
	}

	private void cancelAlarm(PendingIntent operation)
	{
		getAlarmManager().cancel(operation);
	}
	
	private void startTimer(AlarmType type, Context context)
	{
		PendingIntent startAlarmIntent = null;
		startAlarmIntent = createPendingIntent(type, context);
		long timeoutMillis = getTimeoutMillis(type);
		scheduleAlarm(startAlarmIntent, timeoutMillis);
	}
	
	private void cancelTimer(AlarmType type, Context context)
	{
		PendingIntent operation = null;
		operation = createPendingIntent(type, context);
		cancelAlarm(operation);
	}

	private boolean isTimeoutConfigured(AlarmType type)
	{
		return (0L < getTimeoutMinutes(type));
	}

	/**
	 * Distinct request codes keep the two alarms apart. The same code and receiver intent yield a
	 * matching PendingIntent, which lets cancel find the alarm set earlier and lets a new set
	 * replace it.
	 */
	private int getRequestCode(AlarmType type)
	{
		int requestCode = 0;
		switch(type)
		{
			case Internal:
				requestCode = 0;
				break;
			case External:
				requestCode = 1;
				break;
			default:
				throw new IllegalArgumentException();
		}
		return requestCode;
	}
	
	private long getTimeoutMillis(AlarmType type)
	{
		return minutesToMillis(getTimeoutMinutes(type));
	}

	private int getTimeoutMinutes(AlarmType type)
	{
		int timeoutInMinutes = 0;
		switch (type)
		{
			case Internal:
				timeoutInMinutes = internalTimeoutMinutes;
				break;
			case External:
				timeoutInMinutes = externalTimeoutMinutes;
				break;
			default:
				throw new IllegalArgumentException();
		}
		return timeoutInMinutes;
	}
	
	private Class<?> getReceiverClass(AlarmType type)
	{
		Class<?> receiverClass = null;
		switch(type)
		{
			case Internal:
				receiverClass = internalReceiver;
				break;
			case External:
				receiverClass = externalReceiver;
				break;
			default:
				throw new IllegalArgumentException();
		}
		return receiverClass;
	}
	
	private Intent createReceiverIntent(AlarmType type, Context context)
	{
		Class<?> receiverClass = null;
		Intent intent = null;
		receiverClass = getReceiverClass(type);
		intent = new Intent(context, receiverClass);
		return intent;
	}
	
	private PendingIntent createPendingIntent(AlarmType type, Context context)
	{
		int requestCode;
		Intent intent = null;
		PendingIntent pendingIntent = null;
		requestCode = getRequestCode(type);
		intent = createReceiverIntent(type, context);
		// With flags 0, an existing matching PendingIntent is returned instead of a new one.
		pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, 0);
		return pendingIntent;
	}

	/**
	 * A null action does nothing; a null type throws NullPointerException in the enum switch.
	 */
	public void handleAction(AlarmAction action, AlarmType type, Context context)
	{
		if (AlarmAction.Set == action)
		{
			// Zero or negative minutes make Set do nothing, while Cancel runs regardless.
			if (isTimeoutConfigured(type))
			{
				startTimer(type, context);
			}
		}
		else if (AlarmAction.Cancel == action)
		{
			cancelTimer(type, context);
		}
	}
}
