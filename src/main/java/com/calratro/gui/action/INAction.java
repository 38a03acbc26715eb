/*
 * Base for web actions. A subclass supplies the task logic once at construction, and the
 * web-exposed _executeAction starts it as a new task for the caller's session with the request
 * parameters, then returns the task ID.
 */
package com.calratro.gui.action;

import com.calratro.bridge.INBridge;
import com.calratro.core.classtodb.INAnnClass;
import com.calratro.core.httpparameter.INHttpRequestParams;
import com.calratro.core.task.INTask;
import com.calratro.core.task.INTaskInterface;
import com.calratro.core.websession.INWebSession;

import java.io.UnsupportedEncodingException;

public abstract class INAction {

    INTaskInterface objetTaskInterface;

    public INAction() {
        // getPersonalAction runs from the base constructor, before subclass field initializers
        // have run, so an override must not rely on subclass fields.
        init();
    }

    private void init() {

        objetTaskInterface = getPersonalAction();
    }

    abstract public INTaskInterface getPersonalAction();

    @INAnnClass(exposeOnWeb = true)
    public String _executeAction(INHttpRequestParams param, INWebSession Session) throws UnsupportedEncodingException {

        if (objetTaskInterface != null) {

            INTask task = INBridge.containerINWebTask.getNewTask(Session.getID_Session(), objetTaskInterface);

            task.setInhttpparam(param);

            task.start();

            return task.getTaskID();

        } else {
            return null;
        }

    }

}
