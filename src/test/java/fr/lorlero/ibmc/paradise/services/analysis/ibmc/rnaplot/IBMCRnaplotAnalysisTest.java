package fr.lorlero.ibmc.paradise.services.analysis.ibmc.rnaplot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.analysis.Parameters;
import fr.lorlero.ibmc.paradise.core.features.Residue2D;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructureDisplay;
import fr.lorlero.ibmc.paradise.stubs.StandIns;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class IBMCRnaplotAnalysisTest {

    /** The drawing of the structure: one 2D residue a residue, none at negative coordinates, partners side by side. */
    @Test
    void drawsTheSelectedStructure() throws Exception {
        ParadiseWorkingSession session = new ParadiseWorkingSession();
        Molecule rna = StandIns.foldedRna(session, "hairpin", "GGGGAAACCCC");
        new IBMCRnaplotAnalysis(session).run(Arrays.asList(rna), new Parameters());
        List<Residue2D> residues = rna.getSelectedFeatures(SecondaryStructureDisplay.class).get(0).getResidues2D();
        assertEquals(11, residues.size());
        for (Residue2D r : residues)
            assertTrue(r.getX() >= 0 && r.getY() >= 0, r.getX() + "," + r.getY());
        // G1-C11 are paired: as near as G1 and G2
        assertEquals(Math.hypot(residues.get(0).getX() - residues.get(1).getX(), residues.get(0).getY() - residues.get(1).getY()),
                Math.hypot(residues.get(0).getX() - residues.get(10).getX(), residues.get(0).getY() - residues.get(10).getY()), 0.1);
    }
}
