/*
 * Wraps an SDK BannerAd in a view the ad core can place. Both constructors store a size and unit
 * id and then build the BannerAd against the hosting Activity, which is found by unwrapping the
 * view's context. loadAd attaches the SDK's ad view as a child and starts the request, and destroy
 * releases the SDK ad. The listener callbacks only log, so ready, failure and click events go no
 * further than AdLog.
 */
package com.lordavia.ad.service.oppo;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lordavia.adcore.api.AdLog;
import com.lordavia.adcore.api.BannerAdProvider;
import com.lordavia.adcore.api.BannerAdViewBase;
import com.oppo.mobad.api.ad.BannerAd;
import com.oppo.mobad.api.listener.IBannerAdListener;

public class BannerAdView extends BannerAdViewBase {
    private BannerAdProvider.AdSize adSize;
    private String adUnitId;
    private BannerAd bannerAd;

    public BannerAdView(Context context, BannerAdProvider.AdSize adSize, String adUnitId) {
        super(context);
        this.adSize = adSize;
        this.adUnitId = adUnitId;

        setup();
    }

    /**
     * XML constructor: size is fixed to BANNER and adUnitId comes from the layout's adUnitId
     * attribute.
     */
    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // adUnitId is null when the layout omits the attribute, which later makes loadAd do
        // nothing; the TypedArray is recycled once it has been read.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LordaViaBannerAdView);
        adSize = BannerAdProvider.AdSize.BANNER;
        adUnitId = array.getString(R.styleable.LordaViaBannerAdView_adUnitId);
        array.recycle();

        setup();
    }

    private void setup() {
        createAdView();
    }

    /**
     * Walks the ContextWrapper chain through base contexts until it meets an Activity. It returns
     * null when the chain ends first, for example for an application context, and that null is
     * then passed to the BannerAd constructor.
     */
    private Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private void createAdView() {
        AdLog.error("BannerAdView createAdMobView adUnitId:" + this.adUnitId);

        Activity activity = getActivity(getContext());
        bannerAd = new BannerAd(activity, adUnitId);
        bannerAd.setAdListener(new IBannerAdListener() {
            @Override
            public void onAdReady() {
                AdLog.info("onAdReady");
            }

            @Override
            public void onAdShow() {
                AdLog.info("onAdShow");
            }

            @Override
            public void onAdFailed(String msg) {
                AdLog.error("oppo banner onAdFailed " + msg);
            }

            @Override
            public void onAdClose() {
                AdLog.info("onAdClose");
            }

            @Override
            public void onAdClick() {
                AdLog.info("onAdClick");
            }
        });
    }

    @Override
    public void loadAd() {
        // Both attaching and loading are skipped when no BannerAd exists or the unit id is null or
        // empty.
        if(bannerAd != null && !TextUtils.isEmpty(adUnitId)) {
            View adView = bannerAd.getAdView();
            if(adView != null) {
                addView(adView);
            }
            // A SecurityException thrown by the SDK load is logged and swallowed, so the host
            // keeps running and the view stays empty.
            try {
                bannerAd.loadAd();
            }catch(SecurityException e) {
                AdLog.info("oppo banner error : ",e);
            }
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {
        // Releases the SDK ad; destroy does not detach the child view added by loadAd.
        if(bannerAd != null) {
            bannerAd.destroyAd();
        }
    }

    @Override
    public void setAdSize(BannerAdProvider.AdSize adSize) {
        this.adSize = adSize;
    }
}
