/*
 * Manages Xiaomi interstitial ads keyed by Activity. initAd creates an InterstitialAd for an
 * activity. showAd either shows a loaded ad or marks a show as pending and starts a load. The SDK
 * callbacks update the load flags and tell the activity's registered listener. notifyListener is
 * also where a pending show fires once a load succeeds. The flags adLoaded, showPending, loading
 * and retryCount are single fields shared by every activity. Both maps keep their activity entries
 * until activityDestroy removes them.
 */
package com.lordavia.ad.service.xiaomi;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lordavia.adcore.service.AdLogger;
import com.lordavia.adcore.service.IInterstitialAdService;
import com.lordavia.adcore.service.InterstitialAdManager;
import com.xiaomi.ad.AdListener;
import com.xiaomi.ad.adView.InterstitialAd;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;

import java.util.HashMap;
import java.util.Map;

public class InterstitialAdService implements IInterstitialAdService {


    private static String logTag = "InterstitialAd";
    private final String adSlotId;

    private Context context;

    /**
     * Holds one ad object per activity; initAd fills it and activityDestroy clears it.
     */
    private Map<Activity, InterstitialAd> adsByActivity = new HashMap<>();

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private Map<Activity, InterstitialAdManager.Listener> listenersByActivity = new HashMap<>();
    /**
     * Set when the SDK creates the ad view or an already-ready ad is found. Cleared on each show
     * attempt and on every load error.
     */
    private boolean adLoaded = false;
    /**
     * Set by showAd when nothing is loaded, and consumed in notifyListener once adLoaded becomes
     * true.
     */
    private boolean showPending = false;
    /**
     * Stops startLoading from issuing a second request while one is still in flight.
     */
    private boolean loading = false;
    /**
     * Each load starts with retryCount at 0 and onAdError retries only while it is 0 or less, so a
     * failed load is retried once.
     */
    private int retryCount = 1;//重试的次数


    /**小米广告服务构造器
     */
    public InterstitialAdService(Context context, String adSlotId, String bdid) {
        this .context = context;
        this .adSlotId = adSlotId;
    }
    public InterstitialAdService(Context context, String adSlotId) {
        this.context = context;
        this .adSlotId = adSlotId;
    }

    @Override
    public void showLoadedAd(Activity activity) {
        if (adsByActivity.get(activity) != null) {
            InterstitialAd ad = adsByActivity.get(activity);
            if (ad.isReady()) {
                ad.show();
            }
            // Cleared whether or not the ad was ready to show, so the next showAd triggers a fresh
            // load. The listener is then told false, which cannot re-fire a pending show.
            adLoaded = false;
            notifyListener(activity);
        }
    }
    @Override
    public void showAd(Activity activity) {
        // When nothing is loaded, the show waits until notifyListener sees a successful load for
        // this activity.
        if(adLoaded) {
            showLoadedAd(activity);
        } else {
            showPending = true;
            startLoading(activity);
        }
    }



    @Override
    public void initAd(Activity activity) {
        // This must run before showAd for the same activity; without an entry, nothing is
        // requested.
        createAd(activity);
    }

    public boolean isAdLoaded(Activity activity) {
        // Asks the SDK object directly instead of the shared adLoaded flag, and gives false when
        // initAd was never called for the activity.
        return adsByActivity.get(activity) == null ? false : adsByActivity.get(activity).isReady();
    }

    @Override
    public void registerInterstitialAdListener(Activity activity, InterstitialAdManager.Listener listener) {
        listenersByActivity.put(activity, listener);
    }

    @Override
    public void activityDestroy(Activity activity) {
        // Once both entries are gone, later callbacks for this activity find no listener and
        // notify no one.
        adsByActivity.remove(activity);
        listenersByActivity.remove(activity);
    }

    private void startLoading(Activity activity) {
        // The load is skipped while another is in flight or when the activity has no ad.
        if (!loading && adsByActivity.get(activity) != null) {
            loading = true;
            retryCount = 0;
            loadUnlessReady(activity);
        }
    }

    private void loadUnlessReady(Activity activity) {
        if (adsByActivity.get(activity) != null) {
            // An ad that is already ready skips the request and is reported at once, which also
            // fires any pending show.
            if (adsByActivity.get(activity).isReady()) {
                adLoaded = true;
                loading = false;
                notifyListener(activity);
            } else {
                adsByActivity.get(activity).requestAd(adSlotId, new InterstitialAdListener(activity));
            }
        }
    }

    private void createAd(Activity activity) {
        // The SDK gets the application context as well as the activity. Calling this again
        // replaces that activity's previous ad.
        adsByActivity.put(activity, new InterstitialAd(context.getApplicationContext(), activity));
    }

    private void notifyListener(Activity activity) {
        // With no registered listener nothing happens, and that includes the pending show.
        if(listenersByActivity.get(activity) != null) {
            listenersByActivity.get(activity).onLoadStateChanged(adLoaded);
            //是状态待机并且广告加载了弹出广告
            if(showPending && adLoaded) {
                showPending = false;
                showLoadedAd(activity);
            }
        }
    }
    private void notifySkipped(Activity activity) {
        if(listenersByActivity.get(activity) != null) {
            listenersByActivity.get(activity).onAdSkipped();
        }
    }
    private void notifyClicked(Activity activity) {
        if(listenersByActivity.get(activity) != null) {
            listenersByActivity.get(activity).onAdClicked();
        }
    }

    private class InterstitialAdListener implements AdListener {
        private Activity activity;

        InterstitialAdListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onAdEvent(AdEvent adEvent) {
            // Exceptions thrown by listener callbacks are printed here instead of propagating into
            // the SDK.
            try {
                // Only event types 1 and 2 are forwarded, as click and skip. Any other type is
                // ignored.
                switch (adEvent.mType) {
                    case 1:
                        AdLogger.info(logTag, "ad click!");
                        notifyClicked(activity);
                        break;
                    case 2:
                        AdLogger.info(logTag, "ad skip!");
                        notifySkipped(activity);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAdError(AdError adError) {
            AdLogger.error("InterstitialAdService",String.format("InterstitialAd onAdFailedToLoad (%s)", adError.toString()));
            adLoaded = false;
            // The listener hears false before the retry decision is made.
            notifyListener(activity);
            // Trace: startLoading sets the count to 0, so on the first error 0 <= 0 is true and
            // the count becomes 1 before a re-request. On the second error 1 > 0, so loading is
            // cleared and the service stops trying.
            if(retryCount <= 0) {
                AdLogger.debug("InterstitialAdService 加载重试");
                retryCount++;
                loadUnlessReady(activity);
            } else {
                AdLogger.debug("InterstitialAdService 重试完成,没有请求道广告");
                loading = false;
            }
        }

        @Override
        public void onAdLoaded() {
            AdLogger.debug("InterstitialAdService", "onAdLoaded");
        }

        @Override
        public void onViewCreated(View view) {
            AdLogger.info("InterstitialAdService","ad is ready : ");
            // The service treats creation of the ad view, not onAdLoaded, as the signal that the
            // ad is ready.
            adLoaded = true;
            loading = false;
            notifyListener(activity);
        }
    }
}
