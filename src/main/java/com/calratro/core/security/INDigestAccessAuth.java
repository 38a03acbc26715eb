/*
 * Checks a user's password against the hash stored for that user under a calratroID, using the
 * database connection given at construction. The password is hashed with SHA-256 and compared with
 * the stored value.
 */
package com.calratro.core.security;

import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.core.classtodb.mysql.INAbstractRecordObject;
import com.calratro.core.security.crypto.cpSHA;
import com.calratro.db.model.inceptiumid.WebCalratroID;
import com.calratro.db.model.user.WebUsers;

import java.sql.Connection;
import java.util.List;

import libreriacpsoft.FunzioniVarie;

public class INDigestAccessAuth {

    private Connection cnn;

    public INDigestAccessAuth(Connection cnn) {
        this.cnn = cnn;
    }

    /**
     * Synchronized on this instance, so checks that share one connection run one at a time.
     */
    public synchronized boolean isAuthorized(String calratroID, String user, String password) {
        String pass = "";
        // The calratroID goes through AggiungiApostrofo before it is placed inside the quoted
        // where clause. Only the first returned record is used.
        List<INAbstractRecordObject> list = INFactoryRecords.getNewIstance(cnn).getRecordsObjects(cnn, "where calratroID='" + FunzioniVarie.AggiungiApostrofo(calratroID) + "'", "", "10", WebCalratroID.class);

        if (list.size() > 0) {
            WebCalratroID singleCalratroID = (WebCalratroID) list.get(0);
            WebUsers webuser = singleCalratroID._getWebUser(user);
            if (webuser != null) {
                pass = webuser.getPassword();
            }
            // An unknown user keeps pass as the empty string, so the comparison is still made
            // rather than returning early. Letter case is ignored, so an uppercase stored hash
            // matches a lowercase computed one.
            String hashpass = cpSHA.getSHAString(password, "SHA-256");
            return pass.equalsIgnoreCase(hashpass);
        }
        return false;

    }
}
