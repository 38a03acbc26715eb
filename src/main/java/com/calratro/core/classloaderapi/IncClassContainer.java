package com.calratro.core.classloaderapi;

import java.util.ArrayList;
import java.util.List;

/**
 * Classes registered per app class, in registration order. The app class is matched by its
 * canonical name, since each container loads it through a class loader of its own.
 */
public class IncClassContainer {

    private final List<INClassDef> classes = new ArrayList<>();

    public synchronized void addSingleClass(Class cl, Class appClass) {
        classes.add(new INClassDef(cl, appClass));
    }

    public synchronized List<INClassDef> getClasses(Class appClass) {
        List<INClassDef> rest = new ArrayList<>();
        for (INClassDef def : classes) {
            if (def.getAppClass().getCanonicalName().equals(appClass.getCanonicalName())) {
                rest.add(def);
            }
        }
        return rest;
    }
}
