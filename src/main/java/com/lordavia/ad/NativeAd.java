/*
 * Native ad built from a context and slot id on the core native class; its layout-based attach and
 * detach overrides take no action.
 */
package com.lordavia.ad;

import android.content.Context;
import android.view.ViewGroup;

public class NativeAd extends com.lordavia.ad.core.NativeAd {
    public NativeAd(Context context, String slotId) {
        super(context, slotId);
    }

    @Override
    public void attachTo(ViewGroup container, int layoutId) {
    }

    @Override
    public void detach(ViewGroup container, int layoutId) {
    }
}
