/*
 * Base type for calendar actions: each subclass carries out one notification action in execute and
 * returns a boolean result.
 */
package com.calratro.core.scheduler.action;

import com.calratro.core.scheduler.INNotificationAction;

public abstract class INCalendarAbstractAction {

    public INCalendarAbstractAction() {
    }

    public abstract boolean execute(INNotificationAction ian);
}
