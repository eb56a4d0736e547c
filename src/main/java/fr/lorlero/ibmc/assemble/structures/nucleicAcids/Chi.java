/*
 * Measures and turns the chi angle of one nucleotide, reading the sugar atoms O4' and C1' from the
 * residue and the two other atoms from its base. The angle counts only when all four atoms exist,
 * and every turn uses the bond from C1' to the base as its axis and moves the base atoms alone.
 */
package fr.lorlero.ibmc.assemble.structures.nucleicAcids;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.structures.Atom;
import fr.lorlero.ibmc.assemble.structures.DihedralAngle;
import fr.lorlero.ibmc.assemble.structures.Link;
import fr.lorlero.ibmc.paradise.core.utils.TBMath;

/**
 * The chi dihedral angle (O4'-C1'-N9-C4 for a purine, O4'-C1'-N1-C2 for a pyrimidine), turned
 * around the glycosidic bond. Turning it moves the base only, whatever the direction.
 */
public class Chi extends DihedralAngle {

	public Chi(ResidueNA r, String name, Mediator mediator) {
		super(r, name, mediator);
	}

	private Base getBase() {
		return ((ResidueNA) residue).base;
	}

	@Override
	protected float computeValue(boolean upstreamDirection) {
		if (isValid()) {
			float[] o4 = residue.getAtom("O4'").getFloat();
			float[] c1 = residue.getAtom("C1'").getFloat();
			float[] n = getBase().firstChi.getFloat();
			float[] c = getBase().secondChi.getFloat();
			// Upstream the same four atoms are taken from the base end, c, n, C1', O4'; a missing
			// atom gives 0.
			if (!upstreamDirection)
				return TBMath.dihedral(o4, c1, n, c);
			else
				return TBMath.dihedral(c, n, c1, o4);
		}
		return 0;
	}

	@Override
	public boolean isValid() {
		return residue.getAtom("O4'") != null && residue.getAtom("C1'") != null
				&& getBase().firstChi != null && getBase().secondChi != null;
	}

	@Override
	public Link getAxis(boolean upstreamDirection) {
		return new Link(mediator, residue.getAtom("C1'"), getBase().firstChi);
	}

	@Override
	public void gatherAtomsToRotate(boolean upstreamDirection, boolean rotateTertiaryInteractions) {
		// Emptied first so that atoms gathered by an earlier call do not add up.
		atomsToRotate.clear();
		for (Atom atom : getBase().getAtoms()) {
			atomsToRotate.add(atom);
		}
	}
}
