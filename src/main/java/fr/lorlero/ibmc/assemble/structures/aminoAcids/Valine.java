/*
 * Models a valine residue: the constructor attaches a ValSC side chain, then parses the 3D source
 * and builds atoms, links and angles in that order, and finally adds two type labels.
 */
package fr.lorlero.ibmc.assemble.structures.aminoAcids;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.structures.Angle;
import fr.lorlero.ibmc.paradise.core.features.Valine3D;

public class Valine extends ResidueAA{
	
	Angle alpha;
    Angle beta,beta2;
    
	public Valine(Valine3D val3D, Mediator mediator) {		
		super(val3D, mediator);
		// The side chain must exist before parsing and the generate steps, since
		// generateInternalAngles casts sc to ValSC to reach its atoms.
		sc=new ValSC(this, mediator);
		launchResidue3DParsing();
		generateAtoms();
		generateInternalLinks();
		generateInternalAngles();
		types.add("Valine");
        types.add("Val");
	}

	@Override
	public void generateInternalAngles() {
		super.generateInternalAngles();
		 // alpha spans N-CA-CB-CG1 and rotates the whole side chain, while beta and beta2 each
		 // rotate only the three hydrogens of one terminal carbon.
		 alpha=new Angle(this,this.N,this.CA,((ValSC)this.sc).CB,((ValSC)this.sc).CG1,"alpha",false,false,mediator);
	     alpha.willBeRotated.add(sc);
	     beta=new Angle(this,CA,((ValSC)sc).CB,((ValSC)sc).CG1,((ValSC)sc).H1G1,"beta",false,false,mediator);
	     beta.willBeRotated.add(((ValSC)sc).H1G1);
	     beta.willBeRotated.add(((ValSC)sc).H2G1);
	     beta.willBeRotated.add(((ValSC)sc).H3G1);	     
	     beta2=new Angle(this,CA,((ValSC)sc).CB,((ValSC)sc).CG2,((ValSC)sc).H1G2,"beta2",false,false,mediator);	     
	     beta2.willBeRotated.add(((ValSC)sc).H1G2);
	     beta2.willBeRotated.add(((ValSC)sc).H2G2);
	     beta2.willBeRotated.add(((ValSC)sc).H3G2);
	     anglesInternal.add(alpha);
	     anglesInternal.add(beta);
	     anglesInternal.add(beta2);	     
	}

	
}
