package com.calratro.core.task;

public class INTaskUtil {

    public static INTaskUtil getNewInstance() {
        return new INTaskUtil();
    }

    /**
     * Returns when the task's thread has ended, or when the task has timed out after it was seen
     * not timed out.
     */
    public void waitForEnd(INTask task) {
        try {
            boolean running = false;
            do {
                task.join(50);
                running = running || !task.isTimeOut();
            } while (task.isAlive() && !(running && task.isTimeOut()));
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

}
