/*
 * Base for custom SQL views: subclasses supply the query text, and may override per-row hooks
 * whose defaults add no fields, accept every row and apply no user or group dependency.
 */
package com.calratro.core.classtodb.mysql;

import com.calratro.core.websession.INWebSession;

import java.sql.ResultSet;

import net.sf.json.JSONObject;

public abstract class INQueryView 
{
    abstract public String getPersonalSQLQuery();
    
    public void setOtherValueForRecord(JSONObject recordToPut,ResultSet rs,INWebSession web_session) {
        
        
    }
    
    public boolean _chooseRecord(ResultSet rs,INWebSession web_session){return true;}
    public boolean _isRecordUserDependent(){return false;}
    public boolean _isGroupDependent(){return false;}
    
    
    /**
     * order priority of query
     */
    public int getOrder(){return 0;}
}
