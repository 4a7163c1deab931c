/*
 * Holds one ad unit's name, type, version and id. When a display lacks a unit id, loadAd asks the
 * provider's unit group for a unit by name and type, then uses the returned id and version.
 */
package com.lordavia.ad.strategy;

public class AdUnit {

    private String name;
    private String type;
    private String version;
    private String unitId;



    public String getUnitName() {
        return name;
    }

    public void setUnitName(String name) {
        this.name = name;
    }

    public String getAdType() {
        return type;
    }

    public void setAdType(String type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }
}
