/*
 * Container view that pairs an inflated native ad layout with its SDK ad data, so that the service
 * can report the impression once the view is shown.
 */
package com.lordavia.ad.service.oppo;

import android.content.Context;
import android.util.AttributeSet;

import com.lordavia.adcore.api.NativeAdViewBase;
import com.oppo.mobad.api.params.INativeAdData;

public class OppoLordaviaNativeView extends NativeAdViewBase {
    private INativeAdData adData;

    public OppoLordaviaNativeView(Context context) {
        super(context);
    }

    public OppoLordaviaNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OppoLordaviaNativeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * setNativeAdData must be called first; the view with id ad_container inside the added layout
     * is passed to the SDK as the shown view.
     */
    public void onAdShow() {
        adData.onAdShow(findViewById(R.id.ad_container));
    }

    public void setNativeAdData(final INativeAdData iNativeAdData) {
        adData = iNativeAdData;
    }
}
