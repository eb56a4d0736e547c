/*
 * Builds a glycine residue around a GlySC side chain. There is no override here, so
 * generateInternalAngles adds only the superclass's angles.
 */
package fr.lorlero.ibmc.assemble.structures.aminoAcids;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.paradise.core.features.Glycine3D;

public class Glycine extends ResidueAA {
	
	
	public Glycine(Glycine3D gly3D, Mediator mediator){
		super(gly3D, mediator);

				
			sc = new GlySC(this, mediator);
				
			launchResidue3DParsing();
				generateAtoms();
			generateInternalLinks();
				generateInternalAngles();
				
				types.add("Glycine");
				types.add("Gly");
	}
	
}
