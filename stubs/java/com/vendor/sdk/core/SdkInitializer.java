// Stand-in for the vendor SDK that MobileBenefits.onCreate initializes: outside code that no
// registry serves. It records that the app initialized it and does nothing else.
package com.vendor.sdk.core;

import android.app.Application;

public class SdkInitializer {

    private static Application application;

    public static void initialize(Application app) {
        application = app;
    }

    public static boolean isInitialized() {
        return application != null;
    }
}
