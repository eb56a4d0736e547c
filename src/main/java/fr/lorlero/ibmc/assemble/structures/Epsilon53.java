/*
 * Defines the epsilon torsion between a residue and the one after it in its chain, measured over
 * C4', C3' and O3' of the residue and P of the next residue. isValid guards computeValue, which
 * returns 0 radians when the next residue or any of the four atoms is missing. getAxis gives the
 * C3'–O3' bond, oriented by the direction flag. gatherAtomsToRotate must run before torsDegree,
 * since torsDegree turns whatever set was last gathered.
 */
package fr.lorlero.ibmc.assemble.structures;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.ssviewer.features.BaseBaseInteraction2D;
import fr.lorlero.ibmc.paradise.core.utils.TBMath;

/**
 * The epsilon dihedral angle (C4'-C3'-O3'-P of the next residue).
 */
public class Epsilon53 extends DihedralAngle {

	/**
	 * Constructor
	 * 
	 * @param r
	 *            the residue to which the angle is related
	 * @param name
	 *            the name of the angle
	 * @param mediator
	 */
	public Epsilon53(Residue r, String name, Mediator mediator) {
		super(r, name, mediator);
	}

	@Override
	protected float computeValue(boolean upstreamDirection) {
		if (isValid()) {
			Residue actualRes = residue;
			Residue nextRes = actualRes.getNext();
			// Downstream lists the atoms from 5' to 3'; upstream lists the same four atoms in
			// reverse order.
			if (!upstreamDirection)
				return TBMath
						.dihedral(actualRes.getAtom("C4'").getFloat(),
								actualRes.getAtom("C3'").getFloat(),
								actualRes.getAtom("O3'").getFloat(),
								nextRes.getAtom("P").getFloat());
			else
				return TBMath
						.dihedral(nextRes.getAtom("P").getFloat(), actualRes
								.getAtom("O3'").getFloat(), actualRes.getAtom(
								"C3'").getFloat(), actualRes.getAtom("C4'")
								.getFloat());
		} else
			return 0;
	}

	@Override
	public boolean isValid() {
		Residue actualRes = residue;
		Residue nextRes = actualRes.getNext();
		if (nextRes == null)
			return false;
		return actualRes.getAtom("C4'") != null
				&& actualRes.getAtom("C3'") != null
				&& actualRes.getAtom("O3'") != null
				&& nextRes.getAtom("P") != null;
	}

	@Override
	public Link getAxis(boolean upstreamDirection) {
		// Neither atom is null-checked here, so isValid() is the precondition; the two directions
		// only swap the ends of the same bond.
		if (!upstreamDirection)
			return new Link(mediator, residue.getAtom("C3'"), residue
					.getAtom("O3'"));
		else
			return new Link(mediator, residue.getAtom("O3'"), residue
					.getAtom("C3'"));
	}

	@Override
	public void gatherAtomsToRotate(boolean upstreamDirection,
			boolean rotateTertiaryInteractions) {
		// Downstream needs nothing beyond the base set: the following residues and their paired
		// partners move while this residue stays put.
		super.gatherAtomsToRotate(upstreamDirection, rotateTertiaryInteractions);
		if (upstreamDirection) {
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
			// C3' and O3' lie on the rotation axis, so they are taken out; the rest of this
			// residue, C4' included, turns with the upstream part.
			Atom a;
			a = residue.getAtom("C3'");
			if (a != null)
				atomsToRotate.removeAtom(a);
			a = residue.getAtom("O3'");
			if (a != null)
				atomsToRotate.removeAtom(a);
		}
	}
}
