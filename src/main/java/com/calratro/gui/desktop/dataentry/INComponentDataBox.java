/*
 * Holds the settings of a labelled data box: a label, a field name and a string value, plus two
 * flags, updateDB and editableBox, that both start true. The class only stores and returns these
 * values, and its constructor also sets the inherited grow setting to 1. The getters and setters
 * do no checks, so a setter given null stores null over the empty-string default.
 */
package com.calratro.gui.desktop.dataentry;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.gui.desktop.base.INComponent;

public class INComponentDataBox extends INComponent{

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String                  label                =           "";
    
    @INAnnClass(save = "0", type = 8, json_Include = "1" )
    private String                  fieldName            =           "";
     
    @INAnnClass(save = "0", type = 8, json_Include = "1" )
    private String                  value                =           "";
    
    @INAnnClass(save = "0", type = 8, json_Include = "1" )
    private boolean                  updateDB         =      true;  
    
    @INAnnClass(save = "0", type = 8, json_Include = "1" )
    private boolean                   editableBox     =      true;   
        
    public INComponentDataBox (){
        init(); 
    }
   
    /**
     * Private, so no subclass can override it: a subclass constructor still runs it through the
     * implicit super() call, before the subclass's own setup.
     */
    private void init(){ 
        
        this.setGrow(1);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }
    
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isUpdateDB() {
        return updateDB;
    }

    public void setUpdateDB(boolean updateDB) {
        this.updateDB = updateDB;
    }

    public boolean isEditableBox() {
        return editableBox;
    }

    public void setEditableBox(boolean editableBox) {
        this.editableBox = editableBox;
    }
    
}
