/*
 * Test record with an id and a title that reports itself as both user-dependent and
 * group-dependent, so the record layer applies share rights and group visibility to it.
 * RecordAccessTest uses it to check refused updates and deletes and which users can see it.
 */
package com.calratro.core.classtodb;

import com.calratro.db.model.INBaseRecord;

import java.util.List;

public class GuardedNote extends INBaseRecord {

    @INAnnClass(type = 2, save = "1", json_Include = "1")
    private String id_GuardedNote = "";

    @INAnnClass(type = 2, save = "1", json_Include = "1")
    private String title = "";

    public String getId_GuardedNote() { return id_GuardedNote; }

    public void setId_GuardedNote(String id_GuardedNote) { this.id_GuardedNote = id_GuardedNote; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    @Override
    public boolean _isRecordUserDependent() { return true; }

    @Override
    public boolean _isGroupDependent() { return true; }

    @Override
    public List<Class> _getClassDependentTable() { return null; }
}
