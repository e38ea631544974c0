/* Replacement for the maker's library com.zallador.cst.util (BidirectionalMap): a one-to-one map that can be read from both sides. */
package com.zallador.cst.util;

import java.util.HashMap;
import java.util.Map;

/**
 * A one-to-one map: every key has one value and every value one key, so an entry can be found
 * from either side (for a deep copy: original to copy and copy to original).
 */
public class BidirectionalMap<K, V> {

	private final Map<K, V> forward = new HashMap<K, V>();
	private final Map<V, K> backward = new HashMap<V, K>();

	/**
	 * Adds a pair. An earlier pair that used the key or the value is dropped first, so the map
	 * stays one-to-one.
	 */
	public synchronized void put(K key, V value) {
		if (forward.containsKey(key)) {
			backward.remove(forward.remove(key));
		}
		if (backward.containsKey(value)) {
			forward.remove(backward.remove(value));
		}
		forward.put(key, value);
		backward.put(value, key);
	}

	/** The value of a key, or null. */
	public synchronized V getValue(K key) {
		return forward.get(key);
	}

	/** The key of a value, or null. */
	public synchronized K getKey(V value) {
		return backward.get(value);
	}
}
