/*
 * Holds a job's run state: its record, the last start time, and whether it is running or has yet
 * to run. isReadyForExecute uses first_start so the first check fires at once, and later checks
 * wait the interval from start_time. For that wait to apply, the caller must set start_time and
 * clear first_start.
 */
package com.calratro.core.task.scheduler;

import com.calratro.db.model.inceptiumid.WebCalratroID;

import java.sql.Connection;

/**
 * A job that INTaskScheduler runs for each calratroID, on its first start and then every
 * getTimeIntervalInSecond() seconds after the previous run.
 */
public abstract class INTaskActionScheduler {

    /**
     * Every field is volatile, so a write made by one thread is seen by reads on another thread.
     */
    private volatile WebCalratroID incID;
    private volatile long start_time = 0;
    private volatile boolean task_running = false;
    private volatile boolean first_start = true;

    public abstract String getTaskName();

    public abstract int getTimeIntervalInSecond();

    public abstract void execute(WebCalratroID incID, Connection cnn);

    public boolean isReadyForExecute() {
        // Example: interval 300 and start_time t is ready once now >= t + 300000 ms; 1000L keeps
        // the sum in long.
        return first_start || System.currentTimeMillis() >= start_time + getTimeIntervalInSecond() * 1000L;
    }

    public WebCalratroID getIncID() {
        return incID;
    }

    public void setIncID(WebCalratroID incID) {
        this.incID = incID;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public boolean isTask_running() {
        return task_running;
    }

    public void setTask_running(boolean task_running) {
        this.task_running = task_running;
    }

    public void setFirst_start(boolean first_start) {
        this.first_start = first_start;
    }

}
