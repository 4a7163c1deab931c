/*
 * Starts each ad search at the index last loaded, or the next one after an error retry.
 */
package com.lordavia.ad;

import com.lordavia.ad.strategy.AdStrategy;

/**
 * 默认策略广告
 */
public class DefaultStrategyAd extends BaseStrategyAd {

    public DefaultStrategyAd(AdStrategy strategy) {
        super(strategy);
    }

    @Override
    protected int pickIndex() {
        return getCurrentIndex();
    }
}
