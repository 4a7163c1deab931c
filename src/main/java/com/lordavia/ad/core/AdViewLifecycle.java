package com.lordavia.ad.core;

import android.view.ViewGroup;

/**
 * 广告视图生命周期接口。
 */
public interface AdViewLifecycle {

    /**
     * 附加广告到页面上
     *
     * @param parent 广告控件容器
     */
    void attachTo(ViewGroup parent);

    /**
     * 从页面上移除广告
     *
     * @param parent 广告控件容器
     */
    void detach(ViewGroup parent);
    
    /**
     * 销毁。
     */
    void release();

    /**
     * 广告视图恢复正常显示。
     */
    void onResume();

    /**
     * 广告视图要进入后台。
     */
    void onPause();

}
