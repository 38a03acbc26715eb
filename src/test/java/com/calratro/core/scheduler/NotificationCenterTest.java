package com.calratro.core.scheduler;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calratro.DbSupport;
import com.calratro.ServerFixture;
import com.calratro.bridge.INBridge;
import com.calratro.db.model.inceptiumid.WebCalratroID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class NotificationCenterTest {

    @BeforeAll
    static void start() throws Exception {
        ServerFixture.start();
    }

    @Test
    void eachUserGetsOneNotificationPerCode() throws Exception {
        WebCalratroID tenant = DbSupport.tenant(ServerFixture.connection(), "ann", "bob");
        String code = "c" + System.nanoTime();
        for (int i = 0; i < 2; i++) {
            INBridge.controllerINNotificationCenter.sendNotification("subject", "body", tenant, code);
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t.getName().startsWith("INNotification_to_" + tenant.getCalratroID() + "_")) {
                    t.join(40000);
                }
            }
        }
        for (String user : new String[]{"ann", "bob"}) {
            assertEquals(1, DbSupport.count("select count(*) from INNotification where notificationCode=? and userWhoWrites=?",
                    code, tenant.getCalratroID() + "/" + user));
        }
    }
}
