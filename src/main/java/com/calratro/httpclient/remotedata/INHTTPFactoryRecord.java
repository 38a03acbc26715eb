/*
 * Fetches records from a remote server through INHTTPClient and turns each JSON reply, an array of
 * objects, into instances of a record class the caller passes in. getRecordsObjects makes one
 * unpaged request. For paging, executeRemoteQuery stores the query and resets the page to 1, and
 * each later nextINAbstractRecords call asks for the current page and moves on to the next. Both
 * routes go through getINAbstractRecordFromJsonString, which returns null for an encoding error,
 * an empty reply, an empty array or a parse failure, so callers cannot tell "no data" from an
 * error.
 */
package com.calratro.httpclient.remotedata;

import com.calratro.bridge.INBridge;
import com.calratro.core.classtodb.mysql.INAbstractRecordObject;
import com.calratro.httpclient.INHTTPClient;
import com.calratro.util.INJSonUtility;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;

public class INHTTPFactoryRecord {
    private final INHTTPClient httpclient;
    /**
     * Pages are counted from 1; executeRemoteQuery sets this back to 1 and loadRecordPaging
     * advances it.
     */
    private int currentPage=1;
    private  String currentWhereClausule;
    private  String currentOrder;
    private  Class currentClassRecord;
    private int currentNumberRecordForPage;
    
    public INHTTPFactoryRecord(INHTTPClient httpclient) {
        this.httpclient = httpclient;
    }
    
    public static INHTTPFactoryRecord getNewInstance(INHTTPClient httpclient){
        return new INHTTPFactoryRecord(httpclient);
    }
    
    public List<INAbstractRecordObject> getRecordsObjects(String whereclausule,String order,String limt,Class c){
        try {
            String rest =  httpclient.sendCommandGetRecord(c,whereclausule,order,false,true);
            return getINAbstractRecordFromJsonString(rest,c);
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(INHTTPFactoryRecord.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }
    
    /**
     * The page counter goes up as soon as the request returns and before parsing, so a page whose
     * reply fails to parse is still skipped on the next call; an encoding exception is thrown
     * before the increment and leaves the page unchanged.
     */
    private List<INAbstractRecordObject> loadRecordPaging(boolean show_request) {
        try {
            String rest =  httpclient.sendCommandGetRecordPaging(currentClassRecord,currentWhereClausule,currentOrder,false,show_request,currentNumberRecordForPage, currentPage);
            currentPage++;
            return getINAbstractRecordFromJsonString(rest,currentClassRecord);
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(INHTTPFactoryRecord.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }
    
    /**
     * Only stores the query state; nothing is sent until nextINAbstractRecords is called.
     */
    public void executeRemoteQuery(
            String whereclausule,
            String order,
            Class c,
            int numberrecordforpage){
        currentPage=1;
        currentWhereClausule=whereclausule;
        currentOrder=order;
        currentClassRecord=c;
        currentNumberRecordForPage=numberrecordforpage;
    }
    
   
    
    public List<INAbstractRecordObject>  nextINAbstractRecords(boolean show_request){
        return loadRecordPaging(show_request);
    }
    
    /**
     * json must not be null, because the emptiness check sits outside the try. Each array element
     * is cast to JSONObject and copied into a new instance of cl, which needs a public no-argument
     * constructor; for example, a reply holding two objects gives a list of two beans.
     */
    private List<INAbstractRecordObject> getINAbstractRecordFromJsonString(String json,Class cl) {
        if (!json.isEmpty()) {
            List<INAbstractRecordObject> list=new ArrayList<>();
            try {
                JSONArray juser = INJSonUtility.getNewInstance().getJSONArrayFromStringFiltering(json);
                JsonConfig cfg = new JsonConfig();
                cfg.setRootClass(cl);
                INAbstractRecordObject ob;
                JSONObject jo;
                for (Object oggeto : juser) {
                    jo = (JSONObject) oggeto;
                    try {
                        // A failed instantiation drops only this element; a non-object element
                        // throws ClassCastException, which the outer catch turns into a null
                        // result for the whole reply.
                        ob = (INAbstractRecordObject) cl.newInstance();
                        JSONObject.toBean(jo, ob, cfg);
                        list.add(ob);
                    } catch (InstantiationException | IllegalAccessException ex) {
                        Logger.getLogger(INHTTPClient.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                // An empty result is reported as null, the same as an error.
                if(list.isEmpty()){
                    return null;
                }
                return list;
            } catch (Exception e) {
                Logger.getLogger(INHTTPClient.class.getName()).log(Level.SEVERE, null, e);
                INBridge.factoryLog.log("response error -> " + json);
            }
        }
        return null;
    }

    
    
}
