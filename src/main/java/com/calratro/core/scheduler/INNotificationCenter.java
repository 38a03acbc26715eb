package com.calratro.core.scheduler;

import com.calratro.bridge.INBridge;
import com.calratro.bridge.srvrequest.INServerRequest;
import com.calratro.bridge.srvrequest.INServerRequestType;
import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.db.model.inceptiumid.WebCalratroID;
import com.calratro.db.model.user.WebUsers;
import com.calratro.util.INJSonUtility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Send to different users a notification
 *
 */
public class INNotificationCenter {

    public INNotificationCenter() {
    }

    /**
     * Send INNotification to all specific inceptiumid
     *
     * @param messagge to apply
     * @param notification_body containing the body message of the
     * notification
     * @param incID CalraTro id to send
     */
    public void sendNotification(String messagge, String notification_body, WebCalratroID incID, String notificationCode) {
        sendNotification(messagge, notification_body, incID, null, notificationCode);
    }

    /**
     * Send INNotification to all users of the calratro id
     *
     * @param messagge to apply
     * @param notification_body containing the body message of the
     * notification
     * @param incID CalraTro id to send
     * @param class_app_ref reference class which call the notification
     */
    public void sendNotification(String messagge, String notification_body, WebCalratroID incID, Class class_app_ref,
            String notificationCode) {
        sendNotification(messagge, notification_body, incID, "", class_app_ref, notificationCode);
    }

    /**
     * Send INNotification to all user which have the same group
     *
     * @param messagge to apply
     * @param notification_body containing the body message of the
     * notification
     * @param incID CalraTro id to send
     * @param usergroup_to_send user group to send to; only an empty value
     * sends to all the users of the calratro id
     * @param class_app_ref reference class which call the notification
     */
    public void sendNotification(String messagge, String notification_body, WebCalratroID incID, String usergroup_to_send,
            Class class_app_ref,
            String notificationCode) {
        sendNotification(messagge, notification_body, incID, usergroup_to_send,
                System.currentTimeMillis(), System.currentTimeMillis() + 10000,
                class_app_ref, null, "", notificationCode);
    }

    /**
     * Send INNotification to all user which have the same group
     *
     * @param messagge to apply
     * @param notification_body containing the body message of the
     * notification
     * @param incID CalraTro id to send
     * @param usergroup_to_send user group to send to; only an empty value
     * sends to all the users of the calratro id
     * @param start_time time notification start
     * @param end_time time notification end
     * @param class_app_ref reference class which call the notification
     * @param class_table_ref reference class which call the notification
     * record-related
     * @param id_record_ref id of the related record linked to the class table
     * ref
     */
    public void sendNotification(String messagge, String notification_body, WebCalratroID incID, String usergroup_to_send,
            long start_time, long end_time,
            Class class_app_ref, Class class_table_ref, String id_record_ref,
            String notificationCode) {

        Thread task = new Thread(new Runnable() {
            @Override
            public void run() {
                INServerRequest req
                        = INBridge.containerINServerRequest.addNewRequest(INServerRequestType.SQLCONNECTION_SHEDULER_EVER_OPENED, null);
                req.load();
                Connection cnn_scheduler = (Connection) req.getReturnedObject();

                // Recupero la connesione user con il server
                INServerRequest reqserver = INBridge.containerINServerRequest.addNewRequest(INServerRequestType.NEW_SQLCONNECTION_SERVER_EVER_OPENED, null);
                reqserver.load();
                Connection cnn_server = (Connection) reqserver.getReturnedObject();

                INFactoryRecords factory = new INFactoryRecords(cnn_server);
                factory.loadFactoryResultSet("where id_WebCalratroID='" + incID.getId_WebCalratroID() + "'",
                        "", "", WebUsers.class);
                WebUsers momUsers = (WebUsers) factory.nextINAbstractRecord();
                while (momUsers != null) {
                    System.out.println("Calratro Server: Send Notification to ->" + momUsers.getUser());
                    // With a user group, only its members
                    boolean writeRecord = usergroup_to_send.isEmpty() || momUsers._isInGroup(usergroup_to_send, cnn_server);
                    // Skip users that already have a notification with the same code
                    if (!notificationCode.isEmpty()) {
                        try (PreparedStatement st = cnn_scheduler.prepareStatement("select 1 from INNotification where record_deleted=false "
                                + "and notificationCode=? and userWhoWrites=?")) {
                            st.setString(1, notificationCode);
                            st.setString(2, incID.getCalratroID() + "/" + momUsers.getUser());
                            try (ResultSet findrec = st.executeQuery()) {
                                if (findrec.next()) {
                                    writeRecord = false;
                                }
                            }
                        } catch (SQLException ex) {
                            Logger.getLogger(INNotificationCenter.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                    if (writeRecord) {
                        INNotification not = new INNotification();
                        not.setSql_connection(cnn_scheduler);
                        not.setObject(messagge);
                        not.setNote_b64(INJSonUtility.getNewInstance().getBase64String(notification_body));
                        not.setStart_Date(start_time);
                        not.setEnd_Date(end_time);
                        not.setClass_TableRef((class_table_ref != null ? class_table_ref.getCanonicalName() : ""));
                        not.setId_record_Ref(id_record_ref);
                        not.setClass_AppRef((class_app_ref != null ? class_app_ref.getCanonicalName() : ""));
                        not.setNotificationCode(notificationCode);
                        not.setCalratroID(incID.getCalratroID());
                        not.addToDB("", incID.getCalratroID() + "/" + momUsers.getUser());
                    }
                    momUsers = (WebUsers) factory.nextINAbstractRecord();
                }
                factory.closeResultSet();

            }
        });
        task.setName("INNotification_to_" + incID.getCalratroID() + "_" + start_time);
        task.start();
    }

}
