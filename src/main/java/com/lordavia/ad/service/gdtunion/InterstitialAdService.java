/*
 * Manages one interstitial ad per Activity for the ad SDK. initAd must come first, because it
 * creates the ad that requestAd and loadInterstitial need; without it, nothing is requested.
 * showAd either shows an ad that is ready, or marks a show as pending and starts a load. The SDK
 * listener then updates the shared flags and calls notifyLoadState, which shows the pending ad
 * once it is ready. Load results are kept per ad instance, and activityDestroy drops an Activity's
 * ad, its result and its listener.
 */
package com.lordavia.ad.service.gdtunion;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lordavia.ad.base.AdLog;
import com.lordavia.ad.base.InterstitialAdCallbacks;
import com.lordavia.ad.base.InterstitialAdProvider;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class InterstitialAdService implements InterstitialAdProvider {

    /**
     * Holds the ad per Activity. initAd replaces it and activityDestroy removes it.
     */
    private Map<Activity, InterstitialAD> interstitialAds = new HashMap<Activity, InterstitialAD>();
    private Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private final String posId;
    private final String appId;
    private Map<Activity, InterstitialAdCallbacks.Listener> listeners = new HashMap<Activity, InterstitialAdCallbacks.Listener>();
    /**
     * Keeps the load result keyed by ad instance, so a replaced or destroyed ad's entry can be
     * removed along with it.
     */
    private Map<InterstitialAD, Boolean> adLoaded = new HashMap<>();
    private static String TAG = "InterstitialAd";
    /**
     * adReady, showPending, loading and retryCount are single fields shared by every Activity, not
     * kept per ad.
     */
    private boolean adReady = false;
    private boolean showPending = false;
    private boolean loading = false;
    /**
     * requestAd resets this to 0, and onNoAD retries while it is at most 0. For example, the first
     * failure retries and sets it to 1, and a second failure stops with loading false, so each
     * request makes at most two load attempts.
     */
    private int retryCount = 1;


    public InterstitialAdService(Context context, String appId, String posId) {
        this.context = context;
        this.posId = posId;
        this.appId = appId;
    }

    public InterstitialAdService(Context context, String appId, String posId, String testDeviceIdHash) {
        this.context = context;
        this.posId = posId;
        this.appId = appId;
    }

    @Override
    public void showLoadedAd(Activity activity) {
        // Shows the ad only if this instance's result is true, then marks it false so the same
        // load is not shown twice. adReady is cleared and the listener is told even when nothing
        // was shown.
        if (interstitialAds.get(activity) != null) {
            InterstitialAD interstitialAD = interstitialAds.get(activity);
            Boolean b = adLoaded.get(interstitialAds.get(activity));
            if (b != null && b) {
                interstitialAD.show();
                adLoaded.put(interstitialAD, false);
            }
            adReady = false;
            notifyLoadState(activity);
        }
    }

    @Override
    public void showAd(Activity activity) {
        // If a load is ready, the ad is shown now. Otherwise the request is remembered so that
        // notifyLoadState shows the ad after onADReceive.
        if (adReady) {
            showLoadedAd(activity);
        } else {
            showPending = true;
            requestAd(activity);
        }
    }

    @Override
    public void initAd(Activity activity) {
        // Replaces any ad already held for this Activity with a new, unloaded instance, and drops
        // the replaced one's load result.
        createAd(activity);
    }

    /**
     * Reads the per-instance result rather than adReady. Returns false when there is no ad or no
     * result yet.
     */
    public boolean isAdLoaded(Activity activity) {
        boolean adLoadState = false;
        if (interstitialAds.get(activity) != null) {
            Boolean b = adLoaded.get(interstitialAds.get(activity));
            adLoadState = b != null ? b : false;
        }
        return adLoadState;
    }

    @Override
    public void registerInterstitialAdListener(Activity activity, InterstitialAdCallbacks.Listener listener) {
        listeners.put(activity, listener);
    }

    @Override
    public void activityDestroy(Activity activity) {
        InterstitialAD interstitialAd = interstitialAds.remove(activity);
        if (interstitialAd != null) {
            adLoaded.remove(interstitialAd);
        }
        listeners.remove(activity);
    }

    /**
     * 执行请求广告,如果正在请求中,则忽略本次请求; without an ad from initAd nothing is requested.
     */
    private void requestAd(Activity activity) {
        // The loading flag drops repeat requests until the load succeeds or the retries run out.
        if (!loading && interstitialAds.get(activity) != null) {
            loading = true;
            retryCount = 0;
            loadInterstitial(activity);
        }
    }

    private void loadInterstitial(Activity activity) {
        // An ad already loaded is reported ready at once, with no new SDK call. Otherwise a fresh
        // listener bound to this Activity and instance is attached before loadAD.
        if (interstitialAds.get(activity) != null) {
            Boolean b = adLoaded.get(interstitialAds.get(activity));
            if (b != null && b) {
                adReady = true;
                loading = false;
                notifyLoadState(activity);
            } else {
                interstitialAds.get(activity).setADListener(new InterstitialListener(activity, interstitialAds.get(activity)));
                interstitialAds.get(activity).loadAD();
            }
        }
    }

    private void createAd(Activity activity) {
        // put returns the ad being replaced (null the first time), and that ad's load result is
        // then removed.
        adLoaded.remove(interstitialAds.put(activity, new InterstitialAD(activity, appId, posId)));
    }

    private void notifyLoadState(Activity activity) {
        if (listeners.get(activity) != null) {
            listeners.get(activity).onLoadStateChanged(adReady);
            // A pending show fires only here, so it needs a registered listener. showLoadedAd
            // calls back into this method with adReady false, which ends the recursion.
            if (showPending && adReady) {
                showPending = false;
                showLoadedAd(activity);
            }
        }
    }

    private void notifyAdClosed(Activity activity) {
        if (listeners.get(activity) != null) {
            listeners.get(activity).onAdClosed();
        }
    }

    private void notifyAdClicked(Activity activity) {
        if (listeners.get(activity) != null) {
            listeners.get(activity).onAdClicked();
        }
    }

    private class InterstitialListener extends AbstractInterstitialADListener {
        private Activity activity;
        private InterstitialAD interstitialAd;

        InterstitialListener(Activity activity, InterstitialAD interstitialAd) {
            this.activity = activity;
            this.interstitialAd = interstitialAd;
        }

        @Override
        public void onADReceive() {
            AdLog.debug("InterstitialAdService", "ad is ready : ");
            // Sets the shared flags and records the result for this instance, which
            // loadInterstitial and showLoadedAd read later.
            adReady = true;
            loading = false;
            adLoaded.put(interstitialAd, true);
            notifyLoadState(activity);
        }

        @Override
        public void onNoAD(AdError adError) {
            AdLog.error("Banner onNoAD，eCode = " + adError.getErrorCode()
                    + ", eMsg = " + adError.getErrorMsg());
            // The listener hears "not ready" before the retry decision is made.
            adReady = false;
            notifyLoadState(activity);
            if (retryCount <= 0) {
                AdLog.info("InterstitialAdService 加载重试");
                retryCount++;
                loadInterstitial(activity);
            } else {
                AdLog.info("InterstitialAdService 重试完成,没有请求道广告");
                loading = false;
            }

        }

        @Override
        public void onADClicked() {
            Log.e(TAG, "ad click!");
            notifyAdClicked(activity);
        }

        @Override
        public void onADClosed() {
            Log.e(TAG, "ad skip!");
            notifyAdClosed(activity);
        }
    }
}
