/*
 * A minimal app for the back end. load only runs the inherited init with the task and session,
 * close does nothing, and each dock and menu-factory getter returns a new empty instance on every
 * call.
 */
package com.demoapp;

import com.calratro.core.app.CalratroApp;
import com.calratro.core.task.INTask;
import com.calratro.core.websession.INWebSession;
import com.calratro.gui.menu.INDock;
import com.calratro.gui.menu.INMenu_Factory;

/**
 * The app a web client logs in to (ClassPathCalratroApp).
 */
public class DemoApp extends CalratroApp {

    @Override
    public void load(INTask task, INWebSession web_session) {
        init(task, web_session);
    }

    @Override
    public void close(INTask task) {
    }

    @Override
    public INDock getWebIncDock(INWebSession web_session) {
        return new INDock();
    }

    @Override
    public INDock getMobileIncDock(INWebSession web_session) {
        return new INDock();
    }

    @Override
    public INMenu_Factory getWebIncMenuFactory() {
        return new INMenu_Factory();
    }
}
