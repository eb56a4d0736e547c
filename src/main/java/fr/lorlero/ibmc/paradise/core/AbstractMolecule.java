package fr.lorlero.ibmc.paradise.core;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract base molecule class for PARADISE Molecule
 * This class implements the common methods defined in the Molecule interface. All molecules are supposed to extend this class.
 */

abstract public class AbstractMolecule
	extends AbstractDocumentable implements Molecule {
		
	/***** PUBLIC CLASSES ***************************************************************************/
	
	/** A class for an internal annotation, linking a feature to a location within a molecule */
	
	public class AnnotationImpl
		extends AbstractDocumentable implements Molecule.Annotation {
		
		/***** ATTRIBUTES *******************************************************************************/
		protected Location location;
		protected ParadiseFeature feature;
		protected Molecule molecule;

		/***** CONSTRUCTOR ******************************************************************************/
		/** Constructor method. The location is copied.
		 * @param feature the feature annotated
		 * @param location the location of the feature according to its subfeatures*/

		private AnnotationImpl(ParadiseFeature feature, Location location) {
			super();
			this.feature = feature;
			// A new Location is built from the argument instead of keeping the caller's instance,
			// so reassigning the caller's variable later does not affect this annotation.
			this.location = new Location(location);
		}

		/***** GETTERS AND SETTERS *********************************************************************/
		/** Get the molecule the annotation is set to
		 * @return the molecule
		 */

		public Molecule getMolecule() {
			// Null until the enclosing molecule's addFeature sets it. It is cleared back to null
			// by removeFeature, or when adding the annotation to its feature fails.
			return molecule;
		};

		/** Get the feature attached to the annotation
		 * @return the feature attached to the annotation
		 */

		public ParadiseFeature getFeature() {
			return feature;
		};
		
		/**Get the location of the annotation
		 * @return the location of the annotation*/
		
		public Location getLocation() {
			return location;
		}
		
		/**Adds a location to the location of the feature
		 * @param l the location to add to the feature location
		 * @throws ArchitectureException if the added location does not fit in the molecule boundaries
		 */
		
		public void addToLocation(Location l) throws ArchitectureException {
			// Delegates to the feature with the owning molecule, which is null once the annotation
			// has been removed.
			feature.addToLocation(l, molecule);
		}
		
		/**Remove a location of the current feature
		 * @param l the location to remove of the current feature
		 */
		
		public void removeFromLocation(Location l) {
			feature.removeFromLocation(l, molecule);
		}
	}
		
	/***** ATTRIBUTES *******************************************************************************/
	
	/** The molecule name given by the user (by default set to ?)
	 */
	
	protected String name="?";
	
	/**
	 * The sequence of residues 
	 */
	
	protected StringBuffer sequence; 
	
	/**
	 * The unique ID of the molecule
	 */
	
	protected ParadiseID paradiseID;

	
	/**
	 * The current working session attached to the molecule
	 */
	
	transient protected ParadiseWorkingSession workingSession;
		
	/**
	 * The Source where the Molecule was extracted from
	 */
	
	protected Source source;

	/**
	 * The file the molecule was read from, if it was indeed read from somewhere
	 */
	
	protected File associatedFile;
	
	/**
	 * The list of annotations
	 */
	
	transient private List<Annotation> annotations;

	/**
	 * Backup annotations
	 */
	
	private List<Annotation> backupAnnotations;
	
	/**
	 * A list of ParadiseFeatures representing currently selected features
	 */
	
	protected List<ParadiseFeature> selectedFeatures;

	/***** CONSTRUCTOR ******************************************************************************/

	/** Constructor for a molecule
	 * 
	 * @param paradiseID the PARADISE unique ID
	 * @param workingSession the working session the molecule is attached to
	 * @param name the name of the molecule
	 * @param source the source of the molecule
	 */

	protected AbstractMolecule(ParadiseID paradiseID, ParadiseWorkingSession workingSession, String name, Source source){
		this.workingSession = workingSession;
		this.paradiseID = paradiseID;
		// A null name throws NullPointerException because setName calls replace on it.
		setName(name);
		this.source = source;
		// The annotation list is transient, so after deserialization it is null. Readers check for
		// null, and recoverBackupAnnotations rebuilds it from the serialized backup.
		annotations = new ArrayList<Annotation>();
		backupAnnotations = new ArrayList<Annotation>();
		this.selectedFeatures = new ArrayList<ParadiseFeature>();
		sequence = new StringBuffer();
		comments = new ArrayList<Comment>();
	}
		
	/***** PUBLIC METHODS ****************************************************************************/


	/**
	 * @return Molecule#getSource()
	 */
	public Source getSource() {
		return source;
	}

	/**
	 * @param source -> Molecule#setSource
	 */
	
	public void setSource(Source source) {
		this.source = source;
	}

	/**
	 * @param file -> Molecule#setAssociatedFile(File)
	 */
	
	public void setAssociatedFile(File file) {
		this.associatedFile = file;
	}
	
	/**
	 * @return Molecule#getAssociatedFile()
	 */
	
	public File getAssociatedFile() {
		return associatedFile;
	}
	
	/**
	 * @return Molecule#toString() 
	 */
	
	public String toString(){
		// Requires a non-null source, since its id is read without a check.
		return (Protein.class.isInstance(this)?"Protein ":"RNA ")+getName()+" ("+getLength()+(Protein.class.isInstance(this)?"aas":"nts")+") from "+getSource().getId()+""; 
	}
	
	/**
	 * @param molecules -> Molecule#searchCopy(List)
	 */
	
	public Molecule searchCopy(List<Molecule> molecules) {
		// A match on ParadiseID wins over a sequence match, even when an earlier molecule in the
		// list has the identical sequence. Returns null when neither pass finds a match.
		for (Molecule molecule:molecules) {
			if (getParadiseID().equals(molecule.getParadiseID()))
				return molecule;
		}
		for (Molecule molecule:molecules) {
			if (printSequence().equals(molecule.printSequence()))
				return molecule;
		} 
		return null; // The Molecule is not in the molecule list
	} 

	/**
	 * @see Molecule#makeAllAnnotationsPersistent()
	 */
	
	public void makeAllAnnotationsPersistent() {
		// Appends to the existing backup, so calling this twice without clearing stores each
		// annotation twice.
		backupAnnotations.addAll(annotations);
	};
	
	/**
	 * @see Molecule#makeAllAnnotationsNotPersistent()
	 */
	
	public void makeAllAnnotationsNotPersistent() {
		backupAnnotations.clear();
	}
		
	/**
	 * @see Molecule#recoverBackupAnnotations()
	 */
	
	public void recoverBackupAnnotations() {
		// A fresh list is built because the current one may be null after deserialization. The
		// features' own links to these annotations are not touched.
		annotations = new ArrayList<Annotation>();
		annotations.addAll(backupAnnotations);
	};

	/**
	 * @param feature -> Molecule#addFeature(ParadiseFeature, Location)
	 */
	
	public void addFeature(ParadiseFeature feature, Location l) throws ArchitectureException {
		// Positions are 1-based and inclusive: on a 100-residue molecule an end of 100 is accepted
		// and 101 rejected.
		if (l.getEnd()>getLength())
			throw new ArchitectureException("Location to add to a feature outside of a molecule boundaries "+l.getEnd()+" > "+getLength(), this, l, feature);
		// An existing annotation for the feature is extended rather than duplicated, keeping at
		// most one annotation per feature.
		if (getAnnotation(feature)!=null)
			getAnnotation(feature).addToLocation(l);
		else {
			Annotation a = new AnnotationImpl(feature, l);
			((AnnotationImpl)a).molecule = this;
			if (annotations==null)
				annotations = new ArrayList<Annotation>();
			annotations.add(a);
			// If the feature refuses the annotation, the link and the list entry are both undone
			// before rethrowing, so the molecule and the feature stay consistent.
			try {
				feature.addAnnotation(a);
			}
			catch(ArchitectureException e) {
				// Clean what was  done
				((AnnotationImpl)a).molecule = null;
				annotations.remove(a);
				// Forward
				throw e;
			}
		}
	}

	/**
	 * @param feature -> Molecule#moveFeature(ParadiseFeature, Location)
	 */
	
	public void moveFeature(ParadiseFeature feature, Location l) throws ArchitectureException {
		if (l.getEnd()>getLength())
			throw new ArchitectureException("Location to add to a feature outside of a molecule boundaries "+l.getEnd()+" > "+getLength(), this, l, feature);
		// If the feature has no location on this molecule, nothing is moved and no exception is
		// raised.
		Location previousLocation = feature.getFullLocation(this);
		if (previousLocation!=null) {
			// The new location is added before the old parts outside it are removed, so residues
			// shared by both are never dropped in between.
			feature.addToLocation(l, this);
			feature.removeFromLocation(previousLocation.differenceOf(l), this);
		}
		
	}

	/**
	 * @param feature -> Molecule#removeFeature(ParadiseFeature)
	 */

	public void removeFeature(ParadiseFeature feature) {
		if (annotations==null) 
			return;
		// Only the first matching annotation is removed; addFeature keeps one per feature.
		AnnotationImpl hit = null;
		for (Annotation a:annotations) {
			if (a.getFeature().equals(feature)) {
				hit = (AnnotationImpl)a;
				break;
			}
		}
		if (hit!=null) {
			annotations.remove(hit);
			feature.removeAnnotation(hit);
			hit.molecule = null;
		}
	}	
	
	/**
	 * @param feature -> Molecule#isSelected(ParadiseFeature)
	 */
	
	public boolean isSelected(ParadiseFeature feature){
		return selectedFeatures.contains(feature);
	}

	/**
	 * @param feature -> Molecule#addSelectedFeature(ParadiseFeature)
	 */
	
	public void addSelectedFeature(ParadiseFeature feature){
		// No duplicate check. Adding a feature twice stores it twice, and removeSelectedFeature
		// removes only one occurrence.
		selectedFeatures.add(feature);
	}
	
	/**
	 * @param feature -> Molecule#removeSelectedFeature(ParadiseFeature)
	 */
	
	public void removeSelectedFeature(ParadiseFeature feature){
		selectedFeatures.remove(feature);
	}
	
	/**
	 * @see Molecule#removeAllSelectedFeatures()
	 */
	
	public void removeAllSelectedFeatures(){
		selectedFeatures.clear();
	}
	
	/**
	 * @return Molecule#getSelectedFeatures()
	 */
	
	public List<ParadiseFeature> getSelectedFeatures(){
		// Returns a copy; changing it does not change the selection.
		return new ArrayList<ParadiseFeature>(selectedFeatures);
	}
	
	/**
	 * @param c -> Molecule#getSelectedFeatures(Class)
	 */
	
	@SuppressWarnings("unchecked")
	public <T extends ParadiseFeature> List<T> getSelectedFeatures(Class<T> c){
		List<T> features = new ArrayList<T>();
		for (ParadiseFeature f:selectedFeatures)
			if (c.isInstance(f))
				features.add((T)f);
		return features;
	}	
	
	
	/**
	 * @return Molecule#getAnnotations()
	 */
	
	public List<Annotation> getAnnotations(){
		// Always returns a new list, empty when the annotation list is null.
		if (annotations==null) return new ArrayList<Annotation>();
		return new ArrayList<Annotation>(annotations);
	}
	
	/**
	 * @param c -> Molecule#getAnnotations(Class, Location)
	 * @param l -> Molecule#getAnnotations(Class, Location)
	 * @return Molecule#getAnnotations(Class, Location)
	 */
	
	public List<Annotation> getAnnotations(Class c, Location l){
		List<Annotation> hits = new ArrayList<Annotation>();
		// The class is tested against each annotation's feature, not the annotation itself.
		for (Annotation a:getAnnotations(c)){
			if (a.getLocation().isIncludedIn(l))
				hits.add(a);
		}
		return hits;
	}
	
	/**
	 * @return Molecule#getAnnotations(Location)
	 * @param l ->Molecule#getAnnotations(Location)
	 */
	
	public List<Annotation> getAnnotations(Location l){
		List<Annotation> hits = new ArrayList<Annotation>();
		if (annotations==null) return hits;
		for (Annotation a:annotations){
			if (a.getLocation().isIncludedIn(l))
				hits.add(a);
		}
		return hits;
	}

	/**
	 * @return Molecule#getAnnotation(ParadiseFeature)
	 * @param feature -> Molecule#getAnnotation(ParadiseFeature)
	 */
	
	public Annotation getAnnotation(ParadiseFeature feature) {
		if (annotations==null) return null;
		for (Annotation a:annotations) {
			if (a.getFeature().equals(feature))
				return a;
		}
		return null;
	};


	/**
	 * @param c -> Molecule#getAnnotations(Class)
	 * @return Molecule#getAnnotations(Class)
	 */
	
	public List<Annotation> getAnnotations(Class c){
		List<Annotation> hits = new ArrayList<Annotation>();
		for (Annotation a:getAnnotations()){
			if (c.isInstance(a.getFeature()))
				hits.add(a);
		}
		return hits;
	}

	/**
	 * @param name -> Molecule#setName(String)
	 */
	
	public void setName(String name){
		// Slashes and backslashes become underscores: "a/b\c" is stored as "a_b_c".
		this.name = name.replace("/", "_").replace("\\", "_");;
	}

	/**
	 * @return Molecule#getName()
	 */
	
	public String getName(){
		return name;
	}
	
	/**
	 * @return Molecule#getLength()
	 */
	
	public int getLength() {
		return sequence.length();
	}
	
	/**
	 * @param l -> Molecule#printSequence(Location)
	 */
	
	public String printSequence(Location l) {
		// Converts a 1-based inclusive location to substring bounds: start 1, end 3 gives
		// substring(0,3), the first three residues.
		return sequence.substring(l.getStart()-1,l.getEnd());
	}
	
	/**
	 * @param position -> Molecule#getResidueAt(int)
	 * @return  Molecule#getResidueAt(int)
	 * @throws ArchitectureException if the position is outside the molecule
	 */
	
	public String getResidueAt(int position) throws ArchitectureException {
		// Valid positions run from 1 to getLength(); 0 and negatives are rejected.
		if (position>0 && position<=getLength())
			return Character.toString(sequence.charAt(position-1));
		throw new ArchitectureException("The position asked for is outside the molecule's boundaries", this, new Location(position));
	}
	
	/**
	 * @return Molecule#printSequence()
	 */
	
	public String printSequence() {
		return sequence.toString();
	}

	/**
	 * @return Molecule#getParadiseID()
	 */
	
	public ParadiseID getParadiseID() {
		return paradiseID;
	}
	
	/**
	 * @param o -> Molecule#equals(Object)
	 */
	
	public boolean equals(Object o) {
		// Equality rests only on ParadiseID, so any Molecule implementation with the same ID is
		// equal. A null ID on this molecule throws NullPointerException.
		if (!Molecule.class.isInstance(o)) return false;
		else return getParadiseID().equals(((Molecule)o).getParadiseID());
	}
}
