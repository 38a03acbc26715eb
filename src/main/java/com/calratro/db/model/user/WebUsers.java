/*
 * Models a web user account as a persisted record and adds the logic around it: password hashing,
 * a connection status derived from the last connection time, group membership checks and the
 * expansion of dependent users. Before each update the record rebuilds membership_groups from its
 * INWebGoupsOfUser rows, and after each insert or update it hands itself and its session to the
 * user event container on INBridge. Both membership_groups and depended_users are ':'-separated id
 * lists, and the lookup methods load records through INFactoryRecords with the record's session.
 */
package com.calratro.db.model.user;

import com.calratro.bridge.INBridge;
import com.calratro.core.classtodb.INAnnClass;
import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.core.classtodb.SQL_EXECUTE_STATUS;
import com.calratro.core.classtodb.mysql.INAbstractRecordObject;
import com.calratro.core.httpparameter.INHttpRequestParams;
import com.calratro.core.security.crypto.cpSHA;
import com.calratro.core.websession.INWebSession;
import com.calratro.db.model.INBaseRecord;
import com.calratro.db.model.groups.INWebGoupsOfUser;
import com.calratro.db.model.groups.INWebGroups;
import com.calratro.db.model.inceptiumid.WebCalratroID;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WebUsers extends INBaseRecord {

    @INAnnClass(type = 2, save = "1", json_Include = "1")
    private String id_WebUsers = "";

    @INAnnClass(type = 2, save = "1", size = 100, json_Include = "1", createIndex = true)
    private String user = "";

    /**
     * Kept out of JSON output. _setPasswordSHA stores a SHA-256 hash here, while setPassword
     * stores whatever it is given.
     */
    @INAnnClass(type = 2, save = "1", size = 255, json_Include = "0")
    private String password = "";

    @INAnnClass(type = 2, save = "1", json_Include = "1")
    private String id_WebCalratroID = "";

    @INAnnClass(type = 2, save = "1", size = 255, json_Include = "1")
    private String user_name = "";

    @INAnnClass(type = 2, save = "1", size = 255, json_Include = "1")
    private String user_surname = "";

    @INAnnClass(type = 2, save = "1", size = 255, json_Include = "1")
    private String visualized_name = "";

    @INAnnClass(type = 2, save = "1", size = 255, json_Include = "1")
    private String description = "";

    @INAnnClass(type = 2, save = "1", size = 255, json_Include = "1")
    private String user_phone_number = "";

    @INAnnClass(type = 2, save = "1", size = 255, json_Include = "1")
    private String user_email = "";

    // ids of the dependent users, separated by ':'
    @INAnnClass(type = 6, save = "1", json_Include = "1")
    private String depended_users = "";

    // see WebUserType
    @INAnnClass(type = 2, save = "1", size = 255, json_Include = "1")
    private String user_type = "";

    @INAnnClass(type = 2, save = "1", size = 500, json_Include = "1")
    private String user_photo = "";

    @INAnnClass(type = 1, save = "1", json_Include = "1")
    private long time_created = 0;

    @INAnnClass(type = 1, save = "1", json_Include = "1")
    private long time_lastupdate = 0;

    /**
     * Stored status, which getUser_connected_status ignores; _getUser_connected_status_field
     * returns it as stored.
     */
    @INAnnClass(type = 2, save = "1", size = 255, json_Include = "1")
    private String user_connected_status = "";

    /**
     * Millisecond timestamp, compared with System.currentTimeMillis() to derive the connected
     * status.
     */
    @INAnnClass(type = 1, save = "1", json_Include = "1")
    private long time_connected = 0;

    @INAnnClass(type = 2, save = "1", size = 500, json_Include = "1")
    private String user_profile = "";

    @INAnnClass(type = 2, save = "1", size = 500, json_Include = "1")
    private String user_tag = "";

    @INAnnClass(type = 2, save = "1", size = 500, json_Include = "1")
    private String connected_user_device = "";

    @INAnnClass(type = 2, save = "1", size = 500, json_Include = "1")
    private String connected_client_version = "";

    /**
     * Stored as a string; ListRelativeAllPathUsers keeps only users whose value is exactly
     * 'false'.
     */
    @INAnnClass(type = 2, save = "1", size = 255, json_Include = "1", createIndex = true)
    private String disabled = "";

    /**
     * ListRelativeAllPathUsers only follows users whose statusIO is READ_WRITE, which is also the
     * default for a new record.
     */
    @INAnnClass(type = 2, save = "1", size = 255, json_Include = "1", createIndex = true, defaultValue = "READ_WRITE")
    private String statusIO = "READ_WRITE";

    /**
     * Kept out of JSON output, like password.
     */
    @INAnnClass(type = 0, save = "1", json_Include = "0")
    private int super_user = 0;

    // ids of the groups the user belongs to, separated by ':'
    @INAnnClass(type = 6, save = "1", json_Include = "1")
    private String membership_groups = "";


    public String getMembership_groups() {
        return membership_groups;
    }

    public void setMembership_groups(String membership_groups) {
        this.membership_groups = membership_groups;
    }

    public int getSuper_user() {
        return super_user;
    }

    public void setSuper_user(int super_user) {
        this.super_user = super_user;
    }


    public String getStatusIO() {
        return statusIO;
    }

    public void setStatusIO(String statusIO) {
        this.statusIO = statusIO;
    }

    /**
     * Works from time_connected and never from the stored field: within 60,000 ms of now the
     * status is ONLINE, within 500,000 ms it is CONNECTED, and otherwise DISCONNECTED. Example: a
     * connection 120,000 ms ago fails the first test and passes the second, giving CONNECTED; a
     * value of 0 gives DISCONNECTED.
     */
    public String getUser_connected_status() {

        // status is derived from the time of the last connection
        if (time_connected + (1000 * 60) > System.currentTimeMillis()) {
            return WebUserConnectedStatus.ONLINE.toString();
        }

        if (time_connected + 500000L > System.currentTimeMillis()) {
            return WebUserConnectedStatus.CONNECTED.toString();
        }

        return WebUserConnectedStatus.DISCONNECTED.toString();
    }

    public String getDisabled() {
        return disabled;
    }

    public void setDisabled(String disabled) {
        this.disabled = disabled;
    }

    public String getConnected_user_device() {
        return connected_user_device;
    }

    public void setConnected_user_device(String connected_user_device) {
        this.connected_user_device = connected_user_device;
    }

    public String getConnected_client_version() {
        return connected_client_version;
    }

    public void setConnected_client_version(String connected_client_version) {
        this.connected_client_version = connected_client_version;
    }

    public String getUser_tag() {
        return user_tag;
    }

    public void setUser_tag(String user_tag) {
        this.user_tag = user_tag;
    }

    public String getUser_profile() {
        return user_profile;
    }

    public void setUser_profile(String user_profile) {
        this.user_profile = user_profile;
    }

    public String _getUser_connected_status_field() {
        return user_connected_status;
    }

    public void setUser_connected_status(String user_connected_status) {
        this.user_connected_status = user_connected_status;
    }

    public long getTime_connected() {
        return time_connected;
    }

    public void setTime_connected(long time_connected) {
        this.time_connected = time_connected;
    }

    public String getUser_photo() {
        return user_photo;
    }

    public void setUser_photo(String user_photo) {
        this.user_photo = user_photo;
    }

    /**
     * Returns an empty string for null, so the split in ListRelativeUsers and
     * ListRelativeAllPathUsers always has a string to work on.
     */
    public String getDepended_users() {
        if (depended_users == null) {
            return "";
        }

        return depended_users;
    }

    public void setDepended_users(String depended_users) {
        this.depended_users = depended_users;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }


    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_surname() {
        return user_surname;
    }

    public void setUser_surname(String user_surname) {
        this.user_surname = user_surname;
    }

    public String getUser_phone_number() {
        return user_phone_number;
    }

    public void setUser_phone_number(String user_phone_number) {
        this.user_phone_number = user_phone_number;
    }

    public String getUser_email() {
        return user_email;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }


    public String getId_WebUsers() {
        return id_WebUsers;
    }

    public void setId_WebUsers(String id_WebUsers) {
        this.id_WebUsers = id_WebUsers;
    }

    public String getId_WebCalratroID() {
        return id_WebCalratroID;
    }

    public void setId_WebCalratroID(String id_WebCalratroID) {
        this.id_WebCalratroID = id_WebCalratroID;
    }


    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }


    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Hashes with SHA-256 only when the argument differs from the stored value, ignoring letter
     * case. Passing back the hash already stored therefore leaves it as it is instead of hashing
     * it a second time.
     */
    public void _setPasswordSHA(String password) {

        if (this.password.equalsIgnoreCase(password) == false) {
            setPassword(cpSHA.getSHAString(password, "SHA-256"));
        }

    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVisualized_name() {
        return visualized_name;
    }

    public void setVisualized_name(String visualized_name) {
        this.visualized_name = visualized_name;
    }

    @Override
    public void afterRecordLoad() {

    }

    /**
     * Inserts have no matching step in this class, so membership_groups is only rebuilt through
     * this hook.
     */
    @Override
    public void beforeRecordUpdate() {
        update_group_id();
    }


    /**
     * Hands the inserted user and its session to the event container on INBridge; the update hook
     * below does the same through AfterUserUpdate.
     */
    @Override
    public void afterRecordInsert() {

        INBridge.containerWebUserEvent.AfterUserInsert(this, getWeb_Session());
    }

    @Override
    public void afterRecordUpdate() {

        INBridge.containerWebUserEvent.AfterUserUpdate(this, getWeb_Session());
    }

    @Override
    public void beforeRecordLoad() {

    }


    /**
     * Users whose user_profile is 'admins', compared ignoring letter case, belong to every group
     * without a lookup. Otherwise the group is loaded by name, and its id is searched for in
     * membership_groups with ':' on both sides. For id 1 and the list '12:1:', the string ':12:1:'
     * contains ':1:'. For id 2 and the list '12:', the string ':12:' has no ':2:'. An unknown
     * group name gives false.
     */
    public boolean _isInGroup(String group_name, Connection cnn) {
        if (this.getUser_profile().equalsIgnoreCase("admins")) {
            return true;
        }


        INWebGroups group = (INWebGroups) INFactoryRecords.getNewIstance(getWeb_Session()).getSingleRecordObject(cnn,INWebGroups.class,"group_name", group_name);

        if(group != null ) {
            String id_group = group.getId_INWebGroups();
            // The leading ':' is added here, and the trailing one comes from update_group_id,
            // which ends each id with ':'. A list without the trailing ':' would miss its last id.
            int pos = (":" + getMembership_groups()).indexOf(":" + id_group + ":");
            return pos != -1;
        }
        return  false;
    }

    /**
     * Splits depended_users on ':', skips empty pieces such as those from an empty list or from
     * '::', and loads each id on the record's own SQL connection. Only the first record found for
     * an id is added, and ids with no record are skipped, so the result can be shorter than the
     * list.
     */
    public List<WebUsers> ListRelativeUsers() {
        List<WebUsers> listWebUsers = new ArrayList<WebUsers>();
        String[] list = this.getDepended_users().split(":");
        for (String id : list) {
            if (id.isEmpty() == false) {

                List<INAbstractRecordObject> listrec = INFactoryRecords.getNewIstance(getWeb_Session()).getRecordsObjects(getSql_connection(), "where id_WebUsers='" + id + "'", "", "", WebUsers.class);
                if (listrec.isEmpty() == false) {
                    WebUsers user = (WebUsers) listrec.get(0);
                    listWebUsers.add(user);
                }
            }

        }
        return listWebUsers;
    }


    /**
     * Flattens dependent users into individual accounts. A listed id is loaded only if its
     * statusIO is READ_WRITE and disabled is 'false'. Plain users are added, and users of type
     * GROUP are expanded by calling this method on them. The argument is the group being expanded,
     * and a member whose id equals it is not expanded again. The top-level call with null passes
     * each group itself, and a user reached through two groups appears once for each path.
     */
    public Collection<WebUsers> ListRelativeAllPathUsers(WebUsers group) {
        Collection<WebUsers> listWebUsers = new ArrayList<WebUsers>();
        String[] list = this.getDepended_users().split(":");
        for (String id : list) {
            if (id.isEmpty() == false) {

                List<INAbstractRecordObject> listrec = INFactoryRecords.getNewIstance(getWeb_Session()).getRecordsObjects(getSql_connection(), "where id_WebUsers='" + id + "' and statusIO='READ_WRITE' and disabled='false' ", "", "", WebUsers.class);
                if (listrec.isEmpty() == false) {
                    WebUsers user = (WebUsers) listrec.get(0);
                    if (user.getUser_type().equals(WebUserType.GROUP.toString()) == true) {
                        if (group != null) {
                            if (user.getId_WebUsers().equalsIgnoreCase(group.getId_WebUsers()) == false) {
                                listWebUsers.addAll(user.ListRelativeAllPathUsers(group));
                            }
                        } else {
                            listWebUsers.addAll(user.ListRelativeAllPathUsers(user));
                        }
                    } else {
                        listWebUsers.add(user);
                    }
                }
            }

        }

        return listWebUsers;
    }

    /**
     * Needs a web session, because both the query and its connection come from it; without a
     * session, membership_groups keeps its current value. Each group id is followed by ':', so
     * groups 4 and 9 give '4:9:', and a user with no rows gets an empty string.
     */
    private void update_group_id() {

        if (getWeb_Session() != null) {

            List<INAbstractRecordObject> lista_gruppi = INFactoryRecords.getNewIstance(getWeb_Session()).getRecordsObjects(getWeb_Session().getCnn_sql(), "where id_WebUsers='" + this.id_WebUsers + "'", "", "", INWebGoupsOfUser.class);
            String allgroup = "";
            for (INAbstractRecordObject gruppo : lista_gruppi) {
                allgroup = allgroup + ((INWebGoupsOfUser) gruppo).getId_INWebGroups() + ":";
            }
            this.setMembership_groups(allgroup);


        }

    }

    /**
     * Reads id_WebUsers from the request and removes single quotes before storing it on a new
     * INWebGoupsOfUser row, which is inserted on the session's connection. A failed insert returns
     * the status name. On success, the row's id is read back from the connection's last insert and
     * the row is returned as JSON.
     */
    @INAnnClass(exposeOnWeb = true)
    public String _addGroup(INHttpRequestParams param, INWebSession session) throws UnsupportedEncodingException {


        String str_id_WebUsers = param.getNoNullParamValue("id_WebUsers");

        INWebGoupsOfUser group_of_user = new INWebGoupsOfUser();
        group_of_user.setId_WebUsers(str_id_WebUsers.replaceAll("'", ""));
        group_of_user.setSql_connection(session.getCnn_sql());
        group_of_user.setWeb_Session(session);
        SQL_EXECUTE_STATUS status = group_of_user.addToDB();
        if (status != SQL_EXECUTE_STATUS.SQL_UPDATE_SUCCESS) {
            return status.toString();
        }

        group_of_user.setId_INWebGoupsOfUser(group_of_user._getLastInsertIDInConnection());


        return group_of_user.toJsonString();

    }


    @Override
    public boolean _isGroupDependent() {
        return true;
    }


    @Override
    public boolean _isRecordUserDependent() {
        return true;
    }

    /**
     * Names WebCalratroID as the dependent table, the table that id_WebCalratroID links to.
     */
    @Override
    public List<Class> _getClassDependentTable() {
        List<Class> list = new ArrayList<Class>();
        list.add(WebCalratroID.class);
        return list;
    }

    @Override
    public boolean _isPartOfCompanySpace() {
        return false;
    }
}
