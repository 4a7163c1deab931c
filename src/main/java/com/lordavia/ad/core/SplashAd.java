package com.lordavia.ad.core;

import android.app.Activity;

/**
 * An opening-screen ad. Its listener hears when it shows, ends (onLoad), is clicked, fails or is
 * dismissed; targetClass is the screen that follows it.
 */
public abstract class SplashAd extends TypedAd {
    /**
     * One listener only: each addAdListener replaces the last. BaseAd's listener list is separate
     * from it.
     */
    private SplashAdListener listener;
    protected Class targetClass;
    protected String extraInfo;

    public SplashAd(Activity activity, String slotId) {
        super(activity, slotId);
    }

    public void addAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public SplashAdListener getListener() {
        return listener;
    }

    public void setTargetClass(Class targetClass) {
        this.targetClass = targetClass;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public interface SplashAdListener {
        void onShow();

        void onLoad();

        void onClick();

        void onError(String msg);

        void onDismiss();
    }
}
