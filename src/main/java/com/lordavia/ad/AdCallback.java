package com.lordavia.ad;

import android.util.Log;

/**
 * The callback the app hands to AdManager.loadConfig: it logs how loading the ad config ended.
 */
public class AdCallback implements com.lordavia.ad.core.AdCallback {
    private static final String TAG = "AdCallback";

    @Override
    public void onError(String errMsg) {
        Log.e(TAG, errMsg);
    }

    @Override
    public void onLoad() {
        Log.d(TAG, "ad config loaded");
    }

    /**
     * Clicks are not acted on; this callback only reports how loading the ad config ended.
     */
    @Override
    public void onClick() {
    }
}
