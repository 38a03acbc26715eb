package com.calratro.gui.desktop.base;

/**
 * The direction in which a container inserts its child components.
 */
public enum INComponentDirection {
    LEFT
}
