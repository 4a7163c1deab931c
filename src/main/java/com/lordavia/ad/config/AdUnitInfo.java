package com.lordavia.ad.config;

/**
 * Describes one ad unit: its name, type, version and the unit id used to create ads.
 */
public class AdUnitInfo {

    private String name;
    private String type;
    private String version;
    private String unitId;



    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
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
