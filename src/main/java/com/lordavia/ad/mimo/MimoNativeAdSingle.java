package com.lordavia.ad.mimo;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Native AD List, loading one ad per request
 */
public class MimoNativeAdSingle extends MimoNativeAdList {

    public MimoNativeAdSingle(Activity act, String adSlotId) {
        super(act, adSlotId);
    }

    @Override
    public void attachTo(ViewGroup container, int batchSize) {
        // The given batch size, including one set through setBatchSize, is ignored here.
        super.attachTo(container, 1);
    }
}
