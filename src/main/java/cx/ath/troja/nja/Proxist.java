/*
 * Builds a proxy class by writing Java source for a subclass of the given class that also
 * implements Proxy, compiling it with Kompiler and storing the chosen Method objects in the
 * subclass's static methods array. Each generated override hands its Method and arguments to the
 * Forwarder, or calls super while none is set. Results are cached in proxies under the instance
 * lock, so each class is compiled at most once per Proxist.
 */
package cx.ath.troja.nja;

import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Makes proxies that are subclasses of the proxied class, written as
 * Java source and compiled by Kompiler.
 */
public class Proxist
{
    public interface Proxy
    {
        public void setForwarder(Forwarder forwarder);
    }

    /**
     * Receives the calls made on a Proxy and returns their results.
     */
    public interface Forwarder
    {
        public Object forward(Method method, Object[] arguments) throws Throwable;
    }

    /**
     * Calls the same method on the target and lets its exceptions through unwrapped.
     */
    public static class SimpleForwarder implements Forwarder
    {
        private Object target;

        public SimpleForwarder(Object target)
        {
            this.target = target;
        }

        public Object forward(Method method, Object[] arguments) throws Throwable
        {
            try {
                return method.invoke(target, arguments);
            } catch (InvocationTargetException e) {
                // Unwraps, so the proxy's caller gets the target's own exception.
                throw e.getCause();
            }
        }
    }

    private static final Proxist instance = new Proxist();

    private Map<Class, Class<Proxy>> proxies = new HashMap<Class, Class<Proxy>>();

    public static Proxist getInstance()
    {
        return instance;
    }

    /**
     * Returns a public subclass of type with a public no-arg constructor, whose public overridable
     * methods hand their calls to the forwarder, or to super while no forwarder is set.
     */
    public synchronized Class<Proxy> proxyFor(Class type)
    {
        Class<Proxy> proxy = proxies.get(type);
        if (proxy != null) {
            return proxy;
        }
        // Non-word characters become underscores: a.b.Outer$Inner gives Proxist_a_b_Outer_Inner.
        String name = "Proxist_" + type.getName().replaceAll("\\W", "_");
        // sneak throws any Throwable as unchecked, since the cast to T is unchecked and T is
        // RuntimeException at each call site.
        StringBuilder source = new StringBuilder("public class " + name + " extends " + type.getCanonicalName() +
                " implements cx.ath.troja.nja.Proxist.Proxy {\n" +
                "public static java.lang.reflect.Method[] methods;\n" +
                "private cx.ath.troja.nja.Proxist.Forwarder forwarder;\n" +
                "public void setForwarder(cx.ath.troja.nja.Proxist.Forwarder forwarder) { this.forwarder = forwarder; }\n" +
                "private static <T extends Throwable> RuntimeException sneak(Throwable t) throws T { throw (T) t; }\n");
        List<Method> methods = new ArrayList<Method>();
        Set<String> seen = new HashSet<String>();
        // getMethods gives public methods, inherited ones included; final and static ones can not
        // be overridden, bridge methods are skipped, and seen keeps one per name and parameter
        // list.
        for (Method method : type.getMethods()) {
            int modifiers = method.getModifiers();
            Class[] types = method.getParameterTypes();
            if (Modifier.isFinal(modifiers) || Modifier.isStatic(modifiers) || method.isBridge() ||
                    !seen.add(method.getName() + Arrays.toString(types))) {
                continue;
            }
            StringBuilder parameters = new StringBuilder();
            StringBuilder arguments = new StringBuilder();
            for (int i = 0; i < types.length; i++) {
                // For (String, int): parameters java.lang.String a0, int a1 and arguments a0, a1.
                parameters.append(i == 0 ? "" : ", ").append(types[i].getCanonicalName()).append(" a" + i);
                arguments.append(i == 0 ? "a" : ", a").append(i);
            }
            Class returnType = method.getReturnType();
            String call = "super." + method.getName() + "(" + arguments + ")";
            // methods.size() is the index this method takes at the add below, so methods[i] in the
            // source matches the array stored after compiling.
            String forward = "forwarder.forward(methods[" + methods.size() + "], new Object[] {" + arguments + "})";
            source.append("public " + returnType.getCanonicalName() + " " + method.getName() + "(" + parameters + ") {\ntry {\n");
            if (returnType == void.class) {
                source.append("if (forwarder == null) " + call + "; else " + forward + ";\n");
            } else {
                // wrap gives the box of a primitive, such as Integer for int, so the Object from
                // forward is cast and then unboxed.
                source.append("return forwarder == null ? " + call + " : (" +
                        MethodType.methodType(returnType).wrap().returnType().getCanonicalName() + ") " + forward + ";\n");
            }
            source.append("} catch (Throwable t) {\nthrow " + name + ".<RuntimeException>sneak(t);\n}\n}\n");
            methods.add(method);
        }
        proxy = Kompiler.getInstance().compile(source.append("}\n").toString());
        try {
            // Must run before any forwarded call, as methods is null until then.
            proxy.getField("methods").set(null, methods.toArray(new Method[0]));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        proxies.put(type, proxy);
        return proxy;
    }
}
