package fr.lorlero.ibmc.assemble.structures.nucleicAcids;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.paradise.core.features.Uracil3D;

/**
 * A RNA residue which the base is a Uridine
 */
public class UridineRNA extends ResidueRNA
{

	/**
	 * Creates a new RNA uridine to be displayed by Assemble
	 * @param uri3D The uridine 3D residue we want to display 
	 * @param unmodifiedUridine3D	A reference unmodified uridine 3D residue whose atoms are parsed
	 * @param mediator The mediator
	 */
	public UridineRNA(Uracil3D uri3D, final Uracil3D unmodifiedUridine3D, Mediator mediator)
	{
		this(unmodifiedUridine3D,mediator);
		res3D=uri3D;
	}
	
	/**
	 * Creates a new RNA uridine and builds its atoms, links and angles
	 * @param uri3D The uridine 3D residue to parse
	 * @param mediator The mediator
	 */
	public UridineRNA(Uracil3D uri3D,Mediator mediator)
	{
		super(uri3D,mediator);
		base=new Uridine(this,mediator);
		launchResidue3DParsing();
		generateAtoms();
		generateInternalLinks();
		generateInternalAngles();
	}
	
}
