/*
 * Base class for persisted records that wraps insert, update and delete with before/after hooks,
 * notifications to the classes named by _getClassToCallAfterMyModify, and a share-list permission
 * check before updates. After a persisted write, markForSync queues one sync transaction per
 * remote client and remote master. Each transaction holds the record's filtered JSON in Base64 and
 * is marked ADD, UPDATE or DELETE. The primary key is read and written by reflection through
 * getId_<SimpleName> and setId_<SimpleName>, and hard deletes target the table named by the simple
 * class name with key column id_<SimpleName>. State shared across calls is lastIdInsert, set by
 * addToDB, and returnActionEvent, set by updateToDB.
 */
package com.calratro.db.model;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.core.classtodb.INClassToSQLDB;
import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.core.classtodb.SQL_EXECUTE_STATUS;
import com.calratro.core.classtodb.SQL_TYPE_WRITE_COMMAND;
import com.calratro.core.classtodb.mysql.INAbstractRecordObject;
import com.calratro.db.model.sync.INSyncOperationTransaction;
import com.calratro.db.model.sync.INSyncOperationType;
import com.calratro.db.model.sync.INSyncRemoteClient;
import com.calratro.db.model.sync.INSyncRemoteMaster;
import com.calratro.db.model.sync.INSyncStatus;
import com.calratro.gui.action.event.INActionEvent;
import com.calratro.gui.action.event.INActionEvt_ShowMessageBox;
import com.calratro.httpclient.INHTTPClient;
import com.calratro.httpclient.INHTTPClientConfig;
import com.calratro.util.INJSonUtility;
import com.calratro.util.log.INSingleLogLevel;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.poi.ss.usermodel.Row;

public abstract class INBaseRecord extends INAbstractRecordObject {

    ////////////////////////////////////////////////////////////////////////////////
///////////////////////////VARIABLE////////////////////////////				
    ////////////////////////////////////////////////////////////////////////////////
    protected String lastIdInsert = "";
    /**
     * Free slot with only a getter and setter; nothing else in this class reads it.
     */
    protected Object varObject = null;

    /**
     * The getter returns the parent's getCreated() value, not this field, so it reflects whatever
     * updateToDB copied from the reloaded row via setCreated.
     */
    @INAnnClass(save = "0", type = 1, json_Include = "1")
    private long time_created = 0;

    @INAnnClass(save = "0", type = 1, json_Include = "1")
    private long time_lastupdate = 0;

    /**
     * Soft-delete flag. Both delete methods set it, and deleteRecordSoft resets it when its update
     * fails. updateToDB passes it to actionEventCancelUpdate so that a deleted record is checked
     * against the delete list. markForSync uses it to choose between UPDATE and DELETE.
     */
    @INAnnClass(save = "1", type = 5, json_Include = "1")
    private boolean record_deleted = false;

    /**
     * Filled by addToDB from the explicit writer argument, else from the session user's full path,
     * else "*system*".
     */
    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String userWhoWrites = "";

    /**
     * Colon-separated user list searched as ":" + list for ":user:". A name therefore matches only
     * when a colon follows it: "u1:u2:" matches u2, but "u1:u2" does not.
     */
    @INAnnClass(save = "1", type = 6, json_Include = "1", defaultValue = "")
    private String shareWith = "";

    /**
     * Same colon format as shareWith; only users listed here pass the update check in
     * actionEventCancelUpdate.
     */
    @INAnnClass(save = "1", type = 6, json_Include = "1", defaultValue = "")
    private String shareUserUpdate = "";

    /**
     * Same colon format; only users listed here pass the delete check in actionEventCancelUpdate.
     */
    @INAnnClass(save = "1", type = 6, json_Include = "1", defaultValue = "")
    private String shareUserDelete = "";

    @INAnnClass(save = "1", type = 1, defaultValue = "0", json_Include = "1")
    private long progressiveOrder = 0;

    public String getShareUserUpdate() {
        // Replaces a stored null with "" so the ":" + list concatenation in
        // actionEventCancelUpdate never produces the text "null"; the same guard is used in the
        // other two share getters.
        if (shareUserUpdate == null) {
            shareUserUpdate = "";
        }
        return shareUserUpdate;
    }

    public void setShareUserUpdate(String shareUserUpdate) {
        this.shareUserUpdate = shareUserUpdate;
    }

    public String getShareUserDelete() {
        if (shareUserDelete == null) {
            shareUserDelete = "";
        }
        return shareUserDelete;
    }

    public void setShareUserDelete(String shareUserDelete) {
        this.shareUserDelete = shareUserDelete;
    }

    public String getShareWith() {
        if (shareWith == null) {
            shareWith = "";
        }
        return shareWith;
    }

    public void setShareWith(String shareWith) {
        this.shareWith = shareWith;
    }

    @Override
    public boolean _isDisableTriggerGeneration() {
        return false;
    }

    @Override
    public void afterRecordDeleted() {
    };

    public long getTime_created() {
        return getCreated();

    }

    public void setTime_created(long time_created) {
        this.time_created = getCreated();

    }

    /**
     * Like getTime_created, this reads the parent's lastupdate value, which updateToDB refreshes
     * from the stored row.
     */
    public long getTime_lastupdate() {
        return getLastupdate();
    }

    public void setTime_lastupdate(long time_lastupdate) {
        this.time_lastupdate = getLastupdate();
    }

    public Object getVarObject() {
        return varObject;
    }

    public void setVarObject(Object varObject) {
        this.varObject = varObject;
    }

    /**
     * Holds the result of the permission check from the most recent updateToDB: null when the
     * update was allowed, otherwise the message-box event that cancelled it.
     */
    public INActionEvent getReturnActionEvent() {
        return returnActionEvent;
    }

    public void setReturnActionEvent(INActionEvent returnActionEvent) {
        this.returnActionEvent = returnActionEvent;
    }

    public boolean isRecord_deleted() {
        return record_deleted;
    }

    public void setRecord_deleted(boolean record_deleted) {
        this.record_deleted = record_deleted;
    }

    public long getProgressiveOrder() {
        return progressiveOrder;
    }

    public void setProgressiveOrder(long progressiveOrder) {
        this.progressiveOrder = progressiveOrder;
    }

    ////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////METHOD////////////////////////////				
    ////////////////////////////////////////////////////////////////////////////////
    @Override
    public boolean _isRecordUserDependent() {
        // With false, actionEventCancelUpdate skips every share check, so a subclass must override
        // this to enforce the share lists.
        return false;
    }

    @Override
    public boolean _chooseRecord() {
        return true;
    }

    @Override
    public void afterRecordUpdate() {
    };

    @Override
    public void beforeRecordUpdate() {
    };

    @Override
    public void afterRecordLoad() {
    };

    @Override
    public void beforeRecordLoad() {
    };

    @Override
    public boolean _isSoftDelete() {
        // With true, deleteRecordSoft flags the row and updates it instead of issuing a DELETE
        // statement.
        return true;
    }

    @Override
    public boolean _isPartOfCompanySpace() {
        return false;
    }

    @Override
    public List<Class> _getClassToCallAfterMyModify() {
        // A null return means no class is notified; sendNotifAtRefClass checks for null before
        // looping.
        return null;
    }

    @Override
    public void whenRefClassModify(INBaseRecord recordRef, INBaseRecordTypeModify type) {

    }

    /**
     * Creates a fresh instance of each listed class through its no-argument constructor and calls
     * whenRefClassModify with this record and the phase. Nothing here gives the new instance a
     * connection or session. Instantiation failures are logged and the loop moves on, and the
     * whole step is skipped while events are disabled.
     */
    private void sendNotifAtRefClass(INBaseRecordTypeModify type) {
        if (_isDisableEvent()) {
            return;
        }
        List<Class> lista = this._getClassToCallAfterMyModify();
        if (lista != null) {
            for (Class c : lista) {
                try {
                    INBaseRecord rec = (INBaseRecord) c.newInstance();
                    rec.whenRefClassModify(this, type);
                } catch (InstantiationException | IllegalAccessException ex) {
                    Logger.getLogger(INBaseRecord.class.getName()).log(Level.SEVERE, null, ex);
                }

            }
        }
    }

    @Override
    public boolean _isGroupDependent() {
        return false;
    }

    @Override
    public INActionEvent actionEventCancelUpdate(boolean deleteRecord) {
        // The checks run only for user-dependent records with a live session, and only when the
        // current user appears in shareWith. That user must then also appear in the delete list or
        // the update list. A null return means allowed.
        if (this._isRecordUserDependent()) {
            if (getWeb_Session() != null) {
                // For example, shareWith "u1:u2:" and current user "u2" give
                // ":u1:u2:".indexOf(":u2:") = 4, so the per-action list is checked next.
                int posini = (":" + getShareWith()).indexOf(":" + getWeb_Session().getCurrentWebUserStr() + ":");
                if (posini > -1) {
                    if (deleteRecord) {
                        int pos = (":" + getShareUserDelete()).indexOf(":" + getWeb_Session().getCurrentWebUserStr() + ":");
                        if (pos == -1) {
                            return new INActionEvt_ShowMessageBox("You are not authorized to delete this item!!!");
                        }
                    } else {
                        int pos = (":" + getShareUserUpdate()).indexOf(":" + getWeb_Session().getCurrentWebUserStr() + ":");
                        if (pos == -1) {
                            return new INActionEvt_ShowMessageBox("You are not authorized to modify this item!!!");
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void beforeRecordInsert() {
    }

    @Override
    public void afterRecordInsert() {
    

    
    }

    @Override
    public boolean _isEnableLog() {
        return false;
    };

    @Override
    public SQL_EXECUTE_STATUS deleteRecordSoft() {
        // Order matters here: the flag is set before updateCurrentIDToDB, so the updateToDB it
        // reaches runs the delete-permission check and markForSync switches existing queue entries
        // to DELETE. On any non-success status the flag is reverted so the object matches the
        // stored row.
        if (this._isSoftDelete()) {
            sendNotifAtRefClass(INBaseRecordTypeModify.BEFORE_DELETE);

            setRecord_deleted(true);

            SQL_EXECUTE_STATUS status = this.updateCurrentIDToDB(true);
            if (status != SQL_EXECUTE_STATUS.SQL_UPDATE_SUCCESS) {
                setRecord_deleted(false);
                return status;
            }
            if (getWeb_Session() != null) {
                logrecord(INSingleLogLevel.INFO, "Delete Record", getWeb_Session().getFullUserLoginToString(), "Record ", false);
            }
            sendNotifAtRefClass(INBaseRecordTypeModify.AFTER_DELETE);
            afterRecordDeleted();
            return SQL_EXECUTE_STATUS.SQL_UPDATE_SUCCESS;
        } else {
            return deleteRecordDefinitive();
        }

    }

    @Override
    public SQL_EXECUTE_STATUS deleteRecordDefinitive() {
        try {

            // For a class with simple name Invoice this builds "delete from Invoice where
            // id_Invoice=?", bound to the key read by _getPrimaryKeyID.
            String command = "delete from " + this.getClass().getSimpleName() + " where id_" + this.getClass().getSimpleName() + "=?";
            try (PreparedStatement st = getSql_connection().prepareStatement(command)) {
                // BEFORE_DELETE is sent after the statement is prepared and before it runs, so a
                // prepare failure skips the notification.
                sendNotifAtRefClass(INBaseRecordTypeModify.BEFORE_DELETE);
                st.setString(1, this._getPrimaryKeyID());
                st.execute();
                if (getWeb_Session() != null) {
                    logrecord(INSingleLogLevel.INFO, "Delete Record", getWeb_Session().getFullUserLoginToString(), command, false);
                }
            }

            // The flag is set before markForSync so that any existing sync transaction for this
            // record is marked DELETE.
            setRecord_deleted(true);
            markForSync("");
            if (getWeb_Session() != null) {
                logrecord(INSingleLogLevel.INFO, "Delete Record", getWeb_Session().getFullUserLoginToString(), "Record ", false);
            }
            sendNotifAtRefClass(INBaseRecordTypeModify.AFTER_DELETE);
            afterRecordDeleted();
            return SQL_EXECUTE_STATUS.SQL_UPDATE_SUCCESS;

        } catch (SQLException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
            // Any failure, including reflection errors thrown by markForSync, is logged and
            // reported as SQL_UPDATE_ERROR, even when the row was already deleted.
            Logger.getLogger(INBaseRecord.class.getName()).log(Level.SEVERE, null, ex);
        }
        return SQL_EXECUTE_STATUS.SQL_UPDATE_ERROR;
    }

    public void saveRecordToExcelRow(Row excelRow) {
        try {
            // Copies this record's fields into the given spreadsheet row; reflection errors are
            // logged, not thrown.
            INClassToSQLDB.getNewInstance(getSql_connection()).SaveObjectFieldToExcelRow(this, excelRow);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException ex) {
            Logger.getLogger(INBaseRecord.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private INActionEvent returnActionEvent = null;

    @Override
    public SQL_EXECUTE_STATUS updateToDB(String id_record, boolean persist) {
        // A cancelling event skips all hooks and the write, and the method returns
        // SQL_UPDATE_CANCEL.
        returnActionEvent = actionEventCancelUpdate(isRecord_deleted());
        SQL_EXECUTE_STATUS rest = SQL_EXECUTE_STATUS.SQL_UPDATE_ERROR;
        try {
            if (returnActionEvent == null) {
                if (!_isDisableEvent()) {
                    beforeRecordUpdate();
                }
                sendNotifAtRefClass(INBaseRecordTypeModify.BEFORE_UPDATE);
                // With persist false nothing is written: the record is added to the session's
                // pending soft-update list and success is reported. A later persisted update
                // removes it from that list.
                if (persist) {
                    rest = INClassToSQLDB.getNewInstance(getSql_connection()).SaveObjectFieldToDB(this, id_record, SQL_TYPE_WRITE_COMMAND.SQL_UPDATE);
                    // Re-reads the stored row by id so the in-memory created and lastupdate values
                    // match what the database now holds; a null result leaves them unchanged.
                    INBaseRecord momrec = (INBaseRecord) INFactoryRecords.getNewIstance(getWeb_Session()).getSingleRecordObject(getSql_connection(), getClass(), this._getNameFieldID(), id_record);
                    if (momrec != null) {
                        this.setCreated(momrec.getTime_created());
                        this.setLastupdate(momrec.getLastupdate());
                    }

                    if (getWeb_Session() != null) {
                        logrecord(INSingleLogLevel.INFO, "Update Record", getWeb_Session().getFullUserLoginToString(), this.toJsonString(), true);
                    }
                    markForSync("");
                    if (getWeb_Session() != null) {
                        getWeb_Session().removeLastSoftUpdateRecord(this);
                    }
                } else {
                    if (getWeb_Session() != null) {
                        getWeb_Session().addLastSoftUpdateRecord(this);
                    }
                    rest = SQL_EXECUTE_STATUS.SQL_UPDATE_SUCCESS;
                }
                if (!_isDisableEvent()) {
                    afterRecordUpdate();
                }
                sendNotifAtRefClass(INBaseRecordTypeModify.AFTER_UPDATE);
            } else {
                rest = SQL_EXECUTE_STATUS.SQL_UPDATE_CANCEL;
            }
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException ex) {
            Logger.getLogger(INBaseRecord.class.getName()).log(Level.SEVERE, null, ex);
        }
        return rest;
    }

    public SQL_EXECUTE_STATUS updateCurrentIDToDB(boolean persist) {
        SQL_EXECUTE_STATUS rest = SQL_EXECUTE_STATUS.SQL_UPDATE_ERROR;
        try {
            // Uses getDeclaredMethod, which finds only a getter declared on the concrete class
            // itself; an inherited getId_ is not found, and the result is then SQL_UPDATE_ERROR.
            Method met = getClass().getDeclaredMethod("getId_" + this.getClass().getSimpleName());
            rest = updateToDB((String) met.invoke(this), persist);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException ex) {
            Logger.getLogger(INBaseRecord.class.getName()).log(Level.SEVERE, null, ex);
        }
        return rest;
    }

    public String toJsonString() {
        String rest = "";
        try {
            rest = INJSonUtility.getNewInstance().getJSONOjectTOStringFiltering(this);
        } catch (Exception e) {
            Logger.getLogger(INBaseRecord.class.getName()).log(Level.SEVERE, null, e);
        }
        return rest;
    }

    public String getUserWhoWrites() {
        return userWhoWrites;
    }

    public void setUserWhoWrites(String userWhoWrites) {
        this.userWhoWrites = userWhoWrites;
    }

    public SQL_EXECUTE_STATUS addToDB() {

        // An empty id and an empty writer are passed on; the empty writer makes the three-argument
        // overload fill userWhoWrites from the session or with "*system*".
        return addToDB("");
    }

    public SQL_EXECUTE_STATUS addToDB(String id) {

        return addToDB(id, "");
    }

    @Override
    public SQL_EXECUTE_STATUS addToDB(String id, String userWhoWriter) {

        // Before-insert hooks and userWhoWrites run even when the connection turns out to be null
        // below. In that case the method returns SQL_UPDATE_ERROR without the after-insert hooks.
        if (!_isDisableEvent()) {
            beforeRecordInsert();
        }
        sendNotifAtRefClass(INBaseRecordTypeModify.BEFORE_INSERT);
        if (userWhoWriter.isEmpty()) {
            if (getWeb_Session() != null) {
                if (getWeb_Session().getCurrentWebUser() != null) {
                    setUserWhoWrites(getWeb_Session().getCurrentWebUserFullPath());
                } else {
                    setUserWhoWrites("*system*");
                }
            } else {
                setUserWhoWrites("*system*");
            }

        } else {
            setUserWhoWrites(userWhoWriter);
        }

        SQL_EXECUTE_STATUS rest = SQL_EXECUTE_STATUS.SQL_UPDATE_ERROR;
        if (getSql_connection() == null) {
            return rest;
        }
        try {
            INClassToSQLDB cltdb = INClassToSQLDB.getNewInstance(getSql_connection());
            rest = cltdb.SaveObjectFieldToDB(this, id, SQL_TYPE_WRITE_COMMAND.SQL_INSERT);
            // The generated key is stored and pushed into the id setter before markForSync, so the
            // queued transactions carry the new primary key.
            this.lastIdInsert = cltdb.getLastInsertID();
            this._setPrimaryKeyID(lastIdInsert);
            markForSync("");
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException ex) {
            Logger.getLogger(INBaseRecord.class.getName()).log(Level.SEVERE, null, ex);
        }

        // After-insert hooks and notifications run even when the save threw and rest is still
        // SQL_UPDATE_ERROR.
        if (!_isDisableEvent()) {
            afterRecordInsert();
        }
        sendNotifAtRefClass(INBaseRecordTypeModify.AFTER_INSERT);

        return rest;

    }

    @Override
    public String _getLastInsertIDInConnection() {
        // Returns the key captured by the last addToDB on this object, or "" if it never inserted.
        return lastIdInsert;
    }

    @Override
    public boolean _isSyncOtherServer() {
        return true;
    }

    /**
     * For a class named Invoice this calls the public getId_Invoice(), inherited ones included;
     * any reflection failure is logged and "" is returned.
     */
    public String _getPrimaryKeyID() {
        String rest = "";
        try {
            Class c = this.getClass();
            Method metodo = c.getMethod("getId_" + c.getSimpleName());
            rest = (String) metodo.invoke(this);

        } catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
            Logger.getLogger(INBaseRecord.class.getName()).log(Level.SEVERE, null, ex);
        }
        return rest;
    }

    /**
     * Calls setId_<SimpleName>(String) by reflection; the returned string is always "", whatever
     * happens.
     */
    public String _setPrimaryKeyID(String code) {
        String rest = "";
        try {
            Class c = this.getClass();
            Method metodo = c.getMethod("setId_" + c.getSimpleName(), String.class);
            metodo.invoke(this, code);

        } catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
            Logger.getLogger(INBaseRecord.class.getName()).log(Level.SEVERE, null, ex);
        }
        return rest;
    }

    public List<INAbstractRecordObject> _getChildrenBaseRecord(Class childrenClass, String whereClausule, String order, String limit) {
        // Strips a leading "where" and then a leading "and" so the caller may pass either form or
        // neither. For example, "where status='A'" becomes " status='A'" and then " and
        // status='A'". A null argument throws NullPointerException.
        whereClausule = whereClausule.replaceFirst("^\\s*where\\b", "").replaceFirst("^\\s*and\\b", "");

        if (!whereClausule.isEmpty()) {
            whereClausule = " and " + whereClausule;
        }

        // Selects childrenClass rows whose id_<ThisSimpleName> column equals this key. For class
        // Order with key 7 the filter becomes " where id_Order='7'  and  status='A'", with order
        // and limit passed through unchanged.
        List<INAbstractRecordObject> list = INFactoryRecords.getNewIstance(getWeb_Session()).getRecordsObjects(getSql_connection(), " where id_" + this.getClass().getSimpleName() + "='" + this._getPrimaryKeyID() + "' " + whereClausule, order, limit, childrenClass);

        return list;
    }

    public void loadObjectFromCalratroServer(String id_record, INHTTPClientConfig clientConfig, String websession) {
        try {
            INHTTPClient client = new INHTTPClient(clientConfig, websession);
            // Fetches one record by id over HTTP using the given session string, then overwrites
            // this object's fields from the trimmed JSON. Only encoding errors are caught here.
            String jsonrecordFromServer = client.sendCommandGetSingleRecord(this.getClass(), id_record, false, true);
            INJSonUtility.getNewInstance().setObjectFromJsonString(this, this.getClass(), jsonrecordFromServer.trim());

        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(INBaseRecord.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    public List<INAbstractRecordObject> _getChildrenBaseRecord(Class childrenClass) {
        // Empty filter, order and limit strings select every child row linked to this record.
        List<INAbstractRecordObject> list = _getChildrenBaseRecord(childrenClass, "", "", "");
        return list;

    }

    public List<INAbstractRecordObject> _getChildrenBaseRecord(Class childrenClass, String whereClausole) {
        List<INAbstractRecordObject> list = _getChildrenBaseRecord(childrenClass, whereClausole, "", "");
        return list;
    }

    public List<INAbstractRecordObject> _getChildrenBaseRecord(Class childrenClass, String whereClausole, String order) {
        List<INAbstractRecordObject> list = _getChildrenBaseRecord(childrenClass, whereClausole, order, "");
        return list;
    }

    ///////LOG METHOD//////////////////////////////////////////
    private void logrecord(INSingleLogLevel level, String messageCategory, String messageContent, String messageVar, boolean verbose) {
        // Logging runs only when _isEnableLog is true, which is false by default, and the
        // session's internal log factory exists. Every caller checks getWeb_Session() for null
        // first, because this method dereferences it directly.
        if (this._isEnableLog()) {
            if (getWeb_Session().getFactoryInternalLog() != null) {
                getWeb_Session().getFactoryInternalLog().log(level, messageCategory, messageContent, messageVar, verbose);
            }
        }
    }

    // Queues a sync transaction for every remote client (or only the given one), then for the remote masters
    public void markForSync(String client_code) throws NoSuchMethodException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {

        // Reads at most 1000 remote clients. When client_code is non-empty, only the client whose
        // code matches it ignoring case is handled. markForSyncRemoteMaster runs afterwards
        // whatever the filter.
        if (_isSyncOtherServer()) {
            String codeID = this._getPrimaryKeyID();
            List<INAbstractRecordObject> remoteClients = INFactoryRecords.getNewIstance(getWeb_Session()).getRecordsObjects(getSql_connection(), "", "", "1000", INSyncRemoteClient.class);
            for (INAbstractRecordObject client : remoteClients) {
                INSyncRemoteClient momClient = (INSyncRemoteClient) client;
                if (!client_code.isEmpty()) {
                    if (!momClient.getClientCode().equalsIgnoreCase(client_code)) {
                        continue;
                    }

                }
                // An existing transaction is identified by three things together: the record id,
                // the client's device code and this class's canonical name.
                INSyncOperationTransaction momtra = (INSyncOperationTransaction) INFactoryRecords.getNewIstance(getWeb_Session()).getSingleRecordObject(getSql_connection(), INSyncOperationTransaction.class, "where id_recordMaster='" + codeID + "' and device='" + momClient.getClientCode() + "' and classTable='" + getClass().getCanonicalName() + "'");
                if (momtra == null) {
                    // When no transaction exists, a new one is created with type ADD, direction
                    // MASTER to SLAVE and status IN_PROGRES, and inserted through its own addToDB.
                    INSyncOperationTransaction tra = new INSyncOperationTransaction();
                    tra.setSql_connection(getSql_connection());
                    tra.setDevice(momClient.getClientCode());
                    tra.setClassTable(getClass().getCanonicalName());
                    tra.setSyncOperationType(INSyncOperationType.ADD.toString());
                    tra.setId_recordMaster(codeID);
                    tra.setSyncFrom("MASTER");
                    tra.setSyncTo("SLAVE");
                    String data = INJSonUtility.getNewInstance().getBase64String(INJSonUtility.getNewInstance().getJSONOjectTOStringFiltering(this));
                    tra.setDataRecord(data);
                    tra.setSyncStatusMessage(INSyncStatus.IN_PROGRES.toString());
                    tra.setSyncStatus(INSyncStatus.IN_PROGRES.toString());
                    tra.addToDB();
                } else {
                    // For an existing transaction, only the data and operation type change; its
                    // status and status message keep their stored values.
                    String data = INJSonUtility.getNewInstance().getBase64String(INJSonUtility.getNewInstance().getJSONOjectTOStringFiltering(this));
                    momtra.setDataRecord(data);
                    if (!this.isRecord_deleted()) {
                        momtra.setSyncOperationType(INSyncOperationType.UPDATE.toString());
                    } else {
                        momtra.setSyncOperationType(INSyncOperationType.DELETE.toString());
                    }
                    momtra.updateCurrentIDToDB(true);
                }

            }
            markForSyncRemoteMaster();
        }

    }

    /**
     * Mirrors markForSync for at most 1000 remote masters, keyed by server code with direction
     * SLAVE to MASTER. It applies no client filter, so every master is queued.
     */
    public void markForSyncRemoteMaster() throws NoSuchMethodException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        if (_isSyncOtherServer()) {
            String codeID = this._getPrimaryKeyID();
            List<INAbstractRecordObject> remoteMaster = INFactoryRecords.getNewIstance(getWeb_Session()).getRecordsObjects(getSql_connection(), "", "", "1000", INSyncRemoteMaster.class);
            for (INAbstractRecordObject master : remoteMaster) {
                INSyncRemoteMaster momMaster = (INSyncRemoteMaster) master;

                INSyncOperationTransaction momtra = (INSyncOperationTransaction) INFactoryRecords.getNewIstance(getWeb_Session()).getSingleRecordObject(getSql_connection(), INSyncOperationTransaction.class, "where id_recordMaster='" + codeID + "' and device='" + momMaster.getServerCode() + "' and classTable='" + getClass().getCanonicalName() + "'");
                if (momtra == null) {
                    INSyncOperationTransaction tra = new INSyncOperationTransaction();
                    tra.setSql_connection(getSql_connection());
                    tra.setDevice(momMaster.getServerCode());
                    tra.setClassTable(getClass().getCanonicalName());
                    tra.setSyncOperationType(INSyncOperationType.ADD.toString());
                    tra.setId_recordMaster(codeID);
                    tra.setSyncFrom("SLAVE");
                    tra.setSyncTo("MASTER");
                    // The payload is the record's filtered JSON encoded as Base64, rebuilt for
                    // each master.
                    String data = INJSonUtility.getNewInstance().getBase64String(INJSonUtility.getNewInstance().getJSONOjectTOStringFiltering(this));
                    tra.setDataRecord(data);
                    tra.setSyncStatusMessage(INSyncStatus.IN_PROGRES.toString());
                    tra.setSyncStatus(INSyncStatus.IN_PROGRES.toString());
                    tra.addToDB();
                } else {
                    String data = INJSonUtility.getNewInstance().getBase64String(INJSonUtility.getNewInstance().getJSONOjectTOStringFiltering(this));
                    momtra.setDataRecord(data);
                    if (!this.isRecord_deleted()) {
                        momtra.setSyncOperationType(INSyncOperationType.UPDATE.toString());
                    } else {
                        momtra.setSyncOperationType(INSyncOperationType.DELETE.toString());
                    }
                    momtra.updateCurrentIDToDB(true);
                }

            }

        }

    }

}
