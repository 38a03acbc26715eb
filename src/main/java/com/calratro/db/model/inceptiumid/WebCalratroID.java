/*
 * Record of one tenant holding an id and a calratroID string, with createIndex set on calratroID.
 * _getWebUser looks up one user of this record by name through a parameterized query on the
 * record's own SQL connection. It then fills a new WebUsers object from the row it finds.
 */
package com.calratro.db.model.inceptiumid;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.core.classtodb.INClassToSQLDB;
import com.calratro.db.model.INBaseRecord;
import com.calratro.db.model.user.WebUsers;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WebCalratroID extends INBaseRecord {

    @INAnnClass(type = 2, save = "1", json_Include = "1")
    private String id_WebCalratroID = "";

    @INAnnClass(type = 2, save = "1", size = 255, json_Include = "1", createIndex = true)
    private String calratroID = "";

    public String getId_WebCalratroID() {
        return id_WebCalratroID;
    }

    public void setId_WebCalratroID(String id_WebCalratroID) {
        this.id_WebCalratroID = id_WebCalratroID;
    }

    public String getCalratroID() {
        return calratroID;
    }

    public void setCalratroID(String calratroID) {
        this.calratroID = calratroID;
    }

    /**
     * The user of this tenant whose name is the one given, or null.
     */
    public WebUsers _getWebUser(String user) {
        // Uses the connection already set on this record; try-with-resources closes the statement
        // and result set on every path, including the early returns.
        try (PreparedStatement st = getSql_connection().prepareStatement(
                "select * from WebUsers where record_deleted=false and id_WebCalratroID=? and user=?")) {
            // Matches on id_WebCalratroID, not calratroID; the query also skips rows with
            // record_deleted true.
            st.setString(1, id_WebCalratroID);
            st.setString(2, user);
            try (ResultSet rs = st.executeQuery()) {
                // Only the first matching row is read; if several users share the name, the rest
                // are ignored.
                if (!rs.next()) {
                    return null;
                }
                WebUsers webuser = new WebUsers();
                // The returned user carries this record's connection, so its own queries run on
                // the same one.
                webuser.setSql_connection(getSql_connection());
                INClassToSQLDB.getNewInstance(getSql_connection()).LoadObjectFieldFromResultSet(webuser, rs, false);
                return webuser;
            }
        } catch (SQLException | ReflectiveOperationException ex) {
            // Errors are logged and give null, the same result as no match, so callers can't tell
            // the two apart.
            Logger.getLogger(WebCalratroID.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    @Override
    public List<Class> _getClassDependentTable() {
        return null;
    }
}
