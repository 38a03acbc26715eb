/*
 * A daemon thread that polls the shared request list every 10 ms under its lock and answers each
 * request once. It keeps SQL connections and reuses them while they stay valid: one for the
 * server, one for the scheduler and one per calratroID parameter. answered records, by identity,
 * which requests already have a result; a request marked removed is dropped from both the list and
 * that set.
 */
package com.calratro.bridge.srvrequest;

import com.calratro.bridge.INBridge;
import com.calratro.bridge.INWebInfoServer;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Answers the requests queued in INBridge.containerINServerRequest: the connections kept open for
 * the server, the scheduler and each calratroID, and the days to keep the logs.
 */
public class INServerRequestService extends Thread {

    private final INWebInfoServer settings;
    private Connection cnn_server;
    private Connection cnn_scheduler;
    private final Map<String, Connection> cnn_calratroID = new HashMap<>();
    /**
     * An identity set, so two requests that are equal by equals are still answered separately.
     */
    private final Set<INServerRequest> answered = Collections.newSetFromMap(new IdentityHashMap<>());

    public INServerRequestService(INWebInfoServer settings) {
        this.settings = settings;
        setName("INServerRequestService");
        setDaemon(true);
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            INBridge.containerINServerRequest.lock();
            try {
                // An explicit iterator lets removed requests be taken out of the list while it is
                // being walked.
                for (Iterator<INServerRequest> it = INBridge.containerINServerRequest.getRequestList().iterator(); it.hasNext();) {
                    INServerRequest req = it.next();
                    if (req.isRemoved()) {
                        it.remove();
                        answered.remove(req);
                    } else if (answered.add(req)) {
                        req.setReturnedObject(answer(req));
                        req.setRequestPerformed(true);
                    }
                }
            } finally {
                INBridge.containerINServerRequest.unlock();
            }
            try {
                sleep(10);
            } catch (InterruptedException ex) {
                break;
            }
        }
    }

    private Object answer(INServerRequest req) {
        try {
            switch (req.getRequest()) {
                case NEW_SQLCONNECTION_SERVER_EVER_OPENED:
                    cnn_server = openIfClosed(cnn_server);
                    return cnn_server;
                case SQLCONNECTION_SHEDULER_EVER_OPENED:
                    cnn_scheduler = openIfClosed(cnn_scheduler);
                    return cnn_scheduler;
                case SQLCONNECTION_EVER_OPENED:
                    // Keyed by the first parameter. The first request for a calratroID opens a
                    // connection and stores it, and later requests reuse it while it stays valid.
                    Connection cnn = openIfClosed(cnn_calratroID.get(req.getParameter()[0]));
                    cnn_calratroID.put(req.getParameter()[0], cnn);
                    return cnn;
                case GET_DAY_FROM_REMOVE_LOG:
                    return settings.getDayToRemoveLog();
                default:
                    return null;
            }
        } catch (SQLException ex) {
            Logger.getLogger(INServerRequestService.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    private Connection openIfClosed(Connection cnn) throws SQLException {
        // isValid waits at most 2 seconds for its check.
        if (cnn == null || !cnn.isValid(2)) {
            cnn = DriverManager.getConnection(settings.getJdbcUrl(), settings.getJdbcUser(), settings.getJdbcPassword());
        }
        return cnn;
    }
}
