/*
 * Defines the zeta torsion across the link between two residues, over C3' and O3' of a residue and
 * P and O5' of the next one, turned about the O3'–P bond. It needs a next residue in the chain;
 * without one, isValid is false and computeValue returns 0. Downstream rotation moves only what
 * the base class gathers, while upstream rotation also brings in this residue and its paired
 * partners.
 */
package fr.lorlero.ibmc.assemble.structures;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.ssviewer.features.BaseBaseInteraction2D;
import fr.lorlero.ibmc.paradise.core.utils.TBMath;

public class Zeta53 extends DihedralAngle {

	public Zeta53(Residue r, String name, Mediator mediator) {
		super(r, name, mediator);
	}

	@Override
	protected float computeValue(boolean upstreamDirection) {
		if (isValid()) {
			Residue actualRes = residue;
			Residue nextRes = actualRes.getNext();
			if (!upstreamDirection)
				return TBMath
						.dihedral(actualRes.getAtom("C3'").getFloat(),
								actualRes.getAtom("O3'").getFloat(),
								nextRes.getAtom("P").getFloat(),
								nextRes.getAtom("O5'").getFloat());
			else {
				// Same four atoms as the downstream branch, listed from the next residue's O5'
				// back to C3'.
				return TBMath
						.dihedral(nextRes.getAtom("O5'").getFloat(), nextRes
								.getAtom("P").getFloat(), actualRes
								.getAtom("O3'").getFloat(), actualRes.getAtom(
								"C3'").getFloat());
			}
		} else
			return 0;
	}

	@Override
	public boolean isValid() {
		Residue actualRes = residue;
		Residue nextRes = actualRes.getNext();
		if (nextRes == null)
			return false;
		return actualRes.getAtom("C3'") != null
				&& actualRes.getAtom("O3'") != null
				&& nextRes.getAtom("P") != null
				&& nextRes.getAtom("O5'") != null;
	}

	@Override
	public Link getAxis(boolean upstreamDirection) {
		// getAxis assumes a next residue exists and both atoms are present; isValid() checks
		// exactly that.
		Residue actualRes = residue;
		Residue nextRes = actualRes.getNext();
		if (!upstreamDirection)
			return new Link(mediator, actualRes.getAtom("O3'"), nextRes.getAtom("P"));
		else
			return new Link(mediator, nextRes.getAtom("P"), actualRes.getAtom("O3'"));
	}

	@Override
	public void gatherAtomsToRotate(boolean upstreamDirection,
			boolean rotateTertiaryInteractions) {
		Atom a;
		super.gatherAtomsToRotate(upstreamDirection, rotateTertiaryInteractions);
		// Downstream, the next residue, including its P on the axis, is already in the set from
		// the base class.
		if (upstreamDirection) {
			
            atomsToRotate.add(residue);
            for (BaseBaseInteraction2D interactionCD : mediator.getRna2DViewer()
                    .getSecondaryCanvas()
                    .seekResidue2D(
                    		residue.getResidue3D().getResidues().iterator().next())
                    .getInteractions()) {
            	if(interactionCD.getBaseBaseInteractionFeature().isSecondaryInteraction() || rotateTertiaryInteractions){
            		Residue r=mediator.getAssemble().getAssembleResidue(interactionCD
                            .getResidue().getResidue2DFeature().getResidues().iterator().next());
            		if(r!=residue){
            			atomsToRotate.add(r);
            		}
            		else{
            			atomsToRotate.add(mediator.getAssemble().getAssembleResidue(interactionCD
                                .getPartnerResidue().getResidue2DFeature().getResidues().iterator().next()));
            		}
            	}
            }
            // Only O3' is taken back out, since it sits on the axis; C3' and the rest of this
            // residue turn with the upstream side.
            a = residue.getAtom("O3'");
            if (a != null)
                atomsToRotate.removeAtom(a);
		}
	}
}
