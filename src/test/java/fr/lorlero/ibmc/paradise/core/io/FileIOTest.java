/*
 * Reads small files with each reader of the io package and checks the molecules and structures
 * built. The formats are CT, BPSeq, FASTA, PDB, Stockholm, RNAML and PARADISE projects, and each
 * writer's output must parse back to the same result. Every test gets a fresh
 * ParadiseWorkingSession from @BeforeEach and a JUnit temporary directory. input copies classpath
 * resources into that directory, and file writes literal text there. Results are compared as
 * strings: structure gives bracket notation plus single-strand locations, and rnaChains gives
 * name, sequence, numbering and the first C1' coordinates of each chain.
 */
package fr.lorlero.ibmc.paradise.core.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.features.BaseBaseInteraction;
import fr.lorlero.ibmc.paradise.core.features.ModifiedResidue;
import fr.lorlero.ibmc.paradise.core.features.Residue3D;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.SingleStrand;
import fr.lorlero.ibmc.paradise.core.features.StructuralAlignment;
import fr.lorlero.ibmc.paradise.core.features.TertiaryStructure;
import fr.lorlero.ibmc.paradise.core.utils.Residue;
import fr.lorlero.ibmc.paradise.tools.component.DefaultProgressMonitor;

import java.awt.HeadlessException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each reader reads a small hand-written file; each writer's output reads back the same. */
class FileIOTest {

    /**
     * Two hairpins over 18 residues: 1-3 pair with 7-9 and 11-12 with 16-17, the loops are 4-6 and
     * 13-15, and residues 10 and 18 are unpaired.
     */
    static final String HAIRPINS = "(((...))).((...)).";
    /**
     * The single strands in the form structure prints them: the two apical loops plus the lone
     * residues 10 and 18.
     */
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
        // getResourceAsStream resolves the name next to this class; Files.copy without options
        // fails if the target exists, so each name is copied at most once per test directory.
        try (InputStream in = getClass().getResourceAsStream(name)) {
            Files.copy(in, f.toPath());
        }
        return f;
    }

    /**
     * The method is generic so that a test can call reader-specific getters such as getPdbID on
     * the returned parser.
     */
    static <T extends ParadiseFileIO> T parse(T parser, File f) throws Exception {
        parser.parseFile(f, new DefaultProgressMonitor());
        return parser;
    }

    /** The structure of m as brackets and the single strands' locations. */
    static String structure(SecondaryStructure ss, Molecule m) {
        List<String> strands = new ArrayList<>();
        for (SingleStrand s : ss.getSingleStrands())
            strands.add(s.getFullLocation(m).toString());
        // Both flags of printAsBracketNotation are true here, the form that every comparison in
        // this class expects.
        return ss.printAsBracketNotation(m, true, true) + " " + strands;
    }

    @Test
    void ctReadsAndWritesBothForms() throws Exception {
        CTFileIO ct = parse(new CTFileIO(session), input("hairpins.ct"));
        Molecule m = ct.getMolecules().get(0);
        SecondaryStructure ss = ct.getSecondaryStructures().get(0);
        assertEquals("GGGAAACCCUGCAAAGCA", m.printSequence());
        assertEquals(HAIRPINS + " " + HAIRPINS_STRANDS, structure(ss, m));
        // The two helices are 1-3 with 7-9 and 11-12 with 16-17.
        assertEquals(2, ss.getHelices().size());

        File fromBrackets = dir.resolve("brackets.ct").toFile();
        // The first writer works from a sequence and a bracket string; reading its output into the
        // same session must give the same brackets and strands.
        CTFileIO.writeCTFile(fromBrackets, m.printSequence(), HAIRPINS);
        CTFileIO back = parse(new CTFileIO(session), fromBrackets);
        assertEquals(structure(ss, m), structure(back.getSecondaryStructures().get(0), back.getMolecules().get(0)));

        // Residues 1 to m.getLength() are listed one by one, so every position, paired or not,
        // goes to the second writer with the base-base interactions.
        List<Residue> residues = new ArrayList<>();
        for (int i = 1; i <= m.getLength(); i++)
            residues.add(new Residue(i, m));
        File fromPairs = dir.resolve("pairs.ct").toFile();
        CTFileIO.writeCTFile(residues, ss.getBaseBaseInteractions(), fromPairs);
        back = parse(new CTFileIO(session), fromPairs);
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
    void bpseqKeepsALonePair() throws Exception {
        // Residues 1 and 5 name each other as partners and 2-4 are unpaired, so the one pair has
        // no stacked neighbour and must still be read as a base-base interaction.
        SecondaryStructure ss = parse(new BPSeqFileIO(session), file("lone.bpseq", "1 G 5\n2 A 0\n3 A 0\n4 A 0\n5 C 1\n"))
                .getSecondaryStructures().get(0);
        assertEquals(1, ss.getBaseBaseInteractions().size());
    }

    @Test
    void fastaReadsEntriesWithTheirStructure() throws Exception {
        FastaFileIO fasta = parse(new FastaFileIO(session), input("hairpins.fasta"));
        // The resource holds two entries; the second, named second hairpin, ends in U where the
        // first ends in A and still carries the hairpin structure.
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
        // Names and sequences are matched by index, and reading back must keep all three entries,
        // the repeated sequence included, in the order written.
        FastaFileIO.exportMoleculesAsFastaFile(exported, names, sequences);
        List<String> back = new ArrayList<>();
        for (Molecule each : parse(new FastaFileIO(session), exported).getMolecules())
            back.add(each.getName() + "=" + each.printSequence());
        assertEquals("[hp=GGGAAACCCUGCAAAGCA, second hairpin=GGGAAACCCUGCAAAGCU, hp copy=GGGAAACCCUGCAAAGCA]", back.toString());
    }

    /** Name, sequence and numbering of each RNA molecule, with the C1' atom of its first residue. */
    static String rnaChains(TertiaryStructure ts) {
        List<String> chains = new ArrayList<>();
        for (Molecule m : ts.getMolecules()) {
            // getResidue3DAt takes a position within m starting at 1, so this is the first residue
            // of each chain.
            Residue3D first = ts.getResidue3DAt(1, m);
            float[] c1 = first.getAtom("C1'").getCoordinates();
            // getResidueLabel gives the numbering of the file, which for chain B starts at 10
            // instead of 1.
            chains.add(m.getName() + ":" + m.printSequence() + ":" + ts.getResidueLabel(1, m) + "-"
                    + ts.getResidueLabel(m.getLength(), m) + ":" + c1[0] + "," + c1[1] + "," + c1[2]);
        }
        // Sorting makes the result independent of the order in which getMolecules returns the
        // chains.
        Collections.sort(chains);
        return chains.toString();
    }

    @Test
    void pdbReadsRnaAndProteinChainsAndWritesThemBack() throws Exception {
        PDBFileIO pdb = parse(new PDBFileIO(session), input("rna_protein.pdb"));
        TertiaryStructure ts = pdb.getTertiaryStructure();
        // Chain A is GAU numbered 1-3 and chain B is AC numbered 10-11, each shown with the C1' of
        // its first residue; protein chain P is not among the two molecules.
        String chains = "[A:GAU:1-3:3.2,-1.5,2.5, B:AC:10-11:-2.8,-4.5,2.5]";
        assertEquals(chains, rnaChains(ts));
        assertEquals(2, pdb.getMolecules().size());
        assertEquals("1XYZ", pdb.getPdbID());
        assertTrue(pdb.isXrayStructure());
        assertEquals(2.5f, pdb.getResolution());
        // Protein residues are kept apart from the RNA chains, and the CA atom of alanine 2 on
        // chain P shows in their text form.
        assertTrue(ts.getProteinResidues().toString().contains(" CA  ALA P   2"));
        Molecule a = ts.getMolecules().stream().filter(m -> "A".equals(m.getName())).findFirst().get();
        // Chain A carries two ModifiedResidue annotations from the file.
        assertEquals(2, a.getAnnotations(ModifiedResidue.class).size());

        File written = dir.resolve("written.pdb").toFile();
        // The written file must read back to the same chains, numbering and first C1' coordinates.
        PDBFileIO.writePDBFile(ts.getResidues3D(), true, written);
        assertEquals(chains, rnaChains(parse(new PDBFileIO(session), written).getTertiaryStructure()));

        List<Residue3D> chainA = new ArrayList<>();
        for (int i = 1; i <= 3; i++)
            chainA.add(ts.getResidue3DAt(i, a));
        File simple = dir.resolve("simple.pdb").toFile();
        // writeSimplePDB is given only the three residues of chain A, so the file read back holds
        // chain A alone.
        PDBFileIO.writeSimplePDB(chainA, simple);
        assertEquals("[A:GAU:1-3:3.2,-1.5,2.5]", rnaChains(parse(new PDBFileIO(session), simple).getTertiaryStructure()));
    }

    @Test
    void pdbReadsEachModelOfAChain() throws Exception {
        // Cuts chain A's atoms out of the resource: the text before the first TER, after the first
        // line that ends in 2.50 and spaces; the same atoms then fill two MODEL blocks.
        String chainA = Files.readString(input("rna_protein.pdb").toPath()).split("TER")[0].split("2.50 *\n")[1];
        PDBFileIO pdb = parse(new PDBFileIO(session), file("models.pdb",
                "MODEL        1\n" + chainA + "TER\nENDMDL\nMODEL        2\n" + chainA + "TER\nENDMDL\nEND\n"));
        // Each MODEL ... ENDMDL block gives its own TertiaryStructure, and the second one holds
        // the three residues of chain A.
        assertEquals(2, pdb.getTertiaryStructures().size());
        assertEquals(3, pdb.getTertiaryStructures().get(1).getResidues3D().size());
    }

    @Test
    void pdbKeepsFourLetterAtomNames() throws Exception {
        TertiaryStructure ts = parse(new PDBFileIO(session), input("rna_protein.pdb")).getTertiaryStructure();
        Residue3D g = ts.getResidue3DAt(1, ts.getMolecules().stream().filter(m -> "A".equals(m.getName())).findFirst().get());
        // Two hydrogen names of four characters, each starting with a digit, one spelled with a
        // prime and one with a star.
        g.setAtomCoordinates("1H5'", 1, 2, 3);
        g.setAtomCoordinates("2H5*", 4, 5, 6);
        File written = dir.resolve("hydrogens.pdb").toFile();
        PDBFileIO.writePDBFile(Collections.singletonList(g), true, written);
        // When written, the four-character name starts right after one space in the atom-name
        // field, and its prime is written as a star.
        assertTrue(Files.readString(written.toPath()).contains(" 1H5*   G A   1       1.000   2.000   3.000  1.00100.00           H"));
        Residue3D back = parse(new PDBFileIO(session), written).getTertiaryStructure().getResidues3D().get(0);
        // Both hydrogens are found on reading, for six atoms with coordinates, so the residue's
        // other filled atoms number four.
        assertEquals(6, back.getAtoms().stream().filter(Residue3D.Atom::hasCoordinatesFilled).count());
        // The star written for 2H5* is read back as a prime, and z = 6 is kept.
        assertEquals(6f, back.getAtom("2H5'").getZ());
    }

    @Test
    void stockholmReadsAnAlignmentOverBlocks() throws Exception {
        // The alignment is split over several blocks in the file, and each sequence's pieces must
        // be joined in order.
        StockholmFileIO stk = parse(new StockholmFileIO(session), input("family.stk"));
        List<String> read = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            Molecule m = stk.getMolecules().get(i);
            read.add(m.getName() + "=" + m.printSequence() + " " + structure(stk.getSecondaryStructures().get(i), m));
        }
        // seq2 lacks the third column, so its innermost pair is gone and the two others stay
        assertEquals("[seq1 X00001.1=GGGAAAACCC (((....))) [4-7], seq2=GGAAAACCC ((.....)) [3-7]]", read.toString());
        StructuralAlignment alignment = stk.getStructuralAlignments().get(0);
        assertEquals("RF00000", alignment.getName());
        // The gap of seq2 in the first structural identity is reported as alignment column 3.
        assertEquals("3", alignment.getStructuralIdentities(false).get(0).getGapsLocation(stk.getMolecules().get(1)).toString());
    }

    /** Writes the text to a file of the temporary directory. */
    File file(String name, String text) throws Exception {
        // Files.writeString creates or truncates the file and returns the path it wrote.
        return Files.writeString(dir.resolve(name), text).toFile();
    }

    /** The cause of the parse failure; a HeadlessException means the unknown-residue dialog was reached. */
    Throwable failure(ParadiseFileIO parser, File f) {
        // assertThrows returns the thrown FileParsingException, and its cause is what the reader
        // hit, such as an index error on a short line.
        return assertThrows(FileParsingException.class, () -> parse(parser, f)).getCause();
    }

    @Test
    void readersRejectMalformedLinesAndAskOnlyForUnknownResidues() throws Exception {
        // The CT header gives 3 as its count but only two residue lines follow; here the cause is
        // itself a FileParsingException.
        assertTrue(failure(new CTFileIO(session), file("short.ct", "3 x\n1 G 0 2 3 1\n2 A 1 3 0 2\n")) instanceof FileParsingException);
        // The second BPSeq line has no partner column, so indexing its split fields runs past the
        // end.
        assertTrue(failure(new BPSeqFileIO(session), file("short.bpseq", "1 G 0\n2 A\n")) instanceof ArrayIndexOutOfBoundsException);
        // The sequence name seq1 has nothing after it on its line, which again runs past the split
        // fields.
        assertTrue(failure(new StockholmFileIO(session), file("short.stk", "# STOCKHOLM 1.0\nseq1\n")) instanceof ArrayIndexOutOfBoundsException);
        // A gap character makes the FASTA text an alignment, and this reader refuses an alignment
        // when no structure comes with it.
        assertEquals("Cannot deal with a FASTA alignment without any structural information",
                failure(new FastaFileIO(session), file("gapped.fasta", ">s1\nGG-A\n>s2\nGGCA\n")).getMessage());

        // In both files the only unknown name is ZZZ: G is known, and the full PDB file, which
        // reads above without a dialog, only has PSU renamed.
        assertTrue(failure(new BPSeqFileIO(session), file("unknown.bpseq", "1 G 0\n2 ZZZ 0\n")) instanceof HeadlessException);
        String unknown = Files.readString(input("rna_protein.pdb").toPath()).replace("PSU", "ZZZ");
        assertTrue(failure(new PDBFileIO(session), file("unknown.pdb", unknown)) instanceof HeadlessException);
    }

    @Test
    void rnamlReadsItsThreeRootVersions() throws Exception {
        // The three files give the same content under different root versions, and each assertion
        // carries the file name so a failure shows which one broke.
        for (String name : List.of("hairpins.rnaml", "hairpins-paradise1.rnaml", "hairpins-paradise2.rnaml")) {
            RNAMLFileIO rnaml = parse(new RNAMLFileIO(session), input(name));
            Molecule m = rnaml.getMolecules().get(0);
            SecondaryStructure ss = rnaml.getSecondaryStructures().get(0);
            assertEquals("GGGAAACCCUGCAAAGCA", m.printSequence(), name);
            assertEquals(HAIRPINS + " " + HAIRPINS_STRANDS, structure(ss, m), name);
            // The one tertiary interaction has family TSH and joins residues 5 and 14.
            BaseBaseInteraction tertiary = ss.getTertiaryInteractions().get(0);
            assertEquals("TSH 5,14", tertiary.getFamily() + " " + tertiary.getFullLocation(m), name);
            // Only the two paradise-versioned files carry a 3D part: two residues, the second with
            // C1' x = 10.3, linked to this same secondary structure and with an atom-atom
            // interaction between 5 and 14.
            if (!name.equals("hairpins.rnaml")) {
                TertiaryStructure ts = rnaml.getTertiaryStructures().get(0);
                assertEquals(2, ts.getResidues3D().size(), name);
                assertEquals(10.3f, ts.getResidue3DAt(2, m).getAtom("C1'").getX(), name);
                assertEquals(List.of(ss), ts.getLinkedSecondaryStructures(), name);
                assertEquals("5,14", ss.getAtomAtomInteractions().get(0).getFullLocation(m).toString(), name);
            }
        }
    }

    @Test
    void rnamlNamingADtdThatIsNotThereIsReadWithoutIt() throws Exception {
        // The file then names a DTD that is not among the resources, and the reader must still
        // give the sequence.
        String text = Files.readString(input("hairpins.rnaml").toPath()).replace("\"rnaml.dtd\"", "\"rnaml-1.1.dtd\"");
        RNAMLFileIO rnaml = parse(new RNAMLFileIO(session), file("other.rnaml", text));
        assertEquals("GGGAAACCCUGCAAAGCA", rnaml.getMolecules().get(0).printSequence());
    }

    @Test
    void rnamlAlignmentMayComeBeforeTheStructureItNames() throws Exception {
        // The alignment element refers to structure-annotation s1 before s1 appears, so the link
        // can only be made once s1 has been read; the helix starts at 1 and 9 with length 3.
        RNAMLFileIO rnaml = parse(new RNAMLFileIO(session), file("aligned.rnaml", "<rnaml version=\"paradise 1.0\">"
                + "<molecule id=\"m1\"><identity><name>hairpins</name></identity>"
                + "<sequence><seq-data>GGGAAACCCUGCAAAGCA</seq-data></sequence></molecule>"
                + "<alignment id=\"a1\" structure-annotation-id=\"s1\"><ali-sequence molecule-id=\"m1\">GGGAAACCCUGCAAAGCA</ali-sequence></alignment>"
                + "<structure-annotation id=\"s1\"><helix id=\"H1\" base5-id=\"1\" base3-id=\"9\" length=\"3\"/></structure-annotation></rnaml>"));
        SecondaryStructure ss = rnaml.getSecondaryStructures().get(0);
        assertEquals(1, ss.getHelices().size());
        // The secondary structure lists the same alignments that the reader returns, which shows
        // the forward reference was linked.
        assertEquals(rnaml.getStructuralAlignments(), ss.getLinkedStructuralAlignments());
    }

    @Test
    void projectSavedAndReadBack() throws Exception {
        SecondaryStructure ss = parse(new RNAMLFileIO(session), input("hairpins-paradise2.rnaml")).getSecondaryStructures().get(0);
        TertiaryStructure pdb = parse(new PDBFileIO(session), input("rna_protein.pdb")).getTertiaryStructure();
        StockholmFileIO stk = parse(new StockholmFileIO(session), input("family.stk"));
        StructuralAlignment alignment = stk.getStructuralAlignments().get(0);
        File project = dir.resolve("project").toFile();
        // Three main features of different kinds go into one project directory: the RNAML
        // secondary structure with its 3D part, the PDB structure and the Stockholm alignment.
        ParadiseProjectIO.saveWorkingSession(project, List.of(ss, pdb, alignment));

        // A new session makes sure everything checked below comes from the project files.
        ParadiseProjectIO read = parse(new ParadiseProjectIO(new ParadiseWorkingSession()), project);
        SecondaryStructure ssBack = read.getSecondaryStructures().get(0);
        Molecule m = ssBack.getMolecules().iterator().next();
        assertEquals("hairpins GGGAAACCCUGCAAAGCA", m.getName() + " " + m.printSequence());
        assertEquals(HAIRPINS + " " + HAIRPINS_STRANDS, structure(ssBack, m));
        BaseBaseInteraction tertiary = ssBack.getTertiaryInteractions().get(0);
        assertEquals("TSH 5,14", tertiary.getFamily() + " " + tertiary.getFullLocation(m));
        assertEquals("5,14", ssBack.getAtomAtomInteractions().get(0).getFullLocation(m).toString());
        // The 3D part read with ss from RNAML comes back as a parent feature of the read secondary
        // structure.
        TertiaryStructure tsBack = ssBack.getParentFeatures(TertiaryStructure.class).get(0);
        assertEquals(10.3f, tsBack.getResidue3DAt(2, m).getAtom("C1'").getX());

        assertEquals(2, read.getTertiaryStructures().size());
        // The two tertiary structures are the RNAML one and the PDB one, and the PDB one is picked
        // by its ParadiseID instead of by position.
        TertiaryStructure pdbBack = read.getTertiaryStructures().stream().filter(ts -> ts.getParadiseID().equals(pdb.getParadiseID())).findFirst().get();
        assertEquals(rnaChains(pdb), rnaChains(pdbBack));
        // The PDB structure is stored as TertiaryStructures/<ParadiseID>.pdb inside the project
        // directory.
        assertTrue(new File(project, "TertiaryStructures/" + pdb.getParadiseID() + ".pdb").exists());

        StructuralAlignment alignmentBack = read.getStructuralAlignments().get(0);
        List<String> aligned = new ArrayList<>();
        for (Molecule each : alignmentBack.getSortedMolecules())
            aligned.add(each.getName() + " " + alignmentBack.getStructuralIdentities(false).get(0).getGapsLocation(each));
        Collections.sort(aligned);
        // seq1 has no gap, printed as null, and seq2 keeps its gap at column 3.
        assertEquals("[seq1 X00001.1 null, seq2 3]", aligned.toString());
    }

    @Test
    void aProjectFileThatCannotBeWrittenStopsTheSave() throws Exception {
        SecondaryStructure ss = parse(new RNAMLFileIO(session), input("hairpins-paradise2.rnaml")).getSecondaryStructures().get(0);
        File project = dir.resolve("project").toFile();
        // A directory made at the path of the molecule's .rnaml file leaves the save unable to
        // write that file.
        new File(project, "Molecules/" + ss.getMolecules().iterator().next().getParadiseID() + ".rnaml").mkdirs();
        // The save throws an unchecked exception whose cause is the IOException of that write.
        RuntimeException e = assertThrows(RuntimeException.class, () -> ParadiseProjectIO.saveWorkingSession(project, List.of(ss)));
        assertTrue(e.getCause() instanceof IOException, e.toString());
    }
}
