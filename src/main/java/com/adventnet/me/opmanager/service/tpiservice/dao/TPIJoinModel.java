/*
 * Holds the table to join and the conditions of its ON clause, which TPIDBHandler.join reads
 * through the package-private getters.
 */
package com.adventnet.me.opmanager.service.tpiservice.dao;

import com.adventnet.me.opmanager.service.tpiservice.constants.TPIConstants;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelList;

/**
 * Joins refTable to a query, on pairs of columns or on criteria. Only the inner join
 * (TPIConstants.getInnerJoin()) is supported.
 */
public class TPIJoinModel {

    private final String refTable;
    private final TPIModelList<TPICriteriaModel> joinCriteria;

    public TPIJoinModel(String table, String refTable, String[] columns, String[] refColumns, int joinType) {
        this(table, refTable, new TPIModelList<TPICriteriaModel>(), joinType);
        // columns and refColumns pair by index, and refColumns needs at least as many entries;
        // e.g. {A} with {B} gives table.A = refTable.B. The loop adds to the list the other
        // constructor stored, because this.joinCriteria is that same list.
        for (int i = 0; i < columns.length; i++) {
            joinCriteria.add(new TPICriteriaModel(table, columns[i], new TPIColumnModel(refTable, refColumns[i]), TPICriteriaModel.EQUAL, ""));
        }
    }

    public TPIJoinModel(String table, String refTable, TPIModelList<TPICriteriaModel> joinCriteria, int joinType) {
        if (joinType != TPIConstants.getInnerJoin()) {
            throw new IllegalArgumentException("Unsupported join type " + joinType);
        }
        this.refTable = refTable;
        this.joinCriteria = joinCriteria;
    }

    String getRefTable() {
        return refTable;
    }

    TPIModelList<TPICriteriaModel> getJoinCriteria() {
        return joinCriteria;
    }
}
