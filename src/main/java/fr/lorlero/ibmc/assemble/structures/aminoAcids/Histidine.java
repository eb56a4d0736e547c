/*
 * Builds a histidine residue from its 3D record. It attaches a HisSC side chain, then runs
 * parsing, atom, link and angle generation in that order, and finally tags the residue with two
 * type names.
 */
package fr.lorlero.ibmc.assemble.structures.aminoAcids;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.structures.Angle;
import fr.lorlero.ibmc.paradise.core.features.Histidine3D;
import fr.lorlero.ibmc.paradise.core.features.Residue3D;

/**
 * Classe correspondante à l'acide aminé Histidine
 * @see fr.lorlero.ibmc.paradise.core.features.Histidine3D
 *
 */
public class Histidine extends ResidueAA {

	/**
	 * alpha moves the whole side chain; beta moves only the atoms beyond CG.
	 */
	Angle alpha;
	Angle beta;

	public Histidine(Histidine3D his3D, Mediator mediator) {
		// Casting through Object lets the code convert between unrelated static types; at run
		// time, the cast throws ClassCastException unless the object is a Residue3D.
		super((Residue3D) (Object) his3D, mediator);
		this.sc = new HisSC(this, mediator);
		// sc must exist before these steps, and the angle step must come last because it reads
		// atoms that HisSC.parseResidue3D sets.
		this.launchResidue3DParsing();
		this.generateAtoms();
		this.generateInternalLinks();
		this.generateInternalAngles();
		this.types.add("Histidine");
		this.types.add("His");
	}

	@Override
	public void generateInternalAngles() {
		super.generateInternalAngles();
		// N-CA-CB-CG
		this.alpha = new Angle(this, N, CA, ((HisSC) sc).CB, ((HisSC) sc).CG,
				"alpha", false, false, mediator);
		this.alpha.willBeRotated.add(sc);

		// CA-CB-CG-ND1
		this.beta = new Angle(this, CA, ((HisSC) sc).CB, ((HisSC) sc).CG,
				((HisSC) sc).ND1, "beta", false, false, mediator);
		this.beta.willBeRotated.add(sc);
		// After adding the whole side chain, removing CB, H1B, H2B and CG leaves eight moving
		// atoms: ND1, CD2, HD2, CE1, HE1, NE2, HE2 and HD1.
		this.beta.willBeRotated.removeAtom(((HisSC) sc).CB);
		this.beta.willBeRotated.removeAtom(((HisSC) sc).H1B);
		this.beta.willBeRotated.removeAtom(((HisSC) sc).H2B);
		this.beta.willBeRotated.removeAtom(((HisSC) sc).CG);

		this.anglesInternal.add(this.alpha);
		this.anglesInternal.add(this.beta);
	}

}
