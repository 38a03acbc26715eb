/*
 * Kinds of list column; the single constant declared is TEXT.
 */
package com.calratro.gui.desktop.dblist;

public enum INDBListColumnType {
    TEXT
}
