/*
 * Checks record-level access rules against the live database. It covers share rights on update and
 * soft delete, group visibility of group-dependent records, fields left out of WebUser JSON, child
 * filtering and a query view. One session controller and one connection are set up once for all
 * tests. Each test creates its users in the tenant obtained from DbSupport and opens sessions for
 * them. Guarded notes are added through addToDB("", "other/owner") with no session attached, so
 * the test users reach them only through sharing, groups or an admin profile.
 */
package com.calratro.core.classtodb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calratro.DbSupport;
import com.calratro.ServerFixture;
import com.calratro.core.websession.INController_Web_Session;
import com.calratro.core.websession.INWebSession;
import com.calratro.db.model.groups.INWebGoupsOfUser;
import com.calratro.db.model.groups.INWebGroups;
import com.calratro.db.model.inceptiumid.WebCalratroID;
import com.calratro.db.model.user.QWebUser;
import com.calratro.db.model.user.WebUsers;

import java.sql.Connection;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RecordAccessTest {

    /**
     * Shared by every test; its init takes the same "t1-proof" string that session() passes again.
     */
    private static final INController_Web_Session sessions = new INController_Web_Session();
    private static Connection cnn;
    private static WebCalratroID tenant;

    @BeforeAll
    static void start() throws Exception {
        ServerFixture.start();
        cnn = ServerFixture.connection();
        sessions.init(3600, cnn, "t1-proof");
        tenant = DbSupport.tenant(cnn);
    }

    /**
     * Adds a user with the given profile and membership_groups to the test tenant, then returns
     * the user looked up by name through the tenant; the addToDB result is not checked.
     */
    private static WebUsers user(String name, String profile, String groups) {
        WebUsers user = new WebUsers();
        user.setSql_connection(cnn);
        user.setId_WebCalratroID(tenant.getId_WebCalratroID());
        user.setUser(name);
        user.setUser_profile(profile);
        user.setMembership_groups(groups);
        user.addToDB();
        return tenant._getWebUser(name);
    }

    private static INWebSession session(WebUsers user) {
        // The nanoTime suffix gives each new session a distinct last argument.
        return sessions.get_new_session(tenant, user, cnn, "t1-proof", "t1-" + System.nanoTime());
    }

    private static GuardedNote guarded(String title, String shareWith) {
        GuardedNote note = new GuardedNote();
        note.setSql_connection(cnn);
        note.setTitle(title);
        note.setShareWith(shareWith);
        note.addToDB("", "other/owner");
        return note;
    }

    @Test
    void sharedWithoutUpdateRightIsRefused() {
        // "bob:" shares the note with bob but grants him no update right. The test expects a
        // cancelled update, the refusal message in the return event, and the stored title still
        // "kept".
        GuardedNote note = guarded("kept", "bob:");
        note.setWeb_Session(session(user("bob", "", "")));
        note.setTitle("changed");
        assertEquals(SQL_EXECUTE_STATUS.SQL_UPDATE_CANCEL, note.updateCurrentIDToDB(true));
        assertTrue(note.getReturnActionEvent().toJsonString().contains("You are not authorized to modify this item!!!"));
        assertEquals("kept", ((GuardedNote) INFactoryRecords.getNewIstance(cnn)
                .getSingleRecordObject(cnn, GuardedNote.class, "id_GuardedNote", note.getId_GuardedNote())).getTitle());
    }

    @Test
    void sharedRightsMatchWholeNamesAndARefusedDeleteKeepsTheRecord() {
        // The note is shared with ob and bob, but only bob holds the update right. User ob must
        // not match inside "bob:", so both the update and the soft delete are expected to be
        // cancelled, with the deleted flag still false.
        GuardedNote note = guarded("kept", "ob:bob:");
        note.setShareUserUpdate("bob:");
        note.setWeb_Session(session(user("ob", "", "")));
        assertEquals(SQL_EXECUTE_STATUS.SQL_UPDATE_CANCEL, note.updateCurrentIDToDB(true));
        assertEquals(SQL_EXECUTE_STATUS.SQL_UPDATE_CANCEL, note.deleteRecordSoft());
        assertFalse(note.isRecord_deleted());
    }

    @Test
    void groupDependentRecordShownOnlyInsideItsGroup() {
        // The group is named after the record class's canonical name; it is looked up first and
        // created only when missing, since an earlier run may have left it.
        String groupName = GuardedNote.class.getCanonicalName();
        INWebGroups group = (INWebGroups) INFactoryRecords.getNewIstance(cnn).getSingleRecordObject(cnn, INWebGroups.class, "group_name", groupName);
        if (group == null) {
            group = new INWebGroups();
            group.setSql_connection(cnn);
            group.setGroup_name(groupName);
            group.addToDB();
        }
        String title = "g" + System.nanoTime();
        // The nanoTime title makes visible() count only this test's record.
        guarded(title, "");
        assertEquals(0, visible(title, user("out", "", "")));
        assertEquals(1, visible(title, user("in", "", group.getId_INWebGroups() + ":")));
        // The group id followed by "0" must not count as membership: with an id of 12, "120:" must
        // not match "12:".
        assertEquals(0, visible(title, user("near", "", group.getId_INWebGroups() + "0:")));
        // A user with the "admins" profile is expected to see the record without belonging to the
        // group.
        assertEquals(1, visible(title, user("boss", "admins", "")));
    }

    private static int visible(String title, WebUsers user) {
        // The factory is built from the user's session so its filtering applies for that user; the
        // title holds only "g" and digits, so concatenating it into the where text is harmless.
        return INFactoryRecords.getNewIstance(session(user)).getRecordsObjects(cnn, "where title='" + title + "'", "", "", GuardedNote.class).size();
    }

    @Test
    void webUserJsonLeavesSuperUserAndPasswordOut() {
        WebUsers user = user("json", "", "");
        // super_user is set to 1 so the check proves the field is left out even when it holds a
        // value.
        user.setSuper_user(1);
        String json = user.toJsonString();
        assertFalse(json.contains("super_user"), json);
        assertFalse(json.contains("password"), json);
        assertTrue(json.contains("\"user\": \"json\""), json);
    }

    @Test
    void childFilterKeepsWordsHoldingItsKeywords() {
        WebUsers user = user("parent", "", "");
        INWebGoupsOfUser child = new INWebGoupsOfUser();
        child.setSql_connection(cnn);
        child.setId_WebUsers(user.getId_WebUsers());
        // "band" contains the word "and"; the test expects the where text to still find exactly
        // this one child.
        child.setId_INWebGroups("band");
        child.addToDB();
        assertEquals(1, user._getChildrenBaseRecord(INWebGoupsOfUser.class, "where id_INWebGroups='band'").size());
    }

    @Test
    void queryViewFindsUserWithTenant() {
        user("viewed", "", "");
        // Filters the QWebUser view on the tenant's calratroID together with the user name. The
        // JSON is expected to carry the calratroID and no password.
        String json = INFactoryRecords.getNewIstance(cnn).getRecordsFromQueryView(cnn,
                "where calratroID='" + tenant.getCalratroID() + "' and user='viewed'", "", "", QWebUser.class);
        assertTrue(json.contains("\"user\": \"viewed\""), json);
        assertTrue(json.contains(tenant.getCalratroID()), json);
        assertFalse(json.contains("password"), json);
    }
}
