/*
 * Builds an asparagine residue. The constructor attaches an AsnSC side chain, then parses the
 * residue and generates atoms, links and angles in that order, and finally tags the residue with
 * two type names.
 */
package fr.lorlero.ibmc.assemble.structures.aminoAcids;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.structures.Angle;
import fr.lorlero.ibmc.paradise.core.features.Asparagine3D;

public class Asparagine extends ResidueAA {
			
	Angle alpha;
	Angle beta;
	
	public Asparagine(Asparagine3D asn3D, Mediator mediator){
		super(asn3D, mediator);

			sc = new AsnSC(this, mediator);
			
			launchResidue3DParsing();
			generateAtoms();
			generateInternalLinks();
			generateInternalAngles();
			
						
			types.add("Asparagine");
			types.add("Asn");
	}
	
	@Override
	public void generateInternalAngles(){
		super.generateInternalAngles();
		// alpha is built on N, CA, CB and H1B and lists the whole side chain in willBeRotated.
		// beta is built on CA, CB, CG and OD1 and lists only OD1, ND2, H1D2 and H2D2.
		alpha = new Angle(this, N, CA,((AsnSC) sc).CB,((AsnSC) sc).H1B, "alpha",false,false, mediator);
		alpha.willBeRotated.add(sc);

		beta = new Angle(this,CA,((AsnSC) sc).CB,((AsnSC) sc).CG,((AsnSC) sc).OD1, "beta",false,false, mediator);
		beta.willBeRotated.add(((AsnSC) sc).OD1);
		beta.willBeRotated.add(((AsnSC) sc).ND2);
		beta.willBeRotated.add(((AsnSC) sc).H1D2);
		beta.willBeRotated.add(((AsnSC) sc).H2D2);
		
		anglesInternal.add(alpha);
		anglesInternal.add(beta);
	}
	
}
