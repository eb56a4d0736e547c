package fr.lorlero.ibmc.paradise.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Keeps the elements of a collection that are instances of a class, in their order.
 */
public class CollectionFilter {

	public static <T> List<T> filter(Class<T> c, Collection<?> collection) {
		List<T> ret = new ArrayList<T>();
		for (Object o : collection)
			if (c.isInstance(o))
				ret.add(c.cast(o));
		return ret;
	}
}
