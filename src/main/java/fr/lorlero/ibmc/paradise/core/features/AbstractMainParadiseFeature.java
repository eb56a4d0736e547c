package fr.lorlero.ibmc.paradise.core.features;

import fr.lorlero.ibmc.paradise.core.ArchitectureException;
import fr.lorlero.ibmc.paradise.core.MainParadiseFeature;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseFeature;
import fr.lorlero.ibmc.paradise.core.ParadiseID;
import fr.lorlero.ibmc.paradise.core.Source;

/**
 * This is a default and basic implementation of the MainParadiseFeatures interface. 
 * Families of data inheriting from the ParadiseFeature class should use this class.
 *
 */

public abstract class AbstractMainParadiseFeature extends AbstractParadiseFeature implements MainParadiseFeature {
    /**
     * The name of ParadiseFeature
     */
    protected String name;
    
    
    /**
     * Uses the constructor that starts with no null subfeature slots.
     */
    protected AbstractMainParadiseFeature(ParadiseFeatureFactory factory,String name,Source source){
	super(factory);
	this.name = name;
	this.source = source;
    }
    @Override
    public ParadiseID getParadiseID() {
        return paradiseID;
    }

    @Override
    public void setParadiseID(ParadiseID paradiseID) {
        this.paradiseID = paradiseID;
    }
    @Override
    public String getName() {
        return name;
    }
    @Override
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * A main ParadiseFeature is annotated on the molecules of its subfeatures,
     * unless the subfeature is itself a main feature.
     */
    @Override
    protected void addSubFeature(int index, ParadiseFeature feature) throws ArchitectureException {
	// Same rule as the base class: a feature that annotates nothing cannot become a subfeature.
	if(feature.getAnnotations().size() == 0)
	    throw new ArchitectureException("A feature has to annotate at least one Molecule"+
		    " before to be added as a subfeature",this,feature);
		// Adding the same feature again is ignored, and it keeps its first position.
		if(!subfeatures.contains(feature)){
			subfeatures.add(index,feature);
			((AbstractParadiseFeature)feature).parentfeatures.add(this);
			// A main subfeature is linked in both directions, but this feature is not annotated on
			// its molecules.
			if(!MainParadiseFeature.class.isInstance(feature)){
			    for(Molecule.Annotation a : feature.getAnnotations())
			            a.getMolecule().addFeature(this,a.getLocation());
			}
		}
    }
    
    @Override
    public String toString(){
	// Throws NullPointerException when source is null.
	return getName()+" from "+getSource().getId();
    }

}
