/*
 * The two SQL write commands: insert a new row or update one.
 */
package com.calratro.core.classtodb;

public enum SQL_TYPE_WRITE_COMMAND {
    SQL_INSERT, SQL_UPDATE;
}
