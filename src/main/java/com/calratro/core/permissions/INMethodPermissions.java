/*
 * No fields or behaviour beyond a public no-argument constructor.
 */
package com.calratro.core.permissions;

public class INMethodPermissions {

    public INMethodPermissions() {
    }
}
