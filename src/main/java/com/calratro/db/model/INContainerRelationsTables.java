/*
 * Empty class with no fields, only a public no-argument constructor.
 */
package com.calratro.db.model;

public class INContainerRelationsTables {

    public INContainerRelationsTables() {
    }
}
