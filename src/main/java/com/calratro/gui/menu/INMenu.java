/*
 * A class with no fields or methods of its own.
 */
package com.calratro.gui.menu;

public class INMenu {

}
