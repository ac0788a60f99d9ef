/*
 * Renders one audited module as JSON, naming it by moduleKey when that is set and by moduleId
 * otherwise.
 */
package com.adventnet.me.opmanager.service.tpiservice.model.siem;

import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelInterface;

import org.json.JSONObject;

/**
 * One audited module, known by its key or else by its ID.
 */
public class SIEMAuditModule implements TPIModelInterface {

    private long moduleId;
    private String moduleKey;
    private String moduleName;

    public void setModuleId(long moduleId) {
        this.moduleId = moduleId;
    }

    public void setModuleKey(String moduleKey) {
        this.moduleKey = moduleKey;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject module = new JSONObject();
        // A key hides the ID even when both are set, and with neither set the module renders
        // moduleId 0; an unset moduleName is left out, because org.json drops null values.
        if (moduleKey != null) {
            module.put("moduleKey", moduleKey);
        } else {
            module.put("moduleId", moduleId);
        }
        module.put("moduleName", moduleName);
        return module;
    }
}
