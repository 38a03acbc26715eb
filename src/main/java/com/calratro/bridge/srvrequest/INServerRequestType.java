/*
 * Kinds of request a caller can queue through INServerRequestContainer.
 */
package com.calratro.bridge.srvrequest;

public enum INServerRequestType {
    SQLCONNECTION_EVER_OPENED,SQLCONNECTION_SHEDULER_EVER_OPENED,NEW_SQLCONNECTION_SERVER_EVER_OPENED,GET_DAY_FROM_REMOVE_LOG,USER_REQUEST_NUMBER;
}
