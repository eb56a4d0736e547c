/*
 * Searches FASTA databases with a hairpin motif built from a BPSeq structure. search turns the
 * query's selected structure into RNAMotifAnalysis parameters, with length bounds tied to its
 * first helix and first single strand. It returns the molecules the run appends after the query.
 * The test writes two databases and checks the hits by name, sequence and bracket structure.
 */
package fr.lorlero.ibmc.paradise.services.analysis.rnamotif;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseFeature;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.analysis.Parameter;
import fr.lorlero.ibmc.paradise.core.analysis.Parameters;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.io.BPSeqFileIO;
import fr.lorlero.ibmc.paradise.tools.Paradise;
import fr.lorlero.ibmc.paradise.tools.component.DefaultProgressMonitor;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

class RNAMotifAnalysisTest {

    static List<Molecule> search(ParadiseWorkingSession session, Molecule query, String database) throws Exception {
        SecondaryStructure ss = query.getSelectedFeatures(SecondaryStructure.class).get(0);
        Parameters parameters = new Parameters();
        parameters.addParameter(new Parameter(RNAMotifAnalysis.DATABASE_PARAMETER_NAME, database));
        // the helix takes 3 to 4 pairs, the loop 3 to 5 residues
        bound(parameters, ss.getHelices().get(0), "3", "4");
        bound(parameters, ss.getSingleStrands().get(0), "3", "5");
        List<Molecule> molecules = new ArrayList<Molecule>(List.of(query));
        new RNAMotifAnalysis(session).run(molecules, parameters);
        // The query stays at index 0, so the hits are everything after it; the result is a view of
        // the list.
        return molecules.subList(1, molecules.size());
    }

    static void bound(Parameters parameters, ParadiseFeature domain, String min, String max) {
        Parameter pmin = new Parameter(RNAMotifAnalysis.MINLENGTH_PARAMETER_NAME, min), pmax = new Parameter(RNAMotifAnalysis.MAXLENGTH_PARAMETER_NAME, max);
        pmin.setFeature(domain);
        pmax.setFeature(domain);
        parameters.addParameter(pmin);
        parameters.addParameter(pmax);
    }

    @Test
    void findsTheHairpinsOfTheDatabaseAndNoneWhereNoneFits() throws Exception {
        ParadiseWorkingSession session = new ParadiseWorkingSession();
        File bpseq = new File("target", "hairpin.bpseq");
        // Three G-C pairs (1-10, 2-9, 3-8) closing four unpaired A, that is (((....))).
        Files.writeString(bpseq.toPath(), "1 G 10\n2 G 9\n3 G 8\n4 A 0\n5 A 0\n6 A 0\n7 A 0\n8 C 3\n9 C 2\n10 C 1\n");
        BPSeqFileIO reader = new BPSeqFileIO(session);
        reader.parseFile(bpseq, new DefaultProgressMonitor());
        Molecule query = reader.getMolecules().get(0);
        query.addSelectedFeature(reader.getSecondaryStructures().get(0));

        File db = new File(Paradise.getDatabasesDirectory(), "hairpins"), none = new File(Paradise.getDatabasesDirectory(), "none");
        db.mkdirs();
        none.mkdirs();
        // The two lines of cand1 join into AAAGGGCAAAAGCCCAAA, whose residues 4-15, GGGCAAAAGCCC,
        // form four pairs round a four-residue loop; poly yields no hit.
        Files.writeString(new File(db, "a.fasta").toPath(), ">cand1 a four-pair hairpin\nAAAGGGCAAAA\nGCCCAAA\n>poly\nACACACACACACACACACAC\n");
        // Lower case is accepted: residues 3-11 of cand2 come back as GGGAAACCC.
        Files.writeString(new File(db, "b.fasta").toPath(), ">cand2\naaggGAAACCCaa\n");
        // It matches the motif but is not a .fasta file, and it is absent from the hits below.
        Files.writeString(new File(db, "c.txt").toPath(), ">notfasta\nGGGAAAACCC\n");
        // loop of 9, longer than the 5 allowed
        Files.writeString(new File(none, "d.fasta").toPath(), ">longloop\nGGGAAAAAAAAACCC\n");

        // Sorted by name, so the printed map does not depend on the order of the hits.
        TreeMap<String, String> found = new TreeMap<String, String>();
        for (Molecule m : search(session, query, "hairpins"))
            found.put(m.getName(), m.printSequence() + " " + m.getSelectedFeatures(SecondaryStructure.class).get(0).printAsBracketNotation(m, false, false));
        assertEquals("{cand1_4-15=GGGCAAAAGCCC ((((....)))), cand2_3-11=GGGAAACCC (((...)))}", found.toString());

        assertEquals(0, search(session, query, "none").size());
    }
}
