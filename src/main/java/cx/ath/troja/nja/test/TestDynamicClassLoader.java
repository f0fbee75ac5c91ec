/*
 * Checks that DynamicClassLoader defines a class from bytes it is given even when its parent could
 * load that class, and that it leaves other names to the parent.
 */
package cx.ath.troja.nja.test;

import cx.ath.troja.nja.DynamicClassLoader;

public class TestDynamicClassLoader extends TestAll {
    public static class Loaded {
        public String toString() {
            return "loaded";
        }
    }

    public static void main(String[] arguments) throws Exception {
        System.out.print("Testing loading classes dynamically");

        // The loader is given the bytecode of Loaded, which its parent also has, so it must
        // define a class of its own.
        DynamicClassLoader loader = new DynamicClassLoader(TestDynamicClassLoader.class.getClassLoader());
        loader.addClass(Loaded.class.getName(),
                Loaded.class.getResourceAsStream("TestDynamicClassLoader$Loaded.class").readAllBytes());
        Class c = loader.loadClass(Loaded.class.getName());
        // Identity with Loaded.class would mean the parent loaded it; a class this loader defines
        // is a distinct class with the same name.
        if (c == Loaded.class) {
            throw new RuntimeException("loaded by the parent");
        }
        System.out.print(".");

        // The instance is reached only through toString, since it cannot be cast to the parent's
        // Loaded.
        if (!c.newInstance().toString().equals("loaded")) {
            throw new RuntimeException("does not work");
        }
        System.out.print(".");

        if (loader.loadClass(TestDynamicClassLoader.class.getName()) != TestDynamicClassLoader.class) {
            throw new RuntimeException("not from the parent");
        }
        System.out.print(".");

        System.out.println("done!");
    }
}
