package cx.ath.troja.nja;

import java.util.HashMap;
import java.util.Map;

/**
 * A class loader that defines the classes it is given bytecode for itself,
 * even where its parent has a class of that name, and asks its parent for all others.
 */
public class DynamicClassLoader extends ClassLoader
{
    private Map<String, byte[]> bytecodes = new HashMap<String, byte[]>();

    public DynamicClassLoader(ClassLoader parent)
    {
        super(parent);
    }

    public synchronized void addClass(String name, byte[] bytecode)
    {
        bytecodes.put(name, bytecode);
    }

    /**
     * Names given to addClass skip the parent. The method is synchronized so two threads cannot
     * both define a name, which defineClass rejects.
     */
    protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException
    {
        byte[] bytecode = bytecodes.get(name);
        if (bytecode == null) {
            return super.loadClass(name, resolve);
        }
        // A later load of the same name returns the class defined first.
        Class<?> c = findLoadedClass(name);
        if (c == null) {
            c = defineClass(name, bytecode, 0, bytecode.length);
        }
        if (resolve) {
            resolveClass(c);
        }
        return c;
    }
}
