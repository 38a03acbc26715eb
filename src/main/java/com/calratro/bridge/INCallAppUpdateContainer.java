/*
 * An empty class with only a no-argument constructor and no state.
 */
package com.calratro.bridge;

public class INCallAppUpdateContainer {

    public INCallAppUpdateContainer() {
    }
}
