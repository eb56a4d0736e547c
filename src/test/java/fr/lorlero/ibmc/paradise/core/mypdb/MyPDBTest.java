/*
 * Builds a MyPDB index over two entries and checks the hits that each MyPDBQuery search returns.
 * indexTwoProjects runs once for the whole class: it clears the MyPDB directory and writes each
 * bracket string as a BPSeq file. Each file is read into the shared session and the resulting
 * secondary structure is saved as a project in the entry's model folder, after which both entries
 * are indexed. Every test searches that one shared index, so removal indexes 2BBB again at its
 * end.
 */
package fr.lorlero.ibmc.paradise.core.mypdb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import fr.lorlero.ibmc.paradise.core.MainParadiseFeature;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.io.BPSeqFileIO;
import fr.lorlero.ibmc.paradise.core.io.ParadiseProjectIO;
import fr.lorlero.ibmc.paradise.tools.Paradise;
import fr.lorlero.ibmc.paradise.tools.component.DefaultProgressMonitor;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Two projects read from BPSeq files, saved as PARADISE projects under MyPDB and indexed once:
 * 1AAA holds a three-way junction whose first branch has an internal loop, 2BBB a four-way
 * junction followed by an H-type pseudoknot.
 */
class MyPDBTest {

    static ParadiseWorkingSession session;

    @BeforeAll
    static void indexTwoProjects() throws Exception {
        session = new ParadiseWorkingSession();
        // Clearing the directory first keeps files from an earlier run from remaining under it.
        FileUtils.deleteDirectory(Paradise.getMyPDBDir());
        // 60 residues: helix 3-6/55-58 closes a three-way junction with branches 9-12/31-34 and
        // 38-41/47-50, separated by 7-8, 35-37 and 51-54. The first branch has the 2x2 internal
        // loop 13-14/29-30 before helix 15-18/25-28, and the apical loops are 19-24 and 42-46.
        save("1AAA", "..((((..((((..((((......))))..))))...((((.....))))....))))..");
        // 67 residues: helix 1-4/38-41 closes a four-way junction with hairpin loops 9-11, 20-22
        // and 30-32. Square brackets 44-47 pair with 56-59 across helix 51-53/63-65.
        save("2BBB", "((((.(((...)))..(((...))).(((...)))..))))..[[[[...(((..]]]]...)))..");
        MyPDB.indexTertiaryStructure("1AAA", session);
        MyPDB.indexTertiaryStructure("2BBB", session);
    }

    /** Writes the structure as a BPSeq file, reads it back and saves it as the entry's model. */
    static void save(String pdbID, String brackets) throws Exception {
        // Slot 0 is unused so positions start at 1, and a slot left at 0 marks an unpaired
        // residue, as the BPSeq partner column expects.
        int[] partner = new int[brackets.length() + 1];
        Deque<Integer> round = new ArrayDeque<>(), square = new ArrayDeque<>();
        for (int i = 1; i <= brackets.length(); i++) {
            char c = brackets.charAt(i - 1);
            // Round and square brackets use separate stacks, so a square pair can cross a round
            // one, as in 2BBB.
            Deque<Integer> stack = c == '(' || c == ')' ? round : square;
            if (c == '(' || c == '[') stack.push(i);
            else if (c == ')' || c == ']') partner[partner[i] = stack.pop()] = i;
        }
        File entry = new File(Paradise.getMyPDBDir(), pdbID);
        entry.mkdirs();
        File bpseq = new File(entry, pdbID + ".bpseq");
        try (PrintWriter out = new PrintWriter(bpseq)) {
            // Every residue gets the name A, so only the partner column carries the structure.
            for (int i = 1; i < partner.length; i++) out.println(i + " A " + partner[i]);
        }
        BPSeqFileIO reader = new BPSeqFileIO(session);
        reader.parseFile(bpseq, new DefaultProgressMonitor());
        // The secondary structures read from the BPSeq file are saved as a project in the entry's
        // model folder, next to that file.
        ParadiseProjectIO.saveWorkingSession(new File(entry, "model"), new ArrayList<MainParadiseFeature>(reader.getSecondaryStructures()));
    }

    /** Hits as "pdbID name#location ...", sorted. */
    static Set<String> hits(Set<MyPDBHit> hits) {
        Set<String> s = new TreeSet<>();
        for (MyPDBHit hit : hits) s.add(hit.getPdbID() + " " + hit);
        // Each hit must give a distinct text, so no two hits collapse into one string of the
        // sorted set.
        assertEquals(s.size(), hits.size());
        return s;
    }

    @Test
    void internalLoops() throws Exception {
        // The single 2x2 internal loop of 1AAA, 13-14/29-30, is reported together with its closing
        // helices as 9-18,25-34.
        assertEquals(Set.of("1AAA RNA#9-18,25-34"), hits(MyPDBQuery.searchInternalLoops("=2", "=2")));
    }

    @Test
    void aQueryThatIsNotANumberLeavesTheIndexOpenToTheNextSearch() throws Exception {
        // The bad number throws before any result, and the same search must then still find its
        // hit.
        assertThrows(NumberFormatException.class, () -> MyPDBQuery.searchInternalLoops("=x", "=2"));
        assertEquals(Set.of("1AAA RNA#9-18,25-34"), hits(MyPDBQuery.searchInternalLoops("=2", "=2")));
    }

    @Test
    void threeWayJunctions() throws Exception {
        // The junction of 1AAA spans its three closing helices, and each of its strands 7-8, 35-37
        // and 51-54 is longer than 0.
        assertEquals(Set.of("1AAA RNA#3-12,31-41,47-58"), hits(MyPDBQuery.searchThreeWayJunctions(">0", ">0", ">0")));
    }

    @Test
    void fourWayJunctions() throws Exception {
        assertEquals(Set.of("2BBB RNA#1-8,12-19,23-29,33-41"), hits(MyPDBQuery.searchFourWayJunctions(">0", ">0", ">0", ">0")));
    }

    @Test
    void apicalLoops() throws Exception {
        // The loops shorter than 4 are the three 3-residue hairpin loops of 2BBB, while the apical
        // loops of 1AAA have 6 and 5 residues.
        assertEquals(Set.of("2BBB RNA#9-11", "2BBB RNA#20-22", "2BBB RNA#30-32"), hits(MyPDBQuery.searchApicalLoops("<4")));
    }

    @Test
    void singleStrands() throws Exception {
        // Hit 13-30 spans the internal-loop strands 13-14 and 29-30 and the apical loop 19-24
        // between them.
        assertEquals(Set.of("1AAA RNA#13-30"), hits(MyPDBQuery.searchSingleStrands("I1(=2)I4(=2)A(>0)")));
        // an unknown pair is searched both as internal loops and as junctions
        assertEquals(Set.of("1AAA RNA#7-14,29-37"), hits(MyPDBQuery.searchSingleStrands("X1(=2)X4(=3)I2(=2)I3(=2)")));
    }

    @Test
    void pseudoKnots() throws Exception {
        // The crossing pairs 44-47/56-59 and helix 51-53/63-65 of 2BBB are reported as one
        // pseudoknot over 44-53,56-59,63-65.
        assertEquals(Set.of("2BBB RNA#44-53,56-59,63-65"), hits(MyPDBQuery.searchPseudoKnots()));
    }

    @Test
    void removal() throws Exception {
        MyPDB.removeTertiaryStructureFromIndex("2BBB");
        assertEquals(Set.of(), hits(MyPDBQuery.searchApicalLoops("<4")));
        // With 2BBB removed, only the two apical loops of 1AAA, 42-46 and 19-24, are found.
        assertEquals(Set.of("1AAA RNA#42-46", "1AAA RNA#19-24"), hits(MyPDBQuery.searchApicalLoops(">0")));
        // Indexing 2BBB again restores the shared index for the tests that run after this one.
        MyPDB.indexTertiaryStructure("2BBB", session);
    }
}
