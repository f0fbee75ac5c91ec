/*
 * Checks ReferenceMap in two stages. First it runs plain put, get and remove for the inherited
 * count of rounds, then it checks that the map drops entries under memory pressure.
 */
package cx.ath.troja.nja.test;

import cx.ath.troja.nja.ReferenceMap;

import java.util.Map;

public class TestReferenceMap extends TestAll {

    public static void main(String[] arguments) {
        System.out.print("Testing integrity of SoftRef based ReferenceSortedMap");

        Map<String, String> m = new ReferenceMap<String, String>();

        for (int i = 0; i < count; i++) {
            // Each round starts empty, so a key left over from an earlier round can't satisfy the
            // checks.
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

        System.out.print("Testing automatic deallocation of SoftRef based ReferenceSortedMap");

        Map<String, byte[]> m2 = new ReferenceMap<String, byte[]>();

        // 1000 values of 1,000,000 bytes each come to about 1 GB. The check passes only when the
        // heap cannot hold them all and some entries are cleared, leaving the size below 1000.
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
