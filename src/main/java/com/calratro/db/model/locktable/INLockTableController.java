/*
 * Produces a table code that no other writer has claimed, prefixed with this server's ID.
 * getNewUniqueCodeForTable first seeds the shared code generator from the table's highest code for
 * this server. It then loops: each candidate is claimed by inserting a lock row on cnn_lock, and
 * the first successful insert wins. After ten seconds without success it returns an empty string.
 */
package com.calratro.db.model.locktable;

import com.calratro.bridge.INBridge;
import com.calratro.core.classtodb.SQL_EXECUTE_STATUS;
import com.calratro.util.code.INCodeGeneration;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

public class INLockTableController {

    Connection cnn_lock;
    INCodeGeneration codeGenerator;

    public INLockTableController(Connection cnn_lock, INCodeGeneration codeGenerator ) {
        this.cnn_lock = cnn_lock;
        this.codeGenerator = codeGenerator;
    }

    public String getNewUniqueCodeForTable(Class class_table, String filed_name) {

        String new_code = "";
        long end_time = System.currentTimeMillis() + 1000*10;


        try (Statement st = cnn_lock.createStatement()) {
            ResultSet rs = st.executeQuery("Select " + filed_name+ " from " + class_table.getSimpleName() + " where " + filed_name + " like '" + INBridge.infoServer.getServerID() + "%' and record_deleted=false " +
                    "order by " +  filed_name + " desc");

            if (rs.next()){
                if(!rs.getString(filed_name).isEmpty()) {
                    // Strips the 'serverID-' prefix to seed the generator, so with server ID S1
                    // and top row S1-0042 it is seeded with 0042. Query errors are only logged,
                    // and the generator keeps whatever state it had.
                    String initial_code = rs.getString(filed_name).replace(INBridge.infoServer.getServerID() + "-", "");
                    codeGenerator.setInitialValue(initial_code, false);
                }
            }

            rs.close();
            st.close();
        } catch (SQLException ex) {
            Logger.getLogger(INLockTableController.class.getName()).log(Level.SEVERE, null, ex);
        }


        // retry until a lock record for the new code is inserted or the timeout expires
        while (true) {

            if (System.currentTimeMillis() > end_time) {
                new_code = "";
                break;
            }



            new_code = INBridge.infoServer.getServerID() + "-" + codeGenerator.getNewCode();

            INLockTable lock = new INLockTable();
            lock.setSql_connection(cnn_lock);
            // The lock key joins the table name and the code, as in WebUsers_S1-0043. Any status
            // other than success makes the loop try the next generated code at once.
            lock.setLockField(class_table.getSimpleName() + "_" + new_code);
            SQL_EXECUTE_STATUS status = lock.addToDB();
            if (status == SQL_EXECUTE_STATUS.SQL_UPDATE_SUCCESS) {

                break;
            }
        }

        return new_code;
    }

}
