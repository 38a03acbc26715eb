/*
 * Holds one accessUser flag, false until setAccessUser changes it.
 */
package com.calratro.core.permissions;

public class INPermission {

    private boolean accessUser = false;

    public INPermission() {
    }

    public void setAccessUser(boolean accessUser) {
        this.accessUser = accessUser;
    }
}
