/*
 * Builds a percentage strategy when the strategy name is "percentage", and the default strategy
 * for any other name, null included.
 */
package com.lordavia.ad;

import com.lordavia.ad.strategy.AdStrategy;

/**
 * 策略广告工厂
 */
public class StrategyAdFactory {

    public static BaseStrategyAd createStrategyAd(AdStrategy strategy) {
        String type = strategy.getName();
        if ("percentage".equals(type)) {
            return new PercentageStrategyAd(strategy);
        }
        return new DefaultStrategyAd(strategy);
    }
}
