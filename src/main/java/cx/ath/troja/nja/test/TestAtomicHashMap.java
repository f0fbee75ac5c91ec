/*
 * Exercises AtomicHashMap through the Map interface and times bulk puts. Each test prints a title,
 * a dot after every step and "done!" at the end, so the output shows how far a failing test got.
 * The checks are Java assert statements, which only fire when the JVM runs with assertions
 * enabled; otherwise the operations run unchecked. main picks the benchmark, the single work run
 * or the full test list from its arguments.
 */
package cx.ath.troja.nja.test;

import cx.ath.troja.nja.AtomicHashMap;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Extends TestAll only to reuse its static print, println and dot helpers.
 */
public class TestAtomicHashMap extends TestAll
{
	static public void testClear() throws Exception
	{
		print("Testing AtomicHashMap.clear()");

		Map<String,String> m = new AtomicHashMap<String,String>();
		dot();

		m.put("hej", "haj");
		dot();

		assert "haj".equals(m.get("hej"));
		dot();

		assert m.size() == 1;
		dot();

		m.clear();
		dot();

		// After clear, get, containsKey and size must all agree that the mapping is gone.
		assert m.get("hej") == null;
		dot();

		assert m.containsKey("hej") == false;
		dot();

		assert m.size() == 0;
		dot();

		println("done!");
	}

	static public void testContainsKey() throws Exception
	{
		print("Testing AtomicHashMap.containsKey(Object k)");

		Map<String,String> m = new AtomicHashMap<String,String>();
		dot();

		assert m.containsKey("hej") == false;
		dot();

		m.put("hej", "haj");
		dot();

		assert m.containsKey("hej") == true;
		dot();

		println("done!");
	}

	static public void testContainsValue() throws Exception
	{
		print("Testing AtomicHashMap.containsValue(Object v)");

		Map<String,String> m = new AtomicHashMap<String,String>();
		dot();

		assert m.containsValue("haj") == false;
		dot();

		m.put("hej", "haj");
		dot();

		assert m.containsValue("haj") == true;
		dot();

		println("done!");
	}

	/**
	 * Checks that entrySet is a live view in both directions: removals, additions and
	 * equality-based lookups through the set act on the map, and map changes show in a set fetched
	 * earlier.
	 */
	static public void testEntrySet() throws Exception
	{
		print("Testing AtomicHashMap.entrySet()");

		Map<String,String> m = new AtomicHashMap<String,String>();
		dot();
		Set<Map.Entry<String,String>> set = m.entrySet();
		dot();
		assert set.size() == 0;
		dot();
		Iterator<Map.Entry<String,String>> iter = set.iterator();
		dot();
		assert iter.hasNext() == false;
		dot();
		m.put("blip", "blap");
		m.put("blep", "blup");
		dot();
		set = m.entrySet();
		dot();
		assert set.size() == 2;
		dot();
		assert set.contains(new AbstractMap.SimpleEntry<String,String>("blip", "blap")) == true;
		dot();
		assert set.contains(new AbstractMap.SimpleEntry<String,String>("blep", "blup")) == true;
		dot();
		assert set.contains(new AbstractMap.SimpleEntry<String,String>("ja", "nej")) == false;
		dot();
		iter = set.iterator();
		dot();
		Collection<Map.Entry<String,String>> col = new ArrayList<Map.Entry<String,String>>();
		// Each entry is copied out before iter.remove deletes it from the map, so the map is empty
		// afterwards while col still holds both entries.
		while (iter.hasNext()) {
			col.add(iter.next());
			iter.remove();
		}
		dot();
		assert col.size() == 2;
		dot();
		assert col.contains(new AbstractMap.SimpleEntry<String,String>("blip", "blap")) == true;
		dot();
		assert col.contains(new AbstractMap.SimpleEntry<String,String>("blep", "blup")) == true;
		dot();
		assert col.contains(new AbstractMap.SimpleEntry<String,String>("blep2", "blup4")) == false;
		dot();
		assert m.size() == 0;
		dot();
		assert set.size() == 0;
		dot();
		m.put("japP", "nepp");
		dot();
		// set was fetched before this put, so a size of 1 shows that the view reads the map live
		// rather than a snapshot.
		assert set.size() == 1;
		dot();
		// Removal matches by key and value equality, so a new SimpleEntry equal to the stored one
		// is enough to delete the mapping.
		assert set.remove(new AbstractMap.SimpleEntry<String,String>("japP", "nepp")) == true;
		dot();
		assert set.size() == 0;
		dot();
		assert m.size() == 0;
		dot();
		assert set.add(new AbstractMap.SimpleEntry<String,String>("gne", "gggg")) == true;
		dot();
		assert m.containsKey("gne") == true;
		dot();
		// Adding an entry whose key and value already match leaves the set unchanged and returns
		// false.
		assert set.add(new AbstractMap.SimpleEntry<String,String>("gne", "gggg")) == false;
		dot();
		assert m.size() == 1;
		dot();
		assert set.size() == 1;
		dot();
		assert "gggg".equals(m.get("gne"));
		dot();

		println("done!");
	}

	/**
	 * Equality is by content and must hold in both directions against a HashMap; empty against
	 * non-empty, extra entries and null must all give false.
	 */
	static public void testEquals() throws Exception
	{
		print("Testing AtomicHashMap.equals(Object o)");

		AtomicHashMap<String,String> a = new AtomicHashMap<String,String>();
		dot();
		a.put("hej", "blaj");
		a.put("bli", "blu");
		dot();
		HashMap<String,String> m = new HashMap<String,String>();
		m.put("hej", "blaj");
		m.put("bli", "blu");
		dot();
		assert m.equals(a) == true;
		dot();
		assert a.equals(m) == true;
		dot();
		m.put("ja", "nej");
		dot();
		assert a.equals(m) == false;
		dot();
		assert m.equals(a) == false;
		dot();
		HashMap<String,String> m2 = new HashMap<String,String>();
		dot();
		assert a.equals(m2) == false;
		dot();
		assert m2.equals(a) == false;
		dot();
		AtomicHashMap<String,String> a2 = new AtomicHashMap<String,String>();
		dot();
		assert a2.equals(m) == false;
		dot();
		assert m.equals(a2) == false;
		dot();
		HashMap<String,String> m3 = null;
		dot();
		assert a.equals(m3) == false;
		dot();

		println("done!");
	}

	/**
	 * A null key and a null value are both stored; get returns null for the null-valued key "gnu"
	 * exactly as for the absent key "brap", which is why other tests use containsKey to tell them
	 * apart.
	 */
	static public void testGet() throws Exception
	{
		print("Testing AtomicHashMap.get(Object k)");

		Map<String,String> m = new AtomicHashMap<String,String>();
		dot();

		m.put("hej", "haj");
		m.put("gnu", null);
		m.put(null, "baja");
		dot();
		assert m.get("brap") == null;
		dot();
		assert m.get("hej").equals("haj");
		dot();
		assert m.get("gnu") == null;
		dot();
		assert m.get(null).equals("baja");
		dot();

		println("done!");
	}

	/**
	 * Map.hashCode is the sum of the entry hashes, so equal content must hash alike across both
	 * implementations. The inequality after adding "jaja" relies on that entry's hash being
	 * nonzero.
	 */
	static public void testHashCode() throws Exception
	{
		print("Testing AtomicHashMap.hashCode()");

		Map<String,String> m = new AtomicHashMap<String,String>();
		Map<String,String> m2 = new AtomicHashMap<String,String>();
		Map<String,String> m3 = new HashMap<String,String>();
		dot();
		m.put("apa", "bapa");
		m.put("bajs", "bejs");
		m2.put("apa", "bapa");
		m2.put("bajs", "bejs");
		m3.put("apa", "bapa");
		m3.put("bajs", "bejs");
		dot();
		assert m.hashCode() == m2.hashCode();
		dot();
		assert m2.hashCode() == m3.hashCode();
		dot();
		m3.put("jaja", "nej");
		dot();
		assert m.hashCode() != m3.hashCode();
		dot();

		println("done!");
	}

	static public void testIsEmpty() throws Exception
	{
		print("Testing AtomicHashMap.isEmpty()");

		Map<String,String> m = new AtomicHashMap<String,String>();
		dot();
		assert m.isEmpty() == true;
		dot();
		m.put("apa", "jajp");
		dot();
		assert m.isEmpty() == false;
		dot();
		m.remove("apa");
		dot();
		assert m.isEmpty() == true;
		dot();
		m.put("jaja", "nerj");
		dot();
		assert m.isEmpty() == false;
		dot();
		m.clear();
		dot();
		assert m.isEmpty() == true;
		dot();

		println("done!");
	}

	/**
	 * s is fetched before any put and must track later puts and removes, including the null key;
	 * removing null through the key set deletes that mapping.
	 */
	static public void testKeySet() throws Exception
	{
		print("Testing AtomicHashMap.keySet()");

		Map<String,String> m = new AtomicHashMap<String,String>();
		dot();
		Set<String> s = m.keySet();
		dot();
		m.put("hej", "haj");
		dot();
		assert s.contains("hej") == true;
		dot();
		m.remove("hej");
		dot();
		assert s.contains("hej") == false;
		dot();
		m.put("jaja", null);
		m.put(null, "hej");
		dot();
		assert m.containsKey(null) == true;
		dot();
		assert s.contains(null) == true;
		dot();
		assert s.contains("jaja") == true;
		dot();
		assert s.size() == 2;
		dot();
		assert m.size() == 2;
		dot();
		s.remove(null);
		dot();
		assert m.containsKey(null) == false;
		dot();
		assert s.contains(null) == false;
		dot();
		assert s.size() == 1;
		dot();
		assert m.size() == 1;
		dot();

		println("done!");
	}

	static public void testPut() throws Exception
	{
		print("Testing AtomicHashMap.put(Object k, Object v)");

		Map<String,String> m = new AtomicHashMap<String,String>();
		dot();

		m.put("hej", "haj");
		m.put("gnu", null);
		m.put(null, "baja");
		dot();
		assert m.get("brap") == null;
		dot();
		assert m.get("hej").equals("haj");
		dot();
		assert m.get("gnu") == null;
		dot();
		assert m.get(null).equals("baja");
		dot();

		println("done!");
	}

	static public void testPutAll() throws Exception
	{
		print("Testing AtomicHashMap.putAll(Map m)");

		Map<String,String> m = new AtomicHashMap<String,String>();
		dot();
		Map<String,String> m2 = new HashMap<String,String>();
		dot();
		m2.put("hej", "haj");
		m2.put("hoj", "hij");
		dot();
		m.putAll(m2);
		dot();
		assert m.containsKey("hej") == true;
		assert m.containsKey("hoj") == true;
		assert m.equals(m2) == true;
		dot();

		println("done!");
	}

	/**
	 * Covers removal of an ordinary entry, an entry with a null value and the null key, after
	 * which the map must be empty.
	 */
	static public void testRemove() throws Exception
	{
		print("Testing AtomicHashMap.remove(Object k)");

		Map<String,String> m = new AtomicHashMap<String,String>();
		dot();

		m.put("hej", "haj");
		m.put("gnu", null);
		m.put(null, "baja");
		dot();
		m.remove("hej");
		dot();
		assert m.containsKey("hej") == false;
		dot();
		m.remove("gnu");
		dot();
		assert m.containsKey("gnu") == false;
		dot();
		m.remove(null);
		dot();
		assert m.containsKey(null) == false;
		dot();
		assert m.isEmpty() == true;
		dot();
		assert m.size() == 0;
		dot();

		println("done!");
	}

	/**
	 * Both the null-valued entry and the null-keyed entry count toward size, giving 1, 2, 3 and
	 * then back down to 0.
	 */
	static public void testSize() throws Exception
	{
		print("Testing AtomicHashMap.size()");

		Map<String,String> m = new AtomicHashMap<String,String>();
		dot();
		assert m.size() == 0;
		dot();
		m.put("hej", "haj");
		dot();
		assert m.size() == 1;
		m.put("gnu", null);
		dot();
		assert m.size() == 2;
		dot();
		m.put(null, "baja");
		dot();
		assert m.size() == 3;
		dot();
		m.remove("hej");
		dot();
		assert m.size() == 2;
		dot();
		m.remove("gnu");
		dot();
		assert m.size() == 1;
		dot();
		m.remove(null);
		dot();
		assert m.size() == 0;
		dot();
		assert m.isEmpty() == true;
		dot();

		println("done!");
	}

	/**
	 * "haj" is the value of both "hej" and "bba". Collection.remove deletes one matching entry per
	 * call, so after the first remove "haj" is still present, and only the second leaves the view
	 * empty.
	 */
	static public void testValues() throws Exception
	{
		print("Testing AtomicHashMap.values()");

		Map<String,String> m = new AtomicHashMap<String,String>();
		dot();
		Collection<String> s = m.values();
		dot();
		m.put("hej", "haj");
		dot();
		m.put("ja", "nej");
		dot();
		m.put("bba", "haj");
		dot();
		assert s.contains("haj") == true;
		dot();
		assert s.contains("nej") == true;
		dot();
		m.remove("ja");
		dot();
		assert s.contains("nej") == false;
		dot();
		s.remove("haj");
		dot();
		assert s.contains("haj") == true;
		dot();
		s.remove("haj");
		dot();
		assert s.contains("haj") == false;
		dot();
		assert s.isEmpty() == true;
		dot();

		println("done!");
	}

	/**
	 * Puts the same Object under keys 0 to num-1 and prints the total nanoseconds and the
	 * truncated per-operation average. For example, 1000000 puts taking 250000000 ns print 250
	 * ns/op; num of 0 would divide by zero.
	 */
	static public void benchPut(Map<Integer,Object> map, int num) throws Exception
	{
		Object o = new Object();
		long t = System.nanoTime();
		for (int i=0; i<num; i++) {
			map.put(i, o);
		}
		long t2 = System.nanoTime();
		System.out.println(""+num+" " + map.getClass() + ".put(...): " + (t2-t) + " (" + ((t2-t)/num) + " ns/op)");
	}

	/**
	 * Looks up keys 0 to num-1 and discards the results, so only the lookup time is measured; the
	 * average uses the same integer division as benchPut.
	 */
	static public void benchGet(Map<Integer,Object> map, int num) throws Exception
	{
		long t = System.nanoTime();
		for (int i=0; i<num; i++) {
			map.get(i);
		}
		long t2 = System.nanoTime();
		System.out.println(""+num+" " + map.getClass() + ".get(...): " + (t2-t) + " (" + ((t2-t)/num) + " ns/op)");
	}

	/**
	 * Runs 400 rounds of a million puts into one map. After the first round every key already
	 * exists, so later rounds time replacement of existing entries rather than insertion.
	 */
	static public void benchmark() throws Exception
	{
		int num = 1000000;
		AtomicHashMap<Integer,Object> a = new AtomicHashMap<Integer,Object>();
		for (int i=0; i<400; i++) {
			benchPut(a, num);
		}
	}

	/**
	 * Runs a single round of a million puts into a fresh map, timing insertion only.
	 */
	static public void work() throws Exception
	{
		int num = 1000000;
		AtomicHashMap<Integer,Object> a = new AtomicHashMap<Integer,Object>();
		benchPut(a, num);
	}

	/**
	 * Only a single argument equal to "bench" or "work" selects those modes. Any other arguments,
	 * such as the numeric count passed on by TestAll, run the full test list.
	 */
	static public void main(String arguments[]) throws Exception
	{
		if (arguments.length == 1 && arguments[0].equals("bench")) {
			benchmark();
		} else if (arguments.length == 1 && arguments[0].equals("work")) {
			work();
		} else {
			testClear();
			testContainsKey();
			testContainsValue();
			testEntrySet();
			testEquals();
			testGet();
			testHashCode();
			testIsEmpty();
			testKeySet();
			testPut();
			testPutAll();
			testRemove();
			testSize();
			testValues();
		}
	}
}
