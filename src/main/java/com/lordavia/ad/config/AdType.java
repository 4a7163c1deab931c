/*
 * Ad type names. BaseStrategyAd matches banner, float button, splash and interstitial exactly, and
 * treats any type containing "native" as native.
 */
package com.lordavia.ad.config;

public class AdType {
    /* native */
    public static final String NATIVE_SMALL = "native_small";
    public static final String NATIVE_MIDDLE = "native_middle";
    public static final String NATIVE_BIG = "native_big";

    /* banner */
    public static final String BANNER = "banner";

    /* splash */
    public static final String SPLASH = "splash";//开屏

    /* interstitial */
    public static final String INTERSTITIAL = "interstitial";//插屏

    /* float_button */
    public static final String FLOAT_BUTTON = "float_button";//浮动按钮
}
