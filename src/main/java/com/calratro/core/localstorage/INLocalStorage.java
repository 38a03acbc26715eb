/*
 * Key-value store kept as INLocalStorageData rows, with keys scoped to the canonical name of the
 * class given at construction, so two classes can use the same key without clashing. put inserts a
 * row when none matches the class and key, and otherwise updates that row. Objects are stored as
 * JSON text and rebuilt with JSONObject.toBean. Reads return "" for a missing key, which the typed
 * getters turn into 0 or null.
 */
package com.calratro.core.localstorage;

import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.db.model.localstorage.INLocalStorageData;
import com.calratro.util.INJSonUtility;

import java.sql.Connection;

import net.sf.json.JSONObject;

public class INLocalStorage 
{
    private final Class writeClass;
    private final Connection cnn;
    
    
    public INLocalStorage(Class writeClass,Connection cnn )
    {
        this.writeClass=writeClass;
        this.cnn = cnn;
    }
    
    
    public static INLocalStorage getNewInstance(Class writeClass,Connection cnn )
    {
        return new INLocalStorage(writeClass,cnn);
    }
    
    
    // escapes a value placed inside a quoted SQL literal
    private static String escapeSql(String value)
    {
        // Doubles backslashes and turns each single quote into two, so O'Brien becomes O''Brien;
        // null stays null.
        if(value==null) return null;
        return value.replace("\\", "\\\\").replace("'", "''");
    }
    
    
    public void put(String key,String value,boolean user_access )
    {
        this.put(key,value,user_access,"");
    }
    
    public void put(String key,String value,boolean user_access,String description )
    {
        // vedo se è presente se si aggiorno se no creo
        INLocalStorageData data = (INLocalStorageData) INFactoryRecords.getNewIstance(this.cnn).getSingleRecordObject(this.cnn,INLocalStorageData.class,"where writingClass='"+writeClass.getCanonicalName()+"' and dataKey='"+escapeSql(key)+"'");
        // A new row gets every field, including user_access; an existing row changes only its
        // value and description, so it keeps the user_access it was created with.
        if(data==null) 
        {
            INLocalStorageData newdata= new INLocalStorageData();
            newdata.setSql_connection(this.cnn);
            
            newdata.setWritingClass(writeClass.getCanonicalName());
            newdata.setDataKey(key);
            newdata.setDataValue(value);
            newdata.setUser_access(user_access);
            newdata.setDataDescription(description);
            
            newdata.addToDB();
        } 
        else
        {
            // aggiorno il record
            data.setDataValue(value);
            data.setDataDescription(description);
                
            data.updateCurrentIDToDB(true);
            
        }
        
    }
    
    public void put(String key,Object value,boolean user_access,String description )
    {
        
        // Stored as JSON text so that getValue(key, Class) can rebuild the object.
        String jsonObj = INJSonUtility.getNewInstance().getJSONOjectTOStringFiltering(value);
        
        put(key,jsonObj,user_access,description);
    }
    
    
    public String getValue(String key )
    {
        INLocalStorageData data = (INLocalStorageData) INFactoryRecords.getNewIstance(this.cnn).getSingleRecordObject(this.cnn,INLocalStorageData.class,"where writingClass='"+writeClass.getCanonicalName()+"' and dataKey='"+escapeSql(key)+"'");
        
        if(data!=null)
        {
            return data.getDataValue();
        } else 
        {
            return "";
        }
        
        
    }
    
    public int getIntValue(String key )
    {
        String val = this.getValue(key);
        // A missing key or a stored empty string gives 0; any other non-numeric text makes
        // Integer.valueOf throw NumberFormatException.
        if(val.isEmpty()) return 0;
        
            return Integer.valueOf(val);
        
        
    }
    
    public long getLongValue(String key )
    {
        String val = this.getValue(key);
        if(val.isEmpty()) return 0;
        
            return Long.valueOf(val);
        
        
    }
    
    
    public Object getValue(String key, Class getClass )
    {
        String jsonstring = this.getValue(key);
        Object rest = null;
        if(!jsonstring.isEmpty())
        {
            // The stored text must parse as a JSON object for fromObject; an absent key leaves the
            // result null.
            rest = JSONObject.toBean(JSONObject.fromObject(jsonstring), getClass);
            
        }
        
        
        return rest;
    }
    
}
