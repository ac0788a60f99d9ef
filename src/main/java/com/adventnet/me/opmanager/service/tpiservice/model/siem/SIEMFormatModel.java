/*
 * Holds the formatting of one log type or profile; SIEMUtil.modelToList turns every field except
 * format into property rows as strings, so severity 3 is stored as 3 and structured true as true.
 */
package com.adventnet.me.opmanager.service.tpiservice.model.siem;

import org.json.JSONArray;

/**
 * How SIEM messages of one log type or profile are formatted.
 */
public class SIEMFormatModel {

    private String format;
    private String keyValueSeparator;
    private boolean structured;
    /**
     * severity and facility are plain ints that are not range-checked here, and they default to 0.
     */
    private int severity;
    private int facility;
    private String alert_message;
    /**
     * Starts as an empty array, so modelToList always has an array to call toString on; a null set
     * here makes that call throw.
     */
    private JSONArray structuredMessage = new JSONArray();
    /**
     * key_starter and value_ender default to null and go into the property rows as null values
     * when they are never set.
     */
    private String key_starter;
    private String value_ender;

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getKeyValueSeparator() {
        return keyValueSeparator;
    }

    public void setKeyValueSeparator(String keyValueSeparator) {
        this.keyValueSeparator = keyValueSeparator;
    }

    public boolean isStructured() {
        return structured;
    }

    public void setStructured(boolean structured) {
        this.structured = structured;
    }

    public int getSeverity() {
        return severity;
    }

    public void setSeverity(int severity) {
        this.severity = severity;
    }

    public int getFacility() {
        return facility;
    }

    public void setFacility(int facility) {
        this.facility = facility;
    }

    public String getAlert_message() {
        return alert_message;
    }

    public void setAlert_message(String alert_message) {
        this.alert_message = alert_message;
    }

    public JSONArray getStructuredMessage() {
        return structuredMessage;
    }

    public void setStructuredMessage(JSONArray structuredMessage) {
        this.structuredMessage = structuredMessage;
    }

    public String getKey_starter() {
        return key_starter;
    }

    public void setKey_starter(String key_starter) {
        this.key_starter = key_starter;
    }

    public String getValue_ender() {
        return value_ender;
    }

    public void setValue_ender(String value_ender) {
        this.value_ender = value_ender;
    }
}
