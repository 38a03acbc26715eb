package com.calratro.websession.dbutil;

import java.sql.Connection;

/**
 * Holds the connection used to save and load the web session.
 */
public class DBSession {

    private Connection cnn;

    public DBSession(Connection cnn) {
        this.cnn = cnn;
    }

    public void setCnn(Connection cnn) {
        this.cnn = cnn;
    }
}
