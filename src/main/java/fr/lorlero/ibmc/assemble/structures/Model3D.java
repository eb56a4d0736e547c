package fr.lorlero.ibmc.assemble.structures;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.gui.event.ModelListener;
import fr.lorlero.ibmc.assemble.gui.labels.Label;
import fr.lorlero.ibmc.assemble.gui.rendering.OpenGLColor;
import fr.lorlero.ibmc.assemble.structures.nucleicAcids.ResidueNA;
import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.Protein;
import fr.lorlero.ibmc.paradise.core.RNA;
import fr.lorlero.ibmc.paradise.core.features.BaseBaseInteraction;
import fr.lorlero.ibmc.paradise.core.features.Helix;
import fr.lorlero.ibmc.paradise.core.features.Residue3D;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.SingleStrand;
import fr.lorlero.ibmc.paradise.core.features.TertiaryStructure;
import fr.lorlero.ibmc.paradise.core.io.PDBFileIO;
import fr.lorlero.ibmc.paradise.core.utils.ParsingException;
import fr.lorlero.ibmc.paradise.core.utils.TBMath;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;

/**
 * Main 3D representation of the working session used by ASSEMBLE.
 */
public class Model3D extends AbstractDrawable implements Undoable {

	/**
	 * The list of the model listeners associated with this model.
	 */
	private List<ModelListener> modelListeners;

	/**
	 * The list of the labels currently displayed on this model.
	 */
	private List<Label> labels;

	/**
	 * The current chains of residues forming the model.
	 */
	private List<Chain> chains = new ArrayList<Chain>();

	private TertiaryStructure tertiaryStructure;
	private SecondaryStructure secondaryStructure;

        private Map<String, List<Chain>> undoChains;

	/**
	 * Calls setSecondaryStructure before the tertiary structure is stored, so atom-atom
	 * interactions are generated at construction. No chains exist until initialize() or
	 * extendModel() is called.
	 */
	public Model3D(Mediator mediator, SecondaryStructure ss, TertiaryStructure ts) {
		super(mediator);
		this.modelListeners = new ArrayList<ModelListener>();
		this.labels = new ArrayList<Label>();
                this.setSecondaryStructure(ss);
		this.tertiaryStructure = ts;
                this.undoChains = new HashMap<String, List<Chain>>();
	}

	/**
	 * Moves every atom of every chain by the vector f. No listener is notified.
	 */
	public void translate(float[] f) {
		for (Chain c : chains) {
			for (Residue r : c.getResidues()) {
				for (Atom a : r.getAtoms()) {
					a.translate(f);
				}
			}
		}
	}

	@Override
	public void translate(float x, float y, float z) {
		translate(new float[] {x, y, z});
	}

	/**
	 * Mean of all atom coordinates. For example, atoms at (0,0,0) and (2,4,6) give (1,2,3).
	 */
	public float[] getCenter() {
		float[] center = {0.0f, 0.0f, 0.0f};

		int atomNb = 0;
		for (Chain c : chains) {
			for (Residue r : c.getResidues()) {
				for (Atom a : r.getAtoms()) {
					atomNb++;
					float[] atc = a.getFloat();
					for (int i = 0; i < 3; i++) {
						center[i] += atc[i];
					}
				}
			}
		}

		//Calculate the mean for each coordinate
		for (int i = 0; i < 3; i++) {
			// With no atoms, atomNb is 0 and each coordinate becomes NaN (0f/0f).
			center[i] = center[i] / ((float) atomNb);
		}

		return center;
	}

	/**
	 * Builds a new list each call, in chain order and then residue order within each chain.
	 */
	public List<Residue> getResidues() {
		List<Residue> residues = new ArrayList<Residue>();
		for (Chain c : chains) {
			residues.addAll(c.getResidues());
		}

		return residues;
	}

	public List<Atom> getAtoms() {
		List<Atom> atoms = new ArrayList<Atom>();
		for (Residue r : getResidues()) {
			atoms.addAll(r.getAtoms());
		}
		return atoms;
	}

	public void addLabel(Label label) {
		labels.add(label);
		fireRenderingModified();
	}

	public void hideLabelsForSelection() {
		// Iterates over a copy so that labels.remove inside the loop does not throw
		// ConcurrentModificationException.
		List<Label> _labels = new ArrayList<Label>(labels);
		// A label is removed only when all of its atoms are selected, so a label with no atoms is
		// removed too.
		for (Label l : _labels) {
			boolean remTest = true;
			for (Atom a : l.getAtoms()) {
				if (!mediator.getGlobalSelection().getSelectedAtoms().contains(a)) {
					//if a of the atom of the label is not in the selection then it shall not be removed
					remTest = false;
					break;
				}
			}
			if (remTest) {
				//If the label test is ok, then it is removed
				labels.remove(l);
			}
		}
		fireRenderingModified();
	}

	public void hideLabels() {
		labels.clear();
		fireRenderingModified();
	}

	/**
	 * Returns the Residue instance that matches a paradise residue, or <code>null</code> if none does.
	 *
	 * @param paradiseResidue the paradise residue
	 * @return the matching Residue, or <code>null</code>
	 */
	public Residue getResidue(fr.lorlero.ibmc.paradise.core.utils.Residue paradiseResidue) {
		for (Chain c : chains) {
			for (Residue _r : c.getResidues()) {
				// Only the first paradise residue of each Residue3D is compared. An empty residue
				// set throws NoSuchElementException.
				if (_r.getResidue3D().getResidues().getResidues().iterator().next().equals(paradiseResidue)) {
					return _r;
				}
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
	 * Only the chain is updated; no rendering or model event is fired.
	 */
	public void eraseResidue(Residue r) {
		r.getChain().removeResidue(r);
	}

	public Chain getChain(int i) {
		return chains.get(i);
	}

	/**
	 * Returns the current chains of this model.
	 *
	 * @return the chains of this model
	 */
	public List<Chain> getChains() {
		// Returns the live list. restoreState replaces this list object, so a reference kept from
		// an earlier call goes stale.
		return chains;
	}

	public boolean contains(Molecule m) {
		for (Chain c : chains) {
			// Molecules are compared by identity, not equals.
			if (c.getMolecule() == m) {
				return true;
			}
		}
		return false;
	}

	public ArrayList<Chain> getChains(Molecule molecule) {
		ArrayList<Chain> ret = new ArrayList<Chain>();
		for (Chain chain : chains) {
			if (chain.getMolecule() == molecule) {
				ret.add(chain);
			}
		}
		return ret;
	}

	/**
	 * Adds a chain to this model.
	 *
	 * @param chain the chain to add
	 */
	public void addChain(Chain chain) {
		// The back reference is set before insertion. Adding the same chain twice is not
		// prevented.
		chain.model3D = this;
		chains.add(chain);
	}

	/**
	 * Removes a chain from this model.
	 *
	 * @param chain the chain to remove
	 */
	public void removeChain(Chain chain) {
		chain.model3D = null;
		chains.remove(chain);
	}

	/**
	 * Test if this model contains a chain.
	 *
	 * @param c the chain to test
	 * @return <code>true</code> if the model contains this chain, <code>false</code> if it doesn't
	 */
	public boolean containsChain(Chain c) {
		return chains.contains(c);
	}

	/**
	 * Returns the first annotation at that position whose feature is a Residue3D.
	 */
	public Residue3D getResidue3DAt(Molecule m, int position) {
		List<Molecule.Annotation> anns = m.getAnnotations(new Location(position));
		for (Molecule.Annotation ann : anns) {
			if (ann.getFeature() instanceof Residue3D) {
				return (Residue3D) ann.getFeature();
			}
		}
		return null;
	}

	public void initialize() {
		extendModel(this.tertiaryStructure.getResidues3D());
		// extendModel leaves the new chains selected and sets the pivot; this clears the selection
		// afterwards, but the pivot stays.
		mediator.getGlobalSelection().clear();
	}

	/**
	 * Extends the model with a set of residues that will be added to the end of the already existing model residues.
	 *
	 * @param residues the list of residues that have to be added
	 */
	public void extendModel(List<Residue3D> residues) {
		// The renderer draws the chains on the Swing thread: they are extended there too, so that
		// they are never drawn while they change.
		if (!SwingUtilities.isEventDispatchThread()) {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						extendModel(residues);
					}
				});
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			return;
		}
		// An empty list changes nothing and fires no event.
		if (residues.size() > 0) {
			// Cleared so that at the end the selection holds exactly the chains created by this
			// call.
			mediator.getGlobalSelection().clear();
			List<ResidueNA> allResidues = new ArrayList<ResidueNA>();
			//Extends the model with the new residues
			for (Residue3D residue3D : residues) {
				ResidueNA residueNA = ResidueNA.createResidueNA(residue3D, mediator);
				allResidues.add(residueNA);
			}

			//Create the new chains
			int lastPosition = -1, lastMoleculeID = -1, lastStructuralDomainID = -1;
			Chain chain = null;
			for (Residue res : allResidues) {
				Residue3D res3D = res.getResidue3D();
				fr.lorlero.ibmc.paradise.core.utils.Residue _r =
					res3D.getResidues().iterator().next();
				int currentPosition = _r.getAbsolutePosition();
				// Molecule and domain are compared through hashCode, not equals. Each residue must
				// lie in a structural domain of secondaryStructure, otherwise hashCode is called
				// on null.
				int currentMoleculeID = _r.getMoleculeId().hashCode();
				int currentStructuralDomainID = ((Object) secondaryStructure.getEnclosingStructuralDomain(
					res.getResidue3D().getResidues().iterator().next()))
					.hashCode();
				// a new chain is created if the residues are not consecutive, are in different molecules
				// or are not in the same secondary structural domain
				if ((currentPosition - 1 != lastPosition)
					|| (currentMoleculeID != lastMoleculeID)
					|| (currentStructuralDomainID != lastStructuralDomainID)) {
					// A chain is complete once the next one opens, so it is selected at that
					// point.
					if (chain != null) {
						mediator.getGlobalSelection().add(chain);
					}
					// chainID is a static counter, so ids keep increasing across every model.
					chain = new Chain(mediator, Chain.chainID++);
					addChain(chain);
				}
				chain.extendChain(res);
				lastPosition = currentPosition;
				lastMoleculeID = currentMoleculeID;
				lastStructuralDomainID = currentStructuralDomainID;
			}
			// The last chain never triggers the check in the loop, so it is selected here.
			if (chain != null) {
				mediator.getGlobalSelection().add(chain);
			}
			
			// The pivot is moved to the new chains' center before listeners hear of the change.
			this.mediator.getRenderer().setPivot(mediator.getGlobalSelection().getSelectionCenter());

			mediator.getGlobalSelection().fireRenderingModified();
			fireModelModified();
		}
	}
	
	public TertiaryStructure getTertiaryStructure()
	{
		return this.tertiaryStructure;
	}
	
	public SecondaryStructure getSecondaryStructure()
	{
		return this.secondaryStructure;
	}

	/**
	 * Depends only on its arguments: true if any helix or single strand of ss annotates rna.
	 */
	public boolean hasStructuralInformation(SecondaryStructure ss, RNA rna) {
		for (Iterator helixIterator = ss.getHelices().iterator(); helixIterator.hasNext();) {
			Helix f = (Helix) helixIterator.next();
			if (f.annotates(rna)) {
				return true;
			}
		}
		for (Iterator singleStrandIterator = ss.getSingleStrands().iterator(); singleStrandIterator.hasNext();) {
			SingleStrand f = (SingleStrand) singleStrandIterator.next();
			if (f.annotates(rna)) {
				return true;
			}
		}
		return false;
	}

	public void bindAllChains() {
		//generates links between all chains
		for (Molecule molecule : mediator.getAssemble().getWorkingSession().getMolecules()) {
			bindAllChains(molecule);
		}
	}

	public void bindAllChains(Molecule molecule) {
	}

	/**
	 * Names cycle A-Z, a-z, 0-9, then wrap to A, giving 62 distinct names. The 27th chain gets
	 * 'a', the 53rd gets '0', and the 63rd reuses 'A'.
	 */
	public void renameChains() {
		char id = 'A';
		for (Chain chain : getChains()) {
			chain.setName(id);
			id = (char) (id + 1);
			if (id == '[') {
				id = 'a';
			}
			if (id == '{') {
				id = '0';
			}
			if (id == ':') {
				id = 'A';
			}
		}
	}

	public void fireModelModified() {
		for (ModelListener m : modelListeners) {
			m.modelModified();
		}
	}

	public void fireModelRejected() {
		for (ModelListener m : modelListeners) {
			m.modelRejected();
		}
	}

	/**
	 * Writes the molecule in a PDB file (see {@link PDBFileIO#writePDBFile(List, boolean, File)}).
	 *
	 * @param f the file to write in
	 * @throws IOException if an error occurs when writing
	 * @throws ParsingException if an error occurs at some point during the PDB file generation
	 */
	public void exportAsPDB(File f) throws IOException, ParsingException {
		// Reads residues from mediator.get3DModel(), not from this. Coordinates are pushed into
		// the Residue3D objects first, because the writer reads those.
		List<Residue3D> residues = new ArrayList<Residue3D>();
		for (Residue r : mediator.get3DModel().getResidues()) {
			r.saveCoordinatesToParadise();
			residues.add(r.getResidue3D());
		}
		try {
			// An interruption ends the export with an InterruptedIOException.
			PDBFileIO.writePDBFile(residues, true, f);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			InterruptedIOException ioe = new InterruptedIOException("PDB export interrupted");
			ioe.initCause(e);
			throw ioe;
		}
	}

	/**
	 * Labels are drawn after the chains, so they are drawn over them.
	 */
	public void draw(GL2 gl) {
		for (Chain chain : chains) {
			chain.draw(gl);
		}
		for (Label l : labels) {
			l.draw(gl);
		}
	}

	/**
	 * Returns the Residue3D corresponding to the residue numbered {@code p} in the molecule {@code m} in the TertiaryStructure {@code ts},
	 * or null if such a residue does not exist.
	 *
	 * @param m the molecule to get the residue
	 * @param p the number of the residue within the molecule
	 * @param ts the tertiary structure to get the residue
	 * @return the Residue3D corresponding to the residue numbered {@code p} in the molecule {@code m} in the TertiaryStructure {@code ts},
	 * or null if such a residue does not exist
	 */
	public Residue3D getResidue(Molecule m, int p, TertiaryStructure ts) {
		// Linear scan that returns the first Residue3D annotating m whose location in m starts at
		// p.
		for (Residue3D r : ts.getResidues3D()) {
			if (r.annotates(m) && r.getFullLocation(m).getStart() == p) {
				return r;
			}
		}

		return null;
	}

	/**
	 * Returns true if this model3D contains some proteins, false otherwise.
	 *
	 * @return <code>true</code> if this model3D contains some proteins, <code>false</code> otherwise
	 */
	public boolean containsProteins() {
		// Checks the working session's molecules, not this model's chains.
		for (Molecule mol : mediator.getAssemble().getWorkingSession().getMolecules()) {
			if (mol instanceof Protein) {
				return true;
			}
		}

		return false;
	}

	private void drawBaseBaseInteraction(GL2 gl, final Atom a1, final Atom a2, char type) {
		// The default range and color are the same as type 'H'.
		float min = 2.7f, max = 3.1f;
		Color color = Color.WHITE;
		switch (type) {
			case 'W':
				min = 3.3f;
				max = 5.0f;
				color = Color.BLUE;
				break;
			case 'N':
				min = 3.f;
				max = 3.5f;
				color = Color.ORANGE;
				break;
			case 'M':
				min = 1.8f;
				max = 2.2f;
				color = Color.ORANGE;
				break;
			case 'C':
				min = 2.8f;
				max = 4.0f;
				color = Color.GREEN;
				break;
			case 'H':
				min = 2.7f;
				max = 3.1f;
				color = Color.WHITE;
				break;
			default:
		}
		float[] p1 = a1.getFloat();
		float[] p2 = a2.getFloat();
		float[] m = TBMath.middle(p1, p2);
		// d is half the atom distance, so the scale min/(2d) puts m1 and m2 at min/2 from the
		// middle. The segment m1-m2 is then exactly min long and M1-M2 exactly max. For example,
		// atoms 6 apart with min 2.7 give d=3 and a scale of 0.45. Coinciding atoms give d=0.
		float d = TBMath.distance(p1, m);
		float[] mm1 = TBMath.multVectorScalar(TBMath.vector(m, p1), min / (2.0f * d));
		float[] m1 = TBMath.sumVectors(m, mm1);
		float[] mM1 = TBMath.multVectorScalar(TBMath.vector(m, p1), max / (2.0f * d));
		float[] M1 = TBMath.sumVectors(m, mM1);
		float[] mm2 = TBMath.multVectorScalar(TBMath.vector(m, p2), min / (2.0f * d));
		float[] m2 = TBMath.sumVectors(m, mm2);
		float[] mM2 = TBMath.multVectorScalar(TBMath.vector(m, p2), max / (2.0f * d));
		float[] M2 = TBMath.sumVectors(m, mM2);

		OpenGLColor oglColor = new OpenGLColor(color);

		gl.glColor3fv(oglColor.getRGBOpenGl(), 0);
		gl.glLineWidth(0.5f);

		//Use pattern filling to draw the line
		gl.glEnable(GL2.GL_LINE_STIPPLE);
		// Pattern 0x101 with factor 1 lights 2 of every 16 pixels, a dot every 8.
		gl.glLineStipple(1, (short) 0x101);

		gl.glBegin(GL.GL_LINES);
		// Closer than max, the dotted line spans only the min-length segment; otherwise it joins
		// the two atoms.
		if (TBMath.distance(p1, p2) < max) {
			gl.glVertex3fv(m1, 0);
			gl.glVertex3fv(m2, 0);
		} else {
			gl.glVertex3fv(p1, 0);
			gl.glVertex3fv(p2, 0);
		}
		gl.glEnd();

		gl.glDisable(GL2.GL_LINE_STIPPLE);

		// Red segments mark the band between min and max on each side of the middle.
		gl.glColor3f(1.0f, 0.0f, 0.0f);
		gl.glBegin(GL.GL_LINES);
		gl.glVertex3fv(m1, 0);
		gl.glVertex3fv(M1, 0);
		gl.glVertex3fv(m2, 0);
		gl.glVertex3fv(M2, 0);
		gl.glEnd();
	}

	public void drawSelectScene(GL2 gl) {
		for (Chain chain : getChains()) {
			chain.drawSelectScene(gl);
		}
	}

	public void addUndoStep(String stateName) {
                // Shallow copy of the chain list, plus each chain's own state. Chains removed
                // later can still be restored.
                this.undoChains.put(stateName, new ArrayList<Chain>(this.chains));
                for (Chain chain : this.chains) {
                        chain.addUndoStep(stateName);
                }
	}

	public void restoreState(String stateName) {
		// stateName must have been recorded and not removed, otherwise a null list is copied.
		// Chains absent from the snapshot are not restored.
		this.chains = new ArrayList<Chain>(this.undoChains.get(stateName));
		for (Chain c : this.chains) {
			c.model3D = this;
			c.restoreState(stateName);
		}
	}

	public void removeState(String stateName) {
		// Unknown names fail on a null list. The state is cleared from the chains of that
		// snapshot, not the current ones.
		List<Chain> _chains = this.undoChains.get(stateName);
		for (Chain c : _chains) {
			c.removeState(stateName);
		}
                this.undoChains.remove(stateName);
	}

	public void stackBuildingBlockInOrder(RNA rna) {
	}

	public Residue getResidueFor(Residue3D paradiseResidue) {
		for (Chain chain : chains) {
			Residue residue = chain.getResidueFor(paradiseResidue);
			if (residue != null) {
				return residue;
			}
		}
		return null;
	}

	public Atom getAtomFor(Residue3D.Atom paradiseAtom) {
		Residue residue = getResidueFor(paradiseAtom.getResidue3D());
		if (residue != null) {
			return residue.getAtomFor(paradiseAtom);
		}
		return null;
	}

	/**
	 * Linear scan over all atoms, returning the first whose objId matches.
	 */
	public Atom getAtomByID(int id) {
		for (Chain c : this.chains) {
			for (Residue r : c.getResidues()) {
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
		for (Chain chain : chains) {
			chain.saveCoordinatesToParadise();
		}
	}

	public SecondaryStructure getCurrentSecondaryStructure() {
            return this.secondaryStructure;
	}

        /**
         * Only interactions with no atom-atom interactions are generated, so existing ones are
         * kept. This mutates the interactions held by ss.
         */
        public void setSecondaryStructure(SecondaryStructure ss) {
            // Ensure that all necessary atom geometry information is available when we choose the base pairs for our molecules
            for(BaseBaseInteraction bbi : ss.getBaseBaseInteractions()) {
		if (bbi.getAtomAtomInteractions().size() == 0) {
			bbi.generateAtomAtomInteractions();
                }
            }
            this.secondaryStructure = ss;
        }
}
