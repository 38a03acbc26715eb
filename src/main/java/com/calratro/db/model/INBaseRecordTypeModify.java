/*
 * Before and after points of an insert, update or delete of a record.
 */
package com.calratro.db.model;

public enum INBaseRecordTypeModify {
    BEFORE_INSERT, AFTER_INSERT, BEFORE_UPDATE, AFTER_UPDATE, BEFORE_DELETE, AFTER_DELETE;
}
