/*
 * Builds tables and views from annotated classes and copies field values between records and rows.
 * getColumnFields gives the column list to loading, saving, Excel export and schema creation
 * alike, with the class's own fields before each superclass's. createSchema only creates missing
 * tables and adds missing columns; it never alters or drops one. SaveObjectFieldToDB writes
 * through one prepared statement and leaves the key of the latest insert in lastInsertID.
 */
package com.calratro.core.classtodb;

import com.calratro.core.classtodb.mysql.INAbstractRecordObject;
import com.calratro.core.classtodb.mysql.INQueryView;
import com.calratro.db.model.INBaseRecord;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import libreriacpsoft.FunzioniVarie;

import org.apache.poi.ss.usermodel.Row;

/**
 * Maps a record class to its table: every field annotated with save "1" is a column of the same
 * name, beside the key id_<SimpleName> (filled by the database) and the times created and
 * lastupdate.
 */
public class INClassToSQLDB {

    private final Connection cnn;
    /**
     * Changed only by inserts; an update leaves it as it was.
     */
    private String lastInsertID = "";

    public INClassToSQLDB(Connection cnn) {
        this.cnn = cnn;
    }

    public static INClassToSQLDB getNewInstance(Connection cnn) {
        return new INClassToSQLDB(cnn);
    }

    /**
     * json-lib's property filter: true leaves the property out, so only properties whose field
     * carries json_Include "1" reach the JSON.
     */
    public static boolean isJSonInclude(Object source, String name) {
        // Walks up to Object, so an annotated field in a superclass also counts. A property with
        // no field of that name at any level, such as one from a getter alone, is left out.
        for (Class c = source.getClass(); c != null; c = c.getSuperclass()) {
            try {
                INAnnClass ann = c.getDeclaredField(name).getAnnotation(INAnnClass.class);
                if (ann != null && ann.json_Include().equals("1")) {
                    return false;
                }
            } catch (NoSuchFieldException ex) {
                // not declared at this level
            }
        }
        return true;
    }

    /**
     * The save "1" fields of a class and its superclasses; a field a subclass declares again is
     * taken once, the subclass's.
     */
    private static List<Field> getColumnFields(Class c) {
        List<Field> fields = new ArrayList<>();
        Set<String> names = new HashSet<>();
        for (Class cl = c; cl != null; cl = cl.getSuperclass()) {
            for (Field f : cl.getDeclaredFields()) {
                INAnnClass ann = f.getAnnotation(INAnnClass.class);
                if (ann != null && ann.save().equals("1") && names.add(f.getName())) {
                    // Makes private record fields readable and writable by reflection.
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    /**
     * Reads the current row of rs, so the caller must already have moved onto it. Values are read
     * by column label equal to the field name, so a field missing from the query raises
     * SQLException.
     */
    public void LoadObjectFieldFromResultSet(INAbstractRecordObject record, ResultSet rs, boolean disable_event) throws SQLException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        record._setDisableEvent(disable_event);
        // With disable_event true both the before and after hooks are skipped.
        if (!disable_event) {
            record.beforeRecordLoad();
        }
        for (Field f : getColumnFields(record.getClass())) {
            Class type = f.getType();
            if (type == int.class) {
                f.setInt(record, rs.getInt(f.getName()));
            } else if (type == long.class) {
                f.setLong(record, rs.getLong(f.getName()));
            } else if (type == boolean.class) {
                f.setBoolean(record, rs.getBoolean(f.getName()));
            } else if (type == String.class) {
                // SQL NULL becomes an empty string, matching the "" defaults of record fields.
                String value = rs.getString(f.getName());
                f.set(record, value != null ? value : "");
            } else {
                // Other field types take the driver's object as it is; a value the field cannot
                // hold makes set throw IllegalArgumentException.
                f.set(record, rs.getObject(f.getName()));
            }
        }
        record.setCreated(rs.getLong("created"));
        record.setLastupdate(rs.getLong("lastupdate"));
        if (!disable_event) {
            record.afterRecordLoad();
        }
    }

    /**
     * Columns are the column fields minus the key field, and values are bound in that same order.
     * On insert, created and lastupdate follow, then the key only when id is non-empty. For
     * example, if the key field is id_DemoNote, a DemoNote with an empty id gives insert into
     * DemoNote (`title`,`amount`,created,lastupdate) values (?,?,?,?).
     */
    public SQL_EXECUTE_STATUS SaveObjectFieldToDB(INAbstractRecordObject record, String id, SQL_TYPE_WRITE_COMMAND command) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        String table = record.getClass().getSimpleName();
        String idName = record._getNameFieldID();
        List<Field> fields = getColumnFields(record.getClass());
        fields.removeIf(f -> f.getName().equals(idName));
        long now = System.currentTimeMillis();
        List<String> columns = new ArrayList<>();
        for (Field f : fields) {
            columns.add("`" + f.getName() + "`");
        }
        String sql;
        if (command == SQL_TYPE_WRITE_COMMAND.SQL_INSERT) {
            columns.add("created");
            columns.add("lastupdate");
            if (id != null && !id.isEmpty()) {
                columns.add(idName);
            }
            sql = "insert into " + table + " (" + String.join(",", columns) + ") values (" + String.join(",", java.util.Collections.nCopies(columns.size(), "?")) + ")";
        } else {
            columns.add("lastupdate");
            // Joining with =?, places a placeholder after every column but the last, and the last
            // gets its =? here. For example, `title`,`amount`,lastupdate becomes
            // `title`=?,`amount`=?,lastupdate=?.
            sql = "update " + table + " set " + String.join("=?,", columns) + "=? where " + idName + "=?";
        }
        try (PreparedStatement st = cnn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            int i = 1;
            for (Field f : fields) {
                // Values are bound in the order the columns were listed; both loops walk the same
                // fields list.
                st.setObject(i++, f.get(record));
            }
            if (command == SQL_TYPE_WRITE_COMMAND.SQL_INSERT) {
                st.setLong(i++, now);
                st.setLong(i++, now);
                if (id != null && !id.isEmpty()) {
                    st.setString(i, id);
                }
                st.executeUpdate();
                // A given id is the inserted key. Otherwise the first generated key is read, and
                // if there is none lastInsertID stays empty.
                lastInsertID = id != null ? id : "";
                if (lastInsertID.isEmpty()) {
                    try (ResultSet keys = st.getGeneratedKeys()) {
                        if (keys.next()) {
                            lastInsertID = keys.getString(1);
                        }
                    }
                }
                // The times are set on the record only after the statement succeeded; a
                // SQLException leaves them as they were.
                record.setCreated(now);
            } else {
                st.setLong(i++, now);
                st.setString(i, id);
                st.executeUpdate();
            }
            record.setLastupdate(now);
            return SQL_EXECUTE_STATUS.SQL_UPDATE_SUCCESS;
        } catch (SQLException ex) {
            Logger.getLogger(INClassToSQLDB.class.getName()).log(Level.SEVERE, null, ex);
            return SQL_EXECUTE_STATUS.SQL_UPDATE_ERROR;
        }
    }

    public String getLastInsertID() {
        return lastInsertID;
    }

    /**
     * Writes one cell per column field, starting at index 0. Numbers are stored as doubles, so a
     * long above 2^53 is rounded, and null becomes an empty text cell.
     */
    public void SaveObjectFieldToExcelRow(INBaseRecord record, Row row) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException {
        int cell = 0;
        for (Field f : getColumnFields(record.getClass())) {
            Object value = f.get(record);
            if (value instanceof Number) {
                row.createCell(cell++).setCellValue(((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                row.createCell(cell++).setCellValue((Boolean) value);
            } else {
                row.createCell(cell++).setCellValue(value != null ? value.toString() : "");
            }
        }
    }

    /**
     * Creates the table of an INBaseRecord class, or adds the columns it lacks, or (re)creates the
     * view of an INQueryView class.
     */
    public void createSchema(Class c) throws SQLException, ReflectiveOperationException {
        try (Statement st = cnn.createStatement()) {
            if (INQueryView.class.isAssignableFrom(c)) {
                INQueryView view = (INQueryView) c.getDeclaredConstructor().newInstance();
                st.execute("create or replace view " + c.getSimpleName() + " as " + view.getPersonalSQLQuery());
                return;
            }
            String table = c.getSimpleName();
            String idName = "id_" + table;
            // The key, created and lastupdate exist from the first run; every other column is
            // added by the loop below.
            st.execute("create table if not exists " + table + " (" + idName + " bigint auto_increment primary key, created bigint default 0, lastupdate bigint default 0) default charset=utf8mb4");
            Set<String> existing = new HashSet<>();
            // where 1=0 returns no rows but still exposes the column names, which are lowercased
            // so the check below ignores case.
            try (ResultSet rs = st.executeQuery("select * from " + table + " where 1=0")) {
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    existing.add(rs.getMetaData().getColumnName(i).toLowerCase());
                }
            }
            for (Field f : getColumnFields(c)) {
                // An existing column is left alone, so a later change to a field's type or size
                // does not reach the table.
                if (existing.contains(f.getName().toLowerCase())) {
                    continue;
                }
                INAnnClass ann = f.getAnnotation(INAnnClass.class);
                st.execute("alter table " + table + " add column `" + f.getName() + "` " + getColumnDefinition(ann));
                // Indexes are made only together with a new column, named u_ or i_ plus the field
                // name; unique wins when both flags are set.
                if (ann.uniqueIndex()) {
                    st.execute("alter table " + table + " add unique index u_" + f.getName() + " (`" + f.getName() + "`)");
                } else if (ann.createIndex()) {
                    st.execute("alter table " + table + " add index i_" + f.getName() + " (`" + f.getName() + "`)");
                }
            }
        }
    }

    /**
     * The default comes from defaultValue, or a zero value when that is empty. For example, type 2
     * with size 0 gives varchar(255), and a non-numeric default for type 0 or 1 throws
     * NumberFormatException. Any type other than 0, 1, 2 and 5 becomes longtext with no default.
     */
    private static String getColumnDefinition(INAnnClass ann) {
        String def = ann.defaultValue();
        switch (ann.type()) {
            case 0:
                return "int default " + (def.isEmpty() ? "0" : Integer.parseInt(def));
            case 1:
                return "bigint default " + (def.isEmpty() ? "0" : Long.parseLong(def));
            case 5:
                return "boolean default " + (def.isEmpty() ? "false" : Boolean.parseBoolean(def));
            case 2:
                return "varchar(" + (ann.size() > 0 ? ann.size() : 255) + ") default '" + FunzioniVarie.AggiungiApostrofo(def) + "'";
            default:
                return "longtext";
        }
    }
}
