/*
 * Refines a hand-made four-residue PDB with IBMCRnartAnalysis and checks the atoms afterwards. The
 * test writes the PDB text and reads it back. It then adds a secondary structure with one helix
 * over residues 1-4, generates the atom-level interactions of its pairs, selects both structures
 * on the molecule and runs the analysis with its two parameters. Finally it checks the G1-C4
 * distance, that A2 stays put, that G1 moves as a whole, and the H-bond line produced for A2-A3.
 */
package fr.lorlero.ibmc.paradise.services.analysis.ibmc.rnart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.analysis.Parameter;
import fr.lorlero.ibmc.paradise.core.analysis.Parameters;
import fr.lorlero.ibmc.paradise.core.features.BaseBaseInteraction;
import fr.lorlero.ibmc.paradise.core.features.Residue3D;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.StructuralFeatureFactory;
import fr.lorlero.ibmc.paradise.core.features.TertiaryStructure;
import fr.lorlero.ibmc.paradise.core.io.PDBFileIO;
import fr.lorlero.ibmc.paradise.tools.component.DefaultProgressMonitor;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class IBMCRnartAnalysisTest {

    /**
     * The bases of G1 (N1 at x 3) and C4 (N3 at x 11) face each other along x; A2 and A3 carry
     * only their O4' and C1' atoms.
     */
    static final String PDB = """
            ATOM      1  O4'   G A   1       0.000   0.000   0.000  1.00  0.00           O
            ATOM      2  C1'   G A   1       1.000   0.000   0.000  1.00  0.00           C
            ATOM      3  N1    G A   1       3.000   0.000   0.000  1.00  0.00           N
            ATOM      4  O6    G A   1       3.000   1.500   0.000  1.00  0.00           O
            ATOM      5  N2    G A   1       3.000  -1.500   0.000  1.00  0.00           N
            ATOM      6 1H2'   G A   1       0.500   1.000   0.000  1.00  0.00           H
            ATOM      6  O4'   A A   2       5.000   5.000   0.000  1.00  0.00           O
            ATOM      7  C1'   A A   2       6.000   5.000   0.000  1.00  0.00           C
            ATOM      8  O4'   A A   3       8.000   5.000   0.000  1.00  0.00           O
            ATOM      9  C1'   A A   3       9.000   5.000   0.000  1.00  0.00           C
            ATOM     10  O4'   C A   4      14.000   0.000   0.000  1.00  0.00           O
            ATOM     11  C1'   C A   4      13.000   0.000   0.000  1.00  0.00           C
            ATOM     12  N3    C A   4      11.000   0.000   0.000  1.00  0.00           N
            ATOM     13  N4    C A   4      11.000   1.500   0.000  1.00  0.00           N
            ATOM     14  O2    C A   4      11.000  -1.500   0.000  1.00  0.00           O
            END
            """;

    /** G1 and C4 stand 8 A apart; refinement brings their Watson-Crick H-bonds to 2.7-3.1 A. */
    @Test
    void refinementPullsThePairedBasesTogether() throws Exception {
        ParadiseWorkingSession session = new ParadiseWorkingSession();
        // Written under target, which must already exist for writeString to succeed.
        File pdb = new File("target", "gaac.pdb");
        Files.writeString(pdb.toPath(), PDB);
        PDBFileIO reader = new PDBFileIO(session);
        reader.parseFile(pdb, new DefaultProgressMonitor());
        Molecule m = reader.getMolecules().get(0);
        TertiaryStructure ts = reader.getTertiaryStructure();

        StructuralFeatureFactory factory = new StructuralFeatureFactory(session, "test");
        SecondaryStructure ss = factory.createRNASecondaryStructure("2D", m.getSource(), m, new Location(1, 4));
        // A helix over 1-4 pairs G1 with C4 and A2 with A3, the pair that the last assertion
        // reads.
        factory.createHelix("H1", ss, m, new Location(1, 4));
        for (BaseBaseInteraction bbi : ss.getBaseBaseInteractions())
            bbi.generateAtomAtomInteractions(); // as Assemble does before asking for a refinement
        m.addSelectedFeature(ts);
        m.addSelectedFeature(ss);

        Parameters parameters = new Parameters();
        parameters.addParameter(new Parameter(IBMCRnartAnalysis.MODE_PARAMETER_NAME, "10"));
        parameters.addParameter(new Parameter(IBMCRnartAnalysis.THRESHOLD_PARAMETER_NAME, "0.1"));
        List<Molecule> molecules = new ArrayList<Molecule>(List.of(m));
        IBMCRnartAnalysis rnart = new IBMCRnartAnalysis(session);
        rnart.run(molecules, parameters);

        Residue3D g = ts.getResidue3DAt(1, m), c = ts.getResidue3DAt(4, m);
        // Only the x difference is taken, since both atoms start at y 0 and z 0.
        float d = g.getAtom("N1").getX() - c.getAtom("N3").getX();
        // A margin of 0.1 on each side of the expected 2.7-3.1.
        assertTrue(Math.abs(d) >= 2.6 && Math.abs(d) <= 3.2, "N1-N3 " + d);
        assertEquals(5f, ts.getResidue3DAt(2, m).getAtom("C1'").getY()); // nothing moves A2
        // G1 moves whole, its four-letter atom names included
        assertTrue(g.getAtom("1H2'").getX() > 0.5f);
        // 1H2' starts at x 0.5 and N1 at x 3.0; a rigid move keeps their difference at -2.5.
        assertEquals(-2.5f, g.getAtom("1H2'").getX() - g.getAtom("N1").getX(), 1e-3);
        // The moved residue is still selected on the molecule.
        assertTrue(m.getSelectedFeatures(Residue3D.class).contains(g));
        // the A2-A3 pair of two like bases keeps each atom on its own residue (N6 of A2 to N1 of A3)
        assertTrue(rnart.getHbndLines().contains("   A  2N6   A  3N1     2.7      3.1"), rnart.getHbndLines().toString());
    }
}
