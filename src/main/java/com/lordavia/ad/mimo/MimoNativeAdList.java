/*
 * Loads a batch of Mimo news-feed ads once and places them into list slots. attachTo starts one
 * load of the requested size while the network is up and nothing is loaded yet. onAdLoaded records
 * how many ads arrived. fillView then fills each empty slot with the next ad in turn, cycling
 * through the batch.
 */
package com.lordavia.ad.mimo;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.lordavia.ad.core.NativeAd;
import com.xiaomi.ad.common.pojo.AdType;

/**
 * Native AD List
 */
public class MimoNativeAdList extends NativeAd implements MimoAdListener {
    private final static String TAG = "Mimo NativeAdList";
    private IAdWorker adWorker;
    /**
     * Next ad to place, from 0 up to adCount - 1, then back to 0.
     */
    private int index;
    private int adCount;

    public MimoNativeAdList(Context context, String adSlotId) {
        super(context, adSlotId);
        setProvider("xiaomi");
        // Default batch size for this type; attachTo itself uses the size passed to it.
        batchSize = 2;
    }

    @Override
    public void attachTo(ViewGroup container, int batchSize) {
        if (batchSize <= 0) return;
        if (isNetworkAvailable()) {
            if (isLoaded()) return;
            // 预加载
            try {
                // 广告调用
                adWorker = AdWorkerFactory.getAdWorker(context, null, this, AdType.AD_STANDARD_NEWSFEED);
                adWorker.load(tag, batchSize);
                reportRequest();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no network it still reports loaded, but without any ad. Unless an earlier load
            // set adCount, fillView then adds nothing.
            notifyLoaded();
        }
    }

    @Override
    public void fillView(ViewGroup container, int position) {
        // Only empty containers get an ad, so a slot that already holds a view keeps it. The
        // position argument is not used.
        if (container.getChildCount() == 0 && adWorker != null && adCount > 0) {
            try {
                View adView = adWorker.updateAdView(container, index);
                if (adView != null) {
                    container.addView(adView);
                }
            } catch (Exception e) {
                // Ignore
                e.printStackTrace();
            }
            // Example with adCount 2: slots receive ads 0, 1, 0, 1 and so on. The index advances
            // even if updateAdView threw or returned null.
            index++;
            if (index >= adCount) {
                index = 0;
            }
        }
    }

    @Override
    public void onAdLoaded(int count) {
        adCount = count;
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
        if (adWorker != null) {
            try {
                adWorker.recycle();
                adWorker = null;
            } catch (Exception e) {
                // Ignore
                e.printStackTrace();
            }
        }
    }
}
