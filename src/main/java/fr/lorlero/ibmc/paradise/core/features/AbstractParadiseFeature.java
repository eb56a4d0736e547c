package fr.lorlero.ibmc.paradise.core.features;

import fr.lorlero.ibmc.paradise.core.AbstractDocumentable;
import fr.lorlero.ibmc.paradise.core.ArchitectureException;
import fr.lorlero.ibmc.paradise.core.CollectionFilter;
import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.MainParadiseFeature;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseFeature;
import fr.lorlero.ibmc.paradise.core.ParadiseID;
import fr.lorlero.ibmc.paradise.core.Residues;
import fr.lorlero.ibmc.paradise.core.Source;
import fr.lorlero.ibmc.paradise.core.utils.Residue;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * This is a default and basic implementation of the ParadiseFeature interface. 
 * Families of data inheriting from the ParadiseFeature class should use this class.
 *
 */

public abstract class AbstractParadiseFeature extends AbstractDocumentable implements ParadiseFeature{

    /**
     * Refer to the subfeatures of the ParadiseFeature
     */
    protected List<ParadiseFeature> subfeatures;
    /**
     * Refer to all parentfeatures of the ParadiseFeature
     */
    protected List<ParadiseFeature> parentfeatures;

    /**
     * The ParadiseFeature can annotate different parts of several molecules,
     * one annotation per molecule.
     */
    protected Map<Molecule, Molecule.Annotation> annotations;
    
    protected ParadiseFeatureFactory factory;
    
    protected Source source;
    
    /**
     * Add an associated file
     */
    protected File associatedFile;
    
    protected ParadiseID paradiseID;
    
    /**
     * The list is pre-filled with subFeaturesNb null entries. They are returned by getSubFeatures
     * and counted by hasNoSubFeatures until addSubFeature fills them by index.
     */
    protected AbstractParadiseFeature(ParadiseFeatureFactory factory,int subFeaturesNb){
	this.factory = factory;
	//Add null for all subfeatures
	subfeatures = new ArrayList<ParadiseFeature>(subFeaturesNb);
	for(int i = 0; i < subFeaturesNb; i++)
	    subfeatures.add(null);
	parentfeatures = new ArrayList<ParadiseFeature>();
	annotations = new HashMap<Molecule, Molecule.Annotation>();
	// Each feature gets a fresh ID here, and equals compares these IDs.
	paradiseID = new ParadiseID();
    }
    
    @Override
    public ParadiseID getParadiseID() {
        return paradiseID;
    }
    
    protected AbstractParadiseFeature(ParadiseFeatureFactory factory){
	this(factory,0);
    }
    /**
     * Returns the source of a ParadiseFeature
     * If source is null it can be a direct calculation from another feature
     */
    @Override
    public Source getSource() {
	return source;
    }
    /**
     * Set the source
     * @param source
     */
    public void setSource(Source source) {
        this.source = source;
    }

    /**
     * Set an associated file
     * @param file
     */
    public void setAssociatedFile(File file) {
    	associatedFile = file;
        }

    /**
     * Returns an associated file
     * @return File
     */
    public File getAssociatedFile() {
    return associatedFile;
    }


    @Override
    public ParadiseFeatureFactory getFactory(){
	return factory;
    }
    
    /**
     * Returns the subfeatures of a ParadiseFeature
     * @return List<ParadiseFeature>
     */
    @Override
    public List<ParadiseFeature> getSubFeatures() {
	return new ArrayList<ParadiseFeature>(subfeatures);
    }
    
    @Override
    public <T extends ParadiseFeature> List<T> getSubFeatures(Class<T> c){
	return CollectionFilter.filter(c,getSubFeatures());
    }
    
    @Override
    public <T extends ParadiseFeature> List<T> getSubFeatures(Class<T> c,Molecule molecule){
	List<T> list = new ArrayList<T>();
	for(T feature : getSubFeatures(c))
	    if(feature.annotates(molecule))
		list.add(feature);
	return list;
    }
    
    @Override
    public <T extends ParadiseFeature> List<T> getSubFeatures(Class<T> c,Molecule molecule,Location location){
	List<T> list = new ArrayList<T>();
	for(T feature : getSubFeatures(c))
	    if(feature.annotates(molecule) && feature.getFullLocation(molecule).matchWith(location))
		list.add(feature);
	return list;
    }
    
    @Override
    public <T extends ParadiseFeature> List<T> getSubFeaturesRecursively(Class<T> c) {
	// A matching subfeature is returned without searching below it. Only non-matching branches are
	// descended.
	List<T> ret = new ArrayList<T>();
	for (ParadiseFeature subFeature : getSubFeatures()) {
	    if (c.isInstance(subFeature))
		ret.add(c.cast(subFeature));
	    else if (subFeature != null)
		ret.addAll(subFeature.getSubFeaturesRecursively(c));
	}
	return ret;
    }
    
    /**
     * Returns recursively all subfeatures of a ParadiseFeature
     * @return List<ParadiseFeature>
     */
    public List<ParadiseFeature> getSubFeaturesRecursively() {
	// Pre-order: each subfeature comes before its own descendants.
	List<ParadiseFeature> ret = new ArrayList<ParadiseFeature>();
	for (ParadiseFeature subFeature : getSubFeatures()) {
	    if (subFeature == null)
		continue;
	    ret.add(subFeature);
	    ret.addAll(subFeature.getSubFeaturesRecursively());
	}
	return ret;
    }
    
    /**
     * Returns the parentfeatures of a ParadiseFeature
     * @return List<ParadiseFeature>
     */
    @Override
    public List<ParadiseFeature> getParentFeatures() {
	return new ArrayList<ParadiseFeature>(parentfeatures);
    }
    
    @Override
    public <T extends ParadiseFeature> List<T> getParentFeatures(Class<T> c){
	return CollectionFilter.filter(c,getParentFeatures());
    }
    
    /**
     * Returns the entire set of annotations to annotates the molecules
     * @return List<Annotation>
     */
    @Override
    public List<Molecule.Annotation> getAnnotations() {
	// Returns a copy. There is at most one annotation per molecule because the map is keyed by
	// molecule.
	return new ArrayList<Molecule.Annotation>(annotations.values());
    }
    
    @Override
    public boolean annotates(Molecule molecule){
	for(Molecule.Annotation annotation : getAnnotations())
	    if(annotation.getMolecule()!=null && annotation.getMolecule().getParadiseID().equals(molecule.getParadiseID()))
		return true;
	return false;
    }
    
    /**
     * Returns a boolean indicating whether this feature has the given subfeature, directly or recursively
     */
    public boolean hasSubFeature(ParadiseFeature subFeature) {
	    // Uses identity, not equals, and searches the whole subtree depth-first.
	    for(ParadiseFeature feature : getSubFeatures())
	            if(feature == subFeature || feature.hasSubFeature(subFeature))
	        	    return true;
	    return false;
    }
    
    /**
     * Add a subfeature to a ParadiseFeature
     * @param feature
     */
    protected void addSubFeature(int index,ParadiseFeature feature) throws ArchitectureException {
	// The subfeature must already annotate some molecule, because its annotations are copied onto
	// this feature below.
	if(feature.getAnnotations().size() == 0)
	    throw new ArchitectureException("A feature has to annotate at least one Molecule"+
		    " before to be added as a subfeature",this,feature);
	// Duplicates are ignored. Otherwise both links are set and this feature is annotated on each
	// molecule of the subfeature at the subfeature's location.
	if(!subfeatures.contains(feature)){
	    // a slot left null by the constructor is filled, any other index inserts
	    if(index < subfeatures.size() && subfeatures.get(index) == null)
		subfeatures.set(index,feature);
	    else
		subfeatures.add(index,feature);
	    ((AbstractParadiseFeature)feature).parentfeatures.add(this);
	    for(Molecule.Annotation a : feature.getAnnotations())
		a.getMolecule().addFeature(this,a.getLocation());
	}
    }
    
    /**
     * Add a subfeature to a ParadiseFeature
     * @param feature
     */
    protected void addSubFeature(ParadiseFeature feature) throws ArchitectureException {
	// Appends after any existing entries, including null slots.
	addSubFeature(subfeatures.size(),feature);
    }

    /**
     * Remove a subfeature
     * @param feature
     */
    public void removeSubFeature(ParadiseFeature feature){
	// Only the parent and child links are dropped. Annotations that addSubFeature added for this
	// feature stay on the molecules.
	if(subfeatures.contains(feature)){
	    subfeatures.remove(feature);
	    ((AbstractParadiseFeature)feature).parentfeatures.remove(this);
	}
    }
    /**
     * Get the complete location associated with a given molecule. It includes 
     * the subfeatures locations.
     * If several molecules of the same type are bond to this ParadiseFeature, this method 
     * return a location to all of them. (because of the location class it is just a location)
     * @param molecule
     * @return
     */
    @Override
    public Location getFullLocation(Molecule molecule){
	// The result is the union of this feature's own annotation on the molecule and the full
	// locations of its non-main subfeatures, recursively. Main subfeatures contribute nothing.
	Location l = new Location();
	Molecule.Annotation a = annotations.get(molecule);
	if(a != null)
	    l.add(a.getLocation());
	for(ParadiseFeature f : new ArrayList<ParadiseFeature>(subfeatures))
	    if(f != null && !MainParadiseFeature.class.isInstance(f))
		l.add(f.getFullLocation(molecule));
	return l;
    }
    
    /**
     * Add an annotation to the ParadiseFeature if it refers to this feature
     * and is not already stored
     * @param a is the annotation to be added
     */
    @Override
    public void addAnnotation(Molecule.Annotation a) throws ArchitectureException{

	// Annotations that belong to another feature are ignored silently. A second annotation on the
	// same molecule replaces the first, since the map is keyed by molecule.
	if(a.getFeature().equals(this) && !annotations.containsValue(a))
	    annotations.put(a.getMolecule(), a);
	   
    }
    
    /**
     * Remove an annotation from the ParadiseFeature. When no annotation remains,
     * the feature is detached from its parent features and subfeatures.
     * @param a
     */
    @Override
    public void removeAnnotation(Molecule.Annotation a){
	if(annotations.containsValue(a)){
	    annotations.remove(a.getMolecule());
	    if(a.getMolecule() != null)
		a.getMolecule().removeFeature(this);
	    // When the last annotation is removed, the feature unlinks itself from all parents and
	    // subfeatures. After that it is in no tree.
	    if(annotations.size() == 0){
		for(ParadiseFeature f : parentfeatures)
		    ((AbstractParadiseFeature)f).subfeatures.remove(this);
		parentfeatures.clear();
		for(ParadiseFeature f : subfeatures)
		    ((AbstractParadiseFeature)f).parentfeatures.remove(this);
		subfeatures.clear();
	    }
	}
    }
    
    @Override
    public void addToLocation(Location l,Molecule m) throws ArchitectureException{
	// Only the end is checked. For a molecule of length 100, an end of 100 is accepted and an end
	// of 101 is rejected.
	if(l.getEnd() > m.getLength())
	    throw new ArchitectureException("Location to add to a feature outside of a molecule boundaries",m,l,this);
	// Grows the existing annotation in place, or creates one through the molecule.
	Molecule.Annotation a = m.getAnnotation(this);
	if(a != null)
	    a.getLocation().add(l);
	else
	    m.addFeature(this,l);
    }

    @Override
    public void removeFromLocation(Location l,Molecule m){
	Molecule.Annotation a = m.getAnnotation(this);
	if(a != null){
	    // Limits the removal to positions this feature covers on m, then keeps the positions still
	    // covered by a subfeature. This way subfeatures stay inside their parent.
	    l = a.getLocation().intersectionOf(l);
	    for(ParadiseFeature f : subfeatures)
		for(Molecule.Annotation _a : f.getAnnotations())
		    if(m == _a.getMolecule())
			l = l.differenceOf(_a.getLocation());
	    a.getLocation().remove(l);
	    // The same reduced range is then removed from every parent, recursively up the tree.
	    for(ParadiseFeature f : getParentFeatures())
		f.removeFromLocation(l,m);
	    // Once nothing is left on m, the feature is detached from m.
	    if(a.getLocation().isEmpty())
		m.removeFeature(this);
	}
    }
    
     /**Returns all molecules that can be annotated by the feature
     * @return Set<Molecule>
     */
    @Override
    public Collection<Molecule> getMolecules(){
	// Molecules are sorted and de-duplicated by the ParadiseID string, so two Molecule objects
	// with the same ID appear once.
	Set<Molecule> molecules = new TreeSet<Molecule>(new Comparator() {
		@Override
		public int compare(Object o1, Object o2) {
			 return ((Molecule)o1).getParadiseID().toString()
			.compareTo (
				((Molecule)o2).getParadiseID().toString()
				); 
		}
	});
	//Add molecules from annotations
	    molecules.addAll(annotations.keySet());
	    
	//Recursively add molecules from subfeatures
	for(ParadiseFeature f : new ArrayList<ParadiseFeature>(subfeatures))
	    if(f != null && !MainParadiseFeature.class.isInstance(f))
		molecules.addAll(f.getMolecules());
	return molecules;
    }
    
    /**
     * Tests whether the given Residue (Molecule + Position) belongs to the ParadiseFeature
     * @param r the residue to test
     * @return true if the feature contains this  residue
     */
    @Override
    public boolean contains(Residue r) {
	// The molecule is matched by ID against the residue's molecule ID. The position is then tested
	// against the full location, subfeatures included.
	for(Molecule m : getMolecules()){
	    if(m.getParadiseID().equals(r.getMoleculeId())){
		Location l = getFullLocation(m);
		if(l.hasPosition(r.getAbsolutePosition())){
		    return true;
		}
	    }
	}
	return false;
    }

    /**
     * Tests whether the ParadiseFeature has no subfeature
     * @return true if the feature has no subfeature
     */
    @Override
    public boolean hasNoSubFeatures() {
	return subfeatures.size() == 0;
    }

    @Override
    public boolean hasNoParentFeatures() {
	return parentfeatures.size() == 0;
    }

    @Override
    public boolean annotatesNothing() {
	return annotations.size() == 0;
    }

    @Override
    public Residues getResidues(){
	Residues residues = new Residues();
	for(Molecule m : getMolecules()){
	    int bond[] = getFullLocation(m).getBoundaries();
	    // Boundaries are read as start, end pairs with inclusive ends. For example [3,5,9,9] gives
	    // residues 3, 4, 5 and 9.
	    for(int i = 0; i < bond.length; i += 2)
		for(int j = bond[i]; j <= bond[i + 1]; j++)
		    residues.add(new Residue(j,m));
	}
	return residues;
    }
    
    @Override
    public boolean equals(Object o){
	// Any ParadiseFeature with the same ID is equal, whatever its class.
	if(!ParadiseFeature.class.isInstance(o))
	    return false;
	return getParadiseID().equals(((ParadiseFeature)o).getParadiseID());
    }
}
