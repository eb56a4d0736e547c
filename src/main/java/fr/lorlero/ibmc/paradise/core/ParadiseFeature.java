package fr.lorlero.ibmc.paradise.core;

import fr.lorlero.ibmc.paradise.core.features.ParadiseFeatureFactory;
import fr.lorlero.ibmc.paradise.core.utils.Residue;

import java.util.Collection;
import java.util.List;

/**
 * Paradise features are generic elements that are typically designed to describe interesting elements on biological
 * macromolecules. In Paradise, a feature can be associated to key information such as residues ranges, documentation,
 * and Paradise- specific identification number.
 * 
 */
public interface ParadiseFeature extends Documentable, ParadiseProjectItem {

	/**
	 * Returns the factory managing this feature.
	 * 
	 * @return The factory managing this feature.
	 */
	public ParadiseFeatureFactory getFactory();

	/**
	 * Returns a list of all sub features of this feature.
	 * 
	 * @return A list of all sub features of this feature.
	 */
	public List<ParadiseFeature> getSubFeatures();

	/**
	 * Returns the list of sub features of this feature, that are of the specified class or that are instances of
	 * subclasses of this class.
	 * 
	 * @param c
	 *            Any class among <tt>ParadiseFeature</tt>, or
	 *            <tt>fr.lorlero.ibmc.paradise.core.features.liegroup</tt> or
	 *            <tt>fr.lorlero.ibmc.paradise.core.features.SequenceFeature</tt>
	 * @return A list of all sub features of this feature that are instances of the specified class.
	 */
	public <T extends ParadiseFeature> List<T> getSubFeatures(Class<T> c);

	/**
	 * Returns the list of sub features of this feature, that are of the specified class or that are instances of
	 * subclasses of this class.
	 * 
	 * @param c
	 *            Any class among <tt>ParadiseFeature</tt>, or
	 *            <tt>fr.lorlero.ibmc.paradise.core.features.liegroup</tt> or
	 *            <tt>fr.lorlero.ibmc.paradise.core.features.SequenceFeature</tt>
	 * @return A list of all sub features of this feature that are instances of the specified class.
	 */
	public <T extends ParadiseFeature> List<T> getSubFeatures(Class<T> c, Molecule molecule);

	/**
	 * Returns the list of sub features of this feature, that are of the specified class or that are instances of
	 * subclasses of this class.
	 * 
	 * @param c
	 *            Any class among <tt>ParadiseFeature</tt>, or
	 *            <tt>fr.lorlero.ibmc.paradise.core.features.liegroup</tt> or
	 *            <tt>fr.lorlero.ibmc.paradise.core.features.SequenceFeature</tt>
	 * @return A list of all sub features of this feature that are instances of the specified class.
	 */
	public <T extends ParadiseFeature> List<T> getSubFeatures(Class<T> c, Molecule m, Location l);

	/**
	 * Returns the list of sub features that this feature owns directly or indirectly, that are of the specified class
	 * or that are instances of subclasses of this class.
	 * 
	 * @param c
	 *            Any class among <tt>ParadiseFeature</tt>, or
	 *            <tt>fr.lorlero.ibmc.paradise.core.features.liegroup</tt> or
	 *            <tt>fr.lorlero.ibmc.paradise.core.features.SequenceFeature</tt>
	 * @return A list of all recursive subfeatures of this feature that are instances of the specified class.
	 */
	public <T extends ParadiseFeature> List<T> getSubFeaturesRecursively(Class<T> c);

	/**
	 * Returns a list of all recursive sub features that this feature owns directly or indirectly.
	 * 
	 * @return A list of all recursive sub features that this feature owns directly or indirectly.
	 */
	public List<ParadiseFeature> getSubFeaturesRecursively();

	/**
	 * Returns a list of all parent features of this feature.
	 * 
	 * @return A list of all parent features of this feature.
	 */
	public List<ParadiseFeature> getParentFeatures();

	/**
	 * Returns a list of all parent features of this feature that are instances of the specified class. Note that only
	 * direct parents are considered, parents of parents are excluded.
	 * 
	 * @param c
	 *            Any class among <tt>ParadiseFeature</tt>, or
	 *            <tt>fr.lorlero.ibmc.paradise.core.features.liegroup</tt> or
	 *            <tt>fr.lorlero.ibmc.paradise.core.features.SequenceFeature</tt>
	 * @return A list of all parent features of this feature that are instances of the specified class.
	 */
	public <T extends ParadiseFeature> List<T> getParentFeatures(Class<T> c);

	/**
	 * Returns the full location of this feature, that is a combination of all locations occupied by this feature on the
	 * specified molecule.
	 * 
	 * @param m
	 *            Any molecule linked to this feature.
	 * @return The combination of all locations occupied by this feature on the specified molecule.
	 */
	public Location getFullLocation(Molecule m);

	/**
	 * Adds the specified annotation to this feature.
	 * 
	 * @param annotation
	 *            The annotation to be added.
	 */
	public void addAnnotation(Molecule.Annotation annotation) throws ArchitectureException;

	/**
	 * Removes the specified annotation from this feature.
	 * 
	 * @param annotation
	 *            The annotation to be removed.
	 */
	public void removeAnnotation(Molecule.Annotation annotation);

	/**
	 * Returns the complete list of annotations of this feature
	 * 
	 * @return The complete list of annotations of this feature.
	 */
	public List<Molecule.Annotation> getAnnotations();

	/**
	 * Returns true if and only if this feature is linked to the given molecule.
	 * 
	 * @param m
	 *            A molecule.
	 * @return true if and only if this feature is linked to this molecule.
	 */
	public boolean annotates(Molecule m);

	/**
	 * Returns true if and only if this feature has the specified feature as one of its sub features.
	 * 
	 * @param subFeature
	 */
	public boolean hasSubFeature(ParadiseFeature subFeature);

	/**
	 * Returns true if and only if this feature has no sub features.
	 * 
	 * @return true if and only if this feature has no sub features.
	 */
	public boolean hasNoSubFeatures();

	/**
	 * Returns true if and only if this feature has no parent features.
	 * 
	 * @return true if and only if this feature has no parent features.
	 */
	public boolean hasNoParentFeatures();

	/**
	 * Returns true if and only if this feature annotates no molecules.
	 * 
	 * @return true if and only if this feature annotates no molecules.
	 */
	public boolean annotatesNothing();

	/**
	 * Returns a list of all molecules annotated by this feature.
	 * 
	 * @return A a list of all molecules annotated by this feature.
	 */
	public Collection<Molecule> getMolecules();

	/**
	 * Adds the specified location to this feature. If the specified feature is not linked to the specified molecule,
	 * the method makes it. If the specified location is already occupied on the specified molecule, method terminates
	 * with an exception, leaving the state of this feature unchanged.
	 * 
	 * @param location
	 *            Any valid location currently not occupied on the specified molecule.
	 * @param molecule
	 *            Any molecule not necessarilly yet linked to this feature.
	 * @throws ArchitectureException
	 */
	public void addToLocation(Location location, Molecule molecule) throws ArchitectureException;

	/**
	 * Removes all locations occupied by this feature on the specified molecule that are contained in the destination
	 * parameter location. If, after this removal operation there is no more locations on the specified molecule
	 * occupied by this feature, the link between this feature and the molecule is removed.
	 * 
	 * @param destination
	 *            A location.
	 * @param molecule
	 *            A molecule on which this feature is located.
	 */
	public void removeFromLocation(Location destination, Molecule molecule);

	/**
	 * Unlike getFullLocation, this takes no molecule, so the signature does not limit the result
	 * to one molecule.
	 */
	public Residues getResidues();

	/**
	 * Takes a single utils Residue, which is a different type from the Residues returned above.
	 */
	public boolean contains(Residue paradiseResidue);

	/**
	 * Returns the <tt>ParadiseID</tt> of this feature.
	 * 
	 * @return This feature's internal <tt>ParadiseID</tt>.
	 */
	public ParadiseID getParadiseID();
}
