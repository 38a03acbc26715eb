/*
 * Kinds of web user; GROUP is the only constant defined.
 */
package com.calratro.db.model.user;

public enum WebUserType {
    GROUP
}
