package fr.lorlero.ibmc.paradise.core;

/**
 * Exception to detect problems with locations, either for accessing successfully databases or building molecules, structures or features.
 * These errors should not occur and should be either avoided or catched and corrected
 */

public class ArchitectureException extends RuntimeException{
	
	/***** PUBLIC ATTRIBUTES **************************************************************/
	
	public static String NO_BASE_3D_COORDINATES = "A ribonucleotide has no 3D coordinates for its base";
	
	/***** ATTRIBUTES *********************************************************************/
	
	/**Location of the error in parameters*/
	private Location location;
	/** The molecule the error occurs in**/
	private Molecule molecule;
	/**The ParadiseFeature associated to the error*/
	private ParadiseFeature feature;
	/**The sub-ParadiseFeature associated to the error*/
	private ParadiseFeature subfeature;

	/***** CONSTRUCTORS *******************************************************************/
	/** Constructor for the exception
	 * @param message the message describing the problem
	 */
	
	public ArchitectureException(String message){
		// All context fields are left null.
		this(message, null, null, null);
	}
	/** Constructor for the exception
	 * @param message the message describing the problem
	 * @param feature the feature related to the problem
	 * @param subfeature the sub-feature related to the problem
	 */
	
	public ArchitectureException(String message, ParadiseFeature feature, ParadiseFeature subfeature){
		// Molecule and location are null; only the feature pair is recorded.
		this(message, null, null, feature, subfeature);
	}
	/** Constructor for the exception
	 * @param message the message describing the problem
	 * @param l the location related to the problem
	 * @param feature the feature related to the problem
	 */
	
	public ArchitectureException(String message, Location l, ParadiseFeature feature){
		// The molecule is left null.
		this(message, null, l, feature);
	}
	/**
	 * The feature is left null.
	 */
	public ArchitectureException(String message, Molecule m, Location l){
		this(message, m, l, null);
	}
	/** Constructor for the exception
	 * @param message the message describing the problem
	 * @param m the molecule related to the problem
	 * @param l the location related to the problem
	 * @param feature the feature related to the problem
	 */
	
	public ArchitectureException(String message, Molecule m, Location l, ParadiseFeature feature){
		this(message, m, l, feature, null);
	}
	
	/**
	 * Every constructor ends here; any of the context values may be null, so readers of the
	 * getters must check. Being a RuntimeException, it need not be declared, so throws clauses
	 * naming it are only informative.
	 */
	public ArchitectureException(String message, Molecule m, Location l, ParadiseFeature feature, ParadiseFeature subfeature){
		super(message);
		this.location = l;
		this.molecule = m;
		this.feature = feature;
		this.subfeature = subfeature;
	}
	
	/***** GETTERS/SETTERS ****************************************************************/
	/**
	 * @return the location associated to the error
	 */
	
	public Location getLocation() {
		return location;
	}
	
	/**
	 * @return the molecule associated to the error
	 */
	
	public Molecule getMolecule() {
		return molecule;
	}
	
	/** Get the feature associated to the error
	 * @return the feature associated to the error
	 */
	
	public ParadiseFeature getParadiseFeature() {
		return feature;
	}
	
	/** Get the sub-feature associated to the error
	 * @return the sub-feature associated to the error
	 */
	
	public ParadiseFeature getParadiseSubFeature() {
		return subfeature;
	}
}
