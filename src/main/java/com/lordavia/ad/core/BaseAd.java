/*
 * Shared state of every ad type: context and unit id, provider and type labels, page and
 * placement, a loaded flag, the container it shows in, and AdCallback listeners. Subclasses report
 * through notifyLoaded and notifyError; the lifecycle and release hooks do nothing here and are
 * left for subclasses.
 */
package com.lordavia.ad.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;
import android.view.ViewGroup;

import com.lordavia.ad.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad of one provider for one unit id (tag): where it is shown, whether it has loaded, and who
 * listens to it.
 */
public abstract class BaseAd {
    protected Context context;
    protected String tag;
    private String provider;
    private String adType;
    private String page;
    private String placement;
    private boolean loaded;
    private boolean useTopMost;
    private ViewGroup container;
    private final List<AdCallback> adListeners = new ArrayList<>();

    /**
     * Leaves context and tag null; NativeAd sets both fields itself.
     */
    protected BaseAd() {
    }

    public BaseAd(Context context, String tag) {
        this.context = context;
        this.tag = tag;
    }

    /**
     * The activity behind a context, unwrapping ContextWrappers; null when there is none.
     */
    public static Activity getActivity(Context context) {
        // Example: an Activity wrapped in a ContextThemeWrapper is found after one unwrap; the
        // loop ends with null once it reaches a context that is not a wrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setUseTopMost(boolean useTopMost) {
        this.useTopMost = useTopMost;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    protected ViewGroup getContainer() {
        return container;
    }

    public void attachTo(ViewGroup container) {
        this.container = container;
    }

    public void detach(ViewGroup container) {
        // Empties the container it is given, even if another one was attached, then forgets the
        // stored container.
        container.removeAllViews();
        this.container = null;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void release() {
    }

    public void addAdListener(AdCallback listener) {
        // Duplicates are kept, so a listener added twice hears each event twice.
        adListeners.add(listener);
    }

    public void clearAdListeners() {
        adListeners.clear();
    }

    protected boolean isNetworkAvailable() {
        return NetworkUtil.isNetworkAvailable(context);
    }

    protected void reportRequest() {
        // Fields not yet set show as "null" in the log line.
        Log.d("BaseAd", "request " + provider + " " + adType + " " + tag + " on " + page);
    }

    /**
     * Listeners may change while they are told (a strategy retries with another ad), so a copy is
     * walked.
     */
    protected void notifyLoaded() {
        // Set before listeners run, so one that checks isLoaded inside onLoad sees true.
        loaded = true;
        for (AdCallback listener : new ArrayList<>(adListeners)) {
            listener.onLoad();
        }
    }

    protected void notifyError(String errMsg) {
        // An error leaves the loaded flag as it was.
        for (AdCallback listener : new ArrayList<>(adListeners)) {
            listener.onError(errMsg);
        }
    }
}
