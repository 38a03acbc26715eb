/*
 * Record of one sync transaction: device, table class, operation type, a master record id, source
 * and target, record data, and a status with its message. syncOperationType and syncStatus are
 * plain strings, not the INSyncOperationType or INSyncStatus enums, so nothing in this class
 * limits their values. Every string starts as "", and _isSyncOtherServer answers false for this
 * record type.
 */
package com.calratro.db.model.sync;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.db.model.INBaseRecord;

import java.util.List;

public class INSyncOperationTransaction extends INBaseRecord {

    @INAnnClass(type = 2, save = "1", json_Include = "1")
    private String id_INSyncOperationTransaction = "";

    @INAnnClass(type = 2, save = "1", size = 255, json_Include = "1")
    private String device = "";

    @INAnnClass(type = 2, save = "1", size = 255, json_Include = "1")
    private String classTable = "";

    /**
     * Free text; an INSyncOperationType constant must be turned into a string by the caller before
     * it is stored here.
     */
    @INAnnClass(type = 2, save = "1", size = 255, json_Include = "1")
    private String syncOperationType = "";

    @INAnnClass(type = 2, save = "1", size = 255, json_Include = "1")
    private String id_recordMaster = "";

    @INAnnClass(type = 2, save = "1", size = 255, json_Include = "1")
    private String syncFrom = "";

    @INAnnClass(type = 2, save = "1", size = 255, json_Include = "1")
    private String syncTo = "";

    /**
     * The only field with type = 6 and no size, unlike the size-255 type 2 strings around it.
     */
    @INAnnClass(type = 6, save = "1", json_Include = "1")
    private String dataRecord = "";

    @INAnnClass(type = 2, save = "1", size = 255, json_Include = "1")
    private String syncStatusMessage = "";

    /**
     * A plain string, so it can hold any status text, not only the INSyncStatus constant.
     */
    @INAnnClass(type = 2, save = "1", size = 255, json_Include = "1")
    private String syncStatus = "";

    public String getId_INSyncOperationTransaction() {
        return id_INSyncOperationTransaction;
    }

    public void setId_INSyncOperationTransaction(String id_INSyncOperationTransaction) {
        this.id_INSyncOperationTransaction = id_INSyncOperationTransaction;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getClassTable() {
        return classTable;
    }

    public void setClassTable(String classTable) {
        this.classTable = classTable;
    }

    public String getSyncOperationType() {
        return syncOperationType;
    }

    public void setSyncOperationType(String syncOperationType) {
        this.syncOperationType = syncOperationType;
    }

    public String getId_recordMaster() {
        return id_recordMaster;
    }

    public void setId_recordMaster(String id_recordMaster) {
        this.id_recordMaster = id_recordMaster;
    }

    public String getSyncFrom() {
        return syncFrom;
    }

    public void setSyncFrom(String syncFrom) {
        this.syncFrom = syncFrom;
    }

    public String getSyncTo() {
        return syncTo;
    }

    public void setSyncTo(String syncTo) {
        this.syncTo = syncTo;
    }

    public String getDataRecord() {
        return dataRecord;
    }

    public void setDataRecord(String dataRecord) {
        this.dataRecord = dataRecord;
    }

    public String getSyncStatusMessage() {
        return syncStatusMessage;
    }

    public void setSyncStatusMessage(String syncStatusMessage) {
        this.syncStatusMessage = syncStatusMessage;
    }

    public String getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    /**
     * Returns null rather than an empty list of dependent table classes.
     */
    @Override
    public List<Class> _getClassDependentTable() {
        return null;
    }

    /**
     * Answers false for every instance of this class.
     */
    @Override
    public boolean _isSyncOtherServer() {
        return false;
    }
}
