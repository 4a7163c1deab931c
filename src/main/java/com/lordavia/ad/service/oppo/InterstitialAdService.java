/*
 * Manages OPPO interstitials with one SDK ad per Activity: initAd creates the ad, showAd either
 * shows a loaded ad or marks the show as pending and starts a load, and the AdListener callbacks
 * update the loaded state and notify the Activity's registered listener. A pending show is carried
 * out from notifyAdReady once a ready event arrives. The loaded, pending, loading and retry state
 * is held in single fields shared by every Activity, while the ads, loaded flags and listeners are
 * kept in per-Activity maps. Everything runs on the thread that delivers the SDK callbacks, with
 * no locking.
 */
package com.lordavia.ad.service.oppo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lordavia.adcore.api.AdLog;
import com.lordavia.adcore.api.InterstitialAdProvider;
import com.lordavia.adcore.api.InterstitialCallback;
import com.oppo.mobad.api.ad.InterstitialAd;
import com.oppo.mobad.api.listener.IInterstitialAdListener;

import java.util.HashMap;
import java.util.Map;

public class InterstitialAdService implements InterstitialAdProvider {
    private Context context;
    private final String adUnitId;
    /**
     * Holds one SDK interstitial per Activity; each initAd call for that Activity replaces it and
     * activityDestroy drops it.
     */
    private Map<Activity, InterstitialAd> adMap;
    /**
     * Loaded flag per ad, where a missing entry reads as not loaded; onAdReady sets it to true and
     * showLoadedAd sets it back to false after showing.
     */
    private Map<InterstitialAd, Boolean> loadedMap;
    private Handler handler;
    private Map<Activity, InterstitialCallback.InterstitialEventListener> callbackMap;
    /**
     * adLoaded, showPending, loading and retryCount are single flags shared by all Activities;
     * adLoaded follows whichever ad last became ready, failed or was shown.
     */
    private boolean adLoaded;
    private boolean showPending;
    private boolean loading;
    private int retryCount;

    public InterstitialAdService(Context context, String adUnitId) {
        adMap = new HashMap<Activity, InterstitialAd>();
        loadedMap = new HashMap<>();
        handler = new Handler(Looper.getMainLooper());
        callbackMap = new HashMap<>();

        adLoaded = false;
        showPending = false;
        loading = false;

        retryCount = 1;

        this.context = context;
        this.adUnitId = adUnitId;
    }

    public InterstitialAdService(Context context, String adUnitId, String deviceId) {
        adMap = new HashMap<Activity, InterstitialAd>();
        loadedMap = new HashMap<>();
        handler = new Handler(Looper.getMainLooper());
        callbackMap = new HashMap<>();

        adLoaded = false;
        showPending = false;
        loading = false;

        retryCount = 1;

        this.context = context;
        this.adUnitId = adUnitId;
    }

    /**
     * Shows the ad only if its own loaded flag is true, then clears that flag. adLoaded is cleared
     * and the listener receives onAdStateChanged(false) even when nothing was shown, and because
     * adLoaded is now false the notifyAdReady call cannot come back into this method.
     */
    public void showLoadedAd(Activity activity) {
        if(adMap.get(activity) == null) {
            return;
        }
        InterstitialAd interstitialAd = adMap.get(activity);
        Boolean isLoaded = loadedMap.get(adMap.get(activity));
        if(isLoaded != null && isLoaded) {
            interstitialAd.showAd();
            loadedMap.put(interstitialAd, false);
        }

        adLoaded = false;
        notifyAdReady(activity);
    }

    /**
     * Branches on the shared adLoaded flag rather than on this Activity's own loaded flag.
     */
    public void showAd(Activity activity) {
        if(adLoaded) {
            showLoadedAd(activity);
        }else{
            showPending = true;
            requestAd(activity);
        }
    }

    /**
     * Must be called for an Activity before showAd; otherwise requestAd and showLoadedAd find no
     * ad and return without doing anything.
     */
    public void initAd(Activity activity) {
        createAd(activity);
    }

    public boolean isAdLoaded(Activity activity) {
        if(adMap.get(activity) == null) {
            return false;
        }
        Boolean isLoaded = loadedMap.get(adMap.get(activity));
        return isLoaded != null ? isLoaded : false;
    }

    public void registerInterstitialAdListener(Activity activity, InterstitialCallback.InterstitialEventListener listener) {
        callbackMap.put(activity, listener);
    }

    /**
     * Removes the Activity's ad, its loaded flag and its listener, so the maps stop referencing
     * the destroyed Activity.
     */
    public void activityDestroy(Activity activity) {
        InterstitialAd ad = adMap.remove(activity);
        if(ad != null){
            loadedMap.remove(ad);
        }
        callbackMap.remove(activity);
    }

    /**
     * Does nothing while a load is in progress or when initAd was never called for this Activity;
     * in either case a pending show set by showAd stays pending.
     */
    private void requestAd(Activity activity) {
        if(!loading && adMap.get(activity) != null) {
            loading = true;

            // 重试次数
            retryCount = 0;
            loadUnlessReady(activity);
        }
    }

    /**
     * If the ad has already loaded, this reports ready at once instead of asking the SDK again,
     * and that report also carries out a pending show through notifyAdReady.
     */
    private void loadUnlessReady(Activity activity) {
        if(adMap.get(activity) == null) {
            return;
        }
        Boolean isLoaded = loadedMap.get(adMap.get(activity));
        if(isLoaded != null && isLoaded) {
            adLoaded = true;
            loading = false;
            notifyAdReady(activity);
            return;
        }
        adMap.get(activity).loadAd();
    }

        private void createAd(Activity activity) {
            InterstitialAd iad = new InterstitialAd(activity, adUnitId);
            iad.setAdListener(new AdListener(activity));
            // adMap.put returns the Activity's previous ad, or null, and that ad's loaded flag is
            // removed so loadedMap drops the replaced ad.
            loadedMap.remove(adMap.put(activity, iad));
        }

        /**
         * A pending show happens only when a listener is registered for the Activity: without
         * registerInterstitialAdListener, showAd loads the ad but never displays it.
         */
        private void notifyAdReady(Activity activity) {
            if (callbackMap.get(activity) != null) {
                callbackMap.get(activity).onAdStateChanged(adLoaded);

                // 直接展示
                if (showPending && adLoaded) {
                    showPending = false;
                    showLoadedAd(activity);
                }
            }
        }

        private void notifyAdClose(Activity activity) {
            if (callbackMap.get(activity) != null) {
                callbackMap.get(activity).onAdClosed();
            }
        }

        private void notifyAdClick(Activity activity) {
            if (callbackMap.get(activity) != null) {
                callbackMap.get(activity).onAdClicked();
            }
        }

        /**
         * Each listener is bound to one Activity, so SDK events update and notify that Activity's
         * entries in the maps.
         */
        private class AdListener implements IInterstitialAdListener {
            private Activity activity;
            AdListener(Activity activity) {
                this.activity = activity;
            }

            @Override
            public void onAdReady() {
                AdLog.info("InterstitialOppoAdService onAdReady");
                adLoaded = true;
                loadedMap.put(adMap.get(activity), true);

                loading = false;
                notifyAdReady(activity);
            }

            @Override
            public void onAdClose() {
                AdLog.info("InterstitialOppoAdService onAdClose");
                notifyAdClose(activity);
            }

            @Override
            public void onAdShow() {
                AdLog.info("InterstitialOppoAdService onAdShow");
            }

            /**
             * requestAd sets retryCount to 0, so the first failure retries once and the second
             * ends loading.
             */
            @Override
            public void onAdFailed(String msg) {
                AdLog.error("InterstitialOppoAdService onAdFailed" + String.format("InterstitialAd onAdFailedToLoad (%s)",msg));
                // The listener receives onAdStateChanged(false) on every failure, including the
                // one that triggers the retry.
                adLoaded = false;
                notifyAdReady(activity);
                if(retryCount <= 0){
                    AdLog.info("InterstitialAdService 加载重试");

                    retryCount++;
                    loadUnlessReady(activity);
                }else{
                    AdLog.info("InterstitialAdService 重试完成,没有请求道广告");
                    loading = false;
                }
            }

            @Override
            public void onAdClick() {
                AdLog.info("InterstitialOppoAdService onAdClick");
                notifyAdClick(activity);
            }
        }
}
