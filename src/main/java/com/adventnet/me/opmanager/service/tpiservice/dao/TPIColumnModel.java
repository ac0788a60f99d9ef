/*
 * Names a column as table.column, which TPICriteriaModel writes straight into the SQL, with no
 * parameter mark, for join conditions.
 */
package com.adventnet.me.opmanager.service.tpiservice.dao;

/**
 * A column of a table, used as a criteria value to compare one column with another.
 */
public class TPIColumnModel {

    private final String table;
    private final String column;

    public TPIColumnModel(String table, String column) {
        this.table = table;
        this.column = column;
    }

    String toSQL() {
        return table + "." + column;
    }
}
