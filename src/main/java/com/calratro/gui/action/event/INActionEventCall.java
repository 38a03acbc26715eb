package com.calratro.gui.action.event;

import com.calratro.core.classtodb.INAnnClass;

/**
 * An action that calls the server: classToCall stays on the server, urlToCall goes to the JSON.
 */
public class INActionEventCall extends INActionEvent {

    private Class classToCall;

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String urlToCall = "";

    public Class getClassToCall() {
        return classToCall;
    }

    public void setClassToCall(Class classToCall) {
        this.classToCall = classToCall;
    }

    public String getUrlToCall() {
        return urlToCall;
    }

    public void setUrlToCall(String urlToCall) {
        this.urlToCall = urlToCall;
    }

}
