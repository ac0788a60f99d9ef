/*
 * Flattens a SIEMFormatModel into rows for TPIDBHandler.addRecords; the single instance holds no
 * state, so it can be shared.
 */
package com.adventnet.me.opmanager.service.tpiservice.util;

import com.adventnet.me.opmanager.service.tpiservice.model.siem.SIEMFormatModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helpers of the SIEM integration.
 */
public class SIEMUtil {

    private static final SIEMUtil INSTANCE = new SIEMUtil();

    public static SIEMUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Flattens a format into TPISIEMCRITERIAPROPS rows, one CRITERIAID/PROPERTY/VALUE row a
     * property, under the property names SIEMDao uses for profile properties.
     */
    public List<Map<String, Object>> modelToList(Long criteriaId, SIEMFormatModel format) {
        // Every value becomes a string: booleans and ints through String.valueOf and the
        // structured message through JSONArray.toString, e.g. severity 3 gives 3 and an array
        // holding host gives ["host"]; a null separator, message, starter or ender stays null.
        String[][] properties = {
            {"keyvalueseparator", format.getKeyValueSeparator()},
            {"isStructured", String.valueOf(format.isStructured())},
            {"severity", String.valueOf(format.getSeverity())},
            {"facility", String.valueOf(format.getFacility())},
            {"message", format.getAlert_message()},
            {"structured_message", format.getStructuredMessage().toString()},
            {"key_starter", format.getKey_starter()},
            {"value_ender", format.getValue_ender()}
        };
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (String[] property : properties) {
            Map<String, Object> row = new HashMap<String, Object>();
            // All eight rows carry the same criteriaId and the same three keys, which addRecords
            // needs because it takes its columns from the first row.
            row.put("CRITERIAID", criteriaId);
            row.put("PROPERTY", property[0]);
            row.put("VALUE", property[1]);
            rows.add(row);
        }
        return rows;
    }
}
