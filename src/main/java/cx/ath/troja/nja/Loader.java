/*
 * Reads rows of the table named by the lowercased simple name of T into new T objects. m starts a
 * Query, match adds column-equals-value conditions, and first or all run one SELECT with those
 * values bound in order, turning each row into a T through row. Only fields whose column exists,
 * as chosen by JDBC.fields, are filled.
 */
package cx.ath.troja.nja;

import java.lang.reflect.Field;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads rows of the table named as class T into new objects of T.
 */
public class Loader<T>
{
    private JDBC.JDBCPool pool;
    private Class<T> type;
    private String table;
    private Map<String, Field> fields;

    Loader(JDBC.JDBCPool pool, Class<T> type)
    {
        this.pool = pool;
        this.type = type;
        table = type.getSimpleName().toLowerCase();
        fields = pool.acquire().fields(table, type);
    }

    public Query m()
    {
        return new Query();
    }

    /**
     * A new T from the current row; a column goes through the field's setter when there is one.
     */
    private T row(ResultSet rs) throws SQLException, ReflectiveOperationException
    {
        // T needs a no-argument constructor.
        T t = type.getDeclaredConstructor().newInstance();
        for (Map.Entry<String, Field> e : fields.entrySet()) {
            Field f = e.getValue();
            Object value = rs.getObject(e.getKey());
            String name = f.getName();
            try {
                // Field age gives setAge with the field's exact type as parameter; getMethod sees
                // only public methods, and without a match the field is set directly.
                type.getMethod("set" + Character.toUpperCase(name.charAt(0)) + name.substring(1), f.getType()).invoke(t, value);
            } catch (NoSuchMethodException x) {
                f.set(t, value);
            }
        }
        return t;
    }

    public class Query
    {
        /**
         * Insertion order keeps the WHERE placeholders and bound values aligned; matching a column
         * again replaces its value in place.
         */
        private Map<String, Object> conditions = new LinkedHashMap<String, Object>();

        public Query match(String column, Object value)
        {
            conditions.put(column, value);
            return this;
        }

        public T first()
        {
            // Null when no row matches.
            List<T> rows = load(" LIMIT 1");
            return rows.isEmpty() ? null : rows.get(0);
        }

        public List<T> all()
        {
            return load("");
        }

        private List<T> load(String limit)
        {
            String sql = "SELECT * FROM " + table;
            if (!conditions.isEmpty()) {
                // match("name", "x").match("age", 3) gives SELECT * FROM person WHERE name = ? AND
                // age = ?.
                sql += " WHERE " + String.join(" = ? AND ", conditions.keySet()) + " = ?";
            }
            try (PreparedStatement s = pool.acquire().connection.prepareStatement(sql + limit)) {
                int i = 1;
                for (Object value : conditions.values()) {
                    s.setObject(i++, value);
                }
                ResultSet rs = s.executeQuery();
                List<T> rows = new ArrayList<T>();
                while (rs.next()) {
                    rows.add(row(rs));
                }
                return rows;
            } catch (SQLException | ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
