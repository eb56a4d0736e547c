/*
 * Builds an RNA guanine with a Guanine base, then parses, registers and links its atoms during
 * construction.
 */
package fr.lorlero.ibmc.assemble.structures.nucleicAcids;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.paradise.core.features.Guanine3D;

public class GuanineRNA extends ResidueRNA {

	public GuanineRNA(Guanine3D gua3D, Guanine3D unmodifiedGuanine3D,Mediator mediator) {
		// Atoms are built from the unmodified guanine, and res3D is then set to gua3D.
		this(unmodifiedGuanine3D, mediator);
		res3D = gua3D;
	}
	
	public GuanineRNA(Guanine3D gua3D, Mediator mediator)
	{
		super(gua3D,mediator);
		base = new Guanine(this,mediator);
		launchResidue3DParsing();
		generateAtoms();
		generateInternalLinks();
		generateInternalAngles();	
		
	}

}
