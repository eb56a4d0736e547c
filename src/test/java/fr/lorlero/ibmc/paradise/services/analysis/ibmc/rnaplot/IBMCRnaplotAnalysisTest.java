/*
 * Draws folded hairpins with IBMCRnaplotAnalysis: once through the shared drawing check, and once
 * to show that drawing two molecules together leaves the first one's layout as it was when drawn
 * alone. The second test records the first 2D residue of a from a lone run, then compares it with
 * the same residue after a joint run of a and b.
 */
package fr.lorlero.ibmc.paradise.services.analysis.ibmc.rnaplot;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.analysis.Parameters;
import fr.lorlero.ibmc.paradise.core.features.Residue2D;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructureDisplay;
import fr.lorlero.ibmc.paradise.stubs.StandIns;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class IBMCRnaplotAnalysisTest {

    @Test
    void drawsTheSelectedStructure() throws Exception {
        ParadiseWorkingSession session = new ParadiseWorkingSession();
        StandIns.assertDraws(new IBMCRnaplotAnalysis(session), session);
    }

    /** The residues of the second molecule take negative coordinates; those of the first stay as drawn alone. */
    @Test
    void aLaterMoleculeLeavesTheResiduesOfAnEarlierOneInPlace() throws Exception {
        ParadiseWorkingSession session = new ParadiseWorkingSession();
        // b is a different hairpin, 15 residues with an unpaired 3' tail, so the joint layout
        // cannot simply repeat a.
        Molecule a = StandIns.foldedRna(session, "a", "GGGGAAACCCC"), b = StandIns.foldedRna(session, "b", "GGGAAACCCAAAAAA");
        new IBMCRnaplotAnalysis(session).run(Arrays.asList(a), new Parameters());
        Residue2D alone = a.getSelectedFeatures(SecondaryStructureDisplay.class).get(0).getResidues2D().get(0);
        // A freshly folded a carries no display yet, so get(0) below can only find the joint run's
        // display.
        a = StandIns.foldedRna(session, "a", "GGGGAAACCCC");
        new IBMCRnaplotAnalysis(session).run(Arrays.asList(a, b), new Parameters());
        Residue2D first = a.getSelectedFeatures(SecondaryStructureDisplay.class).get(0).getResidues2D().get(0);
        assertEquals(alone.getX(), first.getX(), 0.01);
        assertEquals(alone.getY(), first.getY(), 0.01);
    }
}
