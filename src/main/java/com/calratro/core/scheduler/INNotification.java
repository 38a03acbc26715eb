package com.calratro.core.scheduler;

import com.calratro.bridge.INBridge;
import com.calratro.bridge.srvrequest.INServerRequest;
import com.calratro.bridge.srvrequest.INServerRequestType;
import com.calratro.core.classtodb.INAnnClass;
import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.core.classtodb.SQL_EXECUTE_STATUS;
import com.calratro.core.classtodb.mysql.INAbstractRecordObject;
import com.calratro.core.httpparameter.INHttpRequestParams;
import com.calratro.core.websession.INWebSession;
import com.calratro.db.model.INBaseRecord;
import com.calratro.db.model.INBaseRecordTypeModify;
import com.calratro.util.INJSonUtility;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.util.List;

/**
 * Indicates the CalraTro notification. It is stored through the scheduler
 * connection.
 */
public class INNotification extends INBaseRecord {

    /**
     * Unique identify of the notification.
     */
    @INAnnClass(save = "1", type = 2,
            json_Include = "1")
    private String id_INNotification = "";

    /**
     * In milliseconds of the notification start. Is used to start the
     * notification at a specific time in future
     */
    @INAnnClass(save = "1", type = 1, size = 256,
            json_Include = "1")
    private long start_Date = 0;

    /**
     * In milliseconds of the notification end.
     */
    @INAnnClass(save = "1", type = 1, size = 256,
            json_Include = "1")
    private long end_Date = 0;

    /**
     * Object shown in the notification tile.
     */
    @INAnnClass(save = "1", type = 2, size = 256,
            json_Include = "1")
    private String object = "";

    /**
     * Containing the string which points to the specific notification detail.
     */
    @INAnnClass(save = "1", type = 2, size = 512,
            json_Include = "1")
    private String record_ref_detail = "";

    /**
     * Text to show to the user within the notification, encoded to Base64.
     */
    @INAnnClass(save = "1", type = 6,
            json_Include = "1")
    private String note_b64 = "";

    /**
     * Java class table name associated to the notification. Together with
     * id_record_Ref it identifies the record the notification refers to.
     */
    @INAnnClass(save = "1", type = 2, size = 256,
            json_Include = "1")
    private String class_TableRef = "";

    /**
     * Java class application name associated to the notification. It is used
     * to identify the notification caller.
     */
    @INAnnClass(save = "1", type = 2, size = 256,
            json_Include = "1")
    private String class_AppRef = "";

    /**
     * Id of specific row of specific notification class (table and TableClass)
     */
    @INAnnClass(save = "1", type = 2, size = 256,
            json_Include = "1")
    private String id_record_Ref = "";

    /**
     * Notification status, "unread" by default.
     */
    @INAnnClass(save = "1", type = 2, size = 256,
            json_Include = "1")
    private String status = "unread";
    /**
     * Action triggered when the user clicks one of his INNotification
     */
    @INAnnClass(save = "1", type = 6,
            json_Include = "1")
    private String onClickAction = "";
    @INAnnClass(save = "1", type = 2, size = 256,
            json_Include = "1", defaultValue = "")
    private String notificationCode = "";

    /**
     * ID of the CalraTro owner of the notification.
     */
    @INAnnClass(save = "1", type = 2,
            json_Include = "1")
    private String calratroID = "";

    public INNotification() {
    }

    public String getCalratroID() {
        return calratroID;
    }

    public void setCalratroID(String calratroID) {
        this.calratroID = calratroID;
    }

    public String getNotificationCode() {
        return notificationCode;
    }

    public void setNotificationCode(String notificationCode) {
        this.notificationCode = notificationCode;
    }

    public String getOnClickAction() {
        return onClickAction;
    }

    public void setOnClickAction(String onClickAction) {
        this.onClickAction = onClickAction;
    }

    public String getId_INNotification() {
        return id_INNotification;
    }

    public void setId_INNotification(String id_INNotification) {
        this.id_INNotification = id_INNotification;
    }

    public long getStart_Date() {
        return start_Date;
    }

    public void setStart_Date(long start_Date) {
        this.start_Date = start_Date;
    }

    public long getEnd_Date() {
        return end_Date;
    }

    public void setEnd_Date(long end_Date) {
        this.end_Date = end_Date;
    }

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public String getNote_b64() {
        return note_b64;
    }

    public void setNote_b64(String note_b64) {
        this.note_b64 = note_b64;
    }

    public String getClass_TableRef() {
        return class_TableRef;
    }

    public void setClass_TableRef(String class_TableRef) {
        this.class_TableRef = class_TableRef;
    }

    public String getId_record_Ref() {
        return id_record_Ref;
    }

    public void setId_record_Ref(String id_record_Ref) {
        this.id_record_Ref = id_record_Ref;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public void beforeRecordInsert() {
        // Dates the caller set stay
        if (this.start_Date == 0) {
            this.start_Date = System.currentTimeMillis();
        }
        if (this.end_Date == 0) {
            this.end_Date = System.currentTimeMillis() + 10000;
        }
        if (getWeb_Session() != null) { // Set calratro ID
            this.setCalratroID(getWeb_Session().getCalratroID().getCalratroID());
        }
    }

    public String getRecord_ref_detail() {
        return record_ref_detail;
    }

    public void setRecord_ref_detail(String record_ref_detail) {
        this.record_ref_detail = record_ref_detail;
    }

    @Override
    public boolean _isRecordUserDependent() {
        return true;
    }

    @Override
    public List<Class> _getClassDependentTable() {
        return null;
    }

    @Override
    public Connection getSql_connection() {
        INServerRequest req
                = INBridge.containerINServerRequest.addNewRequest(INServerRequestType.SQLCONNECTION_SHEDULER_EVER_OPENED, null);
        req.load();
        return (Connection) req.getReturnedObject();
    }

    /**
     * Create new action management and assign it to the user.
     *
     * @param param
     * @param session
     * @return
     * @throws java.io.UnsupportedEncodingException
     */
    @INAnnClass(exposeOnWeb = true)
    public String _getNewAction(INHttpRequestParams param, INWebSession session) throws UnsupportedEncodingException {
        String rest = "";
        String str_id_INNotification = param.getNoNullParamValue("id_INNotification");
        INNotificationAction acm = new INNotificationAction();
        acm.setId_INNotification(str_id_INNotification.replaceAll("['\\\\]", ""));
        acm.setWeb_Session(session); // Set session
        acm.setSql_connection(session.getCnn_sql());
        SQL_EXECUTE_STATUS status = acm.addToDB();
        if (status != SQL_EXECUTE_STATUS.SQL_UPDATE_SUCCESS) {
            return status.toString();
        }
        acm.setId_INNotificationAction(acm._getLastInsertIDInConnection());
        return acm.toJsonString();
    }

    @Override
    public void whenRefClassModify(INBaseRecord recordRef, INBaseRecordTypeModify type) {
        switch (type) {
            case AFTER_DELETE: //Delete all linked Notification
                if (recordRef.getWeb_Session() != null) { // Delete only if the user deletes the record
                    // Recupero la connessione
                    INServerRequest req
                            = INBridge.containerINServerRequest.addNewRequest(INServerRequestType.SQLCONNECTION_SHEDULER_EVER_OPENED, null);
                    req.load();
                    Connection cnn_sched = (Connection) req.getReturnedObject();
                    INFactoryRecords factor = new INFactoryRecords(cnn_sched);
                    factor.loadFactoryResultSet(" where class_TableRef='" + recordRef.getClass().getCanonicalName() + "' "
                            + "and id_record_Ref='" + recordRef._getPrimaryKeyID() + "' "
                            + "and calratroID='" + recordRef.getWeb_Session().getCalratroID().getCalratroID() + "'", "", "", INNotification.class);
                    INNotification not = (INNotification) factor.nextINAbstractRecord();
                    while (not != null) {
                        not.setWeb_Session(recordRef.getWeb_Session());
                        not.deleteRecordSoft();
                        not = (INNotification) factor.nextINAbstractRecord();
                    }
                    factor.closeResultSet();
                }
                break;
        }
    }

    @Override
    public boolean _isSyncOtherServer() {
        return false;
    }

    public String getClass_AppRef() {
        return class_AppRef;
    }

    public void setClass_AppRef(String class_AppRef) {
        this.class_AppRef = class_AppRef;
    }

    @Override
    public boolean _isSoftDelete() {
        return false;
    }

    /**
     * Return the unread notifications already started. It is filtered by owner
     * and status.
     *
     * @param param
     * @param session
     * @return
     * @throws java.io.UnsupportedEncodingException
     */
    @INAnnClass(exposeOnWeb = true)
    public String _getNotification(INHttpRequestParams param, INWebSession session) throws UnsupportedEncodingException {
        INServerRequest req
                = INBridge.containerINServerRequest.addNewRequest(INServerRequestType.SQLCONNECTION_SHEDULER_EVER_OPENED, null);
        req.load();
        Connection cnn_sched = (Connection) req.getReturnedObject();

        String classAppReff = param.getNoNullParamValue("classappref").replaceAll("['\\\\]", "");
        String rest = "";
        List<INAbstractRecordObject> notifation
                = INFactoryRecords.getNewIstance(session).getRecordsObjects(cnn_sched, "where  start_Date <= "
                        + System.currentTimeMillis() + " and status = 'unread' and record_deleted=false "
                        + "and calratroID='" + session.getCalratroID().getCalratroID() + "' "
                        + (!classAppReff.equalsIgnoreCase("all")
                        ? ("and class_AppRef='" + (classAppReff.isEmpty() ? session.getCurrentApp().getClass().getCanonicalName() : classAppReff) + "'") : ""),
                        "order by start_Date", "1000", INNotification.class);
        rest = INJSonUtility.getNewInstance().getJSONArrayTOStringFiltering(notifation);
        return rest;
    }

    /**
     * Indicate if the notification is timeout and has to be shown to the user.
     *
     * @return
     */
    public boolean isTimeOut() {
        return this.start_Date <= System.currentTimeMillis();
    }

    /**
     * Return the actions linked to the current notification.
     *
     * @return
     */
    public List<INAbstractRecordObject> _getActionManagement() {
        List<INAbstractRecordObject> listActionManagement
                = INFactoryRecords.getNewIstance(getWeb_Session()).getRecordsObjects(getSql_connection(), "where id_INNotification = '" + this.id_INNotification + "' "
                        + " and record_deleted = false", "", "1000", INNotificationAction.class);
        return listActionManagement;
    }

}
