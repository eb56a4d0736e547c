/*
 * Builds a residue with a MetSC side chain and four angles, each defined by four consecutive atoms
 * from N and CA out to CE's first hydrogen. The side chain object and its parsed atoms must exist
 * before generateInternalAngles, which reads MetSC fields by casting sc.
 */
package fr.lorlero.ibmc.assemble.structures.aminoAcids;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.structures.Angle;
import fr.lorlero.ibmc.paradise.core.features.Methionine3D;

public class Methionine extends ResidueAA {
	
	Angle
	alpha,
	beta,
	gamma,
	delta;
		
	public Methionine(Methionine3D met3D, Mediator m) {
		super(met3D, m);
		sc = new MetSC(this, m);
		launchResidue3DParsing();
		generateAtoms();
		generateInternalLinks();
		generateInternalAngles();
		types.add("Methionine");
		types.add("Met");
	}

	public void generateInternalAngles() {
		super.generateInternalAngles();

		alpha = new Angle(
				this, 
				N,
				CA,
				((MetSC)sc).CB,
				((MetSC)sc).CG,
				"alpha",
				false,
				false,
				mediator
		);
		// alpha's set is the whole side chain.
		alpha.willBeRotated.add(sc);

		beta = new Angle(
				this,
				CA,
				((MetSC)sc).CB,
				((MetSC)sc).CG,
				((MetSC)sc).SD,
				"beta",
				false,
				false,
				mediator
		);
		// Unlike in Lysine, beta keeps CG and drops only CB and its two hydrogens.
		beta.willBeRotated.add(sc);
		beta.willBeRotated.removeAtom(((MetSC)sc).CB);
		beta.willBeRotated.removeAtom(((MetSC)sc).H1B);
		beta.willBeRotated.removeAtom(((MetSC)sc).H2B);

		gamma = new Angle(
				this,
				((MetSC)sc).CB,
				((MetSC)sc).CG,
				((MetSC)sc).SD,
				((MetSC)sc).CE,
				"gamma",
				false,
				false,
				mediator
		);
		// gamma lists CE and its hydrogens individually, and delta lists only the three hydrogens,
		// using H1E as its fourth defining atom.
		gamma.willBeRotated.add(((MetSC)sc).CE);
		gamma.willBeRotated.add(((MetSC)sc).H1E);
		gamma.willBeRotated.add(((MetSC)sc).H2E);
		gamma.willBeRotated.add(((MetSC)sc).H3E);
		
		delta = new Angle(
				this,
				((MetSC)sc).CG,
				((MetSC)sc).SD,
				((MetSC)sc).CE,
				((MetSC)sc).H1E,
				"delta",
				false,
				false,
				mediator
		);
		delta.willBeRotated.add(((MetSC)sc).H1E);
		delta.willBeRotated.add(((MetSC)sc).H2E);
		delta.willBeRotated.add(((MetSC)sc).H3E);
		
		anglesInternal.add(alpha);
		anglesInternal.add(beta);
		anglesInternal.add(gamma);
		anglesInternal.add(delta);
	}

}
