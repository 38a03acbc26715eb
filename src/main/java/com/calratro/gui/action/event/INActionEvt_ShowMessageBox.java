/*
 * Keeps a message text fixed at construction for the client to show, and its constructor marks the
 * event as the show-message-box operation.
 */
package com.calratro.gui.action.event;

import com.calratro.core.classtodb.INAnnClass;

public class INActionEvt_ShowMessageBox extends INActionEvent {

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private final String message;

    public INActionEvt_ShowMessageBox(String message) {
        this.message = message;
        setActionType(INActionOperationType.SHOW_MESSAGE_BOX);
    }

    public String getMessage() {
        return message;
    }

}
