package com.calratro.core.websession;

import com.calratro.bridge.INBridge;
import com.calratro.core.app.CalratroApp;
import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.core.security.crypto.cpSHA;
import com.calratro.core.task.INTask;
import com.calratro.core.task.INTaskInterface;
import com.calratro.core.task.INTaskUtil;
import com.calratro.db.model.inceptiumid.WebCalratroID;
import com.calratro.db.model.session.WebRecordSession;
import com.calratro.db.model.user.WebUsers;
import com.calratro.util.code.INCodeGeneration;
import com.calratro.util.log.INFactoryLog;
import com.calratro.util.log.INSingleLogLevel;

import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class manages all the "sessions" of connections to the service.
 * Sessions contain all the objects that must be kept alive while the user is
 * connected.
 *
 */
public class INController_Web_Session {

    /**
     * Container of alive sessions
     */
    protected ArrayList<INWebSession> web_session_container = new ArrayList<>();
    /**
     * Max Time of session in millisecond. When the session is more old of
     * time_out_session will be delete.
     */
    protected int time_out_session = 0;
    /**
     * Connection of the database of the service
     */
    protected Connection cnn_connection_service;
    /**
     * True if is initialized. The class can be initialized only one time.
     */
    private boolean isInit = false;
    /**
     * SHA-256 hash of the proofword given when init() is called.
     */
    private String signature = "";
    /**
     * Code generator used to create session ID's
     */
    private INCodeGeneration codeRandomGeneration = new INCodeGeneration("AAAAA", true);
    /**
     * Random source for the numeric part of session ID's
     */
    private static final SecureRandom secureRandom = new SecureRandom();

    public ArrayList<INWebSession> getWeb_session_container() {
        return web_session_container;
    }

    /**
     * Initialize the controller. The controller can be initialized only one
     * time. If you call this class more times, the first initialization is
     * used.
     *
     * @param time_out_session_in_second Time to coutdown to normal time out in
     * web session.
     * @param cnn_connection_service Service connection to save web session data
     * in database.
     * @param proofword Proofword to connect
     */
    public void init(int time_out_session_in_second, Connection cnn_connection_service, String proofword) {
        if (!isInit) {
            // Only the first call takes effect. Later calls keep the first timeout, connection and
            // signature.
            this.time_out_session = time_out_session_in_second * 1000;
            this.cnn_connection_service = cnn_connection_service;
            // Only the SHA-256 hash of the proofword is kept. get_new_session hashes parolakey the
            // same way and compares the two.
            this.signature = cpSHA.getSHAString(proofword, "SHA-256");
        }
        isInit = true;
    }

    /**
     * Create a new session
     *
     * @param calratroID INCEPTIUMID to open
     * @param currentWebUser WebUser to log
     * @param cnn_calratroID Calratro ID connection where load the systems
     * setting and configuration
     * @param parolakey Key to verify if the controller has been initialized and
     * so that you have to give a new session
     * @param defaultIDSession Session Id to use. If you provide empty, you
     * generate a new session ID.
     * @return Created sessione. If you provide a wrong parolakey, the session
     * will be null (No session created)
     */
    public synchronized INWebSession get_new_session(WebCalratroID calratroID, WebUsers currentWebUser, Connection cnn_calratroID, String parolakey, String defaultIDSession) {
        INWebSession rest = null;
        // The log factory is set up before the key check, so an unauthorized attempt is logged as
        // well. currentWebUser must not be null, since its user name is read here.
        INFactoryLog factory_session = INBridge.controllerFactoryLog.getNewFactoryLog(60L, "Controller Session", "INFactoryLog_Create_Session_" + calratroID);
        factory_session.setCnnfactory(cnn_calratroID);
        factory_session.setClassCreator(INController_Web_Session.class, currentWebUser.getUser());
        factory_session.setVerboseMode(true);

        // A session is built only when the parolakey hash equals the stored signature. Otherwise a
        // warning is logged and null is returned.
        if (cpSHA.getSHAString(parolakey, "SHA-256").equals(signature)) {
            INWebSession new_session = new INWebSession(time_out_session);
            new_session.setCalratroID(calratroID);
            new_session.setCurrentWebUserStr(currentWebUser.getUser());
            new_session.setCurrentWebUser(currentWebUser);
            // defaultIDSession must not be null. Empty means a fresh id is generated and a
            // WebRecordSession row is written. A given id is used as is, and no row is written
            // here.
            if (defaultIDSession.isEmpty()) {
                String id_new_session = get_new_id();
                new_session.setID_Session(id_new_session);
            } else {
                new_session.setID_Session(defaultIDSession);
            }
            new_session.setOpen(true);
            new_session.setCnn_sql(cnn_calratroID);
            new_session.setFactoryInternalLog(factory_session);
            // The session joins the container before logging, so a logging failure cannot drop it.
            web_session_container.add(new_session);
            try {
                factory_session.log(INSingleLogLevel.INFO, "New Session ( " + new_session.getID_Session() + " ) opened");
            } catch (Exception e) {
                INBridge.factoryLog.log(e.toString());
            }
            rest = new_session;
        } else {
            try {
                factory_session.log(INSingleLogLevel.WARNING, "creating new session unauthorized");
            } catch (Exception e) {
                INBridge.factoryLog.log(e.toString());
            }
        }

        return rest;
    }

    /**
     * Generate a new session ID. For a full box on session ID. If you want to
     * create a new session from a externate of this class, call
     * get_new_session method.
     *
     * @return the session id
     */
    private String generate_id() {
        Date date = new Date(System.currentTimeMillis());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String result = "";
        // x ranges from 0 to 9998, and no part is padded. Day 7, hour 14 and x 42 give "-71442"
        // after the code. Day 1 hour 12 and day 11 hour 2 both give "112", so duplicates are
        // possible. get_new_id checks for them.
        int x = secureRandom.nextInt(9999);
        String giorno = String.valueOf(calendar.get(Calendar.DATE));
        String ora = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
        result = codeRandomGeneration.getNewCode() + "-" + giorno + ora + x;
        return result;
    }

    /**
     * Get a new, free for sure, session ID
     *
     * @return session ID available
     */
    private String get_new_id() {
        String mom = "";
        // Ids are regenerated until no open session in the container uses them. Each getSession
        // call also prunes closed sessions and runs the database purge.
        do {
            mom = generate_id();
        } while (getSession(mom) != null);
        // The id is recorded in WebRecordSession so getSessionFromDB can find it later and the
        // timeout purge covers it.
        WebRecordSession recsess = new WebRecordSession();
        recsess.setSql_connection(cnn_connection_service);
        recsess.setSessionID(mom);
        recsess.addToDB();
        return mom;
    }

    /**
     * Get session on webuser that use given inceptiumid
     *
     * @param user user to load
     * @param calratroID calratro ID to load
     * @return return found session. If the webuser has not connected session,
     * the result will be null.
     */
    public synchronized INWebSession getSessionOfUser(String user, String calratroID) {
        Collection<INWebSession> sessionsToDelete = new ArrayList<>();
        INWebSession sess_rest = null;
        for (INWebSession sess : web_session_container) {
            // isOpen marks expired sessions closed. Those are closed here and collected, then
            // removed after the loop, because removing inside a for-each would throw
            // ConcurrentModificationException.
            if (sess.isOpen()) {
                // Matching ignores case. If several open sessions match, the last one in the
                // container is returned.
                if (sess.getCurrentWebUserStr().equalsIgnoreCase(user) && sess.getCalratroID().getCalratroID().equalsIgnoreCase(calratroID)) {
                    sess_rest = sess;
                }
            } else {
                sessionsToDelete.add(sess);
                sess.close(cnn_connection_service);
                INBridge.factoryLog.log("CalratroServices: Session -> " + sess.getID_Session() + " closed!!!");
            }

        }

        try {
            Statement st = this.cnn_connection_service.createStatement();
            // This deletes records whose last update is older than the timeout. With 1800000 ms
            // and lastupdate 1000, the row goes once the clock passes 1801000.
            st.execute("delete from WebRecordSession where (lastupdate + " + time_out_session + ")<" + System.currentTimeMillis());
            st.close();
        } catch (SQLException ex) {
            Logger.getLogger(INController_Web_Session.class.getName()).log(Level.SEVERE, null, ex);
        }

        web_session_container.removeAll(sessionsToDelete);
        return sess_rest;
    }

    /**
     * Get session by session id
     *
     * @param id_session
     * @return return the session if it was found. If you have given a wrong
     * session ID, the result will be null.
     */
    public synchronized INWebSession getSession(String id_session) {

        Collection<INWebSession> sessionsToDelete = new ArrayList<>();
        INWebSession sess_rest = null;
        for (INWebSession sess : web_session_container) {
            if (sess.isOpen()) {
                // Unlike getSessionOfUser, the id match is exact and case-sensitive.
                if (sess.getID_Session().equals(id_session)) {
                    sess_rest = sess;
                }
            } else {
                sessionsToDelete.add(sess);
                sess.close(cnn_connection_service);
                INBridge.factoryLog.log("CalratroServices: Session -> " + sess.getID_Session() + " closed!!!");
            }

        }

        try {
            Statement st = this.cnn_connection_service.createStatement();
            st.execute("delete from WebRecordSession where (lastupdate + " + time_out_session + ")<" + System.currentTimeMillis());
            st.close();
        } catch (SQLException ex) {
            Logger.getLogger(INController_Web_Session.class.getName()).log(Level.SEVERE, null, ex);
        }

        web_session_container.removeAll(sessionsToDelete);

        return sess_rest;
    }

    /**
     * Ripristina lo stato di una sessione dal DB.
     *
     * @param calratroID
     * @param currentWebUser
     * @param cnn_calratroID
     * @param parolakey
     * @param defaultIDSession
     * @return
     */
    public synchronized INWebSession getSessionFromDB(WebCalratroID calratroID, WebUsers currentWebUser, Connection cnn_calratroID, String parolakey, String defaultIDSession) {
        INWebSession rest = null;
        // The record is looked up by sessionID in the service database. Without a record, null is
        // returned and no session is created.
        WebRecordSession record_sessio = (WebRecordSession) INFactoryRecords.getNewIstance(this.cnn_connection_service).getSingleRecordObject(this.cnn_connection_service, WebRecordSession.class, "sessionID", defaultIDSession);
        if (record_sessio != null) {
            INWebSession sess_rest;
            // The stored id is passed as defaultIDSession, so no new id or WebRecordSession row is
            // produced.
            sess_rest = get_new_session(calratroID, currentWebUser, cnn_calratroID, parolakey, defaultIDSession);
            // A wrong parolakey gives no session, and null is returned.
            if (sess_rest == null) {
                return null;
            }
            // Timeout counts from the stored last update, not from now. A record already older
            // than the timeout gives a session that the next isOpen closes.
            sess_rest.setTime_created(record_sessio.getLastupdate());
            rest = sess_rest;
            // The app is restored in a task keyed by the session id and limited to 10 seconds.
            // This method waits for the task to end before returning.
            INTask task = INBridge.containerINWebTask.getNewTask(defaultIDSession, new INTaskInterface() {

                @Override
                public void Run(INTask task) {
                    // class_current_app holds a canonical class name, used to create the app
                    // instance.
                    CalratroApp app = INBridge.containerCalratroAppClass.getNewIstanceFromCanonicalName(record_sessio.getClass_current_app());
                    sess_rest.setCurrentApp(app);
                    app.loadApp(task, sess_rest);
                }

                @Override
                public int getMaxTimeToRunInSecond() {
                    return 10;
                }
            });
            task.start();
            INTaskUtil.getNewInstance().waitForEnd(task);
        }
        return rest;
    }

}
