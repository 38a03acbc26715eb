package com.calratro.core.task;

/**
 * The work of an INTask, run on the task's thread.
 */
public interface INTaskInterface {

    void Run(INTask task);

    int getMaxTimeToRunInSecond();

}
