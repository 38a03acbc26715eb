package com.calratro.core.classloaderapi;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Puts a jar on the class path that the package scan reads: the thread's context class loader is
 * chained with a loader for the jar (Java 17's system class loader takes no new URLs).
 */
public class INClassPathUtil {

    public static synchronized void addFile(File file) throws MalformedURLException {
        Thread current = Thread.currentThread();
        URLClassLoader loader = new URLClassLoader(new URL[]{file.toURI().toURL()}, current.getContextClassLoader());
        current.setContextClassLoader(loader);
    }
}
