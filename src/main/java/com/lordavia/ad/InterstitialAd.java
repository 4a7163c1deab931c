/*
 * Interstitial ad built from an activity and slot id; its show override takes no action.
 */
package com.lordavia.ad;

import android.app.Activity;

public class InterstitialAd extends com.lordavia.ad.core.InterstitialAd {

    public InterstitialAd(Activity activity, String slotId) {
        super(activity, slotId);
    }

    @Override
    public void show() {
    }
}
