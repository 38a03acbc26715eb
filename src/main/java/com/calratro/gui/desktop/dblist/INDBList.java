/*
 * Describes a database-backed list component: a title, a data source, the alias of a linked
 * component group, a list of columns, switches for inline edit, search, delete and add, and a page
 * size of 100 records by default. Each constructor funnels into initPane, which records the alias
 * name and data source, sets the component type and grow, and stores the group's alias.
 * AddDBListColumn creates, fills and appends an INDBListColumn, and the list keeps the order of
 * those calls.
 */
package com.calratro.gui.desktop.dblist;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.gui.desktop.base.INComponent;
import com.calratro.gui.desktop.base.INComponentGroup;
import com.calratro.gui.desktop.db.INDataSource;

import java.util.ArrayList;
import java.util.List;

public class INDBList extends INComponent{

    @INAnnClass(save = "0", type = 8, json_Include = "1"  )
    private String             title          =      "";
        
    @INAnnClass(save = "0", type = 8, json_Include = "1"  )
    private INDataSource            dataSource;    
    
    /**
     * Stored as the group's alias string, not as the group itself. It stays "" until a non-null
     * group or a string is set.
     */
    @INAnnClass(save = "0", type = 8, json_Include = "1"  )
    private String                 refINDBpanelAlias             =    "";
    
    @INAnnClass(save = "0", type = 8, json_Include = "1" )
    private boolean                 inLineEdit              =    false;
    
    @INAnnClass(save = "0", type = 8, json_Include = "1"  )
    private boolean                  search             =     true;
    
    @INAnnClass(save = "0", type = 8, json_Include = "1"  )
    private boolean                  deleteRecord             =     true;
    
    @INAnnClass(save = "0", type = 8, json_Include = "1"  )
    private boolean                  addRecord             =     true;
    
    @INAnnClass(save = "0", type = 8, json_Include = "1"  )
    private int                  recordForPage             =      100;
    
    @INAnnClass(save = "0", type = 8, json_Include = "1"  )
    private List<INDBListColumn>           columns          =      new ArrayList<>();
     

    public boolean isAddRecord() {
        return addRecord;
    }

    public void setAddRecord(boolean addRecord) {
        this.addRecord = addRecord;
    }
    
    /**
     * Passes a null typed as INComponentGroup, so the group overload of setRefINDBpanelAlias runs
     * and leaves the alias as "". The alias name is "" and the data source is null.
     */
    public INDBList(){
        initPane("",null,null);
    }
    
    public boolean isDeleteRecord() {
        return deleteRecord;
    }

    public void setDeleteRecord(boolean deleteRecord) {
        this.deleteRecord = deleteRecord;
    }
    
    public INDBList(String aliasName, INDataSource datasource){
        initPane(aliasName, datasource, null);        
    }
    
    public INDBList(String aliasName,INDataSource datasource, INComponentGroup refINDBpanelAlias){
        initPane(aliasName, datasource, refINDBpanelAlias);
    }

    public INDataSource getDataSource() {
        return dataSource;
    }

    public void setDataSource(INDataSource dataSource) {
        this.dataSource = dataSource;
    }
    
    
    /**
     * The component type is always "INDBList", taken from the class literal, even for a subclass.
     */
    private void initPane(String aliasName,INDataSource datasource,INComponentGroup refINDBpanelAlias){
        this.setAliasName(aliasName);
        this.setDataSource(datasource);
        setComponentType(INDBList.class.getSimpleName());
        setRefINDBpanelAlias(refINDBpanelAlias);
        this.setGrow(1);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the new column so the caller can adjust it further. The same object stays in
     * columns, so later changes show in the list. Duplicates are not checked, so adding the same
     * field twice gives two columns.
     */
    public INDBListColumn AddDBListColumn(String labelText,String fieldName, INDBListColumnType type){
        INDBListColumn  column = new INDBListColumn();
        column.setColumnLabel(labelText);
        column.setColumnField(fieldName);
        column.setColumnType(type);
        columns.add(column);
        return column;
    }

    public List<INDBListColumn> getColumns() {
        return columns;
    }

    public void setColumns(List<INDBListColumn> columns) {
        this.columns = columns;
    }

    public String getRefINDBpanelAlias() {
        return refINDBpanelAlias;
    }

    public void setRefINDBpanelAlias(String refINDBpanelAlias) {
        this.refINDBpanelAlias = refINDBpanelAlias;
    }

    /**
     * A null group is ignored rather than clearing the alias, so an earlier value survives. For
     * example, setRefINDBpanelAlias("Orders") followed by a null group leaves "Orders".
     */
    public void setRefINDBpanelAlias(INComponentGroup refINDBpanelAlias) {
        if(refINDBpanelAlias!=null){
            this.refINDBpanelAlias = refINDBpanelAlias.getAliasName();
        }
    }

    public boolean isInLineEdit() {
        return inLineEdit;
    }

    public void setInLineEdit(boolean inLineEdit) {
        this.inLineEdit = inLineEdit;
    }

    public boolean isSearch() {
        return search;
    }

    public void setSearch(boolean search) {
        this.search = search;
    }

    public int getRecordForPage() {
        return recordForPage;
    }

    public void setRecordForPage(int recordForPage) {
        this.recordForPage = recordForPage;
    }
    
    
}
