/*
 * Callback contract receiving a WebUsers object and the current web session, once for an insert
 * and once for an update.
 */
package com.calratro.db.model.user.event;

import com.calratro.core.websession.INWebSession;
import com.calratro.db.model.user.WebUsers;

public interface  WebUserEvent {
    
    void AfterUserInsert(WebUsers user_in,INWebSession websession);
    
    void AfterUserUpdate(WebUsers user_in,INWebSession websession);
    
}
