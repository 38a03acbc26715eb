/*
 * Stores one action that a user must perform for a notification, as a record linked to its parent
 * INNotification through id_INNotification. INNotification._getNewAction builds one from a
 * request, inserts it and copies the last insert ID back into the primary key. Before an update,
 * the action type decides which executor class is stored in actionCommandClass. Like
 * INNotification, it reads its connection from the scheduler connection request and reports that
 * it is not synced to other servers.
 */
package com.calratro.core.scheduler;

import com.calratro.bridge.INBridge;
import com.calratro.bridge.srvrequest.INServerRequest;
import com.calratro.bridge.srvrequest.INServerRequestType;
import com.calratro.core.classtodb.INAnnClass;
import com.calratro.core.scheduler.action.INCalendarSendMailAction;
import com.calratro.db.model.INBaseRecord;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * An action linked to a notification which requires the user action to be
 * performed.
 */
public class INNotificationAction extends INBaseRecord{
    /**
     * Unique primary key
     */
    @INAnnClass(save = "1", type = 2,
            json_Include = "1")
    private String id_INNotificationAction = "";
    /**
     * id of the notification that requires the action.
     */
    @INAnnClass(save = "1", type = 2,
            json_Include = "1")
    private String id_INNotification = ""; 
    /**
     * Action description, where the description indicates the user what to do
     * about the action required.
     */
    @INAnnClass(save = "1", type = 2,
            json_Include = "1")
    private String description = "";
    /**
     * Indicates the action type
     */
    @INAnnClass(save = "1", type = 2,
            json_Include = "1")
    private String actionType = "";
    /**
     * Command to be executed for the action.
     */
    @INAnnClass(save = "1", type = 2,
            json_Include = "1")
    private String actionCommand = "";
    /**
     * Class type which will be instantiated to call the command, chosen from
     * the action type.
     */
    @INAnnClass(save = "1", type = 2,
            json_Include = "1")
    private String actionCommandClass = "";
    /**
     * Additional parameter passed to the executor class.
     */
    @INAnnClass(save = "1", type = 6,
            json_Include = "1")
    private String actionCommandParameter = "";
    /**
     * Indicates if the action has been performed or not.
     */
    @INAnnClass(save = "1", type = 5,
            json_Include = "1")
    private boolean actionPerformed = false;


    public INNotificationAction() {
    }

    public String getId_INNotificationAction() {
        return id_INNotificationAction;
    }

    /**
     * _getNewAction calls this after addToDB with the connection's last insert ID, so the primary
     * key is empty until that insert succeeds.
     */
    public void setId_INNotificationAction(String id_INNotificationAction) {
        this.id_INNotificationAction = id_INNotificationAction;
    }

    public String getId_INNotification() {
        return id_INNotification;
    }

    /**
     * _getNewAction passes the request parameter with single quotes and backslashes stripped,
     * since the value ends up in SQL text such as INNotification._getActionManagement's where
     * clause.
     */
    public void setId_INNotification(String id_INNotification) {
        this.id_INNotification = id_INNotification;
    }


    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getActionCommand() {
        return actionCommand;
    }

    public void setActionCommand(String actionCommand) {
        this.actionCommand = actionCommand;
    }

    public boolean isActionPerformed() {
        return actionPerformed;
    }

    public void setActionPerformed(boolean actionPerformed) {
        this.actionPerformed = actionPerformed;
    }

    public String getActionCommandClass() {
        return actionCommandClass;
    }

    public void setActionCommandClass(String actionCommandClass) {
        this.actionCommandClass = actionCommandClass;
    }

    public String getActionCommandParameter() {
        return actionCommandParameter;
    }

    public void setActionCommandParameter(String actionCommandParameter) {
        this.actionCommandParameter = actionCommandParameter;
    }


    /**
     * Each update recomputes actionCommandClass, so a value set through setActionCommandClass does
     * not survive an update. For example, "Send-Mail" matches, because the test ignores case,
     * while "mail" or an empty type stores "". actionType must be non-null here.
     */
    @Override
    public void beforeRecordUpdate() {
        if(getActionType().equalsIgnoreCase("send-mail"))
            this.setActionCommandClass(INCalendarSendMailAction.class.getCanonicalName());
        else
            this.setActionCommandClass("");
    }

  
    @Override
    public boolean _isSyncOtherServer() {
        return false;
    }

  
    /**
     * Each call adds and loads a new server request of the scheduler type, the same one
     * INNotification uses, and returns whatever Connection that request hands back.
     */
    @Override
    public Connection getSql_connection() {
        INServerRequest req
                = INBridge.containerINServerRequest.addNewRequest(INServerRequestType.SQLCONNECTION_SHEDULER_EVER_OPENED, null);
        req.load();
        return (Connection) req.getReturnedObject();
    }


    /**
     * A new list is built on every call, holding INNotification as its single entry, whereas
     * INNotification itself returns null here.
     */
    @Override
    public List<Class> _getClassDependentTable() {
        List<Class> lista = new ArrayList<>();        
        lista.add(INNotification.class);
        return lista;
    }    
}
