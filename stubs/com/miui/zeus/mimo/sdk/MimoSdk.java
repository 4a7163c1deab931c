package com.miui.zeus.mimo.sdk;

import android.content.Context;

/**
 * Stand-in for the Xiaomi (Mimo) ad SDK entry point, which no registry serves. It only records
 * the app id it was initialised with; its ad workers refuse to work before that.
 */
public class MimoSdk {
    private static String appId;

    public static void init(Context context, String appId, String appKey, String appToken, Object listener) {
        MimoSdk.appId = appId;
    }

    public static boolean isInitialized() {
        return appId != null && !appId.isEmpty();
    }
}
