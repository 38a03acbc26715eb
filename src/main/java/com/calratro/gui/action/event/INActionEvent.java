package com.calratro.gui.action.event;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.util.INJSonUtility;

/**
 * An action for the web client; only the annotated properties reach the JSON.
 */
public class INActionEvent {

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private INActionOperationType actionType;

    public INActionOperationType getActionType() {
        return actionType;
    }

    public void setActionType(INActionOperationType actionType) {
        this.actionType = actionType;
    }

    public String toJsonString() {
        return INJSonUtility.getNewInstance().getJSONOjectTOStringFiltering(this);
    }

}
