/*
 * Base class for database-backed records. Subclasses supply persistence (insert, update, soft and
 * definitive delete), hooks around load, insert, update and delete, and boolean policies on user,
 * group and company-space scoping, server sync, logging and trigger generation. The class itself
 * only holds per-record state: the JDBC connection and web session the record uses, creation and
 * last-update timestamps, paging counters and an event-disable flag. It also derives the ID column
 * name from the runtime class.
 */
package com.calratro.core.classtodb.mysql;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.core.classtodb.SQL_EXECUTE_STATUS;
import com.calratro.core.websession.INWebSession;
import com.calratro.db.model.INBaseRecord;
import com.calratro.db.model.INBaseRecordTypeModify;
import com.calratro.gui.action.event.INActionEvent;

import java.sql.Connection;
import java.util.List;

public abstract class INAbstractRecordObject 
{
    /**
     * Only stored and returned here, never opened or closed, so its lifetime belongs to whoever
     * sets it.
     */
    private Connection sql_connection;
    
    // creato
    private long created = 0;
    // ultimo aggiornamento
    private long lastupdate = 0;

    // informo se devo disabilitare gli eventi
    private boolean disableEvent=false;

    /**
     * Paging counters carried on the record object; both start at 0 and change only through the
     * accessors below.
     */
    @INAnnClass(save = "0", type=0,json_Include="1")private int totPage = 0;
    @INAnnClass(save = "0", type=0,json_Include="1")private int recordForPage = 0;
    
    
    private INWebSession web_Session;
    
    abstract public  INActionEvent actionEventCancelUpdate(boolean isMultiCheck);
    
    /**
     * Paired before/after hooks for load, update and insert, and an after-only hook for delete;
     * this class declares them but never calls them, so when they run is up to implementations and
     * callers.
     */
    abstract public void afterRecordLoad();
    abstract public void beforeRecordLoad();
    
    abstract public void afterRecordUpdate();
    abstract public void beforeRecordUpdate();
    
    abstract public void beforeRecordInsert();
    abstract public void afterRecordInsert();
    
    abstract public void afterRecordDeleted();
    
    // store the current record in the db
    abstract public SQL_EXECUTE_STATUS updateToDB(String utente_mod , boolean force_update);
    /**
     * Like updateToDB, returns an SQL_EXECUTE_STATUS, so callers read the outcome from the
     * returned value.
     */
    abstract public SQL_EXECUTE_STATUS addToDB(String element, String utente_mod);
    
    abstract public String _getLastInsertIDInConnection();
        
    abstract public SQL_EXECUTE_STATUS deleteRecordSoft();
    abstract public SQL_EXECUTE_STATUS deleteRecordDefinitive();
    
    abstract public List<Class>  _getClassDependentTable();
    // get class that I have to call after I have modify a record
    abstract public List<Class> _getClassToCallAfterMyModify();
    
    abstract public void whenRefClassModify(INBaseRecord refRecord, INBaseRecordTypeModify modifyType);
    
    // if record have to be link to special space, like company users group etc
    abstract public boolean  _isPartOfCompanySpace();
    // if record have to be sync to other server
    abstract public boolean  _isSyncOtherServer();

    abstract public boolean  _isSoftDelete();
    
    public Connection getSql_connection() 
    {
        return sql_connection;
    }

    public void setSql_connection(Connection sql_connection) {
        this.sql_connection = sql_connection;
    }
    
    abstract public boolean _isRecordUserDependent();
    abstract public boolean _isGroupDependent();
    abstract public boolean _isEnableLog();
    abstract public boolean _isDisableTriggerGeneration();
    abstract public boolean _chooseRecord();

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getLastupdate() {
        return lastupdate;
    }

    public void setLastupdate(long lastupdate) {
        this.lastupdate = lastupdate;
    }
    
    
    
    /**
     * Uses the runtime class, not the declaring one, so a subclass named Customer yields
     * id_Customer; a subclass whose column is named differently must override this.
     */
    public String _getNameFieldID()
    {
        return "id_"+this.getClass().getSimpleName();
    }
    
    
    public int getTotPage() {
        return totPage;
    }

    public void setTotPage(int totPage) 
    {
        this.totPage = totPage;
    }

    public int getRecordForPage() {
        return recordForPage;
    }

    public void setRecordForPage(int recordForPage) 
    {
        this.recordForPage = recordForPage;
    }

    public INWebSession getWeb_Session() {
        return web_Session;
    }

    public void setWeb_Session(INWebSession web_Session) {
        this.web_Session = web_Session;
    }
    
    /**
     * The flag is only stored here and nothing in this class reads it, so suppressing events
     * depends on callers checking _isDisableEvent.
     */
    public boolean _isDisableEvent() {        return disableEvent;    }
    public void _setDisableEvent(boolean disableEvent) {        this.disableEvent = disableEvent;    }
}
