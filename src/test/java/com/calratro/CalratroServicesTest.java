/*
 * Starts the shared server once, logs in as admin of the "super" tenant on the demo app, and
 * drives the HTTP endpoints through ServerFixture.get. Results are checked in database rows and in
 * INBridge's in-memory controllers. The nested Greeting, Finish and Bare classes are test types
 * that the server is asked, by class name, to build or run. Tests make their own rows with
 * System.nanoTime ids, so the rows of one test do not collide with another's.
 */
package com.calratro;

import static com.calratro.ServerFixture.enc;
import static com.calratro.ServerFixture.get;
import static com.calratro.ServerFixture.login;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calratro.bridge.INBridge;
import com.calratro.core.app.CalratroApp;
import com.calratro.core.classtodb.GuardedNote;
import com.calratro.core.httpparameter.INHttpRequestParams;
import com.calratro.core.task.INTASK_STATUS;
import com.calratro.core.task.INTask;
import com.calratro.core.task.INTaskInterface;
import com.calratro.core.websession.INWebSession;
import com.calratro.db.model.session.WebRecordSession;
import com.calratro.db.model.user.WebUsers;
import com.calratro.gui.action.INAction;
import com.calratro.gui.desktop.base.INComponent;
import com.calratro.gui.menu.INDock;
import com.calratro.gui.menu.INMenu_Factory;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import net.sf.json.JSONObject;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The started back end: login and sessions, the app jar, permission groups, executemethod and tasks.
 */
class CalratroServicesTest {

    /**
     * Class name of the demo app loaded from its jar; it is given to login and compared with a
     * restored session's app.
     */
    static final String APP = "com.demoapp.DemoApp";
    /**
     * Session id from the login in start, used by the executemethod and gettask tests.
     */
    static String session;

    /**
     * For the admin user initComponent sets the text to "hi admin"; the tests expect the server to
     * run _getGuiComponent on this class but not hidden.
     */
    public static class Greeting extends INComponent {
        @Override
        public void initComponent(INHttpRequestParams param, INWebSession session) {
            setText("hi " + session.getCurrentWebUserStr());
        }

        /**
         * A public method with the usual parameter pair that answers "leaked"; executemethod must
         * answer "" for it rather than run it.
         */
        public String hidden(INHttpRequestParams param, INWebSession session) {
            return "leaked";
        }
    }

    /**
     * Its task sets the response "done" and the status TASK_END, so a gettask poll can see it
     * finish.
     */
    public static class Finish extends INAction {
        @Override
        public INTaskInterface getPersonalAction() {
            return new INTaskInterface() {
                @Override
                public void Run(INTask task) {
                    task.setTaskResposnse("done");
                    task.setCurrentStatus(INTASK_STATUS.TASK_END);
                }

                @Override
                public int getMaxTimeToRunInSecond() {
                    // Ten seconds, the same span as the polling deadline in
                    // actionStartsTaskThatGetTaskReports.
                    return 10;
                }
            };
        }
    }

    /**
     * Runs once before all tests: the login uses tenant "super", user "admin" and password
     * "admin".
     */
    @BeforeAll
    static void start() throws Exception {
        ServerFixture.start();
        session = login("super", "admin", "admin", APP);
    }

    /**
     * Session and class are URL-encoded, the method name goes in as is, and extra must already
     * begin with "&".
     */
    private static String execute(String session, String cls, String method, String extra) throws Exception {
        return get("/callappcommand?idsession=" + enc(session) + "&command=executemethod&class=" + enc(cls) + "&method=" + method + extra);
    }

    /**
     * Binds value to the single "?" and returns the first column of the first row, or null when no
     * row matches.
     */
    private static String one(Connection cnn, String sql, String value) throws Exception {
        try (PreparedStatement st = cnn.prepareStatement(sql)) {
            st.setString(1, value);
            try (ResultSet rs = st.executeQuery()) {
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }

    @Test
    void loginOpensSessionOrRefusesWrongPassword() throws Exception {
        assertEquals("admin", INBridge.controllerWebSession.getSession(session).getCurrentWebUserStr());
        // A wrong password makes login answer the text "UNAUTHORIZED" instead of a session id.
        assertEquals("UNAUTHORIZED", login("super", "admin", "wrong", APP));
    }

    @Test
    void loginWithSavedSessionIdRestoresItAndItsApp() throws Exception {
        // A session id that exists only as a saved WebRecordSession row: logging in with it must
        // answer the same id, restore the app, and let executemethod run for that session.
        String id = "R" + System.nanoTime();
        try (Connection cnn = ServerFixture.connection()) {
            WebRecordSession row = new WebRecordSession();
            row.setSql_connection(cnn);
            row.setSessionID(id);
            row.setClass_current_app(APP);
            row.addToDB();
        }
        // Precondition: the session is not yet in memory, so the later lookup proves login
        // restored it.
        assertNull(INBridge.controllerWebSession.getSession(id));
        assertEquals(id, get("/login?calratroid=super&user=admin&password=admin&app=" + APP + "&idsession=" + id));
        assertEquals(APP, INBridge.controllerWebSession.getSession(id).getCurrentApp().getClass().getName());
        assertTrue(execute(id, Greeting.class.getName(), "_getGuiComponent", "").contains("hi admin"));
    }

    @Test
    void reloadingTheJarsUpdatesTheAppRowInsteadOfAddingOneAndSkipsAJarWithoutInf() throws Exception {
        // The test writes an empty jar that has only a manifest into the app folder and reloads.
        // DEMOAPP must still have exactly one live row, its lastupdate must grow, and the finally
        // block deletes the jar.
        String sql = "select max(lastupdate) from WebCalratroApp where codeApp=? and record_deleted=false";
        File bare = new File(INBridge.calratroAppPath, "bare.jar");
        new JarOutputStream(new FileOutputStream(bare), new Manifest()).close();
        try (Connection cnn = ServerFixture.connection()) {
            // A live DEMOAPP row must already exist; otherwise one answers null and parseLong
            // throws.
            long before = Long.parseLong(one(cnn, sql, "DEMOAPP"));
            INBridge.containerCalratroAppClass.LoadJarsFroCalratroApp(cnn);
            assertEquals("1", one(cnn, "select count(*) from WebCalratroApp where codeApp=? and record_deleted=false", "DEMOAPP"));
            assertTrue(Long.parseLong(one(cnn, sql, "DEMOAPP")) > before);
        } finally {
            bare.delete();
        }
    }

    /**
     * An app whose load and close do nothing and whose dock and menu getters answer null.
     */
    public static class Bare extends CalratroApp {
        @Override
        public void load(INTask task, INWebSession web_session) {
        }

        @Override
        public void close(INTask task) {
        }

        @Override
        public INDock getWebIncDock(INWebSession web_session) {
            return null;
        }

        @Override
        public INDock getMobileIncDock(INWebSession web_session) {
            return null;
        }

        @Override
        public INMenu_Factory getWebIncMenuFactory() {
            return null;
        }
    }

    @Test
    void loadAppWithoutSessionRunsWithAGroupDependentRecordRegistered() {
        // With GuardedNote registered under Bare, loadApp with a null task and a null session must
        // still reach APP_RUNNING.
        INBridge.containerINBaseRecordClass.addSingleClass(GuardedNote.class, Bare.class);
        Bare app = new Bare();
        app.loadApp(null, null);
        assertEquals(INTASK_STATUS.APP_RUNNING, app.getCurrentStatus());
    }

    @Test
    void nonSuperUserLoginCreatesPermissionGroups() throws Exception {
        try (Connection cnn = ServerFixture.connection()) {
            String tenant = DbSupport.tenant(cnn, "u").getCalratroID();
            // Deletes the group rows for WebUsers and the app first, so the counts of one below
            // prove that the login of "u" recreated each row exactly once.
            cnn.createStatement().execute("delete from INWebGroups where group_name in ('" + WebUsers.class.getName() + "','" + APP + "')");
            assertNotNull(INBridge.controllerWebSession.getSession(login(tenant, "u", DbSupport.PASSWORD, APP)));
            String sql = "select count(*) from INWebGroups where group_name=? and record_deleted=false";
            assertEquals("1", one(cnn, sql, WebUsers.class.getName()));
            assertEquals("1", one(cnn, sql, APP));
        }
    }

    @Test
    void executeMethodAddGroupAnswersNewMembership() throws Exception {
        String user = "x" + System.nanoTime();
        // The answer must carry the membership id found in the INWebGoupsOfUser row for the fresh
        // user, along with that user's id.
        JSONObject json = JSONObject.fromObject(execute(session, WebUsers.class.getName(), "_addGroup", "&id_WebUsers=" + user));
        try (Connection cnn = ServerFixture.connection()) {
            assertEquals(one(cnn, "select id_INWebGoupsOfUser from INWebGoupsOfUser where id_WebUsers=?", user), json.getString("id_INWebGoupsOfUser"));
        }
        assertEquals(user, json.getString("id_WebUsers"));
    }

    @Test
    void executeMethodRunsOnlyExposedComponentMethods() throws Exception {
        assertEquals("hi admin", JSONObject.fromObject(execute(session, Greeting.class.getName(), "_getGuiComponent", "")).getString("text"));
        // An unexposed method answers "" instead of "leaked".
        assertEquals("", execute(session, Greeting.class.getName(), "hidden", ""));
    }

    @Test
    void actionStartsTaskThatGetTaskReports() throws Exception {
        String task = execute(session, Finish.class.getName(), "_executeAction", "");
        // _executeAction answers a task id that starts with "TASK-"; gettask with an unknown
        // session answers TASK_NOT_FOUND.
        assertTrue(task.startsWith("TASK-"), task);
        assertEquals("TASK_NOT_FOUND", get("/gettask?idsession=nobody&taskid=" + task));
        long deadline = System.currentTimeMillis() + 10000;
        JSONObject json;
        // The do-while polls at least once and then keeps asking without a pause until TASK_END or
        // ten seconds have passed.
        do {
            json = JSONObject.fromObject(get("/gettask?idsession=" + enc(session) + "&taskid=" + task));
        } while (!json.getString("currentStatus").equals("TASK_END") && System.currentTimeMillis() < deadline);
        assertEquals("TASK_END", json.getString("currentStatus"));
        assertEquals("done", json.getString("taskResposnse"));
    }

    @Test
    void notificationGetNewActionAnswersTheNewActionRow() throws Exception {
        String notification = String.valueOf(System.nanoTime());
        // The class is given by name; the answer must repeat the fresh notification id and match
        // the id of the INNotificationAction row written for it.
        JSONObject json = JSONObject.fromObject(execute(session, "com.calratro.core.scheduler.INNotification", "_getNewAction", "&id_INNotification=" + notification));
        assertEquals(notification, json.getString("id_INNotification"));
        try (Connection cnn = ServerFixture.connection()) {
            String row = one(cnn, "select id_INNotificationAction from INNotificationAction where id_INNotification=?", notification);
            assertNotNull(row);
            assertEquals(row, json.getString("id_INNotificationAction"));
        }
    }
}
