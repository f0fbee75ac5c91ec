/*
 * Checks ReferenceSortedMap in three stages. It runs per-key put, get and remove over the
 * inherited count of rounds, then checks the order of keys and sub-map views, then checks that the
 * map shrinks once large values exceed the available heap.
 */
package cx.ath.troja.nja.test;

import cx.ath.troja.nja.ReferenceSortedMap;

import java.util.SortedMap;

public class TestReferenceSortedMap extends TestAll {

    public static void main(String[] arguments) {
        System.out.print("Testing integrity of SoftRef based ReferenceSortedMap");

        SortedMap<String, String> m = new ReferenceSortedMap<String, String>();

        for (int i = 0; i < count; i++) {
            m.clear();

            m.put("" + i, "hahahoho ojoj " + i);
            if (!m.get("" + i).equals("hahahoho ojoj " + i)) {
                throw new RuntimeException("No integrity! Doesnt keep elements at all!");
            }

            m.remove("" + i);
            System.out.print(".");

            if (m.containsKey("" + i)) {
                throw new RuntimeException("No integrity! Cant remove elements!");
            }
        }

        System.out.println("done!");

        System.out.print("Testing order of SoftRef based ReferenceSortedMap");

        SortedMap<String, String> sorted = new ReferenceSortedMap<String, String>();
        // Keys go in out of order, so firstKey and lastKey prove sorting rather than insertion
        // order.
        sorted.put("c", "C");
        sorted.put("a", "A");
        sorted.put("d", "D");
        sorted.put("b", "B");
        if (!sorted.firstKey().equals("a") || !sorted.lastKey().equals("d")) {
            throw new RuntimeException("First or last key out of order!");
        }
        System.out.print(".");
        // Under SortedMap, headMap excludes its key and tailMap includes it, so "c" splits the
        // keys into [a, b] and [c, d]. subMap("b", "d") keeps b and drops d, giving [b, c]. Each
        // result is compared through the key set's bracketed, comma-space toString form.
        if (!sorted.headMap("c").keySet().toString().equals("[a, b]")
                || !sorted.tailMap("c").keySet().toString().equals("[c, d]")
                || !sorted.subMap("b", "d").keySet().toString().equals("[b, c]")) {
            throw new RuntimeException("Sub maps out of order!");
        }
        System.out.print(".");

        System.out.println("done!");

        System.out.print("Testing automatic deallocation of SoftRef based ReferenceSortedMap");

        SortedMap<String, byte[]> m2 = new ReferenceSortedMap<String, byte[]>();

        // The values total about 1 GB. Passing requires that some of them are reclaimed, so that
        // fewer than 1000 entries remain.
        for (int i = 0; i < 1000; i++) {
            m2.put("" + i, new byte[1000000]);
            System.out.print(".");
        }

        if (m2.size() == 1000) {
            throw new RuntimeException("The reference map should have shrunk!");
        }

        System.out.println("done!");
    }

}
