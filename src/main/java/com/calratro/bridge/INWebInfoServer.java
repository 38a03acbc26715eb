/*
 * Holds the server's settings, each marked json_Include "1" and given a default, for INBaseJSon to
 * read from and write to calratro.json. start reads all of them except serverID. The JDBC values
 * serve every connection, httpPort serves the listener, the two paths name the app and data
 * folders, and the remaining values set the session timeout and the super user; dayToRemoveLog is
 * handed out by the request service.
 */
package com.calratro.bridge;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.db.model.INBaseJSon;

import java.io.File;

/**
 * The server's settings, read from calratro.json in the working folder; loadFromFile writes the
 * defaults when the file is missing.
 */
public class INWebInfoServer extends INBaseJSon {

    @INAnnClass(json_Include = "1")
    private String serverID = "SRV01";
    /**
     * Port of the HTTP listener; start throws IOException if the port cannot be bound.
     */
    @INAnnClass(json_Include = "1")
    private int httpPort = 8080;
    /**
     * Used with jdbcUser and jdbcPassword by every DriverManager.getConnection call in
     * CalratroServices and INServerRequestService.
     */
    @INAnnClass(json_Include = "1")
    private String jdbcUrl = "jdbc:mariadb://localhost:3306/cloud_calratro";
    @INAnnClass(json_Include = "1")
    private String jdbcUser = "calratro";
    @INAnnClass(json_Include = "1")
    private String jdbcPassword = "calratro";
    /**
     * A relative path resolves against the working folder; start creates this folder with mkdirs.
     */
    @INAnnClass(json_Include = "1")
    private String calratroAppPath = "apps";
    @INAnnClass(json_Include = "1")
    private String dataStoragePath = "data";
    /**
     * Seconds, passed to the session controller's init; 1800 is 30 minutes.
     */
    @INAnnClass(json_Include = "1")
    private int sessionTimeoutInSecond = 1800;
    /**
     * Days to keep the logs, returned to GET_DAY_FROM_REMOVE_LOG requests by the request service.
     */
    @INAnnClass(json_Include = "1")
    private int dayToRemoveLog = 10;
    /**
     * start adds a user with this name under the calratroID super when none exists yet.
     */
    @INAnnClass(json_Include = "1")
    private String superUser = "admin";
    @INAnnClass(json_Include = "1")
    private String superUserPassword = "admin";

    /**
     * The file name is relative, so it is looked up in the process's working folder.
     */
    public INWebInfoServer() {
        super(new File("calratro.json"));
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public int getHttpPort() {
        return httpPort;
    }

    public void setHttpPort(int httpPort) {
        this.httpPort = httpPort;
    }

    public String getJdbcUrl() {
        return jdbcUrl;
    }

    public void setJdbcUrl(String jdbcUrl) {
        this.jdbcUrl = jdbcUrl;
    }

    public String getJdbcUser() {
        return jdbcUser;
    }

    public void setJdbcUser(String jdbcUser) {
        this.jdbcUser = jdbcUser;
    }

    public String getJdbcPassword() {
        return jdbcPassword;
    }

    public void setJdbcPassword(String jdbcPassword) {
        this.jdbcPassword = jdbcPassword;
    }

    public String getCalratroAppPath() {
        return calratroAppPath;
    }

    public void setCalratroAppPath(String calratroAppPath) {
        this.calratroAppPath = calratroAppPath;
    }

    public String getDataStoragePath() {
        return dataStoragePath;
    }

    public void setDataStoragePath(String dataStoragePath) {
        this.dataStoragePath = dataStoragePath;
    }

    public int getSessionTimeoutInSecond() {
        return sessionTimeoutInSecond;
    }

    public void setSessionTimeoutInSecond(int sessionTimeoutInSecond) {
        this.sessionTimeoutInSecond = sessionTimeoutInSecond;
    }

    public int getDayToRemoveLog() {
        return dayToRemoveLog;
    }

    public void setDayToRemoveLog(int dayToRemoveLog) {
        this.dayToRemoveLog = dayToRemoveLog;
    }

    public String getSuperUser() {
        return superUser;
    }

    public void setSuperUser(String superUser) {
        this.superUser = superUser;
    }

    public String getSuperUserPassword() {
        return superUserPassword;
    }

    public void setSuperUserPassword(String superUserPassword) {
        this.superUserPassword = superUserPassword;
    }
}
