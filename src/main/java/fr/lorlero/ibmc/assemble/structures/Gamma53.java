/*
 * Defines the gamma torsion inside one residue, measured over O5', C5', C4' and C3' and turned
 * about the C5'–C4' bond. The constructor seeds the rotation set with this residue's atoms other
 * than P, O1P, O2P, O5', the two C5' hydrogens, C5' and C4'. gatherAtomsToRotate clears and
 * rebuilds that set through the base class, so the seeded set is what torsDegree turns only until
 * the first gather. Unlike the epsilon and zeta angles, validity here does not depend on a
 * neighbouring residue.
 */
package fr.lorlero.ibmc.assemble.structures;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.ssviewer.features.BaseBaseInteraction2D;
import fr.lorlero.ibmc.paradise.core.utils.TBMath;

public class Gamma53 extends DihedralAngle {

	public Gamma53(Residue r, String name, Mediator mediator) {
		super(r, name, mediator);
		Atom a;
		// Each removal is guarded because a residue holds only atoms whose coordinates were
		// filled, so any of these names may be absent.
		atomsToRotate.add(r);
		a = r.getAtom("P");
		if (a != null) {
			atomsToRotate.removeAtom(a);
		}
		a = r.getAtom("O1P");
		if (a != null) {
			atomsToRotate.removeAtom(a);
		}
		a = r.getAtom("O2P");
		if (a != null) {
			atomsToRotate.removeAtom(a);
		}
		a = r.getAtom("O5'");
		if (a != null) {
			atomsToRotate.removeAtom(a);
		}
		a = r.getAtom("1H5'");
		if (a != null) {
			atomsToRotate.removeAtom(a);
		}
		a = r.getAtom("2H5'");
		if (a != null) {
			atomsToRotate.removeAtom(a);
		}
		a = r.getAtom("C5'");
		if (a != null) {
			atomsToRotate.removeAtom(a);
		}
		a = r.getAtom("C4'");
		if (a != null) {
			atomsToRotate.removeAtom(a);
		}
	}

	@Override
	protected float computeValue(boolean upstreamDirection) {
		if (isValid()) {
			Residue actualRes = residue;
			// Both branches use the same four atoms; the upstream branch lists them from C3' back
			// to O5'.
			if (!upstreamDirection)
				return TBMath.dihedral(
						actualRes.getAtom("O5'").getFloat(),
						actualRes.getAtom("C5'").getFloat(),
						actualRes.getAtom("C4'").getFloat(),
						actualRes.getAtom("C3'").getFloat());
			else
				return TBMath.dihedral(
						actualRes.getAtom("C3'").getFloat(),
						actualRes.getAtom("C4'").getFloat(),
						actualRes.getAtom("C5'").getFloat(),
						actualRes.getAtom("O5'").getFloat());
		} else
			return 0;
	}

	@Override
	public boolean isValid() {
		Residue actualRes = residue;
		return actualRes.getAtom("O5'") != null
				&& actualRes.getAtom("C5'") != null
				&& actualRes.getAtom("C4'") != null
				&& actualRes.getAtom("C3'") != null;
	}

	@Override
	public Link getAxis(boolean upstreamDirection) {
		// The axis ends are swapped by direction; neither atom is null-checked here, so isValid()
		// is the precondition.
		if (!upstreamDirection)
			return new Link(mediator, residue.getAtom("C5'"), residue
					.getAtom("C4'"));
		else
			return new Link(mediator, residue.getAtom("C4'"), residue
					.getAtom("C5'"));
	}

	@Override
	public void gatherAtomsToRotate(boolean upstreamDirection,
			boolean rotateTertiaryInteractions) {
		Atom a;
		super.gatherAtomsToRotate(upstreamDirection, rotateTertiaryInteractions);
		// Downstream, this residue and its paired partners join the following residues; the 5'
		// atoms and C4' are then stripped, so only the part of this residue beyond C4' turns about
		// C5'–C4'.
		if (!upstreamDirection) {
			atomsToRotate.add(residue);
			for (BaseBaseInteraction2D interactionCD : mediator
					.getRna2DViewer()
					.getSecondaryCanvas()
					.seekResidue2D(
							residue
									.getResidue3D().getResidues().iterator()
									.next()).getInteractions()) {
				if (interactionCD.getBaseBaseInteractionFeature()
						.isSecondaryInteraction()
						|| rotateTertiaryInteractions) {
					Residue r = mediator.getAssemble().getAssembleResidue(
							interactionCD
									.getResidue().getResidue2DFeature()
									.getResidues().iterator().next());
					if (r != residue) {
						atomsToRotate.add(r);
					} else {
						atomsToRotate
								.add(mediator
										.getAssemble()
										.getAssembleResidue(
												interactionCD
														.getPartnerResidue()
														.getResidue2DFeature()
														.getResidues()
														.iterator().next()));
					}
				}
			}
			a = residue.getAtom("P");
			if (a != null) {
				atomsToRotate.removeAtom(a);
			}
			a = residue.getAtom("O1P");
			if (a != null) {
				atomsToRotate.removeAtom(a);
			}
			a = residue.getAtom("O2P");
			if (a != null) {
				atomsToRotate.removeAtom(a);
			}
			a = residue.getAtom("O5'");
			if (a != null) {
				atomsToRotate.removeAtom(a);
			}
			a = residue.getAtom("1H5'");
			if (a != null) {
				atomsToRotate.removeAtom(a);
			}
			a = residue.getAtom("2H5'");
			if (a != null) {
				atomsToRotate.removeAtom(a);
			}
			a = residue.getAtom("C5'");
			if (a != null) {
				atomsToRotate.removeAtom(a);
			}
			a = residue.getAtom("C4'");
			if (a != null) {
				atomsToRotate.removeAtom(a);
			}
		} else {
			// Upstream: besides the preceding residues, only P, O1P, O2P, O5' and the two C5'
			// hydrogens of this residue are added.
			a = residue.getAtom("P");
			// Partners of this residue are not added in this branch, only those of the preceding
			// residues gathered by the base class.
			if (a != null) {
				atomsToRotate.add(a);
			}
			a = residue.getAtom("O1P");
			if (a != null) {
				atomsToRotate.add(a);
			}
			a = residue.getAtom("O2P");
			if (a != null) {
				atomsToRotate.add(a);
			}
			a = residue.getAtom("O5'");
			if (a != null) {
				atomsToRotate.add(a);
			}
			a = residue.getAtom("1H5'");
			if (a != null) {
				atomsToRotate.add(a);
			}
			a = residue.getAtom("2H5'");
			if (a != null) {
				atomsToRotate.add(a);
			}
		}
	}
}
