/*
 * Tests the web session controller. A correct proofword opens a session, records it in
 * WebRecordSession and caches it by ID. A wrong proofword gives null both when opening and when
 * restoring from the database. An expired session is closed, dropped from the controller and its
 * connection closed. Each open call re-initialises the controller with the expected proofword,
 * uses a fresh tenant ID, and keeps the session's connection for later checks.
 */
package com.calratro.core.websession;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calratro.DbSupport;
import com.calratro.ServerFixture;
import com.calratro.db.model.inceptiumid.WebCalratroID;
import com.calratro.db.model.user.WebUsers;

import java.sql.Connection;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class WebSessionControllerTest {

    private static final String PROOFWORD = "proof";
    private final INController_Web_Session controller = new INController_Web_Session();
    private Connection sessionCnn;

    @BeforeAll
    static void start() throws Exception {
        ServerFixture.start();
    }

    private INWebSession open(int timeout, String proofword) throws Exception {
        // The controller always expects PROOFWORD, and the proofword argument is what the caller
        // offers, so passing anything else should be refused.
        controller.init(timeout, ServerFixture.connection(), PROOFWORD);
        WebCalratroID tenant = new WebCalratroID();
        // nanoTime keeps tenant IDs distinct across tests that share one database.
        tenant.setCalratroID("t" + System.nanoTime());
        WebUsers user = new WebUsers();
        user.setUser("ann");
        // Kept in a field so the expiry test can check that this exact connection was closed.
        sessionCnn = ServerFixture.connection();
        return controller.get_new_session(tenant, user, sessionCnn, proofword, "");
    }

    @Test
    void rightProofwordOpensARecordedSession() throws Exception {
        INWebSession session = open(60, PROOFWORD);
        assertTrue(session.isOpen());
        assertEquals(1, DbSupport.count("select count(*) from WebRecordSession where sessionID=?", session.getID_Session()));
        assertSame(session, controller.getSession(session.getID_Session()));
    }

    @Test
    void wrongProofwordGivesNoSession() throws Exception {
        assertNull(open(60, "wrong"));
    }

    @Test
    void wrongProofwordRestoresNoStoredSession() throws Exception {
        INWebSession session = open(60, PROOFWORD);
        assertNull(controller.getSessionFromDB(session.getCalratroID(), session.getCurrentWebUser(), sessionCnn, "wrong", session.getID_Session()));
    }

    @Test
    void sessionWithoutCalratroIDDescribesItsUser() {
        INWebSession session = new INWebSession(60000);
        session.setCurrentWebUserStr("ann");
        // The empty session ID and CalratroID leave the double spaces after "Session:" and
        // "INC_ID:".
        assertEquals("Session:  INC_ID:  USER: ann", session.getFullUserLoginToString());
    }

    @Test
    void expiredSessionIsClosedAndDropped() throws Exception {
        INWebSession session = open(1, PROOFWORD);
        // Opened with a timeout of 1 and left idle for 1.5 seconds, the session must expire
        // without any call on it.
        Thread.sleep(1500);
        assertFalse(session.isOpen());
        assertNull(controller.getSession(session.getID_Session()));
        assertTrue(sessionCnn.isClosed());
    }
}
