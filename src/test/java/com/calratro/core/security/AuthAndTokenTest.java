/*
 * Checks credential handling through INBridge. Digest authorization should accept a password only
 * within its own tenant, including the "super" tenant's admin. A quote in the calratroID must not
 * reach another tenant. A token signature should be accepted once and only for the calratroID it
 * was issued to. Zipping and unzipping text through cpString should give back the same string.
 */
package com.calratro.core.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calratro.DbSupport;
import com.calratro.ServerFixture;
import com.calratro.bridge.INBridge;
import com.calratro.core.security.crypto.cpMD5;
import com.calratro.core.security.crypto.cpString;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AuthAndTokenTest {

    @BeforeAll
    static void start() throws Exception {
        ServerFixture.start();
    }

    @Test
    void digestAuthChecksPasswordWithinTheTenant() throws Exception {
        String tenant = DbSupport.tenant(ServerFixture.connection(), "ann").getCalratroID();
        // The right password passes in its tenant, a wrong one or an unknown tenant fails, and
        // admin/admin passes only under "super".
        assertTrue(INBridge.convalidAuth.isAuthorized(tenant, "ann", DbSupport.PASSWORD));
        assertFalse(INBridge.convalidAuth.isAuthorized(tenant, "ann", "wrong"));
        assertFalse(INBridge.convalidAuth.isAuthorized("unknown" + System.nanoTime(), "ann", DbSupport.PASSWORD));
        assertTrue(INBridge.convalidAuth.isAuthorized("super", "admin", "admin"));
        assertFalse(INBridge.convalidAuth.isAuthorized(tenant, "admin", "admin"));
    }

    @Test
    void quoteInCalratroIDCannotReachAnotherTenant() {
        // The quote must not widen the tenant lookup to the "super" tenant.
        assertFalse(INBridge.convalidAuth.isAuthorized("x' or calratroID='super", "admin", "admin"));
    }

    @Test
    void tokenSignatureIsAcceptedOnceForItsCalratroID() {
        String calratroID = "tok" + System.nanoTime();
        INToken token = INBridge.tokenContainer.getNewToken(calratroID);
        // The signature is cpMD5.RestStringaMD5 of the password followed by the token string.
        String signature = cpMD5.RestStringaMD5("pw" + token.getToken());
        assertFalse(INBridge.tokenContainer.isTokenValid(calratroID, "pw", "bad"));
        assertFalse(INBridge.tokenContainer.isTokenValid("other" + calratroID, "pw", signature));
        assertTrue(INBridge.tokenContainer.isTokenValid(calratroID, "pw", signature));
        // The same correct signature a second time is expected to be refused.
        assertFalse(INBridge.tokenContainer.isTokenValid(calratroID, "pw", signature));
    }

    @Test
    void unzipGivesBackTheTextZipTook() throws Exception {
        // A newline and accented letters check that the round trip keeps non-ASCII text.
        String text = "riga uno\nperché così";
        assertEquals(text, cpString.unzip(cpString.zip(text)));
    }
}
