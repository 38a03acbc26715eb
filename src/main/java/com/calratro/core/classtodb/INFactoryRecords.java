/*
 * Builds SQL SELECT statements against tables named after record classes and turns the matching
 * rows into record objects, a row count, or a JSON string. Each query method first picks a
 * connection: a class-specific one from getConnectionFromClass, otherwise the caller's. It then
 * wraps the caller's filter so deleted rows are excluded. When a session is set, it adds a
 * per-user visibility clause and, for WebUsers, an id_WebCalratroID clause. Rows are loaded into
 * new instances of the class through INClassToSQLDB and dropped when _chooseRecord() rejects them.
 * loadFactoryResultSet and nextINAbstractRecord share the resultExecuteQyery and
 * resutlExecuteClass fields as a cursor that closeResultSet ends. Errors are logged and become
 * empty lists, zero, null or an empty string.
 */
package com.calratro.core.classtodb;

import com.calratro.bridge.INBridge;
import com.calratro.bridge.srvrequest.INServerRequest;
import com.calratro.bridge.srvrequest.INServerRequestType;
import com.calratro.core.classtodb.mysql.INAbstractRecordObject;
import com.calratro.core.classtodb.mysql.INQueryView;
import com.calratro.core.websession.INWebSession;
import com.calratro.db.model.INBaseRecord;
import com.calratro.db.model.user.WebUsers;
import com.calratro.util.INJSonUtility;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds a default connection and an optional web session; the session decides whether the query
 * methods add per-user filters and group checks.
 */
public class INFactoryRecords {

    /**
     * Read only by findFirsRecord and the cursor methods; the other query methods take their
     * connection as a parameter and shadow this field. loadFactoryResultSet overwrites it whenever
     * a class-specific connection exists.
     */
    private Connection cnn;
    /**
     * Open cursor set by loadFactoryResultSet and advanced by nextINAbstractRecord; its statement
     * stays open until closeResultSet.
     */
    private ResultSet resultExecuteQyery = null;
    /**
     * Class instantiated for every row that nextINAbstractRecord reads from the cursor.
     */
    private Class resutlExecuteClass = null;
    /**
     * When null, no per-user or WebUsers clauses are added and group membership is never checked,
     * so every row that _chooseRecord accepts is returned.
     */
    private INWebSession currentSession = null;
    

    /**
     * Sets the connection but no session, so queries from this instance apply only the deleted-row
     * filter and the caller's clause.
     */
    public static INFactoryRecords getNewIstance(Connection cnn) {
        INFactoryRecords fa = new INFactoryRecords(cnn);
        return fa;
    }
    
    /**
     * Leaves the default connection null, so findFirsRecord and the cursor methods depend on
     * getConnectionFromClass returning one for the class.
     */
    public static INFactoryRecords getNewIstance(INWebSession session) {
        INFactoryRecords fa = new INFactoryRecords();
        fa.setCurrentSession(session);
        return fa;
    }    

    public INWebSession getCurrentSession() {
        return currentSession;
    }

    public void setCurrentSession(INWebSession currentSession) {
        this.currentSession = currentSession;
    }        

    public INFactoryRecords(Connection cnn) {
        this.cnn = cnn;
    }

    public INFactoryRecords() {
    }
    
    /**
     * Passes the stored connection and "10" as the limit to getRecordsObjects, with no ordering.
     * It returns the first of at most ten rows that survived filtering, or null when none did.
     */
    public INAbstractRecordObject findFirsRecord(String whereclausle, Class cl)
    {
        INAbstractRecordObject rec = null;
        List<INAbstractRecordObject> list = getRecordsObjects(cnn, whereclausle,"","10", cl);
        if (!list.isEmpty())
            rec = list.get(0);
        return rec;
    }

    /**
     * Returns the matching rows as a JSON string from INJSonUtility, passing the total row count
     * as records per page and page 1 of 1. When a session is set, c is cast to INQueryView to read
     * its flags.
     */
    public String getRecordsFromQueryView(Connection cnn_sql,String whereclausule, String order, String limt, Class c) {
        Connection cnn_other = getConnectionFromClass(c);
        Connection cnn;
        if (cnn_other!=null)
            cnn = cnn_other;
        else
            cnn = cnn_sql;
        
        try {
            // A limit of "20" becomes "LIMIT 20"; an empty string adds no limit clause.
            if (!limt.isEmpty()) {
                limt = "LIMIT " + limt;
            }
            // Strips one leading "where" so both "where a=1" and "a=1" end up as "where
            // record_deleted=false and (...)". The parentheses keep an OR in the caller's filter
            // from bypassing the deleted-row condition.
            if (!whereclausule.isEmpty()) {
                whereclausule = "where record_deleted=false and (" + whereclausule.replaceFirst("^\\s*where\\b", "") + ") ";
            } else {
                whereclausule = "where record_deleted=false";
            }
            try {
                // For user-dependent views that are not group-dependent, keeps rows the user wrote
                // or rows whose shareWith list names the user. The leading ':' lets the first
                // entry match too: "bob:ann:" becomes ":bob:ann:", which matches '%:bob:%'.
                if (this.currentSession != null) {
                    // The instance is created only to read its _isGroupDependent and
                    // _isRecordUserDependent flags; it is never stored.
                    INQueryView newrec = (INQueryView) c.newInstance();
                    if (!newrec._isGroupDependent() && newrec._isRecordUserDependent()) {
                        whereclausule = whereclausule + " and (userWhoWrites='" + escapeSqlValue(this.currentSession.getCurrentWebUserFullPath()) + "' or concat(':',shareWith) like '%:" + escapeSqlValue(this.currentSession.getCurrentWebUserStr()) + ":%') ";                        
                    }
                }
            } catch (InstantiationException | IllegalAccessException ex) {
                Logger.getLogger(INFactoryRecords.class.getName()).log(Level.SEVERE, null, ex);
            }

            
            try (Statement st = cnn.createStatement()) {
                // The count query carries the same where, order and limit text as the row query,
                // and its result is passed on as the per-page figure.
                ResultSet rs = st.executeQuery("select count(0) as tot from "+c.getSimpleName()+" "+whereclausule+" "+order+" "+limt);
                int totPage = 1;
                int totrecord = 0;
                if (rs.next()) {
                    totrecord = rs.getInt("tot");
                }
                rs.close();
                // Executing a second query on the same statement reuses it after the count result
                // set was closed.
                rs = st.executeQuery("select * from "+c.getSimpleName()+" "+whereclausule+" "+order+" "+limt);
                String rest = INJSonUtility.getNewInstance().getJSONArrayTOString(rs,totrecord,1,totPage,this.currentSession,c);
                rs.close();
                st.close();
                return rest;
            }
        } catch (SQLException ex) {
            Logger.getLogger(INFactoryRecords.class.getName()).log(Level.SEVERE, null, ex);
        }
        return "";
    }


    /**
     * Same filtering as getRecordsFromQueryView, but computes a page count. It passes the
     * requested page and recordForPage to INJSonUtility instead of fixed values.
     */
    public String getRecordsFromQueryViewPaging(Connection cnn_sql,String whereclausule, String order, String limt, Class c, int recordForPage, int page) {
        Connection cnn_other = getConnectionFromClass(c);
        Connection cnn;
        if (cnn_other!=null)
            cnn = cnn_other;
        else
            cnn = cnn_sql;
        
        try {
            if (!limt.isEmpty()) {
                limt = "LIMIT " + limt;
            }
            if (!whereclausule.isEmpty()) {
                whereclausule = "where record_deleted=false and (" + whereclausule.replaceFirst("^\\s*where\\b", "") + ") ";
            } else {
                whereclausule = "where record_deleted=false";
            }
            try {
                if (this.currentSession != null) {
                    INQueryView newrec = (INQueryView) c.newInstance();
                    if (!newrec._isGroupDependent() && newrec._isRecordUserDependent()) {
                        whereclausule = whereclausule + " and (userWhoWrites='" + escapeSqlValue(this.currentSession.getCurrentWebUserFullPath()) + "' or concat(':',shareWith) like '%:" + escapeSqlValue(this.currentSession.getCurrentWebUserStr()) + ":%') ";
                    }
                }
            } catch (InstantiationException | IllegalAccessException ex) {
                Logger.getLogger(INFactoryRecords.class.getName()).log(Level.SEVERE, null, ex);
            }



            
            try (Statement st = cnn.createStatement()) {
                ResultSet rs = st.executeQuery("select count(0) as tot from "+c.getSimpleName()+" "+whereclausule+" "+order+" "+limt);
                int totPage = 1;
            
                if (rs.next()) {
                    // Rounds up: 45 rows with recordForPage 20 gives (45+19)/20 = 3 pages. With
                    // recordForPage 0 or less, recordForPage becomes the row count and totPage
                    // stays 1. With no rows, both values stay as they were.
                    if (rs.getInt("tot")>0) {
                        if (recordForPage>0) {
                            totPage = (rs.getInt("tot") + recordForPage - 1) / recordForPage;
                        } else {
                            recordForPage = rs.getInt("tot");
                        }                    
                    }
                }
                rs.close();
                // The SQL is not narrowed to the requested page; the full result set goes to
                // INJSonUtility together with page and totPage.
                rs = st.executeQuery("select * from "+c.getSimpleName()+" "+whereclausule+" "+order+" "+limt);
                String rest = INJSonUtility.getNewInstance().getJSONArrayTOString(rs,recordForPage,page,totPage,this.currentSession,c);
                rs.close();
                st.close();
                return rest;
            }
        } catch (SQLException ex) {
            Logger.getLogger(INFactoryRecords.class.getName()).log(Level.SEVERE, null, ex);
        }
        return "";
    }    
    
    /**
     * Delegates with disable_event false.
     */
    public List<INAbstractRecordObject> getRecordsObjects(Connection cnn_sql,String whereclausule, String order, String limt, Class c) {
        return getRecordsObjects(cnn_sql, whereclausule, order, limt, c, false);
    }
    
    /**
     * Returns every matching row that passes _chooseRecord and, for group-dependent classes, the
     * ownership or group check. A list is returned even on error.
     */
    public List<INAbstractRecordObject> getRecordsObjects(Connection cnn_sql,String whereclausule, String order, String limt, Class c, boolean disable_event) {
        // Set only when a session exists and the class is group-dependent. For such classes no SQL
        // user clause is added; rows are filtered in Java after loading.
        boolean group_dependet = false;
        Connection cnn_other = getConnectionFromClass(c);
        Connection cnn;
        if (cnn_other!=null)
            cnn = cnn_other;
        else
            cnn = cnn_sql;
        
        List<INAbstractRecordObject> records = new ArrayList<>();
        if (!limt.isEmpty()) {
            limt = "LIMIT " + limt;
        }
        if (!whereclausule.isEmpty()) {
            whereclausule = "where record_deleted=false and (" + whereclausule.replaceFirst("^\\s*where\\b", "") + ") ";
        } else {
            whereclausule = "where record_deleted=false";
        }
        try {
            if (this.currentSession != null) {
                // When a session is set, c must extend INBaseRecord; asSubclass throws
                // ClassCastException otherwise, and this catch does not handle it.
                INBaseRecord newrec = (INBaseRecord) c.asSubclass(INBaseRecord.class).newInstance();
                if (!newrec._isGroupDependent()) {
                    if (newrec._isRecordUserDependent()) {
                        whereclausule = whereclausule + " and (userWhoWrites='" + escapeSqlValue(this.currentSession.getCurrentWebUserFullPath()) + "' or concat(':',shareWith) like '%:" + escapeSqlValue(this.currentSession.getCurrentWebUserStr()) + ":%') ";
                    }
                } else {
                    group_dependet = true;
                }
            }
        } catch (InstantiationException | IllegalAccessException ex) {
            Logger.getLogger(INFactoryRecords.class.getName()).log(Level.SEVERE, null, ex);
        }

        // Appended after the user clause, so for WebUsers the query also requires the session's
        // id_WebCalratroID.
        whereclausule+=getWereClausuleSpecificINBaseRecor(c);

        try (Statement st = cnn.createStatement()) {
            String sqlscript = "select * from " + c.getSimpleName() + " " + whereclausule + " " + order + " " + limt;
            // Each loaded object receives the count as its recordForPage and 1 as its totPage.
            ResultSet rs = st.executeQuery("select count(0) as tot from "+c.getSimpleName()+" "+whereclausule+" "+order+" "+limt);
            int totPage = 1;
            int totrecord = 0;
            if (rs.next()) {
                totrecord = rs.getInt("tot");
            }
            rs.close();
            
            rs = st.executeQuery(sqlscript);
            while (rs.next()) {
                // Each row gets a fresh instance that carries the connection, page figures and
                // session before its fields are loaded from the current row.
                INAbstractRecordObject onj = (INAbstractRecordObject) c.newInstance();
                onj.setSql_connection(cnn);
                onj.setTotPage(totPage);
                onj.setRecordForPage(totrecord);
                onj.setWeb_Session(currentSession);
                INClassToSQLDB.getNewInstance(cnn).LoadObjectFieldFromResultSet(onj, rs, disable_event);
                // Rows are kept when the user's full path equals getUserWhoWrites ignoring case.
                // Otherwise the session user must be in the group named by the class's canonical
                // name, checked on the session's own connection.
                if (onj._chooseRecord()) {
                    if (group_dependet) {
                        if (this.currentSession != null) {
                            if (!this.currentSession.getCurrentWebUserFullPath().equalsIgnoreCase(((INBaseRecord) onj).getUserWhoWrites())) {
                                if (this.currentSession.getCurrentWebUser()._isInGroup(c.getCanonicalName(), this.currentSession.getCnn_sql())) {
                                    records.add(onj);
                                }
                            } else {
                                records.add(onj);

                            }

                        } else {
                            records.add(onj);
                        }

                    } else {
                        records.add(onj);
                    }
                }
                
                
            }
            rs.close();
            st.close();
        } catch (SQLException | InstantiationException | IllegalAccessException | NoSuchMethodException | IllegalArgumentException | InvocationTargetException ex) {
            // Any exception ends the loop; the rows collected before it are still returned.
            Logger.getLogger(INFactoryRecords.class.getName()).log(Level.SEVERE, null, ex);
        }
        return records;
    }
    
    /**
     * Returns an extra clause only when a session exists and recordClass is exactly WebUsers,
     * comparing canonical names without case. For every other class it returns "". Any exception
     * is logged and also yields "".
     */
    private String getWereClausuleSpecificINBaseRecor(Class recordClass)
    {
        try{
            if (this.currentSession==null)
                return "";
            
            if (!recordClass.getCanonicalName().equalsIgnoreCase(WebUsers.class.getCanonicalName()))
                return "";
            
            String rest = " and id_WebCalratroID='"+escapeSqlValue(String.valueOf(this.currentSession.getCalratroID().getId_WebCalratroID()))+"' ";
            return rest;
            
        } catch (Exception e)
        {
            Logger.getLogger(INFactoryRecords.class.getName()).log(Level.SEVERE, null, e);
            return "";
        }
    }
    

    public List<INAbstractRecordObject> getRecordsObjectsPaging(Connection cnn_sql, String whereclausule, String order, Class c, int recordForPage, int page) {
        return getRecordsObjectsPaging(cnn_sql, whereclausule, order, c, recordForPage, page, false);
    }
    
    /**
     * Pages in Java: it counts the matches, runs an unlimited query, then jumps the cursor to the
     * rows of the requested 1-based page. Filtering matches getRecordsObjects.
     */
    public List<INAbstractRecordObject> getRecordsObjectsPaging(Connection cnn_sql, String whereclausule, String order, Class c, int recordForPage, int page, boolean disable_event) {
        boolean group_dependet = false;
        Connection cnn_other = getConnectionFromClass(c);
        Connection cnn;
        if (cnn_other!=null)
            cnn = cnn_other;
        else
            cnn = cnn_sql;
        
        
        List<INAbstractRecordObject> records = new ArrayList<>();
        if (!whereclausule.isEmpty()) {
            whereclausule = "where record_deleted=false and (" + whereclausule.replaceFirst("^\\s*where\\b", "") + ") ";
        } else {
            whereclausule = "where record_deleted=false";
        }
        try {
            if (this.currentSession != null) {
                INBaseRecord newrec = (INBaseRecord) c.asSubclass(INBaseRecord.class).newInstance();
                if (!newrec._isGroupDependent()) {
                    if (newrec._isRecordUserDependent()) {
                        whereclausule = whereclausule + " and (userWhoWrites='" + escapeSqlValue(this.currentSession.getCurrentWebUserFullPath()) + "' or concat(':',shareWith) like '%:" + escapeSqlValue(this.currentSession.getCurrentWebUserStr()) + ":%') ";
                    }
                } else {
                    group_dependet = true;
                }
            }
        } catch (InstantiationException | IllegalAccessException ex) {
            Logger.getLogger(INFactoryRecords.class.getName()).log(Level.SEVERE, null, ex);
        }

        whereclausule+=getWereClausuleSpecificINBaseRecor(c);        

        
        try (Statement st = cnn.createStatement()) {
            
            ResultSet rs = st.executeQuery("select count(0) as tot from "+c.getSimpleName()+" "+whereclausule+" "+order);
            
            // Stays 0 when nothing matches. 250 rows with recordForPage 25 gives (250+24)/25 = 10
            // pages. With recordForPage 0, the count is taken at 100 per page: (250+99)/100 = 3.
            int totPage = 0;
            if (rs.next()) {
                if (rs.getInt("tot")>0) {
                    if(recordForPage>0)
                        totPage = (rs.getInt("tot") + recordForPage - 1) / recordForPage;
                    else
                        totPage = (rs.getInt("tot") + 99) / 100;
                }
            }
            rs.close();
            
            String sqlscript = "select * from " + c.getSimpleName() + " " + whereclausule + " " + order;
            rs = st.executeQuery(sqlscript);
            
            // recordForPage 20 and page 3 give start 40 and end 60, so rows 41 to 60 are read;
            // absolute is 1-based, hence i + 1. absolute returns false past the last row, so a
            // short final page yields fewer objects. With recordForPage 0, start equals end and
            // nothing is read.
            int start = (recordForPage * page) - recordForPage;
            int end = recordForPage * page;
           
            for (int i = start; i < end; i++) {
                if (rs.absolute(i + 1)) {
                  
                    INAbstractRecordObject onj = (INAbstractRecordObject) c.newInstance();
                    onj.setSql_connection(cnn);
                    onj.setTotPage(totPage);
                    onj.setRecordForPage(recordForPage);
                    onj.setWeb_Session(currentSession);
                    
                    INClassToSQLDB.getNewInstance(cnn).LoadObjectFieldFromResultSet(onj, rs, disable_event);
                    // Rejected rows are not replaced by later ones, so a page can hold fewer than
                    // recordForPage objects.
                    if (onj._chooseRecord()) {
                        if (group_dependet) {
                            if (this.currentSession != null) {
                                if (!this.currentSession.getCurrentWebUserFullPath().equalsIgnoreCase(((INBaseRecord) onj).getUserWhoWrites())) {
                                    if (this.currentSession.getCurrentWebUser()._isInGroup(c.getCanonicalName(), this.currentSession.getCnn_sql())) {
                                        records.add(onj);
                                    }

                                } else {
                                    records.add(onj);

                                }

                            } else {
                                records.add(onj);
                            }

                        } else {
                            records.add(onj);
                        }
                    }
                }
            }
            rs.close();
            st.close();
        } catch (SQLException | InstantiationException | IllegalAccessException | NoSuchMethodException | IllegalArgumentException | InvocationTargetException ex) {
            Logger.getLogger(INFactoryRecords.class.getName()).log(Level.SEVERE, null, ex);
        }
        return records;
    }

    /**
     * Closes the statement as well, because loadFactoryResultSet leaves it open alongside the
     * result set. The field keeps its reference after closing.
     */
    public void closeResultSet() {
        if (resultExecuteQyery != null) {
            try {
                Statement st = resultExecuteQyery.getStatement();
                resultExecuteQyery.close();
                st.close();
            } catch (SQLException ex) {
                Logger.getLogger(INFactoryRecords.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Counts matching rows with no order or limit and returns 0 on error. The user clause is added
     * whenever the class is user-dependent, group-dependent or not, and group membership is never
     * checked.
     */
    public long getNumberOfRecord(Connection cnn_sql, String whereclausule, Class c) {
        long totrecord = 0;
        Connection cnn_other = getConnectionFromClass(c);
        Connection cnn;
        if (cnn_other!=null)
            cnn = cnn_other;
        else
            cnn = cnn_sql;
        
        
        if (!whereclausule.isEmpty()) {
            whereclausule = "where record_deleted=false and (" + whereclausule.replaceFirst("^\\s*where\\b", "") + ") ";
        } else {
            whereclausule = "where record_deleted=false";
        }
        try {
            if (this.currentSession != null) {
                INBaseRecord newrec = (INBaseRecord) c.asSubclass(INBaseRecord.class).newInstance();
                if (newrec._isRecordUserDependent()) {
                    whereclausule = whereclausule + " and (userWhoWrites='" + escapeSqlValue(this.currentSession.getCurrentWebUserFullPath()) + "' or concat(':',shareWith) like '%:" + escapeSqlValue(this.currentSession.getCurrentWebUserStr()) + ":%') ";
                }
            }
        } catch (InstantiationException | IllegalAccessException ex) {
            Logger.getLogger(INFactoryRecords.class.getName()).log(Level.SEVERE, null, ex);
        }

        whereclausule+=getWereClausuleSpecificINBaseRecor(c);
        
        try (Statement st = cnn.createStatement()) {
            ResultSet rs = st.executeQuery("select count(0) as tot from " + c.getSimpleName() + " " + whereclausule);
            if (rs.next()) {
                totrecord = rs.getLong("tot");
            }
            rs.close();
            st.close();
        } catch (SQLException ex) {
            Logger.getLogger(INFactoryRecords.class.getName()).log(Level.SEVERE, null, ex);
        }
        return totrecord;
    }

    /**
     * Opens a cursor for nextINAbstractRecord instead of loading rows. A class-specific connection
     * replaces the stored one, so the objects built later receive the same connection the query
     * used.
     */
    public void loadFactoryResultSet(String whereclausule, String order, String limt, Class c) {
               
        Connection cnn_other = getConnectionFromClass(c);
        if (cnn_other!=null)
            cnn = cnn_other;
        
        resutlExecuteClass = c;
        if (!limt.isEmpty()) {
            limt = "LIMIT " + limt;
        }
        if (!whereclausule.isEmpty()) {
            whereclausule = "where record_deleted=false and (" + whereclausule.replaceFirst("^\\s*where\\b", "") + ") ";
        } else {
            whereclausule = "where record_deleted=false";
        }
        try {
            if (this.currentSession != null) {
                INBaseRecord newrec = (INBaseRecord) c.asSubclass(INBaseRecord.class).newInstance();
                // Unlike the list methods, the user clause here does not depend on
                // _isGroupDependent, and rows get no group check later.
                if (newrec._isRecordUserDependent()) {
                    whereclausule = whereclausule + " and (userWhoWrites='" + escapeSqlValue(this.currentSession.getCurrentWebUserFullPath()) + "' or concat(':',shareWith) like '%:" + escapeSqlValue(this.currentSession.getCurrentWebUserStr()) + ":%') ";
                }
            }
        } catch (InstantiationException | IllegalAccessException ex) {
            Logger.getLogger(INFactoryRecords.class.getName()).log(Level.SEVERE, null, ex);
        }

        whereclausule+=getWereClausuleSpecificINBaseRecor(c);
        
        try {
            // Not in try-with-resources, because closing the statement would close the result set
            // kept in resultExecuteQyery.
            Statement st = cnn.createStatement();
            String sqlscript = "select * from " + c.getSimpleName() + " " + whereclausule + " " + order + " " + limt;
            resultExecuteQyery = st.executeQuery(sqlscript);

        } catch (SQLException | IllegalArgumentException ex) {
            Logger.getLogger(INFactoryRecords.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public INAbstractRecordObject nextINAbstractRecord() {
        return nextINAbstractRecord(false);
    }
    
    /**
     * Advances the shared cursor until a row passes _chooseRecord and returns it; rejected rows
     * are consumed. It returns null when no cursor is loaded, at the end of the rows, or on a
     * SQLException.
     */
    public INAbstractRecordObject nextINAbstractRecord(boolean disable_event) {
        if (resultExecuteQyery != null) {
            try {
                while (resultExecuteQyery.next()) {
                    try {
                        // A failure to build or load one row is logged, and the loop moves on to
                        // the next row instead of stopping.
                        INAbstractRecordObject onj = (INAbstractRecordObject) resutlExecuteClass.newInstance();
                        onj.setSql_connection(cnn);
                        onj.setWeb_Session(currentSession);
                        INClassToSQLDB.getNewInstance(cnn).LoadObjectFieldFromResultSet(onj, resultExecuteQyery, disable_event);
                        if (onj._chooseRecord()) {
                            return onj;
                        }
                    } catch (InstantiationException | IllegalAccessException | NoSuchMethodException | IllegalArgumentException | InvocationTargetException ex) {
                        Logger.getLogger(INFactoryRecords.class.getName()).log(Level.SEVERE, null, ex);
                    }

                }
                return null;
            } catch (SQLException ex) {
                Logger.getLogger(INFactoryRecords.class.getName()).log(Level.SEVERE, null, ex);
                return null;
            }
        } else {
            return null;
        }

    }
    
    /**
     * Looks the record up with disable_event true and reports only whether one came back.
     */
    public boolean isRecordObjectFound(Connection cnn, Class c, String whereclausule)
    {
        INAbstractRecordObject recordobj = getSingleRecordObjectEventControll(cnn, c, whereclausule, true);
        return recordobj!=null;
    }

    /**
     * Delegates with disable_event false.
     */
    public INAbstractRecordObject getSingleRecordObject(Connection cnn_sql, Class c, String whereclausule) {
        return getSingleRecordObjectEventControll(cnn_sql, c, whereclausule, false);
    }
    
    
    /**
     * Reads only the first matching row. If _chooseRecord or the group check rejects it, the
     * result is null even when later rows would qualify.
     */
    public INAbstractRecordObject getSingleRecordObjectEventControll(Connection cnn_sql, Class c, String whereclausule, boolean disable_event) {
        boolean group_dependet = false;
        Connection cnn_other = getConnectionFromClass(c);
        Connection cnn;
        if (cnn_other!=null)
            cnn = cnn_other;
        else
            cnn = cnn_sql;

        INAbstractRecordObject onj = null;
        if (!whereclausule.isEmpty()) {
            whereclausule = "where record_deleted=false and (" + whereclausule.replaceFirst("^\\s*where\\b", "") + ") ";
        } else {
            whereclausule = "where record_deleted=false";
        }
        try {
            if (this.currentSession != null) {
                INBaseRecord newrec = (INBaseRecord) c.asSubclass(INBaseRecord.class).newInstance();
                if (!newrec._isGroupDependent()) {
                    if (newrec._isRecordUserDependent()) {
                        whereclausule = whereclausule + " and (userWhoWrites='" + escapeSqlValue(this.currentSession.getCurrentWebUserFullPath()) + "' or concat(':',shareWith) like '%:" + escapeSqlValue(this.currentSession.getCurrentWebUserStr()) + ":%') ";
                    }
                } else {
                    group_dependet = true;
                }
            }
        } catch (InstantiationException | IllegalAccessException ex) {
            Logger.getLogger(INFactoryRecords.class.getName()).log(Level.SEVERE, null, ex);
        }

        whereclausule+=getWereClausuleSpecificINBaseRecor(c);
        
        try (Statement st = cnn.createStatement()) {
            String sqlscript = "select * from " + c.getSimpleName() + " " + whereclausule;
            ResultSet rs = st.executeQuery(sqlscript);
            if (rs.next()) {
                onj = (INAbstractRecordObject) c.newInstance();
                onj.setSql_connection(cnn);
                onj.setWeb_Session(currentSession);
                INClassToSQLDB.getNewInstance(cnn).LoadObjectFieldFromResultSet(onj, rs, disable_event);
                if (onj._chooseRecord()) {
                    if (group_dependet) {
                        if (this.currentSession != null) {
                            // Only reached for group-dependent classes with a session: the row
                            // stays when the user wrote it or is in the class's group; otherwise
                            // it is discarded.
                            if (!this.currentSession.getCurrentWebUserFullPath().equalsIgnoreCase(((INBaseRecord) onj).getUserWhoWrites())) {
                                if (!this.currentSession.getCurrentWebUser()._isInGroup(c.getCanonicalName(), this.currentSession.getCnn_sql())) {
                                    onj = null;
                                }
                            }
                        } else {
                            onj = null;
                        }
                    }
                } else {
                    onj = null;
                }
            }
            rs.close();
            st.close();
        } catch (SQLException | InstantiationException | IllegalAccessException | NoSuchMethodException | IllegalArgumentException | InvocationTargetException ex) {
            Logger.getLogger(INFactoryRecords.class.getName()).log(Level.SEVERE, null, ex);
        }
        return onj;
    }

    /**
     * Only searchvalue is escaped; fieldName goes into the clause as given. For example, code and
     * O'Hara give where code='O''Hara'.
     */
    public INAbstractRecordObject getSingleRecordObject(Connection cnn, Class c, String fieldName, String searchvalue) {
        return getSingleRecordObjectEventControll(cnn, c, "where " + fieldName + "='" + escapeSqlValue(searchvalue) + "'", false);
    }
    
    public INAbstractRecordObject getSingleRecordObject(Connection cnn, Class c, String fieldName, String searchvalue, boolean disable_event) {
        return getSingleRecordObjectEventControll(cnn, c, "where " + fieldName + "='" + escapeSqlValue(searchvalue) + "'", disable_event);
    }    

    // escapes a value placed inside a single-quoted SQL literal
    private static String escapeSqlValue(String value)
    {
        // Null passes through unchanged, and concatenating it into a clause yields the text null
        // between the quotes.
        if (value == null)
            return null;
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Chooses a connection from the class's package: scheduler classes and WebUsers each get one
     * through an INBridge server request. Null tells the caller to use its own connection. It runs
     * at the start of every query method, so those classes issue a request on each call.
     */
    private Connection getConnectionFromClass(Class c)
    {
        if (c.getCanonicalName().startsWith("com.calratro.core.scheduler"))
        {
            INServerRequest req = INBridge.containerINServerRequest.addNewRequest(INServerRequestType.SQLCONNECTION_SHEDULER_EVER_OPENED,null);
            // load() runs before getReturnedObject, whose result is cast to Connection.
            req.load();
            Connection cnn_mom = (Connection) req.getReturnedObject();
            return cnn_mom;
        }
        
        if (c.getCanonicalName().startsWith(WebUsers.class.getCanonicalName()))
        {
            INServerRequest req = INBridge.containerINServerRequest.addNewRequest(INServerRequestType.NEW_SQLCONNECTION_SERVER_EVER_OPENED,null);
            req.load();
            Connection cnn_mom = (Connection) req.getReturnedObject();
            return cnn_mom;
        }
        return null;
    }
    
}
