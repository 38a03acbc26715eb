/*
 * Collects WebCalratroApp records in the order they are added; adding is synchronized, so several
 * threads may add at once.
 */
package com.calratro.core.app;

import com.calratro.db.model.app.WebCalratroApp;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps loaded from the jars.
 */
public class INAppContainer {

    private final List<WebCalratroApp> apps = new ArrayList<>();

    public synchronized void addWebCalratroApp(WebCalratroApp app) {
        apps.add(app);
    }
}
