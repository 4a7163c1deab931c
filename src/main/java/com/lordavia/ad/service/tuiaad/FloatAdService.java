/*
 * Adapts TuiAAdView to the AdViewService interface for floating ads: each loadAd call builds a
 * fresh FLOAT view for the stored ad id, which loads its image and then places itself into the
 * container.
 */
package com.lordavia.ad.service.tuiaad;

import android.content.Context;
import android.view.ViewGroup;

import com.lordavia.core.service.AdListener;
import com.lordavia.core.service.AdViewService;

public class FloatAdService implements AdViewService{

    private Context context;
    private String adId;

    public FloatAdService(Context context, String adId){
        this.adId = adId;
        this.context = context;
    }

    @Override
    public void loadAd(ViewGroup container, AdListener listener) {
        TuiAAdView tuiAAdView = new TuiAAdView(context, TuiAAdType.FLOAT, adId);
        tuiAAdView.show(container, listener);
    }
}
