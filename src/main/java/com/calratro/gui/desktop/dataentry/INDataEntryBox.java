/*
 * Extends the data box with the settings of an entry box: its kind (boxType, TEXT by default), a
 * list of combo-box choices, a prefix and a suffix, four dataFind strings, and a flag for
 * calculating on lost focus. All of these are plain values with getters and setters and no checks.
 * Construction runs in a fixed order: the parent constructor sets grow to 1, then this class's
 * field defaults are assigned, and then init sets the component type and direction.
 */
package com.calratro.gui.desktop.dataentry;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.gui.desktop.base.INComponentDirection;

import java.util.ArrayList;
import java.util.List;

public class INDataEntryBox extends INComponentDataBox{
   
    @INAnnClass(save = "0", type = 8, json_Include = "1" )
    private INDataEntryBoxType         boxType             =      INDataEntryBoxType.TEXT;
    
    @INAnnClass(save = "0", type = 8, json_Include = "1" )
    private String                  dataFindClass            =           "";
    
    @INAnnClass(save = "0", type = 8, json_Include = "1" )
    private String                  dataFindIDField            =           "";
    
    @INAnnClass(save = "0", type = 8, json_Include = "1" )
    private String                  dataFindFieldToGet            =           "";
    
    @INAnnClass(save = "0", type = 8, json_Include = "1" )
    private String                  dataFindComponentToPut            =           "";
    
    @INAnnClass(save = "0", type = 8, json_Include = "1" )
    private boolean                 dataCalculateOnLostFocus        =           false;
    
    /**
     * Starts as an empty, mutable list. getComboBoxList returns this same list, so callers can add
     * choices to it directly. setComboBoxList replaces the field with the caller's own list
     * object.
     */
    @INAnnClass(save = "0", type = 8, json_Include = "1"  )
    private List<String>           comboBoxList          =      new ArrayList<>();  
    
    @INAnnClass(save = "0", type = 8, json_Include = "1"  )
    private String              prefix          =      "";
    
    @INAnnClass(save = "0", type = 8, json_Include = "1"  )
    private String              suffix          =      "";
    
    
    public INDataEntryBox (){
        init();
    }
    
    /**
     * The type comes from the class literal, so it is "INDataEntryBox" even for a subclass. The
     * inherited component direction is set to LEFT.
     */
    private void init(){
        this.setComponentType(INDataEntryBox.class.getSimpleName());        
        this.setComponentDirection(INComponentDirection.LEFT);
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
    
    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }    

    public List<String> getComboBoxList() {
        return comboBoxList;
    }

    public void setComboBoxList(List<String> comboBoxList) {
        this.comboBoxList = comboBoxList;
    }

    public INDataEntryBoxType getBoxType() {
        return boxType;
    }

    public void setBoxType(INDataEntryBoxType boxType) {
        this.boxType = boxType;
    }

    public String getDataFindClass() {
        return dataFindClass;
    }

    public void setDataFindClass(String dataFindClass) {
        this.dataFindClass = dataFindClass;
    }

    public String getDataFindIDField() {
        return dataFindIDField;
    }

    public void setDataFindIDField(String dataFindIDField) {
        this.dataFindIDField = dataFindIDField;
    }

    public String getDataFindFieldToGet() {
        return dataFindFieldToGet;
    }

    public void setDataFindFieldToGet(String dataFindFieldToGet) {
        this.dataFindFieldToGet = dataFindFieldToGet;
    }

    public String getDataFindComponentToPut() {
        return dataFindComponentToPut;
    }

    public void setDataFindComponentToPut(String dataFindComponentToPut) {
        this.dataFindComponentToPut = dataFindComponentToPut;
    }

    public boolean isDataCalculateOnLostFocus() {
        return dataCalculateOnLostFocus;
    }

    public void setDataCalculateOnLostFocus(boolean dataCalculateOnLostFocus) {
        this.dataCalculateOnLostFocus = dataCalculateOnLostFocus;
    }
        
}
