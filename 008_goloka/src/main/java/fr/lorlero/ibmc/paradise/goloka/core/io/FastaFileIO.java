package fr.lorlero.ibmc.paradise.goloka.core.io;

import fr.lorlero.ibmc.paradise.goloka.BiologicalSymbolException;
import fr.lorlero.ibmc.paradise.goloka.core.Location;
import fr.lorlero.ibmc.paradise.goloka.core.Molecule;
import fr.lorlero.ibmc.paradise.goloka.core.MoleculeFactory;
import fr.lorlero.ibmc.paradise.goloka.core.ParadiseID;
import fr.lorlero.ibmc.paradise.goloka.core.Source;
import fr.lorlero.ibmc.paradise.goloka.core.features.IdentityFeatureFactory;
import fr.lorlero.ibmc.paradise.goloka.core.features.StructuralAlignment;
import fr.lorlero.ibmc.paradise.goloka.core.features.StructuralIdentity;
import fr.lorlero.ibmc.paradise.goloka.tools.component.ProgressMonitor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.filechooser.FileFilter;

/**
 * Parse Fasta files, possibly aligned (gaps written as '-') and possibly
 * carrying a consensus secondary structure block.
 */
public class FastaFileIO extends CTFileIO {
    /**
     * A line starting with this prefix opens the consensus block. Any other '>' line starts a
     * sequence record.
     */
    public static String SECONDARY_STRUCTURE_HEADER = ">SS_cons";

    private List<StructuralAlignment> structuralAlignments;
    private IdentityFeatureFactory identityFeatureFactory;

    public FastaFileIO(MoleculeFactory moleculeFactory) {
        // The inherited constructor leaves the factories unset, so parseFile creates them.
        super("FASTA File parser", moleculeFactory);
    }

    /**
     * Return all structural alignments from this file.
     *
     * @return all structural alignments from this file.
     */
    @Override
    public List<StructuralAlignment> getAllStructuralAlignments() {
        // Returns the live list, not a copy. It is null until parseFile has run.
        return structuralAlignments;
    }

    /**
     * Create and return a file filter in order to choose the correct
     * file type in a dialog.
     *
     * @return a file filter in order to choose the correct file type in a dialog.
     * @see javax.swing.JFileChooser#setFileFilter(javax.swing.filechooser.FileFilter)
     */
    @Override
    public FileFilter getFileFilter() {
        return new FileFilter() {
            public boolean accept(File file) {
                String suffix = getFileSuffix(file);
                return (file.isDirectory() || suffix != null && (suffix.equals("fasta") || suffix.equals("fna")));
            }

            public String getDescription() {
                return "Fasta files";
            }
        };
    }


    /**
     * Parse the file to extract all molecules from it.
     *
     * @param file    the file to be parsed.
     * @param monitor the progress monitor handling the progress of the operation.
     * @throws fr.lorlero.ibmc.paradise.goloka.core.io.FileParsingException
     *          if the file cannot be properly read.
     */
    @Override
    public void parseFile(File file, ProgressMonitor monitor) throws FileParsingException {
        structuralFeatureFactory = createStructuralFeatureFactory();
        identityFeatureFactory = createIdentityFeatureFactory();
        StructuralAlignment structuralAlignment = null;
        molecules = new ArrayList<Molecule>();
        secondaryStructures = new ArrayList<>(); // TODO should we limit the number of secondary structure to one sec_struct
        structuralAlignments = new ArrayList<StructuralAlignment>();
        StructuralIdentity si = null;
        StringBuffer seq = new StringBuffer();
        StringBuffer brackets = new StringBuffer();
        Location gapsPositions = null;
        Map<Molecule, String> moleculesToBrackets = new HashMap<Molecule, String>();
        String name = null;
        try (BufferedReader in = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = in.readLine()) != null) {
                // collect the consensus secondary structure of the alignment
                if (line.startsWith(SECONDARY_STRUCTURE_HEADER)) {
                    // The block may span several lines. '<' and '>' become parentheses. The loop
                    // stops on the next header, which is then handled in this same iteration.
                    while ((line = in.readLine()) != null && !line.startsWith(">")) {
                        brackets.append(line.replace('<', '(').replace('>', ')'));
                    }
                    // End of file inside the block. The pending record is still flushed after the
                    // loop.
                    if (line == null) {
                        break;
                    }
                }
                // start parsing sequence
                if (line.startsWith(">") && !line.startsWith(SECONDARY_STRUCTURE_HEADER)) {
                    // Lines before the first header are never flushed because name is still null,
                    // and they are discarded when seq is reset.
                    if (seq.length() != 0 && name != null) {
                        String sequence = seq.toString();
                        char[] characters = sequence.toCharArray();
                        // Gap positions are 1-based in the aligned sequence. For example, "AC-G-U"
                        // gives gaps {3,5} and the molecule ACGU.
                        for (int i = 0; i < characters.length; i++) {
                            if (characters[i] == '-') {
                                gapsPositions.add(i + 1);
                                // The alignment is created at the first gap. Records flushed
                                // before it are not attached to the structural identity.
                                if (structuralAlignment == null)
                                    structuralAlignment = identityFeatureFactory.createStructuralAligment(
                                            new ParadiseID(),
                                            "alignment", //TODO ask user or pick filename or ?
                                            Source.getFileAsSource(file)
                                    );
                            }
                        }
                        Molecule molecule = moleculeFactory.createRNA(
                                new ParadiseID(),
                                name,
                                Source.getFileAsSource(file),
                                sequence.replaceAll("-", "")
                        );
                        molecules.add(molecule);
                        if (structuralAlignment != null) {
                            // The first aligned molecule creates the identity, and later molecules
                            // are added to it.
                            if (si == null)
                                si = identityFeatureFactory.createStructuralIdentity(
                                        structuralAlignment,
                                        "si",
                                        molecule,
                                        new Location(1, molecule.getLength())
                                );
                            else
                                molecule.addFeature(
                                        si,
                                        new Location(1, molecule.getLength())
                                );
                            // define gaps
                            si.addGapsLocation(molecule, gapsPositions);
                            // define secondary structure
                            if (brackets.length() != 0) {
                                StringBuffer _brackets = new StringBuffer(brackets.toString());
                                int[] gaps = gapsPositions.getAllSinglePositions();
                                // Gap columns are deleted from right to left so the remaining
                                // indices stay valid. For example, "((..))" with gaps {3,4} gives
                                // "(())". The consensus must be at least as long as the aligned
                                // sequence.
                                for (int i = gaps.length - 1; i >= 0; i--) {
                                    _brackets.deleteCharAt(gaps[i] - 1);
                                }
                                moleculesToBrackets.put(molecule, _brackets.toString());
                            }
                        }
                    }
                    // The name is the text between the first '>' and the next one.
                    name = line.split(">")[1];
                    seq = new StringBuffer();
                    // A fresh gap set is created for each record.
                    gapsPositions = new Location();
                } else {
                    // Wrapped sequence lines are joined into one sequence.
                    seq.append(line);
                }
            }
            in.close();
            // Flushes the last record the same way the loop does.
            if (seq.length() != 0 && name != null) {
                String sequence = seq.toString();
                char[] characters = sequence.toCharArray();
                for (int i = 0; i < characters.length; i++) {
                    if (characters[i] == '-') {
                        gapsPositions.add(i + 1);
                        if (structuralAlignment == null)
                            structuralAlignment = identityFeatureFactory.createStructuralAligment(
                                    new ParadiseID(),
                                    "alignment", //TODO ask user or pick filename or ?
                                    Source.getFileAsSource(file)
                            );
                    }
                }
                Molecule molecule = moleculeFactory.createRNA(
                        new ParadiseID(),
                        name,
                        Source.getFileAsSource(file),
                        seq.toString().replaceAll("-", "")
                );
                molecules.add(molecule);
                if (structuralAlignment != null) {
                    if (si == null)
                        si = identityFeatureFactory.createStructuralIdentity(
                                structuralAlignment,
                                "si",
                                molecule,
                                new Location(1, molecule.getLength())
                        );
                    else
                        molecule.addFeature(
                                si,
                                new Location(1, molecule.getLength())
                        );
                    // define gaps
                    si.addGapsLocation(molecule, gapsPositions);
                    // define secondary structure
                    if (brackets.length() != 0) {
                        StringBuffer _brackets = new StringBuffer(brackets.toString());
                        int[] gaps = gapsPositions.getAllSinglePositions();
                        for (int i = gaps.length - 1; i >= 0; i--) {
                            _brackets.deleteCharAt(gaps[i] - 1);
                        }
                        moleculesToBrackets.put(molecule, _brackets.toString());
                    }
                }
            }
            // now that all molecules are existing, it is possible to create
            // the secondary structure
            for (Map.Entry<Molecule, String> e : moleculesToBrackets.entrySet()) {
                applyBrackets(file, e.getKey(), e.getValue());
            }
            // An alignment exists only if some gap was seen. It is linked to the first secondary
            // structure, if there is one.
            if (structuralAlignment != null) {
                structuralAlignments.add(structuralAlignment);
                if (!secondaryStructures.isEmpty())
                    secondaryStructures.get(0).linkStructuralAlignment(structuralAlignment);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new FileParsingException(e);
        }
    }

    private void applyBrackets(File f, Molecule m, String brackets) throws FileParsingException, BiologicalSymbolException {
    }

    /**
     * Provide taxon and sequences to be written in the following format:
     *
     * <p><pre>
     * >taxon1
     * ACTGCTTC
     * >taxon2
     * ACTGCNNNNAAN
     * </pre></p>
     *
     * @param f The file in which the output is written
     * @param taxonList the list of taxons
     * @param sequenceList the list of sequences corresponding to the taxons
     * @throws FileNotFoundException if the file cannot be opened for writing
     */
    public static void exportMoleculesAsFastaFile(File f, List<String> taxonList, List<String> sequenceList) throws FileNotFoundException {
        // The two lists are parallel by index. A shorter taxonList fails with an index error.
        PrintWriter pw = new PrintWriter(f);

        for (int s = 0; s < sequenceList.size(); s++) {
            String sequence = sequenceList.get(s);
            pw.println(">" + taxonList.get(s));

            // Writes the sequence in 80-character lines. For example, 200 characters become 80, 80
            // and 40. An empty sequence writes only its header.
            for (int c = 0; c < sequence.length(); c += 80) {
                int d = Math.min(sequence.length(), c + 80);
                pw.print(sequence.substring(c, d) + "\n");
            }
        }
        pw.close();
    }

}
