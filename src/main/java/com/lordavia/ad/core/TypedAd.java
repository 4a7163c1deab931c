package com.lordavia.ad.core;

import android.content.Context;

/**
 * An ad whose look can be picked by a style number.
 */
public abstract class TypedAd extends BaseAd {
    /**
     * 0 until setStyle; what each number means is left to the subclass.
     */
    protected int style;

    protected TypedAd() {
    }

    public TypedAd(Context context, String tag) {
        super(context, tag);
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
