/*
 * Checks that a log factory writes its entry to INSingleLog with the category, level, user and
 * creator class it was given. It also checks that pending entries are written when a factory is
 * closed, or when a controller is closed and then run. awaitCount is used where the row may appear
 * after a delay, count where it must already be there.
 */
package com.calratro.util.log;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calratro.DbSupport;
import com.calratro.ServerFixture;
import com.calratro.bridge.INBridge;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FactoryLogTest {

    @BeforeAll
    static void start() throws Exception {
        ServerFixture.start();
    }

    @Test
    void loggedEntryReachesINSingleLog() throws Exception {
        // nanoTime makes the message unique, so the count matches only this test's row.
        String message = "t2 log " + System.nanoTime();
        INFactoryLog log = INBridge.controllerFactoryLog.getNewFactoryLog(0, "t2category", message);
        log.setCnnfactory(ServerFixture.connection());
        log.setClassCreator(FactoryLogTest.class, "t2user");
        log.log(INSingleLogLevel.WARNING, message);
        // creatorClassOBJ is compared with the canonical name of the class passed to
        // setClassCreator.
        assertEquals(1, DbSupport.awaitCount(1, "select count(*) from INSingleLog where messageContent=? and messageCategory='t2category'"
                + " and logLevel='WARNING' and userID='t2user' and creatorClassOBJ=?", message, FactoryLogTest.class.getCanonicalName()));
    }

    @Test
    void entriesOfTheLastCycleReachINSingleLogWhenAFactoryOrTheControllerCloses() throws Exception {
        String closed = "t14 closed " + System.nanoTime();
        logged(INBridge.controllerFactoryLog, closed).close();
        // A separate controller, so closing it leaves the shared one in INBridge running.
        INFactoryLogController controller = new INFactoryLogController();
        String stopped = "t14 stopped " + System.nanoTime();
        logged(controller, stopped);
        controller.close();
        // Running after close writes the "stopped" entry at once, so a plain count finds it, while
        // the "closed" entry goes through the shared controller and is awaited.
        controller.run();
        String sql = "select count(*) from INSingleLog where messageContent=?";
        assertEquals(1, DbSupport.count(sql, stopped));
        assertEquals(1, DbSupport.awaitCount(1, sql, closed));
    }

    /**
     * Makes a factory on the given controller, logs the message once at the default level and
     * returns the factory so the caller can close it.
     */
    private static INFactoryLog logged(INFactoryLogController controller, String message) throws Exception {
        INFactoryLog log = controller.getNewFactoryLog(0, "t14category", message);
        log.setCnnfactory(ServerFixture.connection());
        log.setClassCreator(FactoryLogTest.class, "t14user");
        log.log(message);
        return log;
    }
}
