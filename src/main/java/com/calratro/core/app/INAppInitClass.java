package com.calratro.core.app;

/**
 * Entry class of an app jar (ClassPathInitClass): names the packages to scan for its records,
 * views, triggers and objects, then initialises the jar.
 */
public interface INAppInitClass {

    String[] getPackagePrefixToFindNewClass();

    void init();
}
