/*
 * Holds the displayed 3D assembly: chains of residues built from a tertiary structure, plus
 * labels, a secondary structure and model listeners. After construction, initialize turns every
 * Residue3D into a ResidueNA, groups consecutive residues into chains, selects them and saves atom
 * coordinates so restoreCoord can later revert to them. Lookups walk chains, then residues, then
 * atoms, one by one. Changes to labels and chains notify others through fireRenderingModified or
 * fireModelModified. Before writing, exportAsPDB has the mediator's 3D model save its coordinates
 * back into the Residue3D atoms.
 */
package fr.lorlero.ibmc.assemble.structures;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.gui.event.ModelListener;
import fr.lorlero.ibmc.assemble.gui.labels.Label;
import fr.lorlero.ibmc.assemble.gui.rendering.OpenGLColor;
import fr.lorlero.ibmc.assemble.structures.nucleicAcids.ResidueNA;
import fr.lorlero.ibmc.paradise.goloka.core.Location;
import fr.lorlero.ibmc.paradise.goloka.core.Molecule;
import fr.lorlero.ibmc.paradise.goloka.core.ParadiseFeature;
import fr.lorlero.ibmc.paradise.goloka.core.Protein;
import fr.lorlero.ibmc.paradise.goloka.core.RNA;
import fr.lorlero.ibmc.paradise.goloka.core.features.BaseBaseInteraction;
import fr.lorlero.ibmc.paradise.goloka.core.features.Helix;
import fr.lorlero.ibmc.paradise.goloka.core.features.Residue3D;
import fr.lorlero.ibmc.paradise.goloka.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.goloka.core.features.SingleStrand;
import fr.lorlero.ibmc.paradise.goloka.core.features.TertiaryStructure;
import fr.lorlero.ibmc.paradise.goloka.core.io.PDBFileIO;
import fr.lorlero.ibmc.paradise.goloka.utils.ParsingException;
import fr.lorlero.ibmc.paradise.goloka.utils.TBMath;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.media.opengl.GL;

public class Model extends AbstractDrawable {
	private List<ModelListener> modelListeners;
	private List<Label> labels;
	/**
	 * Chains in creation order; drawing, renaming and lookups all follow this order.
	 */
	private List<Chain> chains = new ArrayList<Chain>();
	private TertiaryStructure tertiaryStructure;
	private SecondaryStructure secondaryStructure;

	/**
	 * The secondary structure goes through setSecondaryStructure so its base-base interactions get
	 * atom-atom interactions; chains stay empty until initialize or extendModel runs.
	 */
	public Model(Mediator mediator, SecondaryStructure ss,
			TertiaryStructure ts) {
		super(mediator);
		modelListeners = new ArrayList<ModelListener>();
		labels = new ArrayList<Label>();
		
		setSecondaryStructure(ss);
		
		tertiaryStructure = ts;
		
	}

	/**
	 * Builds a fresh list on each call, chain by chain in chain order, so callers may change it
	 * without touching the model.
	 */
	public List<Residue> getAllResidues() {
		List<Residue> residues = new ArrayList<Residue>();
		for (Chain c : chains) {
			residues.addAll(c.getResidues());
		}
		return residues;
	}
	public List<Atom> getAllAtoms() {
		List<Atom> atoms = new ArrayList<Atom>();
		for (Residue r : getAllResidues()) {
			atoms.addAll(r.getAtoms());
		}
		return atoms;
	}
	public void addLabel(Label label) {
		labels.add(label);
		fireRenderingModified();
	}
	public void hideLabelsForSelection() {
		// Iterates over a copy because matching labels are removed from the live list inside the
		// loop. A label is dropped only if every one of its atoms is selected; the labeled
		// continue skips it at the first unselected atom, and a label with no atoms is dropped.
		List<Label> _labels = new ArrayList<Label>(labels);
		l1: for (Label l : _labels) {
			for (Atom a : l.getAtoms()) {
				if (! mediator.getGlobalSelection().getSelectedAtoms().contains(a))
					continue l1;
			}
			labels.remove(l);
		}
		fireRenderingModified();
	}

	public void hideLabels() {
		labels.clear();
		fireRenderingModified();
	}

	public Residue getResidue(fr.lorlero.ibmc.paradise.goloka.core.utils.Residue paradiseResidue) {
		for (Chain c: chains) {
			for (Residue _r : c.getResidues()) {
				// Matches only on the first paradise residue of each Residue3D; returns null when
				// no chain holds one equal to the argument.
				if (( (fr.lorlero.ibmc.paradise.goloka.core.utils.Residue) _r.getResidue3D().getResidues().getAllResidues().iterator().next() ).equals(paradiseResidue))
					return _r;
			}
		}
		return null;
	}

	public void addModelListener(ModelListener l) {
		modelListeners.add(l);
	}

	public void removeModelListener(ModelListener l) {
		modelListeners.remove(l);
	}

	/**
	 * Reverts every chain to the coordinates stored by saveCoord.
	 */
	public void restoreCoord() {
		for (int i = 0; i < chains.size(); i++) {
			getChain(i).restoreCoord();
		}
	}

	/**
	 * Removes the residue both from its display chain and from the tertiary structure, so later
	 * exports no longer contain it.
	 */
	public void eraseResidue(Residue r) {
		r.getChain().removeResidue(r);
		tertiaryStructure.removeResidue3D(r.getResidue3D());
	}

	public Chain getChain(int i) {
		return chains.get(i);
	}

	public List<Chain> getChains() {
		return chains;
	}
	public boolean contains(Molecule m) {
		for (Chain c : chains) {
			// Identity comparison, not equals.
			if (c.getMolecule() == m)
				return true;
		}
		return false;
	}
	public ArrayList<Chain> getChains(Molecule molecule) {
		ArrayList<Chain> ret = new ArrayList<Chain>();
		for (Chain chain : chains) {
			if (chain.getMolecule() == molecule)
				ret.add(chain);
		}
		return ret;
	}
	public void addChain(Chain chain) {
		// Keeps the chain's back-reference in step with membership; removeChain clears it.
		chain.model = this;
		chains.add(chain);
	}
	public void removeChain(Chain chain) {
		chain.model = null;
		chains.remove(chain);
	}
	public boolean containsChain(Chain c) {
		return chains.contains(c);
	}
	/**
	 * Returns the first Residue3D among the molecule's annotations at that position, or null.
	 */
	public Residue3D getResidue3DAt(Molecule m, int position) {
		List<Molecule.Annotation> anns = m.getAnnotations(new Location(position));
		for (Molecule.Annotation ann : anns) {
			if (ann.getFeature() instanceof Residue3D)
				return (Residue3D) ann.getFeature();
		}
		return null;
	}

	/**
	 * Order matters: saveCoord runs after the chains exist, so the saved coordinates are those of
	 * the freshly built atoms.
	 */
	public void initialize() {
		extendModel(tertiaryStructure.getAllResidues3D());
		mediator.getGlobalSelection().clear();
		saveCoord();
	}

	public void extendModel(List<Residue3D> residues) {
		
		
		// An empty list changes nothing, not even the selection or the listeners.
		if(residues.size() > 0) {
			// Clearing first means only the chains built in this call end up selected.
			mediator.getGlobalSelection().clear();

			// creates a residue for each residues 3D
			
			List<ResidueNA> allResidues = new ArrayList<ResidueNA>(); 

			for (Residue3D residue3D:residues) {

				ResidueNA residueNA=ResidueNA.createResidueNA(residue3D,mediator);
				allResidues.add(residueNA);
			}

			// adds residues to each chain, starting a new chain at every break
			// in position, molecule or structural domain
			
			Chain chain = null;
			
			// Values of the previous residue; -1 before the first one.
			int lastPosition = -1;
			int lastMoleculeID = -1;
			int lastStructuralDomainID = -1;
			
			for(Residue res : allResidues) {

				fr.lorlero.ibmc.paradise.goloka.core.utils.Residue correspondingModel = (fr.lorlero.ibmc.paradise.goloka.core.utils.Residue) res.getResidue3D().getResidues().iterator().next();
				
				int currentPosition = correspondingModel.getAbsolutePosition();
				// Molecule and structural domain are compared through their hash codes.
				int currentMoleculeID = correspondingModel.getMoleculeId().hashCode();
				int currentStructuralDomainID = ((Object) secondaryStructure.getEnclosingStructuralDomain( (fr.lorlero.ibmc.paradise.goloka.core.utils.Residue) res.getResidue3D().getResidues().iterator().next())).hashCode();
				
				// A new chain starts when positions are not consecutive or the molecule or domain
				// changes. Example: positions 5, 6, 8 in one molecule and domain give chains [5,
				// 6] and [8], since 8 - 1 is not 6.
				if (currentPosition - 1 != lastPosition ||
					currentMoleculeID != lastMoleculeID ||
					currentStructuralDomainID != lastStructuralDomainID) {
					if (chain != null)
						mediator.getGlobalSelection().add(chain); // add the previous chain to the selection before creating a new one
					
					// Chain.chainID is a static counter, so identifiers keep increasing across
					// calls.
					chain = new Chain(mediator,Chain.chainID++);
					
					addChain(chain);
				}
				
				
				chain.extendChain(res);

				lastPosition = currentPosition;
				lastMoleculeID = currentMoleculeID;
				lastStructuralDomainID = currentStructuralDomainID;
			}
			if (chain != null)
				mediator.getGlobalSelection().add(chain); // add the last chain to the selection
			// The rotation pivot moves to the centre of the newly built chains.
			mediator.getRenderer().setPivot(mediator.getGlobalSelection().getSelectionCenter());
			mediator.getGlobalSelection().fireRenderingModified();
			fireModelModified();
		}
	}

	public TertiaryStructure getTertiaryStructure() {
		return tertiaryStructure;
	}
	public SecondaryStructure getSecondaryStructure() {
		return secondaryStructure;
	}

	/**
	 * True as soon as any helix or single strand of ss annotates the RNA; the model's own
	 * secondary structure is not consulted.
	 */
	public boolean hasStructuralInformation(SecondaryStructure ss, RNA rna) {
		for(Iterator<Helix> helixIterator = ss.getAllHelices().iterator(); helixIterator.hasNext(); ) {
			ParadiseFeature f = helixIterator.next();
			if(f.annotates(rna)) {
				return true;
			}
		}
		for(Iterator<SingleStrand> singleStrandIterator = ss.getAllSingleStrands().iterator(); singleStrandIterator.hasNext(); ) {
			ParadiseFeature f = singleStrandIterator.next();
			if(f.annotates(rna)) {
				return true;
			}
		}

		return false;
	}

	public void bindAllChains() {
		// Chain Binding
		for(Molecule molecule : this.mediator.getAssemble().getWorkingSession().getMolecules()) {
			bindAllChains(molecule);
		}
	}

	public void bindAllChains(Molecule molecule) {
		
	}

	/**
	 * Names cycle A to Z, then a to z, then 0 to 9, then back to A, since char 91 follows Z, 123
	 * follows z and 58 follows 9. The 27th chain gets a and the 63rd gets A again, so names repeat
	 * beyond 62 chains.
	 */
	public void renameChains() {
		char id = 'A';
		for(Chain chain : getChains()) {
			chain.setName(id);
			id++;
			if(id == (char) 91) {
				id = 'a';
			}
			if(id == (char) 123) {
				id = '0';
			}
			if(id == (char) 58) {
				id = 'A';
			}
		}
	}

	public void fireModelModified() {
		for (ModelListener m : modelListeners)
			m.modelModified();
	}
	public void fireModelRejected() {
		for (ModelListener m : modelListeners)
			m.modelRejected();
	}

	/**
	 * Pushes the current display coordinates into the Residue3D atoms first, so the file reflects
	 * edits rather than the loaded coordinates.
	 */
	public void exportAsPDB(File f) throws IOException, ParsingException {
		mediator.get3DModel().saveCoordinatesToParadise();
		try {
			PDBFileIO.writePDBFile(tertiaryStructure.getAllResidues3D(), true, f);
		} catch (InterruptedException e) {}
	}

	/**
	 * Labels are drawn after all chains.
	 */
	public void draw(GL gl) {
		for(Chain chain : chains) {
			chain.draw(gl); // Dessin des résidus et des atomes.
		}

		for (Label l : labels) {
			l.draw(gl);
		}
	}

	/**
	 * Searches the given structure, not the model's own, for the Residue3D whose location on m
	 * starts at p; null if none.
	 */
	public Residue3D getResidue(Molecule m, int p, TertiaryStructure ts) {
		for (Residue3D r : ts.getAllResidues3D()) {
			if (r.annotates(m) && r.getFullLocation(m).getStart() == p)
				return r;
		}
		return null;
	}

	/**
	 * Checks every molecule of the working session, not only those in this model's chains.
	 */
	public boolean containsProteins() {
		for (Molecule mol : mediator.getAssemble().getWorkingSession().getMolecules()) {
			if (mol instanceof Protein)
				return true;
		}
		return false;
	}

	/**
	 * Draws the atom pair as a dotted line and marks in red, on each side of the midpoint, the
	 * range between the minimum and maximum distance for the interaction type; unknown types keep
	 * the defaults, which equal those of H.
	 */
	private void drawBaseBaseInteraction(GL gl, Atom a1, Atom a2, char type) {
		float min = 2.7f;
		float max = 3.1f;
		Color color = Color.WHITE;
		switch (type) {
			case 'C':
				min = 2.8f;
				max = 4.0f;
				color = Color.GREEN;
				break;
			case 'N':
				min = 3.0f;
				max = 3.5f;
				color = Color.ORANGE;
				break;
			case 'H':
				min = 2.7f;
				max = 3.1f;
				color = Color.WHITE;
				break;
			case 'W':
				min = 3.3f;
				max = 5.0f;
				color = Color.BLUE;
				break;
			case 'M':
				min = 1.8f;
				max = 2.2f;
				color = Color.ORANGE;
				break;
		}
		float[] p1 = a1.getFloat();
		float[] p2 = a2.getFloat();
		// d is half the atom distance, so scaling the midpoint-to-atom vector by min / (2d) gives
		// a point min / 2 from the midpoint. Example: type H with atoms 4 apart puts m1 and m2 2.7
		// apart and M1 and M2 3.1 apart, at 1.35 and 1.55 from the midpoint.
		float[] m = TBMath.middle(p1, p2);
		float d = TBMath.distance(p1, m);
		float[] mm1 = TBMath.multVectorScalar(TBMath.vector(m, p1), min / (2f * d));
		float[] m1 = TBMath.sumVectors(m, mm1);
		float[] mM1 = TBMath.multVectorScalar(TBMath.vector(m, p1), max / (2f * d));
		float[] M1 = TBMath.sumVectors(m, mM1);
		float[] mm2 = TBMath.multVectorScalar(TBMath.vector(m, p2), min / (2f * d));
		float[] m2 = TBMath.sumVectors(m, mm2);
		float[] mM2 = TBMath.multVectorScalar(TBMath.vector(m, p2), max / (2f * d));
		float[] M2 = TBMath.sumVectors(m, mM2);

		OpenGLColor oglColor = new OpenGLColor(color);
		gl.glColor3fv(oglColor.getRGBOpenGl(), 0);
		gl.glLineWidth(0.5f);
		gl.glEnable(GL.GL_LINE_STIPPLE);
		gl.glLineStipple(1, (short) 0x0101);
		gl.glBegin(GL.GL_LINES);
		// When the atoms are closer than max, the dotted line spans only m1 to m2; otherwise it
		// joins the atoms themselves.
		if (TBMath.distance(p1, p2) < max) {
			gl.glVertex3fv(m1, 0);
			gl.glVertex3fv(m2, 0);
		} else {
			gl.glVertex3fv(p1, 0);
			gl.glVertex3fv(p2, 0);
		}
		gl.glEnd();
		// Stipple is turned off so the red range marks and later drawing are solid.
		gl.glDisable(GL.GL_LINE_STIPPLE);

		gl.glColor3f(1f, 0f, 0f);
		gl.glBegin(GL.GL_LINES);
		gl.glVertex3fv(m1, 0);
		gl.glVertex3fv(M1, 0);
		gl.glVertex3fv(m2, 0);
		gl.glVertex3fv(M2, 0);
		gl.glEnd();
	}

	public void drawSelectScene(GL gl) {
		for(Chain chain : getChains()) {
			chain.drawSelectScene(gl);
		}
	}

	/**
	 * Stores each atom's current coordinates for restoreCoord.
	 */
	public void saveCoord() {
		for(Chain chain : chains) {
			for(Residue res : chain.getResidues()) {
				for(Atom atom : res.getAtoms()) {
					atom.saveCoordinates();
				}
			}
		}
	}

	/**
	 * Returns the match from the first chain that has one, or null.
	 */
	public Residue getResidueFor(Residue3D paradiseResidue) {
		for(Chain chain : chains){
			Residue residue=chain.getResidueFor(paradiseResidue);
			if (residue!=null) return residue;
		}
		return null;
	}

	public Atom getAtomFor(Residue3D.Atom paradiseAtom) {
		// Finds the residue by its Residue3D first, then the atom inside it; null if either is
		// absent.
		Residue residue=getResidueFor(paradiseAtom.getResidue3D());
		if (residue !=null) return residue.getAtomFor(paradiseAtom);
		return null;
	}

	/**
	 * Walks every atom of every chain; null if no object id matches.
	 */
	public Atom getAtomByID(int id) {
		for (Chain c: chains) {
			for (Residue r: c.getResidues()) {
				for (Atom atom : r.getAtoms()) {
					if (atom.getObjId() == id) {
						return atom;
					}
				}
			}
		}
		return null;
	}

	public void saveCoordinatesToParadise() {
		for (Chain chain: chains)
			chain.saveCoordinatesToParadise();
	}

	public void stackBuildingBlockInOrder(RNA rna) {
	}

	/**
	 * Returns the same field as getSecondaryStructure.
	 */
	public SecondaryStructure getCurrentSecondaryStructure() {
		return secondaryStructure;
	}

	/**
	 * Runs before the field is assigned, so atom-atom interactions exist once the model holds the
	 * structure; interactions that already have some are left untouched.
	 */
	public void setSecondaryStructure(SecondaryStructure ss) {

		// generate the atom-atom interactions of base-base interactions that have none yet
		for (BaseBaseInteraction bbi : ss.getAllBaseBaseInteractions()) {
			if (bbi.getAllAtomAtomInteractions().size() == 0) {
				bbi.generateAtomAtomInteractions();
			}
		}
		
		secondaryStructure = ss;
	}
}
