package com.calratro.core.websession;

import com.calratro.bridge.INBridge;
import com.calratro.core.INObject;
import com.calratro.core.app.CalratroApp;
import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.core.permissions.INMethodPermissions;
import com.calratro.core.task.INTask;
import com.calratro.core.task.INTaskInterface;
import com.calratro.db.model.INBaseRecord;
import com.calratro.db.model.inceptiumid.WebCalratroID;
import com.calratro.db.model.user.WebUsers;
import com.calratro.webfilestore.WebFileStore;
import com.calratro.websession.dbutil.DBSession;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class contains all the information of web session.
 *
 */
public final class INWebSession extends INObject {

    /**
     * Current CalratroID attached to the session
     */
    protected WebCalratroID calratroID;
    /**
     * Varible for reloading session.
     */
    protected Object varObject = null;
    /**
     * The time and date of creation of the session at last use
     */
    protected long time_created = 0;

    public synchronized INMethodPermissions getMethodPermissions(Class cl, String methodName) {
        INMethodPermissions rest = null;

        return rest;
    }

    public Object getVarObject() {
        return varObject;
    }

    public void setVarObject(Object varObject) {
        this.varObject = varObject;
    }

    /**
     * Class constructor of web session with a vlaue for timeout time
     *
     * @param timeoutsession session timeout in millisecond
     */
    public INWebSession(long timeoutsession) {
        // The timeout counts from construction until update_session resets it.
        Open = true;
        time_out_session = timeoutsession;
        setTime_created(System.currentTimeMillis());

    }

    /**
     * True if the web session is open
     */
    protected boolean Open;
    /**
     * Web session ID
     */
    protected String ID_Session = "";
    /**
     * Connection of web service database
     */
    protected Connection cnn_sql;
    /**
     * DB session utility. Used to save and load last web session from DB
     */
    protected DBSession dbSession = new DBSession(null);
    /**
     * WebUser keys
     */
    protected String currentWebUserStr = null;
    /**
     * User currently logged in the system
     */
    protected WebUsers currentWebUser;
    /**
     * Current app using by user in this session
     */
    protected CalratroApp currentApp = null;

    public CalratroApp getCurrentApp() {
        return currentApp;
    }

    public void setCurrentApp(CalratroApp currentApp) {
        this.currentApp = currentApp;
    }

    /**
     * Get the current user logged in this session
     *
     * @return
     */
    public String getCurrentWebUserStr() {
        return currentWebUserStr;
    }

    /**
     * User currently logged in the system
     *
     * @return
     */
    public WebUsers getCurrentWebUser() {
        return currentWebUser;
    }

    /**
     * Return user full path. E.g.: ExampleOrg/user.name
     *
     * @return
     */
    public String getCurrentWebUserFullPath() {
        // With an calratro ID the result is "ORG/user". Without one, only the user name is
        // returned.
        String user = (getCalratroID() != null) ? getCalratroID().getCalratroID() + "/" + getCurrentWebUserStr() : getCurrentWebUserStr();
        return user;
    }

    /**
     * User currently logged in the system
     *
     * @param currentWebUser
     */
    public void setCurrentWebUser(WebUsers currentWebUser) {
        this.currentWebUser = currentWebUser;
    }

    /**
     * User currently logged in the system
     *
     * @param currentWebUserStr
     */
    public void setCurrentWebUserStr(String currentWebUserStr) {
        this.currentWebUserStr = currentWebUserStr;
    }

    /**
     * DB session. Used to save and load last web session from DB
     *
     * @return
     */
    public DBSession getDbSession() {
        return dbSession;
    }

    /**
     * DB session. Used to save and load last web session from DB
     *
     * @param dbSession
     */
    public void setDbSession(DBSession dbSession) {
        this.dbSession = dbSession;
    }

    /**
     * Connection of web service database
     *
     * @return
     */
    public Connection getCnn_sql() {
        return cnn_sql;
    }

    /**
     * Connection of web service database
     *
     * @param cnn_sql
     */
    public void setCnn_sql(Connection cnn_sql) {
        this.cnn_sql = cnn_sql;
        // Only the DBSession held at this moment gets the connection, so call this after any
        // setDbSession.
        dbSession.setCnn(cnn_sql);
    }

    /**
     * Current CalratroID attached to the session
     *
     * @return
     */
    public WebCalratroID getCalratroID() {
        return calratroID;
    }

    /**
     * Current CalratroID attached to the session
     *
     * @param calratroID
     */
    public void setCalratroID(WebCalratroID calratroID) {
        this.calratroID = calratroID;
    }

    /**
     * The time and date of creation of the session at last use
     *
     * @return
     */
    public synchronized long getTime_created() {
        return time_created;
    }

    /**
     * The time and date of creation of the session at last use
     *
     * @param time_created
     */
    public void setTime_created(long time_created) {
        this.time_created = time_created;
    }
    /**
     * Maximum time session in milliseconds
     */
    protected long time_out_session = 0;
    /**
     * Set of file storage used and created from this session
     */
    private final List<WebFileStore> webFileStoreContainer = new ArrayList<>();
    /**
     * Cache container for last changes and updates to the element. Elements
     * that do not need DB access will be added to this list.
     */
    private final List<INSingleSoftRecordUpdate> containerSoftRecordUpdate = new ArrayList<>();

    private final List<INSingleSoftRecordUpdate> containeLastRecordLoaded = new ArrayList<>();

    public synchronized INBaseRecord getLastSoftUpdateRecord(Class classOfRecordUpdate, String id_recordRef) {
        INBaseRecord rest = null;
        // The first entry matching the canonical class name and id, both ignoring case, wins.
        // Expired entries are not skipped here. Only the add methods drop them.
        for (INSingleSoftRecordUpdate rec : containerSoftRecordUpdate) {
            if (rec.getClassOfRecordUpdate().getCanonicalName().equalsIgnoreCase(classOfRecordUpdate.getCanonicalName())) {
                if (rec.getId_recordRef().equalsIgnoreCase(id_recordRef)) {
                    rest = rec.getSoftRecord();
                    return rest;
                }
            }
        }
        try {
            System.out.println("Classer -> " + classOfRecordUpdate.getCanonicalName() + " - Record Id ->" + id_recordRef);
            // On a cache miss, the record is loaded by column "id_" plus the simple class name.
            // Any exception gives null.
            INBaseRecord newrec = (INBaseRecord) INFactoryRecords.getNewIstance(this).getSingleRecordObject(this.getCnn_sql(), classOfRecordUpdate, "id_" + classOfRecordUpdate.getSimpleName(), id_recordRef);
            return newrec;
        } catch (Exception ex) {
            Logger.getLogger(INWebSession.class.getName()).log(Level.SEVERE, null, ex);
            return null;

        }
    }

    /**
     * Get the last loaded data from server for a determinate class
     *
     * @param classOfRecordUpdate
     * @return
     */
    public synchronized INBaseRecord getLastRecordLoaded(Class classOfRecordUpdate) {
        INBaseRecord rest = null;
        // addLastRecordLoaded keeps at most one entry per class, so the first match is the only
        // one.
        for (INSingleSoftRecordUpdate rec : containeLastRecordLoaded) {
            if (rec.getClassOfRecordUpdate().getCanonicalName().equalsIgnoreCase(classOfRecordUpdate.getCanonicalName())) {

                rest = rec.getSoftRecord();
                return rest;

            }
        }
        return null;
    }

    public synchronized void addLastSoftUpdateRecord(INBaseRecord record) {
        INSingleSoftRecordUpdate singlerecord = new INSingleSoftRecordUpdate(record);
        Collection<INSingleSoftRecordUpdate> dacancellare = new ArrayList<>();
        // Expired entries are pruned, and so is any earlier entry for the same class and id. At
        // most one live entry per record remains.
        for (INSingleSoftRecordUpdate rec : containerSoftRecordUpdate) {
            if (!rec.isTimeOut()) {
                if (rec.getClassOfRecordUpdate().getCanonicalName().equalsIgnoreCase(singlerecord.getClassOfRecordUpdate().getCanonicalName())) {
                    if (rec.getId_recordRef().equalsIgnoreCase(singlerecord.getId_recordRef())) {
                        dacancellare.add(rec);
                    }
                }
            } else {
                dacancellare.add(rec);
            }

        }
        containerSoftRecordUpdate.removeAll(dacancellare);
        containerSoftRecordUpdate.add(singlerecord);
    }

    public synchronized void addLastRecordLoaded(INBaseRecord record) {
        INSingleSoftRecordUpdate singlerecord = new INSingleSoftRecordUpdate(record);
        Collection<INSingleSoftRecordUpdate> dacancellare = new ArrayList<>();
        // Entries here are replaced per class regardless of id, so only the last record loaded for
        // each class is kept.
        for (INSingleSoftRecordUpdate rec : containeLastRecordLoaded) {
            if (!rec.isTimeOut()) {
                if (rec.getClassOfRecordUpdate().getCanonicalName().equalsIgnoreCase(singlerecord.getClassOfRecordUpdate().getCanonicalName())) {
                    dacancellare.add(rec);
                }
            } else {
                dacancellare.add(rec);
            }

        }
        containeLastRecordLoaded.removeAll(dacancellare);
        containeLastRecordLoaded.add(singlerecord);
    }

    public synchronized void removeLastSoftUpdateRecord(INBaseRecord record) {
        // The wrapper only supplies the class and id to match. record must not be null, because
        // its class is read.
        INSingleSoftRecordUpdate singlerecord = new INSingleSoftRecordUpdate(record);
        Collection<INSingleSoftRecordUpdate> dacancellare = new ArrayList<>();
        for (INSingleSoftRecordUpdate rec : containerSoftRecordUpdate) {

            if (rec.getClassOfRecordUpdate().getCanonicalName().equalsIgnoreCase(singlerecord.getClassOfRecordUpdate().getCanonicalName())) {
                if (rec.getId_recordRef().equalsIgnoreCase(singlerecord.getId_recordRef())) {
                    dacancellare.add(rec);
                }
            }

        }
        containerSoftRecordUpdate.removeAll(dacancellare);
    }

    /**
     * Create a new web file store attached to this session.
     *
     * @param boxposition
     * @param fileName
     * @return
     */
    public synchronized WebFileStore getNewWebFileStore(String boxposition, String fileName) {
        WebFileStore fs = INBridge.controllerWebFileStore.getNewWebFileStoreInstance(this, boxposition, fileName);
        webFileStoreContainer.add(fs);
        return fs;
    }

    public synchronized String getFullUserLoginToString() {
        return "Session: " + this.getID_Session() + " INC_ID: " + (this.getCalratroID() != null ? this.getCalratroID().getCalratroID() : "") + " USER: " + this.getCurrentWebUserStr();
    }

    /**
     * Get webfilestore opened on this session.
     *
     * @param id
     * @return
     */
    public synchronized WebFileStore getWebFileStore(String id) {
        for (WebFileStore fs : webFileStoreContainer) {
            if (fs.getId_store().equals(id)) {
                return fs;
            }
        }
        return null;
    }

    /**
     * Remove Web file store from container of service
     *
     * @param id
     */
    public synchronized void removeWebFileStore(String id) {
        // Removing inside the for-each is only safe because the loop breaks right after.
        for (WebFileStore fs : webFileStoreContainer) {
            if (fs.getId_store().equals(id)) {
                webFileStoreContainer.remove(fs);
                INBridge.controllerWebFileStore.removeWebFileStore(fs);
                break;
            }
        }
    }

    /**
     * Session ID
     *
     * @return
     */
    public String getID_Session() {
        return ID_Session;
    }

    /**
     * Session ID
     *
     * @param ID_Session
     */
    public void setID_Session(String ID_Session) {

        this.ID_Session = ID_Session;
    }

    /**
     * Check if the session ID is still alive and active
     *
     * @return
     */
    public synchronized boolean isOpen() {
        // The clock runs from the last use. With a timeout of 1800000 and a last use at T, the
        // session closes once now passes T+1800000. It stays closed until update_session or
        // setOpen.
        long tempo_trascorso = System.currentTimeMillis() - (getTime_created());
        if (tempo_trascorso > time_out_session) {
            Open = false;
        }
        return Open;
    }

    /**
     * Update last used time of session for dont close it.
     *
     * @param cnn_service
     */
    public synchronized void update_session(Connection cnn_service) {

        // The in-memory session is renewed first. A failed database update is only logged, so the
        // database row can still be purged by the controller's timeout delete.
        setTime_created(System.currentTimeMillis());
        Open = true;
        try (PreparedStatement st = cnn_service.prepareStatement("update WebRecordSession set lastupdate=? where sessionID=?")) {
            st.setLong(1, getTime_created());
            st.setString(2, getID_Session());
            st.execute();
        } catch (SQLException ex) {
            Logger.getLogger(INWebSession.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Open or Close session.
     *
     * @param Open
     */
    public void setOpen(boolean Open) {
        this.Open = Open;
    }

    /**
     * Closes the calratro ID connection and the DB connection. If there are
     * any procedures that use this connection they will be stopped and the data
     * may be lost.
     *
     * @param cnn_service
     * @return
     */
    public synchronized boolean close(Connection cnn_service) {
        try {

            if (this.currentApp != null) {
                // closeApp runs in its own task with a 60 second limit and is not waited for.
                // Closing continues while the app may still be shutting down.
                INTask task = INBridge.containerINWebTask.getNewTask(ID_Session, new INTaskInterface() {

                    @Override
                    public void Run(INTask task) {
                        currentApp.closeApp(task);

                    }

                    @Override
                    public int getMaxTimeToRunInSecond() {
                        return 60;
                    }

                });
                task.start();
            }

            // Each store is closed and unregistered inside the loop. The list is cleared only
            // after the loop, to avoid modifying it while iterating.
            for (WebFileStore fs : webFileStoreContainer) {
                INBridge.factoryLog.log("CalratroServices: close WebFileStore -> " + fs.getId_store() + " on ->" + ID_Session);
                fs.close();
                INBridge.controllerWebFileStore.removeWebFileStore(fs);
            }
            webFileStoreContainer.clear();

            INBridge.factoryLog.log("CalratroServices: close session -> " + this.ID_Session);
            if (this.getFactoryInternalLog() != null) {
                this.getFactoryInternalLog().close();
            }
            // The session is marked closed before the connection is closed, so it counts as closed
            // even when the connection close throws and false is returned.
            this.Open = false;
            cnn_sql.close();
            return cnn_sql.isClosed();
        } catch (SQLException ex) {
            Logger.getLogger(INWebSession.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }

    }

    @Override
    public String getObjectID() {
        return "";
    }

    @Override
    public String getObjectDescription() {
        return "";
    }

}
