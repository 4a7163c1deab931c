/*
 * Takes a batch size, default 1, that attachTo passes on, and fills the first loaded ad into the
 * attached container after listeners have heard of the load.
 */
package com.lordavia.ad.core;

import android.content.Context;
import android.view.ViewGroup;

/**
 * A native ad loaded in batches; once loaded, its first ad is filled into the container it was
 * attached to.
 */
public abstract class NativeAd extends NativeAdBase {
    protected int batchSize = 1;
    protected int loadCount;

    public NativeAd(Context context, String slotId) {
        this.context = context;
        this.tag = slotId;
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    public void setLoadCount(int loadCount) {
        this.loadCount = loadCount;
    }

    @Override
    public void attachTo(ViewGroup container) {
        super.attachTo(container);
        // Stores the container first through BaseAd, then hands it on with the current batch size.
        attachTo(container, batchSize);
    }

    public void attachTo(ViewGroup container, int batchSize) {
    }

    public void detach(ViewGroup container, int layoutId) {
    }

    public void fillView(ViewGroup container, int position) {
    }

    @Override
    protected void notifyLoaded() {
        super.notifyLoaded();
        // Read after listeners run, so one that detaches during onLoad stops the fill.
        if (getContainer() != null) {
            fillView(getContainer(), 0);
        }
    }
}
