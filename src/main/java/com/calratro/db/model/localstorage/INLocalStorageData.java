/*
 * Holds one stored key/value entry as a persisted record, together with the class that wrote it, a
 * user access flag and a description. The annotated fields are saved and included in JSON, the
 * getters and setters expose them, and the two overrides switch off logging and report no
 * dependent tables.
 */
package com.calratro.db.model.localstorage;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.db.model.INBaseRecord;

import java.util.List;

public class INLocalStorageData extends INBaseRecord {

    /**
     * Every field starts as an empty string or false, so a new record holds no null until a setter
     * puts one there.
     */
    @INAnnClass(type = 2, save = "1", json_Include = "1")
    private String id_INLocalStorageData = "";

    @INAnnClass(type = 2, save = "1", json_Include = "1")
    private String writingClass = "";

    @INAnnClass(type = 2, save = "1", json_Include = "1")
    private String  dataKey = "";

    @INAnnClass(type = 6, save = "1", json_Include = "1")
    private String  dataValue = "";

    /**
     * Defaults to false, so an entry gives no user access unless the flag is set explicitly.
     */
    @INAnnClass(type = 5, save = "1", json_Include = "1")
    private boolean user_access = false;

    @INAnnClass(type = 6, save = "1", json_Include = "1")
    private String  dataDescription = "";


    public String getDataDescription() {
        return dataDescription;
    }

    public void setDataDescription(String dataDescription) {
        this.dataDescription = dataDescription;
    }

    public boolean isUser_access() {
        return user_access;
    }

    public void setUser_access(boolean user_access) {
        this.user_access = user_access;
    }


    public String getId_INLocalStorageData() {
        return id_INLocalStorageData;
    }

    public void setId_INLocalStorageData(String id_INLocalStorageData) {
        this.id_INLocalStorageData = id_INLocalStorageData;
    }

    public String getWritingClass() {
        return writingClass;
    }

    public void setWritingClass(String writingClass) {
        this.writingClass = writingClass;
    }

    public String getDataKey() {
        return dataKey;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public String getDataValue() {
        return dataValue;
    }

    public void setDataValue(String dataValue) {
        this.dataValue = dataValue;
    }

    @Override
    public boolean _isEnableLog() {
        return false;
    }

    /**
     * Returns null rather than an empty list, so any code that walks the dependent tables must
     * handle null for this record.
     */
    @Override
    public List<Class> _getClassDependentTable() {
        return null;
    }
}
