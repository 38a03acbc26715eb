package com.calratro.db.model.user;

import com.calratro.core.classtodb.mysql.INQueryView;
import com.calratro.core.websession.INWebSession;

import java.sql.ResultSet;

import net.sf.json.JSONObject;

public class QWebUser extends INQueryView {

    @Override
    public String getPersonalSQLQuery() {

        String sql = "select wii.calratroID ,\n" +
                "wu.*\n" +
                "from cloud_calratro.WebUsers wu\n" +
                "left join  WebCalratroID wii  on\n" +
                "wu.id_WebCalratroID = wii.id_WebCalratroID ";
        return sql;
    }

    // the password hash stays out of the rows sent to clients, as WebUsers' JSON leaves it out
    @Override
    public void setOtherValueForRecord(JSONObject recordToPut, ResultSet rs, INWebSession web_session) {
        recordToPut.remove("password");
    }

    @Override
    public int getOrder() {
        return 1;
    }
}
