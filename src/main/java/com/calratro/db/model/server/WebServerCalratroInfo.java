/*
 * Describes one server as a persisted record: its name, address, port and primary flag, linked to
 * a WebCalratroID record. _getServerUrl turns the address fields into a base HTTPS URL. The
 * overrides declare WebCalratroID as the dependent table, keep the record outside the company
 * space, switch off logging and leave both load hooks empty.
 */
package com.calratro.db.model.server;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.db.model.INBaseRecord;
import com.calratro.db.model.inceptiumid.WebCalratroID;

import java.util.ArrayList;
import java.util.List;

public class WebServerCalratroInfo extends INBaseRecord{

    @INAnnClass( type = 2, save ="1" , json_Include= "1" )
    private String id_WebServerCalratroInfo = "";

    /**
     * Indexed link to the WebCalratroID record, which _getClassDependentTable names as this
     * record's dependent table.
     */
    @INAnnClass( type = 2, save="1", json_Include= "1" , createIndex = true)
    private String  id_WebCalratroID = "";

    @INAnnClass( type = 2, save="1", size = 255 , json_Include= "1" )
    private String server_name = "";

    @INAnnClass( type = 2, save="1", size = 255 , json_Include= "1" )
    private String server_ip = "";

    @INAnnClass( type = 2, save="1", size = 255 , json_Include= "1" )
    private String server_port = "";

    /**
     * Kept as a string of at most 50 characters; nothing in this class interprets its value.
     */
    @INAnnClass( type = 2, save="1", size = 50 , json_Include= "1" )
    private String server_primary = "";

    public String getServer_primary() {
        return server_primary;
    }

    public void setServer_primary(String server_primary) {
        this.server_primary = server_primary;
    }

    public String getId_WebServerCalratroInfo() {
        return id_WebServerCalratroInfo;
    }

    public void setId_WebServerCalratroInfo(String id_WebServerCalratroInfo) {
        this.id_WebServerCalratroInfo = id_WebServerCalratroInfo;
    }

    public String getId_WebCalratroID() {
        return id_WebCalratroID;
    }

    public void setId_WebCalratroID(String id_WebCalratroID) {
        this.id_WebCalratroID = id_WebCalratroID;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getServer_ip() {
        return server_ip;
    }

    public void setServer_ip(String server_ip) {
        this.server_ip = server_ip;
    }

    public String getServer_port() {
        return server_port;
    }

    public String _getServerUrl(){
        return "https://" + server_ip + ":" + server_port + "/" ;
    }

    public void setServer_port(String server_port) {
        this.server_port = server_port;
    }

   @Override
   public void afterRecordLoad(){

   }

    /**
     * Lists WebCalratroID, the table that id_WebCalratroID points into.
     */
    @Override
    public List<Class> _getClassDependentTable() {
        List<Class> list = new ArrayList<Class>();
        list.add(WebCalratroID.class);
        return list;
    }

    @Override
    public void beforeRecordLoad() {

    }

    @Override
    public boolean _isPartOfCompanySpace() {
        return false;
    }

    @Override
    public boolean _isEnableLog() {
        return false;
    }
}
