/*
 * Kinds of data entry box; the single constant declared is TEXT.
 */
package com.calratro.gui.desktop.dataentry;

public enum INDataEntryBoxType {
    TEXT
}
