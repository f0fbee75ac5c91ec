/*
 * Exercises the Loader and Dumper that a JDBCPool hands out, against a PostgreSQL database named
 * nja_test on localhost. It runs once for a class with an id field and once for a class without.
 * Each test drops its table, rebuilds the columns with col(...).ensure(), dumps objects and loads
 * them back by matching a column. Failures are RuntimeExceptions, and progress is printed as dots
 * through the inherited dot(). The class with an id expects create, update and dump to decide from
 * the id whether a row exists; the class without one cannot be updated.
 */
package cx.ath.troja.nja.test;

import cx.ath.troja.nja.Dumper;
import cx.ath.troja.nja.JDBC;
import cx.ath.troja.nja.Loader;

public class TestJDBC extends TestAll {
    /**
     * Row type whose id column is a Serial primary key. methodCalled records whether setCount ran,
     * so the test can tell loading through the setter from direct field access.
     */
    public static class Test {
        public Long id;
        public String name;
        public Long count;
        public Integer size;
        public Double amount;
        public Float floater;
        public String helperFriend;
        /**
         * No column backs this field, so it keeps its default false on every fresh instance;
         * loading can set it only by calling setCount.
         */
        public boolean methodCalled = false;

        public void setCount(Long c) {
            methodCalled = true;
            count = c;
        }
    }

    /**
     * Same shape as Test minus the id, so its rows cannot be singled out for an update.
     */
    public static class Test2 {
        public String name;
        public Long count;
        public Integer size;
        public Double amount;
        public Float floater;
        public String helperFriend;
        public boolean methodCalled = false;

        public void setCount(Long c) {
            methodCalled = true;
            count = c;
        }
    }

    public TestJDBC() {
    }

    public static void testLoaderDumperWithId() {
        System.out.print("Testing Loader/Dumper with id field");

        JDBC.JDBCPool j = new JDBC.JDBCPool("org.postgresql.Driver", "jdbc:postgresql://localhost/nja_test");
        // Dropping fails when the table does not exist yet, as on a first run. The exception is
        // swallowed, so either way the columns below are built from scratch.
        try {
            j.acquire().execute("DROP TABLE test");
        } catch (Exception e) {
        }

        // acquire() is called again for each column, and ensure() applies that one column to table
        // test.
        j.acquire().col("test", "id", JDBC.Serial.class).primaryKey().ensure();
        dot();
        j.acquire().col("test", "name", String.class).indexed().ensure();
        dot();
        j.acquire().col("test", "count", Long.class).ensure();
        dot();
        j.acquire().col("test", "size", Integer.class).indexed().ensure();
        dot();
        j.acquire().col("test", "amount", Double.class).ensure();
        dot();
        j.acquire().col("test", "floater", Float.class).ensure();
        dot();
        j.acquire().col("test", "helper_friend", String.class).ensure();
        dot();

        Test t = new Test();
        if (t.id != null) {
            throw new RuntimeException("should not have id");
        }

        Dumper d = j.getDumper(Test.class);
        dot();
        Loader<Test> l = j.getLoader(Test.class);
        dot();

        // create must write the assigned Serial value back into t.id, which the following check
        // demands.
        d.create(t);
        if (t.id == null) {
            throw new RuntimeException("should have id");
        }
        dot();

        try {
            // A second create of an object that already has an id must be refused with
            // IllegalDumpException; reaching the next line means it was accepted.
            d.create(t);
            throw new RuntimeException("should fail!");
        } catch (Dumper.IllegalDumpException e) {
            dot();
        }

        t = new Test();
        if (t.methodCalled) {
            throw new RuntimeException("should not be called");
        }
        try {
            // An update of a fresh object whose id is null must also raise IllegalDumpException.
            d.update(t);
            throw new RuntimeException("should fail");
        } catch (Dumper.IllegalDumpException e) {
            dot();
        }

        if (t.id != null) {
            throw new RuntimeException("should not have id");
        }

        // dump on an object without an id acts as a create, so it must fill in the id.
        d.dump(t);
        if (t.id == null) {
            throw new RuntimeException("should have id");
        }
        dot();
        if (t.name != null) {
            throw new RuntimeException("should be null");
        }

        t.name = "hejsan";

        // A second dump of the same object, which now has an id and a name, must store the name so
        // the load by id below finds it.
        d.dump(t);
        if (!t.name.equals("hejsan")) {
            throw new RuntimeException("should be equal");
        }

        Test t2 = l.m().match("id", t.id).first();
        if (!t2.id.equals(t.id)) {
            throw new RuntimeException("should be equal");
        }
        dot();
        if (!t2.name.equals(t.name)) {
            throw new RuntimeException("should be equal");
        }
        if (!t2.name.equals("hejsan")) {
            throw new RuntimeException("should be equal");
        }
        dot();

        if (t.methodCalled) {
            throw new RuntimeException("should not be called");
        }
        // t was only dumped, so its flag stays false. An object built by the Loader must report
        // true, because count was set through setCount.
        t2 = l.m().match("id", t2.id).first();
        if (!t2.methodCalled) {
            throw new RuntimeException("should be called");
        }

        System.out.println("done!");
    }

    public static void testLoaderDumperWithoutId() {
        System.out.print("Testing Loader/Dumper without id field");

        JDBC.JDBCPool j = new JDBC.JDBCPool("org.postgresql.Driver", "jdbc:postgresql://localhost/nja_test");
        try {
            j.acquire().execute("DROP TABLE test2");
        } catch (Exception e) {
        }

        j.acquire().col("test2", "name", String.class).indexed().ensure();
        dot();
        j.acquire().col("test2", "count", Long.class).ensure();
        dot();
        j.acquire().col("test2", "size", Integer.class).indexed().ensure();
        dot();
        j.acquire().col("test2", "amount", Double.class).ensure();
        dot();
        j.acquire().col("test2", "floater", Float.class).ensure();
        dot();
        j.acquire().col("test2", "helper_friend", String.class).ensure();
        dot();

        Test2 t = new Test2();
        t.name = "t";

        Dumper d = j.getDumper(Test2.class);
        dot();
        Loader<Test2> l = j.getLoader(Test2.class);
        dot();

        // Without an id nothing makes a row unique, so both creates must succeed and insert two
        // rows named "t", which the next check counts.
        d.create(t);
        dot();
        d.create(t);
        dot();

        if (l.m().match("name", "t").all().size() != 2) {
            throw new RuntimeException("2nd create failed");
        }

        t = new Test2();
        if (t.methodCalled) {
            throw new RuntimeException("should not be called");
        }
        // The catch takes any RuntimeException, including the "should fail" one thrown just below.
        // That message does not start with "Failed to update", so indexOf returns -1 and the test
        // still fails.
        try {
            d.update(t);
            throw new RuntimeException("should fail");
        } catch (RuntimeException e) {
            if (e.getMessage().indexOf("Failed to update") != 0) {
                throw new RuntimeException("did not throw correct exception");
            }
            dot();
        }

        dot();
        if (t.name != null) {
            throw new RuntimeException("should be null");
        }

        t.name = "hejsan";

        d.dump(t);
        if (!t.name.equals("hejsan")) {
            throw new RuntimeException("should be equal");
        }

        // Matching on "hejsan" finds only the dumped row; the two rows named "t" don't match.
        Test2 t2 = l.m().match("name", t.name).first();
        if (!t2.name.equals(t.name)) {
            throw new RuntimeException("should be equal");
        }
        dot();
        if (!t2.name.equals("hejsan")) {
            throw new RuntimeException("should be equal");
        }
        dot();

        if (t.methodCalled) {
            throw new RuntimeException("should not be called");
        }
        t2 = l.m().match("name", t2.name).first();
        if (!t2.methodCalled) {
            throw new RuntimeException("should be called");
        }

        System.out.println("done!");
    }

    public static void main(String[] arguments) throws Exception {
        testLoaderDumperWithId();
        testLoaderDumperWithoutId();
    }
}
