/*
 * Record holding an id and a lockField string, both starting as "". lockField sets createIndex and
 * uniqueIndex, making it the only field here that asks for a unique index.
 */
package com.calratro.db.model.locktable;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.db.model.INBaseRecord;

import java.util.List;

public class INLockTable extends INBaseRecord {

    @INAnnClass(type = 2, save = "1", json_Include = "1")
    private String id_INLockTable = "";

    @INAnnClass(type = 2, save = "1", size = 255, json_Include = "1", createIndex = true, uniqueIndex = true)
    private String lockField = "";

    public String getId_INLockTable() {
        return id_INLockTable;
    }

    public void setId_INLockTable(String id_INLockTable) {
        this.id_INLockTable = id_INLockTable;
    }

    public String getLockField() {
        return lockField;
    }

    public void setLockField(String lockField) {
        this.lockField = lockField;
    }

    /**
     * Null rather than an empty list of dependent table classes.
     */
    @Override
    public List<Class> _getClassDependentTable() {
        return null;
    }
}
