/*
 * Connection states of a web user: online, connected or disconnected.
 */
package com.calratro.db.model.user;

public enum WebUserConnectedStatus {
    ONLINE,
    CONNECTED,
    DISCONNECTED
}
