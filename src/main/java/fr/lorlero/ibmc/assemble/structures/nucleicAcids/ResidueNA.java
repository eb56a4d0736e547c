package fr.lorlero.ibmc.assemble.structures.nucleicAcids;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.structures.Alpha53;
import fr.lorlero.ibmc.assemble.structures.Atom;
import fr.lorlero.ibmc.assemble.structures.Beta53;
import fr.lorlero.ibmc.assemble.structures.DihedralAngle;
import fr.lorlero.ibmc.assemble.structures.Epsilon53;
import fr.lorlero.ibmc.assemble.structures.Gamma53;
import fr.lorlero.ibmc.assemble.structures.Link;
import fr.lorlero.ibmc.assemble.structures.Residue;
import fr.lorlero.ibmc.assemble.structures.Zeta53;
import fr.lorlero.ibmc.assemble.gui.rendering.OpenGLColor;
import fr.lorlero.ibmc.paradise.core.features.Adenine3D;
import fr.lorlero.ibmc.paradise.core.features.Cytosine3D;
import fr.lorlero.ibmc.paradise.core.features.Guanine3D;
import fr.lorlero.ibmc.paradise.core.features.Residue3D;
import fr.lorlero.ibmc.paradise.core.features.Uracil3D;
import fr.lorlero.ibmc.paradise.core.utils.TBMath;

import com.jogamp.opengl.GL2;

/**
 * A nucleotide of the model: a sugar-phosphate and a base, whose atoms and links the residue
 * holds, and its dihedral angles alpha, beta, gamma, epsilon, zeta and chi.
 */
public abstract class ResidueNA extends Residue {

	/**
	 * Length of the O3'-P bond, in angstroms.
	 */
	private static final float O3P_BOND = 1.6f;

	/**
	 * The A-form values of alpha, beta, gamma, epsilon, zeta and chi, in degrees.
	 */
	private static final float[] A_FORM = {-68f, 178f, 54f, -153f, -71f, -158f};

	protected Base base;

	protected SugarPhosphate sugar;

	private Alpha53 alpha53;

	private Beta53 beta53;

	private Gamma53 gamma53;

	private Epsilon53 epsilon53;

	private Zeta53 zeta53;

	private Chi chi;

	public ResidueNA(Residue3D res3D, Mediator mediator) {
		super(res3D, mediator);
	}

	/**
	 * Builds the nucleotide of the model for a PARADISE residue. Modified nucleotides come as the
	 * residue of their unmodified nucleotide (PARADISE reads them through its table of modified
	 * residues), so they are built as that nucleotide.
	 *
	 * @throws IllegalArgumentException for a residue that is not A, C, G or U
	 */
	public static ResidueNA createResidueNA(Residue3D residue3D, Mediator mediator) {
		if (residue3D instanceof Adenine3D) {
			return new AdenineRNA((Adenine3D) residue3D, mediator);
		}
		if (residue3D instanceof Cytosine3D) {
			return new CytosineRNA((Cytosine3D) residue3D, mediator);
		}
		if (residue3D instanceof Guanine3D) {
			return new GuanineRNA((Guanine3D) residue3D, mediator);
		}
		if (residue3D instanceof Uracil3D) {
			return new UridineRNA((Uracil3D) residue3D, mediator);
		}
		throw new IllegalArgumentException("No nucleotide can be built for the residue " + residue3D.getName());
	}

	@Override
	protected boolean parseResidue3D(Residue3D.Atom paradiseAtom) {
		return sugar.parseResidue3D(paradiseAtom) || base.parseResidue3D(paradiseAtom);
	}

	/**
	 * The residue holds the atoms of its sugar-phosphate and of its base; its phosphorus draws the
	 * backbone.
	 */
	@Override
	protected void generateAtoms() {
		sugar.generateAtoms();
		base.generateAtoms();
		for (Atom atom : sugar.getAtoms()) {
			add(atom);
		}
		for (Atom atom : base.getAtoms()) {
			add(atom);
		}
		backBone = getAtom("P");
	}

	/**
	 * The links of both parts, and the glycosidic bond between C1' and the base.
	 */
	@Override
	protected void generateInternalLinks() {
		sugar.generateInternalLinks();
		base.generateInternalLinks();
		links.addAll(sugar.getLinks());
		links.addAll(base.getLinks());
		Link glycosidic = Link.createLink(mediator, sugar.C1, base.firstChi);
		if (glycosidic != null) {
			links.add(glycosidic);
		}
	}

	@Override
	public void generateInternalAngles() {
		alpha53 = new Alpha53(this, "alpha", mediator);
		beta53 = new Beta53(this, "beta", mediator);
		gamma53 = new Gamma53(this, "gamma", mediator);
		epsilon53 = new Epsilon53(this, "epsilon", mediator);
		zeta53 = new Zeta53(this, "zeta", mediator);
		chi = new Chi(this, "chi", mediator);
	}

	/**
	 * Nothing to build: the angles read the neighbours when they are used.
	 */
	@Override
	public void generatePreviousAngles() {
	}

	@Override
	public void generateNextAngles() {
	}

	/**
	 * Nothing to build: the chain holds the phosphodiester bond with the next nucleotide.
	 */
	@Override
	public void generateNextLinks() {
	}

	public Alpha53 getAlpha53() {
		return alpha53;
	}

	public Beta53 getBeta53() {
		return beta53;
	}

	public Gamma53 getGamma53() {
		return gamma53;
	}

	public Epsilon53 getEpsilon53() {
		return epsilon53;
	}

	public Zeta53 getZeta53() {
		return zeta53;
	}

	public Chi getChi() {
		return chi;
	}

	/**
	 * The colour of its base.
	 */
	@Override
	public OpenGLColor getStandardColor() {
		return base.getStandardColor();
	}

	/**
	 * The sugar-phosphate and the base get their own colours back.
	 */
	@Override
	public void setResidueDefaultColor() {
		for (Atom atom : sugar.getAtoms()) {
			atom.setColor(sugar.getStandardColor());
		}
		for (Atom atom : base.getAtoms()) {
			atom.setColor(base.getStandardColor());
		}
		color = null;
		fireRenderingModified();
	}

	@Override
	public void draw(GL2 gl) {
		super.draw(gl);
		if (isPlaneDisplayed() && renderingMode != HIDDEN) {
			base.drawPlane(gl);
		}
	}

	/**
	 * Moves the chain of the nucleotide that follows this one in its molecule so that its P lies at
	 * bonding distance from this O3', along C3'-O3'. Nothing moves when there is no such nucleotide
	 * in the model or an atom is missing.
	 */
	public void bringNextResidueCloser() {
		fr.lorlero.ibmc.paradise.core.utils.Residue next = getResidue3D().getResidues().iterator().next().getNextResidue();
		if (next == null) {
			return;
		}
		Residue nextResidue = mediator.get3DModel().getResidue(next);
		if (nextResidue == null) {
			return;
		}
		Atom c3 = getAtom("C3'");
		Atom o3 = getAtom("O3'");
		Atom p = nextResidue.getAtom("P");
		if (c3 == null || o3 == null || p == null) {
			return;
		}
		float[] direction = TBMath.vector(c3.getFloat(), o3.getFloat());
		direction = TBMath.multVectorScalar(direction, O3P_BOND / TBMath.norm(direction));
		float[] target = TBMath.sumVectors(o3.getFloat(), direction);
		float[] move = TBMath.vector(p.getFloat(), target);
		nextResidue.getChain().translate(move[0], move[1], move[2]);
		fireRenderingModified();
	}

	/**
	 * Sets alpha, beta, gamma, epsilon, zeta and chi to their A-form values, each turning the part
	 * of the molecule that follows it; an angle that is not defined here is left.
	 */
	public void restoreAFormConformation() {
		DihedralAngle[] angles = {alpha53, beta53, gamma53, epsilon53, zeta53, chi};
		for (int i = 0; i < angles.length; i++) {
			if (angles[i].isValid()) {
				angles[i].gatherAtomsToRotate(false, false);
				angles[i].torsToDegree(A_FORM[i], false);
			}
		}
	}
}
