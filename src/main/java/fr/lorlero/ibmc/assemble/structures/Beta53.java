/*
 * Models the beta torsion of a residue over its own P, O5', C5' and C4' atoms, rotating about the
 * O5'-C5' bond. Unlike the alpha angle, it needs no previous residue. The constructor fills
 * atomsToRotate with the residue minus the phosphate group, O5' and C5'. gatherAtomsToRotate
 * rebuilds the set for either direction after the superclass has gathered its part.
 */
package fr.lorlero.ibmc.assemble.structures;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.ssviewer.features.BaseBaseInteraction2D;
import fr.lorlero.ibmc.paradise.core.utils.TBMath;

/**
 * Dihedral angle constructed from the P, O5', C5' and C4' atoms of the
 * residue.
 * 
 */
public class Beta53 extends DihedralAngle {

	public Beta53(Residue r, String name, Mediator mediator) {
		super(r, name, mediator);
		// Adding the whole residue and then removing the atoms up to the axis leaves the rest of
		// the residue in the set.
		this.atomsToRotate.add(r);
		// the atoms up to the axis stay in place
		Atom a = r.getAtom("P");
		if (a != null)
			atomsToRotate.removeAtom(a);
		a = r.getAtom("O1P");
		if (a != null)
			atomsToRotate.removeAtom(a);
		a = r.getAtom("O2P");
		if (a != null)
			atomsToRotate.removeAtom(a);
		a = r.getAtom("O5'");
		if (a != null)
			atomsToRotate.removeAtom(a);
		a = r.getAtom("C5'");
		if (a != null)
			atomsToRotate.removeAtom(a);
	}

	@Override
	protected float computeValue(boolean upstreamDirection) {
		if (isValid()) {
			if (!upstreamDirection)
				return TBMath.dihedral(residue.getAtom("P").getFloat(), residue
						.getAtom("O5'").getFloat(), residue.getAtom("C5'")
						.getFloat(), residue.getAtom("C4'").getFloat());
			else
				return TBMath.dihedral(residue.getAtom("C4'").getFloat(),
						residue.getAtom("C5'").getFloat(), residue
								.getAtom("O5'").getFloat(), residue
								.getAtom("P").getFloat());
		}
		// 0 is returned whenever any of the four atoms is missing.
		return 0;
	}

	@Override
	public boolean isValid() {
		// All four atoms must come from this residue; the previous residue is never consulted.
		return residue.getAtom("P") != null
				&& residue.getAtom("O5'") != null
				&& residue.getAtom("C5'") != null
				&& residue.getAtom("C4'") != null;
	}

	@Override
	public Link getAxis(boolean upstreamDirection) {
		if (!upstreamDirection)
			return new Link(mediator, residue.getAtom("O5'"), residue
					.getAtom("C5'"));
		else
			return new Link(mediator, residue.getAtom("C5'"), residue
					.getAtom("O5'"));
	}

	@Override
	public void gatherAtomsToRotate(boolean upstreamDirection,
			boolean rotateTertiaryInteractions) {
		super.gatherAtomsToRotate(upstreamDirection,
				rotateTertiaryInteractions);

		if (!upstreamDirection) {
			// As for the alpha angle, the residue and its base-pairing partners are added first
			// and the fixed atoms are removed after. Here C5' is removed as well, since it sits on
			// this axis.
			atomsToRotate.add(residue);
			Atom a;
			Residue r;

			// Gathering of the interacting residues
			for (BaseBaseInteraction2D interaction : mediator.getRna2DViewer()
					.getSecondaryCanvas().seekResidue2D(
							residue
									.getResidue3D().getResidues().iterator()
									.next()).getInteractions()) {
				// Secondary interactions always count, and tertiary ones count only when
				// rotateTertiaryInteractions is set. The residue added is the interaction's side
				// that is not this residue.
				if (interaction.getBaseBaseInteractionFeature()
						.isSecondaryInteraction()
						|| rotateTertiaryInteractions) {
					r = mediator
							.getAssemble()
							.getAssembleResidue(
									interaction
											.getResidue()
											.getResidue2DFeature()
											.getResidues().iterator().next());
					if (r != residue)
						atomsToRotate.add(r);
					else
						atomsToRotate.add(mediator
								.getAssemble()
								.getAssembleResidue(
										interaction
												.getPartnerResidue()
												.getResidue2DFeature()
												.getResidues().iterator()
												.next()));
				}
			}

			// The phosphate group and the axis atoms stay in place
			a = residue.getAtom("P");
			if (a != null)
				atomsToRotate.removeAtom(a);

			a = residue.getAtom("O1P");
			if (a != null)
				atomsToRotate.removeAtom(a);

			a = residue.getAtom("O2P");
			if (a != null)
				atomsToRotate.removeAtom(a);

			a = residue.getAtom("O5'");
			if (a != null)
				atomsToRotate.removeAtom(a);
			a = residue.getAtom("C5'");
			if (a != null)
				atomsToRotate.removeAtom(a);
		} else {
			// Upstream, the set is what the superclass gathered plus P, O1P and O2P, each added
			// only if present.
			Atom a;

			// in this direction the phosphate group is rotated as well
			a = residue.getAtom("P");
			if (a != null)
				atomsToRotate.add(a);
			a = residue.getAtom("O1P");
			if (a != null)
				atomsToRotate.add(a);
			a = residue.getAtom("O2P");
			if (a != null)
				atomsToRotate.add(a);
		}
	}
}
