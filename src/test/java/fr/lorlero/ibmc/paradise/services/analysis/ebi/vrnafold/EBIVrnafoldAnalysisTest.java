/*
 * Hands a new EBIVrnafoldAnalysis to the shared prediction check, which expects AGGGGAAACCCCA to
 * fold as .((((...)))). with one helix.
 */
package fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnafold;

import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.stubs.StandIns;

import org.junit.jupiter.api.Test;

class EBIVrnafoldAnalysisTest {

    @Test
    void predictsTheStructureOfTheSequence() throws Exception {
        ParadiseWorkingSession session = new ParadiseWorkingSession();
        StandIns.assertFolds(new EBIVrnafoldAnalysis(session), session);
    }
}
