/*
 * Hands a new EBIVrnadistanceAnalysis to the shared alignment check, which folds hairpins of 13
 * and 10 residues and expects three gaps in the shorter one.
 */
package fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnadistance;

import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.stubs.StandIns;

import org.junit.jupiter.api.Test;

class EBIVrnadistanceAnalysisTest {

    @Test
    void alignsTheSelectedStructures() throws Exception {
        ParadiseWorkingSession session = new ParadiseWorkingSession();
        StandIns.assertAligns(new EBIVrnadistanceAnalysis(session), session);
    }
}
