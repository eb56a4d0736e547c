package fr.lorlero.ibmc.assemble.ssviewer.graphics;

import fr.lorlero.ibmc.assemble.ssviewer.features.BaseBaseInteraction2D;
import fr.lorlero.ibmc.assemble.ssviewer.features.Interaction2D;
import fr.lorlero.ibmc.assemble.ssviewer.features.Model2D;
import fr.lorlero.ibmc.assemble.ssviewer.features.Residue2D;
import fr.lorlero.ibmc.assemble.ssviewer.features.StructuralDomain2D;
import fr.lorlero.ibmc.paradise.core.features.BaseBaseInteraction;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructureDisplay;
import fr.lorlero.ibmc.paradise.core.features.StructuralDomain;
import fr.lorlero.ibmc.paradise.core.utils.Residue;

import java.util.ArrayList;
import java.util.List;

/**
 * What the 2D elements and the SecondaryCanvas need from the client that shows them: its canvas
 * and its structure explorer, where each helix, strand and interaction that the model creates or
 * removes gets or loses its node. A client's own mediator extends it (S2S's); the canvas registers
 * itself here when it is built.
 */
public class Mediator {

	private SecondaryCanvas secondaryCanvas;

	protected Mediator() {
	}

	public SecondaryCanvas getSecondaryCanvas() {
		return secondaryCanvas;
	}

	void setSecondaryCanvas(SecondaryCanvas secondaryCanvas) {
		this.secondaryCanvas = secondaryCanvas;
	}

	/**
	 * One method serves every (parent, child) pair of features: molecule or secondary structure
	 * with helix, strand or interaction, helix with interaction. Without an explorer nothing is
	 * shown.
	 */
	public void insertNodeIntoExplorer(Object parentNode, Object newNode) {
	}

	public void removeNodeFromExplorer(Object parentNode, Object childNode) {
	}

	/**
	 * Told after a click has changed the canvas selection: it goes on as domains, interactions and
	 * residues, the first replacing the previous selection and the others added to it; an empty
	 * selection goes on as no residues. A client passes each on to its other parts.
	 */
	public void canvasSelectionChanged() {
		SecondaryCanvas canvas = getSecondaryCanvas();
		boolean add = false;
		for (StructuralDomain2D sd : canvas.getCurrentStructures()) {
			structuralDomainSelected(sd.getStructuralDomain(), add);
			add = true;
		}
		for (Interaction2D i : canvas.getCurrentInteractions()) {
			if (i instanceof BaseBaseInteraction2D) {
				interactionSelected(((BaseBaseInteraction2D) i).getBaseBaseInteractionFeature(), add);
				add = true;
			}
		}
		if (!add || !canvas.getCurrentResidues().isEmpty()) {
			List<Residue> residues = new ArrayList<Residue>();
			for (Residue2D r : canvas.getCurrentResidues()) {
				residues.add(r.getResidue2DFeature().getResidues().iterator().next());
			}
			residuesSelected(residues, add);
		}
	}

	protected void structuralDomainSelected(StructuralDomain structuralDomain, boolean isShiftDown) {
	}

	protected void interactionSelected(BaseBaseInteraction interaction, boolean isShiftDown) {
	}

	protected void residuesSelected(List<Residue> residues, boolean isShiftDown) {
	}

	public Model2D getModel2D() {
		return getSecondaryCanvas().getModel2D();
	}

	public void setModel2D(SecondaryStructure secondaryStructure, SecondaryStructureDisplay display) {
		getSecondaryCanvas().setModel2D(secondaryStructure, display);
	}

	/**
	 * Assemble numbers its selection modes as its 3D renderer does: 1 residues, 3 interactions, 4
	 * structural domains. The canvas numbers them 0 domains, 1 interactions, 2 residues.
	 */
	public void setSelectMode(int mode) {
		switch (mode) {
		case 3:
			getSecondaryCanvas().setSelectMode(SecondaryCanvas.SELECT_INTERACTIONS);
			break;
		case 4:
			getSecondaryCanvas().setSelectMode(SecondaryCanvas.SELECT_STRUCTURAL_DOMAINS);
			break;
		default:
			getSecondaryCanvas().setSelectMode(SecondaryCanvas.SELECT_RESIDUES);
		}
	}

	public int getSelectMode() {
		switch (getSecondaryCanvas().getSelectMode()) {
		case SecondaryCanvas.SELECT_INTERACTIONS:
			return 3;
		case SecondaryCanvas.SELECT_STRUCTURAL_DOMAINS:
			return 4;
		default:
			return 1;
		}
	}
}
