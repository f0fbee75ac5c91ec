/*
 * Checks that Proxist can build a HashMap subclass whose calls are forwarded to a real map. Two
 * instances of the generated class are pointed at one backing map m. Writes through a proxy must
 * show up in m, the two proxies must compare equal, and an exception from m must reach the caller
 * unchanged.
 */
package cx.ath.troja.nja.test;

import cx.ath.troja.nja.Proxist;

import java.util.HashMap;

public class TestProxist extends TestAll {
    public static void main(String[] arguments) throws Exception {
        System.out.print("Testing proxying classes");

        HashMap m = new HashMap();
        System.out.print(".");

        // The class is generated once and reused for both proxy instances.
        Class<Proxist.Proxy> proxyClass = Proxist.getInstance().proxyFor(m.getClass());

        Proxist.Proxy proxy = proxyClass.newInstance();
        proxy.setForwarder(new Proxist.SimpleForwarder(m));
        // The cast works only because the generated class extends HashMap. The checks below read m
        // directly, not the proxy.
        HashMap proxyMap = (HashMap) proxy;
        System.out.print(".");

        proxyMap.put("a", "1");
        System.out.print(".");
        proxyMap.put("b", "2");
        System.out.print(".");
        proxyMap.put("c", "3");
        System.out.print(".");

        if (m.size() != 3) {
            throw new RuntimeException("wrong size");
        }
        System.out.print(".");
        if (!m.get("a").equals("1")) {
            throw new RuntimeException("wrong content");
        }
        System.out.print(".");
        if (!m.get("b").equals("2")) {
            throw new RuntimeException("wrong content");
        }
        System.out.print(".");
        if (!m.get("c").equals("3")) {
            throw new RuntimeException("wrong content");
        }
        System.out.print(".");

        Proxist.Proxy otherProxy = proxyClass.newInstance();
        System.out.print(".");
        otherProxy.setForwarder(new Proxist.SimpleForwarder(m));
        System.out.print(".");
        HashMap otherProxyMap = (HashMap) otherProxy;

        // Both proxies forward to the same m, so equality is expected to hold.
        if (!proxyMap.equals(otherProxyMap)) {
            throw new RuntimeException("not equal!");
        }
        System.out.print(".");

        // An exception thrown by the real map reaches the caller as itself.
        try {
            proxyMap.putAll(null);
            throw new RuntimeException("no exception!");
        } catch (NullPointerException e) {
        }
        System.out.print(".");

        System.out.println("done!");
    }
}
