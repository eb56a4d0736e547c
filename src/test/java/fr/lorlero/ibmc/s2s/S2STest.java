/*
 * Checks S2S alignment handling on a small Stockholm family: the aligned rows and structure row
 * built from it, gap insertion, a round trip through an .s2s file, and rejection of a file holding
 * another object. Each test gets a fresh working session and temporary directory. The load helper
 * parses the family, and alignment wraps the first linked structural alignment with the
 * structure's first molecule as reference. The last two tests drive an AlignmentCanvas, and a
 * SequencesList through a shared Mediator, over an S2SApplication proxy that answers every call
 * with null.
 */
package fr.lorlero.ibmc.s2s;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.features.Helix;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.StructuralAlignment;
import fr.lorlero.ibmc.paradise.core.io.FileParsingException;
import fr.lorlero.ibmc.paradise.core.io.StockholmFileIO;
import fr.lorlero.ibmc.paradise.core.utils.Residue;
import fr.lorlero.ibmc.paradise.tools.component.DefaultProgressMonitor;
import fr.lorlero.ibmc.s2s.rnalign.features.Alignment;
import fr.lorlero.ibmc.s2s.rnalign.features.BiologicalSequence;
import fr.lorlero.ibmc.s2s.rnalign.features.StructuralSymbol;
import fr.lorlero.ibmc.s2s.rnalign.graphics.AlignmentCanvas;
import fr.lorlero.ibmc.s2s.rnalign.graphics.SequencesList;

import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The alignment S2S builds from a Stockholm file, its .s2s file, and selections across the window's parts. */
class S2STest {

	/**
	 * Three sequences of 21 columns; seq2 has gaps in columns 4 and 16. SS_cons holds two
	 * hairpins: <<< in columns 1-3 and 12-14, >>> in 8-10 and 19-21, with column 11 unpaired.
	 */
	static final String FAMILY = "# STOCKHOLM 1.0\n"
			+ "seq1         GGGAAAACCCAGCUUUCGAGC\n"
			+ "seq2         GGG-AAACCCAGCUU-CGAGC\n"
			+ "seq3         GCGAAAAUGCAGCUUUCGAGC\n"
			+ "#=GC SS_cons <<<....>>>.<<<....>>>\n"
			+ "//\n";

	/**
	 * JUnit creates a new temporary directory for each test and removes it afterwards.
	 */
	@TempDir
	Path dir;
	ParadiseWorkingSession session;
	/** S2S without window: whatever it is asked gives nothing */
	S2SApplication application = (S2SApplication) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {S2SApplication.class}, (proxy, method, args) -> null);

	@BeforeEach
	void session() throws Exception {
		session = new ParadiseWorkingSession();
	}

	/**
	 * Writes FAMILY to family.stk, parses it, and returns the first secondary structure the parser
	 * built.
	 */
	SecondaryStructure load() throws Exception {
		StockholmFileIO parser = new StockholmFileIO(session);
		parser.parseFile(Files.writeString(dir.resolve("family.stk"), FAMILY).toFile(), new DefaultProgressMonitor());
		return parser.getSecondaryStructures().get(0);
	}

	/**
	 * The reference molecule is whichever one the structure's molecule collection yields first.
	 */
	static Alignment alignment(S2SApplication application, StructuralAlignment al, SecondaryStructure ss) {
		return new Alignment(application, al, ss.getMolecules().iterator().next(), ss);
	}

	/** Each row as its name and symbols, then the structure row. */
	static List<String> rows(Alignment a) {
		// The symbol rows come first, in the alignment's sequence order, then one row of structure
		// symbols.
		List<String> rows = new ArrayList<>();
		for (BiologicalSequence s : a.getBiologicalSequences()) {
			StringBuilder row = new StringBuilder(s.getMolecule().getName()).append(' ');
			for (int c = 0; c < a.getLength(); c++)
				row.append(s.getSymbol(c).getSymbol());
			rows.add(row.toString());
		}
		StringBuilder structure = new StringBuilder();
		for (StructuralSymbol s : a.getStructuralSymbols())
			structure.append(s.getSymbol());
		rows.add(structure.toString());
		return rows;
	}

	@Test
	void stockholmFileShowsAsAlignedRowsUnderTheReferenceStructure() throws Exception {
		SecondaryStructure ss = load();
		Alignment a = alignment(application, ss.getLinkedStructuralAlignments().get(0), ss);
		// The structure row shows the Stockholm <<< and >>> as parentheses.
		assertEquals(List.of("seq1 GGGAAAACCCAGCUUUCGAGC", "seq2 GGG-AAACCCAGCUU-CGAGC", "seq3 GCGAAAAUGCAGCUUUCGAGC",
				"(((....))).(((....)))"), rows(a));
		// after its gap, seq2's fifth column holds its fourth residue
		assertEquals(4, a.getBiologicalSequenceAt(1).getSymbol(4).getPositionInSequence());
		// Index 10 is zero-based, so the gap becomes the eleventh column in every row and in the
		// structure row: "GGGAAAACCC" then "-".
		a.insertGaps(10);
		assertEquals(List.of("seq1 GGGAAAACCC-AGCUUUCGAGC", "seq2 GGG-AAACCC-AGCUU-CGAGC", "seq3 GCGAAAAUGC-AGCUUUCGAGC",
				"(((....)))-.(((....)))"), rows(a));
	}

	@Test
	void s2sFileReadsBackTheSameAlignment() throws Exception {
		SecondaryStructure ss = load();
		File file = dir.resolve("family.s2s").toFile();
		S2S.saveAlignment(ss.getLinkedStructuralAlignments().get(0), file);

		// A separate session, so nothing read back can come from the session that saved the file.
		S2SAlignmentParser parser = new S2SAlignmentParser(new ParadiseWorkingSession());
		parser.parseFile(file, new DefaultProgressMonitor());
		for (Molecule m : parser.getMolecules())
			m.recoverBackupAnnotations();
		StructuralAlignment read = parser.getStructuralAlignments().get(0);
		// Rows built from the original alignment and from the one read back must match line for
		// line, with S2S.getReferenceStructure supplying the reference structure of the copy.
		assertEquals(rows(alignment(application, ss.getLinkedStructuralAlignments().get(0), ss)),
				rows(alignment(application, read, S2S.getReferenceStructure(read))));
	}

	@Test
	void aFileHoldingNoAlignmentIsNotReadAsOne() throws Exception {
		File file = dir.resolve("other.s2s").toFile();
		// A valid Java serialization stream whose only object is a String, so the parser must fail
		// on its content rather than on its format.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject("no alignment");
		}
		assertThrows(FileParsingException.class, () -> new S2SAlignmentParser(session).parseFile(file, new DefaultProgressMonitor()));
	}

	@Test
	void aClickReleasedBelowTheViewsSelectsNothing() throws Exception {
		SecondaryStructure ss = load();
		AlignmentCanvas canvas = new AlignmentCanvas(new Mediator(application), session, 800, 600);
		canvas.setMainAlignment(alignment(application, ss.getLinkedStructuralAlignments().get(0), ss));
		// invokeAndWait returns only after events already queued on the event dispatch thread have
		// run, so the work queued by setMainAlignment is done before the clicks.
		SwingUtilities.invokeAndWait(() -> {});
		canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, 0, 200, 40, 1, false));
		// The release is at y = 2000, far below the 600-pixel-high canvas, while the press was at
		// (200, 40).
		canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, 0, 200, 2000, 1, false));
		// An empty map prints as "{}": no sequence has any selected position.
		assertEquals("{}", canvas.getSelectedPositions().toString());
	}

	@Test
	void aSelectionMadeInOnePartIsMadeInTheOthers() throws Exception {
		SecondaryStructure ss = load();
		Mediator mediator = new Mediator(application);
		AlignmentCanvas canvas = new AlignmentCanvas(mediator, session, 800, 600);
		SequencesList list = new SequencesList(mediator, session);
		// Registering the list lets the mediator update it when a selection happens elsewhere.
		mediator.setSequencesList(list);
		canvas.setMainAlignment(alignment(application, ss.getLinkedStructuralAlignments().get(0), ss));
		SwingUtilities.invokeAndWait(() -> {});
		Molecule seq2 = canvas.getMainAlignment().getBiologicalSequenceAt(1).getMolecule();

		// residues selected in another tool: the canvas selects them, the list shows their molecule
		mediator.fireResiduesSelected(null, List.of(new Residue(5, seq2)), false);
		assertEquals(List.of(seq2), list.getSelectedValuesList());
		// Residue 5 of seq2 selects position 5 in seq2's row only.
		assertEquals("{seq2=[5]}", canvas.getSelectedPositions().toString());

		// a row chosen in the list: the canvas selects the whole molecule (S2S has no agent to tell)
		list.setSelectedIndex(0);
		BiologicalSequence seq1 = canvas.getMainAlignment().getBiologicalSequenceAt(0);
		// seq1 has 21 residues and no gaps, so selecting the whole molecule selects all 21
		// positions.
		assertEquals(21, canvas.getSelectedPositions().get(seq1).size());

		// a helix chosen in the navigator: its residues, in place of the selection
		Helix h2 = ss.getHelices().get(1);
		mediator.fireStructuralDomainSelected(null, h2, false);
		// The second helix pairs columns 12-14 with 19-21; only the reference row seq1 is
		// selected, and seq2's earlier selection is replaced because shift is false.
		assertEquals("{seq1=[12, 13, 14, 19, 20, 21]}", canvas.getSelectedPositions().toString());
		// The list follows the canvas and now shows seq1's molecule.
		assertEquals(List.of(seq1.getMolecule()), list.getSelectedValuesList());
	}
}
