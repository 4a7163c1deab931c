/*
 * Wraps a GDT splash ad and relays its events to the optional splash listener, each call guarded
 * by a null check. attachAd only constructs the SDK SplashAD for the given container with this
 * adapter as listener; presentation then counts as a successful load, and a no-ad error goes to
 * the event listener, the splash listener and notifyFailed in that order.
 */
package com.lordavia.ad.gdt;

import android.app.Activity;
import android.view.ViewGroup;

import com.lordavia.ad.core.SplashAd;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

/**
 * GDT 开屏广告实现。
 */
public class GdtSplashAdapter extends SplashAd implements SplashADListener {
    private static final String TAG = "GDTSplash";
    private SplashAD splashAd;

    public GdtSplashAdapter(Activity activity, String adId) {
        super(activity, adId);
        setProviderName("gdt");
    }

    @Override
    public void attachAd(ViewGroup container) {
        // A new SplashAD replaces the field on each attach.
        splashAd = new SplashAD(activity, container, getAppId(), slotId, this);
    }

    @Override
    public void onADPresent() {
        if (getListener()!=null) this.getListener().onShown();
        notifyLoaded();
    }

    @Override
    public void onADClicked() {
        if (getListener()!=null) getListener().onClicked();
    }

    @Override
    public void onADDismissed() {
        if (getListener()!=null) getListener().onDismissed();
    }

    @Override
    public void onNoAD(AdError error) {
        getEventListener().onAdFailed(TAG, String.format(Locale.US, "%s code:%d, msg:%s", getAdSourceName(), error.getErrorCode(), error.getErrorMsg()));
        if (getListener()!= null) {
            getListener().onFailed(error.getErrorMsg());
        }
        notifyFailed(error.getErrorMsg());
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void onADExposure() {
    }

    @Override
    public void onADTick(long l) {
    }

}
