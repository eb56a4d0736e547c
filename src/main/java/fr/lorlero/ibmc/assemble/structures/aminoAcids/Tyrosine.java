/*
 * Builds a tyrosine residue from its 3D counterpart. The setup order matches the other residues: a
 * TyrSC side chain first, then parsing, atoms, links and internal angles, then the type names.
 * Three angles are appended to the inherited ones. Each angle names four atoms and carries an atom
 * set.
 */
package fr.lorlero.ibmc.assemble.structures.aminoAcids;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.structures.Angle;
import fr.lorlero.ibmc.paradise.core.features.Residue3D;
import fr.lorlero.ibmc.paradise.core.features.Tyrosine3D;

public class Tyrosine extends ResidueAA {

	/**
	 * Angle alpha entre N CA CB et CG
	 */
	Angle alpha;

	/**
	 * Angle beta entre CA CB CG et CD1
	 */
	Angle beta;

	/**
	 * Angle gamma entre CE1 CZ OH et HH
	 */
	Angle gamma;

	public Tyrosine(Tyrosine3D tyr3D, Mediator mediator) {
		super((Residue3D) tyr3D, mediator);
		// The angle step casts sc to TyrSC to reach CB, CG, CZ, OH and HH, so this assignment must
		// come first.
		sc = new TyrSC(this, mediator);
		launchResidue3DParsing();
		generateAtoms();
		generateInternalLinks();
		generateInternalAngles();
		this.types.add("Tyrosine");
		this.types.add("Tyr");
	}

	@Override
	public void generateInternalAngles() {
		super.generateInternalAngles();
		alpha = new Angle(this, N, CA, ((TyrSC) sc).CB, ((TyrSC) sc).CG, "alpha", false, false,
				mediator);
		alpha.willBeRotated.add(sc);
		beta = new Angle(this, CA, ((TyrSC) sc).CB, ((TyrSC) sc).CG, ((TyrSC) sc).CD1, "beta",
				false, false, mediator);
		beta.willBeRotated.add(sc);
		// Beta's set is the side chain minus CB, its two hydrogens H1B and H2B, and CG.
		beta.willBeRotated.removeAtom(((TyrSC) sc).CB);
		beta.willBeRotated.removeAtom(((TyrSC) sc).H1B);
		beta.willBeRotated.removeAtom(((TyrSC) sc).H2B);
		beta.willBeRotated.removeAtom(((TyrSC) sc).CG);
		gamma = new Angle(this, ((TyrSC) sc).CE1, ((TyrSC) sc).CZ, ((TyrSC) sc).OH,
				((TyrSC) sc).HH, "gamma", false, false, mediator);
		// Gamma's set holds only HH, unlike alpha and beta, which start from the whole side chain.
		gamma.willBeRotated.add(((TyrSC) sc).HH);
		anglesInternal.add(alpha);
		anglesInternal.add(beta);
		// anglesInternal ends with the inherited angles followed by alpha, beta and gamma, in that
		// order.
		anglesInternal.add(gamma);
	}

}
