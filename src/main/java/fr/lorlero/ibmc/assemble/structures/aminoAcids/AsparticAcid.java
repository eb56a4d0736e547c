/*
 * Builds an aspartic acid residue around an AspSC side chain and defines two internal angles over
 * it.
 */
package fr.lorlero.ibmc.assemble.structures.aminoAcids;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.structures.Angle;
import fr.lorlero.ibmc.paradise.core.features.AsparticAcid3D;

public class AsparticAcid extends ResidueAA {

	Angle alpha;
	Angle beta;
	
	public AsparticAcid(AsparticAcid3D asp3D, Mediator mediator){
		super(asp3D, mediator);
			
			
				// sc must be set before the calls below, because generateInternalAngles casts it
				// to AspSC to reach its atoms.
				sc = new AspSC(this, mediator);
			

			launchResidue3DParsing();
			generateAtoms();
			generateInternalLinks();
			generateInternalAngles();
			
			
			types.add("AsparticAcid");
			types.add("Asp");
	}
	
	@Override
	public void generateInternalAngles() {
		super.generateInternalAngles();
		
		alpha = new Angle(this,N,CA,((AspSC)sc).CB,((AspSC)sc).H1B,"alpha",false,false, mediator);
		alpha.willBeRotated.add(sc);
		
		// beta rotates only OD1 and OD2, while alpha rotates the whole side chain.
		beta = new Angle(this,CA,((AspSC)sc).CB,((AspSC)sc).CG,((AspSC)sc).OD1,"beta",false,false, mediator);
		beta.willBeRotated.add(((AspSC)sc).OD1);
		beta.willBeRotated.add(((AspSC)sc).OD2);
		
		anglesInternal.add(alpha);
		anglesInternal.add(beta);
	}
	
}
