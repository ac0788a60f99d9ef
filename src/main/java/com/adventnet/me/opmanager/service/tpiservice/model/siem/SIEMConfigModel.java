/*
 * A mutable holder that SIEMDao takes and returns, for both a product's configuration and a single
 * SIEM profile. SIEMExample fills productName, connection, switches, audit groups and the three
 * log formats for a configuration, and tpiName with siemProfileFormat for a profile.
 */
package com.adventnet.me.opmanager.service.tpiservice.model.siem;

import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelList;

/**
 * A SIEM integration as the caller configures it: where to send, which logs, in which formats.
 * connParam and siemProfileFormat start null; getSIEMProfileDetailsForId sets them itself.
 */
public class SIEMConfigModel {

    private String productName;
    /**
     * Starts as an empty string, not null.
     */
    private String otherSiemName = "";
    /**
     * The product a profile belongs to; in the tests a loaded profile has it equal to productName.
     */
    private String tpiName;
    /**
     * Stays 0 until SIEMDao sets it on a loaded profile.
     */
    private long siemProfileId;
    /**
     * Stays null when a load stops early; the tests expect null after a stored port that is not a
     * number.
     */
    private SIEMConnParamModel connParam;
    private boolean accessLogEnabled;
    private boolean NDREventsEnabled;
    private boolean debugLogEnabled;
    /**
     * getAuditModules returns this list itself, so callers add groups to it directly; a new model
     * starts with none.
     */
    private TPIModelList<SIEMAuditGroup> auditModules = new TPIModelList<SIEMAuditGroup>();
    /**
     * The three log formats are final and never null and have no setters; callers change them
     * through the getters.
     */
    private final SIEMFormatModel auditFormat = new SIEMFormatModel();
    private final SIEMFormatModel accessLogFormat = new SIEMFormatModel();
    private final SIEMFormatModel NDREventsFormat = new SIEMFormatModel();
    /**
     * Null until set, unlike the three log formats; a profile needs one set before its format
     * setters can be reached.
     */
    private SIEMFormatModel siemProfileFormat;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getOtherSiemName() {
        return otherSiemName;
    }

    public void setOtherSiemName(String otherSiemName) {
        this.otherSiemName = otherSiemName;
    }

    public String getTpiName() {
        return tpiName;
    }

    public void setTpiName(String tpiName) {
        this.tpiName = tpiName;
    }

    public long getSiemProfileId() {
        return siemProfileId;
    }

    public void setSiemProfileId(long siemProfileId) {
        this.siemProfileId = siemProfileId;
    }

    public SIEMConnParamModel getConnParam() {
        return connParam;
    }

    public void setConnParam(SIEMConnParamModel connParam) {
        this.connParam = connParam;
    }

    public boolean isAccessLogEnabled() {
        return accessLogEnabled;
    }

    public void setAccessLogEnabled(boolean accessLogEnabled) {
        this.accessLogEnabled = accessLogEnabled;
    }

    public boolean isNDREventsEnabled() {
        return NDREventsEnabled;
    }

    public void setNDREventsEnabled(boolean NDREventsEnabled) {
        this.NDREventsEnabled = NDREventsEnabled;
    }

    public boolean isDebugLogEnabled() {
        return debugLogEnabled;
    }

    public void setDebugLogEnabled(boolean debugLogEnabled) {
        this.debugLogEnabled = debugLogEnabled;
    }

    public TPIModelList<SIEMAuditGroup> getAuditModules() {
        return auditModules;
    }

    public void setAuditModules(TPIModelList<SIEMAuditGroup> auditModules) {
        this.auditModules = auditModules;
    }

    public SIEMFormatModel getAuditFormat() {
        return auditFormat;
    }

    public SIEMFormatModel getAccessLogFormat() {
        return accessLogFormat;
    }

    public SIEMFormatModel getNDREventsFormat() {
        return NDREventsFormat;
    }

    public SIEMFormatModel getSiemProfileFormat() {
        return siemProfileFormat;
    }

    public void setSiemProfileFormat(SIEMFormatModel siemProfileFormat) {
        this.siemProfileFormat = siemProfileFormat;
    }
}
