/*
 * Float button ad built from a context and slot id on the small native ad type.
 */
package com.lordavia.ad;

import android.content.Context;

import com.lordavia.ad.core.NativeSmallAd;

public class FloatButtonAd extends NativeSmallAd {

    public FloatButtonAd(Context context, String slotId) {
        super(context, slotId);
    }

}
