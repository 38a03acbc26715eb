/*
 * Result of an SQL write: success, error or cancel.
 */
package com.calratro.core.classtodb;

public enum SQL_EXECUTE_STATUS {
    SQL_UPDATE_SUCCESS, SQL_UPDATE_ERROR, SQL_UPDATE_CANCEL;
}
