/*
 * Builds banner views for the ad SDK, passing each new BannerAdView the caller's position id plus
 * the id this service was constructed with.
 */
package com.lordavia.ad.service.gdtunion;

import android.app.Activity;
import android.content.Context;

import com.lordavia.ad.base.BannerAdProvider;
import com.lordavia.ad.base.BaseBannerAdView;

public class BannerAdService implements BannerAdProvider {

    private Context context;
    private String posId;
    private boolean enabled;

    public BannerAdService(Boolean enabled, Context context, String posId) {
        this.context = context;
        this.enabled = enabled;
        this.posId = posId;
    }

    @Override
    public BaseBannerAdView createBannerAdView(Context context, BannerAdProvider.AdSize adSize, String posId) {
        // Only an Activity context yields a view, and any other context returns null. The
        // constructor's posId is passed in the view's appId argument.
        return context instanceof Activity ? new BannerAdView((Activity) context, adSize, posId, this.posId) : null;
    }
}
