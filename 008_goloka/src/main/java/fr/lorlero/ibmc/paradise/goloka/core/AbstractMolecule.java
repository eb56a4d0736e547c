package fr.lorlero.ibmc.paradise.goloka.core;

import fr.lorlero.ibmc.paradise.goloka.ArchitectureException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A reference implementation of the {@link Molecule} interface. Additional
 * implementations of the interface are not encouraged but the proviso is
 * that, since {@link AbstractMolecule} provides the canonical
 * implementation of the interface, some assumptions could have been made in
 * the code about the class members instantiation or values. In case other implementations
 * would be added, those assumptions have to be backported to the subclasses of
 * {@link AbstractMolecule}, and in turn recursively until a class implementing
 * {@link Molecule} without extending it is found.
 *
 */
public abstract class AbstractMolecule extends AbstractDocumentable implements Molecule {

    /**
     * An annotation internal representation.
     *
     */
    public class AnnotationImpl extends AbstractDocumentable implements Molecule.Annotation {
        /**
         * The {@link Location} covered by the {@link ParadiseFeature}.
         */
        protected Location location;

        /**
         * The {@link ParadiseFeature}.
         */
        protected ParadiseFeature feature;

        /**
         * The {@link Molecule}.
         */
        protected Molecule molecule;

        /**
         * The hidden constructor to create an instance of this class.
         *
         * @param feature  The feature that should be annotated.
         * @param location The location in the molecule corresponding to the feature; a copy is kept.
         */
        private AnnotationImpl(ParadiseFeature feature, Location location) {
            this.feature = feature;
            // The annotation keeps its own Location object, built from the argument, rather than
            // the caller's instance.
            this.location = new Location(location);
        }

        /**
         * {@inheritDoc}
         */
        public Molecule getMolecule() {
            return molecule;
        }

        /**
         * {@inheritDoc}
         */
        public ParadiseFeature getFeature() {
            return feature;
        }

        /**
         * {@inheritDoc}
         */
        public Location getLocation() {
            return location;
        }

        /**
         * {@inheritDoc}
         */
        public void addToLocation(Location l) throws ArchitectureException {
            // The owning molecule is passed along; it is null once the annotation has been removed
            // from its molecule or its registration was rejected.
            feature.addToLocation(l, molecule);
        }

        /**
         * {@inheritDoc}
         */
        public void removeFromLocation(Location l) {
            feature.removeFromLocation(l, molecule);
        }

    }

    /**
     * The name of the molecule.
     */
    protected String name = "?";

    /**
     * All the annotations that are associated with this molecule. This field
     * is not serialized.
     */
    private transient List<Molecule.Annotation> annotations;

    /**
     * The annotations that have to be made persistent.
     */
    private List<Annotation> backupAnnotations;

    /**
     * All the {@link ParadiseFeature} instances that are marked as 'selected'
     * on the {@link AbstractMolecule}.
     */
    protected List<ParadiseFeature> selectedFeatures;

    /**
     * The textual representation of the sequence.
     */
    protected StringBuffer sequence;

    /**
     * The unique and permanent molecule identifier.
     */
    protected ParadiseID paradiseID;

    /**
     * A reference to the factory that created this molecule.
     */
    protected transient MoleculeFactory moleculeFactory;

    /**
     * The taxon of this molecule.
     */
    protected Taxon taxon;

    /**
     * The {@link Source} to which this molecule belongs.
     */
    protected Source source;

    /**
     * The file that may be external to the system and associated to this molecule.
     */
    protected File associatedFile;

    /**
     * The phylogeny of the molecule.
     */
    protected String[] phylogeny;

    /**
     * The organism the molecule was found in.
     */
    protected Organism organism;

    /**
     * A bare constructor for this abstract class.
     *
     * @param paradiseID      The unique molecule identifier used throughout the system.
     * @param moleculeFactory The factory that created the molecule.
     * @param name            The molecule's name; '/' and '\' are replaced by '_'.
     * @param source          The source that encompasses the molecule.
     */
    protected AbstractMolecule(ParadiseID paradiseID, MoleculeFactory moleculeFactory, String name, Source source) {
        // Going through setName applies the '/' and '\' replacement at construction too.
        this.moleculeFactory = moleculeFactory;
        this.paradiseID = paradiseID;
        this.setName(name);
        this.source = source;

        // All lists start empty and non-null. Only annotations can later be null: it is transient,
        // so deserialization leaves it null, which is why the annotation methods test for null.
        annotations = new ArrayList<Annotation>();
        backupAnnotations = new ArrayList<Annotation>();
        selectedFeatures = new ArrayList<ParadiseFeature>();
        sequence = new StringBuffer();

        // The comments field is inherited and is set here to an empty list.
        comments = new ArrayList<Comment>();
    }

    /**
     * {@inheritDoc}
     */
    public void addModifiedResidue(String modifiedResidue, String unmodifiedResidue) {
        // does nothing by default
    }

    /**
     * {@inheritDoc}
     */
    public Source getSource() {
        return source;
    }

    /**
     * {@inheritDoc}
     */
    public void setSource(Source source) {
        this.source = source;
    }

    /**
     * {@inheritDoc}
     */
    public void setAssociatedFile(File file) {
        this.associatedFile = file;
    }

    /**
     * {@inheritDoc}
     */
    public File getAssociatedFile() {
        return associatedFile;
    }

    /**
     * {@inheritDoc}
     */
    public Organism getOrganism() {
        return organism;
    }

    /**
     * {@inheritDoc}
     */
    public void setOrganism(Organism organism) {
        this.organism = organism;
    }

    /**
     * {@inheritDoc}
     */
    public Molecule searchCopy(List<Molecule> molecules) {
        // IDs are matched first; identical sequence text is a fallback only when no ID matches.
        // The first hit in list order wins, and null means no match.
        for (Molecule _m : molecules) {
            if (this.getParadiseID().equals(_m.getParadiseID())) {
                return _m;
            }
        }

        // Paradise ID not found, we're going to search through identical sequences
        for (Molecule _m : molecules) {
            if (this.printSequence().equals(_m.printSequence())) {
                return _m;
            }
        }

        return null;
    }

    /**
     * {@inheritDoc}
     */
    public void makeAllAnnotationsPersistent() {
        // Appends without clearing, so calling this twice stores each annotation twice in the
        // backup.
        backupAnnotations.addAll(annotations);
    }

    /**
     * {@inheritDoc}
     */
    public void makeAllAnnotationsNotPersistent() {
        backupAnnotations.clear();
    }

    /**
     * {@inheritDoc}
     */
    public void recoverBackupAnnotations() {
        // backupAnnotations is serialized while annotations is transient, so this rebuilds the
        // live list as a fresh copy of the persisted one.
        annotations = new ArrayList<Annotation>();
        annotations.addAll(backupAnnotations);
    }

    /**
     * {@inheritDoc}
     */
    public void addFeature(ParadiseFeature feature, Location l) throws ArchitectureException {
        // Check whether the final location is not impossible
        if (l.getEnd() > this.getLength())
            throw new ArchitectureException("Location to add to a feature outside of a molecule boundaries " + l.getEnd() + " > " + this.getLength(), this, l, feature);

        // A feature has at most one annotation per molecule; an existing one is extended instead
        // of a second being added.
        if (getAnnotation(feature) != null) {
            getAnnotation(feature).addToLocation(l);
            return;
        }

        // Instantiate
        AnnotationImpl a = new AnnotationImpl(feature, l);
        // The back-reference is set before the feature registers the annotation and is cleared
        // again if that registration fails.
        a.molecule = this;

        if (annotations == null) annotations = new ArrayList<Annotation>();
        annotations.add(a);

        // Registration with the feature comes last, so a rejection only needs undoing on this
        // side.
        try {
            feature.addAnnotation(a);
        }
        catch (ArchitectureException e) {
        	// Undo the addition to this Molecule and throw again
        	a.molecule = null;
        	annotations.remove(a);

        	throw e;
        }
    }

    /**
     * {@inheritDoc}
     */
    public void moveFeature(ParadiseFeature feature, Location l) throws ArchitectureException {
        // Check whether the final location is not impossible
        if (l.getEnd() > this.getLength())
            throw new ArchitectureException("Location to add to a feature outside of a molecule boundaries " + l.getEnd() + " > " + this.getLength(), this, l, feature);

        // A null previous location makes the move a no-op, with no exception.
        Location previousLocation = feature.getFullLocation(this);
        if (previousLocation == null)
            return;

        // Update location
        feature.addToLocation(l, this);
        // The old location is read before l is added, and only its difference from l is removed
        // afterwards.
        feature.removeFromLocation(previousLocation.differenceOf(l), this);
    }

    /**
     * {@inheritDoc}
     */
    public void removeFeature(ParadiseFeature feature) {
        if (annotations == null)
            return;

        AnnotationImpl hit = null;

        for (Annotation a : annotations) {
            if (a.getFeature().equals(feature)) {
                // The cast holds because the list only ever receives AnnotationImpl instances,
                // from addFeature or from a copy of those.
                hit = (AnnotationImpl) a;
                break;
            }
        }

        if (hit != null) {
            annotations.remove(hit);
            feature.removeAnnotation(hit);
            // Cleared last, so the annotation still points to this molecule while the feature
            // removes it.
            hit.molecule = null;
        }
    }

    /**
     * {@inheritDoc}
     */
    public boolean isSelected(ParadiseFeature feature) {
        return selectedFeatures.contains(feature);
    }

    /**
     * {@inheritDoc}
     */
    public void addSelectedFeature(ParadiseFeature feature) {
        // No duplicate check: adding twice keeps two entries, and one remove drops only the first.
        selectedFeatures.add(feature);
    }

    /**
     * {@inheritDoc}
     */
    public void removeSelectedFeature(ParadiseFeature feature) {
        selectedFeatures.remove(feature);
    }

    /**
     * {@inheritDoc}
     */
    public void removeAllSelectedFeatures() {
        selectedFeatures.clear();
    }

    /**
     * {@inheritDoc}
     */
    public List<ParadiseFeature> getSelectedFeatures() {
        // A copy, so callers cannot change the selection through it.
        return new ArrayList<ParadiseFeature>(selectedFeatures);
    }

    /**
     * {@inheritDoc}
     */
    public <T extends ParadiseFeature> List<T> getSelectedFeatures(Class<T> c) {
        List<T> features = new ArrayList<T>();

        // c.isInstance guarantees that the cast to T holds.
        for (ParadiseFeature f : selectedFeatures)
            if (c.isInstance(f))
                features.add((T) f);

        return features;
    }

    /**
     * {@inheritDoc}
     */
    public List<Annotation> getAnnotations() {
        // Always a new list, never null, even when the transient field is null.
        if (annotations == null) return new ArrayList<Annotation>(); else return new ArrayList<Annotation>(annotations);
    }

    /**
     * {@inheritDoc}
     */
    public List<Annotation> getAnnotations(Class c, Location l) {
        // Get the annotations of the features ...
        List<Annotation> hits = new ArrayList<Annotation>();

        // Keeps annotations whose feature is an instance of c and whose location lies within l.
        for (Annotation a : this.getAnnotations(c))
            if (a.getLocation().isIncludedIn(l))
                hits.add(a);

        return hits;
    }

    /**
     * {@inheritDoc}
     */
    public List<Annotation> getAnnotations(Location l) {
        // Get the annotations of the features ...
        List<Annotation> hits = new ArrayList<Annotation>();

        if (annotations == null) return hits;

        for (Annotation a : annotations)
            if (a.getLocation().isIncludedIn(l))
                hits.add(a);

        return hits;
    }

    /**
     * {@inheritDoc}
     */
    public Annotation getAnnotation(ParadiseFeature feature) {
        if (annotations == null) return null;

        for (Annotation a : annotations)
            if (a.getFeature().equals(feature))
                return a;

        return null;
    }

    /**
     * {@inheritDoc}
     */
    public List<Annotation> getAnnotations(Class c) {
        List<Annotation> hits = new ArrayList<Annotation>();

        // Using getAnnotations() makes a null live list give an empty result.
        for (Annotation a : getAnnotations())
            if (c.isInstance(a.getFeature()))
                hits.add(a);

        return hits;
    }

    /**
     * {@inheritDoc}
     */
    public void setName(String name) {
        // Both separators become '_', e.g. "a/b\c" becomes "a_b_c"; a null name throws
        // NullPointerException.
        this.name = name.replace("/", "_").replace("\\", "_");
    }

    /**
     * {@inheritDoc}
     */
    public String getName() {
        return name;
    }

    /**
     * {@inheritDoc}
     */
    public int getLength() {
        return sequence.length();
    }

    /**
     * {@inheritDoc}
     */
    public String getSequence(Location l) {
        // Locations are 1-based and inclusive: start 3, end 5 returns indices 2 to 4, three
        // residues.
        return this.sequence.substring(l.getStart() - 1, l.getEnd());
    }

    /**
     * {@inheritDoc}
     */
    public String getResidueAt(int position) throws ArchitectureException {
        // Valid positions run from 1 to getLength(); 0, negatives and positions past the end
        // throw.
        if (position > 0 && position <= this.getLength())
            return Character.toString(sequence.charAt(position - 1));
        throw new ArchitectureException("The position asked for is outside the molecule's boundaries", this, new Location(position));
    }

    /**
     * {@inheritDoc}
     */
    public Taxon getTaxon() {
        return taxon;
    }

    /**
     * {@inheritDoc}
     */
    public void setTaxon(Taxon taxon) {
        this.taxon = taxon;
    }

    /**
     * {@inheritDoc}
     */
    public String printSequence() {
        return sequence.toString();
    }

    /**
     * {@inheritDoc}
     */
    public ParadiseID getParadiseID() {
        return paradiseID;
    }

    /**
     * {@inheritDoc}
     */
    public String[] getPhylogeny() {
        // Returns a clone, so callers cannot change the stored array; a null phylogeny throws
        // NullPointerException.
        return phylogeny.clone();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o) {
        // Equality rests on ParadiseID alone, across any Molecule implementation; null gives
        // false.
        if (!Molecule.class.isInstance(o)) return false;

        return this.getParadiseID().equals(((Molecule) o).getParadiseID());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Consistent with equals: derived from the ParadiseID alone.
        return this.getParadiseID().hashCode();
    }

    /**
     * {@inheritDoc}
     */
    public String toString() {
        // The label and unit depend only on whether this is a Protein, so every other subclass
        // prints as RNA with "nts". The source must be non-null.
        return (Protein.class.isInstance(this) ? "Protein " : "RNA ") + this.getName() + " (" + this.getLength() + (Protein.class.isInstance(this) ? "aas" : "nts") + ") from " + this.getSource().getId();
    }

}
