/*
 * Writes an object's fields to the table named by its lowercased simple class name, with
 * JDBC.fields choosing the fields that have a column. The id field is kept apart: create inserts
 * the others and reads back the generated key, update writes them and matches the row by id, and
 * dump chooses by whether id is null. Statements run on the calling thread's pooled connection.
 */
package cx.ath.troja.nja;

import java.lang.reflect.Field;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Map;

/**
 * Writes objects to the table named as their class, one field to each column the table has.
 */
public class Dumper
{
    public static class IllegalDumpException extends RuntimeException
    {
        public IllegalDumpException(String message)
        {
            super(message);
        }
    }

    private JDBC.JDBCPool pool;
    private String table;
    private Map<String, Field> fields;
    private Field id;

    Dumper(JDBC.JDBCPool pool, Class type)
    {
        this.pool = pool;
        table = type.getSimpleName().toLowerCase();
        fields = pool.acquire().fields(table, type);
        // Removing id keeps it out of the INSERT and SET lists; it is null when no field maps to
        // an id column, and then every object counts as not created.
        id = fields.remove("id");
    }

    private Object id(Object o)
    {
        try {
            return id == null ? null : id.get(o);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private int set(PreparedStatement s, Object o) throws SQLException, IllegalAccessException
    {
        // Binds fields in the map's order, the same order the SQL lists them, and returns the next
        // free index: with two fields, 3.
        int i = 1;
        for (Field f : fields.values()) {
            s.setObject(i++, f.get(o));
        }
        return i;
    }

    /**
     * Inserts o, and sets its id from the generated key when its class has one.
     */
    public void create(Object o)
    {
        if (id(o) != null) {
            throw new IllegalDumpException("Already created: " + o);
        }
        // With fields name and age in table person this builds INSERT INTO person (name, age)
        // VALUES (?, ?).
        String sql = "INSERT INTO " + table + " (" + String.join(", ", fields.keySet()) + ") VALUES ("
                + String.join(", ", Collections.nCopies(fields.size(), "?")) + ")";
        // The second form asks the driver to return the generated id column.
        try (PreparedStatement s = id == null ? pool.acquire().connection.prepareStatement(sql)
                : pool.acquire().connection.prepareStatement(sql, new String[] {"id"})) {
            set(s, o);
            s.executeUpdate();
            if (id != null) {
                ResultSet rs = s.getGeneratedKeys();
                rs.next();
                id.set(o, rs.getObject(1));
            }
        } catch (SQLException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Updates the row with the id of o.
     */
    public void update(Object o)
    {
        if (id == null) {
            throw new RuntimeException("Failed to update " + o + ": " + table + " has no id");
        }
        Object key = id(o);
        if (key == null) {
            throw new IllegalDumpException("Not created yet: " + o);
        }
        // For name and age: UPDATE person SET name = ?, age = ? WHERE id = ?, so the id takes the
        // index that set returns.
        try (PreparedStatement s = pool.acquire().connection.prepareStatement("UPDATE " + table + " SET "
                + String.join(" = ?, ", fields.keySet()) + " = ? WHERE id = ?")) {
            s.setObject(set(s, o), key);
            s.executeUpdate();
        } catch (SQLException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Updates o when it has an id, else creates it.
     */
    public void dump(Object o)
    {
        if (id(o) != null) {
            update(o);
        } else {
            create(o);
        }
    }
}
