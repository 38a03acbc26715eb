/*
 * Checks INLocalStorage, a key-value store obtained for this test class on a live connection. It
 * covers overwriting a text value, reading ints and longs, the 0 answer for a missing key, and an
 * object that comes back through its annotated fields. Keys carry a per-run nanoTime prefix, so
 * values from earlier runs do not interfere.
 */
package com.calratro.core.localstorage;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calratro.ServerFixture;
import com.calratro.core.classtodb.INAnnClass;

import java.sql.Connection;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class INLocalStorageTest {

    private static Connection cnn;
    private static INLocalStorage storage;
    private static final String prefix = "k" + System.nanoTime();

    @BeforeAll
    static void start() throws Exception {
        ServerFixture.start();
        cnn = ServerFixture.connection();
        storage = INLocalStorage.getNewInstance(INLocalStorageTest.class, cnn);
    }

    @Test
    void putAndGetTextIntAndLong() {
        storage.put(prefix + "text", "first", false);
        // A second put on the same key is expected to replace the first value.
        storage.put(prefix + "text", "second", false);
        storage.put(prefix + "int", "42", false);
        // Long.MAX_VALUE does not fit in an int, so reading it back checks the long path.
        storage.put(prefix + "long", String.valueOf(Long.MAX_VALUE), false);
        assertEquals("second", storage.getValue(prefix + "text"));
        assertEquals(42, storage.getIntValue(prefix + "int"));
        assertEquals(Long.MAX_VALUE, storage.getLongValue(prefix + "long"));
        // A key that was never stored is expected to read as 0 rather than fail.
        assertEquals(0, storage.getIntValue(prefix + "missing"));
    }

    @Test
    void putAndGetObject() {
        Point point = new Point();
        point.setName("origin");
        point.setX(7);
        storage.put(prefix + "object", point, false, "");
        // getValue rebuilds a Point from the stored form of the fields marked json_Include.
        Point back = (Point) storage.getValue(prefix + "object", Point.class);
        assertEquals("origin", back.getName());
        assertEquals(7, back.getX());
    }

    public static class Point {

        @INAnnClass(json_Include = "1")
        private String name = "";

        @INAnnClass(json_Include = "1")
        private int x;

        public String getName() { return name; }

        public void setName(String name) { this.name = name; }

        public int getX() { return x; }

        public void setX(int x) { this.x = x; }
    }
}
