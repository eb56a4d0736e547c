/*
 * Hands a new EBIVrnaplotAnalysis to the shared drawing check: 11 residues of a folded hairpin,
 * none negative, G1 as near C11 as G2.
 */
package fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnaplot;

import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.stubs.StandIns;

import org.junit.jupiter.api.Test;

class EBIVrnaplotAnalysisTest {

    @Test
    void drawsTheSelectedStructure() throws Exception {
        ParadiseWorkingSession session = new ParadiseWorkingSession();
        StandIns.assertDraws(new EBIVrnaplotAnalysis(session), session);
    }
}
