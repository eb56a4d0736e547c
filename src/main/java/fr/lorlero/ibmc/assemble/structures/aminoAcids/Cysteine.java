/*
 * Builds a cysteine residue around a CysSC side chain, adding alpha and beta angles to those the
 * superclass defines.
 */
package fr.lorlero.ibmc.assemble.structures.aminoAcids;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.structures.Angle;
import fr.lorlero.ibmc.paradise.core.features.Cysteine3D;

public class Cysteine extends ResidueAA {
	
			
	Angle alpha;
	Angle beta;
	
	public Cysteine(Cysteine3D cys3D, Mediator mediator){
		super(cys3D, mediator);

			
			sc = new CysSC(this, mediator);
			
			
			
			
			launchResidue3DParsing();
			generateAtoms();
			generateInternalLinks();
			generateInternalAngles();
			
			types.add("Cysteine");
			types.add("Cys");
	}
	
	@Override
	public void generateInternalAngles(){
		super.generateInternalAngles();
		
		alpha = new Angle(this,N,CA,((CysSC)sc).CB,((CysSC)sc).H1B,"alpha",false,false, mediator);
		alpha.willBeRotated.add(sc);
		
		// beta runs through CA, CB, SG and HG and lists only HG in willBeRotated, since HG is the
		// one CysSC atom beyond SG.
		beta = new Angle(this,CA,((CysSC)sc).CB,((CysSC)sc).SG,((CysSC)sc).HG,"beta",false,false, mediator);
		beta.willBeRotated.add(((CysSC)sc).HG);
		
		anglesInternal.add(alpha);
		anglesInternal.add(beta);
	}
	
}
