package com.calratro.core.classtodb.mysql;

/**
 * Base of the trigger classes an app jar holds; INAppInitClassContainer finds them by package scan.
 */
public abstract class INRecordTrigger {
}
