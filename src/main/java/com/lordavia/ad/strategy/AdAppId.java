/*
 * Holds the credentials for one ad source: an app id, a unit id, a secret key and the source name.
 * Each is a plain String that stays null until set, and AdsConfig keeps a list of these in
 * adAppIds.
 */
package com.lordavia.ad.strategy;

public class AdAppId {
    protected String appId;
    protected String unitId;
    protected String secretKey;
    protected String sourceName;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }
}
