/*
 * Splash ad built from an activity and slot id on the core splash class; its attach override takes
 * no action.
 */
package com.lordavia.ad;

import android.app.Activity;
import android.view.ViewGroup;

public class SplashAd extends com.lordavia.ad.core.SplashAd {

    public SplashAd(Activity activity, String slotId) {
        super(activity, slotId);
    }

    @Override
    public void attachTo(ViewGroup container) {
    }
}
