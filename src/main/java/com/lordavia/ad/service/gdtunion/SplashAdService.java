/*
 * Shows a splash ad inside a given container. It walks the container's Context up to its Activity,
 * builds the SDK splash ad with that Activity, the container and the stored ids, and forwards each
 * SDK callback to an optional listener. Nothing is shown, and the listener is not called, when no
 * Activity is found.
 */
package com.lordavia.ad.service.gdtunion;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.ViewGroup;

import com.lordavia.ad.base.AdLog;
import com.lordavia.ad.base.SplashAdProvider;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class SplashAdService implements SplashAdProvider {

    private final String posId;
    private final String appId;

    public SplashAdService(String appId, String posId) {
        this.posId = posId;
        this.appId = appId;
    }

    @Override
    public void showSplashAd(ViewGroup viewGroup, SplashAdProvider.Listener listener) {
        // The splash ad needs an Activity, but a view's Context may be a wrapper around one.
        Activity activity = findActivity(viewGroup.getContext());
        if (activity == null) {
            AdLog.error("当前view不再activity中");
            return;
        }
        // The SplashAD is not kept. The listener may be null, and when present it receives
        // dismiss, failure with code and message, present, click and tick events.
        new SplashAD(activity, viewGroup, appId, posId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                AdLog.info("onADDismissed");
                if (listener != null) listener.onAdDismissed();
            }

            @Override
            public void onNoAD(AdError adError) {
                AdLog.error("Banner onNoAD，eCode = " + adError.getErrorCode()
                        + ", eMsg = " + adError.getErrorMsg());
                if (listener != null) listener.onAdFailed("eCode = " + adError.getErrorCode()
                        + ", eMsg = " + adError.getErrorMsg());
            }

            @Override
            public void onADPresent() {
                AdLog.info("onAdPresent");
                if (listener != null) listener.onAdPresent();
            }

            @Override
            public void onADClicked() {
                AdLog.info("onAdClick");
                if (listener != null) listener.onAdClicked();
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                if (listener != null) listener.onAdTick(millisUntilFinished);
            }
        });
    }

    private Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers until an Activity appears. A base context that is not a
        // wrapper ends the search with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
