/*
 * Plain test record with a title, an integer amount and an indexed batch field. The lifecycle and
 * export tests use it, and each run gives its rows its own batch value and filters on that value.
 */
package com.calratro.core.classtodb;

import com.calratro.db.model.INBaseRecord;

import java.sql.Connection;
import java.util.List;

import org.junit.jupiter.api.Assertions;

public class PlainNote extends INBaseRecord {

    @INAnnClass(type = 2, save = "1", json_Include = "1")
    private String id_PlainNote = "";

    @INAnnClass(type = 2, save = "1", json_Include = "1")
    private String title = "";

    @INAnnClass(type = 0, save = "1", json_Include = "1")
    private int amount = 0;

    @INAnnClass(type = 2, save = "1", json_Include = "1", createIndex = true)
    private String batch = "";

    /**
     * Inserts a note on the given connection and fails the calling test at once unless addToDB
     * reports SQL_UPDATE_SUCCESS. Tests then find the returned note again through getId_PlainNote.
     */
    public static PlainNote add(Connection cnn, String batch, String title, int amount) {
        PlainNote note = new PlainNote();
        note.setSql_connection(cnn);
        note.batch = batch;
        note.title = title;
        note.amount = amount;
        Assertions.assertEquals(SQL_EXECUTE_STATUS.SQL_UPDATE_SUCCESS, note.addToDB());
        return note;
    }

    public String getId_PlainNote() { return id_PlainNote; }

    public void setId_PlainNote(String id_PlainNote) { this.id_PlainNote = id_PlainNote; }

    public String getTitle() { return title; }

    public int getAmount() { return amount; }

    public void setAmount(int amount) { this.amount = amount; }

    @Override
    public List<Class> _getClassDependentTable() { return null; }
}
