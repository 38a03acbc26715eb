/*
 * An empty class with no fields, only a public no-argument constructor.
 */
package com.calratro.core.permissions;

public class INClassPermissionsContainer {

    public INClassPermissionsContainer() {
    }
}
