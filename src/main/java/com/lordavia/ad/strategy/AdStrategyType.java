/*
 * Names the two strategy kinds as plain strings; the sample configuration uses the normal kind.
 */
package com.lordavia.ad.strategy;

/**
 * 策略类型
 */

public class AdStrategyType {
    public static final String NORMAL_TYPE = "normal";
    public static final String PERCENTAGE_TYPE = "percentage";

}
