/*
 * When the internal timeout alarm fires, this logs it, deletes all cached temp files and clears
 * stored tokens. Only then does it call BenefitsActivity.logoutToLogin with the received context.
 */
package com.belsavik.mobilebenefits.broadcastreceiver;

import android.content.Context;
import android.content.Intent;

import com.belsavik.config.TempFileCache;
import com.belsavik.config.TokenStore;
import com.belsavik.mobilebenefits.ActivityLog;
import com.belsavik.mobilebenefits.activity.BenefitsActivity;

public class InternalAlarmBroadcastReceiver extends BaseAlarmReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ActivityLog.log("Timeout", "Internal ALARM!");

        TempFileCache.getInstance(context).deleteAllTempFiles();
        TokenStore.getInstance().clearTokens();
        BenefitsActivity.logoutToLogin(context);
    }

}
