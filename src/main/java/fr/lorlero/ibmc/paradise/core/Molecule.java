package fr.lorlero.ibmc.paradise.core;

import java.util.List;

/**
 * A molecule is a collection of residues. Features consisting in collection of one or more residues can be associated
 * to molecules. A graphical viewer associated to a molecule is expected to display features associated to this
 * molecule.
 */
public interface Molecule extends Documentable, ParadiseProjectItem {

	/**
	 * Redeclared so each molecule type defines equality; ParadiseWorkingSession.removeMolecule
	 * depends on it through List.remove.
	 */
	boolean equals(Object m);

	/**
	 * Returns the internal paradise id for this molecule
	 * 
	 * @return the internal paradise id for this molecule
	 */
	ParadiseID getParadiseID();

	/**
	 * Makes all annotations of this molecule persistent. By default, annotations are not persistent. Persistent
	 * annotations remain annotations between one working session to another, typically between two runs of Paradise.
	 */
	public void makeAllAnnotationsPersistent();

	/**
	 * @see #makeAllAnnotationsPersistent()
	 */
	public void makeAllAnnotationsNotPersistent();

	/**
	 * Empties the internal backup annotations collection and attempt to recover all this molecule's annotations from it.
	 * Attributes of all recovered annotations' associated feature and location are also recovered. If one of these
	 * attributes has been modified during the current working session, the modiciations will be lost.
	 * 
	 * @see #makeAllAnnotationsPersistent()
	 * @see #makeAllAnnotationsNotPersistent()
	 */
	public void recoverBackupAnnotations();

	/**
	 * Declared to throw ArchitectureException like addFeature, so callers must handle a placement
	 * the molecule refuses.
	 */
	public void moveFeature(ParadiseFeature f, Location l) throws ArchitectureException;

	/**
	 * Unfiltered counterpart of the class and location overloads below.
	 */
	public List<Annotation> getAnnotations();

	/**
	 * A feature counts as selected once addSelectedFeature has been called for it and until it is
	 * removed.
	 */
	public abstract boolean isSelected(ParadiseFeature paradiseFeature);

	/**
	 * Returns a list of annotations associated to this molecule that are annotated by features of the specified class
	 * and located anywhere on this molecule.
	 * 
	 * @param c
	 *            Any class among <tt>ParadiseFeature</tt>, or
	 *            <tt>fr.lorlero.ibmc.paradise.core.features.liegroup</tt> or
	 *            <tt>fr.lorlero.ibmc.paradise.core.features.SequenceFeature</tt>
	 * @return A list of annotations associated to this molecule that are annotated by features of the specified class
	 *         and located anywhere on this molecule.
	 */
	public abstract List<Molecule.Annotation> getAnnotations(Class c);

	/**
	 * Returns a list of annotations associated to this molecule that are located at the specified location.
	 * 
	 * @param l
	 *            Any location associated to this molecule.
	 * @return A list of annotations associated to this molecule that are located at the specified location.
	 */
	public abstract List<Molecule.Annotation> getAnnotations(Location l);

	/**
	 * Returns a list of annotations associated to this molecule that annotate features of the specified class and are
	 * located at the specified location.
	 * 
	 * @param c
	 *            Any feature class.
	 * @param l
	 *            Any location associated to this molecule.
	 * @return A list of annotations associated to this molecule that annotate features of the specified class and are
	 *         located at the specified location.
	 */
	public abstract List<Molecule.Annotation> getAnnotations(Class c, Location l);

	/**
	 * Returns the annotation that links the specified feature to this molecule anywhere on this molecule.
	 * 
	 * @param feature
	 *            Any feature that annotates this molecule.
	 * @return The annotation that links the specified feature to this molecule anywhere on this molecule.
	 */
	public abstract Molecule.Annotation getAnnotation(ParadiseFeature feature);

	/**
	 * Adds a feature to the list of currently selected features
	 * 
	 * @param feature
	 */
	public void addSelectedFeature(ParadiseFeature feature);

	/**
	 * Removes a feature from the list of currently selected features
	 * 
	 * @param feature
	 */
	public void removeSelectedFeature(ParadiseFeature feature);

	/**
	 * Removes all currently selected features from this molecule
	 */
	public void removeAllSelectedFeatures();

	/**
	 * Returns features currently selected on this molecule
	 * 
	 * @return The list of selected features
	 */
	public List<ParadiseFeature> getSelectedFeatures();

	/**
	 * Typed filter over the selected features; the class bound lets callers use the result without
	 * casting.
	 */
	public <T extends ParadiseFeature> List<T> getSelectedFeatures(Class<T> c);

	/**
	 * A residue is passed as a String, the same form getResidueAt returns; a symbol this molecule
	 * rejects surfaces as BiologicalSymbolException.
	 */
	public abstract void addResidue(String residue) throws BiologicalSymbolException;

	/**
	 * Sets a new name for this molecule.
	 * 
	 * @param name
	 *            The new name to be given to this molecule.
	 */
	public abstract void setName(String name);

	/**
	 * Returns the name of this molecule.
	 * 
	 * @return this molecule's name
	 */
	public abstract String getName();

	/**
	 * Links the feature to a location on this molecule. ParadiseFeature.addToLocation documents
	 * that an already occupied location raises ArchitectureException and leaves the feature
	 * unchanged.
	 */
	public abstract void addFeature(ParadiseFeature f, Location l) throws ArchitectureException;

	/**
	 * Removes the annotations made between the specified feature and this molecule.
	 * 
	 * @param f
	 *            Any feature annotating this molecule.
	 */
	public abstract void removeFeature(ParadiseFeature f);

	/**
	 * Returns the length of this molecule
	 * 
	 * @return length
	 */
	public int getLength();

	/**
	 * Print the sequence for the specified <tt>Location</tt> that must belongs to this molecule.
	 * 
	 * @param loc
	 *            The <tt>Location</tt> from where sequence is to be extracted.
	 */
	public String printSequence(Location loc);

	/**
	 * Print the whole sequence
	 */
	public String printSequence();

	/**
	 * Method used by Source to associate the current copy with an existing object that is not yet known by the molecule
	 * for which a Source has been set.
	 * 
	 * @param allCopies
	 *            the candidate molecules
	 * @return the molecule, if any, matching this one
	 */
	Molecule searchCopy(List<Molecule> allCopies);

	/**
	 * Returns the residue located at the specified position. The position specified is the actual position on the
	 * sequence which is not necessarily consistent with the numbering of slots in SequenceRepresentation objects which
	 * depend on the alignment.
	 * 
	 * @param position
	 *            Position on the sequence
	 * @return Residue at the specified position on the sequence
	 * @throws ArchitectureException
	 */
	public String getResidueAt(int position) throws ArchitectureException;

	/**
	 * Ties one molecule, one feature and one location together. Once removeFromLocation leaves no
	 * location, the annotation is detached from its feature, so an annotation without a location
	 * is not expected to last.
	 */
	public interface Annotation extends Documentable {

		/**
		 * Returns the molecule owning this annotation
		 * 
		 * @return The molecule owning this annotation.
		 */
		public Molecule getMolecule();

		/**
		 * Returns the feature annotated by this annotation.
		 * 
		 * @return This annotation's feature.
		 */
		public ParadiseFeature getFeature();

		/**
		 * Returns the location annotated by this annotation.
		 * 
		 * @return This annotation's location.
		 */
		public Location getLocation();

		/**
		 * Adds this annotation to the specified location.
		 * 
		 * @param location
		 *            Any location to be added to this annotation.
		 * @throws ArchitectureException
		 */
		public void addToLocation(Location location) throws ArchitectureException;

		/**
		 * Removes this annotation from the specified location. If no locations remain in this feature after the removal,
		 * the annotation is removed from the feature that is annotated by this annotation.
		 * 
		 * @param location
		 *            Any location to be removed from this annotation.
		 */
		public void removeFromLocation(Location location);
	}

}
