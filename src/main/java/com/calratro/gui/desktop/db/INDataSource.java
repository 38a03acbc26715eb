/*
 * A class with no fields or methods of its own.
 */
package com.calratro.gui.desktop.db;

public class INDataSource {

}
