package com.lordavia.ad.core;

import android.view.ViewGroup;

/**
 * Ads are first requested with loadAds, then placed into containers with bindAd.
 */
public interface AdBinder {

    /**
     * 加载广告
     *
     * @param parent 广告控件容器
     * @param position  位置
     */
    void loadAds(ViewGroup parent, int position);

    /**
     * 把广告绑定到容器上
     *
     * @param parent 广告控件容器
     * @param position  位置
     */
    void bindAd(ViewGroup parent, int position);
}
