/*
 * Stores one web session as a persisted record, keyed by a session ID and holding the class of the
 * session's current app. The overrides keep it outside the company space and off sync to other
 * servers, switch off logging and turn off soft delete.
 */
package com.calratro.db.model.session;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.db.model.INBaseRecord;

import java.util.List;

public class WebRecordSession extends INBaseRecord {


    @INAnnClass(type = 2, save = "1", json_Include = "1")
    private String id_WebRecordSession = "";

    /**
     * Declared with a unique index of size 254, so at most one record can exist for each session
     * ID.
     */
    @INAnnClass(type = 2, save = "1", json_Include = "1" , createIndex = true, uniqueIndex = true, size = 254)
    private String sessionID = "";

    @INAnnClass(type = 2, save = "1", json_Include = "1" , size = 500)
    private String class_current_app = "";

    public String getClass_current_app() {
        return class_current_app;
    }

    public void setClass_current_app(String class_current_app) {
        this.class_current_app = class_current_app;
    }

    public String getId_WebRecordSession() {
        return id_WebRecordSession;
    }

    public void setId_WebRecordSession(String id_WebRecordSession) {
        this.id_WebRecordSession = id_WebRecordSession;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }



    @Override
    public void afterRecordLoad() {

    }

    @Override
    public List<Class> _getClassDependentTable() {
        return null;
    }

    @Override
    public void beforeRecordLoad() {

    }

    @Override
    public boolean _isPartOfCompanySpace() {
        return false;
    }

    @Override
    public boolean _isSyncOtherServer() {
        return false;
    }

    @Override
    public boolean _isEnableLog() {
        return false;
    }

    /**
     * Returns false, so deleting a session record does not go through soft delete.
     */
    @Override
    public boolean _isSoftDelete() {
        return false;
    }
}
