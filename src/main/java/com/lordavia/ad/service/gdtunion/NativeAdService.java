/*
 * Supplies native express ad views for NativeAdItem slots. Items are tracked in adList and matched
 * by equality. Each getAdView call starts a fresh SDK load for the item: a view already held is
 * returned or delivered right away, while a missing view reaches the item's listener when the load
 * finishes. Load callbacks store the rendered view on the item, clear its loading state and detach
 * its listener after reporting.
 */
package com.lordavia.ad.service.gdtunion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lordavia.ad.base.AdLog;
import com.lordavia.ad.base.NativeAdProvider;
import com.lordavia.ad.base.nativead.NativeAdItem;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeAdService implements NativeAdProvider {

    private Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private final String posId;
    private static String TAG = "NativeAdService";
    private final boolean enabled;
    /**
     * contains and indexOf use NativeAdItem equality, so a different but equal object resolves to
     * the stored item.
     */
    private List<NativeAdItem> adList = new ArrayList<NativeAdItem>();


    public NativeAdService(Boolean enabled, Context context, String posId) {
        this.enabled = enabled;
        this.context = context;
        this.posId = posId;
    }

    @Override
    public void addInitAd(NativeAdItem nativeAd) {
        // The duplicate check keeps each item once, and no load is started here.
        if (!adList.contains(nativeAd))
            adList.add(nativeAd);
    }

    @Override
    public View getAdView(NativeAdItem nativeAd, NativeAdProvider.Listener listener) {
        if (adList.contains(nativeAd)) {
            // Works on the stored item, which holds the view and expiry from earlier loads.
            NativeAdItem ad = adList.get(adList.indexOf(nativeAd));
            long delayExpireTime = ad.getDelayExpireTime();
            View adView = ad.getAdView();
            // Starts a new load even when a view is already held, so the stored view is replaced
            // when that load finishes.
            loadNativeAd(ad);
            if (adView != null) {
                // With a listener, the held view is returned directly. Without one, it is pushed
                // to the caller's item through deliverAdView with the stored expiry.
                if (listener != null) {
                    return adView;
                } else {
                    nativeAd.deliverAdView(adView, delayExpireTime);
                }
            } else {
                // With no view yet, the listener waits on the stored item for the pending load's
                // callback.
                ad.setListener(listener);
            }
        } else {
            // An unknown item is registered and loaded, and null is returned until its listener is
            // called.
            nativeAd.setListener(listener);
            adList.add(nativeAd);
            loadNativeAd(nativeAd);
        }
        return null;
    }

    public void removeLordaviaNativeADListener(NativeAdItem nativeAd) {
        nativeAd.setListener((NativeAdProvider.Listener) null);
    }

    private void loadNativeAd(final NativeAdItem nativeAd) {
        // The size comes from the item, and both this service's posId and the item's posId are
        // passed to the SDK.
        ADSize adSize = new ADSize(nativeAd.getWidth(), nativeAd.getHeight());
        NativeExpressAD nativeExpressAD = new NativeExpressAD(context, adSize, posId, nativeAd.getPosId(), new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                AdLog.error(
                        "Native onNoAD，eCode = " + adError.getErrorCode()
                                + ", eMsg = " + adError.getErrorMsg());
                // On failure, the listener, loading state and view are cleared, so the next
                // getAdView starts from an empty item.
                if (nativeAd.getListener() != null) nativeAd.getListener().onAdFailed();
                nativeAd.setListener((NativeAdProvider.Listener) null);
                nativeAd.setLoading(false);
                nativeAd.setAdView((View) null);
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> nativeExpressADViews) {
                AdLog.info("Native onADLoaded");
                // Only the first view is used, matching the count of one requested by loadAD
                // below.
                NativeExpressADView expressADView = nativeExpressADViews.get(0);
                expressADView.render();
                nativeAd.setAdView(expressADView);
                long delayExpireTime = nativeAd.getDelayExpireTime();
                if (nativeAd.getListener() != null) {
                    // If the listener does not take the view (it returns false), the view is
                    // delivered to the item with its expiry instead.
                    if (!nativeAd.getListener().onAdLoaded(nativeAd.getAdView())) {
                        nativeAd.deliverAdView(expressADView, delayExpireTime);
                    }
                    nativeAd.setListener((NativeAdProvider.Listener) null);
                    nativeAd.setLoading(false);
                } else {
                    nativeAd.setLoading(false);
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                // A render failure is handled like a failed load, even after onADLoaded has
                // already stored the view.
                AdLog.error(TAG, "Native onNoAD e : " + nativeExpressADView);
                if (nativeAd.getListener() != null)
                    nativeAd.getListener().onAdFailed();
                nativeAd.setListener((NativeAdProvider.Listener) null);
                nativeAd.setLoading(false);
                nativeAd.setAdView((View) null);
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                AdLog.info(TAG, "onRenderSuccess");
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                AdLog.info(TAG, "onADExposure");
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                AdLog.info(TAG, "onADClicked");
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                AdLog.info(TAG, "onADClosed");
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                AdLog.info(TAG, "onADLeftApplication");
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                AdLog.info(TAG, "onADOpenOverlay");
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                AdLog.info(TAG, "onADCloseOverlay");
            }
        });
        // Video ads auto-play muted, and the policy value 1 is passed to the SDK as given.
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(1)
                .setAutoPlayMuted(true) // 自动播放时为静音
                .build());
        nativeExpressAD.loadAD(1);
    }
}
