/*
 * Checks that INTaskUtil.waitForEnd waits for a task whose thread is started but has not yet
 * entered INTask.run, and that the task's response is set afterwards.
 */
package com.calratro.core.task;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TaskUtilTest {

    @Test
    void waitForEndWaitsForATaskWhoseRunHasNotBegun() {
        // The overridden run sleeps 500 ms before super.run, so waitForEnd is reached while the
        // work has not begun; if interrupted, it returns without running the task.
        INTask task = new INTask("S1", new INTaskInterface() {
            @Override
            public void Run(INTask task) {
                task.setTaskResposnse("done");
            }

            @Override
            public int getMaxTimeToRunInSecond() {
                return 10;
            }
        }) {
            @Override
            public void run() {
                try {
                    Thread.sleep(500); // the thread is slow to reach INTask.run()
                } catch (InterruptedException ex) {
                    return;
                }
                super.run();
            }
        };
        task.start();
        INTaskUtil.getNewInstance().waitForEnd(task);
        assertEquals("done", task.getTaskResposnse());
    }
}
