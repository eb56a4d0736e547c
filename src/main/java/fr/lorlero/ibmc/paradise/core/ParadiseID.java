package fr.lorlero.ibmc.paradise.core;

import java.io.Serializable;
import java.util.UUID;

/**
 * The internal identifier of molecules and features. A new ID is random, so IDs made by
 * different agents of a platform do not collide.
 */
public class ParadiseID implements Serializable {

	private long value;

	public ParadiseID() {
		this(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
	}

	public ParadiseID(long value) {
		this.value = value;
	}

	public long getValue() {
		return value;
	}

	public void setValue(long value) {
		this.value = value;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ParadiseID && ((ParadiseID) o).value == value;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(value);
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
