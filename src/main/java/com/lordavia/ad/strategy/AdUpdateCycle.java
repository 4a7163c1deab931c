package com.lordavia.ad.strategy;

/**
 * How often the ad config is renewed: value units, the unit being "hour" or "day".
 */
public class AdUpdateCycle {
    private String unit;
    /**
     * Counts units: for example, unit "day" with value 2 means every two days.
     */
    private int value;

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
