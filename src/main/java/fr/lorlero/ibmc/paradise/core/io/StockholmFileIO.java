/*
 * Reads a Stockholm alignment into the working session. parseFile collects the aligned rows by
 * name, the consensus bracket line and the #=GF AC and #=GS annotations, then builds one
 * structural alignment, one RNA molecule per row and one shared structural identity that records
 * each row's gap columns. For each molecule, generateSecondaryStructure maps the consensus
 * brackets onto that row, groups stacked base pairs into helices, keeps the other pairs as
 * base-base interactions and turns the unpaired stretches into single strands. The alignment,
 * molecule and secondary structure getters return the lists from the last parseFile call and are
 * null before the first one.
 */
package fr.lorlero.ibmc.paradise.core.io;

import fr.lorlero.ibmc.paradise.core.BiologicalSymbolException;
import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseID;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.Source;
import fr.lorlero.ibmc.paradise.core.features.IdentityFeatureFactory;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.StructuralAlignment;
import fr.lorlero.ibmc.paradise.core.features.StructuralFeatureFactory;
import fr.lorlero.ibmc.paradise.core.features.StructuralIdentity;
import fr.lorlero.ibmc.paradise.core.features.TertiaryStructure;
import fr.lorlero.ibmc.paradise.tools.component.ProgressMonitor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.filechooser.FileFilter;

public class StockholmFileIO extends AbstractParadiseFileIO {
    public static final String FILE_HEADER = "# STOCKHOLM 1.0";
    public static final String CONSENSUS_STRUCTURE_HEADER = "#=GC SS_cons";

    public static final String[] suffixes = new String[]{"stk","txt"};

    /**
     * Filled by parseFile and replaced on each call.
     */
    private List<StructuralAlignment> structuralAlignments;
    private IdentityFeatureFactory identityFeatureFactory;
    protected StructuralFeatureFactory structuralFeatureFactory;
    protected List<Molecule> molecules;
    protected List<SecondaryStructure> secondaryStructures;

    public StockholmFileIO(ParadiseWorkingSession ws) {
        super("Stockholm File parser", ws);
    }

    @Override
    public FileFilter getFileFilter() {
         return new FileFilter() {

            @Override
            public boolean accept(File file) {
                // Directories are accepted so the chooser can navigate into them. Suffixes are
                // matched with a case-sensitive endsWith and no dot, so any name ending in "stk"
                // or "txt" passes.
                if (file.isDirectory())
                    return true;
                for (String suffix : suffixes) {
                    if (file.getName().endsWith(suffix))
                        return true;
                }
                return false;
            }

            @Override
            public String getDescription() {
                return "Stockholm files";
            }
        };
    }

    public List<SecondaryStructure> getSecondaryStructures() {
        return secondaryStructures;
    }

    @Override
    public List<TertiaryStructure> getTertiaryStructures() {
        // A Stockholm file yields no tertiary structure, and each call builds a new empty list.
        return new ArrayList<TertiaryStructure>();
    }

    @Override
    public List<Molecule> getMolecules() {
        return molecules;
    }

    /**
     * this parser manages only one structural alignment
     * @return a structural alignment
     */
    public List<StructuralAlignment> getStructuralAlignments() {
        return structuralAlignments;
    }    

    @Override
    public void parseFile(File f, ProgressMonitor monitor) throws FileParsingException {
        // Factories and result lists are recreated on every call, so a second parse does not mix
        // with the first.
        structuralFeatureFactory = createStructuralFeatureFactory();
        identityFeatureFactory = createIdentityFeatureFactory();        
        // Maps a sequence name to tokens[3] of its #=GS line. A later #=GS line for the same name
        // replaces the earlier value.
        Map<String,String> organismNames2organismIDs = new HashMap<String,String>();
        // The LinkedHashMap keeps names in order of first appearance. In an interleaved file, each
        // block appends to the same buffer: "seq1 AC.." and later "seq1 GU" give "AC--GU".
        Map<String,StringBuffer> organismNames2primarySequences= new LinkedHashMap<String,StringBuffer>();
        molecules = new ArrayList<Molecule>();
        secondaryStructures = new ArrayList<SecondaryStructure>();
        structuralAlignments = new ArrayList<StructuralAlignment>();
        StructuralIdentity si = null;
        // Consensus structure over all columns, concatenated across blocks in the same way as the
        // rows.
        StringBuffer brackets = new StringBuffer();
        // Stays null when the file has no #=GF AC line, and the alignment is then created with
        // null.
        String rfamID = null;

        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(f));
            String line;

            while ((line = in.readLine()) != null) {
                // Splits on runs of whitespace, so "#=GF AC   RF00005" gives the tokens #=GF, AC
                // and RF00005.
                String[] tokens = line.split("\\s+");
                // This case concerns to RNA families - We will have to verify if there are other classifications !!
                if (line.startsWith("#=GF AC")) {
                    rfamID = tokens[2].trim();
                } else if (tokens[0].equals("#=GF")) {
                    // some other interesting information but not needed that much
                } else if (tokens[0].equals("#=GS")) {
                    // in the most of the case we will obtain access to RNA families
                    organismNames2organismIDs.put(tokens[1],tokens[3]);
                } else if (line.startsWith(CONSENSUS_STRUCTURE_HEADER)) {
                    // After this step, the pairing pass only needs to know '(', ')' and '-'. Any
                    // other character is kept and is ignored later.
                    brackets.append(tokens[2].trim().replace('<','(').replace('>',')').replace('.','-'));
                } else if (line.startsWith(FILE_HEADER) || line.startsWith("#") || line.startsWith("//") || line.trim().length() == 0) {
                    //nothing
                } else {
                    // A sequence row with a name but no second token throws an index error. The
                    // catch below turns that error into a FileParsingException.
                    StringBuffer buff = organismNames2primarySequences.get(tokens[0]);
                    if (buff == null) {
                        buff = new StringBuffer();
                        organismNames2primarySequences.put(tokens[0], buff);
                    }                    
                    buff.append(tokens[1].trim().replace('.','-'));
                }                
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while reading, including malformed lines, ends the parse here. The
            // result lists stay in their new, empty state.
            throw new FileParsingException(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }

        // The whole file yields a single alignment named by rfamID.
        StructuralAlignment structuralAlignment = identityFeatureFactory.createStructuralAligment(rfamID, Source.getFileAsSource(f));
        structuralAlignments.add(structuralAlignment);
        
        try {
            // Molecules are created in file order.
            for (Map.Entry<String,StringBuffer> e:organismNames2primarySequences.entrySet()) {
                // Gap positions are 1-based alignment columns. For the row "AC--G" they are 3 and
                // 4, while the molecule gets "ACG".
                Location gapsPositions = new Location();
                String alignedSequence = e.getValue().toString();
                // The name gets the tokens[3] value of its #=GS line appended, if it has one. The
                // molecule sequence has all gaps removed.
                Molecule m = workingSession.createRNA(new ParadiseID(), e.getKey() + (organismNames2organismIDs.containsKey(e.getKey())?" " + organismNames2organismIDs.get(e.getKey()):""), Source.getFileAsSource(f), alignedSequence.replaceAll("-",""));
                molecules.add(m);
                // Rows keep the file order.
                structuralAlignment.setPositionInAlignment(m, molecules.size() - 1);
                char[] characters = alignedSequence.toCharArray();

                for (int i = 0; i < characters.length; i++) {
                    if (characters[i] == '-') {
                        gapsPositions.add(i + 1);
                    }
                }
                // The first molecule creates the identity over its full length. Every later
                // molecule joins it, so all rows share one StructuralIdentity.
                if (si == null) {
                    si = identityFeatureFactory.createStructuralIdentity(structuralAlignment,"si",m,new Location(1, m.getLength()));
                } else {
                    m.addFeature(si,new Location(1, m.getLength()));
                }
                si.addGapsLocation(m, gapsPositions);
                // Throws a FileParsingException when there is no consensus line or its length
                // differs from this row. That stops the loop, and the molecules created so far
                // stay in the list.
                generateSecondaryStructure(f,m,alignedSequence,brackets);
                // generateSecondaryStructure appends exactly one secondary structure whenever it
                // returns normally, so the last element belongs to m.
                secondaryStructures.get(secondaryStructures.size()-1).linkStructuralAlignment(structuralAlignment);
            }
        } catch (BiologicalSymbolException e) {
            throw new FileParsingException(e);
        }
    }

    /**
     * Projects the consensus brackets onto one aligned row and builds a secondary structure for m.
     * Each ')' pairs with the most recent unmatched '(', as on a stack. Pairs are then grouped
     * into helices and interactions, and the remaining residues become single strands.
     */
    private void generateSecondaryStructure(File f, Molecule m, String alignedSequence, StringBuffer brackets) throws FileParsingException, BiologicalSymbolException {
        List<Location> helices = new ArrayList<Location>();
        List<Location> tertiaryInteractions = new ArrayList<Location>();
        List<Location> allpairs = new ArrayList<Location>();

        if (brackets.length() == alignedSequence.length()) {
            Location locationInTheMolecule = new Location();
            Location locationInTheAlignedSequence = new Location();
            secondaryStructures.add(structuralFeatureFactory.createRNASecondaryStructure("SS "+f.getName(),Source.getFileAsSource(f),m,new Location(1, m.getLength())));
            // Counts the residues up to and including column i, so on a gap column it still holds
            // the position of the residue before that column.
            int moleculePosition = 0;
            for (int i = 0; i < brackets.length(); i++) {
                if (alignedSequence.charAt(i) != '-')
                    moleculePosition++;
                char c = brackets.charAt(i);
                switch (c) {
                case '(':
                    locationInTheMolecule.add(moleculePosition);
                    // Both locations record open brackets, one by molecule position and one by
                    // alignment column. The column copy tells whether the opening column was a gap
                    // and gives the residue of the opening: gap columns repeat the position of the
                    // residue before them, which a location holds only once.
                    locationInTheAlignedSequence.add(i);
                    break;
                case ')':
                    // A pair with a gap at either end is dropped, but its opening bracket is still
                    // popped. The opening residue is the residue count up to its column: for the
                    // row "A-CG" with '(' at column 2, the substring "A-C" gives residue 2.
                    if (alignedSequence.charAt(locationInTheAlignedSequence.getEnd()) != '-'
                            && alignedSequence.charAt(i) != '-')
                        allpairs.add(new Location(
                                new Location(alignedSequence.substring(0, locationInTheAlignedSequence.getEnd() + 1).replace("-", "").length()),
                                new Location(moleculePosition)));
                    locationInTheMolecule.remove(locationInTheMolecule.getEnd());
                    // Columns only grow, so the end of the column copy is the latest open bracket,
                    // and removing it pops the stack.
                    locationInTheAlignedSequence.remove(locationInTheAlignedSequence.getEnd());
                    break;
                default:
                    //nothing
                }
            }

            // Sorting by the 5' residue places each pair next to the pair stacked on it, which the
            // grouping pass below relies on.
            Collections.sort(allpairs, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return ((Location) o1).getStart() - ((Location) o2).getStart();
                }
            });

            // Starts as the whole molecule. Each helix is removed from it, so residues of
            // interactions remain part of the single strands.
            Location allSingleStrandsLocation = new Location(1, m.getLength());
            Location l = null;
            for (int i = 0; i < allpairs.size() - 1; i++) {
                Location l1 = allpairs.get(i);
                Location l2 = allpairs.get(i + 1);
                // Two pairs stack when the second moves one residue inward on both sides, as
                // (5,30) then (6,29). Trace: the pairs (1,10), (2,9), (3,8) and (12,20) grow l
                // over the first three pairs. l is closed as a helix when (12,20) fails to stack,
                // and (12,20) is left for the check after the loop.
                if (l1.getStart() + 1 == l2.getStart() && l1.getEnd() - 1 == l2.getEnd()) {
                    if (l == null)
                        l = new Location(l1,l2);
                    else {
                        l.add(l1);
                        l.add(l2);
                    }
                } else {
                    // A pair that stacks with neither neighbour never enters l and is kept as an
                    // interaction.
                    if (l != null) {
                        // A run whose getLength() is 2 is kept as an interaction instead of a
                        // helix, and its residues stay in the single strands.
                        if (l.getLength() == 2) {
                            tertiaryInteractions.add(l);
                        } else {
                            helices.add(l);
                            allSingleStrandsLocation.remove(l);
                        }
                    } else {
                        tertiaryInteractions.add(l1);
                    }
                    l = null;
                }
            }
            // The final pair is only ever visited as l2, so it is handled here. If it ends a run,
            // it closes that run; otherwise it becomes an interaction, as (12,20) does in the
            // trace above.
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
            // Helices are named H1, H2 and so on, in the 5' order of their first pair.
            for (Location _l:helices) {
                structuralFeatureFactory.createHelix("H"+i++,secondaryStructures.get(secondaryStructures.size() - 1),m,_l);
            }

            for (Location _l:tertiaryInteractions) {
                // Every pair outside a helix is recorded as a base-base interaction with the fixed
                // arguments 'W', 'W' and 'C'.
                structuralFeatureFactory.createBaseBaseInteraction('W', 'W', 'C', secondaryStructures.get(secondaryStructures.size()-1), m, _l);
            }

            int[] boundaries = allSingleStrandsLocation.getBoundaries();
            // The boundaries come as start/end pairs, so the strand number is half of i plus one.
            for (i=0; i < boundaries.length; i+=2) {
                structuralFeatureFactory.createSingleStrand("SS" + (i / 2 + 1), secondaryStructures.get(secondaryStructures.size() - 1), m, new Location(boundaries[i], boundaries[i + 1]));
            }
        } else {
            // Also reached when no SS_cons line was read, because brackets is then empty.
            throw new FileParsingException("One sequence has not the same size than its brackets");
        }
    }
}
