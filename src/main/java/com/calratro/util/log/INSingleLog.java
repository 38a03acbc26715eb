/*
 * One log entry stored as an INBaseRecord, with fields for user, creator class, level, category,
 * message and variable text, and log_time set when the object is made. The setters for creator and
 * level turn a Class or an enum into text and store "" for null, so those two fields are never
 * null. printToConsole only decides whether the console echo prints. The record declares no
 * dependent tables and no sync to another server.
 */
package com.calratro.util.log;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.db.model.INBaseRecord;

import java.sql.Connection;
import java.util.List;

public class INSingleLog extends INBaseRecord {

    @INAnnClass(type = 2, save = "1", json_Include = "1")
    private String id_INSingleLog = "";

    /**
     * There is no setter for log_time, so it keeps the System.currentTimeMillis value taken when
     * the object was constructed.
     */
    @INAnnClass(type = 1, save = "1", json_Include = "1", createIndex = true)
    private long log_time = System.currentTimeMillis();

    @INAnnClass(type = 2, save = "1", size = 255, json_Include = "1")
    private String userID = "";

    @INAnnClass(type = 2, save = "1", size = 500, json_Include = "1")
    private String creatorClassOBJ = "";

    @INAnnClass(type = 2, save = "1", size = 255, json_Include = "1")
    private String logLevel = "";

    @INAnnClass(type = 2, save = "1", size = 255, json_Include = "1")
    private String messageCategory = "";

    @INAnnClass(type = 6, save = "1", json_Include = "1")
    private String messageContent = "";

    @INAnnClass(type = 6, save = "1", json_Include = "1")
    private String messageVar = "";

    /**
     * The only field without json_Include, so it stays out of the JSON.
     */
    @INAnnClass(type = 8, save = "0")
    private boolean printToConsole = false;

    public INSingleLog() {
    }

    /**
     * Binds the record to a JDBC connection through the inherited setter, for the record's later
     * database calls.
     */
    public INSingleLog(Connection cnn) {
        setSql_connection(cnn);
    }

    public String getId_INSingleLog() {
        return id_INSingleLog;
    }

    public void setId_INSingleLog(String id_INSingleLog) {
        this.id_INSingleLog = id_INSingleLog;
    }

    public long getLog_time() {
        return log_time;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getCreatorClassOBJ() {
        return creatorClassOBJ;
    }

    public void setCreatorClassOBJ(Class creatorClass) {
        // Stores the canonical name, such as "com.calratro.util.log.INSingleLog", or "" when the
        // class is null.
        this.creatorClassOBJ = (creatorClass != null) ? creatorClass.getCanonicalName() : "";
    }

    public String getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(INSingleLogLevel level) {
        // An enum's toString gives its constant name, so INFO is stored as "INFO".
        this.logLevel = (level != null) ? level.toString() : "";
    }

    public String getMessageCategory() {
        return messageCategory;
    }

    public void setMessageCategory(String messageCategory) {
        this.messageCategory = messageCategory;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getMessageVar() {
        return messageVar;
    }

    public void setMessageVar(String messageVar) {
        this.messageVar = messageVar;
    }

    public void setPrintToConsole(boolean printToConsole) {
        this.printToConsole = printToConsole;
    }

    /**
     * Prints the entry on one line to System.out, only when printing to the console is on.
     */
    public void printToConsole() {
        if (printToConsole) {
            // Example: with log_time 1000, level INFO, category "db", content "saved" and var "",
            // this prints "1000 INFO [db] saved " with a trailing space.
            System.out.println(log_time + " " + logLevel + " [" + messageCategory + "] " + messageContent + " " + messageVar);
        }
    }

    @Override
    public List<Class> _getClassDependentTable() {
        // The dependent-table list is null here, not an empty list.
        return null;
    }

    @Override
    public boolean _isSyncOtherServer() {
        return false;
    }
}
