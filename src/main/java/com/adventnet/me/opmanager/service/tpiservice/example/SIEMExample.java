/*
 * Builds a TPIService over a TPIDBHandler, fills a SIEMConfigModel with a connection, log
 * switches, formats and one audit group, saves it with SIEMDao and prints what SIEMDao reads back.
 * It then stores a SIEM profile for the same product and loads it again by the returned ID. The
 * configuration must be saved first, because the profile printout reads a connection that the
 * profile itself never sets.
 */
package com.adventnet.me.opmanager.service.tpiservice.example;

import com.adventnet.me.opmanager.service.tpiservice.dao.SIEMDao;
import com.adventnet.me.opmanager.service.tpiservice.dao.TPIDBHandler;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelList;
import com.adventnet.me.opmanager.service.tpiservice.model.TPISettings;
import com.adventnet.me.opmanager.service.tpiservice.model.siem.SIEMAuditGroup;
import com.adventnet.me.opmanager.service.tpiservice.model.siem.SIEMAuditModule;
import com.adventnet.me.opmanager.service.tpiservice.model.siem.SIEMConfigModel;
import com.adventnet.me.opmanager.service.tpiservice.model.siem.SIEMConnParamModel;
import com.adventnet.me.opmanager.service.tpiservice.model.siem.SIEMFormatModel;
import com.adventnet.me.opmanager.service.tpiservice.service.TPIService;

/**
 * Saves a SIEM configuration and a SIEM profile, and prints them as read back from the database
 * named by the SIEM_JDBC_URL environment variable.
 */
public class SIEMExample {

    public static void main(String[] args) throws Exception {
        // Without the environment variable, a local PostgreSQL database is used.
        String jdbcUrl = System.getenv().getOrDefault("SIEM_JDBC_URL", "jdbc:postgresql://localhost:5432/test?user=postgres");
        // Every SIEMDao call below goes through this one service and its handler.
        TPIService service = new TPIService("Example", new TPIDBHandler(jdbcUrl));

        TPISettings settings = new TPISettings();
        // Settings and configuration carry the same product name, the name that getConfigData is
        // asked for afterwards.
        settings.setProductName("TPI_SIEM");
        settings.setLastUpdatedTime(System.currentTimeMillis());

        SIEMConfigModel config = new SIEMConfigModel();
        config.setProductName("TPI_SIEM");
        config.setOtherSiemName("Example SIEM");
        config.setConnParam(new SIEMConnParamModel("siem.example.com", "TCP", 514));
        config.setAccessLogEnabled(true);
        config.setNDREventsEnabled(true);
        config.setDebugLogEnabled(true);
        config.getAccessLogFormat().setFormat("5424");
        config.getNDREventsFormat().setFormat("5424");
        config.getAuditFormat().setFormat("3164");

        // One module is given by key and one by ID; toJSONObject writes only the key when there is
        // one, so the printed group shows moduleKey for Login and moduleId 7 for Device.
        SIEMAuditModule login = new SIEMAuditModule();
        login.setModuleKey("login");
        login.setModuleName("Login");
        SIEMAuditModule device = new SIEMAuditModule();
        device.setModuleId(7);
        device.setModuleName("Device");
        TPIModelList<SIEMAuditModule> modules = new TPIModelList<SIEMAuditModule>();
        modules.add(login);
        modules.add(device);
        SIEMAuditGroup group = new SIEMAuditGroup();
        group.setGroupId(1);
        group.setGroupName("Configuration");
        group.setModule(modules);
        // getAuditModules returns the model's own list, so adding to it changes the configuration.
        config.getAuditModules().add(group);

        SIEMDao.addUpdateTPIConfiguration(settings, config, service);
        SIEMConfigModel saved = SIEMDao.getConfigData("TPI_SIEM", service);
        System.out.println("Configuration: " + saved.getConnParam().getProtocol() + "://" + saved.getConnParam().getHost() + ":" + saved.getConnParam().getPort()
                + " other SIEM=" + saved.getOtherSiemName() + " access log=" + saved.isAccessLogEnabled()
                + " NDR events=" + saved.isNDREventsEnabled() + " debug log=" + saved.isDebugLogEnabled());
        for (SIEMAuditGroup auditGroup : saved.getAuditModules()) {
            System.out.println("Audit group: " + auditGroup.toJSONObject());
        }

        SIEMConfigModel profile = new SIEMConfigModel();
        // The profile names its product through tpiName and gets no connection; siemProfileFormat
        // starts null and must be set before its setters can be reached.
        profile.setTpiName("TPI_SIEM");
        profile.setSiemProfileFormat(new SIEMFormatModel());
        profile.getSiemProfileFormat().setFormat("5424");
        profile.getSiemProfileFormat().setKeyValueSeparator("=");
        profile.getSiemProfileFormat().setSeverity(3);
        profile.getSiemProfileFormat().setFacility(16);
        profile.getSiemProfileFormat().setAlert_message("$message");
        // The returned ID is the only handle on the stored profile; the printout expects the
        // loaded model to have its ID, format and connection filled in.
        Long profileId = SIEMDao.addSIEMProfileRecordAndReturnId(profile, service);
        SIEMConfigModel loaded = SIEMDao.getSIEMProfileDetailsForId(profileId, service);
        SIEMFormatModel format = loaded.getSiemProfileFormat();
        System.out.println("Profile " + loaded.getSiemProfileId() + " of " + loaded.getTpiName() + ": format=" + format.getFormat()
                + " separator=" + format.getKeyValueSeparator() + " severity=" + format.getSeverity() + " facility=" + format.getFacility()
                + " message=" + format.getAlert_message() + " sent to " + loaded.getConnParam().getHost() + ":" + loaded.getConnParam().getPort());
    }
}
