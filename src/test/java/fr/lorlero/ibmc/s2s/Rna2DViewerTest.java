/*
 * Checks that clicks in the S2S 2D viewer reach the other listeners of a Mediator. A 13-nucleotide
 * hairpin is written to a CT file, parsed, and drawn by the drawing analysis. The viewer and a
 * recording listener are then registered with a mediator built on an S2SApplication proxy that
 * answers every call with null. Mouse events are dispatched on the viewer's canvas, and the test
 * compares what the recording listener heard, in order, with the expected notifications.
 */
package fr.lorlero.ibmc.s2s;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.lorlero.ibmc.assemble.ssviewer.features.Residue2D;
import fr.lorlero.ibmc.assemble.ssviewer.graphics.SecondaryCanvas;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.analysis.Analysis;
import fr.lorlero.ibmc.paradise.core.analysis.Parameters;
import fr.lorlero.ibmc.paradise.core.features.BaseBaseInteraction;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.StructuralDomain;
import fr.lorlero.ibmc.paradise.core.io.CTFileIO;
import fr.lorlero.ibmc.paradise.core.utils.Residue;
import fr.lorlero.ibmc.paradise.core.utils.SelectionListener;
import fr.lorlero.ibmc.paradise.services.analysis.ibmc.rnaplot.IBMCRnaplotAnalysis;
import fr.lorlero.ibmc.paradise.stubs.StandIns;
import fr.lorlero.ibmc.s2s.ssviewer.graphics.Rna2DViewer;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Clicks in S2S's 2D view, on a hairpin drawn by the "2D drawing" stand-in, told to the window's other parts. */
class Rna2DViewerTest {

	/**
	 * Each notification the recording listener gets, as one string in arrival order; the final
	 * assertion compares the whole list.
	 */
	List<String> told = new ArrayList<String>();

	@Test
	void aClickInThe2DViewSelectsInTheOtherParts() throws Exception {
		StandIns.start();
		ParadiseWorkingSession session = new ParadiseWorkingSession();
		File ct = File.createTempFile("hairpin", ".ct");
		// With "((((....))))." residues 1-4 pair with 12-9 (1-12, 2-11, 3-10, 4-9), 5-8 form the
		// loop and 13 is unpaired, so residue 3 lies in the helix and residue 6 in the loop.
		CTFileIO.writeCTFile(ct, "GGACUUCGGUCCA", "((((....)))).");
		CTFileIO io = new CTFileIO(session);
		io.parseFile(ct, null);
		Molecule rna = io.getMolecules().get(0);
		SecondaryStructure ss = io.getSecondaryStructures().get(0);
		rna.addSelectedFeature(ss);
		// getDeclaredConstructor also finds a constructor that is not public, and
		// setAccessible(true) lets newInstance call it.
		Constructor<IBMCRnaplotAnalysis> drawing = IBMCRnaplotAnalysis.class.getDeclaredConstructor(ParadiseWorkingSession.class);
		drawing.setAccessible(true);
		((Analysis) drawing.newInstance(session)).run(Arrays.asList(rna), new Parameters());

		// S2S without platform: no agent to send the selection to
		Mediator mediator = new Mediator((S2SApplication) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {S2SApplication.class}, (p, m, a) -> null));
		Rna2DViewer viewer = new Rna2DViewer(mediator, session);
		// The viewer is registered too, so the mediator tells it about selections made elsewhere.
		mediator.addSelectionListener(viewer);
		// Records residue, domain and interaction notifications but ignores clearSelection, so an
		// emptied selection shows up only as "residues []".
		mediator.addSelectionListener(new SelectionListener() {
			public void residuesSelected(Collection<Residue> residues, boolean isShiftDown) {
				List<String> r = new ArrayList<String>();
				for (Residue residue : residues)
					r.add(residue.getAbsolutePosition() + (residue.getMolecule() == rna ? "" : "?"));
				told.add("residues " + r + (isShiftDown ? " added" : ""));
			}

			public void structuralDomainSelected(StructuralDomain sd, boolean isShiftDown) {
				told.add("domain " + sd.getName());
			}

			public void interactionSelected(BaseBaseInteraction interaction, boolean isShiftDown) {
				told.add("interaction");
			}

			public void clearSelection() {
			}
		});
		SecondaryCanvas canvas = viewer.getSecondaryCanvas();
		// The canvas is given a size and painted once into an off-screen image before the residue
		// centres below are read for the clicks.
		canvas.setSize(600, 400);
		canvas.setModel2D(ss, ss.getSecondaryStructureDisplay());
		canvas.paint(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB).getGraphics());
		// Residue 3 (helix) and residue 6 (loop) in the hairpin above, looked up by the molecule's
		// ID and position.
		Residue2D r3 = canvas.getModel2D().getResidue(rna.getParadiseID(), 3), r6 = canvas.getModel2D().getResidue(rna.getParadiseID(), 6);

		// the viewer starts selecting structural domains: the helix of residue 3
		click(canvas, r3, false);
		// From here on a click selects a single residue rather than the domain around it.
		canvas.setSelectMode(SecondaryCanvas.SELECT_RESIDUES);
		click(canvas, r6, false);
		// With shift held, residue 3 is added after 6, giving "residues [6, 3]" rather than
		// replacing the selection.
		click(canvas, r3, true);
		// a click on nothing clears the others too
		canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
		canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
		// The helix name is read from the model so the expectation does not depend on how helices
		// are named.
		assertEquals(List.of("domain " + canvas.getModel2D().getHelices().get(0).getHelixFeature().getName(), "residues [6]", "residues [6, 3]", "residues []"), told);
	}

	/**
	 * Sends a press and then a release at the residue's centre; the coordinates are cast to int,
	 * which truncates them, and shift is passed as SHIFT_DOWN_MASK in the modifiers.
	 */
	static void click(SecondaryCanvas canvas, Residue2D r, boolean shift) {
		int x = (int) r.getCurrentCenterX(), y = (int) r.getCurrentCenterY(), modifiers = shift ? MouseEvent.SHIFT_DOWN_MASK : 0;
		canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, modifiers, x, y, 1, false));
		canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, modifiers, x, y, 1, false));
	}
}
