package com.demoapp;

import com.calratro.core.app.INAppInitClass;

/**
 * Names the package where the back end finds this jar's records (ClassPathInitClass).
 */
public class DemoInit implements INAppInitClass {

    @Override
    public String[] getPackagePrefixToFindNewClass() {
        return new String[]{"com.demoapp"};
    }

    @Override
    public void init() {
    }
}
