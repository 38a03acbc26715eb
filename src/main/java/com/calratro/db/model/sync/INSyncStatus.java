/*
 * Sync status values; IN_PROGRES is the only one defined.
 */
package com.calratro.db.model.sync;

public enum INSyncStatus {
    IN_PROGRES
}
