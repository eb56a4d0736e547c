/*
 * Maps key presses in the Assemble view to actions on the mediator, its Assemble tool, its
 * renderer and its 2D viewer. Only keyPressed reacts, and several keys choose a variant by
 * modifier, testing Shift before Alt. The mediator passed in is the listener's only state and
 * serves every action.
 */
package fr.lorlero.ibmc.assemble.gui;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.gui.rendering.OpenGLColor;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.SwingWorker;

public class AssembleKeyListener implements KeyListener {

	private Mediator mediator;

	public AssembleKeyListener(Mediator mediator) {
		this.mediator = mediator;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		switch (e.getKeyCode()) {
		case KeyEvent.VK_B:
			// Shift is tested first, so Shift+Alt+B brings the next chain closer, not the next
			// domain; O and S follow the same order.
			if (e.isShiftDown()) {
				mediator.getAssemble().bringNextMolecularChainCloser();
			} else if (e.isAltDown()) {
				mediator.getAssemble().bringNextStructuralDomainCloser();
			} else {
				mediator.getAssemble().bringNextResidueCloser();
			}
			break;
		case KeyEvent.VK_C:
			mediator.getRna2DViewer().clearSelection();
			break;
		case KeyEvent.VK_D:
			mediator.getAssemble().deleteResidues();
			break;
		case KeyEvent.VK_E:
			if (e.isShiftDown()) {
				mediator.getAssemble().hideLabelsForSelection();
			} else {
				mediator.getAssemble().showLabelsForSelection();
			}
			break;
		case KeyEvent.VK_I:
			mediator.getAssemble().invertSelection();
			break;
		case KeyEvent.VK_L:
			mediator.getAssemble().linkChains();
			break;
		case KeyEvent.VK_O:
			if (e.isShiftDown()) {
				mediator.getAssemble().colorSelectionByAtomType();
			} else if (e.isAltDown()) {
				mediator.getAssemble().colorSelectionByResidueType();
			} else {
				mediator.getAssemble().colorSelectionByCustomColor();
			}
			break;
		case KeyEvent.VK_R:
			// R restores the state saved under "current", which Shift+U records.
			mediator.restoreState("current");
			break;
		case KeyEvent.VK_S:
			if (e.isShiftDown()) {
				mediator.getAssemble().showSelectionOnly();
			} else if (e.isAltDown()) {
				mediator.getAssemble().hideSelectionOnly();
			} else {
				mediator.getAssemble().showAll();
			}
			break;
		case KeyEvent.VK_T:
			mediator.getAssemble().cutChain();
			break;
		case KeyEvent.VK_U:
			if (e.isShiftDown()) {
				// Shift+U saves the present state twice, under "undo" for plain U and under
				// "current" for R, then flashes the background white as feedback.
				mediator.addUndoStep("undo");
				mediator.addUndoStep("current");
				// The color is read before the switch to white so that the worker can put it back;
				// it is final so the anonymous worker can capture it.
				final Color currentColor = mediator.getRenderer()
						.getBackgroundColor().getAWTColor();
				mediator.getRenderer().setBackgroundColor(
						new OpenGLColor(Color.WHITE));
				SwingWorker<Object, Object> sw = new SwingWorker<Object, Object>() {

					@Override
					protected Object doInBackground() throws Exception {
						// The 50 ms pause runs on the worker thread, so the key handler returns at
						// once and the white flash lasts about that long.
						Thread.sleep(50);
						mediator.getRenderer().setBackgroundColor(
								new OpenGLColor(currentColor));
						return null;
					}

				};
				sw.execute();
			} else {
				mediator.restoreState("undo");
			}
			break;
		case KeyEvent.VK_V:
			mediator.getAssemble().storeSelection();
			break;
		case KeyEvent.VK_W:
			mediator.getAssemble().openTorsionAnglePanel();
			break;
		case KeyEvent.VK_X:
			// Alt+X centers the 3D pivot and the 2D canvas on the selection, plain X centers them
			// on the whole model; both then fire a rendering update.
			if (e.isAltDown()) {
				mediator.getRenderer().setGeneralPivot(
						mediator.getGlobalSelection().getSelectionCenter());
				mediator.getRna2DViewer().getSecondaryCanvas().centerViewOnSelection();
			} else {
				mediator.getRenderer().setGeneralPivot(
						mediator.get3DModel().getCenter());
				mediator.getRna2DViewer().getSecondaryCanvas().centerViewOnModel();
			}
			mediator.getGlobalSelection().fireRenderingModified();
			break;
		// Keys 1 to 5 call the 2D viewer's selection methods for atoms, residues, interactions,
		// chains and structural domains.
		case KeyEvent.VK_1:
			mediator.getRna2DViewer().selectAtoms();
			break;
		case KeyEvent.VK_2:
			mediator.getRna2DViewer().selectResidues();
			break;
		case KeyEvent.VK_3:
			mediator.getRna2DViewer().selectInteractions();
			break;
		case KeyEvent.VK_4:
			mediator.getRna2DViewer().selectChains();
			break;
		case KeyEvent.VK_5:
			mediator.getRna2DViewer().selectStructuralDomains();
			break;
		}

	}

	/**
	 * Key releases and typed characters are ignored, so all handling happens on key press.
	 */
	@Override
	public void keyReleased(KeyEvent e){
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

}
