/*
 * Reads and writes the CT format for a single RNA chain, where each row gives a residue index, its
 * base, the previous and next index, the paired partner (0 when unpaired) and the index again.
 * parseFile first finds the residue count in the header, then takes one base from each row of at
 * least five tokens and a pair from each nonzero partner. It builds one molecule and one secondary
 * structure in the working session, then splits the sorted pairs into helices, base-base
 * interactions and single strands through the structural feature factory. The two static
 * writeCTFile methods go the other way, from a bracket string or from residue and interaction
 * lists; FastaFileIO uses the bracket version to feed sequences back through parseFile.
 */
package fr.lorlero.ibmc.paradise.core.io;

import fr.lorlero.ibmc.paradise.core.ArchitectureException;
import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseID;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.Source;
import fr.lorlero.ibmc.paradise.core.features.BaseBaseInteraction;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.StructuralAlignment;
import fr.lorlero.ibmc.paradise.core.features.StructuralFeatureFactory;
import fr.lorlero.ibmc.paradise.core.features.TertiaryStructure;
import fr.lorlero.ibmc.paradise.core.utils.Residue;
import fr.lorlero.ibmc.paradise.tools.component.ProgressMonitor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.filechooser.FileFilter;

/**
 * Parser for CT files.
 */
public class CTFileIO extends AbstractParadiseFileIO {

    /**
     * File-name endings this reader claims; read by the chooser filter below.
     */
    public static final String[] suffixes = new String[]{"ct"};

    /**
     * Builds the secondary structure, helices, base-base interactions and single strands that
     * parseFile attaches to its molecule.
     */
    protected StructuralFeatureFactory structuralFeatureFactory = createStructuralFeatureFactory();

    /**
     * Both lists are null until parseFile runs and are replaced, not appended to, on each call; a
     * successful parse leaves exactly one molecule and one secondary structure in them.
     */
    protected List<Molecule> molecules;
    protected List<SecondaryStructure> secondaryStructures;

    public CTFileIO(ParadiseWorkingSession ws) {
        super("CT File Parser", ws);
    }

    /**
     * Returns the list of RNA secondary structures that have been parsed.
     *
     * @return a list of RNA secondary structure parsed of the last process call
     */
    @Override
    public List<SecondaryStructure> getSecondaryStructures() {
        // Needs a prior parseFile call: before it the field is null and the ArrayList copy
        // constructor throws NullPointerException. Edits to the returned copy do not reach this
        // parser's list.
        return new ArrayList<>(secondaryStructures); // Returns a copy
    }

    @Override
    public List<StructuralAlignment> getStructuralAlignments() {
        // CT rows carry only one chain's pairings, so no alignments or tertiary structures are
        // produced; each call returns a fresh empty list.
        return new ArrayList<>();
    }

    @Override
    public List<TertiaryStructure> getTertiaryStructures() {
        return new ArrayList<>();
    }

    @Override
    public FileFilter getFileFilter() {
        return new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Directories are accepted so the file chooser can still navigate into them.
                if (file.isDirectory()) {
                    return true;
                }
                // The suffix is matched against the raw end of the name, with no dot and with case
                // mattering, so "rna.ct" and also "abstract" pass but "rna.CT" does not.
                for (String suffix : CTFileIO.suffixes) {
                    if (file.getName().endsWith(suffix)) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public String getDescription() {
                return "CT files";
            }
        };
    }

    /**
     * Returns the list of RNA molecules that have been parsed.
     *
     * @return a list of RNA molecules parsed of the last process call
     */
    @Override
    public List<Molecule> getMolecules() {
        // Unlike getSecondaryStructures this hands out the live list, so edits by a caller change
        // what later calls see; FastaFileIO relies on index 0 being the single parsed molecule.
        // Null before any parse.
        return molecules;
    }

    /**
     * Write a CT file.
     *
     * @param f file to write
     * @param sequence the sequence
     * @param bracketNotation the bracket notation
     * @throws FileNotFoundException if the file cannot be created
     */
    public static void writeCTFile(File f, String sequence, String bracketNotation) throws FileNotFoundException {
        // Each bracket character must line up with one base, since the row for position p reads
        // sequence.charAt(p-1). ArchitectureException is thrown without being declared, so it is
        // unchecked.
        if (sequence.length() != bracketNotation.length()) {
            throw new ArchitectureException("The RNA sequence is of different length than the bracket notation!!");
        } else {
            List<Location> allpairs = new ArrayList<>();
            Location locationInTheMolecule = new Location();
            Location locationInTheAlignedSequence = new Location();
            // After the increment this always equals i+1, so positions are 1-based. Only '(' and
            // ')' change state; every other character, such as '.', leaves its position unpaired.
            int moleculePosition = 0;

            for (int i = 0; i < bracketNotation.length(); i++) {
                moleculePosition++;

                char c = bracketNotation.charAt(i);
                switch (c) {
                    case '(':
                        // The open set works as a stack: opens arrive in rising order, so its
                        // getEnd is taken as the innermost '(' still waiting for a partner.
                        locationInTheMolecule.add(moleculePosition);
                        locationInTheAlignedSequence.add(i);
                        break;

                    case ')':
                        // Worked example with "((..))": opens 1 and 2, the ')' at 5 pairs with 2
                        // and removes it, then the ')' at 6 pairs with 1, giving (2,5) and (1,6).
                        allpairs.add(
                                new Location(
                                new Location(locationInTheMolecule.getEnd()),
                                new Location(moleculePosition)));

                        locationInTheMolecule.remove(locationInTheMolecule.getEnd());
                        locationInTheAlignedSequence.remove(locationInTheAlignedSequence.getEnd());
                        break;
                }
            }

            // Sort the base pairs by their 5' position
            Collections.sort(allpairs, new Comparator() {
                @Override
                public int compare(Object o, Object o1) {
                    // Orders pairs by their opening position, so (2,5),(1,6) becomes (1,6),(2,5).
                    return ((Location) o).getStart() - ((Location) o1).getStart();
                }
            });

            // Starts as every position from 1 to the length and drops the positions of each pair,
            // so hasPosition below is true only for unpaired bases.
            Location allSingleStrandsLocation = new Location(1, sequence.length());

            for (int i = 0; i < allpairs.size(); i++) {
                allSingleStrandsLocation.remove(allpairs.get(i));
            }

            PrintWriter pw = new PrintWriter(f);

            // The header row is the residue count followed by free text; parseFile reads back only
            // that first number.
            pw.println(sequence.length() + " (generated with PARADISE)");

            for (int i = 0; i < sequence.length(); i++) {
                // For a paired position the pair list is scanned for the pair that opens or closes
                // there, and the row is written from that side with the other end in the fifth
                // column.
                if (!allSingleStrandsLocation.hasPosition(i + 1)) {
                    for (Location l : allpairs) {
                        // With sequence "GCAAGC" and the pairs above, position 1 writes "1 G 0 2 6
                        // 1" and position 5 matches (2,5) by its end and writes "5 G 4 6 2 5".
                        if (l.getStart() == i + 1) {
                            pw.println(l.getStart() + " " + sequence.charAt(l.getStart() - 1) + " " + (l.getStart() - 1) + " " + (l.getStart() + 1) + " " + l.getEnd() + " " + l.getStart());
                            break;
                        } else if (l.getEnd() == i + 1) {
                            pw.println(l.getEnd() + " " + sequence.charAt(l.getEnd() - 1) + " " + (l.getEnd() - 1) + " " + (l.getEnd() + 1) + " " + l.getStart() + " " + l.getEnd());
                            break;
                        }
                    }
                } else {
                    // Unpaired row with partner 0; position 3 of "GCAAGC" gives "3 A 2 4 0 3". The
                    // last row's next column is the length plus one.
                    pw.println((i + 1) + " " + sequence.charAt(i) + " " + (i) + " " + (i + 2) + " " + 0 + " " + (i + 1));
                }
            }

            pw.close();
        }
    }

    /**
     * Write a CT file.
     *
     * @param residues list of residues to write, ordered from 5' to 3'
     * @param interactions list of interactions to write
     * @param f file to write
     * @throws FileNotFoundException if the CT file cannot be created
     */
    public static void writeCTFile(List<Residue> residues, List<BaseBaseInteraction> interactions, File f) throws FileNotFoundException, InterruptedException {
        // List order defines the CT numbering, independent of each residue's absolute position in
        // its molecule.
        PrintWriter pw = new PrintWriter(new FileOutputStream(f));
        pw.println(residues.size() + " (generated with PARADISE)");
        for (int i = 0; i < residues.size(); i++) {
            Residue r = residues.get(i);
            // Stays 0, the CT mark for unpaired, when no interaction names this residue. Only the
            // first matching interaction counts, and a partner missing from the list gives indexOf
            // -1, so 0 as well.
            int partnerPosition = 0;
            for (BaseBaseInteraction bbi : interactions) {
                if (r.equals(bbi.getResidue())) {
                    partnerPosition = residues.indexOf(bbi.getPartnerResidue()) + 1;
                    break;
                } else if (r.equals(bbi.getPartnerResidue())) {
                    partnerPosition = residues.indexOf(bbi.getResidue()) + 1;
                    break;
                }
            }
            // The base letter comes from the residue's own molecule at its absolute position,
            // while the index columns follow list order.
            pw.println(
                    (i + 1)
                    + " " + r.getMolecule().getResidueAt(r.getAbsolutePosition())
                    + " " + (i)
                    + " " + (i + 2)
                    + " " + partnerPosition
                    + " " + (i + 1));
        }
        pw.close();
    }

    /**
     * Parse a CT File. This file must be parsed as a CT file.
     *
     * @param f a file to be parsed as a CTFile
     * @param monitor a monitor to check abort and progress
     * @throws FileParsingException throws if an exception occurs while parsing the file
     * @throws InterruptedException throws if the monitor has detected an ask to abort the
     *         parsing.
     * @see fr.lorlero.ibmc.paradise.tools.component.ProgressMonitor
     */
    @Override
    public void parseFile(File f, ProgressMonitor monitor) throws FileParsingException, InterruptedException {
        try (BufferedReader in = new BufferedReader(new FileReader(f))) {

            // Fresh lists on each call, so the results of an earlier parse are dropped even if
            // this one fails later.
            molecules = new ArrayList<Molecule>();
            secondaryStructures = new ArrayList<SecondaryStructure>();

            List<Location> helices = new ArrayList<>();
            List<Location> tertiaryInteractions = new ArrayList<>();
            List<Location> allpairs = new ArrayList<>();

            String line = null;
            int length = 0;

            // Search number of residues
            while ((line = in.readLine()) != null) {
                // Abort if the current thread has been interrupted
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }

                // The header is the first line whose first token is an integer, and lines starting
                // with text are skipped. A blank line, though, makes nextToken throw
                // NoSuchElementException, which the outer catch turns into FileParsingException.
                try {
                    StringTokenizer tok = new StringTokenizer(line);
                    length = Integer.parseInt(tok.nextToken());
                    break;
                } catch (NumberFormatException e) {
                }
            }

            // Zero is also what remains when no line had a numeric first token. This exception is
            // caught below and rethrown wrapped inside another FileParsingException.
            if (length == 0) {
                throw new FileParsingException("According to the header of your file, no residues are present in your 2D structure");
            }

            // Sized from the header: more data rows than announced overflow this array and fail
            // the parse, fewer are caught by the count check after the loop, and a negative header
            // makes this allocation throw.
            char[] chars = new char[length];
            int n = 0;

            while ((line = in.readLine()) != null) {
                // Abort if the current thread has been interrupted
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }

                StringTokenizer tok = new StringTokenizer(line);

                // Rows with fewer than five tokens are skipped. The row's own index column is
                // ignored, and the base is placed at the running count n, so positions follow row
                // order.
                if (tok.countTokens() >= 5) {
                    tok.nextToken(); // Ignore the n
                    chars[n] = tok.nextToken().charAt(0);
                    tok.nextToken();
                    tok.nextToken();
                    int partner = Integer.parseInt(tok.nextToken());

                    if (partner != 0) {
                        // Each pair is stored as a two-position Location from this row's position
                        // to its partner; contains skips any pair already stored as an equal
                        // Location.
                        Location l = new Location(new Location(n + 1), new Location(partner));

                        if (!allpairs.contains(l)) {
                            allpairs.add(l);
                        }
                    }

                    n++;
                }
            }

            // For example, a header of 10 with only 9 usable rows fails here.
            if (n != length) {
                throw new FileParsingException("According to the header of your file, there are " + length + " residues in your 2D structure, but i can only found " + n);
            }

            String sequence = new String(chars);
            // The sequence is the first character of each base token in row order. The molecule is
            // named "RNA"; FastaFileIO renames it afterwards.
            Molecule molecule = workingSession.createRNA(new ParadiseID(), "RNA", Source.getFileAsSource(f),
                    sequence);

            molecules.add(molecule);

            // create the secondary structure
            secondaryStructures.add(structuralFeatureFactory.createRNASecondaryStructure("Secondary Structure",
                        Source.getFileAsSource(f), molecule, new Location(1, molecule.getLength())));

            // Sort the base pairs by their 5' position
            Collections.sort(allpairs, new Comparator() {
                public int compare(Object o, Object o1) {
                    return ((Location) o).getStart() - ((Location) o1).getStart();
                }
            });

            // Starts as the whole chain, and only positions covered by helices are removed, so
            // positions in isolated pairs or two-pair runs still count as single-stranded.
            Location allSingleStrandsLocation = new Location(1, molecule.getLength());
            Location l = null;

            // Same stacking rule as above: (10,40) followed by (11,39) extends a run. Isolated
            // pairs become base-base interactions.
            for (int i = 0; i < allpairs.size() - 1; i++) {
                Location l1 = allpairs.get(i);
                Location l2 = allpairs.get(i + 1);

                if (l1.getStart() + 1 == l2.getStart() && l1.getEnd() - 1 == l2.getEnd()) {
                    if (l == null) {
                        l = new Location(l1, l2);
                    } else {
                        l.add(l1);
                        l.add(l2);
                    }
                } else {
                    if (l != null) {
                        // A run whose Location reports length 2 is filed as a base-base
                        // interaction, not a helix, and is not removed from the single strands.
                        if (l.getLength() == 2) {
                            tertiaryInteractions.add(l);
                        } else {
                            helices.add(l);
                            allSingleStrandsLocation.remove(l);
                        }
                    } else {
                        tertiaryInteractions.add(l1);
                    }
                    // Resetting means l2 of a broken comparison is judged again as l1 in the next
                    // iteration.
                    l = null;
                }
            }

            // The loop stops one short of the end, so the final run or final pair is settled here.
            // A single pair skips the loop and is added as an interaction, and no pairs adds
            // nothing.
            if (l != null) {
                if (l.getLength() == 2) {
                    tertiaryInteractions.add(l);
                } else {
                    helices.add(l);
                    allSingleStrandsLocation.remove(l);
                }
            } else if (!allpairs.isEmpty()) {
                tertiaryInteractions.add(allpairs.get(allpairs.size() - 1));
            }

            int i = 1;

            // Helices are numbered H1, H2 and so on in the sorted order of their pairs, all
            // attached to the one secondary structure just created.
            for (Location _l : helices) {
                structuralFeatureFactory.createHelix("H" + i++,
                        secondaryStructures.get(secondaryStructures.size() - 1), molecule, _l);
            }

            for (Location _l : tertiaryInteractions) {
                structuralFeatureFactory.createBaseBaseInteraction(
                        'W', 'W', 'C',
                        secondaryStructures.get(secondaryStructures.size() - 1), molecule, _l);
            }

            // Each remaining stretch of unpaired positions becomes one single strand; boundaries
            // [1,3,8,9] would give SS1 over 1-3 and SS2 over 8-9.
            int[] boundaries = allSingleStrandsLocation.getBoundaries();

            for (i = 0; i < boundaries.length; i += 2) {
                structuralFeatureFactory.createSingleStrand("SS" + (i / 2 + 1),
                        secondaryStructures.get(secondaryStructures.size() - 1),
                        molecule,
                        new Location(boundaries[i], boundaries[i + 1]));
            }
            
            in.close();

        } catch (InterruptedException e) {
            // Aborts pass through unchanged so callers can tell a cancel from a bad file; every
            // other failure, including the count checks above, arrives as the cause of a
            // FileParsingException.
            throw e;
        } catch (Exception e) {
            throw new FileParsingException(e);
        }
    }
}
