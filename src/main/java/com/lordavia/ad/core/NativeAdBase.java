/*
 * Holds the shared state of native ads: a size type, an optional custom size in dp, a loading flag
 * and a request-throttling cache. Subclasses call markLoading when they start a request and
 * clearLoading when it ends, and call recordLoadTime after a successful load so that canRequest
 * can refuse new requests while the cache window is still open.
 */
package com.lordavia.ad.core;

/**
 * 原生广告的通用基类，提供尺寸类型、自定义尺寸、加载状态与请求缓存控制。
 */
public abstract class NativeAdBase extends TypedAd {

    /** 小尺寸，默认值 */
    public static final int SIZE_SMALL = 2;
    /** 大尺寸 */
    public static final int SIZE_BIG = 1;
    /** 中尺寸 */
    public static final int SIZE_MIDDLE = 3;

    public static final int TYPE_SPLASH = 7;
    public static final int TYPE_REWARD = 8;

    /**
     * 尺寸类型：SIZE_SMALL、SIZE_BIG 或 SIZE_MIDDLE
     */
    protected int sizeType = SIZE_SMALL;
    /** 自定义尺寸（dp），0 表示未设置 */
    private int customSize = 0;
    private boolean loading = false;
    private boolean cacheEnabled = false;
    private long cacheTimeoutMs = 30 * 1000L; // 默认缓存 30 秒
    private long lastLoadTime = 0L;


    /**
     * 设置广告尺寸类型
     *
     * @param sizeType SIZE_SMALL、SIZE_BIG 或 SIZE_MIDDLE
     */
    public void setSizeType(int sizeType) {
        this.sizeType = sizeType;
    }

    /**
     * 设置自定义广告尺寸（dp）
     *
     * @param sizeDp 尺寸，单位 dp；0 表示使用默认尺寸
     */
    public void setCustomSize(int sizeDp) {
        this.customSize = sizeDp;
    }

    /**
     * 获取自定义尺寸（dp），0 表示未设置
     */
    protected int getCustomSize() {
        return customSize;
    }

    protected void markLoading() {
        loading = true;
    }

    protected boolean isLoading() {
        return loading;
    }

    protected void clearLoading() {
        loading = false;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    /**
     * 设置是否启用缓存，避免频繁请求
     * @param cacheEnabled 是否启用缓存
     */
    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    protected void recordLoadTime() {
        this.lastLoadTime = System.currentTimeMillis();
    }

    /**
     * With the cache enabled, a request is allowed only once more than cacheTimeoutMs has passed
     * since recordLoadTime; lastLoadTime starts at 0, so the first request passes, and a load
     * recorded at t=10000 ms blocks requests until after t=40000 ms.
     */
    protected boolean canRequest() {
        if (!cacheEnabled) {
            return true;
        }
        long now = System.currentTimeMillis();
        return (now - lastLoadTime) > cacheTimeoutMs;
    }

    /**
     * Checks the name for small, then big, then middle, so a name holding both small and big gives
     * SIZE_SMALL, and a name with none of them also gives SIZE_SMALL. The name must not be null.
     */
    public void setSizeTypeByName(String containerName) {
        int ty = SIZE_SMALL;
        if (containerName.contains("small")) {
            ty = SIZE_SMALL;
        }else if (containerName.contains("big")) {
            ty = SIZE_BIG;
        }else if (containerName.contains("middle")) {
            ty = SIZE_MIDDLE;
        }
        setSizeType(ty);
    }
}
