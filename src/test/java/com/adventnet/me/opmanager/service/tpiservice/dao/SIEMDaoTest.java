/*
 * Checks SIEMDao end to end on a local PostgreSQL server: each test starts from a freshly built
 * schema, writes through SIEMDao or the insert helper, and asserts on what SIEMDao or direct
 * handler queries return. saveConfig, auditGroup and profile build the models that get saved, and
 * fillAuditTables loads the group and module rows that the audit lookups read. sql goes around
 * TPIDBHandler for schema DDL and multi-statement scripts.
 */
package com.adventnet.me.opmanager.service.tpiservice.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.adventnet.me.opmanager.service.tpiservice.exception.TPIException;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelList;
import com.adventnet.me.opmanager.service.tpiservice.model.TPISettings;
import com.adventnet.me.opmanager.service.tpiservice.model.siem.SIEMAuditGroup;
import com.adventnet.me.opmanager.service.tpiservice.model.siem.SIEMAuditModule;
import com.adventnet.me.opmanager.service.tpiservice.model.siem.SIEMConfigModel;
import com.adventnet.me.opmanager.service.tpiservice.model.siem.SIEMConnParamModel;
import com.adventnet.me.opmanager.service.tpiservice.model.siem.SIEMFormatModel;
import com.adventnet.me.opmanager.service.tpiservice.service.TPIService;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs SIEMDao through a real TPIService and TPIDBHandler on PostgreSQL, each test on empty
 * tables made from the shipped schema file in a schema of the tests' own.
 */
public class SIEMDaoTest {

    private static final String SCHEMA = "siem_dao_test";
    /**
     * currentSchema makes unqualified table names resolve in the test schema, for both the handler
     * and sql.
     */
    private static final String JDBC_URL = "jdbc:postgresql://localhost:5432/test?user=postgres&currentSchema=" + SCHEMA;

    /**
     * JUnit makes a new instance for every test, so each test gets its own handler and service.
     */
    private final TPIDBHandler handler = new TPIDBHandler(JDBC_URL);
    private final TPIService service = new TPIService("Example", handler);

    @Before
    public void makeTables() throws Exception {
        String tables = new String(getClass().getResourceAsStream("/siem_schema.sql").readAllBytes(), StandardCharsets.UTF_8);
        // DROP with CASCADE removes everything the previous test left behind; SET search_path
        // makes the schema file's tables land in the recreated schema, since the script runs as
        // one string on one connection.
        sql("DROP SCHEMA IF EXISTS " + SCHEMA + " CASCADE; CREATE SCHEMA " + SCHEMA + "; SET search_path TO " + SCHEMA + ";" + tables);
    }

    /**
     * The audit group is compared with org.json similar, which ignores key order; the connection,
     * switches and other SIEM name must come back as they were saved.
     */
    @Test
    public void savedConfigurationLoadsBack() throws Exception {
        saveConfig("TPI_SIEM", true, true);
        SIEMConfigModel saved = SIEMDao.getConfigData("TPI_SIEM", service);
        assertEquals("siem.local", saved.getConnParam().getHost());
        assertEquals(514, saved.getConnParam().getPort());
        assertEquals("TCP", saved.getConnParam().getProtocol());
        assertTrue(saved.isAccessLogEnabled() && saved.isNDREventsEnabled() && saved.isDebugLogEnabled());
        assertEquals("Other", saved.getOtherSiemName());
        assertEquals(1, saved.getAuditModules().size());
        assertTrue(auditGroup().toJSONObject().similar(saved.getAuditModules().get(0).toJSONObject()));
    }

    /**
     * A second save of the same product must update the one TPISettings row; with NDR events off
     * and no audit groups, only ACCESS_LOG and DEBUG_LOG criteria remain, with eight property rows
     * in all. getActionsCount serves throughout as the row count of the named table.
     */
    @Test
    public void savingAgainUpdatesTheRowAndDropsDisabledCriteria() throws Exception {
        saveConfig("TPI_SIEM", true, true);
        saveConfig("TPI_SIEM", false, false);
        assertEquals(1, SIEMDao.getActionsCount("TPISettings", service));
        Set<Object> criteriaNames = new HashSet<Object>();
        for (Map<String, Object> row : handler.queryRecord("TPISIEMCRITERIA", service)) {
            criteriaNames.add(row.get("CRITERIANAME"));
        }
        assertEquals(Set.of("ACCESS_LOG", "DEBUG_LOG"), criteriaNames);
        assertEquals(8, SIEMDao.getActionsCount("TPISIEMCRITERIAPROPS", service));
        SIEMConfigModel saved = SIEMDao.getConfigData("TPI_SIEM", service);
        assertFalse(saved.isNDREventsEnabled());
        assertTrue(saved.getAuditModules().isEmpty());
    }

    @Test
    public void connectionParametersOfAProduct() throws Exception {
        saveConfig("Splunk", false, false);
        SIEMConnParamModel saved = SIEMDao.getConfigDataForTPIName("Splunk", service);
        assertEquals("siem.local TCP 514", saved.getHost() + " " + saved.getProtocol() + " " + saved.getPort());
        // A product that was never saved still yields a model, not null: empty host and protocol
        // with port 0 join into two spaces followed by 0.
        SIEMConnParamModel none = SIEMDao.getConfigDataForTPIName("SumoLogic", service);
        assertEquals("  0", none.getHost() + " " + none.getProtocol() + " " + none.getPort());
    }

    /**
     * After a reset no settings, criteria or criteria property rows may remain, and the method
     * must report true.
     */
    @Test
    public void resetRemovesSettingsAndCriteria() throws Exception {
        saveConfig("TPI_SIEM", true, true);
        assertTrue(SIEMDao.resetSIEMConfig("TPI_SIEM", service));
        assertEquals(0, SIEMDao.getActionsCount("TPISettings", service));
        assertEquals(0, SIEMDao.getActionsCount("TPISIEMCRITERIA", service));
        assertEquals(0, SIEMDao.getActionsCount("TPISIEMCRITERIAPROPS", service));
    }

    /**
     * Every product of SIEMConstants.PRODUCTNAME_VS_DISPLAYNAME appears in the result, true only
     * for the two that were saved.
     */
    @Test
    public void productAvailability() throws Exception {
        saveConfig("TPI_SIEM", false, false);
        saveConfig("SumoLogic", false, false);
        assertEquals(Map.of("TPI_SIEM", true, "SumoLogic", true, "Splunk", false),
                SIEMDao.getProductAvailabilityInTPISettings("TPI_SIEM", service));
    }

    /**
     * Only login, device and user are requested, so group 2 holds user alone and module 13 is left
     * out. Group display names go through I18NUtil: the run needs a TPIResources bundle that gives
     * Configuration for audit.group.config and has no text for audit.group.security, which
     * therefore comes back as the key.
     */
    @Test
    public void auditDetailsAreGroupedAndLocalised() {
        fillAuditTables();
        JSONArray groups = SIEMDao.getAuditDetails(new ArrayList<String>(List.of("login", "device", "user")), service);
        assertEquals(2, groups.length());
        Map<Long, JSONObject> byId = new HashMap<Long, JSONObject>();
        for (int i = 0; i < groups.length(); i++) {
            byId.put(groups.getJSONObject(i).getLong("groupId"), groups.getJSONObject(i));
        }
        assertEquals("Configuration", byId.get(1L).getString("displayName"));
        assertEquals(2, byId.get(1L).getJSONArray("module").length());
        assertEquals("audit.group.security", byId.get(2L).getString("displayName"));
        JSONObject user = byId.get(2L).getJSONArray("module").getJSONObject(0);
        assertEquals("12 user User", user.getLong("moduleId") + " " + user.getString("moduleName") + " " + user.getString("displayName"));
    }

    @Test
    public void operationIdVsModuleNameForBothProducts() {
        fillAuditTables();
        // Operation rows tie operation IDs to OPMModule IDs, which are requested as text that the
        // handler's stringtype setting lets the database compare with numbers; operation 102
        // belongs to the unrequested module 12, so only 100 and 101 map, each to its module's
        // display name.
        insert("Operation", "OPERATIONID", 100, "MODULEID", 10);
        insert("Operation", "OPERATIONID", 101, "MODULEID", 11);
        insert("Operation", "OPERATIONID", 102, "MODULEID", 12);
        // The expected keys are Long, and Map equality treats Integer and Long keys as unequal, so
        // the IDs must come back as Long.
        assertEquals(Map.of(100L, "Login", 101L, "Device"),
                SIEMDao.getAuditOperationIdVsModuleName(new ArrayList<String>(List.of("10", "11")), service));

        // AppManager operations name their module by a display-name key; only audit.group.config
        // is requested, and its text comes back localised as Configuration.
        insert("AM_AUDIT_OPERATIONS", "OPERATION", 200, "MODULE", "audit.group.config");
        insert("AM_AUDIT_OPERATIONS", "OPERATION", 201, "MODULE", "Other");
        TPIService appManager = new TPIService("AppManager", handler);
        assertEquals(Map.of(200L, "Configuration"),
                SIEMDao.getAuditOperationIdVsModuleName(new ArrayList<String>(List.of("audit.group.config")), appManager));
    }

    @Test
    public void profileIsAddedLoadedUpdatedAndDeleted() throws Exception {
        // TPI_SIEM settings are saved first, because the loaded profile is expected to carry their
        // product name and connection.
        saveConfig("TPI_SIEM", false, false);
        Long id = SIEMDao.addSIEMProfileRecordAndReturnId(profile("5424", 3), service);
        SIEMConfigModel loaded = SIEMDao.getSIEMProfileDetailsForId(id, service);
        assertEquals(id.longValue(), loaded.getSiemProfileId());
        assertEquals("TPI_SIEM TPI_SIEM siem.local 514 TCP", loaded.getTpiName() + " " + loaded.getProductName() + " "
                + loaded.getConnParam().getHost() + " " + loaded.getConnParam().getPort() + " " + loaded.getConnParam().getProtocol());
        SIEMFormatModel format = loaded.getSiemProfileFormat();
        // Traced from profile("5424", 3): format 5424, separator =, structured true, severity 3,
        // facility 16, message $message, the array ["host"], then starter [ and ender ], joined by
        // spaces.
        assertEquals("5424 = true 3 16 $message [\"host\"] [ ]", format.getFormat() + " " + format.getKeyValueSeparator() + " "
                + format.isStructured() + " " + format.getSeverity() + " " + format.getFacility() + " " + format.getAlert_message() + " "
                + format.getStructuredMessage() + " " + format.getKey_starter() + " " + format.getValue_ender());

        SIEMDao.updateSIEMProfileRecord(id, profile("3164", 5), service);
        format = SIEMDao.getSIEMProfileDetailsForId(id, service).getSiemProfileFormat();
        assertEquals("3164 5", format.getFormat() + " " + format.getSeverity());
        // The count is still eight after the update, so updating replaces the profile's properties
        // instead of adding to them.
        assertEquals(8, SIEMDao.getActionsCount("SIEMPROFILEPROPS", service));

        // Deleting must remove the profile row and all its property rows.
        assertTrue(SIEMDao.deleteSIEMProfileRecord(id, service));
        assertEquals(0, SIEMDao.getActionsCount("SIEMPROFILE", service));
        assertEquals(0, SIEMDao.getActionsCount("SIEMPROFILEPROPS", service));
    }

    @Test
    public void siemProfileIdOfAMappedProfile() throws Exception {
        Long id = SIEMDao.addSIEMProfileRecordAndReturnId(profile("5424", 3), service);
        // The mapping row is inserted directly: profile 5 maps to the new ID, and profile 6, which
        // has no row, gives null.
        insert("NPSIEMMapping", "PROFILEID", 5, "SIEMPROFILEID", id);
        assertEquals(id, SIEMDao.getSIEMProfileIdForNPId(5L, service));
        assertNull(SIEMDao.getSIEMProfileIdForNPId(6L, service));
    }

    @Test
    public void errorsOfSavingAndUpdating() throws Exception {
        // With TPISIEMCRITERIA dropped, along with what depends on it through CASCADE, saving must
        // fail as a TPIException and not as the handler's unchecked exception; updating with a
        // null ID must fail the same way.
        sql("DROP TABLE " + SCHEMA + ".TPISIEMCRITERIA CASCADE");
        assertThrows(TPIException.class, () -> saveConfig("TPI_SIEM", true, false));
        assertThrows(TPIException.class, () -> SIEMDao.updateSIEMProfileRecord(null, profile("5424", 3), service));
    }

    @Test
    public void nonNumericPortStopsTheLoad() throws Exception {
        saveConfig("TPI_SIEM", true, false);
        // OPMHOSTURL is overwritten with text that is not a number; the load is expected to stop
        // before the connection and log switches are set.
        handler.updateRecord("TPISettings", Map.of("OPMHOSTURL", "tcp"), Map.of("PRODUCTNAME", "TPI_SIEM"), service);
        SIEMConfigModel saved = SIEMDao.getConfigData("TPI_SIEM", service);
        assertNull(saved.getConnParam());
        assertFalse(saved.isAccessLogEnabled());
    }

    /**
     * Saves host siem.local, TCP, port 514, other SIEM name Other, with access and debug logs on;
     * NDR events and the audit group depend on the arguments. The save must report true, and a
     * TPIException reaches the caller.
     */
    private void saveConfig(String product, boolean ndrEventsEnabled, boolean withAudit) throws TPIException {
        TPISettings settings = new TPISettings();
        settings.setProductName(product);
        SIEMConfigModel config = new SIEMConfigModel();
        config.setProductName(product);
        config.setOtherSiemName("Other");
        config.setConnParam(new SIEMConnParamModel("siem.local", "TCP", 514));
        config.setAccessLogEnabled(true);
        config.setNDREventsEnabled(ndrEventsEnabled);
        config.setDebugLogEnabled(true);
        if (withAudit) {
            config.getAuditModules().add(auditGroup());
        }
        assertTrue(SIEMDao.addUpdateTPIConfiguration(settings, config, service));
    }

    /**
     * Matches group 1 of fillAuditTables: login by key and device by its OPMModule ID 11.
     */
    private static SIEMAuditGroup auditGroup() {
        SIEMAuditModule login = new SIEMAuditModule();
        login.setModuleKey("login");
        login.setModuleName("Login");
        SIEMAuditModule device = new SIEMAuditModule();
        device.setModuleId(11);
        device.setModuleName("Device");
        SIEMAuditGroup group = new SIEMAuditGroup();
        group.setGroupId(1);
        group.setGroupName("config");
        TPIModelList<SIEMAuditModule> modules = new TPIModelList<SIEMAuditModule>();
        modules.add(login);
        modules.add(device);
        group.setModule(modules);
        return group;
    }

    /**
     * Sets every format field, so each property row gets a non-null value and the round trip
     * checks every field.
     */
    private static SIEMConfigModel profile(String formatName, int severity) {
        SIEMFormatModel format = new SIEMFormatModel();
        format.setFormat(formatName);
        format.setKeyValueSeparator("=");
        format.setStructured(true);
        format.setSeverity(severity);
        format.setFacility(16);
        format.setAlert_message("$message");
        format.setStructuredMessage(new JSONArray().put("host"));
        format.setKey_starter("[");
        format.setValue_ender("]");
        SIEMConfigModel profile = new SIEMConfigModel();
        profile.setTpiName("TPI_SIEM");
        profile.setSiemProfileFormat(format);
        return profile;
    }

    /**
     * Group 1 holds modules 10 and 11, and group 2 holds 12 and 13; module 13 is never requested,
     * so it shows that lookups filter.
     */
    private void fillAuditTables() {
        insert("AuditGroup", "GROUPID", 1, "GROUPNAME", "config", "DISPLAYNAME", "audit.group.config");
        insert("AuditGroup", "GROUPID", 2, "GROUPNAME", "security", "DISPLAYNAME", "audit.group.security");
        insert("OPMModule", "MODULEID", 10, "MODULENAME", "login", "DISPLAYNAME", "Login", "GROUPID", 1);
        insert("OPMModule", "MODULEID", 11, "MODULENAME", "device", "DISPLAYNAME", "Device", "GROUPID", 1);
        insert("OPMModule", "MODULEID", 12, "MODULENAME", "user", "DISPLAYNAME", "User", "GROUPID", 2);
        insert("OPMModule", "MODULEID", 13, "MODULENAME", "other", "DISPLAYNAME", "Other", "GROUPID", 2);
    }

    /**
     * Takes column names and values in turns, and an odd count throws on the missing value; the
     * row that addAndFetchRecord returns is ignored.
     */
    private void insert(String table, Object... columnsAndValues) {
        Map<String, Object> row = new HashMap<String, Object>();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            row.put((String) columnsAndValues[i], columnsAndValues[i + 1]);
        }
        handler.addAndFetchRecord(table, row, service);
    }

    /**
     * Uses a plain Statement without the handler's stringtype property, so DDL and several
     * statements in one string run as written.
     */
    private static void sql(String statements) throws Exception {
        try (Connection connection = DriverManager.getConnection(JDBC_URL); Statement statement = connection.createStatement()) {
            statement.execute(statements);
        }
    }
}
