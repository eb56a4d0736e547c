package fr.lorlero.ibmc.paradise.goloka.core;

import fr.lorlero.ibmc.paradise.goloka.ArchitectureException;
import fr.lorlero.ibmc.paradise.goloka.core.features.ParadiseFeatureFactory;
import fr.lorlero.ibmc.paradise.goloka.core.utils.Residue;

import java.util.Collection;
import java.util.List;

/**
 * A feature can nest other features and carry annotations on several molecules. Most queries below
 * are asked per molecule or per feature class.
 */
public interface ParadiseFeature extends Documentable, ParadiseProjectItem {

	public ParadiseFeatureFactory getFactory();

	public List<ParadiseFeature> getSubFeatures();

	public <T extends ParadiseFeature> List<T> getSubFeatures(Class<T> featureClass);

	/**
	 * Keeps only direct sub features of the given class that lie on the given molecule.
	 */
	public <T extends ParadiseFeature> List<T> getSubFeatures(Class<T> featureClass, Molecule molecule);

	/**
	 * Returns the sub features located on <code>molecule</code> included
	 * between the <code>location</code> positions (locations may not be
	 * contigous)
	 * 
	 * @param featureClass
	 * @param molecule
	 * @param location
	 * @return
	 */
	public <T extends ParadiseFeature> List<T> getSubFeatures(Class<T> featureClass, Molecule molecule,
			Location location);

	/**
	 * Also returns sub features of sub features, not only direct children.
	 */
	public <T extends ParadiseFeature> List<T> getSubFeaturesRecursively(Class<T> featureClass);

	public List<ParadiseFeature> getSubFeaturesRecursively();

	public List<ParadiseFeature> getParentFeatures();

	public <T extends ParadiseFeature> List<T> getParentFeatures(Class<T> featureClass);

	/**
	 * Get the unionLocation of this feature for a specific molecule recursively
	 * on all sub features
	 * 
	 * @param mol
	 * @return
	 */
	public Location getFullLocation(Molecule mol);

	public void addAnnotation(Molecule.Annotation a) throws ArchitectureException;

	public void removeAnnotation(Molecule.Annotation a);

	public List<Molecule.Annotation> getAnnotations();

	public boolean annotates(Molecule mol);

	public boolean hasSubFeature(ParadiseFeature f);

	public boolean hasNoSubFeatures();

	public boolean hasNoParentFeatures();

	boolean annotatesNothing();

	/**
	 * Returns the list of all unique molecule annotated by this feature or sub
	 * features
	 * 
	 * @return
	 */
	public Collection<Molecule> getMolecules();

	/**
	 * Like addAnnotation, this may throw ArchitectureException. Callers must handle a refused
	 * location.
	 */
	public void addToLocation(Location l, Molecule m) throws ArchitectureException;

	public void removeFromLocation(Location l, Molecule m);

	public Residues getResidues();

	public boolean contains(Residue r);

}
