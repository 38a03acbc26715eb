/*
 * Holds one column of INDBList: a label and a field name, both starting as empty strings, and a
 * column type that defaults to TEXT. INDBList.AddDBListColumn creates one of these, sets all three
 * values and appends it to its columns list. The class itself only stores and returns the values,
 * with no checks, so null can be set.
 */
package com.calratro.gui.desktop.dblist;

import com.calratro.core.classtodb.INAnnClass;

public class INDBListColumn {
    
    @INAnnClass(save = "0", type = 8, json_Include = "1"  )
    private String             columnLabel          =      "";
    
    @INAnnClass(save = "0", type = 8, json_Include = "1" )
    private String             columnField          =      "";  
    
    @INAnnClass(save = "0", type = 8, json_Include = "1" )
    private INDBListColumnType            columnType          =      INDBListColumnType.TEXT;  

    public  INDBListColumn(){
        
    }
    public String getColumnLabel() {
        return columnLabel;
    }

    public void setColumnLabel(String columnLabel) {
        this.columnLabel = columnLabel;
    }

    public String getColumnField() {
        return columnField;
    }

    public void setColumnField(String columnField) {
        this.columnField = columnField;
    }

    public INDBListColumnType getColumnType() {
        return columnType;
    }

    public void setColumnType(INDBListColumnType columnType) {
        this.columnType = columnType;
    }

    
}
