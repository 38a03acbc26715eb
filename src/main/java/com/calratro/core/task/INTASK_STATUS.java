/*
 * App states from null to closed, plus running and ended task states.
 */
package com.calratro.core.task;

public enum INTASK_STATUS {
    APP_ISNULL, APP_LOADING, APP_RUNNING, APP_CLOSED, TASK_RUNNING, TASK_END;
}
