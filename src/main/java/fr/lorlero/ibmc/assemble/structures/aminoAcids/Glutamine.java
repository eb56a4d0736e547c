/*
 * Builds a glutamine residue around a GlnSC side chain. The constructor runs parsing, then atom,
 * link and angle generation in order, and then records the names Glutamine and Gln.
 */
package fr.lorlero.ibmc.assemble.structures.aminoAcids;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.structures.Angle;
import fr.lorlero.ibmc.paradise.core.features.Glutamine3D;

public class Glutamine extends ResidueAA {
	
					
	Angle alpha;
	Angle beta;
	Angle gamma;
	
	public Glutamine(Glutamine3D gln3D, Mediator mediator){
		super(gln3D, mediator);

				
				sc = new GlnSC(this, mediator);
				
				launchResidue3DParsing();
				generateAtoms();
				generateInternalLinks();
				generateInternalAngles();
				
				
				types.add("Glutamine");
				types.add("Gln");
	}

	@Override
	public void generateInternalAngles(){
		super.generateInternalAngles();
		// alpha starts at the backbone N and lists the whole side chain in willBeRotated. Each
		// following angle's set is a subset of the one before it: beta lists five atoms from CG's
		// hydrogens onward, and gamma keeps only OE1 and NE2.
		alpha = new Angle(this,N,CA,((GlnSC)sc).CB,((GlnSC)sc).H1B,"alpha",false,false, mediator);
		alpha.willBeRotated.add(sc);
		
		beta = new Angle(this,CA,((GlnSC)sc).CB,((GlnSC)sc).CG,((GlnSC)sc).CD,"beta",false,false, mediator);
		beta.willBeRotated.add(((GlnSC)sc).H1G);
		beta.willBeRotated.add(((GlnSC)sc).H2G);
		beta.willBeRotated.add(((GlnSC)sc).CD);
		beta.willBeRotated.add(((GlnSC)sc).OE1);
		beta.willBeRotated.add(((GlnSC)sc).NE2);
		
		gamma = new Angle(this,((GlnSC)sc).CB,((GlnSC)sc).CG,((GlnSC)sc).CD,((GlnSC)sc).OE1,"gamma",false,false, mediator);
		gamma.willBeRotated.add(((GlnSC)sc).OE1);
		gamma.willBeRotated.add(((GlnSC)sc).NE2);

		anglesInternal.add(alpha);
		anglesInternal.add(beta);
		anglesInternal.add(gamma);
	}

	
}
