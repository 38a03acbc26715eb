package com.calratro.db.model.inceptiumid;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.db.model.INBaseRecord;
import com.calratro.db.model.user.WebUsers;

import java.util.List;

import libreriacpsoft.FunzioniVarie;

public class WebCalratroID extends INBaseRecord {

    @INAnnClass(type = 2, save = "1", json_Include = "1")
    private String id_WebCalratroID = "";

    @INAnnClass(type = 2, save = "1", size = 255, json_Include = "1", createIndex = true)
    private String calratroID = "";

    public String getId_WebCalratroID() {
        return id_WebCalratroID;
    }

    public void setId_WebCalratroID(String id_WebCalratroID) {
        this.id_WebCalratroID = id_WebCalratroID;
    }

    public String getCalratroID() {
        return calratroID;
    }

    public void setCalratroID(String calratroID) {
        this.calratroID = calratroID;
    }

    /**
     * The user of this tenant whose name is the one given, or null.
     */
    public WebUsers _getWebUser(String user) {
        return (WebUsers) INFactoryRecords.getNewIstance(getSql_connection()).getSingleRecordObject(getSql_connection(), WebUsers.class,
                "where id_WebCalratroID='" + FunzioniVarie.AggiungiApostrofo(id_WebCalratroID) + "' and user='" + FunzioniVarie.AggiungiApostrofo(user) + "'");
    }

    @Override
    public List<Class> _getClassDependentTable() {
        return null;
    }
}
