/*
 * Wraps the SDK's BannerView inside the app's BaseBannerAdView. The constructor builds the SDK
 * view at once, attaches a listener that only logs received and no-ad results, and adds the view
 * as a child. loadAd then asks the SDK to fetch an ad, and destroy releases the SDK view.
 */
package com.lordavia.ad.service.gdtunion;

import android.app.Activity;

import com.lordavia.ad.base.AdLog;
import com.lordavia.ad.base.BannerAdProvider;
import com.lordavia.ad.base.BaseBannerAdView;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

public class BannerAdView extends BaseBannerAdView {
    private BannerAdProvider.AdSize adSize;
    private Activity activity;
    private String posId;
    private String appId;
    private BannerView bannerView;

    public BannerAdView(Activity activity, BannerAdProvider.AdSize adSize, String posId, String appId) {
        super(activity);
        this.adSize = adSize;
        this.appId = appId;
        this.posId = posId;
        this.activity = activity;
        // The SDK view exists as soon as construction ends, which is what lets loadAd call it
        // without a null check.
        setup();
    }

    private void setup() {
        createBannerView();
    }

    private void createBannerView() {
        // The null check keeps a repeated call from creating and adding a second banner.
        if (bannerView == null) {
            // The SDK size is always ADSize.BANNER, whatever adSize was given.
            bannerView = new BannerView(activity, ADSize.BANNER, appId, posId);
            bannerView.setADListener(new AbstractBannerADListener() {
                @Override
                public void onNoAD(AdError error) {
                    AdLog.error(
                            "Banner onNoAD，eCode = " + error.getErrorCode()
                                    + ", eMsg = " + error.getErrorMsg());
                }

                @Override
                public void onADReceiv() {
                    AdLog.info("ONBannerReceive");
                }
            });
            addView(bannerView);
        }
    }

    @Override
    public void setAdSize(BannerAdProvider.AdSize adSize) {
        this.adSize = adSize;
    }

    @Override
    public void loadAd() {
        bannerView.loadAD();
    }

    @Override
    public void destroy() {
        // destroy tolerates a missing view, so it can be called more than once.
        if (bannerView != null) {
            bannerView.destroy();
        }
    }

    /**
     * Resume and pause are left empty, so lifecycle changes do nothing to the SDK view.
     */
    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }
}
