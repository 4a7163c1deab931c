package com.lordavia.ad.strategy;

/**
 * What an ad source asks for: the ad type and the unit, by id or by name, with its version.
 */
public class AdSpec {
    protected String adType;
    /**
     * Only adType has a setter. The other fields are set by subclasses or within this package.
     */
    protected String unitId;
    protected String unitName;
    protected String version;

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getVersion() {
        return version;
    }
}
