package fr.lorlero.ibmc.paradise.core;

/**
 * A feature that can be gathered by class across all molecules of a working session, carrying its
 * own ID and name.
 */
public interface MainParadiseFeature extends Documentable, ParadiseProjectItem {

	/**
	 * Returns the <tt>ParadiseID</tt> of this feature.
	 * 
	 * @return This feature's internal <tt>ParadiseID</tt>.
	 */
	public ParadiseID getParadiseID();

	/**
	 * Sets the <tt>ParadiseID</tt> of this feature.
	 * 
	 * @param paradiseID
	 */
	public void setParadiseID(ParadiseID paradiseID);

	/**
	 * Sets the name of this feature.
	 * 
	 * @param name
	 */
	public void setName(String name);

	/**
	 * Returns the name of this feature.
	 */
	public String getName();
}
