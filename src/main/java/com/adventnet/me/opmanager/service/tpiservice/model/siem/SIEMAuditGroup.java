/*
 * Renders a group and its modules as one JSON object, each module through its own toJSONObject,
 * e.g. groupId 1, groupName config and a module array of {moduleKey login, moduleName Login}.
 */
package com.adventnet.me.opmanager.service.tpiservice.model.siem;

import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelInterface;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An audit group with the modules selected in it.
 */
public class SIEMAuditGroup implements TPIModelInterface {

    private long groupId;
    private String groupName;
    /**
     * Starts empty, so a group without modules renders module as an empty array; setModule stores
     * the caller's list as it is, and a null list makes toJSONObject throw.
     */
    private TPIModelList<SIEMAuditModule> module = new TPIModelList<SIEMAuditModule>();

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setModule(TPIModelList<SIEMAuditModule> module) {
        this.module = module;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONArray moduleArray = new JSONArray();
        for (SIEMAuditModule auditModule : module) {
            moduleArray.put(auditModule.toJSONObject());
        }
        JSONObject group = new JSONObject();
        group.put("groupId", groupId);
        // org.json drops a key whose put value is null, so an unset groupName is left out.
        group.put("groupName", groupName);
        group.put("module", moduleArray);
        return group;
    }
}
