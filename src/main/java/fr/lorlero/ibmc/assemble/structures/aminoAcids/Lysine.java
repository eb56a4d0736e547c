/*
 * Builds a residue with a LysSC side chain and defines five angles, each from four consecutive
 * atoms, running from the backbone N and CA out to the NZ hydrogens. The constructor fixes the
 * order: create sc, parse, generate atoms, generate links, then angles, because the angle code
 * reads the side-chain atom fields directly. The atom sets in willBeRotated shrink from alpha,
 * which holds the whole side chain, to epsilon, which holds only the three NZ hydrogens.
 */
package fr.lorlero.ibmc.assemble.structures.aminoAcids;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.structures.Angle;
import fr.lorlero.ibmc.paradise.core.features.Lysine3D;

public class Lysine extends ResidueAA {

	Angle
	alpha,
	beta,
	gamma,
	delta,
	epsilon;
	
	public Lysine(Lysine3D lys3D, Mediator m) {
		super(lys3D, m);
		// sc has to be a LysSC before generateInternalAngles runs, since that method casts it.
		sc = new LysSC(this, m);
		launchResidue3DParsing();
		generateAtoms();
		generateInternalLinks();
		generateInternalAngles();
		types.add("Lysine");
		types.add("Lys");
	}
	
	public void generateInternalAngles() {

		// Superclass angles are set up before the side-chain ones.
		super.generateInternalAngles();
		
		alpha = new Angle(
				this, 
				N,
				CA,
				((LysSC)sc).CB,
				((LysSC)sc).CG,
				"alpha",
				false,
				false,
				mediator
		);
		// Adds the whole side chain, so every parsed side-chain atom is in alpha's set.
		alpha.willBeRotated.add(sc);

		
		beta = new Angle(
				this,
				CA,
				((LysSC)sc).CB,
				((LysSC)sc).CG,
				((LysSC)sc).CD,
				"beta",
				false,
				false,
				mediator
		);
		beta.willBeRotated.add(sc);
		// beta keeps the side chain minus CB, CG and CB's two hydrogens.
		beta.willBeRotated.removeAtom(((LysSC)sc).CB);
		beta.willBeRotated.removeAtom(((LysSC)sc).CG);
		beta.willBeRotated.removeAtom(((LysSC)sc).H1B);
		beta.willBeRotated.removeAtom(((LysSC)sc).H2B);

		gamma = new Angle(
				this,
				((LysSC)sc).CB,
				((LysSC)sc).CG,
				((LysSC)sc).CD,
				((LysSC)sc).CE,
				"gamma",
				false,
				false,
				mediator
		);
		gamma.willBeRotated.add(sc);
		// gamma also drops CD and CG's hydrogens, leaving nine atoms: CD's hydrogens, CE, NZ and
		// their hydrogens.
		gamma.willBeRotated.removeAtom(((LysSC)sc).CB);
		gamma.willBeRotated.removeAtom(((LysSC)sc).CG);
		gamma.willBeRotated.removeAtom(((LysSC)sc).H1B);
		gamma.willBeRotated.removeAtom(((LysSC)sc).H2B);
		gamma.willBeRotated.removeAtom(((LysSC)sc).CD);
		gamma.willBeRotated.removeAtom(((LysSC)sc).H1G);
		gamma.willBeRotated.removeAtom(((LysSC)sc).H2G);
		
		
		delta = new Angle(
				this,
				((LysSC)sc).CG,
				((LysSC)sc).CD,
				((LysSC)sc).CE,
				((LysSC)sc).NZ,
				"delta",
				false,
				false,
				mediator
		);
		// From delta onward, atoms are listed one by one instead of starting from the whole side
		// chain.
		delta.willBeRotated.add(((LysSC)sc).H1E);
		delta.willBeRotated.add(((LysSC)sc).H2E);
		delta.willBeRotated.add(((LysSC)sc).NZ);
		delta.willBeRotated.add(((LysSC)sc).H1Z);
		delta.willBeRotated.add(((LysSC)sc).H2Z);
		delta.willBeRotated.add(((LysSC)sc).H3Z);

		epsilon = new Angle(
				this,
				((LysSC)sc).CD,
				((LysSC)sc).CE,
				((LysSC)sc).NZ,
				((LysSC)sc).H1Z,
				"epsilon",
				false,
				false,
				mediator
		);
		// H1Z both defines epsilon as its fourth atom and appears in its set.
		epsilon.willBeRotated.add(((LysSC)sc).H1Z);
		epsilon.willBeRotated.add(((LysSC)sc).H2Z);
		epsilon.willBeRotated.add(((LysSC)sc).H3Z);
		
		anglesInternal.add(alpha);
		anglesInternal.add(beta);
		anglesInternal.add(gamma);
		anglesInternal.add(delta);
		anglesInternal.add(epsilon);
		
	}

}
