/*
 * Checks that AssembleModelParser reads a file holding a Java-serialized TertiaryStructure. It
 * must give back that structure's residues and register its molecule in the session passed to its
 * constructor. It also checks that a file holding a serialized object of another class makes
 * parseFile throw FileParsingException. The structure to serialize is built first by parsing a
 * two-residue PDB text with PDBFileIO, in a session separate from the parser's.
 */
package fr.lorlero.ibmc.assemble.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.features.TertiaryStructure;
import fr.lorlero.ibmc.paradise.core.io.FileParsingException;
import fr.lorlero.ibmc.paradise.core.io.PDBFileIO;
import fr.lorlero.ibmc.paradise.tools.component.DefaultProgressMonitor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * An Assemble model file holds a serialized 3D structure; the parser gives it back with its
 * molecules, which join the working session.
 */
class AssembleModelParserTest {

	@Test
	void aSavedStructureIsReadBackWithItsMolecules() throws Exception {
		File pdb = File.createTempFile("model", ".pdb");
		// Two ATOM records on chain A, residue 1 (G) and residue 2 (C), each carry only an O4'
		// atom, which is enough for PDBFileIO to build a two-residue chain.
		Files.writeString(pdb.toPath(),
				"ATOM      1 O4'    G A   1      -5.476  -4.609   0.000  1.00  0.00\n"
				+ "ATOM      2 O4'    C A   2      -1.476  -4.609   3.000  1.00  0.00\n" + "END\n");
		PDBFileIO pdbParser = new PDBFileIO(new ParadiseWorkingSession());
		pdbParser.parseFile(pdb, new DefaultProgressMonitor());
		File model = File.createTempFile("model", ".assemble");
		// The model file here is plain Java serialization of the TertiaryStructure;
		// try-with-resources closes the stream so the file is complete before it is read.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(model))) {
			out.writeObject(pdbParser.getTertiaryStructure());
		}

		// A fresh session shows that the molecule checked below comes from the model file, not
		// from the session that built the structure.
		ParadiseWorkingSession session = new ParadiseWorkingSession();
		AssembleModelParser parser = new AssembleModelParser(session);
		parser.parseFile(model, new DefaultProgressMonitor());
		TertiaryStructure ts = parser.getTertiaryStructures().get(0);
		assertEquals(2, ts.getResidues3D().size());
		// The sequence GC follows the residue names of the two ATOM records, in file order.
		assertEquals("GC", session.getMolecules().get(0).printSequence());
	}

	@Test
	void aFileHoldingObjectsOfOtherClassesIsRefused() throws Exception {
		File model = File.createTempFile("model", ".assemble");
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(model))) {
			// BigInteger is serializable, so the stream itself is valid and the refusal must come
			// from the class of the object read.
			out.writeObject(BigInteger.TEN);
		}
		assertThrows(FileParsingException.class,
				() -> new AssembleModelParser(new ParadiseWorkingSession()).parseFile(model, new DefaultProgressMonitor()));
	}
}
