/*
 * Builds each statement as text with ? marks and collects the values into a list in the same
 * order, then hands both to run, which opens a connection, binds the values by position and reads
 * any result rows into maps. The where, equalities and conditions helpers all append to the one
 * list they are given, so the order in which a method calls them must match the order of the marks
 * in its SQL. Join queries also pass run a map of table spellings, so that result keys carry table
 * names.
 */
package com.adventnet.me.opmanager.service.tpiservice.dao;

import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelList;
import com.adventnet.me.opmanager.service.tpiservice.service.TPIService;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Reads and writes rows over JDBC on the database of the given JDBC URL. Rows are maps keyed by
 * upper-case column name, or for a join by TABLE_COLUMN with the table as the caller spelled it.
 * Values always go in as parameters. A database error is thrown as an unchecked exception.
 */
public class TPIDBHandler {

    private final String jdbcUrl;
    private final Properties properties = new Properties();

    public TPIDBHandler(String jdbcUrl) {
        this.jdbcUrl = jdbcUrl;
        // Strings may stand for values of other types, such as module IDs given as text.
        properties.setProperty("stringtype", "unspecified");
    }

    public List<Map<String, Object>> queryRecord(String table, TPIService service) {
        return run("SELECT * FROM " + table, new ArrayList<Object>(), null);
    }

    /** Every entry of criteria is an equality; they are ANDed. */
    public List<Map<String, Object>> queryRecordWithCriteria(String table, Map<String, Object> criteria, TPIService service) {
        List<Object> params = new ArrayList<Object>();
        return run("SELECT * FROM " + table + where(criteria, params), params, null);
    }

    public List<Map<String, Object>> queryRecordWithCustomCriteria(String table, TPIModelList<TPICriteriaModel> criteriaList, TPIService service) {
        List<Object> params = new ArrayList<Object>();
        // Each criteria model becomes one condition and the conditions are ANDed; WHERE is always
        // written, so the list needs at least one entry.
        return run("SELECT * FROM " + table + " WHERE " + conditions(criteriaList, params), params, null);
    }

    /** Joins tables on the column pairs of each join model. */
    public List<Map<String, Object>> joinTablesWithCriAndQueryRecord(String[] tables, TPIModelList<TPICriteriaModel> criteriaList, TPIModelList<TPIJoinModel> joinList, TPIService service) {
        // Both join methods build the same statement through join: whichever constructor made a
        // join model, its criteria list is what goes into ON.
        return join(tables, criteriaList, joinList);
    }

    /** Joins tables on the criteria of each join model. */
    public List<Map<String, Object>> joinTablesAndQueryRecordsWithCriteria(String[] tables, TPIModelList<TPICriteriaModel> criteriaList, TPIModelList<TPIJoinModel> joinList, TPIService service) {
        return join(tables, criteriaList, joinList);
    }

    /** Inserts the row and returns it as stored, with the ID the database generated. */
    public Map<String, Object> addAndFetchRecord(String table, Map<String, Object> values, TPIService service) {
        List<Object> params = new ArrayList<Object>();
        // RETURNING * is PostgreSQL syntax that makes the INSERT return the stored row, generated
        // columns included, so run gives one row and get(0) takes it.
        return run(insert(table, Collections.singletonList(values), params) + " RETURNING *", params, null).get(0);
    }

    /** Inserts all rows, which have the same columns, in one statement. */
    public void addRecords(String table, List<Map<String, Object>> rows, TPIService service) {
        // insert reads its column names from rows.get(0), so an empty list is skipped here instead
        // of failing there.
        if (!rows.isEmpty()) {
            List<Object> params = new ArrayList<Object>();
            run(insert(table, rows, params), params, null);
        }
    }

    public void updateRecord(String table, Map<String, Object> values, Map<String, Object> criteria, TPIService service) {
        List<Object> params = new ArrayList<Object>();
        // The SET values must enter params before where adds the criteria values, matching the
        // order of their marks in the statement.
        String assignments = String.join(", ", equalities(values, params));
        // An empty criteria map writes no WHERE, so the update then reaches every row;
        // deleteRecord does the same.
        run("UPDATE " + table + " SET " + assignments + where(criteria, params), params, null);
    }

    public void deleteRecord(String table, Map<String, Object> criteria, TPIService service) {
        List<Object> params = new ArrayList<Object>();
        run("DELETE FROM " + table + where(criteria, params), params, null);
    }

    private List<Map<String, Object>> join(String[] tables, TPIModelList<TPICriteriaModel> criteriaList, TPIModelList<TPIJoinModel> joinList) {
        List<Object> params = new ArrayList<Object>();
        // tables[0] is the FROM table; each join model names the table it joins, and the rest of
        // tables serves only to spell the result keys.
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(tables[0]);
        for (TPIJoinModel joinModel : joinList) {
            sql.append(" INNER JOIN ").append(joinModel.getRefTable()).append(" ON ").append(conditions(joinModel.getJoinCriteria(), params));
        }
        sql.append(" WHERE ").append(conditions(criteriaList, params));
        // PostgreSQL reports unquoted table names in lower case, so this maps them back; e.g. with
        // tables {TPISettings, TPISIEMCRITERIA}, the PRODUCTNAME column of the first comes back
        // under TPISettings_PRODUCTNAME.
        Map<String, String> tableSpelling = new HashMap<String, String>();
        for (String table : tables) {
            tableSpelling.put(table.toLowerCase(), table);
        }
        return run(sql.toString(), params, tableSpelling);
    }

    private static String insert(String table, List<Map<String, Object>> rows, List<Object> params) {
        // Every row is read by the first row's columns: a key missing from a later row binds null
        // and an extra key is ignored; e.g. two rows of three columns give (?, ?, ?), (?, ?, ?)
        // with six parameters, row by row.
        List<String> columns = new ArrayList<String>(rows.get(0).keySet());
        List<String> tuples = new ArrayList<String>();
        for (Map<String, Object> row : rows) {
            for (String column : columns) {
                params.add(row.get(column));
            }
            tuples.add("(" + placeholders(columns.size()) + ")");
        }
        return "INSERT INTO " + table + " (" + String.join(", ", columns) + ") VALUES " + String.join(", ", tuples);
    }

    /** count parameter marks, separated by commas. */
    static String placeholders(int count) {
        return String.join(", ", Collections.nCopies(count, "?"));
    }

    private static List<String> equalities(Map<String, Object> values, List<Object> params) {
        List<String> equalities = new ArrayList<String>();
        // Each entry adds one mark and one parameter in the map's iteration order, so text and
        // list stay aligned whatever that order is.
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            equalities.add(entry.getKey() + " = ?");
            params.add(entry.getValue());
        }
        return equalities;
    }

    private static String where(Map<String, Object> criteria, List<Object> params) {
        return criteria.isEmpty() ? "" : " WHERE " + String.join(" AND ", equalities(criteria, params));
    }

    private static String conditions(TPIModelList<TPICriteriaModel> criteriaList, List<Object> params) {
        List<String> conditions = new ArrayList<String>();
        for (TPICriteriaModel criteriaModel : criteriaList) {
            conditions.add(criteriaModel.toSQL(params));
        }
        return String.join(" AND ", conditions);
    }

    /** Runs one statement; tableSpelling maps the lower-case names of a join's tables to the caller's, null for one table. */
    private List<Map<String, Object>> run(String sql, List<Object> params, Map<String, String> tableSpelling) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        // Each call opens its own connection and closes it with the statement, so calls share no
        // transaction and each statement commits under JDBC's default autocommit.
        try (Connection connection = DriverManager.getConnection(jdbcUrl, properties);
             PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < params.size(); i++) {
                statement.setObject(i + 1, params.get(i));
            }
            // execute returns true only when the statement produces a result set; plain INSERT,
            // UPDATE and DELETE leave rows empty.
            if (statement.execute()) {
                ResultSet resultSet = statement.getResultSet();
                ResultSetMetaData metaData = resultSet.getMetaData();
                while (resultSet.next()) {
                    Map<String, Object> row = new HashMap<String, Object>();
                    for (int i = 1; i <= metaData.getColumnCount(); i++) {
                        String column = metaData.getColumnLabel(i).toUpperCase();
                        String key = tableSpelling == null ? column : tableSpelling.get(metaData.getTableName(i)) + "_" + column;
                        row.put(key, resultSet.getObject(i));
                    }
                    rows.add(row);
                }
            }
        } catch (SQLException e) {
            // The SQL text goes into the message and the SQLException stays the cause.
            throw new IllegalStateException(sql + " : " + e.getMessage(), e);
        }
        return rows;
    }
}
