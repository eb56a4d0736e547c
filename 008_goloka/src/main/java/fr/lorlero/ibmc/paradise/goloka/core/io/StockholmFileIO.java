package fr.lorlero.ibmc.paradise.goloka.core.io;

import fr.lorlero.ibmc.paradise.goloka.BiologicalSymbolException;
import fr.lorlero.ibmc.paradise.goloka.core.Location;
import fr.lorlero.ibmc.paradise.goloka.core.Molecule;
import fr.lorlero.ibmc.paradise.goloka.core.MoleculeFactory;
import fr.lorlero.ibmc.paradise.goloka.core.ParadiseID;
import fr.lorlero.ibmc.paradise.goloka.core.Source;
import fr.lorlero.ibmc.paradise.goloka.core.features.IdentityFeatureFactory;
import fr.lorlero.ibmc.paradise.goloka.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.goloka.core.features.StructuralAlignment;
import fr.lorlero.ibmc.paradise.goloka.core.features.StructuralFeatureFactory;
import fr.lorlero.ibmc.paradise.goloka.core.features.StructuralIdentity;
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

import javax.swing.filechooser.FileFilter;

/**
 * This IO follows the Stockholm alignment file format.
 * It is an uncomplete parser because not all fields can be reprezent into Paradise. For an exemple some specific descriptions
 * remains not taken into account by the parser for instance to describe a family or a protein.
 *
 */
public class StockholmFileIO extends AbstractParadiseFileIO {

	private List<StructuralAlignment> structuralAlignments;
	private IdentityFeatureFactory identityFeatureFactory;
	protected StructuralFeatureFactory structuralFeatureFactory;
	protected List<Molecule> molecules;
	protected List<SecondaryStructure> secondaryStructures;

	public StockholmFileIO(MoleculeFactory moleculeFactory) {
		super("Stockholm File parser", moleculeFactory);
	}

	@Override
	public FileFilter getFileFilter() {
		return new FileFilter() {
			@Override
			public boolean accept(File f) {
				String suffix = getFileSuffix(f);
				return f.isDirectory() || (suffix != null && suffix.equals("stockholm"));
			}

			@Override
			public String getDescription() {
				return "Stockholm files";
			}
		};
	}

	@Override
	public List<SecondaryStructure> getAllSecondaryStructures() {
		return secondaryStructures;
	}

	@Override
	public List<TertiaryStructure> getAllTertiaryStructures() {
		return new ArrayList<TertiaryStructure>();
	}

	@Override
	public List<Molecule> getNewMolecules() {
		return molecules;
	}

	@Override
	public List<StructuralAlignment> getAllStructuralAlignments() {
		return structuralAlignments;
	}

	/**
	 * Each call replaces the previous results. All rows of the file share one structural alignment
	 * and one structural identity.
	 */
	@Override
	public void parseFile(File file, ProgressMonitor progressMonitor) throws FileParsingException {

		structuralFeatureFactory = createStructuralFeatureFactory();
		identityFeatureFactory = createIdentityFeatureFactory();
		
		molecules = new ArrayList<Molecule>();
		List<String> alignedSequences = new ArrayList<String>();
		secondaryStructures = new ArrayList<SecondaryStructure>();
		structuralAlignments = new ArrayList<StructuralAlignment>();
		StructuralAlignment structuralAlignment = identityFeatureFactory.createStructuralAligment(new ParadiseID(), "alignment", Source.getFileAsSource(file));
		StructuralIdentity si=null;		
		structuralAlignments.add(structuralAlignment);
		StringBuffer brackets = new StringBuffer();
		
		Location gapsPositions=null;
		
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			String line;
			boolean ssConsReached = false;
			while ((line = reader.readLine()) != null) {
				// Only the first SS_cons line is read. The loop breaks after it, so anything
				// further in the file is ignored. Angle brackets are turned into parentheses so
				// both notations pair the same way.
				if (line.startsWith("#=GC SS_cons")) {
					//ss found
					ssConsReached = true;
					String[] tokens = line.trim().split("#=GC SS_cons");
					brackets.append(tokens[1].trim().replace('<', '(').replace('>', ')'));
					
					
					for (StructuralIdentity structuralIdentity:structuralAlignment.getAllStructuralIdentities(false)) {
						for (Molecule molecule:structuralIdentity.getMolecules()) {							
							// alignedSequences is filled in step with molecules, so the molecule's
							// index gives its aligned row. Each call appends one secondary
							// structure, which is why the next line links the last list element.
							generateSecondaryStructure(file, molecule,alignedSequences.get(molecules.indexOf(molecule)), brackets);
							secondaryStructures.get(secondaryStructures.size()-1).linkStructuralAlignment(structuralAlignment);
						}
					}
					
					break;
				}

				// Every other line, including blank ones or other markup, is split into a name and
				// an aligned sequence. A line with fewer than two fields throws and ends the parse
				// through the catch below.
				if (line.startsWith("# STOCKHOLM") || ssConsReached)
					continue;
				
				
				// token == 0 --> molecule name
				// token == 1 --> sequence
				String[] tokens = line.trim().split("\\s+");
				// create the molecule
				String moleculeName=tokens[0];
				String alignedSequence=tokens[1];
				
				// Gap positions are 1-based columns of the aligned row, and the molecule gets the
				// row with gaps removed: "AC-G" gives a gap at 3 and the sequence "ACG".
				gapsPositions = new Location();
				char[] chars = alignedSequence.toCharArray();
				for (int i=0; i<chars.length; i++) {
					if (chars[i]=='-') {
						gapsPositions.add(i+1);
					}
				}
				
				
				Molecule molecule=moleculeFactory.createRNA(new ParadiseID(),moleculeName, Source.getFileAsSource(file), alignedSequence.replaceAll("-", ""));
				molecules.add(molecule);
				alignedSequences.add(alignedSequence);
				
				//the first molecule creates the StructuralIdentity, the next ones are attached to it
				if (si==null) {
					// The identity covers each whole ungapped molecule, from 1 to its length.
					si=identityFeatureFactory.createStructuralIdentity(structuralAlignment, "si", molecule, new Location(1,molecule.getLength()));						
				} else {
					molecule.addFeature(si, new Location(1,molecule.getLength()));
				}
				
				
				//handle the gaps positions
				si.addGapsLocation(molecule, gapsPositions);
				
				
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw new FileParsingException(e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/**
	 * The brackets must be exactly as long as the aligned row, otherwise the parse fails. Only
	 * stacked pairs become helices. A pair with no stacked neighbour is dropped, and its residues
	 * stay single-stranded.
	 */
	private void generateSecondaryStructure(File file, Molecule molecule, String alignedSequence, StringBuffer brackets) throws FileParsingException, BiologicalSymbolException {
		List<Location> helices = new ArrayList<Location>();
		List<Location> tertiaryInteractions = new ArrayList<Location>();
		List<Location> allpairs = new ArrayList<Location>();
		if (brackets.length() == alignedSequence.length()) {
			// sequence and interactions exists and has the same size so it can
			// be interpreted

			Location l1 = new Location();
			Location l2 = new Location();

			// create the secondary structure

			// assumption: each sequences belong to the same molecule
			// and has the same secondary structure
			secondaryStructures.add(structuralFeatureFactory.createRNASecondaryStructure(new ParadiseID(), "SS " + file.getName(), Source.getFileAsSource(file),
					molecule, new Location(1, molecule.getLength())));

			// pos is the 1-based residue number in the ungapped sequence. It grows only on residue
			// columns, before the switch, so for "A-C" column 0 and the gap at column 1 both give
			// 1, and column 2 gives 2.
			int pos = 0;
			for (int i = 0; i < brackets.length(); i++) {
				if (alignedSequence.charAt(i) != '-')
					pos++;

				char c = brackets.charAt(i);
				switch (c) {
				// l1 holds residue numbers of still-open brackets on residue columns and l2 alignment
				// columns of all still-open brackets. Both
				// are filled in increasing order, and the code relies on getEnd being the most
				// recently opened bracket, like a stack top.
				case 40:// '('
					if (alignedSequence.charAt(i) != '-') l1.add(pos);
					l2.add(i);
					break;

				case 41:// ')'
					// A pair is kept only if both columns are residues in this row. A pair
					// touching a gap is still popped, so later brackets match the right partner.
					if (alignedSequence.charAt(l2.getEnd()) != '-' && alignedSequence.charAt(i) != '-') {
						// create a location for each interaction in the
						// sequence
						allpairs.add(new Location(new Location(l1.getEnd()), new Location(pos)));
					}

					if (alignedSequence.charAt(l2.getEnd()) != '-') l1.remove(l1.getEnd());
					l2.remove(l2.getEnd());
					break;
				}

			}

			// sort allpairs by start position
			Collections.sort(allpairs, new Comparator<Object>() {
				@Override
				public int compare(Object o1, Object o2) {
					return ((Location) o1).getStart() - ((Location) o2).getStart();
				}
			});

			Location allSingleStrandsLocation = new Location(1, molecule.getLength());

			Location previous = null;

			for (int i = 0; i < allpairs.size() - 1; i++) {

				Location current = allpairs.get(i);
				Location next = allpairs.get(i + 1);

				// Stacked means the next pair sits one step inside, e.g. (5,20) followed by
				// (6,19). Consecutive stacked pairs are merged into one run.
				if (current.getStart() + 1 == next.getStart() && current.getEnd() - 1 == next.getEnd()) {
					// two interactions follows themselves (2D folding)
					// create a location with the two interactions

					if (previous == null) {
						previous = new Location(current, next);
					} else {
						previous.add(current);
						previous.add(next);
					}

				}else {
					if (previous != null) {

						// A run whose location length is 2 is stored as a tertiary interaction.
						// Any other run becomes a helix, and its residues leave the single-strand
						// set.
						if (previous.getLength() == 2) {
							// detach this interaction as a tertiary
							// interaction
							tertiaryInteractions.add(previous);
						} else {
							helices.add(previous);
							allSingleStrandsLocation.remove(previous);
						}
					} else {
						// a pair stacked on neither neighbour stands alone as a tertiary interaction
						tertiaryInteractions.add(current);
					}
					previous = null;

				}

			}
			
			// retrieve the last interaction (has been skipped in the previous
			// loop)
			if (previous != null) {
				if (previous.getLength() == 2) {
					// detach this interaction as a tertiary interaction
					tertiaryInteractions.add(previous);
				} else {
					helices.add(previous);
					allSingleStrandsLocation.remove(previous);
				}
			} else if (!allpairs.isEmpty()) {
				tertiaryInteractions.add(allpairs.get(allpairs.size() - 1));
			}

			// create helices
			int idxHelice = 1;
			for (Location location : helices) {
				structuralFeatureFactory.createHelix("H" +(idxHelice++), secondaryStructures.get(secondaryStructures.size() - 1), molecule, location);
			}

			// create tertiary interactions
			for (Location tertiaryInteraction : tertiaryInteractions) {
				structuralFeatureFactory.createBaseBaseInteraction('W', 'W', 'C', 1, secondaryStructures.get(secondaryStructures.size() - 1), molecule, tertiaryInteraction);
			}

			// Boundaries come as start/end pairs of the segments left after removing helices. For
			// example, [1,4,21,30] gives SS1 at 1-4 and SS3 at 21-30, since names use the array
			// index plus one.
			int[] boundaries = allSingleStrandsLocation.getBoundaries();

			for (int x = 0; x < boundaries.length; x += 2) {
				structuralFeatureFactory.createSingleStrand("SS" + (x + 1), secondaryStructures.get(secondaryStructures.size() - 1), molecule, new Location(boundaries[x],
						boundaries[x + 1]));
			}
		} else {
			throw new FileParsingException("One sequence has not the same size than its brackets");
		}

	}

}
