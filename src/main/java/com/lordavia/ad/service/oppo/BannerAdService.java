/*
 * Factory the ad core uses for banner ads: each createBannerAdView call returns a new BannerAdView
 * built from the context, size and unit id passed to that call.
 */
package com.lordavia.ad.service.oppo;

import android.content.Context;

import com.lordavia.adcore.api.BannerAdProvider;
import com.lordavia.adcore.api.BannerAdViewBase;

public class BannerAdService implements BannerAdProvider {
    private Context context;
    private boolean debug;

    /**
     * debug is unboxed into the primitive field, so a null Boolean throws NullPointerException
     * here.
     */
    public BannerAdService(Boolean debug, Context context) {
        this.context = context;
        this.debug = debug;
    }

    @Override
    public BannerAdViewBase createBannerAdView(Context context, AdSize adSize, String adUnitId) {
        return new BannerAdView(context, adSize, adUnitId);
    }
}
