/*
 * Stores the positions as a flat array of start,end pairs and keeps it normalized: every change
 * goes through normalize, which sorts the ranges by start and merges those that overlap or touch.
 * Difference is the only set operation computed directly; intersection, inclusion and the
 * common-position test are built from it. Because each set of positions has exactly one normalized
 * array, equals and hashCode compare the arrays.
 */
package fr.lorlero.ibmc.paradise.core;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A set of 1-based positions on a molecule, kept as sorted, disjoint and non-adjacent ranges.
 * Its text form lists the ranges without spaces, e.g. "10-14,36-40".
 */
public class Location implements Serializable {

	/** start,end pairs, both inclusive */
	private int[] boundaries;

	public Location() {
		boundaries = new int[0];
	}

	public Location(int position) {
		this(position, position);
	}

	/** An end before the start gives an empty location. */
	public Location(int start, int end) {
		boundaries = start <= end ? new int[] { start, end } : new int[0];
	}

	public Location(Location l) {
		// Copies the array so that changing one location never changes the other.
		boundaries = l.boundaries.clone();
	}

	/** The union of both locations. */
	public Location(Location l1, Location l2) {
		this(l1);
		add(l2);
	}

	/** Parses the text form written by {@link #toString()}. */
	public Location(String s) throws BiologicalSymbolException {
		this();
		try {
			for (String range : s.trim().split(",")) {
				if (range.isEmpty())
					continue;
				// The search for the dash starts at the second character, so a leading minus sign
				// stays part of the start. An empty piece between commas is skipped, and any
				// unparsable number becomes a BiologicalSymbolException.
				int dash = range.indexOf('-', 1);
				add(dash < 0 ? new Location(Integer.parseInt(range))
						: new Location(Integer.parseInt(range.substring(0, dash)), Integer.parseInt(range.substring(dash + 1))));
			}
		} catch (NumberFormatException e) {
			throw new BiologicalSymbolException("Not a location", s, this);
		}
	}

	public void add(Location l) {
		// Appends the other pairs after these; normalize then sorts and merges them into one valid
		// array.
		int[] all = Arrays.copyOf(boundaries, boundaries.length + l.boundaries.length);
		System.arraycopy(l.boundaries, 0, all, boundaries.length, l.boundaries.length);
		boundaries = normalize(all);
	}

	public void add(int position) {
		add(new Location(position));
	}

	public void remove(int position) {
		remove(new Location(position));
	}

	public void remove(Location l) {
		boundaries = differenceOf(l).boundaries;
	}

	public Location unionOf(Location l) {
		return new Location(this, l);
	}

	public Location differenceOf(Location l) {
		Location ret = new Location();
		// Cuts each range of this location by the ranges of l that overlap it: for 10-20 minus
		// 12-13,15-16, start goes 10, 14, 17 and the pieces 10-11, 14-14 and 17-20 are kept.
		for (int i = 0; i < boundaries.length; i += 2) {
			int start = boundaries[i];
			for (int j = 0; j < l.boundaries.length && start <= boundaries[i + 1]; j += 2) {
				if (l.boundaries[j + 1] < start || l.boundaries[j] > boundaries[i + 1])
					continue;
				ret.add(new Location(start, l.boundaries[j] - 1));
				start = l.boundaries[j + 1] + 1;
			}
			// When l covers the end of the range, start lies past it and this adds an empty
			// location.
			ret.add(new Location(start, boundaries[i + 1]));
		}
		return ret;
	}

	public Location intersectionOf(Location l) {
		// Removing from this location what is not in l leaves the positions both hold.
		return differenceOf(differenceOf(l));
	}

	public boolean hasAtLeastOnePositionInCommonWith(Location l) {
		return !intersectionOf(l).isEmpty();
	}

	public boolean isIncludedIn(Location l) {
		return differenceOf(l).isEmpty();
	}

	/** True when both locations hold the same positions. */
	public boolean matchWith(Location l) {
		return equals(l);
	}

	public boolean hasPosition(int position) {
		for (int i = 0; i < boundaries.length; i += 2)
			if (boundaries[i] <= position && position <= boundaries[i + 1])
				return true;
		return false;
	}

	public boolean isEmpty() {
		return boundaries.length == 0;
	}

	/** First position, 0 when empty. */
	public int getStart() {
		return isEmpty() ? 0 : boundaries[0];
	}

	/** Last position, 0 when empty. */
	public int getEnd() {
		return isEmpty() ? 0 : boundaries[boundaries.length - 1];
	}

	/** Number of positions. */
	public int getLength() {
		int length = 0;
		for (int i = 0; i < boundaries.length; i += 2)
			length += boundaries[i + 1] - boundaries[i] + 1;
		return length;
	}

	/** start,end pairs of the ranges, in order. */
	public int[] getBoundaries() {
		return boundaries.clone();
	}

	private static int[] normalize(int[] pairs) {
		int n = pairs.length / 2;
		Integer[] order = new Integer[n];
		for (int i = 0; i < n; i++)
			order[i] = i;
		// Sorts the pair indexes by range start so the merge below sees the ranges in order.
		Arrays.sort(order, (a, b) -> Integer.compare(pairs[2 * a], pairs[2 * b]));
		int[] ret = new int[pairs.length];
		int size = 0;
		for (int i : order) {
			// A range starting at most one past the last kept end joins it, so 1-3 and 4-6 become
			// 1-6, and 2-8 with 3-5 stays 2-8.
			if (size > 0 && pairs[2 * i] <= ret[size - 1] + 1)
				ret[size - 1] = Math.max(ret[size - 1], pairs[2 * i + 1]);
			else {
				ret[size++] = pairs[2 * i];
				ret[size++] = pairs[2 * i + 1];
			}
		}
		return Arrays.copyOf(ret, size);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Location && Arrays.equals(boundaries, ((Location) o).boundaries);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(boundaries);
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < boundaries.length; i += 2) {
			if (i > 0)
				s.append(',');
			s.append(boundaries[i]);
			// A single position is written without a dash, which the parser reads back as one
			// position.
			if (boundaries[i + 1] != boundaries[i])
				s.append('-').append(boundaries[i + 1]);
		}
		return s.toString();
	}
}
