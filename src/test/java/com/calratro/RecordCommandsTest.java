/*
 * Logs in once and makes three DemoNote rows that share one unique title tag, with amounts 1, 2
 * and 3, each through addnewrecord and a persisted updaterecord. The tests check update, filter,
 * order, paging, single read and delete against these rows and against direct SQL. The last test
 * reads the same rows through INHTTPFactoryRecord over INHTTPClient, pointed at this server's own
 * base URL.
 */
package com.calratro;

import static com.calratro.ServerFixture.b64;
import static com.calratro.ServerFixture.enc;
import static com.calratro.ServerFixture.get;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calratro.bridge.INBridge;
import com.calratro.core.classtodb.mysql.INAbstractRecordObject;
import com.calratro.db.model.INBaseRecord;
import com.calratro.httpclient.INHTTPClient;
import com.calratro.httpclient.INHTTPClientConfig;
import com.calratro.httpclient.remotedata.INHTTPFactoryRecord;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The record commands of callappcommand on the app's and the back end's records, and the HTTP
 * client that reads them from another server.
 */
class RecordCommandsTest {

    /**
     * Note class of the demo app, loaded from the app jar and always addressed by name.
     */
    static final String NOTE = "com.demoapp.DemoNote";
    static final String APP = "com.demoapp.DemoApp";
    static String session;
    /**
     * One title shared by the three notes, so filters on it find only them.
     */
    static String tag;
    /**
     * Ids in creation order: index 0 has amount 1, index 1 amount 2, index 2 amount 3.
     */
    static List<String> notes = new ArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        ServerFixture.start();
        session = ServerFixture.login("super", "admin", "admin", APP);
        tag = "n" + System.nanoTime();
        for (int amount = 1; amount <= 3; amount++) {
            notes.add(note(tag, amount));
        }
    }

    /**
     * command comes last and query is appended unencoded, so a query carries its own "&name=value"
     * pairs after the command name.
     */
    private static String call(String cls, String query) throws Exception {
        return get("/callappcommand?idsession=" + enc(session) + "&class=" + cls + "&command=" + query);
    }

    /**
     * The JSON is built by joining strings and then Base64-encoded, so id and title must hold no
     * double quotes.
     */
    private static String update(String id, String title, int amount, boolean persist) throws Exception {
        return call(NOTE, "updaterecord&persist=" + persist + "&jsondata.b64="
                + b64("{\"id_DemoNote\":\"" + id + "\",\"title\":\"" + title + "\",\"amount\":" + amount + "}"));
    }

    private static String note(String title, int amount) throws Exception {
        // addnewrecord answers the new row as JSON; its id is then updated with persist=true, and
        // the answer must start with "SQL_UPDATE_SUCCESS" and a newline.
        String id = JSONObject.fromObject(call(NOTE, "addnewrecord")).getString("id_DemoNote");
        assertTrue(update(id, title, amount, true).startsWith("SQL_UPDATE_SUCCESS\n"));
        return id;
    }

    /**
     * Keeps the array's order, so results can be compared with List.of in the expected order.
     */
    private static List<Object> amounts(String json) {
        List<Object> list = new ArrayList<>();
        for (Object o : JSONArray.fromObject(json)) {
            list.add(((JSONObject) o).get("amount"));
        }
        return list;
    }

    /**
     * Reads the stored title straight from the table, without going through the server.
     */
    private static String title(String id) throws Exception {
        try (Connection cnn = ServerFixture.connection();
                PreparedStatement st = cnn.prepareStatement("select title from DemoNote where id_DemoNote=?")) {
            st.setString(1, id);
            try (ResultSet rs = st.executeQuery()) {
                rs.next();
                return rs.getString(1);
            }
        }
    }

    @Test
    void updateRecordWritesOnlyWhenPersisted() throws Exception {
        String id = notes.get(0);
        assertEquals(tag, title(id));
        // persist=false still answers success but leaves the stored title unchanged; id "0"
        // matches no row and gives SQL_UPDATE_ERROR.
        assertTrue(update(id, "soft", 9, false).startsWith("SQL_UPDATE_SUCCESS\n"));
        assertEquals(tag, title(id));
        assertEquals("SQL_UPDATE_ERROR", update("0", "none", 0, true));
    }

    /**
     * A static flag records whether the no-argument constructor ever ran.
     */
    public static class Probe {
        static boolean made;

        public Probe() {
            made = true;
        }
    }

    @Test
    void recordCommandsMakeNoObjectOfAClassThatIsNoRecord() throws Exception {
        // Every record command is sent with Probe's name; an IOException from a refused call is
        // ignored, and the test passes only if no Probe was built.
        for (String command : List.of("addnewrecord", "updaterecord", "getrecords", "getsinglerecord&id=1", "deleterecord&id=1")) {
            try {
                call(Probe.class.getName(), command);
            } catch (IOException refused) {
            }
        }
        assertFalse(Probe.made);
    }

    @Test
    void getRecordsFiltersOrdersAndPages() throws Exception {
        String filter = "&filter.b64=" + b64("where title='" + tag + "'");
        // Worked cases: descending order gives 3, 2, 1; the incfilter with <eq> and <and> picks
        // amount 2; two rows per page with page 2 in ascending order leaves only 3, so pages count
        // from 1.
        assertEquals(List.of(3, 2, 1), amounts(call(NOTE, "getrecords" + filter + "&order.b64=" + b64("order by amount desc"))));
        assertEquals(List.of(2), amounts(call(NOTE, "getrecords&incfilter=" + enc("title<eq>'" + tag + "'<and>amount<eq>2"))));
        assertEquals(List.of(3), amounts(call(NOTE, "getrecords&recordforpage=2&page=2" + filter + "&order.b64=" + b64("order by amount"))));
        assertEquals(tag, JSONObject.fromObject(call(NOTE, "getsinglerecord&id=" + notes.get(1))).getString("title"));
    }

    @Test
    void deleteRecordRemovesFoundRecordOnly() throws Exception {
        String id = note("gone" + tag, 0);
        // After a delete, getsinglerecord answers "" and a second delete reports the record as not
        // found.
        assertEquals("SQL_DELETE_SUCCESS", call(NOTE, "deleterecord&id=" + id));
        assertEquals("", call(NOTE, "getsinglerecord&id=" + id));
        assertEquals("SQL_DELETE_ERROR_RECORD_NOT_FOUND", call(NOTE, "deleterecord&id=" + id));
    }

    @Test
    void webUsersAreReadWithinTheSessionTenant() throws Exception {
        try (Connection cnn = ServerFixture.connection()) {
            // A second tenant also gets a user "admin"; getrecords must still return just the one
            // admin of the session tenant, without a super_user field.
            DbSupport.tenant(cnn, "admin");
        }
        JSONArray users = JSONArray.fromObject(call("com.calratro.db.model.user.WebUsers", "getrecords&filter.b64=" + b64("where user='admin'")));
        assertEquals(1, users.size());
        JSONObject admin = users.getJSONObject(0);
        assertFalse(admin.has("super_user"));
        assertEquals("admin", JSONObject.fromObject(call("com.calratro.db.model.user.WebUsers", "getsinglerecord&id=" + admin.getString("id_WebUsers"))).getString("user"));
        // The QWebUser view, filtered on calratroID "super", must give the same id_WebUsers.
        JSONArray view = JSONArray.fromObject(call("com.calratro.db.model.user.QWebUser", "getrecords&filter.b64=" + b64("where user='admin' and calratroID='super'")));
        assertEquals(admin.getString("id_WebUsers"), view.getJSONObject(0).getString("id_WebUsers"));
    }

    @Test
    void httpFactoryRecordReadsAndPagesRecordsOfTheServer() throws Exception {
        // The note class is loaded through the app's class loader; ServerFixture.start is used
        // here for the base URL it returns.
        Class<?> note = INBridge.containerCalratroAppClass.getAppFromCanonicalName(APP).getClassLoader().loadClass(NOTE);
        INHTTPClientConfig config = new INHTTPClientConfig(ServerFixture.start());
        INHTTPFactoryRecord factory = INHTTPFactoryRecord.getNewInstance(new INHTTPClient(config, session));
        String where = "where title='" + tag + "'";
        assertEquals(notes, ids(factory.getRecordsObjects(where, "order by amount", "", note)));
        // Pages of two: the first call gives notes 0 and 1, the second gives note 2, and the third
        // answers null.
        factory.executeRemoteQuery(where, "order by amount", note, 2);
        assertEquals(notes.subList(0, 2), ids(factory.nextINAbstractRecords(false)));
        assertEquals(notes.subList(2, 3), ids(factory.nextINAbstractRecords(false)));
        assertNull(factory.nextINAbstractRecords(false));
        // Loads the third note by id from the server; its key and its amount of 3 must match.
        INBaseRecord loaded = (INBaseRecord) note.getConstructor().newInstance();
        loaded.loadObjectFromCalratroServer(notes.get(2), config, session);
        assertEquals(notes.get(2), loaded._getPrimaryKeyID());
        assertEquals(3, JSONObject.fromObject(loaded.toJsonString()).getInt("amount"));
    }

    /**
     * Primary keys in the order the records come.
     */
    private static List<String> ids(List<INAbstractRecordObject> records) {
        List<String> list = new ArrayList<>();
        for (INAbstractRecordObject r : records) {
            list.add(((INBaseRecord) r)._getPrimaryKeyID());
        }
        return list;
    }
}
