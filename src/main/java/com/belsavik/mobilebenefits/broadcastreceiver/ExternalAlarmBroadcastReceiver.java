/*
 * When the external timeout alarm fires, this logs it, deletes all cached temp files and clears
 * stored tokens. It then records the elapsed external timeout in the session store, without
 * navigating anywhere.
 */
package com.belsavik.mobilebenefits.broadcastreceiver;

import android.content.Context;
import android.content.Intent;

import com.belsavik.config.TempFileCache;
import com.belsavik.config.SessionStore;
import com.belsavik.config.TokenStore;
import com.belsavik.mobilebenefits.ActivityLog;

public class ExternalAlarmBroadcastReceiver extends BaseAlarmReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ActivityLog.log("Timeout", "External ALARM!");

        TempFileCache.getInstance(context).deleteAllTempFiles();
        TokenStore.getInstance().clearTokens();
        SessionStore.getInstance(context).setExternalTimeoutElapsed(true);
    }
}
