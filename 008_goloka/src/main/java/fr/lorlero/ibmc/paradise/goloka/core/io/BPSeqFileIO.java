package fr.lorlero.ibmc.paradise.goloka.core.io;

import fr.lorlero.ibmc.paradise.goloka.BiologicalSymbolException;
import fr.lorlero.ibmc.paradise.goloka.core.Location;
import fr.lorlero.ibmc.paradise.goloka.core.Molecule;
import fr.lorlero.ibmc.paradise.goloka.core.MoleculeFactory;
import fr.lorlero.ibmc.paradise.goloka.core.ParadiseID;
import fr.lorlero.ibmc.paradise.goloka.core.Source;
import fr.lorlero.ibmc.paradise.goloka.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.goloka.core.features.StructuralAlignment;
import fr.lorlero.ibmc.paradise.goloka.core.features.StructuralFeatureFactory;
import fr.lorlero.ibmc.paradise.goloka.core.features.TertiaryStructure;
import fr.lorlero.ibmc.paradise.goloka.tools.component.ProgressMonitor;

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
 * Reads BPSeq files, where each line gives a position, a residue and a partner position (0 when
 * unpaired). Each parse yields exactly one molecule and one secondary structure.
 */
public class BPSeqFileIO extends AbstractParadiseFileIO {
    protected List<Molecule> molecules;
    protected List<SecondaryStructure> secondaryStructures;
    protected StructuralFeatureFactory structuralFeatureFactory;

    public BPSeqFileIO(MoleculeFactory moleculeFactory) {
        super("BPSeq File Parser", moleculeFactory);
        structuralFeatureFactory = createStructuralFeatureFactory();
    }

    @Override
    public FileFilter getFileFilter() {
        return new FileFilter() {
            public boolean accept(File file) {
                String suffix = getFileSuffix(file);
                // Directories are accepted so the file chooser can still navigate into them.
                return (file.isDirectory() || suffix != null && suffix.equals("bpseq"));
            }

            public String getDescription() {
                return "BPSeq files";
            }
        };
    }

    /**
     * Return all the secondary structures contained in this file.
     *
     * @return all the secondary structures contained in this file.
     */
    @Override
    public List<SecondaryStructure> getAllSecondaryStructures() {
        // Only valid once parseFile has set the field.
        return new ArrayList<SecondaryStructure>(secondaryStructures);
    }

    /**
     * This feature cannot be read by this parser. The method always returns
     * an empty list.
     *
     * @return an empty list
     */
    @Override
    public List<StructuralAlignment> getAllStructuralAlignments() {
        return new ArrayList<StructuralAlignment>();
    }

    /**
     * This feature cannot be read by this parser. The method always returns
     * an empty list.
     *
     * @return an empty list
     */
    @Override
    public List<TertiaryStructure> getAllTertiaryStructures() {
        return new ArrayList<TertiaryStructure>();
    }

    /**
     * Return all molecules from this file.
     *
     * @return all molecules from this file.
     */
    @Override
    public List<Molecule> getNewMolecules() {
        // Returns the live list, not a copy. It is null until parseFile has run.
        return molecules;
    }

    /**
     * Parse a BPSeq file into a single RNA molecule together with one
     * secondary structure holding its helices, tertiary interactions
     * and single strands.
     *
     * @param file    the file to be parsed.
     * @param monitor the progress monitor handling the progress of the operation.
     * @throws fr.lorlero.ibmc.paradise.goloka.core.io.FileParsingException
     *          if the file cannot be properly read.
     * @throws InterruptedException The current thread has been interrupted
     */
    @Override
    public void parseFile(File file, ProgressMonitor monitor) throws FileParsingException, InterruptedException {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(file));
            // Both lists are replaced on every call, so an instance only holds the result of the
            // last file parsed.
            molecules = new ArrayList<Molecule>();
            secondaryStructures = new ArrayList<SecondaryStructure>();
            String line = null;
            // The molecule starts with an empty sequence, and residues are appended in line order.
            // The file's position field is therefore trusted to match that order.
            Molecule molecule = moleculeFactory.createRNA(
                    new ParadiseID(),
                    "RNA", // TODO FIXME: allow the user to input the name of the molecule
                    Source.getFileAsSource(file),
                    "" //sequence
            );
            molecules.add(molecule);
            List<Location> helices = new ArrayList<Location>();
            List<Location> tertiaryInteractions = new ArrayList<Location>();
            List<Location> allpairs = new ArrayList<Location>();
            while ((line = in.readLine()) != null) {
                // check if the thread has been interrupted
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }
                // lines without numeric fields, such as a header, are skipped
                String[] tokens = line.split(" ");
                try {
                    int base5 = Integer.parseInt(tokens[0]);
                    int base3 = Integer.parseInt(tokens[2]);
                    // A partner of 0 means unpaired. Each pair appears on both partners' lines,
                    // and contains keeps an already recorded pair from being added twice.
                    if (base3 != 0) {
                        Location l = new Location(new Location(base5), new Location(base3));
                        if (!allpairs.contains(l))
                            allpairs.add(l);
                    }
                } catch (NumberFormatException e) {
                    // A skipped line also contributes no residue.
                    continue;
                }
                // if tokens.length == 3, it means that the 2nd field
                // belongs to the sequence
                if (tokens.length == 3) {
                    try {
                        molecule.addResidue(tokens[1]);
                    } catch (BiologicalSymbolException e) {
                        // For an unknown symbol, the dialog blocks the parsing thread and repeats
                        // until a non-empty base is chosen. The original symbol is recorded as
                        // modified, and the chosen base goes into the sequence.
                        String choice = null;
                        while (choice == null || choice.length() == 0) {
                            choice = (String) JOptionPane.showInputDialog(null, "Please choose an unmodified residue", "Unknown Residue " + tokens[1],
                                    JOptionPane.WARNING_MESSAGE, null,
                                    new String[]{"A", "U", "G", "C"},
                                    "A");
                            molecule.addModifiedResidue(tokens[1], choice);
                        }
                        molecule.addResidue(choice);
                    }
                }
            }
            // end of file
            in.close();
            // create and add the secondary structure
            secondaryStructures.add(
                    structuralFeatureFactory.createRNASecondaryStructure(
                            new ParadiseID(),
                            "Secondary Structure", // TODO allow the user to choose the name
                            Source.getFileAsSource(file),
                            molecule,
                            new Location(1, molecule.getLength())
                    )
            );
            // sort all pairs based on the 5' end
            Collections.sort(allpairs, new Comparator() {
                public int compare(Object o, Object o1) {
                    return ((Location) o).getStart() - ((Location) o1).getStart();
                }
            });
            // identify helices
            Location allSingleStrandsLocation = new Location(1, molecule.getLength());
            Location l = null;
            // A run grows while each next pair is stacked (start + 1, end - 1). For
            // (1,20),(2,19),(3,18),(7,12), the first three form one run. A pair with no stacked
            // neighbour, like (7,12), never opens a run and becomes a tertiary interaction.
            for (int i = 0; i < allpairs.size() - 1; i++) {
                Location l1 = allpairs.get(i);
                Location l2 = allpairs.get(i + 1);
                // does this pair belongs to an helix?
                if (l1.getStart() + 1 == l2.getStart()
                        && l1.getEnd() - 1 == l2.getEnd()) {
                    // open the location for an helix
                    if (l == null)
                        l = new Location(l1, l2);
                        // continue the helix
                    else {
                        l.add(l1);
                        l.add(l2);
                    }
                } else {
                    // close the location for an helix
                    if (l != null) {
                        // A run location of length 2 becomes a tertiary interaction. Any longer
                        // run becomes a helix.
                        if (l.getLength() == 2)
                            tertiaryInteractions.add(l);
                        else {
                            helices.add(l);
                            allSingleStrandsLocation.remove(l);
                        }
                    } else {
                        tertiaryInteractions.add(l1);
                    }
                    // reinitialize for the next helix
                    l = null;
                }
            }
            // Closes the run still open when the list ends, using the same rule as inside the
            // loop.
            if (l != null) {
                if (l.getLength() == 2)
                    tertiaryInteractions.add(l);
                else {
                    helices.add(l);
                    allSingleStrandsLocation.remove(l);
                }
            } else if (!allpairs.isEmpty()) {
                tertiaryInteractions.add(allpairs.get(allpairs.size() - 1));
            }
            // create the helices
            int i = 1;
            for (Location _l : helices) {
                structuralFeatureFactory.createHelix(
                        "H" + i++,
                        secondaryStructures.get(secondaryStructures.size() - 1),
                        molecule,
                        _l
                );
            }
            // create the tertiary interactions
            for (Location _l : tertiaryInteractions) {
                // The file carries no interaction details, so every interaction gets the fixed
                // codes 'W', 'W', 'C' and order 1.
                structuralFeatureFactory.createBaseBaseInteraction(
                        'W',
                        'W',
                        'C', // per default, the interaction is in cis conformation
                        1, // per default, the interaction has an order of 1
                        secondaryStructures.get(secondaryStructures.size() - 1),
                        molecule,
                        _l
                );
            }
            // generate the single strands
            int[] boundaries = allSingleStrandsLocation.getBoundaries();
            for (i = 0; i < boundaries.length; i += 2) {
                structuralFeatureFactory.createSingleStrand(
                        "SS" + (i / 2 + 1),
                        secondaryStructures.get(secondaryStructures.size() - 1),
                        molecule,
                        new Location(boundaries[i], boundaries[i + 1])
                );
            }
        } catch (InterruptedException e) {
            throw e;
        } catch (Exception e) {
            // Every other failure is wrapped here.
            throw new FileParsingException(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing more can be done with the reader
                }
            }
        }
    }

}
