/*
 * Checks the notification center end to end against the running server. Sending through
 * INBridge.controllerINNotificationCenter should store one INNotification row per recipient user
 * and code, even when the same code is sent twice. Group sends should reach only the group's
 * members at the given start. Logged-in users should see only their own tenant's notifications
 * through the example app's command endpoint. DbSupport creates the tenants and users, and send()
 * waits for the delivery threads before tests count rows.
 */
package com.calratro.core.scheduler;

import static com.calratro.ServerFixture.enc;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calratro.DbSupport;
import com.calratro.ServerFixture;
import com.calratro.bridge.INBridge;
import com.calratro.db.model.groups.INWebGroups;
import com.calratro.db.model.inceptiumid.WebCalratroID;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class NotificationCenterTest {

    @BeforeAll
    static void start() throws Exception {
        ServerFixture.start();
    }

    private static void send(WebCalratroID tenant, String code) throws InterruptedException {
        send(tenant, "", System.currentTimeMillis(), code);
    }

    private static void send(WebCalratroID tenant, String group, long start, String code) throws InterruptedException {
        // Delivery runs on threads named "INNotification_to_<calratroID>_…"; each is joined for up
        // to 40 seconds so the rows exist before counting, and threads already finished are not
        // listed.
        INBridge.controllerINNotificationCenter.sendNotification("subject", "body", tenant, group, start, start + 10000, null, null, "", code);
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("INNotification_to_" + tenant.getCalratroID() + "_")) {
                t.join(40000);
            }
        }
    }

    /**
     * What _getNotification answers to the user, logged in to the example app.
     */
    private static String notifications(String calratroID, String user) throws Exception {
        // The login body is the session id, passed on as idsession.
        String session = ServerFixture.login(calratroID, user, DbSupport.PASSWORD, "com.demoapp.DemoApp");
        // Invokes INNotification's _getNotification method through the executemethod command with
        // classappref=all.
        return ServerFixture.get("/callappcommand?idsession=" + enc(session) + "&command=executemethod"
                + "&class=" + INNotification.class.getName() + "&method=_getNotification&classappref=all");
    }

    @Test
    void eachUserGetsOneNotificationPerCode() throws Exception {
        // The quote in "o'bob" checks that such names still get exactly one row each; rows are
        // keyed by calratroID, "/", and the user name.
        WebCalratroID tenant = DbSupport.tenant(ServerFixture.connection(), "ann", "o'bob");
        String code = "c" + System.nanoTime();
        for (int i = 0; i < 2; i++) {
            send(tenant, code);
        }
        for (String user : new String[]{"ann", "o'bob"}) {
            assertEquals(1, DbSupport.count("select count(*) from INNotification where notificationCode=? and userWhoWrites=?",
                    code, tenant.getCalratroID() + "/" + user));
        }
    }

    @Test
    void sentNotificationIsListedToTheTenantsUserOnly() throws Exception {
        WebCalratroID tenant = DbSupport.tenant(ServerFixture.connection(), "bob", "carol");
        // A second tenant also has a user named carol, and the notification must appear only for
        // the first tenant's carol.
        String other = DbSupport.tenant(ServerFixture.connection(), "carol").getCalratroID();
        String code = "n" + System.nanoTime();
        send(tenant, code);
        assertTrue(notifications(tenant.getCalratroID(), "carol").contains(code));
        assertFalse(notifications(other, "carol").contains(code));
    }

    @Test
    void groupNotificationReachesItsMembersAtTheGivenStart() throws Exception {
        WebCalratroID tenant = DbSupport.tenant(ServerFixture.connection(), "ann", "bob");
        INWebGroups group = new INWebGroups();
        try (Connection cnn = ServerFixture.connection();
                PreparedStatement st = cnn.prepareStatement("update WebUsers set membership_groups=? where id_WebCalratroID=? and user='bob'")) {
            group.setSql_connection(cnn);
            group.setGroup_name("g" + System.nanoTime());
            group.addToDB();
            st.setString(1, group.getId_INWebGroups() + ":");
            st.setString(2, tenant.getId_WebCalratroID());
            st.execute();
        }
        // The start is one hour (3600000 ms) ahead, so the stored start_Date shows the given value
        // was kept.
        long start = System.currentTimeMillis() + 3600000;
        send(tenant, group.getGroup_name(), start, group.getGroup_name());
        // ann is not a member, so only one row is expected for the code, and it must be bob's with
        // that start.
        assertEquals(1, DbSupport.count("select count(*) from INNotification where notificationCode=?", group.getGroup_name()));
        assertEquals(1, DbSupport.count("select count(*) from INNotification where notificationCode=? and userWhoWrites=? and start_Date=?",
                group.getGroup_name(), tenant.getCalratroID() + "/bob", start));
    }
}
