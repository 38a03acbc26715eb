/*
 * Converts between JSON text and Java objects with json-lib, and also between timestamps, Base64
 * and strings. Serializing goes through the instance's jconfig, whose property filter asks
 * INClassToSQLDB.isJSonInclude about each property; parsing builds its own JsonConfig with the
 * target class as root. getJSONArrayTOString reads one page of a ResultSet and turns each row that
 * an INQueryView of the given class chooses into a JSON object. It keeps or drops each object by
 * the session user's group and returns the indented array text.
 */
package com.calratro.util;

import com.calratro.core.classtodb.INClassToSQLDB;
import com.calratro.core.classtodb.mysql.INAbstractRecordObject;
import com.calratro.core.classtodb.mysql.INQueryView;
import com.calratro.core.websession.INWebSession;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;
import net.sf.json.util.PropertyFilter;

public class INJSonUtility {
    
    /**
     * Used only by the two ...TOStringFiltering methods; every parsing method creates a fresh
     * JsonConfig instead.
     */
    JsonConfig jconfig=new JsonConfig();

    public JsonConfig getJconfig() {
        return jconfig;
    }
    
    public INJSonUtility(){
        
        // json-lib skips a property when the filter's apply returns true, so each property for
        // which isJSonInclude answers true is left out of the serialized output.
        jconfig.setJsonPropertyFilter(
            new PropertyFilter() {
                public boolean apply(Object source, String name, Object value) {
                    return  INClassToSQLDB.isJSonInclude(source,name); 
                }
            }
        );   
    }
    
    /**
     * Unlike the similar conversion in INHTTPFactoryRecord, an empty array gives an empty list
     * rather than null. Only instantiation failures are caught: a non-object element or malformed
     * text throws to the caller, and a null json throws NullPointerException.
     */
    public List<INAbstractRecordObject> getINAbstractRecordObjectsFromString(String json,Class cl){
        if(!json.isEmpty())
        {
            JSONArray juser=getJSONArrayFromStringFiltering(json);
            JsonConfig cfg =new JsonConfig();
            cfg.setRootClass(cl);
            List<INAbstractRecordObject> list=new ArrayList<>();
            
            for(Object oggeto: juser){
                try{
                    JSONObject jo=(JSONObject)oggeto;

                    INAbstractRecordObject ob=(INAbstractRecordObject)cl.newInstance();
                    JSONObject.toBean(jo,ob,cfg);
                    list.add(ob);
                } catch (InstantiationException | IllegalAccessException ex) {
                    Logger.getLogger(INJSonUtility.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            return list;
        }
        return null;
    }
    
    
    public String getJSONOjectTOStringFiltering(Object o){
        // toString(2) indents each nested level by two spaces.
        return JSONObject.fromObject(o,jconfig).toString(2);
    }
    
    
    public  String getJSONArrayTOStringFiltering(Object o)
    {
        return JSONArray.fromObject(o,jconfig).toString(2);
    }
    
    /**
     * Parses with json-lib defaults; jconfig is not applied here.
     */
    public  JSONArray getJSONArrayFromStringFiltering(String array)
    {
        JSONArray obj=JSONArray.fromObject( array);
        return obj;
    }
    
    /**
     * Copies the fields of a single JSON object text into the existing ob instead of creating a
     * new instance; objClass tells json-lib which class to use as the root.
     */
    public  void setObjectFromJsonString(Object ob,Class objClass,String jsonstring){
        
        JsonConfig cfg=new JsonConfig();
        cfg.setRootClass(objClass);
        JSONObject json=JSONObject.fromObject(jsonstring);
        JSONObject.toBean(json,ob,cfg);
    }
    
    public static INJSonUtility getNewInstance(){
        return new INJSonUtility();
    }
    
    
    /**
     * A new SimpleDateFormat is made per call because instances of that class are not thread-safe;
     * the long is read as epoch milliseconds in the JVM default time zone.
     */
    public String  getDateTimeFromTimeStamp(long datetime)
    {
        DateFormat fr =new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        return fr.format(datetime);
    }
    
    
    public String  getDateFromTimeStamp(long datetime)
    {
        DateFormat fr =new SimpleDateFormat("dd-MM-yyyy");
        return fr.format(datetime);
    }
    /*
    Parse a result set and return the requested page as a json array string
    @param rs ResultSet
    @param page page to show
    @param totpage totalpage
    */
    
    public String getJSONArrayTOString(ResultSet rs,int recordForPage,int page,int totpage,INWebSession currentSession,Class cl) throws SQLException, JSONException
    {
           JSONArray json = new JSONArray();
           ResultSetMetaData rsmd = rs.getMetaData();
           INQueryView currentRecord=null;
           // Pages count from 1: with recordForPage 20 and page 3, start is 40 and end is 60, and
           // absolute(c+1) visits rows 41 to 60. The ResultSet must support absolute positioning.
           int start=(recordForPage*page)-recordForPage;
           int end=(recordForPage*page);
           try {
                // If instantiation fails, the row loop is skipped and the result is "[]"; a class
                // that is not an INQueryView throws ClassCastException to the caller instead.
                currentRecord=(INQueryView)cl.newInstance();
            } catch (IllegalAccessException | InstantiationException ex) {
                Logger.getLogger(INJSonUtility.class.getName()).log(Level.SEVERE, null, ex);
           }
           
           if(currentRecord!=null){
                for(int c=start;c<end;c++)
                {
                    // absolute returns false past the last row, so a short final page just yields
                    // fewer objects.
                    if(rs.absolute(c+1)){
                        // The INQueryView decides for each row whether it is included at all.
                        if(currentRecord._chooseRecord(rs,currentSession))
                        {
                            int numColumns = rsmd.getColumnCount();
                            JSONObject obj = new JSONObject();

                            for (int i=1; i<numColumns+1; i++)
                            {
                                String column_name = rsmd.getColumnName(i);

                                try {
                                        // Numeric and boolean columns use primitive getters, so
                                        // SQL NULL comes out as 0 or false. Null strings, dates
                                        // and timestamps become "", and a null ARRAY becomes the
                                        // text "null". Types not listed fall back to getObject.
                                        switch( rsmd.getColumnType(i) )
                                        {
                                            case java.sql.Types.ARRAY:
                                                obj.put(column_name, rs.getArray(column_name) != null  ? rs.getArray(column_name) : "null");break;
                                            case java.sql.Types.BIGINT: 	
                                                obj.put(column_name, rs.getLong(column_name)); break;
                                            case java.sql.Types.BOOLEAN:
                                                obj.put(column_name, rs.getBoolean(column_name)); break;
                                            case java.sql.Types.BLOB:
                                                obj.put(column_name, rs.getBlob(column_name)); break;
                                            case java.sql.Types.DOUBLE:
                                                obj.put(column_name, rs.getDouble(column_name)); break;
                                            case java.sql.Types.FLOAT:
                                                obj.put(column_name, rs.getFloat(column_name)); break;
                                            case java.sql.Types.INTEGER:
                                                obj.put(column_name, rs.getInt(column_name)); break;
                                            case java.sql.Types.NVARCHAR:
                                                obj.put(column_name, rs.getNString(column_name)!= null  ? rs.getNString(column_name) : ""); break;
                                            case java.sql.Types.VARCHAR:
                                                obj.put(column_name, rs.getString(column_name)!= null  ? rs.getString(column_name) : ""); break;
                                            case java.sql.Types.TINYINT:
                                                obj.put(column_name, rs.getInt(column_name)); break;
                                            case java.sql.Types.SMALLINT:
                                                obj.put(column_name, rs.getInt(column_name)); break;
                                            case java.sql.Types.DATE:
                                                obj.put(column_name, rs.getDate(column_name) != null  ? rs.getDate(column_name) : ""); break;
                                            case java.sql.Types.TIMESTAMP:
                                                obj.put(column_name, rs.getTimestamp(column_name) != null  ? rs.getTimestamp(column_name) : ""); break;
                                            default: obj.put(column_name, rs.getObject(column_name)); break;
                                        }
                                } catch (SQLException e) {
                                        // A column that cannot be read is logged and left out of
                                        // the object; the row itself is still kept.
                                        Logger.getLogger(INJSonUtility.class.getName()).log(Level.SEVERE, null, e);
                                }
                                // totPage and recordForPage are written into every row object, so
                                // a client can read the paging data from any element.
                                obj.put("totPage", totpage);
                                obj.put("recordForPage",recordForPage);
                            }
                            // Set custum Item
                            // Filter by session and group
                            try {
                                // Any exception in this block, including a missing userWhoWrites
                                // key on a group-dependent row, is logged and drops only this row.
                                currentRecord.setOtherValueForRecord(obj,rs,currentSession);
                                // For group-dependent views, a row is kept when its userWhoWrites
                                // equals the session user's full path, ignoring case, or else when
                                // that user is in the group named by cl's canonical name;
                                // currentSession must not be null here.
                                if(currentRecord._isGroupDependent())
                                {
                                    /*
                                        Filter data depending user group
                                    */
                                    if(currentSession.getCurrentWebUserFullPath().equalsIgnoreCase(obj.getString("userWhoWrites")))
                                    {
                                        // can't filer current user record
                                        json.add(obj);
                                    }
                                    else
                                    {
                                        if(currentSession.getCurrentWebUser()._isInGroup(cl.getCanonicalName(),currentSession.getCnn_sql()))
                                        {
                                            // add data only if the current user have group of the class
                                            json.add(obj);
                                        }
                                    }
                                }
                                else
                                {
                                   json.add(obj); 
                                }
                            } catch (Exception e) {
                                Logger.getLogger(INJSonUtility.class.getName()).log(Level.SEVERE, null, e);
                            }
                        } 
                    }
                }
               
           }
           
            while (rs.next());  
            
            // By this point the empty loop above has moved the cursor past the last row.
            return json.toString(2);
    }
    
    public String getBase64String(String data){
            
            // getBytes here and the String constructor in getDataFromBase64String both use the
            // platform default charset, so round trips match only under the same setting.
            return Base64.getEncoder().encodeToString(data.getBytes());
    }
    
    public String getDataFromBase64String(String base64String){
        // Text that is not valid Base64 throws IllegalArgumentException.
        return new String(Base64.getDecoder().decode(base64String));
        
    }
}
