/*
 * String constants naming distribution channels; MarketLauncher.detectStore stores one of them in
 * its ChannelInfo after matching substrings of the build's channel string.
 */
package com.lordavia.core.channel;

public final class ChannelIds {
    /**
     * Set for every channel string containing "google", including the intl variant.
     */
    public static final String googlePlay="googleplay";
    ///华为
    public static final String huawei="huawei";
    public static final String samsung="samsung";

    public static final String mi="mi";
    public static final String oppo="oppo";
    public static final String vivo="vivo";
    public static final String flyme="flyme";
    /**
     * Lenovo builds get TYPE_UNKNOWN, so store links use the generic market URI.
     */
    public static final String lenovo="lenovo";
    public static final String uc = "uc";
    //应用宝：
    public static final String tencent="tencent";
    /**金立*/
    public static final String gionee="gionee";
    /**搜狗手机助手*/
    public static final String sogou="sogou";
    /**锤子*/
    public static final String smartisan="smartisan";
    /**LG*/
    public static final String lg="lg";
    /**努比亚*/
    public static final String nubia="nubia";

    /**其它*/
    public static final String other="other";
    /**360*/
    public static final String qihoo360="qihoo360";
}
