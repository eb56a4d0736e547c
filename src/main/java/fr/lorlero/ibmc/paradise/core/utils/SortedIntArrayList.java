/*
 * Keeps integers in ascending order, and add(int) finds each value's place with a linear scan.
 */
package fr.lorlero.ibmc.paradise.core.utils;

import java.util.ArrayList;

/**
 * A quick ArrayList of sorted Integers
 */
public class SortedIntArrayList extends ArrayList<Integer> {
	public void add(int v) {
		boolean added = false;
		for (int i = 0; i < size(); i++) {
			// Strict comparison puts a duplicate after equal values, so adding 3 to [1,3,5] gives
			// [1,3,3,5].
			if (v < getInt(i)) {
				add(i, Integer.valueOf(v));
				added = true;
				break;
			}
		}
		if (!added) {
			add(Integer.valueOf(v));
		}
	}
	public int getInt(int i) {
		return get(i).intValue();
	}
}
