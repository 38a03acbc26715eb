package com.calratro.db.model.user;

import com.calratro.core.classtodb.mysql.INQueryView;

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

    @Override
    public int getOrder() {
        return 1;
    }
}
