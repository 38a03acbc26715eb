/*
 * tenant creates a WebCalratroID with a unique "t" + nanoTime code and one WebUsers row per name,
 * each with PASSWORD set through _setPasswordSHA. count runs one query on a new connection,
 * binding the args in order, and awaitCount repeats it until the value matches or time runs out.
 */
package com.calratro;

import com.calratro.db.model.inceptiumid.WebCalratroID;
import com.calratro.db.model.user.WebUsers;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Tenants made for one test, and counts of rows, polled while background threads write them.
 */
public final class DbSupport {

    public static final String PASSWORD = "secret";

    private DbSupport() {
    }

    /**
     * With no names only the tenant is made; users link to the id read from it after addToDB.
     */
    public static WebCalratroID tenant(Connection cnn, String... users) {
        WebCalratroID id = new WebCalratroID();
        id.setSql_connection(cnn);
        id.setCalratroID("t" + System.nanoTime());
        id.addToDB();
        for (String name : users) {
            WebUsers user = new WebUsers();
            user.setSql_connection(cnn);
            user.setId_WebCalratroID(id.getId_WebCalratroID());
            user.setUser(name);
            user._setPasswordSHA(PASSWORD);
            user.addToDB();
        }
        return id;
    }

    public static long count(String sql, Object... args) throws Exception {
        try (Connection cnn = ServerFixture.connection(); PreparedStatement st = cnn.prepareStatement(sql)) {
            // JDBC parameters start at 1, so args[0] binds to the first "?".
            for (int i = 0; i < args.length; i++) {
                st.setObject(i + 1, args[i]);
            }
            try (ResultSet rs = st.executeQuery()) {
                // Expects a one-row result such as count(*); the result of next() is not checked.
                rs.next();
                return rs.getLong(1);
            }
        }
    }

    /**
     * The count once it reaches expected, or the last one after 40 s.
     */
    public static long awaitCount(long expected, String sql, Object... args) throws Exception {
        long deadline = System.currentTimeMillis() + 40000;
        long found = count(sql, args);
        // Example: expecting 3 while 1 is found, the loop sleeps 500 ms per try, about 80 tries,
        // and after 40 s it returns the last count, so the caller has to compare it.
        while (found != expected && System.currentTimeMillis() < deadline) {
            Thread.sleep(500);
            found = count(sql, args);
        }
        return found;
    }
}
