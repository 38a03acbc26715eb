/*
 * Kinds of sync change: a record added, updated or deleted.
 */
package com.calratro.db.model.sync;

public enum INSyncOperationType {
    ADD,
    UPDATE,
    DELETE
}
