/*
 * Turns one column condition into SQL text for TPIDBHandler and appends its values to the shared
 * parameter list, so the marks line up with the statement.
 */
package com.adventnet.me.opmanager.service.tpiservice.dao;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * One condition on a column: equals (comparator 0) or in (comparator 8, the value an Object[] or
 * a Collection). A TPIColumnModel value compares the column with that column.
 */
public class TPICriteriaModel {

    public static final int EQUAL = 0;
    public static final int IN = 8;

    private final String table;
    private final String column;
    private final Object value;
    private final int comparator;

    /** The last argument is accepted as the callers pass it and not used. */
    public TPICriteriaModel(String table, String column, Object value, int comparator, String unused) {
        // Any other comparator fails here, when the model is built, and not later when the SQL is
        // written.
        if (comparator != EQUAL && comparator != IN) {
            throw new IllegalArgumentException("Unsupported comparator " + comparator);
        }
        this.table = table;
        this.column = column;
        this.value = value;
        this.comparator = comparator;
    }

    /** A condition on a column of the queried table. */
    public TPICriteriaModel(String column, Object value, int comparator, String unused) {
        this(null, column, value, comparator, unused);
    }

    /** The condition as SQL, its values added to params in order. */
    String toSQL(List<Object> params) {
        String name = table == null ? column : table + "." + column;
        // A column value is checked before the comparator, so it always gives an equality with no
        // parameter, even under IN.
        if (value instanceof TPIColumnModel) {
            return name + " = " + ((TPIColumnModel) value).toSQL();
        }
        if (comparator == EQUAL) {
            params.add(value);
            return name + " = ?";
        }
        // Under IN the value must be a Collection or an Object[], or the cast throws; e.g. {1, 2,
        // 3} on COLUMN gives COLUMN IN (?, ?, ?) and adds three parameters.
        Collection<?> values = value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value);
        params.addAll(values);
        return name + " IN (" + TPIDBHandler.placeholders(values.size()) + ")";
    }
}
