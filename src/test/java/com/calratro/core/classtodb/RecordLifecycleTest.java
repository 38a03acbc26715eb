/*
 * Exercises the record layer on PlainNote and the lock table against the live database. It covers
 * insert, ordered and paged loading, update, soft and definitive delete, duplicate unique keys,
 * code generation through INLockTableController, and the sync queue entries written for a remote
 * client. One connection and one factory are shared by every test. Tests tag their rows with
 * nanoTime-based values, so rows left by earlier runs do not change the counts.
 */
package com.calratro.core.classtodb;

import static com.calratro.core.classtodb.SQL_EXECUTE_STATUS.SQL_UPDATE_ERROR;
import static com.calratro.core.classtodb.SQL_EXECUTE_STATUS.SQL_UPDATE_SUCCESS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calratro.ServerFixture;
import com.calratro.bridge.INBridge;
import com.calratro.core.classtodb.mysql.INAbstractRecordObject;
import com.calratro.db.model.locktable.INLockTable;
import com.calratro.db.model.locktable.INLockTableController;
import com.calratro.db.model.sync.INSyncOperationTransaction;
import com.calratro.db.model.sync.INSyncRemoteClient;
import com.calratro.util.code.INCodeGeneration;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RecordLifecycleTest {

    private static Connection cnn;
    private static INFactoryRecords factory;

    @BeforeAll
    static void start() throws Exception {
        ServerFixture.start();
        cnn = ServerFixture.connection();
        factory = INFactoryRecords.getNewIstance(cnn);
    }

    private static List<String> titles(List<INAbstractRecordObject> records) {
        return records.stream().map(r -> ((PlainNote) r).getTitle()).collect(Collectors.toList());
    }

    /**
     * Queries the table with plain JDBC, past the record layer, to tell a soft delete (row still
     * present) from a definitive one (row gone).
     */
    private static boolean rowExists(PlainNote note) throws Exception {
        try (PreparedStatement st = cnn.prepareStatement("select 1 from PlainNote where id_PlainNote=?")) {
            st.setString(1, note.getId_PlainNote());
            return st.executeQuery().next();
        }
    }

    @Test
    void addLoadUpdateAndDelete() throws Exception {
        String batch = "b" + System.nanoTime();
        PlainNote a = PlainNote.add(cnn, batch, "a", 1);
        PlainNote b = PlainNote.add(cnn, batch, "b", 2);
        PlainNote c = PlainNote.add(cnn, batch, "c", 3);
        String where = "where batch='" + batch + "'";
        // Amounts 3, 2 and 1 in descending order give c, b, a.
        assertEquals(List.of("c", "b", "a"), titles(factory.getRecordsObjects(cnn, where, "order by amount desc", "", PlainNote.class)));
        // Ascending by amount the rows are a, b, c; the test expects the paged call with 2 and 2
        // to return only the third row, c.
        assertEquals(List.of("c"), titles(factory.getRecordsObjectsPaging(cnn, where, "order by amount", PlainNote.class, 2, 2)));

        b.setAmount(20);
        assertEquals(SQL_UPDATE_SUCCESS, b.updateCurrentIDToDB(true));
        assertEquals(20, ((PlainNote) factory.getSingleRecordObject(cnn, PlainNote.class, "id_PlainNote", b.getId_PlainNote())).getAmount());

        // After a soft delete, lookup by id returns null and the count drops from 3 to 2, yet
        // rowExists still finds the row.
        assertEquals(SQL_UPDATE_SUCCESS, a.deleteRecordSoft());
        assertNull(factory.getSingleRecordObject(cnn, PlainNote.class, "id_PlainNote", a.getId_PlainNote()));
        assertEquals(2, factory.getNumberOfRecord(cnn, where, PlainNote.class));
        assertTrue(rowExists(a));
        assertEquals(SQL_UPDATE_SUCCESS, c.deleteRecordDefinitive());
        assertFalse(rowExists(c));
    }

    /**
     * Returns the insert status without asserting, so callers can expect either success or an
     * error.
     */
    private static SQL_EXECUTE_STATUS lock(String code) {
        INLockTable lock = new INLockTable();
        lock.setSql_connection(cnn);
        lock.setLockField(code);
        return lock.addToDB();
    }

    @Test
    void duplicateUniqueKeyIsAnError() {
        String code = "t1-" + System.nanoTime();
        assertEquals(SQL_UPDATE_SUCCESS, lock(code));
        // A second row with the same lockField is expected to come back as SQL_UPDATE_ERROR rather
        // than as an exception.
        assertEquals(SQL_UPDATE_ERROR, lock(code));
    }

    private static String code(String letters) {
        // Codes from the lock controller have the form server id, a dash, then the generated
        // letters.
        return INBridge.infoServer.getServerID() + "-" + letters;
    }

    private static String newLetters() {
        // Every test starts from freshly generated letters, so its codes do not meet lock rows
        // left by earlier runs.
        return new INCodeGeneration("AAAAAAAAAA", true).getNewCode();
    }

    @Test
    void lockControllerGivesDistinctCodes() {
        String initial = newLetters();
        // The first code is expected to be exactly the starting letters behind the server id. The
        // second must differ. The lock row "PlainNote_" plus the first code must already exist, so
        // inserting it again fails.
        INLockTableController controller = new INLockTableController(cnn, new INCodeGeneration(initial, false));
        String first = controller.getNewUniqueCodeForTable(PlainNote.class, "title");
        assertEquals(code(initial), first);
        assertNotEquals(first, controller.getNewUniqueCodeForTable(PlainNote.class, "title"));
        assertEquals(SQL_UPDATE_ERROR, lock("PlainNote_" + first));
    }

    @Test
    void lockControllerSkipsLockedCode() {
        // taken is the first code of this sequence and expected.getNewCode() then yields the one
        // after it; once taken is locked, a controller starting at taken must skip it and return
        // that next code.
        INCodeGeneration expected = new INCodeGeneration(newLetters(), false);
        String taken = expected.getNewCode();
        lock("PlainNote_" + code(taken));
        INLockTableController controller = new INLockTableController(cnn, new INCodeGeneration(taken, false));
        assertEquals(code(expected.getNewCode()), controller.getNewUniqueCodeForTable(PlainNote.class, "title"));
    }

    @Test
    void syncedRecordQueuesAddThenUpdateForRemoteClient() throws Exception {
        INSyncRemoteClient client = new INSyncRemoteClient();
        client.setSql_connection(cnn);
        // The client code is unique per run, so the queue rows found below belong only to this
        // test.
        client.setClientCode("t1c" + System.nanoTime());
        assertEquals(SQL_UPDATE_SUCCESS, client.addToDB());
        try {
            PlainNote note = PlainNote.add(cnn, "sync", "s", 1);
            // getSingleRecordObject finds one row for the note and device, whose type is expected
            // to be ADD after the insert and UPDATE after the update.
            assertEquals("ADD", transaction(note, client.getClientCode()).getSyncOperationType());
            note.setAmount(2);
            note.updateCurrentIDToDB(true);
            assertEquals("UPDATE", transaction(note, client.getClientCode()).getSyncOperationType());
        } finally {
            client.deleteRecordDefinitive();
            try (PreparedStatement st = cnn.prepareStatement("delete from INSyncOperationTransaction where device=?")) {
                st.setString(1, client.getClientCode());
                st.execute();
            }
        }
    }

    private static INSyncOperationTransaction transaction(PlainNote note, String device) {
        // Matches on the note's id, the device code and the class's canonical name.
        return (INSyncOperationTransaction) factory.getSingleRecordObject(cnn, INSyncOperationTransaction.class,
                "where id_recordMaster='" + note.getId_PlainNote() + "' and device='" + device + "' and classTable='" + PlainNote.class.getCanonicalName() + "'");
    }
}
