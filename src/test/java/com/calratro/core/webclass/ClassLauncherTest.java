/*
 * Checks that the class launcher runs a method named in the request only when it is marked
 * exposeOnWeb, and passes it the request parameters and the session. Each launch builds a fresh
 * session "S1" and a request string whose fields are separated by "::" and whose x value is
 * URL-encoded.
 */
package com.calratro.core.webclass;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.calratro.ServerFixture;
import com.calratro.core.INObject;
import com.calratro.core.classtodb.INAnnClass;
import com.calratro.core.httpparameter.INHttpRequestParams;
import com.calratro.core.websession.INWebSession;

import java.io.UnsupportedEncodingException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ClassLauncherTest {

    /**
     * Static and volatile so the refusal test can read whether hidden ran.
     */
    private static volatile boolean hiddenRan;

    public static class Target extends INObject {

        @INAnnClass(exposeOnWeb = true)
        public String shown(INHttpRequestParams param, INWebSession session) throws UnsupportedEncodingException {
            return param.getNoNullParamValue("x") + "/" + session.getID_Session();
        }

        public String hidden(INHttpRequestParams param, INWebSession session) {
            hiddenRan = true;
            return "ran";
        }

        @Override
        public String getObjectID() {
            return "";
        }

        @Override
        public String getObjectDescription() {
            return "";
        }
    }

    @BeforeAll
    static void start() throws Exception {
        ServerFixture.start();
    }

    private String launch(String method) throws Exception {
        INWebSession session = new INWebSession(60000);
        session.setID_Session("S1");
        // The URL-encoded x=a%20b comes back decoded as "a b", followed by "/" and the session ID,
        // giving "a b/S1".
        INHttpRequestParams params = new INHttpRequestParams("class=" + Target.class.getName() + "::method=" + method + "::x=a%20b");
        return new INClassLauncher(params, getClass().getClassLoader()).executeMethod(session);
    }

    @Test
    void runsAnExposedMethodWithTheSession() throws Exception {
        assertEquals("a b/S1", launch("shown"));
    }

    @Test
    void refusesAMethodNotExposedOnWeb() throws Exception {
        // A method without exposeOnWeb gives the empty string rather than an exception, and its
        // body must not run.
        assertEquals("", launch("hidden"));
        assertFalse(hiddenRan);
    }
}
