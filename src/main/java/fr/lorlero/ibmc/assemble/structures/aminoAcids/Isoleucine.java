/*
 * Builds an isoleucine residue from its 3D record with an IleSC side chain and adds four
 * side-chain angles to those from the superclass. Each angle lists the atoms it moves. alpha moves
 * the whole side chain, beta the CG1 branch beyond CG1, beta2 the CG2 hydrogens and gamma the CD1
 * hydrogens. The CD1 hydrogens are therefore in the sets of both beta and gamma.
 */
package fr.lorlero.ibmc.assemble.structures.aminoAcids;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.structures.Angle;
import fr.lorlero.ibmc.paradise.core.features.Isoleucine3D;
import fr.lorlero.ibmc.paradise.core.features.Residue3D;

/**
 * Classe correspondant à l'acide aminé Isoleucine
 * @see fr.lorlero.ibmc.paradise.core.features.Isoleucine3D
 *
 */
public class Isoleucine extends ResidueAA {

	Angle alpha;
	Angle beta;
	Angle beta2;
	Angle gamma;

	public Isoleucine(Isoleucine3D ile3D, Mediator mediator) {
		// Casting through Object converts between unrelated static types; it throws
		// ClassCastException unless the object is a Residue3D.
		super((Residue3D) (Object) ile3D, mediator);
		this.sc = new IleSC(this, mediator);
		// The angle step reads IleSC atom fields, so it must follow parsing.
		this.launchResidue3DParsing();
		this.generateAtoms();
		this.generateInternalLinks();
		this.generateInternalAngles();
		this.types.add("Isoleucine");
		this.types.add("Ile");
	}

	@Override
	public void generateInternalAngles() {
		super.generateInternalAngles();
		// N-CA-CB-CG1
		this.alpha = new Angle(this, N, CA, ((IleSC) sc).CB,
				((IleSC) sc).CG1, "alpha", false, false, mediator);
		this.alpha.willBeRotated.add(sc);

		// CA-CB-CG1-CD1
		this.beta = new Angle(this, CA, ((IleSC) sc).CB,
				((IleSC) sc).CG1, ((IleSC) sc).CD1, "beta", false,
				false, mediator);
		// CB, HB, CG1 and the CG2 branch are left out, so six atoms move: CG1's two hydrogens, CD1
		// and CD1's three hydrogens.
		this.beta.willBeRotated.add(((IleSC) sc).H1G1);
		this.beta.willBeRotated.add(((IleSC) sc).H2G1);
		this.beta.willBeRotated.add(((IleSC) sc).CD1);
		this.beta.willBeRotated.add(((IleSC) sc).H1D1);
		this.beta.willBeRotated.add(((IleSC) sc).H2D1);
		this.beta.willBeRotated.add(((IleSC) sc).H3D1);

		// CA-CB-CG2-1HG2
		this.beta2 = new Angle(this, CA, ((IleSC) sc).CB,
				((IleSC) sc).CG2, ((IleSC) sc).H1G2, "beta2", false, false,
				mediator);
		// Only the three hydrogens on CG2 turn; CG2 itself stays in place.
		this.beta2.willBeRotated.add(((IleSC) sc).H1G2);
		this.beta2.willBeRotated.add(((IleSC) sc).H2G2);
		this.beta2.willBeRotated.add(((IleSC) sc).H3G2);

		// CB-CG1-CD1-1HD1
		this.gamma = new Angle(this, ((IleSC) sc).CB,
				((IleSC) sc).CG1, ((IleSC) sc).CD1, ((IleSC) sc).H1D1,
				"gamma", false, false, mediator);
		this.gamma.willBeRotated.add(((IleSC) sc).H1D1);
		this.gamma.willBeRotated.add(((IleSC) sc).H2D1);
		this.gamma.willBeRotated.add(((IleSC) sc).H3D1);

		// These angles are appended after the ones from super.generateInternalAngles, in the order
		// alpha, beta, beta2, gamma.
		this.anglesInternal.add(this.alpha);
		this.anglesInternal.add(this.beta);
		this.anglesInternal.add(this.beta2);
		this.anglesInternal.add(this.gamma);
	}
}
