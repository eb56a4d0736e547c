package fr.lorlero.ibmc.paradise.services.analysis.ibmc.rnafold;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseID;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.Source;
import fr.lorlero.ibmc.paradise.core.analysis.AbstractAnalysis;
import fr.lorlero.ibmc.paradise.core.analysis.Parameters;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.services.analysis.ibmc.contrafold.IBMCContrafoldAnalysis;
import fr.lorlero.ibmc.paradise.stubs.StandIns;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class IBMCRnafoldAnalysisTest {

    /** RNAfold and Contrafold, through the web services, put a folded structure on the molecule. */
    @Test
    void predictsTheStructureOfTheSequence() throws Exception {
        StandIns.start();
        ParadiseWorkingSession session = new ParadiseWorkingSession();
        for (AbstractAnalysis analysis : Arrays.asList(new IBMCRnafoldAnalysis(session), new IBMCContrafoldAnalysis(session))) {
            Molecule rna = session.createRNA(new ParadiseID(), "hairpin", Source.getAnalysisAsSource("test"), "AGGGGAAACCCCA");
            analysis.run(Arrays.asList(rna), new Parameters());
            SecondaryStructure ss = rna.getSelectedFeatures(SecondaryStructure.class).get(0);
            assertEquals(".((((...)))).", ss.printAsBracketNotation(rna, false, false));
            assertEquals(1, ss.getHelices().size());
        }
    }
}
