/*
 * A plain holder of one integration's settings, which the caller fills and passes to
 * SIEMDao.addUpdateTPIConfiguration together with a SIEMConfigModel. Fields that are never set
 * keep Java defaults: null strings, false permissions and a zero time.
 */
package com.adventnet.me.opmanager.service.tpiservice.model;

/**
 * The settings of one third-party integration, stored as a TPISettings row.
 */
public class TPISettings {

    /**
     * SIEMExample and the tests set this to a key of SIEMConstants.PRODUCTNAME_VS_DISPLAYNAME, the
     * same name as the configuration's productName.
     */
    private String productName;
    private String userName;
    private String password;
    private String apikey;
    /**
     * The permission flags have get-prefixed boolean getters, not is-prefixed ones.
     */
    private boolean asset_permission;
    private boolean user_permission;
    private boolean incident_permission;
    /**
     * SIEMExample sets it from System.currentTimeMillis, in milliseconds since the epoch; the
     * tests leave it at 0.
     */
    private long lastUpdatedTime;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getApikey() {
        return apikey;
    }

    public void setApikey(String apikey) {
        this.apikey = apikey;
    }

    public boolean getAsset_permission() {
        return asset_permission;
    }

    public void setAsset_permission(boolean asset_permission) {
        this.asset_permission = asset_permission;
    }

    public boolean getUser_permission() {
        return user_permission;
    }

    public void setUser_permission(boolean user_permission) {
        this.user_permission = user_permission;
    }

    public boolean getIncident_permission() {
        return incident_permission;
    }

    public void setIncident_permission(boolean incident_permission) {
        this.incident_permission = incident_permission;
    }

    public long getLastUpdatedTime() {
        return lastUpdatedTime;
    }

    public void setLastUpdatedTime(long lastUpdatedTime) {
        this.lastUpdatedTime = lastUpdatedTime;
    }
}
