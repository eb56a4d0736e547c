/*
 * Hands a new IBMCRnadistanceAnalysis to the shared alignment check, which folds hairpins of 13
 * and 10 residues and expects three gaps in the shorter one.
 */
package fr.lorlero.ibmc.paradise.services.analysis.ibmc.rnadistance;

import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.stubs.StandIns;

import org.junit.jupiter.api.Test;

class IBMCRnadistanceAnalysisTest {

    @Test
    void alignsTheSelectedStructures() throws Exception {
        ParadiseWorkingSession session = new ParadiseWorkingSession();
        StandIns.assertAligns(new IBMCRnadistanceAnalysis(session), session);
    }
}
