/*
 * Wraps a database Connection; JDBCPool opens one per thread on first use and hands out Dumper and
 * Loader objects bound to itself. columns reads a table's columns from the metadata, fields maps
 * camelCase fields to the snake_case columns that exist, and Column builds a table one column at a
 * time, issuing only the statements the metadata shows are needed.
 */
package cx.ath.troja.nja;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A connection to a database, with helpers to build its tables.
 */
public class JDBC
{
    /**
     * Marks an auto-numbered bigint column.
     */
    public static class Serial
    {
    }

    /**
     * Hands out one reused autocommit connection per thread.
     */
    public static class JDBCPool
    {
        private String url;
        /**
         * Each thread gets its own JDBC on its first acquire and reuses it afterwards, so one
         * thread's statements share one connection.
         */
        private ThreadLocal<JDBC> local = new ThreadLocal<JDBC>();

        public JDBCPool(String driverClassName, String url)
        {
            try {
                // Loads the driver class so it can register with DriverManager before
                // getConnection.
                Class.forName(driverClassName);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
            this.url = url;
        }

        public JDBC acquire()
        {
            try {
                if (local.get() == null) {
                    local.set(new JDBC(DriverManager.getConnection(url)));
                }
                return local.get();
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        public Dumper getDumper(Class type)
        {
            return new Dumper(this, type);
        }

        public <T> Loader<T> getLoader(Class<T> type)
        {
            return new Loader<T>(this, type);
        }
    }

    /**
     * Java types, with the Serial marker, mapped to the column type names that ensure writes.
     */
    private static final Map<Class, String> TYPES = Map.of(Serial.class, "bigserial", String.class, "text",
            Long.class, "bigint", Integer.class, "integer", Double.class, "double precision", Float.class, "real");

    /**
     * Package-private so Dumper and Loader prepare statements on it directly.
     */
    Connection connection;

    private JDBC(Connection connection)
    {
        this.connection = connection;
    }

    public void execute(String sql)
    {
        try (Statement s = connection.createStatement()) {
            s.execute(sql);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public Column col(String table, String column, Class type)
    {
        return new Column(table, column, type);
    }

    /**
     * The columns of table, by the database's metadata; empty when the table is missing.
     */
    Set<String> columns(String table) throws SQLException
    {
        Set<String> columns = new HashSet<String>();
        // A missing table yields no metadata rows, hence the empty set.
        try (ResultSet rs = connection.getMetaData().getColumns(null, null, table, null)) {
            while (rs.next()) {
                columns.add(rs.getString("COLUMN_NAME"));
            }
        }
        return columns;
    }

    /**
     * The fields of type that have a column in table, by column name; helperFriend is helper_friend.
     */
    Map<String, Field> fields(String table, Class type)
    {
        try {
            Set<String> columns = columns(table);
            // Keeps the order of getDeclaredFields, so Dumper and Loader can build SQL and bind
            // values by iterating the same map.
            Map<String, Field> fields = new LinkedHashMap<String, Field>();
            for (Field f : type.getDeclaredFields()) {
                // Puts an underscore before each capital, then lowercases: helperFriend becomes
                // helper_friend and URLPath becomes _u_r_l_path.
                String column = f.getName().replaceAll("([A-Z])", "_$1").toLowerCase();
                if (columns.contains(column)) {
                    // Lets Dumper and Loader read and write private fields.
                    f.setAccessible(true);
                    fields.put(column, f);
                }
            }
            return fields;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Inner class so ensure can use the enclosing connection; used as col(table, column,
     * type).primaryKey().indexed().ensure().
     */
    public class Column
    {
        private String table;
        private String column;
        private Class type;
        private boolean primaryKey;
        private boolean indexed;

        private Column(String table, String column, Class type)
        {
            this.table = table;
            this.column = column;
            this.type = type;
        }

        public Column primaryKey()
        {
            primaryKey = true;
            return this;
        }

        public Column indexed()
        {
            indexed = true;
            return this;
        }

        /**
         * Creates the table, the column, its primary key and its index, whichever are missing.
         */
        public void ensure()
        {
            try {
                Set<String> columns = columns(table);
                String definition = column + " " + TYPES.get(type) + (primaryKey ? " PRIMARY KEY" : "");
                // An empty set means no table, which is then created with this column only; an
                // existing column is left as it is, type and key included.
                if (columns.isEmpty()) {
                    execute("CREATE TABLE " + table + " (" + definition + ")");
                } else if (!columns.contains(column)) {
                    execute("ALTER TABLE " + table + " ADD COLUMN " + definition);
                }
                if (indexed) {
                    // Table person and column name give the index person_name_index.
                    execute("CREATE INDEX IF NOT EXISTS " + table + "_" + column + "_index ON " + table + " (" + column + ")");
                }
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
