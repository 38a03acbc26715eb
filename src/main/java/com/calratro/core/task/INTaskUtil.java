package com.calratro.core.task;

public class INTaskUtil {

    public static INTaskUtil getNewInstance() {
        return new INTaskUtil();
    }

    /**
     * Returns when the task's thread has ended or the task has timed out.
     */
    public void waitForEnd(INTask task) {
        try {
            do {
                task.join(50);
            } while (task.isAlive() && !task.isTimeOut());
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

}
