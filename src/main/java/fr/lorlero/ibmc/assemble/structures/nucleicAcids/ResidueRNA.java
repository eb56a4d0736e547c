/*
 * Base class for RNA residues: adds the "RNA" type tag and a Ribose sugar.
 */
package fr.lorlero.ibmc.assemble.structures.nucleicAcids;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.paradise.core.features.Residue3D;

public abstract class ResidueRNA extends ResidueNA {

	public ResidueRNA(Residue3D res3D, Mediator mediator) {
		super(res3D,mediator);
		types.add("RNA");
		sugar = new Ribose(this,mediator);
		
	}

}
