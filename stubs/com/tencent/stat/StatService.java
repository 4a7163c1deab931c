package com.tencent.stat;

import android.app.Application;

/**
 * Stand-in for Tencent's statistics service, which no registry serves. It records nothing and
 * sends nothing: the app only registers it for page tracking.
 */
public class StatService {
    /**
     * This stub registers no callbacks, unlike Tencent's service, which tracks activity pages.
     */
    public static void registerActivityLifecycleCallbacks(Application application) {
    }
}
