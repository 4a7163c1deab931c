/*
 * Runs a Mimo splash ad in a container and maps SDK events to the splash listener and to the
 * base-class notifications. The container is hidden until the SDK reports the ad is presented, and
 * is then shown. A failure, including an exception during setup, reaches both the listener's
 * onError and notifyError. Dismissal tells the listener onDismiss and then onLoad.
 */
package com.lordavia.ad.mimo;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.lordavia.ad.core.SplashAd;
import com.xiaomi.ad.common.pojo.AdType;

import java.lang.ref.WeakReference;

/**
 * 产生SplashAd
 *
 */

public class MimoSplashAd extends SplashAd implements MimoAdListener {
    private final static String TAG = "Mimo SplashAd";
    /**
     * Held weakly, so a pending ad does not keep the container alive; onAdPresent checks it before
     * making it visible.
     */
    private WeakReference<ViewGroup> containerRef;
    private IAdWorker adWorker;

    public MimoSplashAd(Activity act, String adUnitId) {
        super(act, adUnitId);
        setProvider("xiaomi");
    }

    @Override
    public void attachTo(ViewGroup container) {
        try {
            // Hidden first so nothing shows before an ad is presented; after a failure it stays
            // invisible.
            container.setVisibility(View.INVISIBLE);
            containerRef = new WeakReference<>(container);
            adWorker = AdWorkerFactory.getAdWorker(container.getContext(), container, this, AdType.AD_SPLASH);
            adWorker.loadAndShow(tag);
        } catch (Exception e) {
            e.printStackTrace();
            onAdFailed(String.valueOf(e.getMessage()));
        }
    }

    /**
     * Loading alone is not reported; onAdPresent calls notifyLoaded instead.
     */
    @Override
    public void onAdLoaded(int count) {

    }

    @Override
    public void onAdFailed(String message) {
        Log.d(TAG, "onAdFailed, message: " + message);
        if (getListener() != null) {
            getListener().onError(message);
        }
        notifyError(message);
    }

    @Override
    public void onAdPresent() {
        if (containerRef != null && containerRef.get() != null) {
            containerRef.get().setVisibility(View.VISIBLE);
        }
        if (getListener() != null) {
            getListener().onShow();
        }
        // Here notifyLoaded follows presentation, after the container has become visible.
        notifyLoaded();
    }

    @Override
    public void onAdClick() {
        if (getListener() != null) {
            getListener().onClick();
        }
    }

    @Override
    public void onAdDismissed() {
        if (getListener() != null) {
            getListener().onDismiss();
            // The shown ad has ended: that is its onLoad for the splash screen.
            getListener().onLoad();
        }
    }

    @Override
    public void onStimulateSuccess() {

    }

    @Override
    public void release() {
        try {
            if (adWorker != null) {
                adWorker.recycle();
                adWorker = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
