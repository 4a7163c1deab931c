package com.lordavia.ad.core;

/**
 * 广告生命周期标记接口。
 */
public interface AdLifecycle {
}
