/*
 * Serves record requests from the web side: list, fetch one, insert, update and soft delete. Each
 * public method reads its parameters from the request and resolves the "class" parameter through
 * the given class loader. It then works through INFactoryRecords and the session's SQL connection.
 * Every method returns a plain string: JSON, a status name, or an empty string when the class
 * cannot be found. Records are matched by a column named "id_" followed by the class's simple
 * name.
 */
package com.calratro.core.webdata;

import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.core.classtodb.SQL_EXECUTE_STATUS;
import com.calratro.core.classtodb.mysql.INAbstractRecordObject;
import com.calratro.core.classtodb.mysql.INQueryView;
import com.calratro.core.httpparameter.INHttpRequestParams;
import com.calratro.core.websession.INWebSession;
import com.calratro.db.model.INBaseRecord;
import com.calratro.util.INClassUtility;
import com.calratro.util.INJSonUtility;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import libreriacpsoft.FunzioniVarie;

/**
 * da usare lato webserver
 */
public class INFactoryRecordsForHTTPReq {

    private final INHttpRequestParams param;
    private final ClassLoader class_loader;

    private final Connection cnn;
    private final INWebSession session;
    /**
     * The session's connection is read once here, and every method then uses this same connection.
     */
    public INFactoryRecordsForHTTPReq(INHttpRequestParams param, ClassLoader class_loader,INWebSession session) {
        this.param = param;
        this.class_loader = class_loader;
        this.cnn=session.getCnn_sql();
        this.session=session;
    } 

    /**
     * Restituisce i record della classe richiesta in formato JSON, con filtro, ordine e paginazione opzionali.
     */
    public String getRecords() throws UnsupportedEncodingException {
        String str_rest = "";

        try {
            String class_call = param.getNoNullParamValue("class");
            String whereClausole = param.getNoNullParamValue("filter.b64");
            String whereClausole_no_base64=param.getNoNullParamValue("incfilter");
            String order = param.getNoNullParamValue("order.b64");
            String recordForPage = param.getNoNullParamValue("recordforpage");
            String page = param.getNoNullParamValue("page");

            // "filter.b64" takes priority. Only when it is empty and "incfilter" is given is a
            // clause built, so "age<major>30" becomes "where age > 30".
            if (whereClausole.isEmpty() && !whereClausole_no_base64.isEmpty()){
                INFilterWereMaker makefilter=new INFilterWereMaker(whereClausole_no_base64);
                whereClausole=makefilter.getWereClausule();
            }
            
            // An empty "recordforpage" selects the unpaged queries. Otherwise "recordforpage" and
            // "page" are parsed with Integer.valueOf, which throws NumberFormatException on
            // non-numeric text; that exception is not caught here.
            if (recordForPage.isEmpty()) {
                // Passing false means the class is loaded without running its static initializers
                // at this point.
                Class c = Class.forName(class_call, false, class_loader);

                // Classes that findClass matches against INQueryView come back as JSON directly
                // from the factory. Other classes come back as record objects that are serialized
                // here.
                if (INClassUtility.getNewInstance().findClass(c, INQueryView.class)) {
                    str_rest = INFactoryRecords.getNewIstance(session).getRecordsFromQueryView(cnn, whereClausole, order, "1000", c);

                } else {
                List<INAbstractRecordObject> list = INFactoryRecords.getNewIstance(session).getRecordsObjects(cnn, whereClausole, order, "", c);
                str_rest = INJSonUtility.getNewInstance().getJSONArrayTOStringFiltering(list);
                }
            } else {
                Class c = Class.forName(class_call, false, class_loader);
                if (INClassUtility.getNewInstance().findClass(c, INQueryView.class)) {
                    str_rest = INFactoryRecords.getNewIstance(session).
                            getRecordsFromQueryViewPaging(cnn, whereClausole, order, "1000", c, Integer.valueOf(recordForPage), Integer.valueOf(page));
                } else {
                List<INAbstractRecordObject> list = INFactoryRecords.getNewIstance(session).getRecordsObjectsPaging(cnn, whereClausole, order, c,
                        Integer.valueOf(recordForPage), Integer.valueOf(page));
                str_rest = INJSonUtility.getNewInstance().getJSONArrayTOStringFiltering(list);
                }
            }

        } catch (ClassNotFoundException ex) {
            Logger.getLogger(INFactoryRecordsForHTTPReq.class.getName()).log(Level.SEVERE, null, ex);
        }

        return str_rest;
    }
    
    /**
     * ottiene un solo record.
     */
    public String getSingleRecord() throws UnsupportedEncodingException {
        String str_rest = "";

        try {
            String class_call = param.getNoNullParamValue("class");
            String id=param.getNoNullParamValue("id");
            Class c = Class.forName(class_call, false, class_loader);
            if (INClassUtility.getNewInstance().findClass(c, INQueryView.class)) {
                // For class Cliente and id 7, the clause is "where id_Cliente='7'", with the id
                // first passed through FunzioniVarie.AggiungiApostrofo.
                String str_rest_qyery = INFactoryRecords.getNewIstance(session).getRecordsFromQueryView(cnn, "where id_"+c.getSimpleName()+"='"+FunzioniVarie.AggiungiApostrofo(id)+"'", "", "", c);
                if (!str_rest_qyery.isEmpty()){
                    // Removes one leading "[" and one trailing "]", so a one-row JSON array
                    // becomes a bare object.
                    str_rest=str_rest_qyery.trim().replaceFirst("^\\[", "").replaceFirst("]$", "");
                }
            }
            else{
                List<INAbstractRecordObject> list = INFactoryRecords.getNewIstance(session).getRecordsObjects(cnn, "where id_"+c.getSimpleName()+"='"+FunzioniVarie.AggiungiApostrofo(id)+"'", "", "", c);
                // Only the first match is used. It is also recorded in the session through
                // addLastRecordLoaded, which the query-view path above does not do.
                if (list.size()>0){
                    INBaseRecord wrec=(INBaseRecord)list.get(0);
                    session.addLastRecordLoaded(wrec);
                    str_rest=wrec.toJsonString();
                }
            }
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(INFactoryRecordsForHTTPReq.class.getName()).log(Level.SEVERE, null, ex);
        }

        return str_rest;
    }

    /**
     * @return JSON stringa dell'oggetto creato; se ce un errore restituisce lo stato sql.
     */
    public String addNewRecord() throws UnsupportedEncodingException {
        String str_rest = "";
        try {
            String class_call = param.getNoNullParamValue("class");
            Class c = Class.forName(class_call, false, class_loader);

            // asSubclass throws ClassCastException when the class is not an INBaseRecord; that
            // exception is not in the catch list below.
            INBaseRecord record = (INBaseRecord) c.asSubclass(INBaseRecord.class).newInstance();
            record.setWeb_Session(session);
            record.setSql_connection(cnn);
            SQL_EXECUTE_STATUS status=record.addToDB("");
            if (status==SQL_EXECUTE_STATUS.SQL_UPDATE_SUCCESS){
                // After a successful insert, the new row is reloaded by its last insert ID and
                // saved once through updateCurrentIDToDB(true). If the reload finds nothing, the
                // reply is just the ID as text.
                str_rest= "" + record._getLastInsertIDInConnection();
                    List<INAbstractRecordObject> list = INFactoryRecords.getNewIstance(session).getRecordsObjects(cnn, "where id_"+c.getSimpleName()+"='"+str_rest+"'", "", "", c);
                    if (list.size()>0){
                        INBaseRecord wrec=(INBaseRecord)list.get(0);
                        wrec.updateCurrentIDToDB(true);
                        str_rest=wrec.toJsonString();
                }
            }
            else{
                // On a failed insert, the reply is the status name, such as SQL_UPDATE_ERROR.
                str_rest=status.toString();
            }

        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException ex) {
            Logger.getLogger(INFactoryRecordsForHTTPReq.class.getName()).log(Level.SEVERE, null, ex);
        }

        return str_rest;
    }
     /**
     * @return lo stato sql, seguito dal JSON del record aggiornato o dell'evento di ritorno se presente.
     */
    public String updateRecord() throws UnsupportedEncodingException {
        String str_rest = "";
        try {
            String class_call = param.getNoNullParamValue("class");
            String jsondata = param.getNoNullParamValue("jsondata.b64");
            String persist=param.getNoNullParamValue("persist");
            // Only "true", ignoring case, persists. A missing parameter defaults to "true", and
            // any other value passes false to updateCurrentIDToDB.
            if (persist.isEmpty()){
                persist="true";
            }
            
            Class c = Class.forName(class_call, false, class_loader);
            INBaseRecord record =(INBaseRecord) c.asSubclass(INBaseRecord.class).newInstance();
            record.setSql_connection(cnn);
            record.setWeb_Session(session);
             if (!jsondata.isEmpty()) {
                    // Every ":null" sequence in the text becomes ":0" before the JSON is mapped
                    // onto the record.
                    jsondata=jsondata.replaceAll(":null", ":0");
                 }
            // The fresh instance is filled only so its key field name and primary key can be read
            // for the lookup below.
            INJSonUtility.getNewInstance().setObjectFromJsonString(record, c, jsondata);
            INBaseRecord record2 = (INBaseRecord) INFactoryRecords.getNewIstance(session).getSingleRecordObject(
                   cnn, c, record._getNameFieldID(), record._getPrimaryKeyID());
            if (record2!=null){
               record2.setWeb_Session(session);
               // The same JSON is then applied over the stored record, and that stored copy is the
               // one saved.
               INJSonUtility.getNewInstance().setObjectFromJsonString(record2, c, jsondata);
            }
            else{
                // No stored row for the key returns SQL_UPDATE_ERROR at once, without attempting
                // the update.
                return SQL_EXECUTE_STATUS.SQL_UPDATE_ERROR.toString();
            }
            SQL_EXECUTE_STATUS status=SQL_EXECUTE_STATUS.SQL_UPDATE_SUCCESS;
            status=record2.updateCurrentIDToDB(persist.equalsIgnoreCase("true"));
            if (status==SQL_EXECUTE_STATUS.SQL_UPDATE_SUCCESS){
                // On success, the reply is the status, a newline, and the saved record's JSON.
                str_rest=status.toString()+"\n";
                str_rest=str_rest+record2.toJsonString();
            }
            else{
                // On failure, the reply adds the return action event's JSON after the status, if
                // such an event exists.
                if (record2.getReturnActionEvent()!=null){
                    str_rest=status.toString()+"\n";
                    str_rest=str_rest+record2.getReturnActionEvent().toJsonString();
                }
                else{
                    str_rest=status.toString();
                }

            }
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException ex) {
            Logger.getLogger(INFactoryRecordsForHTTPReq.class.getName()).log(Level.SEVERE, null, ex);
            // Reflection errors reply with SQL_UPDATE_ERROR instead of the empty string.
            str_rest=SQL_EXECUTE_STATUS.SQL_UPDATE_ERROR.toString();
        }

        return str_rest;
    }
    
    /**
     * @return esito della cancellazione (SQL_DELETE_SUCCESS, SQL_DELETE_ERROR_RECORD_NOT_FOUND o SQL_DELETE_ERROR).
     */
    public String deleteRecord() throws UnsupportedEncodingException {
        String str_rest = "";
        try {
            String class_call = param.getNoNullParamValue("class");
            String id = param.getNoNullParamValue("id");
            Class c = Class.forName(class_call, false, class_loader);
                   // The row is looked up by "id_" plus the class's simple name, with the raw id.
                   INBaseRecord record = (INBaseRecord) INFactoryRecords.getNewIstance(session).getSingleRecordObject(
                    cnn, c, "id_" + c.getSimpleName(), id);
            if (record != null) {
                    record.setWeb_Session(session);
                    // The SQL_UPDATE_SUCCESS status from the soft delete is reported to the caller
                    // as "SQL_DELETE_SUCCESS"; any other status becomes "SQL_DELETE_ERROR".
                    str_rest=record.deleteRecordSoft()==SQL_EXECUTE_STATUS.SQL_UPDATE_SUCCESS ? "SQL_DELETE_SUCCESS" : "SQL_DELETE_ERROR";
                } else {
                    str_rest="SQL_DELETE_ERROR_RECORD_NOT_FOUND";
                }
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(INFactoryRecordsForHTTPReq.class.getName()).log(Level.SEVERE, null, ex);
            str_rest="SQL_DELETE_ERROR";
        }
        
        return str_rest;
    }

}
