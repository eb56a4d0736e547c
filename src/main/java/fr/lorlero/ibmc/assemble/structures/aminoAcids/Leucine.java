/*
 * Builds a leucine residue from its 3D record with a LeuSC side chain and adds four side-chain
 * angles after those from the superclass. alpha moves the whole side chain and beta everything
 * past CG. gamma and gamma2 each turn the three hydrogens of one of the two carbons bonded to CG.
 * Each hydrogen moved by gamma or gamma2 also belongs to beta's set.
 */
package fr.lorlero.ibmc.assemble.structures.aminoAcids;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.structures.Angle;
import fr.lorlero.ibmc.paradise.core.features.Leucine3D;
import fr.lorlero.ibmc.paradise.core.features.Residue3D;

/**
 * Classe correspondant à l'acide aminé Leucine
 * @see fr.lorlero.ibmc.paradise.core.features.Leucine3D
 *
 */
public class Leucine extends ResidueAA {

	Angle alpha;
	Angle beta;
	Angle gamma;
	Angle gamma2;

	public Leucine(Leucine3D leu3D, Mediator mediator) {
		// Casting through Object converts between unrelated static types; it throws
		// ClassCastException unless the object is a Residue3D.
		super((Residue3D) (Object) leu3D, mediator);
		this.sc = new LeuSC(this, mediator);
		// Parsing must precede the angle step, which reads LeuSC atom fields.
		this.launchResidue3DParsing();
		this.generateAtoms();
		this.generateInternalLinks();
		this.generateInternalAngles();
		this.types.add("Leucine");
		this.types.add("Leu");
	}

	@Override
	public void generateInternalAngles() {
		super.generateInternalAngles();
		// N-CA-CB-CG
		this.alpha = new Angle(this, N, CA, ((LeuSC) sc).CB,
				((LeuSC) sc).CG, "alpha", false, false, mediator);
		// alpha moves every side-chain atom.
		this.alpha.willBeRotated.add(sc);

		// CA-CB-CG-CD1
		this.beta = new Angle(this, CA, ((LeuSC) sc).CB,
				((LeuSC) sc).CG, ((LeuSC) sc).CD1, "beta", false,
				false, mediator);

		// beta moves nine atoms: HG, CD1 and CD2, and the three hydrogens on each of them. CB, its
		// hydrogens and CG stay in place.
		this.beta.willBeRotated.add(((LeuSC) sc).HG);
		this.beta.willBeRotated.add(((LeuSC) sc).CD1);
		this.beta.willBeRotated.add(((LeuSC) sc).H1D1);
		this.beta.willBeRotated.add(((LeuSC) sc).H2D1);
		this.beta.willBeRotated.add(((LeuSC) sc).H3D1);
		this.beta.willBeRotated.add(((LeuSC) sc).CD2);
		this.beta.willBeRotated.add(((LeuSC) sc).H1D2);
		this.beta.willBeRotated.add(((LeuSC) sc).H2D2);
		this.beta.willBeRotated.add(((LeuSC) sc).H3D2);

		// CB-CG-CD1-1HD1
		this.gamma = new Angle(this, ((LeuSC) sc).CB,
				((LeuSC) sc).CG, ((LeuSC) sc).CD1, ((LeuSC) sc).H1D1,
				"gamma", false, false, mediator);
		// gamma turns only CD1's hydrogens, leaving CD1 and the rest of the chain where they are.
		this.gamma.willBeRotated.add(((LeuSC) sc).H1D1);
		this.gamma.willBeRotated.add(((LeuSC) sc).H2D1);
		this.gamma.willBeRotated.add(((LeuSC) sc).H3D1);

		// CB-CG-CD2-1HD2
		this.gamma2 = new Angle(this, ((LeuSC) sc).CB,
				((LeuSC) sc).CG, ((LeuSC) sc).CD2, ((LeuSC) sc).H1D2,
				"gamma2", false, false, mediator);
		// gamma2 turns only CD2's three hydrogens.
		this.gamma2.willBeRotated.add(((LeuSC) sc).H1D2);
		this.gamma2.willBeRotated.add(((LeuSC) sc).H2D2);
		this.gamma2.willBeRotated.add(((LeuSC) sc).H3D2);

		// Added after the superclass angles, in the order alpha, beta, gamma, gamma2.
		this.anglesInternal.add(this.alpha);
		this.anglesInternal.add(this.beta);
		this.anglesInternal.add(this.gamma);
		this.anglesInternal.add(this.gamma2);

	}

}
