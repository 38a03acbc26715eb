/*
 * A record whose save "1" fields become columns of table DemoNote when the back end builds the
 * schema. All three fields go into the JSON sent to the web, and title also gets a plain index.
 */
package com.demoapp;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.db.model.INBaseRecord;

import java.util.List;

/**
 * A record: the table DemoNote is made at the start.
 */
public class DemoNote extends INBaseRecord {

    /**
     * Named like the key column createSchema makes (id_ plus the class's simple name), so
     * createSchema finds that column already there and adds no second one.
     */
    @INAnnClass(type = 2, save = "1", json_Include = "1")
    private String id_DemoNote = "";

    @INAnnClass(type = 2, save = "1", size = 255, json_Include = "1", createIndex = true)
    private String title = "";

    @INAnnClass(type = 0, save = "1", json_Include = "1")
    private int amount = 0;

    public String getId_DemoNote() {
        return id_DemoNote;
    }

    public void setId_DemoNote(String id_DemoNote) {
        this.id_DemoNote = id_DemoNote;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    @Override
    public List<Class> _getClassDependentTable() {
        return null;
    }
}
