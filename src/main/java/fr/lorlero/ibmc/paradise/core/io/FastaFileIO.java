/*
 * Reads a FASTA file into RNA molecules, optionally together with one bracket string given under a
 * secondary-structure entry, and writes sequences back out as FASTA. parseFile gathers each named
 * sequence and the bracket block in one pass, then picks a route from two facts: whether any
 * sequence holds a gap and whether brackets were found. Ungapped sequences with brackets are each
 * written to a temporary CT file and read back through CTFileIO, gapped ones are written together
 * as a temporary Stockholm file for StockholmFileIO, and plain sequences become molecules
 * directly. The three result lists are rebuilt on every parse.
 */
package fr.lorlero.ibmc.paradise.core.io;

import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseID;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.Source;
import fr.lorlero.ibmc.paradise.core.features.IdentityFeatureFactory;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.StructuralAlignment;
import fr.lorlero.ibmc.paradise.core.features.StructuralFeatureFactory;
import fr.lorlero.ibmc.paradise.core.features.TertiaryStructure;
import fr.lorlero.ibmc.paradise.tools.component.ProgressMonitor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.filechooser.FileFilter;

/**
 * Parse FASTA files. Each entry of the file gives an RNA molecule. If the file
 * contains a consensus secondary structure expressed with brackets, the sequences
 * are parsed with it: ungapped sequences through CT files, gapped sequences as a
 * Stockholm alignment.
 *
 * There can be multiple rna entries in the description file.
 */
public class FastaFileIO extends AbstractParadiseFileIO {

    /**
     * Matched as raw name endings with no dot and with case mattering, so any name ending in "fa"
     * or "txt" passes the chooser filter.
     */
    public static final String[] suffixes = new String[]{"fasta", "fna", "fa", "fas", "txt"};
    /**
     * Matched with startsWith, so any header that begins with this text opens the bracket block.
     */
    public static final String SECONDARY_STRUCTURE_HEADER = ">Secondary Structure";

    /**
     * All three lists are null before the first parseFile call, and their getters hand them out
     * directly, not as copies.
     */
    private List<StructuralAlignment> structuralAlignments;
    protected List<SecondaryStructure> secondaryStructures;
    protected List<Molecule> molecules;

    private IdentityFeatureFactory identityFeatureFactory;
    protected StructuralFeatureFactory structuralFeatureFactory = createStructuralFeatureFactory();

    public FastaFileIO(ParadiseWorkingSession ws) {
        super("FASTA File parser", ws);
        identityFeatureFactory = createIdentityFeatureFactory();
    }

    @Override
    public List<StructuralAlignment> getStructuralAlignments() {
        return structuralAlignments;
    }

    /**
     * Returns the secondary structures that were parsed during
     * the file parsing.
     *
     * @return the secondary structure parsed
     */
    @Override
    public List<SecondaryStructure> getSecondaryStructures() {
        return secondaryStructures;
    }

    @Override
    public List<TertiaryStructure> getTertiaryStructures() {
        return new ArrayList<>();
    }

    /**
     * Returns the molecules that were parsed during the file parsing.
     *
     * @return the molecules parsed
     */
    @Override
    public List<Molecule> getMolecules() {
        return molecules;
    }

    @Override
    public FileFilter getFileFilter() {
        return new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file.isDirectory()) {
                    return true;
                }
                for (String suffix : FastaFileIO.suffixes) {
                    if (file.getName().endsWith(suffix)) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public String getDescription() {
                return "Fasta files";
            }
        };
    }

    /**
     * Starts by replacing all three result lists, so a failed parse leaves empty or partial lists
     * instead of the previous results.
     */
    public void parseFile(File f, ProgressMonitor monitor) throws FileParsingException {
        molecules = new ArrayList<>();
        secondaryStructures = new ArrayList<>();
        structuralAlignments = new ArrayList<>();

        StringBuffer seq = new StringBuffer();
        StringBuffer brackets = new StringBuffer();

        // Entries with the same name overwrite each other. Molecules come out in file order.
        Map<String, String> sequences = new LinkedHashMap<>();

        String name = null;
        boolean isAlignment = false;

        try {
            BufferedReader in = new BufferedReader(new FileReader(f));
            String line;

            while ((line = in.readLine()) != null) {
                // The bracket block runs until the next '>' line. Angle, curly and square brackets
                // become '.', so only '(' and ')' pairings reach the CT or Stockholm files.
                if (line.startsWith(SECONDARY_STRUCTURE_HEADER)) {
                    while ((line = in.readLine()) != null) {
                        if (line.startsWith(">")) {
                            break;
                        }
                        brackets.append(line
                                .replace('<', '.')
                                .replace('>', '.')
                                .replace('{', '.')
                                .replace('}', '.')
                                .replace('[', '.')
                                .replace(']', '.'));
                    }
                    // When the block stopped on a header, line now holds that header and falls
                    // through to the name handling below; the sequence read before the block is
                    // still pending and is saved under the earlier name.
                    if (line == null) {
                        break;
                    }
                }

                if (line.startsWith(">")) {
                    // Saves the previous entry before starting a new one. Text before the first
                    // header has no name and is dropped, as is a header with no sequence lines.
                    if (seq.length() != 0 && name != null) {
                        String sequence = seq.toString();
                        sequences.put(name, sequence);
                        // One gapped sequence makes the file an alignment.
                        isAlignment |= sequence.indexOf('-') != -1;
                    }
                    name = line.substring(1);
                    seq = new StringBuffer();
                } else {
                    // '.' and '_' are read as gaps, so a sequence written with dots also makes the
                    // file an alignment.
                    seq.append(line.replace('.', '-').replace('_', '-'));
                }
            }

            in.close();

            // Add last sequence
            if (seq.length() != 0 && name != null) {
                String sequence = seq.toString();
                sequences.put(name, sequence);
                isAlignment |= sequence.indexOf('-') != -1;
            }

            // no alignment, no secondary structure
            if (!isAlignment && brackets.length() == 0) {
                for (Map.Entry<String, String> e : sequences.entrySet()) {
                    molecules.add(
                            workingSession.createRNA(new ParadiseID(), e.getKey(), Source.getFileAsSource(f), e.getValue()));
                }
            }
            // no alignment, secondary structures
            else if (!isAlignment && brackets.length() != 0) {
                for (Map.Entry<String, String> e : sequences.entrySet()) {
                    // Each sequence must be as long as the bracket string, because writeCTFile
                    // throws when the lengths differ; a 6-letter sequence needs a 6-character
                    // bracket line.
                    File ctFile = File.createTempFile("fasta", ".ct");
                    CTFileIO parser = new CTFileIO(workingSession);
                    try {
                        CTFileIO.writeCTFile(ctFile, e.getValue(), brackets.toString());

                        parser.parseFile(ctFile, monitor);
                    } finally {
                        // Runs in finally so the temporary file is removed whether or not the
                        // write or parse succeeded.
                        ctFile.delete();
                    }

                    secondaryStructures.addAll(parser.getSecondaryStructures());
                    // CTFileIO names every molecule "RNA", so the FASTA entry name is set on the
                    // single molecule it produced.
                    parser.getMolecules().get(0).setName(e.getKey());
                    molecules.addAll(parser.getMolecules());
                }
            }
            // alignment, secondary structures
            else if (isAlignment && brackets.length() != 0) {
                File stockholmFile = File.createTempFile("alignment", "stockholm");
                StockholmFileIO parser = new StockholmFileIO(workingSession);
                try {
                    PrintWriter pw = new PrintWriter(stockholmFile);
                    pw.println("# STOCKHOLM 1.0");

                    for (Map.Entry<String, String> e : sequences.entrySet()) {
                        // A Stockholm row takes the name up to the first whitespace, so runs of
                        // whitespace in names become '_' to keep each name one token.
                        pw.println(e.getKey().replaceAll("\\s+", "_") + "                     " + e.getValue());
                    }

                    // The bracket string becomes the consensus structure line, the only structure
                    // information StockholmFileIO gets here.
                    pw.println("#=GC SS_cons                     " + brackets.toString());
                    pw.close();

                    parser.parseFile(stockholmFile, monitor);
                } finally {
                    stockholmFile.delete();
                }

                secondaryStructures.addAll(parser.getSecondaryStructures());
                structuralAlignments.addAll(parser.getStructuralAlignments());
                molecules.addAll(parser.getMolecules());
            }
            else {
                // The catch below wraps this exception too, so callers find this message in the
                // cause.
                throw new FileParsingException("Cannot deal with a FASTA alignment without any structural information");
            }
        } catch (Exception e) {
            throw new FileParsingException(e);
        }
    }

    /**
     * names and sequences are parallel lists, with one entry written per index of sequences, so
     * names needs at least as many entries.
     */
    public static void exportMoleculesAsFastaFile(File f, List<String> names, List<String> sequences) throws FileNotFoundException {
        PrintWriter pw = new PrintWriter(f);

        for (int s = 0; s < sequences.size(); s++) {
            String sequence = sequences.get(s);
            pw.println(">" + names.get(s));

            // Wraps at 80 characters: a 170-letter sequence gives lines of 80, 80 and 10, and an
            // empty one gives only its header. Sequence lines end in '\n', while headers use
            // println's platform separator.
            for (int c = 0; c < sequence.length(); c += 80) {
                int d = Math.min(sequence.length(), c + 80);
                pw.print(sequence.substring(c, d) + "\n");
            }
        }

        pw.close();
    }
}
