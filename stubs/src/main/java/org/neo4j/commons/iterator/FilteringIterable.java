/*
 * Stand-in for FilteringIterable of the old neo4j commons library, which no registry serves:
 * the members MyPDBQuery uses, written from its callers. It hands the filtering on to
 * neo4j-kernel's org.neo4j.helpers.collection.FilteringIterable.
 */
package org.neo4j.commons.iterator;

import java.util.Iterator;

/**
 * Iterates over the items of a source that pass {@link #passes(Object)}.
 */
public abstract class FilteringIterable<T> implements Iterable<T> {

	private final Iterable<T> source;

	public FilteringIterable(Iterable<T> source) {
		this.source = source;
	}

	protected abstract boolean passes(T item);

	@Override
	public Iterator<T> iterator() {
		return new org.neo4j.helpers.collection.FilteringIterable<T>(source, this::passes).iterator();
	}
}
