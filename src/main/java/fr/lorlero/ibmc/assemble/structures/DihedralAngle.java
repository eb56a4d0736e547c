package fr.lorlero.ibmc.assemble.structures;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.ssviewer.features.BaseBaseInteraction2D;
import fr.lorlero.ibmc.paradise.core.utils.TBMath;

/**
 * The parent class of all dihedral angle implementations.
 * 
 */
public abstract class DihedralAngle {
	/** The residue on wich the angle is defined */
	protected Residue residue;

	/** The name of the angle */
	protected String name;
	/**
	 * The atoms objects rotated when this dihedral angle is modified
	 */
	protected AtomsSelection atomsToRotate;

	/**
	 * The mediator
	 */
	protected Mediator mediator;

	/**
	 * Constructor
	 * 
	 * @param r
	 *            the residue to which the angle is related
	 * @param name
	 *            the name of the angle
	 */
	public DihedralAngle(Residue r, String name, Mediator mediator) {
		// The selection starts empty. Subclasses may fill it in their constructor, but
		// gatherAtomsToRotate clears it before refilling.
		this.mediator = mediator;
		this.atomsToRotate = new AtomsSelection(mediator);
		this.residue = r;
		this.name = name;
	}

	/**
	 * Returns the dihedral angle value (in radian)
	 * 
	 * @param upstreamDirection
	 *            true if we are changing the angle value in the upstream of the
	 *            molecule
	 * @return the dihedral angle value
	 */
	protected abstract float computeValue(boolean upstreamDirection);

	/**
	 * Returns true if this dihedral angle is defined and can be modified (i.e.
	 * has all the atoms needed).
	 */
	public abstract boolean isValid();

	/**
	 * Returns the link around which the angle is measured
	 * 
	 * @param upstreamDirection
	 *            true if we are changing the angle value in the upstream of the
	 *            molecule
	 * 
	 * @return the link around which the angle is measured
	 */
	public abstract Link getAxis(boolean upstreamDirection);

	/**
	 * Fills a list of atoms which will be rotated with
	 * <code>torsDegree(..)</code>
	 * 
	 * @param upstreamDirection
	 *            true if we are changing the angle value in the upstream of the
	 *            molecule
	 * @param rotateTertiaryInteractions
	 *            true if residues partnering through tertiary interactions
	 *            also have to be rotated
	 */
	public void gatherAtomsToRotate(boolean upstreamDirection,
			boolean rotateTertiaryInteractions) {
		// Cleared first so atoms gathered by an earlier call, possibly in the other direction, are
		// not rotated again.
		atomsToRotate.clear();
		// Downstream: every residue after this one moves, together with its interaction partners.
		// This residue itself is never added here; each subclass decides which of its atoms move.
		if (!upstreamDirection) {
			for (Residue next = residue.getNext(); next != null; next = next
					.getNext()) {
				atomsToRotate.add(next);
				// Only the first Paradise residue of the 2D residue is used, so getResidues() must
				// not be empty.
				for (BaseBaseInteraction2D interactionCD : mediator
						.getRna2DViewer()
						.getSecondaryCanvas()
						.seekResidue2D(
								next
										.getResidue3D().getResidues()
										.iterator().next()).getInteractions()) {
					// Secondary-structure partners always move with the strand; tertiary partners
					// move only when requested.
					if (interactionCD.getBaseBaseInteractionFeature()
							.isSecondaryInteraction()
							|| rotateTertiaryInteractions) {
						Residue r = mediator.getAssemble().getAssembleResidue(
								interactionCD
										.getResidue().getResidue2DFeature()
										.getResidues().iterator().next());
						// Of the two residues in the interaction, the getResidue() side is added
						// unless it is the current residue, in which case the partner is added
						// instead.
						if (r != next) {
							atomsToRotate.add(r);
						} else {
							atomsToRotate.add(mediator
									.getAssemble()
									.getAssembleResidue(
											interactionCD
													.getPartnerResidue()
													.getResidue2DFeature()
													.getResidues().iterator()
													.next()));
						}
					}
				}
			}
		} else {
			// Upstream: the same rule, walking towards the start of the chain with getPrev().
			for (Residue previous = residue.getPrev(); previous != null; previous = previous
					.getPrev()) {
				atomsToRotate.add(previous);
				for (BaseBaseInteraction2D interactionCD : mediator
						.getRna2DViewer()
						.getSecondaryCanvas()
						.seekResidue2D(
								previous
										.getResidue3D().getResidues()
										.iterator().next()).getInteractions()) {
					if (interactionCD.getBaseBaseInteractionFeature()
							.isSecondaryInteraction()
							|| rotateTertiaryInteractions) {
						Residue r = mediator.getAssemble().getAssembleResidue(
								interactionCD
										.getResidue().getResidue2DFeature()
										.getResidues().iterator().next());
						if (r != previous) {
							atomsToRotate.add(r);
						} else {
							atomsToRotate.add(mediator
									.getAssemble()
									.getAssembleResidue(
											interactionCD
													.getPartnerResidue()
													.getResidue2DFeature()
													.getResidues().iterator()
													.next()));
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the value of the dihedral angle in degrees
	 * 
	 * @param upstreamDirection
	 *            true if we are changing the angle value in the upstream of the
	 *            molecule
	 * @return the value of the dihedral angle in degrees
	 */
	public float getDegreeValue(boolean upstreamDirection) {
		// computeValue() works in radians; this class's callers work in degrees.
		return computeValue(upstreamDirection) * (float) TBMath.RadianToDegree;
	}

	/**
	 * 
	 * @return the residue
	 */
	public Residue getResidue() {
		return residue;
	}

	/**
	 * 
	 * @return the name
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Rotates the part of the molecule being moved by this dihedral angle.
	 * 
	 * @param degreeAngle
	 *            the angle of the rotation
	 * @param upstreamDirection
	 *            true if we are changing the angle value in the upstream of the
	 *            molecule
	 */
	public void torsDegree(float degreeAngle, boolean upstreamDirection) {
		// Rotates whatever gatherAtomsToRotate last collected, so call that first with the same
		// direction. Listeners are then told the model changed.
		atomsToRotate.rotateAroundLinkDegree(getAxis(upstreamDirection),
				degreeAngle);
		mediator.get3DModel().fireModelModified();
	}

	/**
	 * Modifies the value of the torsion angle.
	 * 
	 * @param angleToTorsDegree
	 *            the absolute value of the angle after rotation, in degree
	 * @param upstreamDirection
	 *            true if we are changing the angle value in the upstream of the
	 *            molecule
	 */
	public void torsToDegree(float angleToTorsDegree, boolean upstreamDirection) {

		// Both values are brought into [0, 360) before subtracting. For example, a target of -90
		// becomes 270, and a current value of 100 then gives a rotation of 100 - 270 = -170.
		// Java's % keeps the sign, so targets below -360 stay negative.
		float valueCanonical = (angleToTorsDegree + 360) % 360;
		float actualValue = (getDegreeValue(upstreamDirection) + 360) % 360;
		torsDegree(actualValue - valueCanonical, upstreamDirection);
	}
}
