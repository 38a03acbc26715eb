/*
 * Kinds of input an action parameter asks for; TEXT is the only one.
 */
package com.calratro.gui.action.event;

public enum INActionParameterType {
    TEXT
}
