package com.lordavia.ad.core;

import android.content.Context;

/**
 * A banner shown in the container it is attached to.
 */
public abstract class BannerAd extends BaseAd {

    /**
     * slotId is the unit id and is kept as the ad's tag.
     */
    public BannerAd(Context context, String slotId) {
        super(context, slotId);
    }
}
