package com.calratro.gui.desktop.base;

/**
 * A component that groups others; an INDBList refers to it by its alias name.
 */
public class INComponentGroup extends INComponent {

}
