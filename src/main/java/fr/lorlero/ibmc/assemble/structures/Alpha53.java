/*
 * Models the alpha torsion of a residue: the dihedral over the previous residue's O3' and this
 * residue's P, O5' and C5'. It exists only when the residue has a predecessor that holds O3'.
 * computeValue and getAxis reverse their atom order for the upstream direction.
 * gatherAtomsToRotate chooses the atoms that move when the angle turns about the P-O5' bond.
 */
package fr.lorlero.ibmc.assemble.structures;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.ssviewer.features.BaseBaseInteraction2D;
import fr.lorlero.ibmc.paradise.core.utils.TBMath;

/**
 * Dihedral angle constructed from P, O5', C5' and the O3' atom of the previous
 * residue.
 * 
 */
public class Alpha53 extends DihedralAngle {

	public Alpha53(Residue r, String name, Mediator mediator) {
		super(r, name, mediator);
	}

	@Override
	protected float computeValue(boolean upstreamDirection) {
		// An invalid angle returns 0, the same value as a real angle of 0, so isValid is what
		// tells the two apart.
		if (isValid()) {
			Residue previousResidue = residue.getPrev();
			if (!upstreamDirection)
				return TBMath.dihedral(previousResidue.getAtom("O3'")
						.getFloat(), residue.getAtom("P").getFloat(), residue
						.getAtom("O5'").getFloat(), residue.getAtom("C5'")
						.getFloat());
			else
				return TBMath.dihedral(residue.getAtom("C5'").getFloat(),
						residue.getAtom("O5'").getFloat(), residue.getAtom("P")
								.getFloat(), previousResidue.getAtom("O3'")
								.getFloat());
		}
		return 0;
	}

	@Override
	public boolean isValid() {
		Residue previousResidue = residue.getPrev();
		// A residue at the start of its chain has no previous residue, and so has no alpha angle.
		if (previousResidue == null)
			return false;
		else
			return previousResidue.getAtom("O3'") != null
					&& residue.getAtom("P") != null
					&& residue.getAtom("O5'") != null
					&& residue.getAtom("C5'") != null;
	}

	@Override
	public Link getAxis(boolean upstreamDirection) {
		if (!upstreamDirection)
			return new Link(mediator, residue.getAtom("P"), residue
					.getAtom("O5'"));
		else
			return new Link(mediator, residue.getAtom("O5'"), residue
					.getAtom("P"));
	}

	@Override
	public void gatherAtomsToRotate(boolean upstreamDirection,
			boolean rotateTertiaryInteractions) {
		super.gatherAtomsToRotate(upstreamDirection,
				rotateTertiaryInteractions);
		// In the upstream direction, the atoms gathered by the superclass move with the phosphate
		// oxygens, which P, an axis atom, holds on the upstream side.
		if (!upstreamDirection) {
			// Downstream, the whole residue is added first and the fixed atoms are removed
			// afterwards, so the adds must come before the removals.
			atomsToRotate.add(residue);

			Atom a;
			Residue r;

			// Gathering of the interacting residues
			for (BaseBaseInteraction2D interaction : mediator.getRna2DViewer()
					.getSecondaryCanvas().seekResidue2D(
							residue
									.getResidue3D().getResidues().iterator()
									.next()).getInteractions()) {
				// Secondary base pairs always move with the residue; tertiary partners move only
				// when rotateTertiaryInteractions is set.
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
					// An interaction may list this residue on either side, so the residue added is
					// the side that is not this residue.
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

		} else {
			// Upstream, only the two phosphate oxygens are added to what the superclass gathered,
			// each only if present.
			Atom a = residue.getAtom("O1P");
			if (a != null)
				atomsToRotate.add(a);
			a = residue.getAtom("O2P");
			if (a != null)
				atomsToRotate.add(a);
		}
	}

}
