/*
 * Builds a glutamic acid residue around a GluSC side chain and defines three internal angles along
 * it. Each angle reads its atoms straight from the side chain's fields.
 */
package fr.lorlero.ibmc.assemble.structures.aminoAcids;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.structures.Angle;
import fr.lorlero.ibmc.paradise.core.features.GlutamicAcid3D;

public class GlutamicAcid extends ResidueAA {
	
				
	Angle alpha;
	Angle beta;
	Angle gamma;
	
	public GlutamicAcid(GlutamicAcid3D glu3D, Mediator mediator){
		super(glu3D, mediator);
			
				
				sc = new GluSC(this, mediator);
				
				
				
			launchResidue3DParsing();
				generateAtoms();
			generateInternalLinks();
				generateInternalAngles();
				
				
				types.add("GlutamicAcid");
				types.add("Glu");
	}
	
	@Override
	public void generateInternalAngles(){
		super.generateInternalAngles();
		alpha = new Angle(this,N,CA,((GluSC)sc).CB,((GluSC)sc).H1B,"alpha",false,false, mediator);
		alpha.willBeRotated.add(sc);
		
		// beta, over CA, CB, CG and CD, lists H1G, H2G, CD, OE1 and OE2 in willBeRotated. gamma,
		// one step further along over CB, CG, CD and OE1, lists only the two oxygens.
		beta = new Angle(this,CA,((GluSC)sc).CB,((GluSC)sc).CG,((GluSC)sc).CD,"beta",false,false, mediator);
		beta.willBeRotated.add(((GluSC)sc).H1G);
		beta.willBeRotated.add(((GluSC)sc).H2G);
		beta.willBeRotated.add(((GluSC)sc).CD);
		beta.willBeRotated.add(((GluSC)sc).OE1);
		beta.willBeRotated.add(((GluSC)sc).OE2);
		
		gamma = new Angle(this,((GluSC)sc).CB,((GluSC)sc).CG,((GluSC)sc).CD,((GluSC)sc).OE1,"gamma",false,false, mediator);
		gamma.willBeRotated.add(((GluSC)sc).OE1);
		gamma.willBeRotated.add(((GluSC)sc).OE2);
		
		// The angles are appended in chain order: alpha, then beta, then gamma.
		anglesInternal.add(alpha);
		anglesInternal.add(beta);
		anglesInternal.add(gamma);
	}

	
}
