/*
 * String constants for sales regions; detectStore assigns only china, oversea and other, and
 * MarketLauncher.isOversea compares against oversea.
 */
package com.lordavia.core.channel;

public final class RegionIds {
    public static final String china="china";
    public static final String oversea="oversea";
    public static final String europe="europe";
    public static final String eastAsia="east asia";
    public static final String southAsia="south asia";
    public static final String southAmerica="south america";
    public static final String northAmerica="north america";
    public static final String india="india";
    public static final String middleEast="middle east";
    public static final String africa="africa";
    /**
     * Set along with TYPE_OTHER when the channel string matches no known store.
     */
    public static final String other="other";
}
