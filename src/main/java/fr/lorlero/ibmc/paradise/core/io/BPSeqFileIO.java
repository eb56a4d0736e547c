package fr.lorlero.ibmc.paradise.core.io;

import fr.lorlero.ibmc.paradise.core.BiologicalSymbolException;
import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseID;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.Source;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.StructuralAlignment;
import fr.lorlero.ibmc.paradise.core.features.StructuralFeatureFactory;
import fr.lorlero.ibmc.paradise.core.features.TertiaryStructure;
import fr.lorlero.ibmc.paradise.tools.Paradise;
import fr.lorlero.ibmc.paradise.tools.component.ProgressMonitor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * Parser for BPSeq files.
 */
public class BPSeqFileIO extends AbstractParadiseFileIO {

    public static final String[] suffixes = new String[]{"bpseq"};

    protected List<Molecule> molecules;
    protected List<SecondaryStructure> secondaryStructures;

    protected StructuralFeatureFactory structuralFeatureFactory = createStructuralFeatureFactory();

    public BPSeqFileIO(ParadiseWorkingSession ws) {
        super("BPSeq File Parser", ws);
    }

    @Override
    public FileFilter getFileFilter() {
        return new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file.isDirectory()) {
                    return true;
                }
                for (String suffix : BPSeqFileIO.suffixes) {
                    if (file.getName().endsWith(suffix)) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public String getDescription() {
                return "BPSeq files";
            }
        };
    }

    /**
     * Returns the list of RNA secondary structures
     * that have been parsed.
     * @return a list of RNA secondary structures
     */
    @Override
    public List<SecondaryStructure> getSecondaryStructures() {
        return new ArrayList<>(secondaryStructures);  // Returns a copy
    }


    @Override
    public List<StructuralAlignment> getStructuralAlignments() {
        return new ArrayList<>();
    }

    @Override
    public List<TertiaryStructure> getTertiaryStructures() {
        return new ArrayList<>();
    }

    /**
     * Returns the list of RNA molecules that 
     * have been parsed or null if no one has being parsed.
     * @return a list of RNA molecules
     */
    @Override
    public List<Molecule> getMolecules() {
        return molecules;
    }

    /**
     * Parse a file. This file must be formatted as a BPSeq file.
     *
     * @param f a file to be parsed as a BPSeq file
     * @param monitor a monitor to check abort and progress
     * @throws FileParsingException throws if an exception occurs while parsing the file
     * @throws InterruptedException throws if the monitor has detected an ask to abort the
     *         parsing.
     * @see fr.lorlero.ibmc.paradise.tools.component.ProgressMonitor
     */
    @Override
    public void parseFile(File f, ProgressMonitor monitor) throws FileParsingException, InterruptedException {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(f));
            molecules = new ArrayList<>();
            secondaryStructures = new ArrayList<>();

            // The molecule starts empty and grows one residue per data line, so anything that
            // needs its length must run after the read loop.
            Molecule molecule = workingSession.createRNA(new ParadiseID(), "RNA", Source.getFileAsSource(f), "");
            molecules.add(molecule);

            List<Location> helices = new ArrayList<>();
            List<Location> tertiaryInteractions = new ArrayList<>();
            List<Location> allpairs = new ArrayList<>();
            String line = null;

            while ((line = in.readLine()) != null) {
                // Abort if the current thread has been interrupted
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }

                // Fields must be separated by single spaces. A line with fewer than three such
                // tokens ends the whole parse through the outer catch.
                String[] tokens = line.split(" ");
                try {
                    int base5 = Integer.parseInt(tokens[0]);
                    int base3 = Integer.parseInt(tokens[2]);

                    // A partner of 0 marks an unpaired base.
                    if (base3 != 0) {
                        Location l = new Location(new Location(base5), new Location(base3));

                        if (!allpairs.contains(l)) {
                            allpairs.add(l);
                        }
                    }
                } catch (NumberFormatException e) {
                    continue;
                }

                // Only lines with exactly three fields add a residue, yet a pair is recorded above
                // for longer lines too.
                if (tokens.length == 3) {
                    try {
                        molecule.addResidue(tokens[1]);
                    } catch (BiologicalSymbolException e) {
                        // Any other symbol error ends the parse.
                        if (BiologicalSymbolException.UNKNOWN_RESIDUE.equals(e.getMessage())) {
                            String choice = null;
                            // The dialog is shown again until a non-empty choice is made.
                            // Cancelling returns null and repeats it.
                            while (choice == null || choice.length() == 0) {
                                choice = (String) JOptionPane.showInputDialog(null,
                                        "Please choose an unmodified residue",
                                        "Unknown Residue " + tokens[1],
                                        JOptionPane.WARNING_MESSAGE,
                                        null,
                                        new String[]{"A", "U", "G", "C"},
                                        "A");
                                Paradise.addModifiedResidue(tokens[1], choice);
                            }
                            // Retried once the symbol has been mapped to an unmodified residue.
                            molecule.addResidue(tokens[1]);
                        } else {
                            throw e;
                        }
                    }
                }
            }
            in.close();

            // create the secondary structure
            secondaryStructures.add(structuralFeatureFactory.createRNASecondaryStructure("Secondary Structure",
                    Source.getFileAsSource(f), molecule, new Location(1, molecule.getLength())));

            // Sort the base pairs by their 5' position
            Collections.sort(allpairs, new Comparator() {

                // Subtraction cannot overflow because positions are positive.
                public int compare(Object o, Object o1) {
                    return ((Location) o).getStart() - ((Location) o1).getStart();
                }
            });

            Location allSingleStrandsLocation = new Location(1, molecule.getLength());
            Location l = null;

            // Consecutive pairs stack when the 5' side rises by one and the 3' side falls by one,
            // e.g. (10,40) then (11,39). A pair with no stacked neighbour never enters a run; it
            // becomes a base-base interaction and stays in the single strands.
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
                        // A run whose Location length is 2 is kept as a base-base interaction
                        // rather than a helix.
                        if (l.getLength() == 2) {
                            tertiaryInteractions.add(l);
                        } else {
                            helices.add(l);
                            // Only helices are carved out of the single-strand span.
                            allSingleStrandsLocation.remove(l);
                        }
                    } else {
                        tertiaryInteractions.add(l1);
                    }
                    l = null;
                }
            }

            // Flush the run still open when the last pair was stacked.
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
            for (Location _l : helices) {
                // Helices are named H1, H2, ... in 5' order.
                structuralFeatureFactory.createHelix("H" + i++,
                        secondaryStructures.get(secondaryStructures.size() - 1), molecule, _l);
            }

            for (Location _l : tertiaryInteractions) {
                structuralFeatureFactory.createBaseBaseInteraction(
                        'W', 'W', 'C',
                        secondaryStructures.get(secondaryStructures.size() - 1), molecule, _l);
            }

            int[] boundaries = allSingleStrandsLocation.getBoundaries();

            for (i = 0; i < boundaries.length; i += 2) {
                // Boundaries come as start,end pairs, so the strand number is half the index plus one.
                structuralFeatureFactory.createSingleStrand("SS" + (i / 2 + 1),
                        secondaryStructures.get(secondaryStructures.size() - 1),
                        molecule,
                        new Location(boundaries[i], boundaries[i + 1]));
            }
        } catch (InterruptedException e) {
            throw e;
        } catch (Exception e) {
            throw new FileParsingException(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing more to do
                }
            }
        }
    }
}
