package fr.lorlero.ibmc.assemble.ssviewer.graphics;

import fr.lorlero.ibmc.assemble.ssviewer.features.Model2D;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructureDisplay;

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
	 * Told after a click has changed the canvas selection, so that a client shows it elsewhere.
	 */
	public void canvasSelectionChanged() {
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
