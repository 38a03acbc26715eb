/*
 * Record linking an id_WebUsers value to an id_INWebGroups value under its own
 * id_INWebGoupsOfUser. All three are strings that start as "" and set no size or index attribute.
 */
package com.calratro.db.model.groups;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.db.model.INBaseRecord;

import java.util.List;

public class INWebGoupsOfUser extends INBaseRecord {

    @INAnnClass(type = 2, save = "1", json_Include = "1")
    private String id_INWebGoupsOfUser = "";

    @INAnnClass(type = 2, save = "1", json_Include = "1")
    private String id_WebUsers = "";

    /**
     * Shares the field name of the id in INWebGroups, so rows here and there can be matched on
     * that name.
     */
    @INAnnClass(type = 2, save = "1", json_Include = "1")
    private String id_INWebGroups = "";

    public String getId_INWebGoupsOfUser() {
        return id_INWebGoupsOfUser;
    }

    public void setId_INWebGoupsOfUser(String id_INWebGoupsOfUser) {
        this.id_INWebGoupsOfUser = id_INWebGoupsOfUser;
    }

    public String getId_WebUsers() {
        return id_WebUsers;
    }

    public void setId_WebUsers(String id_WebUsers) {
        this.id_WebUsers = id_WebUsers;
    }

    public String getId_INWebGroups() {
        return id_INWebGroups;
    }

    public void setId_INWebGroups(String id_INWebGroups) {
        this.id_INWebGroups = id_INWebGroups;
    }

    /**
     * Returns null rather than an empty list of dependent table classes.
     */
    @Override
    public List<Class> _getClassDependentTable() {
        return null;
    }
}
