/*
 * Checks that Kompiler turns Java source strings into loaded classes. A plain class and a generic
 * class that implement Bajs are each compiled, instantiated and called. An interface is compiled
 * but not used, and source that does not compile must raise an exception.
 */
package cx.ath.troja.nja.test;

import cx.ath.troja.nja.Kompiler;

public class TestKompiler extends TestAll {
    /**
     * Contract the compiled source implements, so its instances can be called directly without
     * reflection.
     */
    public interface Bajs {
        public int number();
    }

    public static void main(String[] arguments) throws Exception {
        System.out.print("Testing compiling classes");

        Class<Bajs> c = Kompiler.getInstance().compile("import cx.ath.troja.nja.test.*; " +
                "public class Bajser implements TestKompiler.Bajs { " +
                "public int number() { return 0; } }");
        System.out.print(".");

        Bajs b = c.newInstance();
        System.out.print(".");

        if (b.number() != 0) {
            throw new RuntimeException("wth?");
        }
        System.out.print(".");

        System.out.println("done!");

        System.out.print("Testing compiling generic classes");

        // Same class name as before with type parameters added; the test expects this second
        // compile to succeed as well.
        c = Kompiler.getInstance().compile("import cx.ath.troja.nja.test.*; " +
                "public class Bajser<K,V> implements TestKompiler.Bajs { " +
                "public int number() { return 0; } }");
        System.out.print(".");

        b = c.newInstance();
        System.out.print(".");

        if (b.number() != 0) {
            throw new RuntimeException("wth?");
        }

        System.out.print(".");

        System.out.println("done!");

        System.out.print("Testing compiling interfaces");

        Kompiler.getInstance().compile("import cx.ath.troja.nja.test.*; " +
                "public interface Poopaloo { public int number(); }");
        System.out.print(".");

        // Source that does not compile must throw, with the compiler's messages.
        try {
            Kompiler.getInstance().compile("public class Broken { int x = ; }");
            throw new IllegalStateException("compiled broken source!");
        } catch (RuntimeException e) {
            if (!e.getMessage().contains("Broken")) {
                throw e;
            }
        }
        System.out.print(".");

        System.out.println("done!");
    }
}
