package fr.lorlero.ibmc.paradise.services.analysis.ibmc.rnaplot;

import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.stubs.StandIns;

import org.junit.jupiter.api.Test;

class IBMCRnaplotAnalysisTest {

    @Test
    void drawsTheSelectedStructure() throws Exception {
        ParadiseWorkingSession session = new ParadiseWorkingSession();
        StandIns.assertDraws(new IBMCRnaplotAnalysis(session), session);
    }
}
