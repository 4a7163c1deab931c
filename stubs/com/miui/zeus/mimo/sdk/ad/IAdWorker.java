package com.miui.zeus.mimo.sdk.ad;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the Xiaomi (Mimo) ad SDK's ad worker: loads one kind of ad for one slot.
 */
public interface IAdWorker {
    void loadAndShow(String slotId) throws Exception;

    void load(String slotId) throws Exception;

    void load(String slotId, int count) throws Exception;

    boolean isReady() throws Exception;

    void show() throws Exception;

    View updateAdView(ViewGroup parent, int index) throws Exception;

    void recycle() throws Exception;
}
