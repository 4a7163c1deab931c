/*
 * Loads one GDT express native ad into the base class's container and keeps it there, replacing
 * the previous ad view. attachAd checks the request cache and the loading flag, picks a size from
 * sizeType, and starts a request whose onADLoaded callback renders the ad into the container and
 * records the load time. onResume reruns attachAd so a resumed page may refresh the ad, subject to
 * the same cache.
 */
package com.lordavia.ad.gdt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lordavia.ad.core.NativeSmallAd;
import com.lordavia.ad.util.DisplayUtil;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Locale;

/**
 * GDT 小原生广告实现。
 */
public class GdtNativeAdapter extends NativeSmallAd implements com.qq.e.ads.nativ.NativeExpressAD.NativeExpressADListener {
    private static final String TAG = "GDTNative";
    private NativeExpressAD nativeExpressAd;
    private NativeExpressADView nativeExpressAdView;

    public GdtNativeAdapter(Context context, String adId) {
        super(context, adId);
        setProviderName("gdt");
    }

    @Override
    public void attachAd(ViewGroup container) {
        super.attachAd(container);
        // When the cache window is still open no request is made and notifyLoaded is called at
        // once, leaving whatever the container already shows.
        if (canRequest()) {
            // Skips a second request while one is in flight; the flag is cleared by onNoAD,
            // onADLoaded and destroy.
            if (isLoading()) {
                return;
            }
            float density = context.getResources().getDisplayMetrics().density;
            // Small ads span the screen width in dp, or the custom size if set; a 1080 px screen
            // at density 3.0 gives a 360x100 dp ad, while middle and big stay 300 wide with
            // heights 260 and 280.
            int screenWidth = getCustomSize()==0?(int) (DisplayUtil.getScreenWidth(context) / density):getCustomSize();
            int adWidth = 300;

            int adHeight = 100;
            if (sizeType == SIZE_MIDDLE) {
                adHeight = 260;
                reportSizeType("native_middle");
            } else if (sizeType == SIZE_BIG){
                adHeight = 280;
                reportSizeType("native_big");
            }else {
                adWidth = screenWidth;
            }
            ADSize adSize = new ADSize(adWidth, adHeight);
            // A new SDK loader is built per request, asking for a single ad.
            nativeExpressAd = new NativeExpressAD(context, adSize, getAppId(), slotId, this);
            nativeExpressAd.loadAD(1);
            markLoading();
        } else {
            notifyLoaded();
        }
    }

    @Override
    public void onNoAD(AdError error) {
        clearLoading();
        getEventListener().onAdFailed(TAG, String.format(Locale.US, "%s code:%d, msg:%s", getAdSourceName(), error.getErrorCode(), error.getErrorMsg()));
        notifyFailed(error.getErrorMsg());

    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        // Loading state and listeners are updated before the container check, but recordLoadTime
        // only runs when a container exists, so a load with no container does not start the cache
        // window.
        getEventListener().onAdLoaded(TAG, "onADLoaded: " + list.size());
        clearLoading();
        notifyLoaded();
        // The earlier ad view is destroyed before the first view of the new list takes its place.
        if (nativeExpressAdView != null) {
            nativeExpressAdView.destroy();
        }
        if (getContainer() == null) {
            return;
        }
        if (getContainer().getVisibility() != View.VISIBLE) {
            getContainer().setVisibility(View.VISIBLE);
        }
        if (getContainer().getChildCount() > 0) {
            getContainer().removeAllViews();
        }

        this.nativeExpressAdView = list.get(0);
        getContainer().removeAllViews();
        getContainer().addView(this.nativeExpressAdView);
        this.nativeExpressAdView.render();
        recordLoadTime();
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
    }

    /**
     * Closing the ad empties and hides the container; onADLoaded makes it visible again on the
     * next load.
     */
    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        if (getContainer() != null && getContainer().getChildCount() > 0) {
            getContainer().removeAllViews();
            getContainer().setVisibility(View.GONE);
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void destroy() {
        super.destroy();
        clearLoading();
        if (nativeExpressAdView != null) {
            nativeExpressAdView.destroy();
            nativeExpressAdView = null;
        }
        nativeExpressAd = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getContainer() != null) {
            // 恢复时重新请求一次
            getEventListener().onAdLoaded(TAG, " resume request again");
            try {
                attachAd(getContainer());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
