package fr.lorlero.ibmc.paradise.core.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.SingleStrand;
import fr.lorlero.ibmc.paradise.tools.component.DefaultProgressMonitor;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each reader reads a small hand-written file; each writer's output reads back the same. */
class FileIOTest {

    static final String HAIRPINS = "(((...))).((...)).";
    static final String HAIRPINS_STRANDS = "[4-6, 10, 13-15, 18]";

    @TempDir
    Path dir;
    ParadiseWorkingSession session;

    @BeforeEach
    void session() throws Exception {
        session = new ParadiseWorkingSession();
    }

    /** Copies a test resource into the temporary directory. */
    File input(String name) throws Exception {
        File f = dir.resolve(name).toFile();
        try (InputStream in = getClass().getResourceAsStream(name)) {
            Files.copy(in, f.toPath());
        }
        return f;
    }

    static <T extends ParadiseFileIO> T parse(T parser, File f) throws Exception {
        parser.parseFile(f, new DefaultProgressMonitor());
        return parser;
    }

    /** The structure of m as brackets and the single strands' locations. */
    static String structure(SecondaryStructure ss, Molecule m) {
        List<String> strands = new ArrayList<>();
        for (SingleStrand s : ss.getSingleStrands())
            strands.add(s.getFullLocation(m).toString());
        return ss.printAsBracketNotation(m, true, true) + " " + strands;
    }

    @Test
    void ctReadsAndWritesBothForms() throws Exception {
        CTFileIO ct = parse(new CTFileIO(session), input("hairpins.ct"));
        Molecule m = ct.getMolecules().get(0);
        SecondaryStructure ss = ct.getSecondaryStructures().get(0);
        assertEquals("GGGAAACCCUGCAAAGCA", m.printSequence());
        assertEquals(HAIRPINS + " " + HAIRPINS_STRANDS, structure(ss, m));
        assertEquals(2, ss.getHelices().size());

        File fromBrackets = dir.resolve("brackets.ct").toFile();
        CTFileIO.writeCTFile(fromBrackets, m.printSequence(), HAIRPINS);
        CTFileIO back = parse(new CTFileIO(session), fromBrackets);
        assertEquals(structure(ss, m), structure(back.getSecondaryStructures().get(0), back.getMolecules().get(0)));
    }

    @Test
    void bpseqReadsPairsAndModifiedResidues() throws Exception {
        BPSeqFileIO bpseq = parse(new BPSeqFileIO(session), input("hairpins.bpseq"));
        Molecule m = bpseq.getMolecules().get(0);
        assertEquals("GGGAAACCCUGCAAAGCA", m.printSequence());
        assertEquals(HAIRPINS + " " + HAIRPINS_STRANDS, structure(bpseq.getSecondaryStructures().get(0), m));
    }

    @Test
    void fastaReadsEntriesWithTheirStructure() throws Exception {
        FastaFileIO fasta = parse(new FastaFileIO(session), input("hairpins.fasta"));
        assertEquals(2, fasta.getMolecules().size());
        Molecule m = fasta.getMolecules().get(1);
        assertEquals("second hairpin", m.getName());
        assertEquals("GGGAAACCCUGCAAAGCU", m.printSequence());
        assertEquals(HAIRPINS + " " + HAIRPINS_STRANDS, structure(fasta.getSecondaryStructures().get(1), m));

        // exported with a third entry that repeats the first sequence under its own name
        List<String> names = new ArrayList<>(List.of("hp", "second hairpin", "hp copy"));
        List<String> sequences = new ArrayList<>();
        for (Molecule each : fasta.getMolecules())
            sequences.add(each.printSequence());
        sequences.add(sequences.get(0));
        File exported = dir.resolve("exported.fasta").toFile();
        FastaFileIO.exportMoleculesAsFastaFile(exported, names, sequences);
        List<String> back = new ArrayList<>();
        for (Molecule each : parse(new FastaFileIO(session), exported).getMolecules())
            back.add(each.getName() + "=" + each.printSequence());
        assertEquals("[hp=GGGAAACCCUGCAAAGCA, second hairpin=GGGAAACCCUGCAAAGCU, hp copy=GGGAAACCCUGCAAAGCA]", back.toString());
    }
}
