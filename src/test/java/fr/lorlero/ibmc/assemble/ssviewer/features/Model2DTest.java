/*
 * Builds a 27-residue RNA with two hairpins, has the RNA-plot analysis draw it, and shows it on a
 * SecondaryCanvas whose Mediator records explorer nodes in a list. Each test then edits the
 * Model2D held by the canvas: creating and removing helices, adding and changing tertiary pairs,
 * or reading the selection. Setup runs before every test, so each test starts again from the same
 * two helices and four single strands.
 */
package fr.lorlero.ibmc.assemble.ssviewer.features;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.lorlero.ibmc.assemble.ssviewer.graphics.Mediator;
import fr.lorlero.ibmc.assemble.ssviewer.graphics.SecondaryCanvas;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.analysis.Analysis;
import fr.lorlero.ibmc.paradise.core.analysis.Parameters;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.io.CTFileIO;
import fr.lorlero.ibmc.paradise.services.analysis.ibmc.rnaplot.IBMCRnaplotAnalysis;
import fr.lorlero.ibmc.paradise.stubs.StandIns;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Two hairpins joined by two residues, drawn by the "2D drawing" service of the web-services
 * stand-in, shown on a SecondaryCanvas and edited as the viewers' buttons do.
 */
class Model2DTest {

	/**
	 * Residues 1-12 and 15-26 are the hairpins with loops 5-8 and 19-22; 13-14 join them and 27 is
	 * a free tail, 27 residues in all.
	 */
	static final String SEQUENCE = "GGACUUCGGUCC" + "AA" + "GCGCUUCGGCGC" + "A";
	static final String BRACKETS = "((((....))))" + ".." + "((((....))))" + ".";

	SecondaryCanvas canvas;
	Model2D model;
	Molecule rna;
	/**
	 * Nodes the canvas adds to the explorer, removed again when it takes them out.
	 */
	List<Object> explorer = new ArrayList<Object>();

	@BeforeEach
	void drawTwoHairpins() throws Exception {
		StandIns.start();
		ParadiseWorkingSession session = new ParadiseWorkingSession();
		File ct = File.createTempFile("hairpins", ".ct");
		// The structure goes through a temporary CT file so that it is read the way a user's file
		// would be.
		CTFileIO.writeCTFile(ct, SEQUENCE, BRACKETS);
		CTFileIO io = new CTFileIO(session);
		io.parseFile(ct, null);
		rna = io.getMolecules().get(0);
		SecondaryStructure ss = io.getSecondaryStructures().get(0);
		// Selecting the secondary structure on the molecule comes before running the drawing,
		// which the canvas later reads through getSecondaryStructureDisplay.
		rna.addSelectedFeature(ss);
		// The drawing analysis's constructor is not public, so reflection opens it.
		Constructor<IBMCRnaplotAnalysis> drawing = IBMCRnaplotAnalysis.class.getDeclaredConstructor(ParadiseWorkingSession.class);
		drawing.setAccessible(true);
		((Analysis) drawing.newInstance(session)).run(Arrays.asList(rna), new Parameters());

		canvas = new SecondaryCanvas(session, new Mediator() {
			public void insertNodeIntoExplorer(Object parentNode, Object newNode) {
				explorer.add(newNode);
			}

			public void removeNodeFromExplorer(Object parentNode, Object childNode) {
				explorer.remove(childNode);
			}
		});
		canvas.setSize(800, 500);
		canvas.setModel2D(ss, ss.getSecondaryStructureDisplay());
		model = canvas.getModel2D();
	}

	Residue2D residue(int position) {
		// Positions count from 1 along the single molecule.
		return model.getResidue(rna.getParadiseID(), position);
	}

	@Test
	void paintsHelicesAndLoops() throws Exception {
		assertEquals(2, model.getHelices().size());
		// Four single strands: 5-8, 13-14, 19-22 and 27.
		assertEquals(4, model.getSstrands().size());
		assertEquals(27, model.getResidues().size());
		BufferedImage image = canvas.getImage();
		ImageIO.write(image, "png", new File(System.getProperty("user.home"), "ssviewer.png"));
		// the pairs are the only blue lines
		int blue = 0;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++) {
				java.awt.Color c = new java.awt.Color(image.getRGB(x, y));
				// A pixel counts as blue when its blue component exceeds its red by more than 80;
				// the test expects more than 80 of them, about 10 per base pair for 8 pairs.
				if (c.getBlue() > c.getRed() + 80)
					blue++;
			}
		assertTrue(blue > 8 * 10, "base pairs not drawn: " + blue);
	}

	@Test
	void createsAHelixFromFourResidues() throws Exception {
		// Pairs 5-21 and 6-20, which split both loops.
		Helix2D h = model.createHelix(residue(5), residue(6), residue(20), residue(21));
		assertEquals(3, model.getHelices().size());
		assertEquals(2, h.getSecondaryInteractions().size());
		assertSame(h, residue(21).getStructuralDomain());
		assertTrue(explorer.contains(h.getHelixFeature()));
		// what is left of the two loops: 7-8, 19 and 22
		assertEquals(5, model.getSstrands().size());
		assertTrue(residue(7).getStructuralDomain() instanceof Sstrand2D);
	}

	@Test
	void removesAHelixKeepingItsPairsOrNot() throws Exception {
		Helix2D first = model.getHelices().get(0);
		Helix2D second = model.getHelices().get(1);
		// Keeping the pairs returns the 4 pairs of the removed helix and turns them into tertiary
		// interactions, in the model and in the secondary structure alike.
		assertEquals(4, model.removeHelix(first, true).size());
		assertEquals(4, model.getAllTertiaryInteractions().size());
		assertEquals(4, model.getSecondaryStructure().getTertiaryInteractions().size());
		// Without keeping, nothing is returned and the 4 tertiaries kept above stay.
		assertEquals(0, model.removeHelix(second, false).size());
		assertEquals(4, model.getAllTertiaryInteractions().size());
		assertEquals(0, model.getHelices().size());
		// the whole molecule is one single strand again
		assertEquals(1, model.getSstrands().size());
		assertSame(residue(1).getStructuralDomain(), residue(27).getStructuralDomain());
	}

	@Test
	void createsModifiesAndRemovesATertiaryInteraction() throws Exception {
		// Edges follow their residues: the pair is stored from 13, so 13's edge H becomes the
		// first edge, giving "TH" with the orientation.
		BaseBaseInteraction2D i = model.createTertiaryInteraction(residue(27), 'S', residue(13), 'H', 'T', -1);
		assertEquals("TH", "" + i.getBaseBaseInteractionFeature().getOrientation() + i.getBaseBaseInteractionFeature().getEdge1());
		assertSame(residue(13), i.getResidue());
		// Family is orientation then both edges, giving "TSS"; the last argument sets the dominant
		// residue to 2.
		model.modifyInteractionType(i, residue(13), 'S', residue(27), 'S', 'T', 2);
		List<BaseBaseInteraction2D> tertiaries = model.getAllTertiaryInteractions();
		assertEquals(1, tertiaries.size());
		assertEquals("TSS", tertiaries.get(0).getBaseBaseInteractionFeature().getFamily());
		assertEquals(2, tertiaries.get(0).getBaseBaseInteractionFeature().getDominant());
		model.removeTertiaryInteraction(tertiaries.get(0));
		assertEquals(0, model.getAllTertiaryInteractions().size());
		assertTrue(residue(13).getInteractions().isEmpty());
		assertTrue(model.getSecondaryStructure().getTertiaryInteractions().isEmpty());
	}

	@Test
	void aSelectionTakenBeforeClearingKeepsItsItems() throws Exception {
		// as the viewers' "Remove tertiary interactions" does: take the selection, clear, remove
		BaseBaseInteraction2D i = model.createTertiaryInteraction(residue(27), 'S', residue(13), 'H', 'T', -1);
		// The shift variant adds the interaction to the current selection.
		canvas.addShiftCurrentInteraction(i);
		// The test expects the list taken here to keep its item after clearAllSelections empties
		// the canvas's selection.
		List<Interaction2D> taken = canvas.getCurrentInteractions();
		canvas.clearAllSelections();
		assertEquals(List.of(i), taken);
		assertTrue(canvas.getCurrentInteractions().isEmpty());
	}

	@Test
	void theDominantResidueStaysOnItsResidueWhenTheLowerPositionComesFirst() throws Exception {
		// 27 picked first and dominant: the pair is stored from 13, so 27 is its second residue
		BaseBaseInteraction2D i = model.createTertiaryInteraction(residue(27), 'S', residue(13), 'S', 'T', 1);
		assertEquals(13, i.getResidue().getAbsolutePosition());
		assertEquals(2, i.getBaseBaseInteractionFeature().getDominant());
	}
}
