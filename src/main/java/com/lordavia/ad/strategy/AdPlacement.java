/*
 * Binds one position key to the strategy used there. AdsConfig.findAdStrategy compares positions
 * with equals and returns the strategy of the first placement that matches.
 */
package com.lordavia.ad.strategy;

/**
 * 广告位置（广告策略）
 */

public class AdPlacement {
    /**
     * 广告的位置标识
     */
    private String position;

    /**
     * 广告策略
     */
    private AdStrategy strategy;


    public AdPlacement(){

    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public AdStrategy getStrategy() {
        return strategy;
    }

    public void setStrategy(AdStrategy strategy) {
        this.strategy = strategy;
    }



}
