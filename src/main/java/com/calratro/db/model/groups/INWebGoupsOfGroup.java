/*
 * Record pairing its own id_INWebGoupsOfGroup with an id_INWebGroups value. Both are strings that
 * start as "" and set no size or index attribute.
 */
package com.calratro.db.model.groups;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.db.model.INBaseRecord;

import java.util.List;

public class INWebGoupsOfGroup extends INBaseRecord {

    @INAnnClass(type = 2, save = "1", json_Include = "1")
    private String id_INWebGoupsOfGroup = "";

    /**
     * Same field name as the id of INWebGroups; nothing in this class checks that the value exists
     * there.
     */
    @INAnnClass(type = 2, save = "1", json_Include = "1")
    private String id_INWebGroups = "";

    public String getId_INWebGoupsOfGroup() {
        return id_INWebGoupsOfGroup;
    }

    public void setId_INWebGoupsOfGroup(String id_INWebGoupsOfGroup) {
        this.id_INWebGoupsOfGroup = id_INWebGoupsOfGroup;
    }

    public String getId_INWebGroups() {
        return id_INWebGroups;
    }

    public void setId_INWebGroups(String id_INWebGroups) {
        this.id_INWebGroups = id_INWebGroups;
    }

    /**
     * Null, not an empty list: this record names no dependent table classes.
     */
    @Override
    public List<Class> _getClassDependentTable() {
        return null;
    }
}
