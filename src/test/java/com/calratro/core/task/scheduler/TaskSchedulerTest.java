/*
 * Checks that the task scheduler runs a registered action for a newly made tenant with a usable
 * connection, never runs it for "super", and runs an action again after a run that threw. The
 * scheduler calls each action on its own thread, so each action records its result in a static
 * concurrent map keyed by tenant ID. The helper registers the action, makes a tenant and polls
 * that map until the tenant's key appears or 40 seconds pass.
 */
package com.calratro.core.task.scheduler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.calratro.DbSupport;
import com.calratro.ServerFixture;
import com.calratro.bridge.INBridge;
import com.calratro.db.model.inceptiumid.WebCalratroID;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.jupiter.api.Test;

class TaskSchedulerTest {

    /**
     * Written by RecordingAction: true when the connection it got was non-null and passed isValid
     * within 2 seconds, false otherwise.
     */
    private static final Map<String, Boolean> runs = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> reruns = new ConcurrentHashMap<>();

    public static class RecordingAction extends INTaskActionScheduler {

        @Override
        public String getTaskName() {
            return "t2-recording";
        }

        @Override
        public int getTimeIntervalInSecond() {
            return 3600;
        }

        @Override
        public void execute(WebCalratroID incID, Connection cnn) {
            try {
                // The && keeps isValid off a null connection, and a SQLException thrown by isValid
                // records false in the catch below.
                runs.put(incID.getCalratroID(), cnn != null && cnn.isValid(2));
            } catch (SQLException ex) {
                runs.put(incID.getCalratroID(), false);
            }
        }
    }

    public static class FailingOnceAction extends INTaskActionScheduler {

        private volatile int calls;

        @Override
        public String getTaskName() {
            return "t14-failing-once";
        }

        @Override
        public int getTimeIntervalInSecond() {
            // Returns 1 second only while exactly one call has happened, that is, after the
            // throwing first run, and 3600 before and after that.
            return calls == 1 ? 1 : 3600;
        }

        @Override
        public void execute(WebCalratroID incID, Connection cnn) {
            // The counter belongs to this instance, so only the first call on it throws, whichever
            // tenant that call is for.
            if (++calls == 1) {
                throw new IllegalStateException("first run fails");
            }
            reruns.put(incID.getCalratroID(), true);
        }
    }

    /**
     * Registers the action, makes a new tenant and waits up to 40 s for the action to put it in seen.
     */
    private static String newTenantSeenBy(Class action, Map<String, Boolean> seen) throws Exception {
        ServerFixture.start();
        INBridge.controllerTaskScheduler.addTaskAction(action);
        String tenant = DbSupport.tenant(ServerFixture.connection()).getCalratroID();
        long deadline = System.currentTimeMillis() + 40000;
        // Running out of time does not fail here; the test's assertion then fails because the map
        // has no entry for the tenant.
        while (!seen.containsKey(tenant) && System.currentTimeMillis() < deadline) {
            Thread.sleep(500);
        }
        return tenant;
    }

    @Test
    void actionRunsForANewTenantWithAConnectionButNeverForSuper() throws Exception {
        String tenant = newTenantSeenBy(RecordingAction.class, runs);
        assertEquals(Boolean.TRUE, runs.get(tenant));
        assertFalse(runs.containsKey("super"));
    }

    @Test
    void actionRunsAgainAfterARunThatThrew() throws Exception {
        assertEquals(Boolean.TRUE, reruns.get(newTenantSeenBy(FailingOnceAction.class, reruns)));
    }
}
