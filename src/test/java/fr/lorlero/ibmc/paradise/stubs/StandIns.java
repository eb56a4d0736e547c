package fr.lorlero.ibmc.paradise.stubs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseID;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.Source;
import fr.lorlero.ibmc.paradise.core.analysis.Analysis;
import fr.lorlero.ibmc.paradise.core.analysis.Parameters;
import fr.lorlero.ibmc.paradise.core.features.Residue2D;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructureDisplay;
import fr.lorlero.ibmc.paradise.core.features.SingleStrand;
import fr.lorlero.ibmc.paradise.core.features.StructuralAlignment;
import fr.lorlero.ibmc.paradise.core.features.StructuralIdentity;
import fr.lorlero.ibmc.paradise.core.utils.ParadiseConfig;
import fr.lorlero.ibmc.paradise.services.analysis.ibmc.contrafold.IBMCContrafoldAnalysis;
import fr.lorlero.ibmc.paradise.tools.Paradise;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the stand-in servers once, on free ports, and points config.xml at them; the checks that
 * the analyses of a category share.
 */
public class StandIns {

	public static String webServices;

	public static synchronized void start() throws Exception {
		if (webServices != null)
			return;
		webServices = "http://localhost:" + ParadiseWebServices.start(0).getAddress().getPort() + "/webservices/";
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		Files.writeString(new File(Paradise.getParadiseDirectory(), "config.xml").toPath(), "<paradise-config><webservices-address>" + webServices
				+ "</webservices-address><ebi-services-address>" + EbiSoaplabServices.publish(port) + "</ebi-services-address></paradise-config>");
		ParadiseConfig.loadConfig();
	}

	/** An RNA folded by the Contrafold analysis, its secondary structure selected. */
	public static Molecule foldedRna(ParadiseWorkingSession session, String name, String sequence) throws Exception {
		start();
		Molecule rna = session.createRNA(new ParadiseID(), name, Source.getAnalysisAsSource("test"), sequence);
		new IBMCContrafoldAnalysis(session).run(Arrays.asList(rna), new Parameters());
		return rna;
	}

	/** "2D prediction": the structure of a hairpin is selected on the molecule. */
	public static void assertFolds(Analysis analysis, ParadiseWorkingSession session) throws Exception {
		start();
		Molecule rna = session.createRNA(new ParadiseID(), "hairpin", Source.getAnalysisAsSource("test"), "AGGGGAAACCCCA");
		analysis.run(Arrays.asList(rna), new Parameters());
		SecondaryStructure ss = rna.getSelectedFeatures(SecondaryStructure.class).get(0);
		assertEquals(".((((...)))).", ss.printAsBracketNotation(rna, false, false));
		assertEquals(1, ss.getHelices().size());
	}

	/** "2D drawing": one 2D residue a residue, none at negative coordinates, partners side by side. */
	public static void assertDraws(Analysis analysis, ParadiseWorkingSession session) throws Exception {
		Molecule rna = foldedRna(session, "hairpin", "GGGGAAACCCC");
		analysis.run(Arrays.asList(rna), new Parameters());
		List<Residue2D> residues = rna.getSelectedFeatures(SecondaryStructureDisplay.class).get(0).getResidues2D();
		assertEquals(11, residues.size());
		for (Residue2D r : residues)
			assertTrue(r.getX() >= 0 && r.getY() >= 0, r.getX() + "," + r.getY());
		// G1 and C11 are paired: as near as G1 and G2
		assertEquals(Math.hypot(residues.get(0).getX() - residues.get(1).getX(), residues.get(0).getY() - residues.get(1).getY()),
				Math.hypot(residues.get(0).getX() - residues.get(10).getX(), residues.get(0).getY() - residues.get(10).getY()), 0.1);
	}

	/** "structural alignment": the shorter hairpin gets gaps where its helix lacks a pair. */
	public static void assertAligns(Analysis analysis, ParadiseWorkingSession session) throws Exception {
		Molecule a = foldedRna(session, "a", "GGGGAAACCCCAA"), b = foldedRna(session, "b", "GGGAAACCCA");
		analysis.run(Arrays.asList(a, b), new Parameters());
		// the single strands of each aligned structure, the 3' terminal one included
		List<SecondaryStructure> aligned = a.getSelectedFeatures(SecondaryStructure.class);
		assertEquals("[5-7, 12-13]", strands(aligned.get(aligned.size() - 1), a));
		aligned = b.getSelectedFeatures(SecondaryStructure.class);
		assertEquals("[4-6, 10]", strands(aligned.get(aligned.size() - 1), b));
		StructuralAlignment alignment = a.getSelectedFeatures(StructuralAlignment.class).get(0);
		assertEquals(alignment, b.getSelectedFeatures(StructuralAlignment.class).get(0));
		StructuralIdentity si = alignment.getStructuralIdentities(false).get(0);
		assertEquals("", si.getGapsLocation(a).toString());
		assertEquals(3, si.getGapsLocation(b).getLength());
	}

	static String strands(SecondaryStructure ss, Molecule m) {
		List<String> strands = new ArrayList<>();
		for (SingleStrand s : ss.getSingleStrands())
			strands.add(s.getFullLocation(m).toString());
		return strands.toString();
	}
}
