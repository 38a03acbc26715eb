/*
 * Levels that an INSingleLog stores as name text: INFO or WARNING.
 */
package com.calratro.util.log;

public enum INSingleLogLevel {
    INFO,
    WARNING
}
