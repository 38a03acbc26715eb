/*
 * Record of a remote client with an id and a clientCode, both strings that start as "".
 */
package com.calratro.db.model.sync;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.db.model.INBaseRecord;

import java.util.List;

public class INSyncRemoteClient extends INBaseRecord {

    @INAnnClass(type = 2, save = "1", json_Include = "1")
    private String id_INSyncRemoteClient = "";

    @INAnnClass(type = 2, save = "1", size = 255, json_Include = "1")
    private String clientCode = "";

    public String getId_INSyncRemoteClient() {
        return id_INSyncRemoteClient;
    }

    public void setId_INSyncRemoteClient(String id_INSyncRemoteClient) {
        this.id_INSyncRemoteClient = id_INSyncRemoteClient;
    }

    public String getClientCode() {
        return clientCode;
    }

    public void setClientCode(String clientCode) {
        this.clientCode = clientCode;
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
