/*
 * Loads one Mimo news-feed native ad into a container and adds the ad view when loading finishes.
 * attachTo recycles any earlier worker through release and starts a fresh load. onAdLoaded then
 * builds the view from the worker and appends it to the current container before notifying the
 * base class.
 */
package com.lordavia.ad.mimo;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.lordavia.ad.core.NativeSmallAd;
import com.xiaomi.ad.common.pojo.AdType;

/**
 * Native AD
 */

public class MimoNativeAd extends NativeSmallAd implements MimoAdListener {
    private final static String TAG = "Mimo NativeAd";
    private IAdWorker adWorker;

    public MimoNativeAd(Context context, String adSlotId) {
        super(context, adSlotId);
        setProvider("xiaomi");
    }

    @Override
    public void attachTo(ViewGroup container) {
        super.attachTo(container);
        // Attaching again after a load does nothing; before a load, each attach recycles the old
        // worker and replaces it.
        if (!isLoaded()) {
            // 预加载
            try {
                release();
                // 广告调用
                adWorker = AdWorkerFactory.getAdWorker(container.getContext(), container, this, AdType.AD_STANDARD_NEWSFEED);
                adWorker.load(tag);
                // Reached only if the load call did not throw. If creating the worker fails, no
                // request is recorded and no error is notified.
                reportRequest();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onAdLoaded(int count) {
        if (getContainer() != null && adWorker != null) {
            try {
                // Passing no view to reuse and index 0 asks the worker for a view of its first ad.
                View adView = adWorker.updateAdView(null, 0);
                getContainer().addView(adView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs even when the container is gone or the view could not be added, so listeners hear
        // of the load either way.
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
                // Nulling the worker lets attachTo call release every time before it makes a new
                // one.
                adWorker = null;
            }
        } catch (Exception e) {
            // Ignore
            e.printStackTrace();
        }
    }

}
