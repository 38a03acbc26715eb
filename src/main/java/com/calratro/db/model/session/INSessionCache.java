/*
 * Record with only an id string, starting as "", and no dependent tables.
 */
package com.calratro.db.model.session;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.db.model.INBaseRecord;

import java.util.List;

public class INSessionCache extends INBaseRecord {

    @INAnnClass(type = 2, save = "1", json_Include = "1")
    private String id_INSessionCache = "";

    public String getId_INSessionCache() {
        return id_INSessionCache;
    }

    public void setId_INSessionCache(String id_INSessionCache) {
        this.id_INSessionCache = id_INSessionCache;
    }

    /**
     * Null rather than an empty list.
     */
    @Override
    public List<Class> _getClassDependentTable() {
        return null;
    }
}
