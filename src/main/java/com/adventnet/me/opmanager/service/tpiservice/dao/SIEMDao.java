/*
 * Saves and reads SIEM integration settings through the service's DB handler. A configuration is
 * one TPISettings row keyed by PRODUCTNAME. It has child TPISIEMCRITERIA rows linked by TPIID, and
 * the access-log, NDR and audit criteria also have TPISIEMCRITERIAPROPS rows linked by the
 * criteria row's ID. SIEM profiles live in SIEMPROFILE, with key/value rows in SIEMPROFILEPROPS,
 * and are joined to TPISettings by TPINAME equal to PRODUCTNAME when read. Writers replace child
 * rows by deleting and then re-inserting them. Most readers log any exception and return what they
 * built so far, while the settings and profile writers rethrow failures as TPIException.
 */
package com.adventnet.me.opmanager.service.tpiservice.dao;

import com.adventnet.me.opmanager.service.tpiservice.constants.SIEMConstants;
import com.adventnet.me.opmanager.service.tpiservice.constants.TPIConstants;
import com.adventnet.me.opmanager.service.tpiservice.exception.TPIException;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelInterface;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelList;
import com.adventnet.me.opmanager.service.tpiservice.model.TPISettings;
import com.adventnet.me.opmanager.service.tpiservice.model.siem.SIEMAuditGroup;
import com.adventnet.me.opmanager.service.tpiservice.model.siem.SIEMAuditModule;
import com.adventnet.me.opmanager.service.tpiservice.model.siem.SIEMConfigModel;
import com.adventnet.me.opmanager.service.tpiservice.model.siem.SIEMConnParamModel;
import com.adventnet.me.opmanager.service.tpiservice.model.siem.SIEMFormatModel;
import com.adventnet.me.opmanager.service.tpiservice.service.TPIService;
import com.adventnet.me.opmanager.service.tpiservice.util.SIEMUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has only static methods and no fields, so every call receives the TPIService that supplies the
 * DB handler and the loggers.
 */
public class SIEMDao {

    /**
     * Inserts or updates the TPISettings row for the settings' product name, then rebuilds its
     * criteria rows. Connection parameters go into reused columns: host into SERVERURL, port into
     * OPMHOSTURL and protocol into OPMINSTANCEID. Every reader in this class reads them back from
     * the same columns. The product name, other-SIEM name and connection parameter model of
     * siemConfigModel must be non-null. Otherwise the NullPointerException is rethrown as
     * TPIException.
     */
    public static boolean addUpdateTPIConfiguration(TPISettings siemSettings, SIEMConfigModel siemConfigModel, TPIService service) throws TPIException {
        boolean isConfigUpdated = false;

        try {
            TPIConstants.getDebugLogger().log("TPISIEM - SIEMDao - addUpdateTPIConfiguration() - Adding/Updating SIEM configuration");

            Map<String, Object> criteria = new HashMap<String, Object>();
            criteria.put("PRODUCTNAME", siemSettings.getProductName());
            // The rows found here decide between the update path and the insert path below.
            List<Map<String, Object>> configData = service.getDBHandler().queryRecordWithCriteria("TPISettings", criteria, service);
            Map<String, Object> tpiSettingsProps = new HashMap<String, Object>();
            tpiSettingsProps.put("PRODUCTNAME", siemSettings.getProductName());
            tpiSettingsProps.put("SERVERURL", siemConfigModel.getConnParam().getHost());
            tpiSettingsProps.put("USERNAME", siemSettings.getUserName());
            // For product "TPI_SIEM", a non-empty other-SIEM name overwrites the user name in
            // USERNAME. getConfigData reads it back from that column only for the same product.
            if (siemConfigModel.getProductName().equalsIgnoreCase("TPI_SIEM") && !siemConfigModel.getOtherSiemName().isEmpty()) {
                tpiSettingsProps.put("USERNAME", siemConfigModel.getOtherSiemName());
            }
            tpiSettingsProps.put("PASSWORD", siemSettings.getPassword());
            tpiSettingsProps.put("APIKEY", siemSettings.getApikey());
            tpiSettingsProps.put("OPMHOSTURL", siemConfigModel.getConnParam().getPort());
            tpiSettingsProps.put("ASSET_PERMISSION", siemSettings.getAsset_permission());
            tpiSettingsProps.put("USER_PERMISSION", siemSettings.getUser_permission());
            tpiSettingsProps.put("INCIDENT_PERMISSION", siemSettings.getIncident_permission());
            tpiSettingsProps.put("OPMINSTANCEID", siemConfigModel.getConnParam().getProtocol());
            // STATUS 1 and CONSENTSTATUS true are written on both insert and update, whatever the
            // input holds.
            tpiSettingsProps.put("STATUS", 1);
            tpiSettingsProps.put("LASTUPDATEDTIME", siemSettings.getLastUpdatedTime());
            tpiSettingsProps.put("CONSENTSTATUS", true);

            Long tpiId;
            // A null or empty result means no row exists for this product name, so the else branch
            // inserts one.
            if (configData != null && !configData.isEmpty()) {
                // The update matches by product name. Criteria rows are rebuilt only for the ID of
                // the first queried row.
                service.getDBHandler().updateRecord("TPISettings", tpiSettingsProps, criteria, service);
                tpiId = configData.get(0).get("ID") == null ? null : Long.valueOf(configData.get(0).get("ID").toString());

                Map<String, Object> tpiPropsCriteria = new HashMap<String, Object>();
                tpiPropsCriteria.put("TPIID", tpiId);
                // Removing every criteria row of this TPIID first leaves one row per criteria name
                // after the re-adds below. Without this step, each save would add another set.
                service.getDBHandler().deleteRecord("TPISIEMCRITERIA", tpiPropsCriteria, service);

                if (siemConfigModel.isAccessLogEnabled()) {
                    addAccessLogsCriteria(tpiId, siemConfigModel, service);
                }
                if (siemConfigModel.isNDREventsEnabled()) {
                    addNDREventsCriteria(tpiId, siemConfigModel, service);
                }
                // Audit criteria are always attempted. addAuditLogsCriteria itself writes nothing
                // when no audit modules are configured.
                addAuditLogsCriteria(tpiId, siemConfigModel, service);
                if (siemConfigModel.isDebugLogEnabled()) {
                    addDebugLogsCriteria(tpiId, siemConfigModel, service);
                }

                isConfigUpdated = true;
            } else {
                // The insert returns the stored row, so its generated ID can link the criteria
                // rows.
                Map<String, Object> addedSettings = service.getDBHandler().addAndFetchRecord("TPISettings", tpiSettingsProps, service);
                tpiId = addedSettings.get("ID") == null ? null : Long.valueOf(addedSettings.get("ID").toString());

                if (siemConfigModel.isAccessLogEnabled()) {
                    addAccessLogsCriteria(tpiId, siemConfigModel, service);
                }
                if (siemConfigModel.isNDREventsEnabled()) {
                    addNDREventsCriteria(tpiId, siemConfigModel, service);
                }
                addAuditLogsCriteria(tpiId, siemConfigModel, service);
                if (siemConfigModel.isDebugLogEnabled()) {
                    addDebugLogsCriteria(tpiId, siemConfigModel, service);
                }

                isConfigUpdated = true;
                TPIConstants.getDebugLogger().log("TPISIEM - SIEMDao - addUpdateTPIConfiguration() - SIEM configuration completed");
            }
        } catch (TPIException e) {
            service.getTpilogout().log(Level.SEVERE, "TPISIEM - SIEMDao - addUpdateTPIConfiguration() - Error while adding/updating SIEM configuration : tpiexception ", e);
            throw new TPIException(e.toString(), e.getMessage());
        } catch (Exception e) {
            service.getTpilogout().log(Level.SEVERE, "TPISIEM - SIEMDao - addUpdateTPIConfiguration() - Error while adding/updating SIEM configuration : exception ", e);
            throw new TPIException(e.toString(), e.getMessage());
        }

        // This is true whenever the method returns, because both branches set it and every failure
        // is thrown.
        return isConfigUpdated;
    }

    /**
     * Serializes each audit module model with toJSONObject into one JSON array and stores it as
     * the CRITERIA text of an AUDIT_LOG row. getConfigData parses that text back and expects
     * groupId, groupName and a module array. The module list must be non-null, because the loop
     * iterates it directly.
     */
    public static boolean addAuditLogsCriteria(Long tpiId, SIEMConfigModel siemConfigModel, TPIService service) throws TPIException {
        boolean isAdded = false;
        JSONArray auditModuleArray = new JSONArray();
        try {
            for (TPIModelInterface auditModule : siemConfigModel.getAuditModules()) {
                auditModuleArray.put(auditModule.toJSONObject());
            }

            // With no modules, no criteria row or props rows are written, yet the method still
            // returns true.
            if (auditModuleArray.length() > 0) {
                Map<String, Object> auditLogProps = new HashMap<String, Object>();
                auditLogProps.put("TPIID", tpiId);
                auditLogProps.put("CRITERIANAME", "AUDIT_LOG");
                auditLogProps.put("CRITERIA", auditModuleArray.toString());
                // The audit format model supplies the FORMAT column here. Its other fields become
                // TPISIEMCRITERIAPROPS rows keyed to the new criteria ID.
                auditLogProps.put("FORMAT", siemConfigModel.getAuditFormat().getFormat());
                Map<String, Object> addedAuditLogCriteria = service.getDBHandler().addAndFetchRecord("TPISIEMCRITERIA", auditLogProps, service);
                // The ID is null when the returned row has no ID. That null is then passed on as
                // the link for the props rows.
                Long auditId = addedAuditLogCriteria.get("ID") == null ? null : Long.valueOf(addedAuditLogCriteria.get("ID").toString());

                List<Map<String, Object>> auditLogCriteriaProperties = new ArrayList<Map<String, Object>>();
                auditLogCriteriaProperties.addAll(SIEMUtil.getInstance().modelToList(auditId, siemConfigModel.getAuditFormat()));
                service.getDBHandler().addRecords("TPISIEMCRITERIAPROPS", auditLogCriteriaProperties, service);
                
            }
        } catch (TPIException tpiex) {
            TPIConstants.getDebugLogger().log("TPISIEM - SIEMDao - addAuditLogsCriteria() - Error while adding audit logs criteria : " + tpiex);
            throw tpiex;
        }
        // Reached only when nothing was thrown, whether or not a row was written.
        isAdded = true;
        return isAdded;
    }

    /**
     * Writes an ACCESS_LOG criteria row whose CRITERIA is the enabled flag as text.
     * addUpdateTPIConfiguration calls it only when the flag is set, so the stored text is "true"
     * on that path. It then adds the access-log format's props rows under the new criteria ID.
     * Nothing is caught here, so a failure surfaces through the caller's handler.
     */
    public static boolean addAccessLogsCriteria(Long tpiId, SIEMConfigModel siemConfigModel, TPIService service) {
        Map<String, Object> accessLogProps = new HashMap<String, Object>();
        accessLogProps.put("TPIID", tpiId);
        accessLogProps.put("CRITERIANAME", "ACCESS_LOG");
        // getConfigData turns this text back into the flag with Boolean.valueOf.
        accessLogProps.put("CRITERIA", String.valueOf(siemConfigModel.isAccessLogEnabled()));
        accessLogProps.put("FORMAT", siemConfigModel.getAccessLogFormat().getFormat());
        Map<String, Object> addedAccessLogCriteria = service.getDBHandler().addAndFetchRecord("TPISIEMCRITERIA", accessLogProps, service);
        Long accessId = addedAccessLogCriteria.get("ID") == null ? null : Long.valueOf(addedAccessLogCriteria.get("ID").toString());

        List<Map<String, Object>> accessLogCriteriaProperties = new ArrayList<Map<String, Object>>();
        accessLogCriteriaProperties.addAll(SIEMUtil.getInstance().modelToList(accessId, siemConfigModel.getAccessLogFormat()));
        service.getDBHandler().addRecords("TPISIEMCRITERIAPROPS", accessLogCriteriaProperties, service);

        return true;
    }

    /**
     * Writes only a DEBUG_LOG criteria row with the fixed FORMAT text "5424" and no props rows.
     * The returned row is not used.
     */
    public static boolean addDebugLogsCriteria(Long tpiId, SIEMConfigModel siemConfigModel, TPIService service) {
        Map<String, Object> debugLogProps = new HashMap<String, Object>();
        debugLogProps.put("TPIID", tpiId);
        debugLogProps.put("CRITERIANAME", "DEBUG_LOG");
        debugLogProps.put("CRITERIA", String.valueOf(siemConfigModel.isDebugLogEnabled()));
        debugLogProps.put("FORMAT", "5424");
        service.getDBHandler().addAndFetchRecord("TPISIEMCRITERIA", debugLogProps, service);
        return true;
    }

    /**
     * Follows the same steps as addAccessLogsCriteria, but writes the row under the name
     * NDR_EVENTS and uses the NDR events format model for FORMAT and for the props rows.
     */
    public static boolean addNDREventsCriteria(Long tpiId, SIEMConfigModel siemConfigModel, TPIService service) {
        Map<String, Object> ndrEventsProps = new HashMap<String, Object>();
        ndrEventsProps.put("TPIID", tpiId);
        ndrEventsProps.put("CRITERIANAME", "NDR_EVENTS");
        ndrEventsProps.put("CRITERIA", String.valueOf(siemConfigModel.isNDREventsEnabled()));
        ndrEventsProps.put("FORMAT", siemConfigModel.getNDREventsFormat().getFormat());
        Map<String, Object> addedNDREventsCriteria = service.getDBHandler().addAndFetchRecord("TPISIEMCRITERIA", ndrEventsProps, service);
        Long ndrID = addedNDREventsCriteria.get("ID") == null ? null : Long.valueOf(addedNDREventsCriteria.get("ID").toString());

        List<Map<String, Object>> ndrEventsCriteriaProperties = new ArrayList<Map<String, Object>>();
        ndrEventsCriteriaProperties.addAll(SIEMUtil.getInstance().modelToList(ndrID, siemConfigModel.getNDREventsFormat()));
        service.getDBHandler().addRecords("TPISIEMCRITERIAPROPS", ndrEventsCriteriaProperties, service);

        return true;
    }
    
    /**
     * Deletes every TPISettings row with this product name. Returns false only when the delete
     * throws. The error is logged at debug level and not rethrown.
     */
    public static boolean resetSIEMConfig(String productName,TPIService service) {
    	boolean isConfigReset= false;
        try {
        	Map<String, Object> criteria = new HashMap<String, Object>();
        	criteria.put("PRODUCTNAME", productName);
            service.getDBHandler().deleteRecord("TPISettings", criteria, service);
            isConfigReset = true;
        } catch(Exception e) {
            TPIConstants.getDebugLogger().debugLog("TPISIEM - SIEMDao - resetSIEMConfig() - Error while resetting SIEM configuration : " + e);
        }
	return isConfigReset;
    }

    /**
     * Maps operation IDs to localized module names for the given module IDs, reading from one of
     * two sources. For the AppManager product, it reads AM_AUDIT_OPERATIONS filtered by MODULE.
     * Otherwise it joins Operation to OPMModule on MODULEID. For example, module "3" with
     * operations 10 and 11 gives {10: name, 11: name}. A repeated operation ID keeps the last
     * row's name. On any exception, the map filled so far is returned.
     */
    public static Map<Long, String> getAuditOperationIdVsModuleName(ArrayList<String> moduleIds, TPIService service) {
        Map<Long, String> operationIdVsModuleName = new HashMap<Long, String>();
        try {
            long operationId;
            String operationName;
            List<Map<String, Object>> queryResult = null;
            if(TPIConstants.SupportedProducts.AppManager.toString().equals(service.getIntegratedProduct())){
                String auditTable = "AM_AUDIT_OPERATIONS";
                // This branch filters on the MODULE column with the list itself. The other branch
                // filters Operation.MODULEID with an array.
                TPICriteriaModel criteriaModel = new TPICriteriaModel("MODULE", moduleIds, TPICriteriaModel.IN, "");
                TPIModelList<TPICriteriaModel> criteriaList = new TPIModelList<TPICriteriaModel>();
                criteriaList.add(criteriaModel);
                queryResult = service.getDBHandler().queryRecordWithCustomCriteria(auditTable, criteriaList, service);
                for (Map<String, Object> row : queryResult) {
                    // A null OPERATION value throws here, and the catch below returns the partly
                    // filled map.
                    operationId = Long.valueOf(row.get("OPERATION").toString());
                    // The MODULE value itself is used as the i18n key for the name.
                    operationName = TPIConstants.getI18NUtil().getString(row.get("MODULE").toString());
                    operationIdVsModuleName.put(operationId, operationName);
                }
            }
            else{
                TPIConstants.getDebugLogger().debugLog("TPISIEM - SIEMDao - getAuditOperationIdVsModuleName() - Started");

                String[] tables = {"Operation", "OPMModule"};
                TPIModelList<TPICriteriaModel> criteriaList = new TPIModelList<TPICriteriaModel>();
                TPICriteriaModel criteriaModel = new TPICriteriaModel("Operation", "MODULEID", moduleIds.toArray(), TPICriteriaModel.IN, "");
                criteriaList.add(criteriaModel);

                TPIModelList<TPIJoinModel> joinList = new TPIModelList<TPIJoinModel>();
                TPIJoinModel joinModel = new TPIJoinModel("Operation", "OPMModule", new String[]{"MODULEID"}, new String[]{"MODULEID"}, TPIConstants.getInnerJoin());
                joinList.add(joinModel);

                // Rows from the join carry table-prefixed keys such as Operation_OPERATIONID,
                // which the loop below reads.
                queryResult = service.getDBHandler().joinTablesWithCriAndQueryRecord(tables, criteriaList, joinList, service);
                for (Map<String, Object> row : queryResult) {

                    operationId = Long.valueOf(row.get("Operation_OPERATIONID").toString());
                    operationName = TPIConstants.getI18NUtil().getString(row.get("OPMModule_DISPLAYNAME").toString());
                    operationIdVsModuleName.put(operationId, operationName);
                }
                TPIConstants.getDebugLogger().debugLog("TPISIEM - SIEMDao - getAuditOperationIdVsModuleName() - Completed");
            }
        } catch (Exception e) {
            TPIConstants.getDebugLogger().debugLog("TPISIEM - SIEMDao - getAuditOperationIdVsModuleName() - Error while fetching operation details from DB : " + e);
        }
        return operationIdVsModuleName;
    }

    /**
     * Inner-joins TPISIEMCRITERIA to TPISettings on TPIID = ID for one product name, which gives
     * one row per criteria row. Each row repeats the settings columns, so the connection
     * parameters are rebuilt on every row. A product with no criteria rows yields no rows, and the
     * model comes back with its defaults. On any exception, the partly filled model is still
     * returned.
     */
    public static SIEMConfigModel getConfigData(String productName,TPIService service) {
    	SIEMConfigModel siemConfigModel = new SIEMConfigModel();
        try {
            TPIConstants.getDebugLogger().debugLog("TPISIEM - SIEMDao - getConfigData() - Started");
            
            String[] tables = {"TPISIEMCRITERIA", "TPISettings"};
            TPIModelList<TPICriteriaModel> criteriaList = new TPIModelList<TPICriteriaModel>();
            TPICriteriaModel criteriaModel = new TPICriteriaModel("TPISettings" , "PRODUCTNAME", productName, TPICriteriaModel.EQUAL , "");
            criteriaList.add(criteriaModel);
                    
            TPIModelList<TPIJoinModel> joinList = new TPIModelList<TPIJoinModel>();
            TPIJoinModel joinModel = new TPIJoinModel("TPISIEMCRITERIA", "TPISettings", new String[]{"TPIID"}, new String[]{"ID"}, TPIConstants.getInnerJoin());
            joinList.add(joinModel);
            
            List<Map<String, Object>> queryResult = service.getDBHandler().joinTablesWithCriAndQueryRecord(tables, criteriaList, joinList, service);
            // These defaults apply when a column is null: empty host, port 0 and empty protocol.
            String host = "";
            int port = 0;
            String protocol = "";
            for (Map<String, Object> row : queryResult) {
                if(row.get("TPISettings_SERVERURL") != null) {
                    host = row.get("TPISettings_SERVERURL").toString();
                }
                
                if(row.get("TPISettings_OPMHOSTURL") != null) {
                    // The port is stored as text in OPMHOSTURL. Non-numeric text throws
                    // NumberFormatException, which the outer catch handles.
                    port = Integer.valueOf(row.get("TPISettings_OPMHOSTURL").toString());
                }
                
                if(row.get("TPISettings_OPMINSTANCEID") != null) {
                    protocol = row.get("TPISettings_OPMINSTANCEID").toString();
                }
                
                // Mirrors the write side: only "TPI_SIEM" keeps its other-SIEM name in USERNAME.
                if (productName.equals("TPI_SIEM") && row.get("TPISettings_USERNAME") != null) {
                   siemConfigModel.setOtherSiemName(row.get("TPISettings_USERNAME").toString());
                }
                
                SIEMConnParamModel siemConnParamModel = new SIEMConnParamModel(host, protocol, port);
                siemConfigModel.setConnParam(siemConnParamModel);
                
                // Criteria names match ignoring case. Rows with any other name change only the
                // connection parameters.
                if (row.get("TPISIEMCRITERIA_CRITERIANAME") != null) {
                    if (row.get("TPISIEMCRITERIA_CRITERIANAME").toString().equalsIgnoreCase("ACCESS_LOG")) {
                        // Boolean.valueOf gives true only for "true" in any case, and false for
                        // any other text.
                        siemConfigModel.setAccessLogEnabled(Boolean.valueOf(row.get("TPISIEMCRITERIA_CRITERIA").toString()));
                    } else if (row.get("TPISIEMCRITERIA_CRITERIANAME").toString().equalsIgnoreCase("DEBUG_LOG")) {
                        siemConfigModel.setDebugLogEnabled(Boolean.valueOf(row.get("TPISIEMCRITERIA_CRITERIA").toString()));
                    } else if (row.get("TPISIEMCRITERIA_CRITERIANAME").toString().equalsIgnoreCase("NDR_EVENTS")) {
                        siemConfigModel.setNDREventsEnabled(Boolean.valueOf(row.get("TPISIEMCRITERIA_CRITERIA").toString()));
                    } else if (row.get("TPISIEMCRITERIA_CRITERIANAME").toString().equalsIgnoreCase("AUDIT_LOG")) {
                        // Parses the JSON written by addAuditLogsCriteria. For example,
                        // [{"groupId":1,"groupName":"g","module":[{"moduleId":5,"moduleName":"m"}]}]
                        // becomes one group holding module 5. A missing key throws JSONException,
                        // which ends the whole read in the outer catch.
                        JSONArray auditModuleArray = new JSONArray(row.get("TPISIEMCRITERIA_CRITERIA").toString());
                        TPIModelList<SIEMAuditGroup> groupsModel = new TPIModelList<SIEMAuditGroup>();
                        for (int i = 0; i < auditModuleArray.length(); i++) {
                            JSONObject groupObject = auditModuleArray.getJSONObject(i);
                            SIEMAuditGroup group = new SIEMAuditGroup();
                            group.setGroupId(groupObject.getLong("groupId"));
                            group.setGroupName(groupObject.getString("groupName"));
                            JSONArray moduleArray = groupObject.getJSONArray("module");
                            TPIModelList<SIEMAuditModule> modules = new TPIModelList<SIEMAuditModule>();
                            for (int j = 0; j < moduleArray.length(); j++) {
                                JSONObject moduleObject = moduleArray.getJSONObject(j);
                                SIEMAuditModule module = new SIEMAuditModule();
                                // When a module has moduleKey, that key is used and moduleId is
                                // not read. Otherwise moduleId must be present.
                                if(moduleObject.has("moduleKey")){
                                    module.setModuleKey(moduleObject.getString("moduleKey"));
                                }
                                else{
                                    module.setModuleId(moduleObject.getLong("moduleId"));
                                }
                                module.setModuleName(moduleObject.getString("moduleName"));
                                modules.add(module);
                            }
                            group.setModule(modules);
                            groupsModel.add(group);
                        }
                        siemConfigModel.setAuditModules(groupsModel);
                    }
                }
            }
            // An existing but empty audit list is replaced by a new empty list. A null list is
            // left as it is.
            if(siemConfigModel.getAuditModules() != null && siemConfigModel.getAuditModules().isEmpty()){
                siemConfigModel.setAuditModules(new TPIModelList<SIEMAuditGroup>());
            }
            TPIConstants.getDebugLogger().debugLog("TPISIEM - SIEMDao - getAuditOperationIdVsModuleName() - Completed");
        } catch (Exception e) {
            TPIConstants.getDebugLogger().debugLog("TPISIEM - SIEMDao - getAuditOperationIdVsModuleName() - Error while fetching operation details from DB : " + e);
        }
        return siemConfigModel;
    }

    /**
     * Inner-joins OPMModule to AuditGroup on GROUPID for the given module names and groups the
     * rows into one JSON object per group, each with a module array. The objects use the same keys
     * that getConfigData parses, plus displayName. For example, rows (group 1, module 5), (group
     * 1, module 6) and (group 2, module 7) give two group objects, the first holding two modules.
     */
    public static JSONArray getAuditDetails(ArrayList<String> moduleNames, TPIService service) {
    	JSONArray resultArray = new JSONArray();

        try {
            
            String[] tables = {"OPMModule", "AuditGroup"};
            TPIModelList<TPICriteriaModel> criteriaList = new TPIModelList<>();
            TPICriteriaModel criteriaModel = new TPICriteriaModel(
                "OPMModule", 
                "MODULENAME", 
                moduleNames.toArray(), 
                TPICriteriaModel.IN, 
                ""
            );
            criteriaList.add(criteriaModel);

            TPIModelList<TPIJoinModel> joinList = new TPIModelList<>();
            TPIJoinModel joinModel = new TPIJoinModel(
                "OPMModule", 
                "AuditGroup", 
                new String[]{"GROUPID"}, 
                new String[]{"GROUPID"}, 
                TPIConstants.getInnerJoin()
            );
            joinList.add(joinModel);

            List<Map<String, Object>> queryResult = service.getDBHandler().joinTablesWithCriAndQueryRecord(tables, criteriaList, joinList, service);
            // Keying by group ID lets modules of the same group collect under one object. The
            // output order follows HashMap iteration, not query order.
            Map<Long, JSONObject> auditGroupMap = new HashMap<>();

            for (Map<String, Object> row : queryResult) {
                long groupId = Long.valueOf(row.get("AuditGroup_GROUPID").toString());
                String groupName = row.get("AuditGroup_GROUPNAME").toString();
                String groupDisplayName = TPIConstants.getI18NUtil().getString(row.get("AuditGroup_DISPLAYNAME").toString());
                
                JSONObject auditGroup;
                if (auditGroupMap.containsKey(groupId)) {
                    auditGroup = auditGroupMap.get(groupId);
                } else {
                    auditGroup = new JSONObject();
                    auditGroup.put("groupId", groupId);
                    auditGroup.put("groupName", groupName);
                    auditGroup.put("displayName", groupDisplayName);
                    auditGroup.put("module", new JSONArray());
                    auditGroupMap.put(groupId, auditGroup);
                }
                
                JSONObject opmModule = new JSONObject();
                opmModule.put("moduleId", Long.valueOf(row.get("OPMModule_MODULEID").toString()));
                opmModule.put("moduleName", row.get("OPMModule_MODULENAME"));
                opmModule.put("displayName", TPIConstants.getI18NUtil().getString(row.get("OPMModule_DISPLAYNAME")));
                
                auditGroup.getJSONArray("module").put(opmModule);
            }
            // The result is built only after every row is processed, so any failure returns the
            // empty array rather than a partial one.
            resultArray = new JSONArray(auditGroupMap.values());
        } catch (Exception e) {
            TPIConstants.getDebugLogger().debugLog("TPISIEM - SIEMDao - getAuditOperationIdVsModuleName() - Error while fetching Audit details from DB : " + e);
        }
        return resultArray;
    }

    /**
     * Reads the SIEMPROFILEID of the first NPSIEMMapping row whose PROFILEID matches. Returns null
     * when no row exists or the column is null. Failures are logged and rethrown as TPIException.
     */
    public static Long getSIEMProfileIdForNPId(Long profileId, TPIService service) throws TPIException {
        TPIConstants.getDebugLogger().debugLog("TPISIEM - SIEMDao - getSIEMProfileIdFromNPSIEMMapping() started profileId - "+ profileId);
        Long siemProfileId = null;
    	try{
            Map<String, Object> criteria = new HashMap<String,Object>();
            criteria.put("PROFILEID",profileId);
            List<Map<String, Object>> queryResult = service.getDBHandler().queryRecordWithCriteria("NPSIEMMapping",criteria,service);
            if(queryResult != null && !queryResult.isEmpty()) {
                siemProfileId = queryResult.get(0).get("SIEMPROFILEID") == null ? null : Long.valueOf(queryResult.get(0).get("SIEMPROFILEID").toString());
            }
            TPIConstants.getDebugLogger().debugLog("TPISIEM - SIEMDao - getSIEMProfileIdFromNPSIEMMapping() ended siemProfileId - "+ siemProfileId);
        }
        catch(Exception e){
            TPIConstants.getDebugLogger().log("TPISIEM - SIEMDao - getSIEMProfileIdFromNPSIEMMapping() - Error while fetching SIEMProfile ID: "+ e );
            throw new TPIException(e.toString(), e.getMessage());
        }
        return siemProfileId;
    }
    
    /**
     * Joins SIEMPROFILE to TPISettings where TPINAME equals PRODUCTNAME, filtered by profile ID.
     * It copies the known columns, matched by prefixed key ignoring case, and then loads that
     * profile's SIEMPROFILEPROPS rows into the format model. The format and connection parameter
     * models are created up front, so their setters can be called directly and the returned model
     * is never null. Errors are logged and the partly filled model is returned.
     */
    public static SIEMConfigModel getSIEMProfileDetailsForId(Long profileID, TPIService service){
    	SIEMConfigModel siemConfigModel = new SIEMConfigModel();
        siemConfigModel.setSiemProfileFormat(new SIEMFormatModel());
        siemConfigModel.setConnParam(new SIEMConnParamModel());
        // Remains 0 if no SIEMPROFILE_ID column arrives. The props lookup below then uses 0.
        Long siemProfileId = 0L;
        TPIConstants.getDebugLogger().debugLog("TPISIEM - SIEMDao - getSIEMProfileDetailsForId() - Started with profileID: "+profileID);
        try{
            String[] tables = {"SIEMPROFILE","TPISettings"};
            TPIModelList<TPICriteriaModel> criteriaList = new TPIModelList<TPICriteriaModel>();
            TPICriteriaModel criteriaModel = new TPICriteriaModel("SIEMPROFILE", "ID", profileID, TPICriteriaModel.EQUAL, "");
            criteriaList.add(criteriaModel);

            TPIModelList<TPIJoinModel> joinList = new TPIModelList<TPIJoinModel>();
            
            TPIModelList<TPICriteriaModel> joinCriteriaList = new TPIModelList<TPICriteriaModel>();
            TPICriteriaModel joinCriteriaModel = new TPICriteriaModel("SIEMPROFILE","TPINAME",new TPIColumnModel("TPISettings","PRODUCTNAME"), TPICriteriaModel.EQUAL,"");
            joinCriteriaList.add(joinCriteriaModel);
                    
            TPIJoinModel joinModel = new TPIJoinModel("SIEMPROFILE", "TPISettings", joinCriteriaList, TPIConstants.getInnerJoin());
            joinList.add(joinModel);
            List<Map<String, Object>> siemProfileDetails = service.getDBHandler().joinTablesAndQueryRecordsWithCriteria(tables, criteriaList, joinList, service);
            // The ID filter normally gives one row. With more rows, later values overwrite earlier
            // ones.
            for(Map<String, Object> row : siemProfileDetails) {
                for(Map.Entry<String,Object> column : row.entrySet()) {
                    if(column.getKey().equalsIgnoreCase("SIEMPROFILE_FORMAT") && column.getValue() != null ) {
                        siemConfigModel.getSiemProfileFormat().setFormat(column.getValue().toString());
                    }
                    if(column.getKey().equalsIgnoreCase("SIEMPROFILE_TPINAME") && column.getValue() != null ) {
                        siemConfigModel.setTpiName(column.getValue().toString());
                    }
                    if(column.getKey().equalsIgnoreCase("TPISettings_SERVERURL") && column.getValue() != null ) {
                         siemConfigModel.getConnParam().setHost(column.getValue().toString());
                    }
                    if(column.getKey().equalsIgnoreCase("TPISettings_OPMHOSTURL") && column.getValue() != null ) {
                         siemConfigModel.getConnParam().setPort(Integer.parseInt(column.getValue().toString()));
                    }
                    if(column.getKey().equalsIgnoreCase("TPISettings_OPMINSTANCEID") && column.getValue() != null ) {
                         siemConfigModel.getConnParam().setProtocol(column.getValue().toString());
                    }
                    if(column.getKey().equalsIgnoreCase("TPISettings_PRODUCTNAME") && column.getValue() != null ) {
                         siemConfigModel.setProductName(column.getValue().toString());
                    }
                    if(column.getKey().equalsIgnoreCase("SIEMPROFILE_ID") && column.getValue() != null ) {
                         siemProfileId = Long.valueOf(column.getValue().toString());
                         siemConfigModel.setSiemProfileId(siemProfileId);
                    }
                }
                // The props query runs inside the row loop, after this row's ID has been read.
                Map<String, Object> criteriaMap = new HashMap<String,Object>();
                criteriaMap.put("SIEMPROFILEID",siemProfileId);
                List<Map<String,Object>> propsRows = service.getDBHandler().queryRecordWithCriteria("SIEMPROFILEPROPS", criteriaMap, service);
                for(Map<String,Object> propsRow : propsRows){
                    // A missing VALUE leaves the empty string. For severity or facility, parseInt
                    // rejects it and the catch skips the remaining properties.
                    String property = "";
                    String value = "";
                    for(Map.Entry<String,Object> column : propsRow.entrySet()) {
                        if(column.getKey().equals("PROPERTY") && column.getValue() != null) {
                            property = column.getValue().toString();
                        } else if (column.getKey().equals("VALUE") && column.getValue() != null) {
                            value = column.getValue().toString();
                        }
                    }
                    // Property names match, ignoring case, the names that updatePropstable writes.
                    // Unknown names are ignored.
                    if(property.equalsIgnoreCase("keyvalueseparator")) {
                        siemConfigModel.getSiemProfileFormat().setKeyValueSeparator(value);
                    }
                    else if(property.equalsIgnoreCase("isStructured")){
                        siemConfigModel.getSiemProfileFormat().setStructured(Boolean.valueOf(value));
                    }
                    else if(property.equalsIgnoreCase("severity")){
                        siemConfigModel.getSiemProfileFormat().setSeverity(Integer.parseInt(value));
                    }
                    else if(property.equalsIgnoreCase("facility")){
                        siemConfigModel.getSiemProfileFormat().setFacility(Integer.parseInt(value));
                    }
                    else if(property.equalsIgnoreCase("message")){
                        siemConfigModel.getSiemProfileFormat().setAlert_message(value);
                    }
                    else if(property.equalsIgnoreCase("structured_message")){
                        // The structured message is stored as JSON array text and parsed back
                        // here.
                        siemConfigModel.getSiemProfileFormat().setStructuredMessage(new JSONArray(value));
                    }
                    else if(property.equalsIgnoreCase("key_starter")){
                        siemConfigModel.getSiemProfileFormat().setKey_starter(value);
                    }
                    else if(property.equalsIgnoreCase("value_ender")){
                        siemConfigModel.getSiemProfileFormat().setValue_ender(value);
                    }
                }
            }
            TPIConstants.getDebugLogger().debugLog("TPISIEM - SIEMDao - getSIEMProfileDetailsForId() - ended with profileID: "+profileID);
        } catch(Exception e) {
            TPIConstants.getDebugLogger().debugLog("TPISIEM - SIEMDao - getSIEMProfileDetailsForId() - Error while fetching SIEM profile details: "+ e );
        }
        return siemConfigModel;
    }
    
    /**
     * Builds connection parameters from the TPISettings row for a product name, defaulting to
     * empty host, empty protocol and port 0 for null columns. With several rows, the last one
     * wins. With none, or on an error before any row is read, a default-constructed model is
     * returned.
     */
    public static SIEMConnParamModel getConfigDataForTPIName(String productName,TPIService service) {
        SIEMConnParamModel siemConnParamModel = new SIEMConnParamModel();
        try {
            TPIConstants.getDebugLogger().debugLog("TPISIEM - SIEMDao - getTPISettingsData() - Started | productName : "+ productName);
            Map<String,Object> criteria = new HashMap<String, Object>();
            criteria.put("PRODUCTNAME",productName);
            List<Map<String,Object>> queryResult = service.getDBHandler().queryRecordWithCriteria("TPISettings", criteria, service);
            String host;
            int port;
            String protocol;
            if(queryResult!=null && !queryResult.isEmpty()) {
                for (Map<String,Object> row : queryResult) {
                    host= row.get("SERVERURL") !=null ? row.get("SERVERURL").toString() : "";
                    protocol= row.get("OPMINSTANCEID") !=null ? row.get("OPMINSTANCEID").toString() : "";
                    port= row.get("OPMHOSTURL")  !=null ? Integer.parseInt(row.get("OPMHOSTURL").toString()) :0;
                    siemConnParamModel = new SIEMConnParamModel(host, protocol,port);
                }
            }
        TPIConstants.getDebugLogger().debugLog("TPISIEM - SIEMDao - getTPISettingsData() - Completed");
        } catch (Exception e) {
            TPIConstants.getDebugLogger().debugLog("TPISIEM - SIEMDao - getTPISettingsData() - Error while fetching data from TPISettings: "+ e);
        }
        return siemConnParamModel;
    } 

    /**
     * Inserts a SIEMPROFILE row holding TPINAME and FORMAT, then writes its eight property rows
     * and returns the generated ID. If the stored row has no ID, no properties are written and -1
     * is returned. Failures are logged and rethrown as TPIException.
     */
    public static Long addSIEMProfileRecordAndReturnId(SIEMConfigModel siemConfigModel, TPIService service) throws TPIException {
        try {
            TPIConstants.getDebugLogger().debugLog("TPISIEM - SIEMDao - addSIEMProfileRecord() - Started");
            Map<String, Object> siemProfileProps = new HashMap<String, Object>();
            siemProfileProps.put("TPINAME", siemConfigModel.getTpiName());
            siemProfileProps.put("FORMAT", siemConfigModel.getSiemProfileFormat().getFormat());
            Map<String, Object> addedProfile = service.getDBHandler().addAndFetchRecord("SIEMPROFILE", siemProfileProps, service);
            Long profileId =  addedProfile.get("ID") == null ? null : Long.valueOf(addedProfile.get("ID").toString());
            // Properties are written only once the ID is known, because each property row
            // references it.
            if(profileId != null)
            {
                updatePropstable(profileId,siemConfigModel,service);
                return profileId;
            }
            TPIConstants.getDebugLogger().debugLog("TPISIEM - SIEMDao - addSIEMProfileRecord() - Completed with profileId: "+ profileId);
        } catch(Exception e) {
            TPIConstants.getDebugLogger().debugLog("TPISIEM - SIEMDao - addSIEMProfileRecord() - Error while adding SIEM profile record: "+ e);
            throw new TPIException(e.toString(), e.getMessage());
        }
        return -1L;
    }
    
    /**
     * Updates TPINAME and FORMAT of the SIEMPROFILE row with this ID. Its properties are replaced
     * only when the ID is positive. siemProfileId must be non-null, because the comparison below
     * unboxes it. Failures are rethrown as TPIException.
     */
    public static void updateSIEMProfileRecord(Long siemProfileId,SIEMConfigModel siemConfigModel, TPIService service) throws TPIException {
        try {
            TPIConstants.getDebugLogger().debugLog("TPISIEM - SIEMDao - updateSIEMProfileRecord() - Started with siemProfileId: "+siemProfileId);
            Map<String, Object> criteria = new HashMap<String, Object>();
            criteria.put("ID", siemProfileId);
            Map<String, Object> siemProfileProps = new HashMap<String, Object>();
            siemProfileProps.put("TPINAME", siemConfigModel.getTpiName());
            siemProfileProps.put("FORMAT", siemConfigModel.getSiemProfileFormat().getFormat());
            service.getDBHandler().updateRecord("SIEMPROFILE", siemProfileProps, criteria, service);
            if (siemProfileId > 0) {
                Map<String, Object> deleteCriteria = new HashMap<String, Object>();
                deleteCriteria.put("SIEMPROFILEID", siemProfileId);
                // Deleting the old rows first keeps exactly one row per property name for this
                // profile.
                service.getDBHandler().deleteRecord("SIEMPROFILEPROPS", deleteCriteria, service);
                updatePropstable(siemProfileId,siemConfigModel,service);
            }
            TPIConstants.getDebugLogger().debugLog("TPISIEM - SIEMDao - updateSIEMProfileRecord() - Completed with siemProfileId: "+ siemProfileId);
        }catch(Exception e) {
            TPIConstants.getDebugLogger().debugLog("TPISIEM - SIEMDao - addSIEMProfileRecord() - Error while adding SIEM profile record: "+ e);
            throw new TPIException(e.toString(), e.getMessage());
        }
    }
    
    /**
     * Writes exactly eight SIEMPROFILEPROPS rows for the profile, with every value as text. For
     * example, severity 3 is stored as "3". The structured message must be non-null, because its
     * toString is called. The property names must stay in step with the reader in
     * getSIEMProfileDetailsForId.
     */
    private static void updatePropstable(Long profileId,SIEMConfigModel siemConfigModel, TPIService service) throws TPIException {
        List<Map<String, Object>> siemProfilePropsList = new ArrayList<>();
        siemProfilePropsList.add(createPropertyMap(profileId, "keyvalueseparator", siemConfigModel.getSiemProfileFormat().getKeyValueSeparator()));
        siemProfilePropsList.add(createPropertyMap(profileId, "isStructured", String.valueOf(siemConfigModel.getSiemProfileFormat().isStructured())));
        siemProfilePropsList.add(createPropertyMap(profileId, "severity", String.valueOf(siemConfigModel.getSiemProfileFormat().getSeverity())));
        siemProfilePropsList.add(createPropertyMap(profileId, "facility", String.valueOf(siemConfigModel.getSiemProfileFormat().getFacility())));
        siemProfilePropsList.add(createPropertyMap(profileId, "message", siemConfigModel.getSiemProfileFormat().getAlert_message()));
        siemProfilePropsList.add(createPropertyMap(profileId, "structured_message", siemConfigModel.getSiemProfileFormat().getStructuredMessage().toString()));
        siemProfilePropsList.add(createPropertyMap(profileId, "key_starter", siemConfigModel.getSiemProfileFormat().getKey_starter()));
        siemProfilePropsList.add(createPropertyMap(profileId, "value_ender", siemConfigModel.getSiemProfileFormat().getValue_ender()));
        service.getDBHandler().addRecords("SIEMPROFILEPROPS", siemProfilePropsList, service);
    }

    /**
     * Builds one SIEMPROFILEPROPS row that links the property name and its value to the profile
     * ID.
     */
    private static Map<String, Object> createPropertyMap(Long profileId, String propertyKey, String propertyValue) {
        Map<String, Object> propertyMap = new HashMap<>();
        propertyMap.put("SIEMPROFILEID", profileId);
        propertyMap.put("PROPERTY", propertyKey);
        propertyMap.put("VALUE", propertyValue);
        return propertyMap;
    }
    

    /**
     * Deletes the SIEMPROFILE row with this ID. Returns true, or throws TPIException after logging
     * the failure.
     */
    public static boolean deleteSIEMProfileRecord(Long profileId, TPIService service) throws TPIException {
        boolean isDeleted = false;
        try {
            Map<String, Object> criteria = new HashMap<String, Object>();
            criteria.put("ID", profileId);
            service.getDBHandler().deleteRecord("SIEMPROFILE", criteria, service);
            isDeleted = true;
        } catch (Exception e) {
            TPIConstants.getDebugLogger().debugLog("TPISIEM - SIEMDao - deleteSIEMProfileRecord() - Error while deleting SIEM profile record: " + e);
            throw new TPIException(e.toString(), e.getMessage());
        }
        return isDeleted;
    }

    /**
     * Maps every product name in PRODUCTNAME_VS_DISPLAYNAME to whether a TPISettings row exists
     * for it. For example, known names {A, B} with only A stored give {A: true, B: false}. The
     * query covers every known product name whatever tpiName is. On an error, the map may be empty
     * or partly filled.
     */
    public static Map getProductAvailabilityInTPISettings(String tpiName,TPIService service) {
        Map productAvailability = new HashMap();
        try {
            TPIConstants.getDebugLogger().debugLog("TPISIEM - SIEMDao - getProductAvailabilityInTPISettings() - Started | tpiName - " + tpiName);

            TPIModelList<TPICriteriaModel> criteriaList = new TPIModelList<>();
            TPICriteriaModel criteriaModel = new TPICriteriaModel("TPISettings", "PRODUCTNAME", SIEMConstants.PRODUCTNAME_VS_DISPLAYNAME.keySet().toArray(), TPICriteriaModel.IN, "");

            if (SIEMConstants.PRODUCTNAME_VS_DISPLAYNAME.containsKey(tpiName)) {
                criteriaModel = new TPICriteriaModel("TPISettings", "PRODUCTNAME", SIEMConstants.PRODUCTNAME_VS_DISPLAYNAME.keySet().toArray(), TPICriteriaModel.IN, "");
            }
            criteriaList.add(criteriaModel);

            List<Map<String, Object>> queryResult = service.getDBHandler().queryRecordWithCustomCriteria("TPISettings", criteriaList, service);
            for (String productName : SIEMConstants.PRODUCTNAME_VS_DISPLAYNAME.keySet()) {
                // The equals comparison means the stored product name must match a known name
                // exactly, including case.
                productAvailability.put(productName, queryResult.stream().anyMatch(record -> productName.equals(record.get("PRODUCTNAME"))));
            }
            TPIConstants.getDebugLogger().debugLog("TPISIEM - SIEMDao - getProductAvailabilityInTPISettings() - Completed");
        } catch (Exception e) {
            TPIConstants.getDebugLogger().debugLog("TPISIEM - SIEMDao - getProductAvailabilityInTPISettings() - Error: " + e);
        }
        return productAvailability;
    }

	/**
	 * Counts rows by loading the whole table and taking the list's size. Nothing is caught here.
	 */
	public static long getActionsCount(String tableName, TPIService service) {
		return service.getDBHandler().queryRecord(tableName, service).size();
	}
    
    
}
