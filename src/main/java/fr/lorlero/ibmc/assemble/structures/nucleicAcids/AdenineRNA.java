/*
 * Builds an RNA adenine residue with an Adenine base, and runs parsing and generation inside the
 * constructor.
 */
package fr.lorlero.ibmc.assemble.structures.nucleicAcids;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.paradise.core.features.Adenine3D;

public class AdenineRNA extends ResidueRNA {
	public AdenineRNA(Adenine3D ade3D,Adenine3D unmodifiedADE3D, Mediator mediator) {
		this(unmodifiedADE3D, mediator);		
        // This is set only after the full build, so atoms come from unmodifiedADE3D while res3D
        // ends up as ade3D.
        res3D=ade3D;
	}

	public AdenineRNA(Adenine3D ade3D, Mediator mediator) {
		super(ade3D, mediator);	
		base=new Adenine(this,mediator);
		launchResidue3DParsing();
		generateAtoms();
		generateInternalLinks();	
		generateInternalAngles();
	}

}
