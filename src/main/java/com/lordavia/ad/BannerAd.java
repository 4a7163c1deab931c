/*
 * Banner ad built from a context and slot id on the core banner class; its attach, pause, resume
 * and release overrides take no action.
 */
package com.lordavia.ad;

import android.content.Context;
import android.view.ViewGroup;

public class BannerAd extends com.lordavia.ad.core.BannerAd {

    public BannerAd(Context context, String slotId) {
        super(context, slotId);
    }

    @Override
    public void attachTo(ViewGroup container) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void release() {
    }
}
