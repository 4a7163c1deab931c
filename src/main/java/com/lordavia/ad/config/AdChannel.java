/*
 * Lowercase channel name constants plus a wildcard rule. selectAd lowercases the app's channel
 * before testing each display's channel rule against it, and matchesRule accepts the wildcard for
 * both channel and country rules.
 */
package com.lordavia.ad.config;

/**
 * 渠道
 */
public class AdChannel {
    public static final String ADMOB = "admob";
    public static final String OPPO = "oppo";
    public static final String XIAOMI = "xiaomi";
    public static final String FACEBOOK = "facebook";
    public static final String ADHUB = "adhub";
    public static final String GDT = "gdt";//广点通
    public static final String BAIDU = "baidu";
    public static final String JD = "jd";//京准OPS
    public static final String TT = "tt";//穿山甲
    public static final String VIVO = "vivo";
    public static final String INMOBI = "inmobi";
    public static final String MINTEGRAL = "mintegral";
    public static final String MOPUB = "mopub";
    public static final String TUIA = "tuia";
    public static final String VLION = "vlion";
    /**
     * The rule that matches any channel or country in matchesRule.
     */
    public static final String ANY = "*";


}
