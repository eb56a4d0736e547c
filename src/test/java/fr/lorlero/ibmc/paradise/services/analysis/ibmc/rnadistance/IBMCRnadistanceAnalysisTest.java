package fr.lorlero.ibmc.paradise.services.analysis.ibmc.rnadistance;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.analysis.Parameters;
import fr.lorlero.ibmc.paradise.core.features.StructuralAlignment;
import fr.lorlero.ibmc.paradise.core.features.StructuralIdentity;
import fr.lorlero.ibmc.paradise.stubs.StandIns;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class IBMCRnadistanceAnalysisTest {

    /** The shorter hairpin gets a gap where its helix lacks a pair. */
    @Test
    void alignsTheStructures() throws Exception {
        ParadiseWorkingSession session = new ParadiseWorkingSession();
        Molecule a = StandIns.foldedRna(session, "a", "GGGGAAACCCC"), b = StandIns.foldedRna(session, "b", "GGGAAACCC");
        new IBMCRnadistanceAnalysis(session).run(Arrays.asList(a, b), new Parameters());
        StructuralAlignment alignment = a.getSelectedFeatures(StructuralAlignment.class).get(0);
        assertEquals(alignment, b.getSelectedFeatures(StructuralAlignment.class).get(0));
        StructuralIdentity si = alignment.getStructuralIdentities(false).get(0);
        assertEquals("", si.getGapsLocation(a).toString());
        assertEquals(2, si.getGapsLocation(b).getLength());
    }
}
