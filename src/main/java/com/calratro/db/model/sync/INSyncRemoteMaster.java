/*
 * Record of a remote master with an id and a serverCode, both strings that start as "".
 */
package com.calratro.db.model.sync;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.db.model.INBaseRecord;

import java.util.List;

public class INSyncRemoteMaster extends INBaseRecord {

    @INAnnClass(type = 2, save = "1", json_Include = "1")
    private String id_INSyncRemoteMaster = "";

    @INAnnClass(type = 2, save = "1", size = 255, json_Include = "1")
    private String serverCode = "";

    public String getId_INSyncRemoteMaster() {
        return id_INSyncRemoteMaster;
    }

    public void setId_INSyncRemoteMaster(String id_INSyncRemoteMaster) {
        this.id_INSyncRemoteMaster = id_INSyncRemoteMaster;
    }

    public String getServerCode() {
        return serverCode;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    /**
     * Returns null rather than an empty list of dependent table classes.
     */
    @Override
    public List<Class> _getClassDependentTable() {
        return null;
    }

    /**
     * Answers false for every instance of this record type.
     */
    @Override
    public boolean _isSyncOtherServer() {
        return false;
    }
}
