package fr.lorlero.ibmc.assemble.structures;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.gui.Assemble;
import fr.lorlero.ibmc.assemble.gui.SecondaryStructureNavigator;
import fr.lorlero.ibmc.assemble.ssviewer.features.Model2D;
import fr.lorlero.ibmc.assemble.ssviewer.graphics.Rna2DViewer;
import fr.lorlero.ibmc.assemble.ssviewer.graphics.SecondaryCanvas;
import fr.lorlero.ibmc.assemble.structures.nucleicAcids.ResidueNA;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.analysis.Parameters;
import fr.lorlero.ibmc.paradise.core.features.Residue3D;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.TertiaryStructure;
import fr.lorlero.ibmc.paradise.core.io.PDBFileIO;
import fr.lorlero.ibmc.paradise.services.analysis.ibmc.rnaview.IBMCRnaviewAnalysis;
import fr.lorlero.ibmc.paradise.core.utils.TBMath;
import fr.lorlero.ibmc.paradise.services.ParadisePlatform;
import fr.lorlero.ibmc.paradise.tools.AbstractParadiseToolAgent;
import fr.lorlero.ibmc.paradise.stubs.StandIns;

import jade.gui.GuiEvent;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JPanel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.noos.xing.mydoggy.ToolWindowAnchor;
import org.noos.xing.mydoggy.plaf.MyDoggyToolWindowManager;

/**
 * The hairpin GGAAAACC of hairpin.pdb (stem G1-C8, G2-C7, loop A3-A6), annotated with its 2D
 * drawing by the web-services stand-in and built as Assemble's 3D model through its Mediator.
 */
class Model3DTest {

	Mediator mediator;
	Model3D model;

	@BeforeEach
	void buildTheHairpin() throws Exception {
		StandIns.start();
		ParadiseWorkingSession session = new ParadiseWorkingSession();
		PDBFileIO io = new PDBFileIO(session);
		io.parseFile(new File(getClass().getResource("hairpin.pdb").toURI()), null);
		TertiaryStructure ts = io.getTertiaryStructure();
		Molecule rna = ts.getMolecules().iterator().next();
		rna.removeAllSelectedFeatures();
		for (Residue3D r : ts.getResidues3D())
			rna.addSelectedFeature(r);
		new IBMCRnaviewAnalysis(session).run(Arrays.asList(rna), new Parameters());
		SecondaryStructure ss = rna.getSelectedFeatures(SecondaryStructure.class).get(0);
		ts.linkSecondaryStructure(ss);

		// the main window is not built headless: its titles are left out, and the Mediator is set
		// as startup() sets it (the angles find the model's residues through Assemble)
		Assemble assemble = new Assemble(session, null, false) {
			public void set3DSceneTitle(String title) {
			}

			public void setModelManagerTitle(String title) {
			}
		};
		mediator = new Mediator(assemble);
		Field f = Assemble.class.getDeclaredField("mediator");
		f.setAccessible(true);
		f.set(assemble, mediator);
		Rna2DViewer viewer = new Rna2DViewer(session, mediator);
		new SecondaryStructureNavigator(viewer.getRna2DViewerMediator(), mediator);
		mediator.loadRNASecondaryStructure(ss);
		mediator.createModel(ss, ts);
		model = mediator.get3DModel();
	}

	Residue residue(int position) {
		for (Residue r : model.getResidues())
			if (r.getResidue3D().getResidues().getResidues().iterator().next().getAbsolutePosition() == position)
				return r;
		return null;
	}

	/** The coordinates of every atom of the model, by residue position and atom name. */
	Map<String, float[]> coordinates() {
		Map<String, float[]> c = new HashMap<>();
		for (int p = 1; p <= 8; p++)
			for (Atom a : residue(p).getAtoms())
				c.put(p + a.getName(), a.getFloat().clone());
		return c;
	}

	/** The atoms that moved, as "position name". */
	Set<String> moved(Map<String, float[]> before) {
		Set<String> moved = new TreeSet<>();
		coordinates().forEach((k, c) -> {
			if (!Arrays.equals(c, before.get(k)))
				moved.add(k);
		});
		return moved;
	}

	Set<String> atomsOf(int... positions) {
		Set<String> atoms = new TreeSet<>();
		for (int p : positions)
			for (Atom a : residue(p).getAtoms())
				atoms.add(p + a.getName());
		return atoms;
	}

	/** One chain a structural domain, its residues linked 5' to 3' by phosphodiester bonds. */
	@Test
	void buildsAChainADomain() {
		List<Chain> chains = model.getChains();
		assertEquals(Arrays.asList(2, 4, 2), Arrays.asList(chains.get(0).getLength(), chains.get(1).getLength(), chains.get(2).getLength()));
		assertSame(residue(4), residue(3).getNext());
		assertSame(residue(3), residue(4).getPrev());
		// the first residue of a domain has no neighbour before it: alpha is not defined there
		assertNull(residue(3).getPrev());
		assertFalse(((ResidueNA) residue(3)).getAlpha53().isValid());
		assertTrue(((ResidueNA) residue(4)).getAlpha53().isValid());
		assertTrue(chains.get(0).before(chains.get(2)));
	}

	/** Alpha of A4 turned by 30 degrees: A4 from C5' on and the residues after it in its loop. */
	@Test
	void turningAlphaMovesOnlyWhatComesAfter() {
		Alpha53 alpha = ((ResidueNA) residue(4)).getAlpha53();
		float value = alpha.getDegreeValue(false);
		Map<String, float[]> before = coordinates();
		alpha.gatherAtomsToRotate(false, false);
		alpha.torsDegree(30, false);
		// a turn by t takes t from the angle, as torsToDegree counts on
		assertEquals(Math.IEEEremainder(value - 30, 360), Math.IEEEremainder(alpha.getDegreeValue(false), 360), 0.01);
		Set<String> expected = atomsOf(4, 5, 6);
		expected.removeAll(Arrays.asList("4P", "4O1P", "4O2P", "4O5'"));
		assertEquals(expected, moved(before));
		// a rigid turn: the distances within the moved part stay
		assertEquals(TBMath.distance(before.get("5P"), before.get("6C1'")),
				TBMath.distance(residue(5).getAtom("P").getFloat(), residue(6).getAtom("C1'").getFloat()), 1e-3);
	}

	/**
	 * Alpha of G2 turned upstream: G1 moves with its partner C8, so the pair stays whole, and G2's
	 * phosphate oxygens turn with them about P.
	 */
	@Test
	void turningAlphaUpstreamMovesThePairedPartners() {
		Alpha53 alpha = ((ResidueNA) residue(2)).getAlpha53();
		Map<String, float[]> before = coordinates();
		alpha.gatherAtomsToRotate(true, false);
		alpha.torsDegree(30, true);
		Set<String> expected = atomsOf(1, 8);
		expected.addAll(Arrays.asList("2O1P", "2O2P"));
		assertEquals(expected, moved(before));
	}

	@Test
	void undoPutsTheModelBack() {
		Map<String, float[]> before = coordinates();
		mediator.addUndoStep("built");
		Alpha53 alpha = ((ResidueNA) residue(5)).getAlpha53();
		alpha.gatherAtomsToRotate(false, false);
		alpha.torsDegree(30, false);
		mediator.getGlobalSelection().add(model.getChain(2));
		mediator.getGlobalSelection().translate(5, 0, 0);
		assertEquals(atomsOf(5, 6, 7, 8).size() - 4, moved(before).size());
		mediator.restoreState("built");
		assertEquals(Collections.emptySet(), moved(before));
		assertEquals("built", mediator.getCurrent3DModelState());
	}

	/** Residues clicked in the 2D view are selected in 3D and sent once to the other tools. */
	@Test
	void residuesSelectedIn2DAreSelectedIn3D() throws Exception {
		ParadisePlatform.launchParadisePlatform();
		mediator.getAssemble().getWorkingSession().connectToPlatform("localhost");
		List<GuiEvent> sent = new ArrayList<>();
		// an agent of Assemble on the platform, that keeps what it is asked to send
		new AbstractParadiseToolAgent(mediator.getAssemble()) {
			protected void setup() {
			}

			protected void onGuiEvent(GuiEvent e) {
			}

			public void postGuiEvent(GuiEvent e) {
				sent.add(e);
			}
		};
		SecondaryCanvas canvas = mediator.getRna2DViewer().getSecondaryCanvas();
		for (int p : new int[] {3, 5})
			canvas.addShiftCurrentResidue(canvas.seekResidue2D(residue(p).getResidue3D().getResidues().getResidues().iterator().next()));
		mediator.getRna2DViewer().getRna2DViewerMediator().canvasSelectionChanged();
		assertEquals(Arrays.asList(residue(3), residue(5)), mediator.getGlobalSelection().getSelectedResidues());
		// the 2D view, where the selection comes from, is not told again
		assertEquals(1, sent.size());
		assertEquals(2, canvas.getCurrentResidues().size());
	}

	/** The model and the selection, written as PDB, read back with their moved coordinates. */
	@Test
	void exportsTheModelAndTheSelection(@TempDir Path dir) throws Exception {
		Alpha53 alpha = ((ResidueNA) residue(4)).getAlpha53();
		alpha.gatherAtomsToRotate(false, false);
		alpha.torsDegree(30, false);
		File all = dir.resolve("model.pdb").toFile(), selection = dir.resolve("selection.pdb").toFile();
		model.exportAsPDB(all);
		mediator.getGlobalSelection().add(model.getChain(1));
		mediator.getGlobalSelection().exportAsPDB(selection);

		PDBFileIO io = new PDBFileIO(new ParadiseWorkingSession());
		io.parseFile(all, null);
		List<Residue3D> read = io.getTertiaryStructure().getResidues3D();
		assertEquals(8, read.size());
		assertArrayEquals(residue(6).getAtom("C1'").getFloat(), read.get(5).getAtom("C1'").getCoordinates(), 1e-3f);
		io = new PDBFileIO(new ParadiseWorkingSession());
		io.parseFile(selection, null);
		read = io.getTertiaryStructure().getResidues3D();
		assertEquals("AAAA", io.getTertiaryStructure().getMolecules().iterator().next().printSequence());
		assertArrayEquals(residue(5).getAtom("N9").getFloat(), read.get(2).getAtom("N9").getCoordinates(), 1e-3f);
	}

	/** A second structure opened over the one shown: one 2D model holds both. */
	@Test
	void aSecondStructureIsMergedIntoThe2DModel() throws Exception {
		PDBFileIO io = new PDBFileIO(mediator.getAssemble().getWorkingSession());
		io.parseFile(new File(getClass().getResource("stem.pdb").toURI()), null);
		Molecule rna = io.getTertiaryStructure().getMolecules().iterator().next();
		rna.removeAllSelectedFeatures();
		for (Residue3D r : io.getTertiaryStructure().getResidues3D())
			rna.addSelectedFeature(r);
		new IBMCRnaviewAnalysis(mediator.getAssemble().getWorkingSession()).run(Arrays.asList(rna), new Parameters());
		mediator.loadRNASecondaryStructure(rna.getSelectedFeatures(SecondaryStructure.class).get(0));
		Model2D model2D = mediator.getRna2DViewer().getSecondaryCanvas().getModel2D();
		assertEquals(2, model2D.getRnas().size());
		assertEquals(8 + 10, model2D.getResidues().size());
		assertEquals(2, model2D.getHelices().size());
	}

	/** Clearing the session closes the residue manager, also when a map is open. */
	@Test
	void clearingTheSessionClosesTheResidueManager() {
		MyDoggyToolWindowManager windows = new MyDoggyToolWindowManager();
		mediator.setToolWindowManager(windows);
		windows.registerToolWindow("Map", "Map", null, new JPanel(), ToolWindowAnchor.RIGHT);
		windows.registerToolWindow("ResidueManager", "Residue Manager", null, mediator.getResidueManager(), ToolWindowAnchor.RIGHT);
		mediator.clearSession();
		assertNull(windows.getToolWindow("ResidueManager"));
	}
}
