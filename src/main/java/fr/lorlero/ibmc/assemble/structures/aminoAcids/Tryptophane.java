/*
 * Builds a tryptophan residue from its 3D counterpart. The constructor installs a TrpSC side
 * chain, then parses, generates atoms, links and internal angles in that order, and records the
 * residue's type names. The angle step keeps the inherited angles and appends alpha and beta, each
 * defined on four atoms and given its own atom set.
 */
package fr.lorlero.ibmc.assemble.structures.aminoAcids;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.structures.Angle;
import fr.lorlero.ibmc.paradise.core.features.Residue3D;
import fr.lorlero.ibmc.paradise.core.features.Tryptophane3D;

public class Tryptophane extends ResidueAA {

	/**
	 * Angle alpha entre N CA CB et CG
	 */
	Angle alpha;

	/**
	 * Angle beta entre CA CB CG et CD1
	 */
	Angle beta;

	public Tryptophane(Tryptophane3D trp3D, Mediator mediator) {
		super((Residue3D) trp3D, mediator);
		// generateInternalAngles casts sc to TrpSC and reads its atoms, so sc must be assigned
		// before that call runs.
		sc = new TrpSC(this, mediator);
		launchResidue3DParsing();
		generateAtoms();
		generateInternalLinks();
		generateInternalAngles();
		this.types.add("Tryptophan");
		this.types.add("Trp");
	}

	@Override
	public void generateInternalAngles() {
		super.generateInternalAngles();
		alpha = new Angle(this, N, CA, ((TrpSC) sc).CB, ((TrpSC) sc).CG, "alpha", false, false,
				mediator);
		alpha.willBeRotated.add(sc);
		beta = new Angle(this, CA, ((TrpSC) sc).CB, ((TrpSC) sc).CG, ((TrpSC) sc).CD1, "beta",
				false, false, mediator);
		beta.willBeRotated.add(sc);
		// Beta's set starts as the whole side chain and then loses CB, H1B, H2B and CG, keeping
		// only the side-chain atoms other than these four.
		beta.willBeRotated.removeAtom(((TrpSC) sc).CB);
		beta.willBeRotated.removeAtom(((TrpSC) sc).H1B);
		beta.willBeRotated.removeAtom(((TrpSC) sc).H2B);
		beta.willBeRotated.removeAtom(((TrpSC) sc).CG);
		anglesInternal.add(alpha);
		anglesInternal.add(beta);
	}

}
