package fr.lorlero.ibmc.paradise.goloka.core.io;

import fr.lorlero.ibmc.paradise.goloka.core.Location;
import fr.lorlero.ibmc.paradise.goloka.core.Molecule;
import fr.lorlero.ibmc.paradise.goloka.core.MoleculeFactory;
import fr.lorlero.ibmc.paradise.goloka.core.ParadiseID;
import fr.lorlero.ibmc.paradise.goloka.core.Source;
import fr.lorlero.ibmc.paradise.goloka.core.features.BaseBaseInteraction;
import fr.lorlero.ibmc.paradise.goloka.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.goloka.core.features.StructuralAlignment;
import fr.lorlero.ibmc.paradise.goloka.core.features.StructuralFeatureFactory;
import fr.lorlero.ibmc.paradise.goloka.core.features.TertiaryStructure;
import fr.lorlero.ibmc.paradise.goloka.core.utils.Residue;
import fr.lorlero.ibmc.paradise.goloka.tools.component.ProgressMonitor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.filechooser.FileFilter;

/**
 * Reads CT files. A header line starts with the residue count, followed by one line per residue
 * whose fifth field is the partner position (0 when unpaired).
 */
public class CTFileIO extends AbstractParadiseFileIO {
    protected StructuralFeatureFactory structuralFeatureFactory;
    protected List<Molecule> molecules;
    protected List<SecondaryStructure> secondaryStructures;

    /**
     * This constructor does not create structuralFeatureFactory. A subclass using it must set the
     * factory before parsing.
     */
    protected CTFileIO(String description, MoleculeFactory moleculeFactory) {
        super(description, moleculeFactory);
    }

    public CTFileIO(MoleculeFactory moleculeFactory) {
        super("CT File Parser", moleculeFactory);
        structuralFeatureFactory = createStructuralFeatureFactory();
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

    @Override
    public FileFilter getFileFilter() {
        return new FileFilter() {
            public boolean accept(File file) {
                String suffix = getFileSuffix(file);
                return (file.isDirectory() || suffix != null && suffix.equals("ct"));
            }

            public String getDescription() {
                return "CT files";
            }
        };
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
     * Writes one line per residue: index, symbol, previous index, next index, partner, index. For
     * example, residue 3 paired with residue 10 is written as "3 G 2 4 10 3". Only the first
     * interaction found for a residue is written.
     */
    public static void writeCTFile(List<Residue> residues, List<BaseBaseInteraction> interactions, File f) throws FileNotFoundException, InterruptedException {
        PrintWriter pw = new PrintWriter(new FileOutputStream(f));
        pw.println(residues.size()+" (generated with PARADISE)");
        for (int i=0; i<residues.size(); i++) {
            Residue r = residues.get(i);
            int partnerPosition = 0;
            for (BaseBaseInteraction bbi : interactions) {
                if (r.equals(bbi.getResidue())) {
                    // A partner missing from residues gives indexOf -1, so 0 is written and the
                    // residue appears unpaired.
                    partnerPosition = residues.indexOf(bbi.getPartnerResidue())+1;
                    break;
                } else if (r.equals(bbi.getPartnerResidue())) {
                    partnerPosition = residues.indexOf(bbi.getResidue())+1;
                    break;
                }
            }
            pw.println((i + 1) + " " + r.getMolecule().getResidueAt(r.getAbsolutePosition()) + " " + i + " " + (i + 2) + " " + partnerPosition + " " + (i + 1));
        }
        pw.close();
    }

    /**
     * Parse a CT file into a single RNA molecule together with one
     * secondary structure holding its helices, tertiary interactions
     * and single strands. The first line gives the number of residues.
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
            molecules = new ArrayList<Molecule>();
            secondaryStructures = new ArrayList<SecondaryStructure>();
            List<Location> helices = new ArrayList<Location>();
            List<Location> tertiaryInteractions = new ArrayList<Location>();
            List<Location> allpairs = new ArrayList<Location>();
            String line = null;
            String head = null;
            // The first header token must be an integer. An empty or non-numeric header fails the
            // whole parse.
            head = in.readLine(); // the header starts with the number of residues
            // For an empty file, no molecule is created and all lists stay empty.
            if (head != null) {
                StringTokenizer tok = new StringTokenizer(head);
                int nb = Integer.parseInt(tok.nextToken());
                // Sized from the header. More residue lines than announced overflow the array and
                // fail the parse; fewer are caught by the count check below.
                char[] chars = new char[nb];
                int n = 0;
                while ((line = in.readLine()) != null) {
                    // check if the thread has been interrupted
                    if (Thread.interrupted()) {
                        throw new InterruptedException();
                    }
                    // lines with fewer than five fields are ignored
                    tok = new StringTokenizer(line);
                    // Blank lines and short lines are skipped and do not count as residues.
                    if (tok.countTokens() >= 5) {
                        tok.nextToken(); // position
                        // The position field is ignored, so position is line order (n + 1). Only
                        // the first character of the residue field is kept.
                        chars[n] = tok.nextToken().charAt(0); // residue
                        tok.nextToken(); // skip
                        tok.nextToken(); // skip
                        int partner = Integer.parseInt(tok.nextToken());
                        if (partner != 0) { // this residue has a partner
                            Location l = new Location(new Location(n+1), new Location(partner));
                            if (!allpairs.contains(l))
                                allpairs.add(l);
                        }
                        n++;
                    }
                }
                // The header count must equal the number of residue lines read.
                if (n != nb) {
                    throw new FileParsingException("According to the header of your file, there are " + nb + " residues, but i can only found " + n);
                }
                String sequence = new String(chars);
                Molecule molecule = moleculeFactory.createRNA(
                        new ParadiseID(),
                        "RNA", // TODO FIXME: allow the user to input the name of the molecule
                        Source.getFileAsSource(file),
                        sequence
                );
                molecules.add(molecule);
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
                // (4,30),(5,29),(9,15), only the first two form a run, and (9,15) is recorded
                // alone.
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
                        // a pair not stacked on a neighbour is recorded alone
                        if (l == null)
                            l = l1;
                        // close the location for an helix
                        if (l != null) {
                            // A run location of length 2 becomes a tertiary interaction. Any
                            // longer run becomes a helix.
                            if (l.getLength() == 2)
                                tertiaryInteractions.add(l);
                            else {
                                helices.add(l);
                                allSingleStrandsLocation.remove(l);
                            }
                        }
                        // reinitialize for the next helix
                        l = null;
                    }
                }
                // Closes the run still open when the list ends, using the same rule as inside the
                // loop.
                if (l == null && !allpairs.isEmpty())
                    l = allpairs.get(allpairs.size() - 1);
                if (l != null) {
                    if (l.getLength() == 2)
                        tertiaryInteractions.add(l);
                    else {
                        helices.add(l);
                        allSingleStrandsLocation.remove(l);
                    }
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
                    // Every interaction gets the fixed codes 'W', 'W', 'C' and order 1, because CT
                    // files carry no such detail.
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
                // Boundaries alternate start and end, and the names use the array index: SS1, SS3,
                // SS5, …
                for (i = 0; i < boundaries.length; i += 2) {
                    structuralFeatureFactory.createSingleStrand(
                            "SS" + (i + 1),
                            secondaryStructures.get(secondaryStructures.size() - 1),
                            molecule,
                            new Location(boundaries[i], boundaries[i + 1])
                    );
                }
            }
            // end of file
            in.close();
        } catch (InterruptedException e) {
            // Rethrown unwrapped so callers can tell cancellation apart from a parse failure.
            throw e;
        } catch (Exception e) {
            throw new FileParsingException(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }
}
