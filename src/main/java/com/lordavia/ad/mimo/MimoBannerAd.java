/*
 * Shows a banner in a given container through a Mimo SDK ad worker and passes load results to the
 * base BannerAd notify methods. attachTo creates the worker once, bound to the first container
 * passed, and asks it to load and show on every call. release recycles the worker but keeps the
 * reference.
 */
package com.lordavia.ad.mimo;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.lordavia.ad.core.BannerAd;
import com.xiaomi.ad.common.pojo.AdType;

/**
 * Banner Ad
 */

public class MimoBannerAd extends BannerAd implements MimoAdListener {
    private final static String TAG = "MimoBannerAd";
    /**
     * Created on the first attachTo and reused afterwards, even if a later call passes a different
     * container.
     */
    private IAdWorker adWorker;

    public MimoBannerAd(Context context, String tag) {
        super(context, tag);
        setProvider("xiaomi");
    }

    @Override
    public void attachTo(ViewGroup container) {
        super.attachTo(container);
        try {
            if (adWorker == null) {
                adWorker = AdWorkerFactory.getAdWorker(container.getContext(), container, this, AdType.AD_BANNER);
            }
            adWorker.loadAndShow(tag);
        } catch (Exception e) {
            // SDK failures take the same path as a failed load, so listeners hear of them.
            onAdFailed(String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void onAdLoaded(int count) {
        // The count from the SDK is ignored, so every successful load is reported the same way.
        notifyLoaded();
    }

    @Override
    public void onAdFailed(String message) {
        Log.e(TAG, message);
        notifyError(message);
    }

    @Override
    public void onAdPresent() {

    }

    @Override
    public void onAdClick() {

    }

    @Override
    public void onAdDismissed() {

    }

    @Override
    public void onStimulateSuccess() {

    }

    @Override
    public void release() {
        try {
            if (adWorker != null) {
                adWorker.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

}
