/*
 * Puts IBMCRnafoldAnalysis and IBMCContrafoldAnalysis, one after the other on the same session,
 * through the shared prediction check, which expects AGGGGAAACCCCA to fold as .((((...)))). with
 * one helix.
 */
package fr.lorlero.ibmc.paradise.services.analysis.ibmc.rnafold;

import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.services.analysis.ibmc.contrafold.IBMCContrafoldAnalysis;
import fr.lorlero.ibmc.paradise.stubs.StandIns;

import org.junit.jupiter.api.Test;

class IBMCRnafoldAnalysisTest {

    @Test
    void predictsTheStructureOfTheSequence() throws Exception {
        ParadiseWorkingSession session = new ParadiseWorkingSession();
        StandIns.assertFolds(new IBMCRnafoldAnalysis(session), session);
        StandIns.assertFolds(new IBMCContrafoldAnalysis(session), session);
    }
}
