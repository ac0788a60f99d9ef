package com.adventnet.me.opmanager.service.tpiservice.constants;

import java.util.Map;

/**
 * Constants of the SIEM integration.
 */
public class SIEMConstants {

    /** The SIEM products, as stored in TPISettings.PRODUCTNAME, and their display names. */
    public static final Map<String, String> PRODUCTNAME_VS_DISPLAYNAME = Map.of(
            "TPI_SIEM", "Other SIEM",
            "Splunk", "Splunk",
            "SumoLogic", "Sumo Logic");
}
