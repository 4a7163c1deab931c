/*
 * Shows a full-screen interstitial through a Mimo ad worker attached to the activity's decor view.
 * show asks the worker to load, or shows the ad at once if the worker is already ready. After a
 * load finishes, the ad is shown 300 ms later on the main thread. The finished flag is cleared on
 * show and set again on failure or click.
 */
package com.lordavia.ad.mimo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.lordavia.ad.core.InterstitialAd;
import com.xiaomi.ad.common.pojo.AdType;

import java.lang.ref.WeakReference;

/**
 * 小米插屏广告
 *
 */
public class MimoInterstitialAd  extends InterstitialAd implements MimoAdListener {
    private final static String TAG = "Mimo Interstitial";
    private IAdWorker adWorker;
    /**
     * Bound to the main looper, so the delayed show always runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public MimoInterstitialAd(Activity act, String tag) {
        super(act, tag);
        setProvider("xiaomi");
    }

    @Override
    public void show() {
        finished = false;
        try {
            if (adWorker == null) {
                WeakReference<Activity> ref = getActivityRef();
                // If the activity has been collected, show returns without creating a worker and
                // without notifying anyone, and finished stays false.
                if (ref != null && ref.get() != null) {
                    Activity act = ref.get();
                    adWorker = AdWorkerFactory.getAdWorker(act, (ViewGroup) act.getWindow().getDecorView(), this, AdType.AD_INTERSTITIAL);
                } else {
                    return;
                }
            }
            if (!adWorker.isReady()) {
                adWorker.load(tag);
            } else {
                adWorker.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdLoaded(int count) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Readiness is checked again when the delayed task runs, not when it is
                    // posted.
                    if (adWorker != null && adWorker.isReady()) {
                        adWorker.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 300);
    }

    @Override
    public void onAdFailed(String message) {
        notifyError(message);
        finished = true;
    }

    @Override
    public void onAdPresent() {

    }

    @Override
    public void onAdClick() {
        finished = true;
    }

    @Override
    public void onAdDismissed() {

    }

    @Override
    public void onStimulateSuccess() {

    }

    @Override
    public void release() {
        super.release();
        try {
            if (adWorker != null) {
                adWorker.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
