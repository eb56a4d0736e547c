/*
 * Builds an RNA cytosine residue with a Cytosine base: the two-argument constructor parses and
 * generates everything, and the three-argument one then points res3D at the given cyt3D.
 */
package fr.lorlero.ibmc.assemble.structures.nucleicAcids;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.paradise.core.features.Cytosine3D;

public class CytosineRNA extends ResidueRNA{
	public CytosineRNA(Cytosine3D cyt3D,Cytosine3D unmodifiedCYT3D, Mediator mediator) {
		this(unmodifiedCYT3D, mediator);		
        res3D=cyt3D;
	}

	public CytosineRNA(Cytosine3D cyt3D, Mediator mediator) {
		super(cyt3D, mediator);		
		base=new Cytosine(this,mediator);
		launchResidue3DParsing();
		generateAtoms();
		generateInternalLinks();	
		generateInternalAngles();
	}
}
