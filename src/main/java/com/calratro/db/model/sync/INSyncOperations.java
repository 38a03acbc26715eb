/*
 * Record holding just an id string that starts as "", with no dependent tables.
 */
package com.calratro.db.model.sync;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.db.model.INBaseRecord;

import java.util.List;

public class INSyncOperations extends INBaseRecord {

    @INAnnClass(type = 2, save = "1", json_Include = "1")
    private String id_INSyncOperations = "";

    public String getId_INSyncOperations() {
        return id_INSyncOperations;
    }

    public void setId_INSyncOperations(String id_INSyncOperations) {
        this.id_INSyncOperations = id_INSyncOperations;
    }

    /**
     * Null, not an empty list.
     */
    @Override
    public List<Class> _getClassDependentTable() {
        return null;
    }
}
