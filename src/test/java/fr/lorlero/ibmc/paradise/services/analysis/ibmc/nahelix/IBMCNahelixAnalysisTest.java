/*
 * Exercises IBMCNahelixAnalysis on three inputs: the selected helix of a folded hairpin, a
 * two-chain duplex read from PDB text, and two single residues given as parameters. The first test
 * chains the built helix into IBMCFragmentAnalysis and then into IBMCRnaviewAnalysis and
 * IBMCMCannotateAnalysis, so the threaded model must come back with the same pairs. Each step
 * leaves its result selected on the molecule, where the next step or assertion reads it, which is
 * why the selection is reset between steps.
 */
package fr.lorlero.ibmc.paradise.services.analysis.ibmc.nahelix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.analysis.AbstractAnalysis;
import fr.lorlero.ibmc.paradise.core.analysis.Parameter;
import fr.lorlero.ibmc.paradise.core.analysis.Parameters;
import fr.lorlero.ibmc.paradise.core.features.Residue3D;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.TertiaryStructure;
import fr.lorlero.ibmc.paradise.core.io.PDBFileIO;
import fr.lorlero.ibmc.paradise.core.utils.Residue;
import fr.lorlero.ibmc.paradise.services.analysis.ibmc.fragment.IBMCFragmentAnalysis;
import fr.lorlero.ibmc.paradise.services.analysis.ibmc.mcannotate.IBMCMCannotateAnalysis;
import fr.lorlero.ibmc.paradise.services.analysis.ibmc.rnaview.IBMCRnaviewAnalysis;
import fr.lorlero.ibmc.paradise.stubs.Rna3DPrograms;
import fr.lorlero.ibmc.paradise.stubs.StandIns;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IBMCNahelixAnalysisTest {

    /**
     * NAHELIX builds the selected helix in 3D, Fragment threads another sequence on it, and RNAVIEW
     * and MC-Annotate find its pairs again from the atoms.
     */
    @Test
    void buildsThreadsAndAnnotatesAHelix() throws Exception {
        ParadiseWorkingSession session = new ParadiseWorkingSession();
        Molecule rna = StandIns.foldedRna(session, "hairpin", "GGGGAAACCCC");
        SecondaryStructure ss = rna.getSelectedFeatures(SecondaryStructure.class).get(0);
        rna.removeAllSelectedFeatures();
        // Only the first helix stays selected, so only its residues are built.
        rna.addSelectedFeature(ss.getHelices().get(0));
        new IBMCNahelixAnalysis(session).run(Arrays.asList(rna), new Parameters());
        TertiaryStructure helix = rna.getSelectedFeatures(TertiaryStructure.class).get(0);
        // The folded helix has four pairs, hence 8 residues; loop residues 5-7 are not built.
        assertEquals(8, helix.getResidues3D().size());

        Parameters parameters = new Parameters();
        for (Residue3D r : helix.getResidues3D()) {
            Parameter p = new Parameter(IBMCFragmentAnalysis.REFERENCE_RESIDUES);
            p.setFeature(r);
            parameters.addParameter(p);
        }
        Parameter target = new Parameter(IBMCFragmentAnalysis.TARGET_SEQUENCE);
        // Eight residues, one per reference residue, and again a helix: G1-C8, A2-U7, G3-C6,
        // G4-C5, hence (((()))) below.
        target.setValue("GAGGCCUC");
        parameters.addParameter(target);
        new IBMCFragmentAnalysis(session).run(Arrays.asList(rna), parameters);
        TertiaryStructure model = rna.getSelectedFeatures(TertiaryStructure.class).get(0);
        Molecule threaded = model.getMolecules().iterator().next();
        assertEquals("GAGGCCUC", threaded.printSequence());

        for (AbstractAnalysis annotation : Arrays.asList(new IBMCRnaviewAnalysis(session), new IBMCMCannotateAnalysis(session))) {
            // Clearing the selection drops the structure the previous annotation selected, so
            // get(0) below reads only this run's result.
            threaded.removeAllSelectedFeatures();
            for (Residue3D r : model.getResidues3D())
                threaded.addSelectedFeature(r);
            annotation.run(Arrays.asList(threaded), new Parameters());
            SecondaryStructure found = threaded.getSelectedFeatures(SecondaryStructure.class).get(0);
            // The analysis description labels which of the two annotations failed.
            assertEquals("(((())))", found.printAsBracketNotation(threaded, false, false), annotation.getDescription());
        }
    }

    /** MC-Annotate on a duplex of chains A and B: one helix spans both, every residue lies in it. */
    @Test
    void annotatesATwoChainHelix(@TempDir File dir) throws Exception {
        // This test does not go through foldedRna, so the configuration is written and loaded here
        // before any analysis runs.
        StandIns.start();
        ParadiseWorkingSession session = new ParadiseWorkingSession();
        // residues 9-16 of the ideal helix become chain B
        String pdb = Rna3DPrograms.nahelix(">duplex\nGGACUCCGCGGAGUCC\n(((((((())))))))").replaceAll("(?m)^(.{21})A(?=\\s+(9|1\\d) )", "$1B");
        File file = new File(dir, "duplex.pdb");
        Files.writeString(file.toPath(), pdb);
        PDBFileIO io = new PDBFileIO(session);
        io.parseFile(file, null);
        List<Molecule> chains = io.getMolecules();
        for (Molecule m : chains)
            m.removeAllSelectedFeatures();
        // Each residue is selected on the chain it belongs to, so both chains carry their own part
        // of the duplex into the run.
        for (Residue3D r : io.getTertiaryStructure().getResidues3D())
            r.getMolecules().iterator().next().addSelectedFeature(r);
        new IBMCMCannotateAnalysis(session).run(chains, new Parameters());
        SecondaryStructure ss = chains.get(0).getSelectedFeatures(SecondaryStructure.class).get(0);
        assertEquals(1, ss.getHelices().size());
        assertTrue(ss.getHelices().get(0).isInterMolecular());
        // Positions run from 1 to each chain's length; the failure message joins the molecule name
        // and the position.
        for (Molecule m : chains)
            for (int i = 1; i <= m.getLength(); i++)
                assertNotNull(ss.getEnclosingStructuralDomain(new Residue(i, m)), m.getName() + i);
    }

    /** Residues given as parameters, without helices, are built one by one at their positions. */
    @Test
    void buildsSingleResidues() throws Exception {
        ParadiseWorkingSession session = new ParadiseWorkingSession();
        Molecule rna = StandIns.foldedRna(session, "hairpin", "GGGGAAACCCC");
        // No helix is selected, so the residue parameters alone decide what is built.
        rna.removeAllSelectedFeatures();
        Parameters parameters = new Parameters();
        for (int position : new int[] { 5, 7 }) {
            Parameter p = new Parameter("residue");
            p.setResidue(new Residue(position, rna));
            parameters.addParameter(p);
        }
        new IBMCNahelixAnalysis(session).run(Arrays.asList(rna), parameters);
        TertiaryStructure ts = rna.getSelectedFeatures(TertiaryStructure.class).get(0);
        assertEquals(2, ts.getResidues3D().size());
        // The second built residue sits at position 7, the order in which the parameters were
        // given.
        assertEquals(7, ts.getResidues3D().get(1).getFullLocation(rna).getStart());
        assertTrue(ts.getResidues3D().get(1).getAtom("C1'").hasCoordinatesFilled());
    }
}
