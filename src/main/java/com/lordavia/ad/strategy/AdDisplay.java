/*
 * Describes one ad source inside a strategy: its name, the ad type inherited from AdSpec, channel,
 * country, a display rate and a topmost flag. AdsConfig parses these from key:value text through
 * Gson, so the field names here are also the keys that text may use.
 */
package com.lordavia.ad.strategy;

public class AdDisplay extends AdSpec{

    private String channel;
    private String country;
    private String adName;

    /**
     * 展示概率
     */
    private float rate = 0;

    /**
     * 是否最前面展示
     */
    private boolean useTopMost = false;


    public AdDisplay(){

    }

    /**
     * Fills the inherited adType next to the name; every other field keeps its default, so rate is
     * 0 and the ad is not topmost.
     */
    public AdDisplay(String adName , String adType){
        this.adName = adName;
        this.adType = adType;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public boolean isUseTopMost() {
        return useTopMost;
    }

    public void setUseTopMost(boolean useTopMost) {
        this.useTopMost = useTopMost;
    }
}
