package com.belsavik.mobilebenefits.broadcastreceiver;

import android.content.BroadcastReceiver;

/**
 * The session timeout alarms' receivers.
 */
public abstract class BaseAlarmReceiver extends BroadcastReceiver {
}
