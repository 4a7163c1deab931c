/*
 * Requests exactly one ad through the list adapter, whatever position the caller passes.
 */
package com.lordavia.ad.gdt;

import android.app.Activity;
import android.view.ViewGroup;

public class GdtSingleNativeAdapter extends GdtNativeListAdapter {
    public GdtSingleNativeAdapter(Activity activity, String appId) {
        super(activity, appId);
    }

    @Override
    public void loadAds(ViewGroup parent, int position) {
        super.loadAds(parent, 1);
    }
}
