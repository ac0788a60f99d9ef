/*
 * Models implement this to render as org.json objects; the SIEM audit models drop the checked
 * TPIException.
 */
package com.adventnet.me.opmanager.service.tpiservice.model;

import com.adventnet.me.opmanager.service.tpiservice.exception.TPIException;

import org.json.JSONObject;

/**
 * A model that can be stored as JSON.
 */
public interface TPIModelInterface {

    JSONObject toJSONObject() throws TPIException;
}
