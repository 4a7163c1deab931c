package com.lordavia.ad.core;

import android.content.Context;

/**
 * A native ad in its small size.
 */
public abstract class NativeSmallAd extends NativeAd {

    /**
     * slotId becomes the tag, as for every native ad.
     */
    public NativeSmallAd(Context context, String slotId) {
        super(context, slotId);
    }
}
