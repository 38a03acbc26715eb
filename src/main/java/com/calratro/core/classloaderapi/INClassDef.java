/*
 * Pairs a class with the app class it was registered for; start reads getClassInContainer of each
 * pair to build that app's tables.
 */
package com.calratro.core.classloaderapi;

/**
 * A class registered for an app class.
 */
public class INClassDef {

    private final Class classInContainer;
    private final Class appClass;

    public INClassDef(Class classInContainer, Class appClass) {
        this.classInContainer = classInContainer;
        this.appClass = appClass;
    }

    public Class getClassInContainer() {
        return classInContainer;
    }

    public Class getAppClass() {
        return appClass;
    }
}
