/*
 * Reads a Stockholm alignment into RNA molecules, one structural alignment holding a single
 * structural identity over every molecule, and one secondary structure per molecule built from the
 * SS_cons line. parseFile resets every list and factory. It then turns each sequence line into a
 * molecule made from its ungapped letters, records that molecule's gap columns on the shared
 * identity, and keeps the gapped text in a list parallel to molecules. When the SS_cons line is
 * reached, each molecule and its aligned text go to generateSecondaryStructure, which pairs the
 * brackets, groups stacked pairs into helices and creates helix, base-base interaction and
 * single-strand features. The getters return the lists from the last parseFile call and are null
 * before any call.
 */
package fr.lorlero.ibmc.paradise.core.io;

import fr.lorlero.ibmc.paradise.core.BiologicalSymbolException;
import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.MoleculeFactory;
import fr.lorlero.ibmc.paradise.core.ParadiseID;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.filechooser.FileFilter;

public class StockholmFileIO extends AbstractParadiseFileIO {

	public static final String FILE_HEADER="# STOCKHOLM 1.0";
	public static final String CONSENSUS_STRUCTURE_HEADER="#=GC SS_cons";

	public static final String[] suffixes = new String[] { "stk", "txt" };

	/**
	 * After parseFile this holds exactly one alignment, created before any line is read.
	 */
	private List<StructuralAlignment> structuralAlignments ;
	private IdentityFeatureFactory identityFeatureFactory;
	/**
	 * The structured feature factory will allow us to create properly the needed structural features over molecules
	 */
	protected StructuralFeatureFactory structuralFeatureFactory;
	/**
	 * Parallel to alignedSequences in parseFile: the molecule at index k came from the k-th
	 * sequence line, and the SS_cons step uses indexOf on this list to find each molecule's gapped
	 * text.
	 */
	protected List<Molecule> molecules;
	/**
	 * Receives one entry per molecule when the SS_cons line is read; generateSecondaryStructure
	 * always appends, so the last entry is the structure being filled.
	 */
	protected List<SecondaryStructure> secondaryStructures;
	
	public StockholmFileIO(MoleculeFactory moleculeFactory){
		super("Stockholm File parser", moleculeFactory);
	}
		
	
	public FileFilter getFileFilter() {

		return new FileFilter() {

			public boolean accept(File f) {

				// Directories are accepted so a file chooser can open them; for files, the
				// suffixes are matched with endsWith on the whole name, as in "rna.stk".
				if (f.isDirectory()) {
					return true;
				}

				for (String suffix : suffixes) {
					if (f.getName().endsWith(suffix)) {
						return true;
					}
				}

				return false;
			}

			public String getDescription() {

				return "Stockholm files";
			}
		};
	}
	
	public List<SecondaryStructure> getSecondaryStructures() {

		return this.secondaryStructures;
	}

	/**
	 * Stockholm files yield no tertiary structures, so each call returns a new empty list.
	 */
	public List<TertiaryStructure> getTertiaryStructures() {

		return new ArrayList<TertiaryStructure>();
	}

	public List<Molecule> getMolecules() {

		return this.molecules;
	}
	
	public List<StructuralAlignment> getStructuralAlignments() {

		return this.structuralAlignments;
	}
	
	/**
	 * Any failure, including a malformed line, is reported as a FileParsingException; the lists
	 * keep whatever was built before the failure.
	 */
	public void parseFile(File f, ProgressMonitor monitor) throws FileParsingException {
		this.structuralFeatureFactory = createStructuralFeatureFactory();
		this.identityFeatureFactory = createIdentityFeatureFactory();
		this.molecules = new ArrayList<Molecule>();
		List<String> alignedSequences= new ArrayList<String>();
		this.secondaryStructures = new ArrayList<SecondaryStructure>();
		this.structuralAlignments = new ArrayList<StructuralAlignment>();
		StructuralAlignment structuralAlignment = identityFeatureFactory.createStructuralAligment("alignment",Source.getFileAsSource(f));
		// Created from the first sequence line so that it is anchored on a real molecule; every
		// later molecule joins this same identity.
		StructuralIdentity si = null;
		this.structuralAlignments.add(structuralAlignment);
		StringBuffer brackets= new StringBuffer();
		Location gapsPositions = null;
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(f));
			String line;
			boolean ssConsReached=false;
			while ((line = in.readLine()) != null) {
				// The text after the header is the consensus structure, and '<' and '>' are mapped
				// to '(' and ')'; for example, "#=GC SS_cons  <<..>>" gives "((..))".
				if(line.startsWith(CONSENSUS_STRUCTURE_HEADER)){
					ssConsReached=true;
					// Splitting on the header leaves an empty first token and the bracket text in
					// tokens[1].
					String[] tokens = line.trim().split(CONSENSUS_STRUCTURE_HEADER);
					brackets.append(tokens[1].trim().replace('<','(').replace('>',')'));
					
					// By this point every sequence line above has been read, so each molecule is
					// already in an identity; each new structure is the last list entry and is
					// linked here to the alignment.
					for (StructuralIdentity _si : structuralAlignment.getStructuralIdentities(false)){
						for(Molecule m : _si.getMolecules()){
							generateSecondaryStructure(f,m,alignedSequences.get(this.molecules.indexOf(m)),brackets);
							this.secondaryStructures.get(this.secondaryStructures.size()-1).linkStructuralAlignment(structuralAlignment);
						}
					}
					// Reading stops at the SS_cons line; no line after it is read.
					break;
				}
				// The header, other annotation lines starting with '#', and blank lines hold no
				// sequence.
				if(line.startsWith(FILE_HEADER) || line.startsWith("#") || ssConsReached || line.trim().length()==0){
					continue;
				}
				// Both '.' and '-' mark gaps, so after this only '-' needs to be tested.
				line = line.replace('.','-');
				// A sequence line is a name followed by the aligned text; a line with one token
				// makes tokens[1] throw, which ends the parse with a FileParsingException.
				String[] tokens = line.trim().split("\\s+");
				String moleculeName = tokens[0];
				String alignedSequence = tokens[1];
				// Gap columns are 1-based: "AC-G" gives gap position 3 and the molecule sequence
				// "ACG".
				gapsPositions = new Location();
				char[] characters = alignedSequence.toCharArray();
				for(int i=0;i<characters.length;i++) {
					if(characters[i]=='-') {
						gapsPositions.add(i+1);
					}
				}

				Molecule molecule = moleculeFactory.createRNA(new ParadiseID(), moleculeName, Source.getFileAsSource(f) , alignedSequence.replaceAll("-", ""));
				this.molecules.add(molecule);
				alignedSequences.add(alignedSequence);
				if(si==null){
					// The first molecule creates the identity over 1..its length, and each later
					// molecule is added to it over its own full length.
					si = identityFeatureFactory.createStructuralIdentity(structuralAlignment, "si", molecule, new Location(1,molecule.getLength()));
				}else{
					molecule.addFeature(si, new Location(1,molecule.getLength()));
				}
				si.addGapsLocation(molecule, gapsPositions);
			}
			in.close();

		} catch (Exception e) {

			e.printStackTrace();
			throw new FileParsingException(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception closeException) {
				}
			}
		}
	}
	
	/**
	 * Throws when the bracket string and the aligned text differ in length, because columns are
	 * matched one to one.
	 */
	private void generateSecondaryStructure(File f,Molecule m,String alignedSequence, StringBuffer brackets) throws FileParsingException, BiologicalSymbolException{
		System.out.println(f.getAbsolutePath());
		System.out.println(brackets.toString());
		System.out.println(alignedSequence);
		List<Location> helices = new ArrayList<Location>();
		List<Location> tertiaryInteractions = new ArrayList<Location>();
		List<Location> allpairs = new ArrayList<Location>();
		if(brackets.length()==alignedSequence.length()){
			Location locationInTheMolecule = new Location();
			Location locationInTheAlignedSequence = new Location();
			this.secondaryStructures.add(structuralFeatureFactory.createRNASecondaryStructure("SS "+f.getName(),Source.getFileAsSource(f),m,new Location(1,m.getLength())));
			// Counts the non-gap letters up to and including column i, so at a non-gap column it
			// is that residue's 1-based number; in "A-CG", 0-based column 2 is residue 2.
			int moleculePosition = 0;
			for(int i=0;i<brackets.length();i++){
				if(alignedSequence.charAt(i)!='-'){
					moleculePosition++;
				}
				char c = brackets.charAt(i);
				switch (c) {
				case '(':
					// Both Locations serve as stacks of unmatched '(' entries, holding the
					// molecule number and the 0-based column of each opening; getEnd is taken as
					// the latest one.
					locationInTheMolecule.add(moleculePosition);
					locationInTheAlignedSequence.add(i);
					break;
				case ')':
					// A pair is kept only when neither of its columns is a gap in this sequence,
					// but the opening is removed either way so that nesting stays in step.
					if(alignedSequence.charAt(locationInTheAlignedSequence.getEnd())!='-' && alignedSequence.charAt(i)!='-'){
						allpairs.add(new Location(new Location(locationInTheMolecule.getEnd()), new Location(moleculePosition)));
					}
					locationInTheMolecule.remove(locationInTheMolecule.getEnd());
					locationInTheAlignedSequence.remove(locationInTheAlignedSequence.getEnd());
					break;
				default:
					break;
				}
			}
			// Sorting by the first position places stacked pairs next to each other.
			Collections.sort(allpairs,new Comparator() {
				
				public int compare(Object o, Object o1) {
					return ((Location)o).getStart()-((Location)o1).getStart();
				}
			});
			// Starts as the whole molecule and has each helix removed; the runs that remain become
			// single strands, and the positions of unstacked pairs stay in them.
			Location allSingleStrandsLocation = new Location(1,m.getLength());
			Location l=null,l1,l2;
			for(int i=0;i<allpairs.size()-1;i++){
				l1 = allpairs.get(i);
				l2 = allpairs.get(i+1);
				// Two pairs are stacked when the next one starts one position later and ends one
				// earlier; (2,20),(3,19),(4,18) merge into one run covering 2-4 and 18-20, while a
				// lone (7,12) goes to tertiaryInteractions.
				if(l1.getStart()+1==l2.getStart() && l1.getEnd()-1==l2.getEnd()){
					if(l==null){
						l = new Location(l1,l2);
					}else{
						l.add(l1);
						l.add(l2);
					}
				}else{
					// A run ends here: the Location built so far is stored, or, if none was open,
					// l1 had no stacked neighbour.
					if(l!=null){
						if(l.getLength()==2){
							tertiaryInteractions.add(l);
						}else{
							helices.add(l);
							allSingleStrandsLocation.remove(l);
						}
					}else{
						tertiaryInteractions.add(l1);
					}
					l=null;
				}
			}
			// Stores the run still open at the end of the list; if none is open, the last pair is
			// unstacked, which includes a single pair for which the loop never runs.
			if(l!=null){
				if(l.getLength()==2){
					tertiaryInteractions.add(l);
				}else{
					helices.add(l);
					allSingleStrandsLocation.remove(l);
				}
			}else if(!allpairs.isEmpty()){
				tertiaryInteractions.add(allpairs.get(allpairs.size()-1));
			}
			int i=1;
			// Helices are named H1, H2, and so on in order of their first position.
			for(Location _l : helices){
				this.structuralFeatureFactory.createHelix("H"+i++, this.secondaryStructures.get(this.secondaryStructures.size()-1), m, _l);
			}
			for(Location _l : tertiaryInteractions){
				this.structuralFeatureFactory.createBaseBaseInteraction('W','W','C', 1, this.secondaryStructures.get(this.secondaryStructures.size()-1), m, _l);
			}
			// Boundaries come as start,end pairs, one per uncovered run; names use i+1 with i
			// stepping by 2, so they read SS1, SS3, SS5, and so on.
			int[] boundaries = allSingleStrandsLocation.getBoundaries();
			for(i=0;i<boundaries.length;i+=2){
				this.structuralFeatureFactory.createSingleStrand("SS"+(i+1), this.secondaryStructures.get(this.secondaryStructures.size()-1), m, new Location(boundaries[i],boundaries[i+1]));
			}
		}else{
			throw new FileParsingException("One sequence has not the same size than its brackets");
		}
	}
}
