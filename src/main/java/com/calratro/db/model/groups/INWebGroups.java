/*
 * Record of a group with an id, a name and a description, all strings starting as "". Only
 * group_name sets createIndex = true, so it alone among the three asks for an index.
 */
package com.calratro.db.model.groups;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.db.model.INBaseRecord;

import java.util.List;

public class INWebGroups extends INBaseRecord {

    /**
     * Its name matches the id_INWebGroups fields of INWebGoupsOfUser and INWebGoupsOfGroup.
     */
    @INAnnClass(type = 2, save = "1", json_Include = "1")
    private String id_INWebGroups = "";

    @INAnnClass(type = 2, save = "1", size = 255, json_Include = "1", createIndex = true)
    private String group_name = "";

    @INAnnClass(type = 2, save = "1", size = 255, json_Include = "1")
    private String group_description = "";

    public String getId_INWebGroups() {
        return id_INWebGroups;
    }

    public void setId_INWebGroups(String id_INWebGroups) {
        this.id_INWebGroups = id_INWebGroups;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getGroup_description() {
        return group_description;
    }

    public void setGroup_description(String group_description) {
        this.group_description = group_description;
    }

    /**
     * Null, not an empty list, for dependent table classes.
     */
    @Override
    public List<Class> _getClassDependentTable() {
        return null;
    }
}
