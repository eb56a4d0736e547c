/*
 * Provides the base for linear molecules: a residue string, identity data, and a list of
 * annotations tying features to locations. Annotations are created, extended or removed only
 * through addFeature, moveFeature and removeFeature, which keep the molecule's list and the
 * feature's own records in step. A separate backup list lets a set of annotations be saved and
 * restored later. The annotations list is transient, so it can be null after deserialization, and
 * every reader checks for that. Selected features are tracked apart from the annotations.
 */
package fr.lorlero.ibmc.paradise.core;

import fr.lorlero.ibmc.paradise.ArchitectureException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Class implemented by documentable and annotable biological objects that are linear and 
 * to which it is possible to associate features (and which have a lenght)
 * </p>
 * 
 */
public abstract class AbstractMolecule extends AbstractDocumentable implements Molecule {
	/**
	 * Transient, so default deserialization leaves this null; the accessors treat null as empty.
	 */
	private transient List<Annotation> annotations;
	/**
	 * Saved by makeAllAnnotationsPersistent and restored by recoverBackupAnnotations.
	 */
	private List<Annotation> backupAnnotations;
	protected List<ParadiseFeature> selectedFeatures;
	protected String name = "?";
	protected StringBuffer sequence;
	protected ParadiseID paradiseID;
	protected transient MoleculeFactory moleculeFactory;
	protected Taxon taxon;
	protected String[] phylogeny;
	protected Source source;
	protected File associatedFile;
	protected Organism organism;

	protected AbstractMolecule(ParadiseID paradiseID, MoleculeFactory moleculeFactory, String name, Source source) {
		this.moleculeFactory = moleculeFactory; this.paradiseID = paradiseID; setName(name);
		this.source = source;
		this.annotations = new ArrayList<Annotation>(); this.backupAnnotations = new ArrayList<Annotation>();
		this.selectedFeatures = new ArrayList<ParadiseFeature>(); this.sequence = new StringBuffer();
		this.comments = new ArrayList<Comment>();
	}
	public Source getSource() { return source; }
	public void setSource(Source source) { this.source = source; }
	public void setAssociatedFile(File file) { associatedFile = file; }
	public File getAssociatedFile() { return associatedFile; }
	public Organism getOrganism() { return organism; }
	public void setOrganism(Organism organism) { this.organism = organism; }
	public Molecule searchCopy(List<Molecule> molecules) {
		// A ParadiseID match anywhere in the list wins over a match on sequence text; null means
		// neither was found.
		for(Molecule _m: molecules) if(getParadiseID().equals(_m.getParadiseID())) return _m;
		for(Molecule _m: molecules) if(printSequence().equals(_m.printSequence())) return _m;
		return null;
	}
	/**
	 * Appends to the backup list without clearing it first.
	 */
	public void makeAllAnnotationsPersistent() { this.backupAnnotations.addAll(this.annotations); }
	public void makeAllAnnotationsNotPersistent() { this.backupAnnotations.clear(); }
	@SuppressWarnings("unchecked")
	public void recoverBackupAnnotations() { this.annotations = new ArrayList<Annotation>(); this.annotations.addAll(this.backupAnnotations); }
	public void addModifiedResidue(String modifiedResidue, String unmodifiedResidue) {}
	public void addFeature(ParadiseFeature feature, Location l) throws ArchitectureException {
		// Locations are 1-based, so an end equal to getLength is still allowed.
		if(l.getEnd() > getLength()) throw new ArchitectureException("Location to add to a feature outside of a molecule boundaries "+l.getEnd()+" > "+getLength(), this, l, feature);
		// A feature has at most one annotation per molecule. A second location for the same
		// feature is merged into the existing one through the feature.
		if(getAnnotation(feature) != null) {
			getAnnotation(feature).addToLocation(l);
			return;
		}
		AnnotationImpl a = new AnnotationImpl(feature, l); a.molecule = this;
		if(annotations == null) annotations = new ArrayList<Annotation>();
		// The annotation is listed before the feature is told about it. If the feature rejects it,
		// both the list entry and the back-reference are undone before rethrowing.
		annotations.add(a); try { feature.addAnnotation(a); } catch(ArchitectureException e) { a.molecule = null; annotations.remove(a); throw e; }
	}//end of addFeature method
	public void moveFeature(ParadiseFeature feature, Location l) throws ArchitectureException {
		if(l.getEnd() > getLength()) throw new ArchitectureException("Location to add to a feature outside of a molecule boundaries "+l.getEnd()+" > "+getLength(), this, l, feature);
		Location previousLocation = feature.getFullLocation(this);
		// A feature with no location on this molecule is left untouched. Otherwise the new
		// location is added first, and then the part returned by differenceOf is removed.
		if(previousLocation != null) {
			feature.addToLocation(l, this);
			feature.removeFromLocation(previousLocation.differenceOf(l), this);
		}
	}//end of moveFeature
	public void removeFeature(ParadiseFeature feature) {
		if(annotations == null) return;
		// Only the first annotation for the feature is removed, matching the one-per-feature rule
		// in addFeature.
		AnnotationImpl hit=null; for(Annotation a: annotations) if(a.getFeature().equals(feature)) {
			hit = (AnnotationImpl)a;
			break;
		}
		if(hit != null) {
			annotations.remove(hit); feature.removeAnnotation(hit); hit.molecule = null;
		}
	}//end of removeFeature
	public boolean isSelected(ParadiseFeature feature) { return selectedFeatures.contains(feature); }
	public void addSelectedFeature(ParadiseFeature feature) { selectedFeatures.add(feature); }
	public void removeSelectedFeature(ParadiseFeature feature) { selectedFeatures.remove(feature); }
	public void removeAllSelectedFeatures() { selectedFeatures.clear(); }
	/**
	 * Returns a copy, so callers cannot change the selection directly.
	 */
	public List<ParadiseFeature> getSelectedFeatures() { return new ArrayList<ParadiseFeature>(selectedFeatures); }
	@SuppressWarnings("unchecked") public <T extends ParadiseFeature> List<T> getSelectedFeatures(Class<T> c) {
		List<T> features = new ArrayList<T>(); for(ParadiseFeature f: selectedFeatures) if(c.isInstance(f)) features.add((T)f); return features;
	}//end of getSelectedFeatures
	public List<Annotation> getAnnotations() {
		// Returns a copy, or an empty list when the transient field is null.
		if(annotations == null) return new ArrayList<Annotation>(); else return new ArrayList<Annotation>(annotations);
	}//end of getAnnotations
	public List<Annotation> getAnnotations(Class c, Location l) {
		// Filters by feature type first, then keeps only annotations that lie inside l.
		List<Annotation> hits = new ArrayList<Annotation>(); for(Annotation a: getAnnotations(c)) {
			if(a.getLocation().isIncludedIn(l)) hits.add(a);
		}
		return hits;
	}//end of getAnnotations
	public List<Annotation> getAnnotations(Location l) {
		List<Annotation> hits = new ArrayList<Annotation>(); if(annotations == null) return hits; for(Annotation a: annotations) if(a.getLocation().isIncludedIn(l)) hits.add(a); return hits;
	}//end of getAnnotations
	public Annotation getAnnotation(ParadiseFeature feature) {
		if(annotations == null) return null;
		for(Annotation a: annotations) if(a.getFeature().equals(feature)) return a;
		return null;
	}//end of getAnnotation
	public List<Annotation> getAnnotations(Class c) {
		List<Annotation> hits = new ArrayList<Annotation>(); for(Annotation a: getAnnotations()) if(c.isInstance(a.getFeature())) hits.add(a); return hits;
	}//end of getAnnotations
	/**
	 * Path separators are replaced, so "a/b\c" becomes "a_b_c".
	 */
	public void setName(String name) { this.name = name.replace("/", "_").replace("\\", "_"); }
	public String getName() { return name; }
	public int getLength() { return sequence.length(); }
	/**
	 * Converts a 1-based inclusive range to String indexes: start 3 and end 5 give substring(2,
	 * 5), which is residues 3 to 5.
	 */
	public String printSequence(Location l) { return sequence.substring(l.getStart()-1, l.getEnd()); }
	public String getResidueAt(int position) throws ArchitectureException {
		// Valid positions run from 1 to getLength; position 0 or length+1 throws.
		if(position > 0 && position <= getLength()) return Character.toString(sequence.charAt(position-1));
		else throw new ArchitectureException("The position asked for is outside the molecule's boundaries", this, new Location(position));
	}//end of getResidueAt method
	public Taxon getTaxon() { return taxon; }
	public void setTaxon(Taxon taxon) { this.taxon = taxon; }
	public String printSequence() { return sequence.toString(); }
	public ParadiseID getParadiseID() { return paradiseID; }
	public String[] getPhylogeny() { return phylogeny.clone(); }
	@Override public boolean equals(Object o) {
		// Equality depends only on ParadiseID, not on name or sequence.
		if(!Molecule.class.isInstance(o)) return false; return getParadiseID().equals(((Molecule)o).getParadiseID());
	}
	
	/**
	 * Inner class, so each annotation is created by and belongs to one molecule. Its location
	 * changes are sent through the feature with the owning molecule.
	 */
	public class AnnotationImpl extends AbstractDocumentable implements Annotation {
		protected Location location;
		protected ParadiseFeature feature;
		protected Molecule molecule;
		/**
		 * Private, so annotations can only be created by the enclosing molecule's addFeature.
		 */
		private AnnotationImpl(ParadiseFeature feature, Location location) { this.feature = feature; this.location = new Location(location); }
		public Molecule getMolecule() { return molecule; }
		public ParadiseFeature getFeature() { return feature; }
		public Location getLocation() { return location; }
		public void addToLocation(Location l) throws ArchitectureException { feature.addToLocation(l, molecule); }
		public void removeFromLocation(Location l) { feature.removeFromLocation(l, molecule); }
	}//end of class AndotationImpl

	@Override
	public String toString() {
		// Any molecule that is not a Protein is labelled "RNA" with "nts" as the unit.
		return ((Protein.class.isInstance(this)? "Protein ":"RNA ")+getName()+" ("+getLength()+(Protein.class.isInstance(this)? "aas":"nts")+") from "+getSource().getId()); }

}//end of class AbstractMolecule
