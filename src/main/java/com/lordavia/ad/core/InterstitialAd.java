package com.lordavia.ad.core;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * A full-screen ad over the activity it was made for; finished once it failed or was clicked.
 */
public abstract class InterstitialAd extends BaseAd {
    protected boolean finished;
    /**
     * Held weakly, so a pending ad does not keep a finished activity alive. get() may return null.
     */
    private final WeakReference<Activity> activityRef;

    public InterstitialAd(Activity activity, String slotId) {
        super(activity, slotId);
        activityRef = new WeakReference<>(activity);
    }

    protected WeakReference<Activity> getActivityRef() {
        return activityRef;
    }

    public abstract void show();
}
