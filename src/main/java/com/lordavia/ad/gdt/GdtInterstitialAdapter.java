/*
 * Loads and shows a GDT unified interstitial when show is called, acting as its own SDK listener.
 * The finished flag is cleared at the start of show and set back to true when the ad is dismissed,
 * closed, clicked or fails to load, so callers can tell when the ad flow has ended.
 */
package com.lordavia.ad.gdt;

import android.app.Activity;
import android.util.Log;

import com.lordavia.ad.core.InterstitialAd;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * GDT 插屏广告实现。
 */
public class GdtInterstitialAdapter extends InterstitialAd implements UnifiedInterstitialADListener {
    private static final String TAG = "GDTInterstitial";
    private UnifiedInterstitialAD interstitialAd;

    public GdtInterstitialAdapter(Activity activity, String adId) {
        super(activity, adId);
        setProviderName("gdt");
    }

    /**
     * The SDK object is created once, from the weakly held activity; if that activity is gone,
     * show returns without loading or any callback, leaving finished false.
     */
    @Override
    public void show() {
        finished = false;
        if (interstitialAd== null) {
            WeakReference<Activity> ref = getActivityRef();
            if (ref== null || ref.get()== null) return;
            Activity activity = ref.get();
            interstitialAd = new UnifiedInterstitialAD(activity, getAppId(), slotId, this);
        }
        interstitialAd.loadAD();
    }

    @Override
    public void onDismiss() {
        finished = true;
        if (interstitialAd != null) {
            interstitialAd.close();
        }
    }

    @Override
    public void onADClosed() {
        finished = true;
    }

    @Override
    public void onNoAD(AdError error) {
        getEventListener().onAdFailed(TAG, String.format(Locale.US, "%s code:%d, msg:%s", getAdSourceName(), error.getErrorCode(), error.getErrorMsg()));
        notifyFailed(error.getErrorMsg());
        finished = true;
    }

    /**
     * The ad is shown only when the activity is still alive and not finishing, but notifyLoaded
     * runs either way.
     */
    @Override
    public void onADReceive() {
        Log.i(TAG, "onADReceive");
        if (interstitialAd != null) {
            WeakReference<Activity> ref = getActivityRef();
            if (ref!= null && ref.get()!= null && !ref.get().isFinishing()) interstitialAd.show();
        }
        notifyLoaded();
    }

    @Override
    public void onADExposure() {
    }

    @Override
    public void onADOpened() {
    }

    /**
     * A click closes the interstitial and marks it finished.
     */
    @Override
    public void onADClicked() {
        finished = true;
        if (interstitialAd != null) interstitialAd.close();
    }

    @Override
    public void onADLeftApplication() {
    }

    @Override
    public void destroy() {
        super.destroy();
        if (interstitialAd !=null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }
}
