/*
 * Reads an RNAML XML file and turns it into molecules, secondary structures, tertiary structures
 * and structural alignments, created through the working session and the feature factories.
 * parseFile resets the four result lists and both factories and writes a bundled DTD next to the
 * input file. It then builds a JDOM tree with external entity and DTD loading switched off, and
 * picks one of three inner parsers from the root's version attribute. Each inner parser walks the
 * element tree recursively and keeps what it creates in maps keyed by counters or by the file's
 * own ids. Each one finishes by turning the parts of every molecule not covered by helices into
 * single strands, and parseFile copies the map values into the outer lists. The getters return
 * fresh copies of those lists, so they are meaningful only after parseFile has run.
 */
package fr.lorlero.ibmc.paradise.core.io;

import fr.lorlero.ibmc.paradise.core.BiologicalSymbolException;
import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseID;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.RNA;
import fr.lorlero.ibmc.paradise.core.Source;
import fr.lorlero.ibmc.paradise.core.features.BaseBaseInteraction;
import fr.lorlero.ibmc.paradise.core.features.Helix;
import fr.lorlero.ibmc.paradise.core.features.IdentityFeatureFactory;
import fr.lorlero.ibmc.paradise.core.features.RNASecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.Residue3D;
import fr.lorlero.ibmc.paradise.core.features.ResidueIdentity;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructureDisplay;
import fr.lorlero.ibmc.paradise.core.features.StructuralAlignment;
import fr.lorlero.ibmc.paradise.core.features.StructuralFeatureFactory;
import fr.lorlero.ibmc.paradise.core.features.TertiaryStructure;
import fr.lorlero.ibmc.paradise.core.utils.IOUtils;
import fr.lorlero.ibmc.paradise.tools.Paradise;
import fr.lorlero.ibmc.paradise.tools.component.ProgressMonitor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

/**
 * This class is dedicated to parse a file in RNAML file format
 */
public class RNAMLFileIO extends AbstractParadiseFileIO {

	/** The possible extensions of an RNAML file */
	public static final String[] suffixes = { "xml", "rnaml" };

	/** Molecules found in the RNAML file */
	private List<Molecule> molecules;
	/** Secondary structures found in the RNAML file */
	private List<RNASecondaryStructure> secondaryStructures;
	/** Structural alignments found in the RNAML file */
	private List<StructuralAlignment> structuralAlignments;
	/** Tertiary structures found in the RNAML file */
	private List<TertiaryStructure> tertiaryStructures;
	/** Structural feature factory used to create the secondary structures */
	private StructuralFeatureFactory structuralFactory;
	/** Factory used to create structural alignments */
	private IdentityFeatureFactory identityFactory;
	/** The RNAMLdoc from the JDOM parsing */
	private Document document;

	/**
	 * Passes a fixed display name and the session to the base class; the result lists stay null
	 * until parseFile runs, so a getter called earlier throws NullPointerException when it copies
	 * a null list.
	 */
	public RNAMLFileIO(ParadiseWorkingSession ws) {
		super("RNAML File parser", ws);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see fr.lorlero.ibmc.paradise.core.io.AbstractParadiseFileIO#parseFile
	 */
	public void parseFile(File f, ProgressMonitor monitor) throws FileParsingException, InterruptedException {
		// Fresh lists on every call, so parsing a second file with the same instance does not
		// carry over the first file's results.
		molecules = new ArrayList<Molecule>();
		secondaryStructures = new ArrayList<RNASecondaryStructure>();
		structuralAlignments = new ArrayList<StructuralAlignment>();
		tertiaryStructures = new ArrayList<TertiaryStructure>();
		// New factories are obtained for every parse; all three inner parsers create their
		// features through these two fields rather than through factories of their own.
		structuralFactory = createStructuralFeatureFactory();
		identityFactory = createIdentityFeatureFactory();
		try {

			// The DTD bundled as a class resource is written into the directory of the input file
			// under the name rnaml.dtd, beside the document that may refer to it.
			IOUtils.writeToFile(f.getParent() + System.getProperty("file.separator") + "rnaml.dtd",
			        RNAMLFileIO.class.getResourceAsStream("rnaml.dtd"));

			// The false argument makes the builder non-validating; the three features below also
			// stop it from fetching external entities or the external DTD named in a DOCTYPE.
			SAXBuilder builder = new SAXBuilder(false);
			// external entities and DTDs are not resolved
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// This parser-specific feature matters because a non-validating parser may still load
			// the external DTD to read default attributes; with it off, the DOCTYPE is ignored.
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

			// The tree is kept in a field because the 2.0 parser runs XPath queries on the whole
			// document to find elements that are referenced before they appear.
			document = builder.build(f);
			Element root = document.getRootElement();

			// Dispatch is an exact string comparison on the version attribute: a missing
			// attribute, or any other value including a change of case or extra spaces, goes to
			// the generic parser in the last branch.
			if (root.getAttributeValue("version") != null && root.getAttributeValue("version").equals("paradise 1.0")) {
				ParadiseRnaMLParser1_0 p = new ParadiseRnaMLParser1_0();
				// The 1.0 parser takes the File itself and no monitor; it still stops on thread
				// interruption because its traversal checks the flag at every element.
				p.parse(f, root);
				molecules.addAll(p.molecules.values());
				secondaryStructures.addAll(p.secondaryStructures.values());
				tertiaryStructures.addAll(p.tertiaryStructures.values());
				structuralAlignments.addAll(p.structuralAlignments.values());
			} else if (root.getAttributeValue("version") != null
			        && root.getAttributeValue("version").equals("paradise 2.0")) {
				ParadiseRnaMLParser2_0 p = new ParadiseRnaMLParser2_0();
				// The 2.0 parser receives one Source built from the file, which it assigns to
				// every feature it creates or reuses.
				p.parse(Source.getFileAsSource(f), root);
				molecules.addAll(p.molecules.values());
				secondaryStructures.addAll(p.secondaryStructures.values());
				tertiaryStructures.addAll(p.tertiaryStructures.values());
				structuralAlignments.addAll(p.structuralAlignments.values());
			} else {
				// Only molecules and secondary structures are copied from the generic parser; the
				// alignments it creates are reached only through links to its secondary
				// structures, and molecules from a referenced PDB file are added to the outer list
				// by the parser itself.
				RnaMLParser p = new RnaMLParser();
				p.parse(f, root, monitor);
				molecules.addAll(p.molecules.values());
				secondaryStructures.addAll(p.secondaryStructures.values());
			}

		} catch (InterruptedException e) {
			// InterruptedException is rethrown unchanged so a cancelled parse is not reported as a
			// file error; every other exception, runtime ones included, is printed and wrapped in
			// FileParsingException.
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new FileParsingException(e);
		}

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see fr.lorlero.ibmc.paradise.core.io.AbstractParadiseFileIO#getFileFilter()
	 */
	public FileFilter getFileFilter() {
		// Directories are accepted so a file chooser can navigate into them. The suffix test uses
		// endsWith with no leading dot and is case sensitive: "a.xml" and "notes_xml" pass,
		// "a.XML" does not.
		return new FileFilter() {
			public boolean accept(File file) {
				if (file.isDirectory()) {
					return true;
				}
				for (String suffix : suffixes) {
					if (file.getName().endsWith(suffix)) {
						return true;
					}
				}
				return false;
			}

			public String getDescription() {
				return "RNAML files";
			}
		};
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see fr.lorlero.ibmc.paradise.core.io.AbstractParadiseFileIO#getSecondaryStructures()
	 */
	public List<SecondaryStructure> getSecondaryStructures() {
		// Builds a new list typed as the supertype from the stored RNA secondary structures;
		// changing it does not touch this object's list.
		return new ArrayList<SecondaryStructure>(secondaryStructures);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see fr.lorlero.ibmc.paradise.core.io.AbstractParadiseFileIO#getStructuralAlignments()
	 */
	public List<StructuralAlignment> getStructuralAlignments() {
		// A new list on every call; the caller may modify it freely.
		return new ArrayList<StructuralAlignment>(structuralAlignments);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see fr.lorlero.ibmc.paradise.core.io.AbstractParadiseFileIO#getTertiaryStructures()
	 */
	public List<TertiaryStructure> getTertiaryStructures() {
		// A new list on every call; for the generic parser it holds no entries, since that branch
		// copies no tertiary structures.
		return new ArrayList<TertiaryStructure>(tertiaryStructures);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see fr.lorlero.ibmc.paradise.core.io.AbstractParadiseFileIO#getMolecules()
	 */
	public List<Molecule> getMolecules() {
		// A new list on every call, holding the molecules of the file plus, for the generic
		// parser, those read from a referenced PDB file.
		return new ArrayList<Molecule>(molecules);
	}

	/**
	 * This class is used to represent the parsing of an RNAML file
	 *
	 */
	private class RnaMLParser {

		/**
		 * Temporary variables to store data that we don't immediately know
		 */
		private int helixCount, sstrandCount, alignmentCount, modelCount, rnaSequenceCount;
		/**
		 * Position of the residue whose 2D coordinates are read next, 1 by default.
		 */
		private int currentResidue = 1;
		/** Temporary variables to store data that we don't immediately know */
		private RNASecondaryStructure currentRNASecondaryStructure;
		/** Temporary variables to store data that we don't immediately know */
		private SecondaryStructureDisplay currentSecondaryStructureDisplay;
		/** Temporary variables to store data that we don't immediately know */
		private RNA currentRNA;
		/**
		 * We don't immediately know if the RNAML interpreted is homogeneous or inter-molecular (see RNAML DTD)
		 */
		private boolean interactions;
		/** @see fr.lorlero.ibmc.paradise.core.features */
		private HashMap<Integer, ResidueIdentity> columnToResidueIdentity;
		/** @see fr.lorlero.ibmc.paradise.core.features */
		private StructuralAlignment structuralAlignment;
		/** Contains certain already created RNASecondaryStructure residing in RNAML file */
		private Map<Integer, RNASecondaryStructure> secondaryStructures;
		/** Contains certain already created Molecule residing in RNAML file */
		private Map<Integer, Molecule> molecules;
		/** Contains certain already created SecondaryStructureDisplay residing in RNAML file */
		private Map<Integer, SecondaryStructureDisplay> secondaryStructureDisplays;

		/**
		 * Construtor
		 */
		public RnaMLParser() {
			// Molecules are keyed by their 1-based order in the file, while structures and
			// displays are keyed by the index of the model element within the current molecule, so
			// the same model index under different molecules maps to one shared entry.
			secondaryStructures = new HashMap<Integer, RNASecondaryStructure>();
			molecules = new HashMap<Integer, Molecule>();
			secondaryStructureDisplays = new HashMap<Integer, SecondaryStructureDisplay>();
		}

		/**
		 * This method will encapsulate the reader. It will then traverse the JDOM element to built secondary
		 * structure / alignments.
		 *
		 * @param rnamlFile
		 * @param root
		 * @throws FileParsingException
		 * @throws IOException
		 * @throws JDOMException
		 */
		private void parse(File rnamlFile, Element root, ProgressMonitor monitor) throws BiologicalSymbolException,
		        FileParsingException, IOException, JDOMException, InterruptedException {

			// The whole tree is walked first, because single strands can only be derived once
			// every helix of every structure is known.
			traverseJDOMElement(rnamlFile, root);

			// For each structure and each molecule it annotates, starts from the whole range
			// 1..length, removes each helix's extent on that molecule and makes each remaining
			// interval a single strand. Example: length 20 with a helix over 3-7 and 14-18 leaves
			// boundaries [1,2,8,13,19,20], giving SS0 1-2, SS1 8-13 and SS2 19-20.
			for (RNASecondaryStructure ss : secondaryStructures.values()) {
				for (Molecule m : ss.getMolecules()) {
					Location single_strands_location = new Location(1, m.getLength());
					for (Helix h : ss.getHelices()) {
						Location helixLocation = h.getFullLocation(m);
						// getFullLocation may return null for this molecule; such a helix removes
						// nothing from the range.
						if (helixLocation != null) {
							single_strands_location.remove(helixLocation);
						}
					}
					// The counter restarts for every molecule, so strand names such as SS0 repeat
					// across molecules and across structures.
					int sstrand_count = 0;
					int[] boundaries = single_strands_location.getBoundaries();
					for (int i = 0; i < boundaries.length; i += 2) {
						structuralFactory.createSingleStrand("SS" + (sstrand_count++), ss, m,
						        new Location(boundaries[i], boundaries[i + 1]));
					}
				}
			}

			// After the RNAML content, a root comment attribute beginning with the fixed prefix
			// names a structure file; its 3D data is read with the PDB parser and tied to the
			// molecules and structures read here.
			Attribute comment = root.getAttribute("comment");
			if (comment != null) {
				String commentValue = comment.getValue().trim();
				if (commentValue.startsWith("s2s:")) {
					PDBFileIO pdbParser = new PDBFileIO(workingSession);
					// parseProteins is a static flag shared by every PDBFileIO; it is cleared only
					// for this read and restored in the finally block, so later PDB parses see it
					// set again even when this one throws.
					PDBFileIO.parseProteins = false;
					try {
						// The text after the first occurrence of the prefix is taken as a path
						// relative to the RNAML file's directory; for a comment of the form prefix
						// followed by "model.pdb", split yields an empty first element and
						// "model.pdb".
						File pdbFile = new File(rnamlFile.getParentFile(), commentValue.split("s2s:")[1]);
						// Canonical paths resolve ".." and symbolic links, so a name that leads
						// outside the RNAML directory raises IOException, which parseFile then
						// wraps in FileParsingException.
						if (!isInDirectory(rnamlFile.getParentFile(), pdbFile)) {
							throw new IOException("The PDB file " + pdbFile.getPath()
							        + " is not located in the directory of the RNAML file");
						}
						pdbParser.parseFile(pdbFile, monitor);
					} finally {
						PDBFileIO.parseProteins = true;
					}
					// The PDB molecules go straight into the outer list because parseFile copies
					// only this parser's own map for the generic branch.
					RNAMLFileIO.this.molecules.addAll(pdbParser.getMolecules());

					TertiaryStructure tertiaryStructure = pdbParser.getTertiaryStructure();

					// The molecules of the PDB structure are captured before the copy so that
					// exactly those can be removed from the session afterwards.
					Collection<Molecule> pdbMolecules = tertiaryStructure.getMolecules();

					// we have to remap the imported structure over the current one...
					tertiaryStructure.getFactory().copyTertiaryStructure(
					        Arrays.asList(molecules.values().toArray(new Molecule[] {})), tertiaryStructure);

					// Every secondary structure of the file is linked to the structure read from
					// the PDB file, whatever model index it came from.
					for (RNASecondaryStructure ss : secondaryStructures.values()) {
						tertiaryStructure.linkSecondaryStructure(ss);
					}

					// and don't forget also to remove the molecules previously loaded
					if (ParadiseWorkingSession.class.isInstance(workingSession)) {
						for (Molecule pdbMolecule : pdbMolecules) {
							workingSession.removeMolecule(pdbMolecule);
						}
					}
				}
			}

		}

		/**
		 * Travers a JDOM element
		 *
		 * @param node
		 * @throws BiologicalSymbolException
		 */
		private void traverseJDOMElement(File rnamlFile, Element node) throws BiologicalSymbolException,
		        FileParsingException, InterruptedException {
			// Thread.interrupted also clears the flag; the check runs once per visited element, so
			// a cancel takes effect at the next element and parseFile rethrows the exception
			// unchanged.
			if (Thread.interrupted()) {
				throw new InterruptedException();
			}
			Element child = null;
			String name = null;
			// Children are handled in document order, and after its own branch each child that is
			// not listed as skipped is recursed into, so an element's handler always runs before
			// any of its descendants are visited.
			Iterator i = node.getChildren().iterator();
			while (i.hasNext()) {
				child = (Element) i.next();
				name = child.getName();
				if (name.equals("molecule")) {

					// Molecules are numbered 1, 2, and so on; the number becomes both the map key
					// and the molecule's name, which is what getMoleculeByName later matches
					// molecule references against.
					rnaSequenceCount++;
					// something strange may be detected here when reading the
					// files, by default we think that
					// the RNAML begin with a molecule element
					// otherwise the other condition that are OK (below) will not
					// work
					modelCount = 0;
					// here we have to create a molecule, read the molecule to
					// get its sequence
					String rnaSequence = "";
					Element sequence = child.getChild("sequence");
					if (sequence != null) {
						Element seqdata = sequence.getChild("seq-data");
						if (seqdata != null) {
							// The sequence is trimmed, upper-cased and stripped of all whitespace:
							// a seq-data text of "acg u" and "gg" on two lines becomes "ACGUGG".
							rnaSequence = seqdata.getValue().trim().toUpperCase().replaceAll("\\s*", "");
						}
					}
					// With no sequence or no seq-data child the molecule is created with an empty
					// sequence.
					currentRNA = workingSession.createRNA(new ParadiseID(), "" + rnaSequenceCount, Source
					        .getFileAsSource(rnamlFile), rnaSequence);
					molecules.put(rnaSequenceCount, currentRNA);

				} else if (name.equals("model")) {
					// read the model and check whether the current RNA had some
					// already associated SecondaryStructure
					modelCount++;
					// create the new SecondaryStructure
					currentRNASecondaryStructure = secondaryStructures.get(modelCount);
					if (currentRNASecondaryStructure == null) {
						// A new structure is named "?" and starts on the current RNA with an empty
						// Location; helices and base pairs read later extend it.
						currentRNASecondaryStructure = structuralFactory.createRNASecondaryStructure("?", Source
						        .getFileAsSource(rnamlFile), currentRNA, new Location());
						secondaryStructures.put(modelCount, currentRNASecondaryStructure);

					}
				} else if (name.equals("str-analysis")) {

					// reset the counters
					helixCount = 0;
					// Both counters restart at every str-analysis element; helix ids come from the
					// id attribute, not from the counter.
					sstrandCount = 0;

				} else if (name.equals("interactions")) {
					// We do know something is to follow but we don't know what;
					// may be a list of helix, a
					// list of basepairs, etc ... as we do not have any order
					// constraints on the Arraylist for the elements, consider
					// this word as a warning.
					interactions = true;
					// The flag is only ever set, never cleared, so from this element on every
					// helix and base pair in the file is read in the two-molecule form, including
					// those under later molecules.
					helixCount = 0;
				} else if (name.equals("base-pair")) {
					// create interactions
					defineBasePair(child);
				} else if (name.equals("helix")) {
					// The interactions flag picks between a helix on the current RNA alone and a
					// helix whose two strands are resolved by molecule name.
					helixCount++;
					if (!interactions) {
						defineHelix(child);
					} else {
						defineInterHelix(child);
					}
				} else if (name.equals("ss-base-coord")) {
					// create a residue display component
					constructBase(child);
				} else if (name.equals("coordinates")) {
					// The coordinates pair with the position that the enclosing ss-base-coord
					// stored; because a parent is handled before its children are visited, that
					// position is always read before its coordinates.
					constructSecondaryCoordinates(child);
				} else if (name.equals("secondary-structure-display")) {
					// create a residue display component / Secondary structure
					currentSecondaryStructureDisplay = secondaryStructureDisplays.get(modelCount);
					if (currentSecondaryStructureDisplay == null) {
						currentSecondaryStructureDisplay = structuralFactory.createSecondaryStructureDisplay(
						        currentRNASecondaryStructure, currentRNA, currentRNASecondaryStructure
						                .getFullLocation(currentRNA));
						secondaryStructureDisplays.put(modelCount, currentSecondaryStructureDisplay);
					}
				} else if (child.getName().equals("alignment")) {
					// Clearing the alignment makes the next accepted ali-sequence the reference
					// row that creates it; the column map is also reset for this alignment.
					structuralAlignment = null;
					columnToResidueIdentity = new HashMap<Integer, ResidueIdentity>();
				} else if (child.getName().equals("ali-sequence")) {
					// The molecule-id reference is used as the row's name; the row carrying the
					// fixed name in the test below is skipped and not read as a sequence.
					String sequence_name = child.getChild("molecule-id").getAttributeValue("ref").trim();
					if (!">Secondary Structure".equals(sequence_name)) {
						String sequence = child.getChild("seq-data").getValue().trim();
						if (structuralAlignment == null) {
							// The first accepted row creates the alignment on currentRNA, the
							// molecule read last, and gives each non-gap column a residue identity
							// at the next sequence position: "A-CG" maps column 0 to position 1,
							// column 2 to 2 and column 3 to 3. Every secondary structure read so
							// far is then linked to it.
							structuralAlignment = identityFactory.createStructuralAligment("Alignment"
							        + (++alignmentCount), Source.getFileAsSource(rnamlFile), currentRNA, new Location());
							char[] cs = sequence.toCharArray();
							int positionInSequence = 0;
							for (int j = 0; j < cs.length; j++) {
								if (cs[j] != '-') {
									positionInSequence++;
									columnToResidueIdentity.put(j, identityFactory.createResidueIdentity(
									        structuralAlignment, currentRNA, new Location(positionInSequence)));
								}
							}
							Iterator ssIterator = secondaryStructures.values().iterator();
							while (ssIterator.hasNext()) {
								SecondaryStructure ss = (RNASecondaryStructure) ssIterator.next();
								ss.linkStructuralAlignment(structuralAlignment);
							}
						} else {
							// Every later row builds a new RNA named after its reference, one
							// residue per non-gap character, instead of pointing at an existing
							// molecule.
							RNA rna = workingSession.createRNA(new ParadiseID(), sequence_name, Source
							        .getFileAsSource(rnamlFile), "");
							char[] cs = sequence.toCharArray();
							int positionInSequence = 0;
							for (int j = 0; j < cs.length; j++) {
								if (cs[j] != '-') {
									try {
										rna.addResidue("" + cs[j]);
									} catch (BiologicalSymbolException e) {
										// For a symbol the session does not know, a blocking
										// dialog asks which of A, U, G or C it stands for, the
										// answer is registered as a modified residue for that
										// symbol, and the residue is added again.
										if (BiologicalSymbolException.UNKNOWN_RESIDUE.equals(e.getMessage())) {
											String choice = null;
											while (choice == null || choice.length() == 0) {
												choice = (String) JOptionPane.showInputDialog(null,
												        "Please choose an unmodified residue", "Unknown Residue "
												                + cs[j], JOptionPane.WARNING_MESSAGE, null, new String[] {
												                "A", "U", "G", "C" }, "A");
												Paradise.addModifiedResidue("" + cs[j], choice);
											}
											rna.addResidue("" + cs[j]);
										}
									}
									positionInSequence++;
									// Rows are joined by column: where an earlier row has an
									// identity at column j this residue is added to it, otherwise
									// it opens one. Example: rows "AC-G" and "A-UG" share
									// identities at columns 0 and 3, while column 2 gets a new
									// identity from the second row's position 2.
									ResidueIdentity ri = columnToResidueIdentity.get(j);
									if (ri != null) {
										rna.addFeature(ri, new Location(positionInSequence));
									} else {
										columnToResidueIdentity.put(j, identityFactory.createResidueIdentity(
										        structuralAlignment, rna, new Location(positionInSequence)));
									}
								}
							}
						}
					}
				} else if (child.getName().equals("base")) {
					// these elements and their children are skipped
					continue;
				}
				else if (child.getName().equals("references")) {
					// This element and the others in this chain of skipped names are left without
					// visiting their subtrees, so nothing inside them is ever read.
					continue;
				}
				else if (child.getName().equals("database-entry")) {
					continue;
				}
				else if (child.getName().equals("analysis")) {
					continue;
				}
				else if (child.getName().equals("revision")) {
					continue;
				}

				// Recursion follows the branch handling, which is how model, str-analysis, helix
				// and coordinates elements nested inside a molecule are reached.
				traverseJDOMElement(rnamlFile, child);

			}

		}

		/**
		 * @param b
		 */
		private void constructBase(Element b) {

			// Stores the base-id position for the coordinates that follow; a non-numeric value
			// throws NumberFormatException, which parseFile wraps.
			currentResidue = Integer.parseInt(b.getChild("base-id").getChild("position").getValue());

		}

		/**
		 * @param coord
		 * @throws FileParsingException
		 */
		private void constructSecondaryCoordinates(Element coord) throws FileParsingException {

			// getValue joins all text of the element, and tokens are split on spaces only; the
			// first two become x and y for the residue stored by constructBase. Fewer than two
			// tokens throws NoSuchElementException, which only parseFile wraps.
			String coordinates = coord.getValue();
			StringTokenizer token = new StringTokenizer(coordinates, " ");
			float BaseCoord[] = new float[2];
			try {
				BaseCoord[0] = Float.parseFloat(token.nextToken());
				BaseCoord[1] = Float.parseFloat(token.nextToken());
			} catch (NumberFormatException nfe) {
				throw new FileParsingException(nfe);
			}

			structuralFactory.createResidue2D(currentSecondaryStructureDisplay, BaseCoord[0], BaseCoord[1], currentRNA,
			        currentResidue);

		}

		/**
		 * Constructs base-pair properly
		 *
		 * @param bp
		 */
		private void defineBasePair(Element bp) throws BiologicalSymbolException {

			// Positions stay strings here and are converted with new Integer when the interaction
			// is created, so a non-numeric value fails there.
			String base5id = bp.getChild("base-id-5p").getChild("base-id").getChild("position").getValue();
			String base3id = bp.getChild("base-id-3p").getChild("base-id").getChild("position").getValue();

			Element edge5 = bp.getChild("edge-5p");
			Element edge3 = bp.getChild("edge-3p");
			Element orientation = bp.getChild("bond-orientation");
			char _edge5 = '?', _edge3 = '?', _orientation = '?';

			// Edges and orientation are read only when all three elements are present, each as the
			// first character of its trimmed, upper-cased text, so " w " gives 'W'; otherwise all
			// three stay '?'.
			if (((orientation != null) && ((edge5 != null) && (edge3 != null)))) {
				_orientation = orientation.getValue().trim().toUpperCase().toCharArray()[0];
				_edge5 = edge5.getValue().trim().toUpperCase().toCharArray()[0];
				_edge3 = edge3.getValue().trim().toUpperCase().toCharArray()[0];
			}
			// a bug appears for some interaction to be: + or -
			if (_edge5 == '+' || _edge5 == '-')
				_edge5 = 'W';
			if (_edge3 == '+' || _edge3 == '-')
				_edge3 = 'W';

			String rna5id = null, rna3id = null;
			Element molecule_id = bp.getChild("base-id-5p").getChild("base-id").getChild("molecule-id");
			if (molecule_id != null) {
				rna5id = molecule_id.getAttributeValue("ref");
			}
			molecule_id = bp.getChild("base-id-3p").getChild("base-id").getChild("molecule-id");
			if (molecule_id != null) {
				rna3id = molecule_id.getAttributeValue("ref");
			}

			// '!' everywhere is read as unknown
			if ((_orientation == '!') && (_edge5 == '!') && (_edge3 == '!')) {
				_orientation = _edge5 = _edge3 = '?';
			}

			// Without the interactions flag both bases lie on the current RNA and form one nested
			// Location; with it each side is resolved by molecule name, so a reference "2" selects
			// the second molecule element in the file.
			if (!interactions) {// part of an helix
				structuralFactory.createBaseBaseInteraction(_edge5, _edge3, _orientation, currentRNASecondaryStructure,
				        currentRNA, new Location(new Location(new Integer(base5id).intValue()), new Location(
				                new Integer(base3id).intValue())));
			} else {

				structuralFactory.createBaseBaseInteraction(_edge5, _edge3, _orientation, currentRNASecondaryStructure,
				        getMoleculeByName(rna5id), new Location(new Integer(base5id).intValue()),
				        getMoleculeByName(rna3id), new Location(new Integer(base3id).intValue()));
			}

		}

		/**
		 * Defines a new helix
		 *
		 * @param h
		 */
		private void defineHelix(Element h) throws FileParsingException {

			// Three numbers are read first so any parse error surfaces as FileParsingException
			// before a helix is created.
			int base5Id, base3Id, length;
			try {
				base5Id = Integer.parseInt(h.getChild("base-id-5p").getChild("base-id").getChild("position")
				        .getValue());
				base3Id = Integer.parseInt(h.getChild("base-id-3p").getChild("base-id").getChild("position")
				        .getValue());
				length = Integer.parseInt(h.getChild("length").getValue());
			} catch (NumberFormatException nfe) {
				throw new FileParsingException(nfe);
			}

			// Strands are derived from the two outer ends and the length: base5 10, base3 40 and
			// length 4 give a 5' strand of 10-13 and a 3' strand of 37-40, joined in one nested
			// Location on the current RNA.
			structuralFactory.createHelix(h.getAttributeValue("id"), currentRNASecondaryStructure, currentRNA,
			        new Location(new Location(base5Id, base5Id + length - 1), new Location(base3Id - length + 1, base3Id)));

		}

		/**
		 * Defines a new inter helix
		 *
		 * @param h
		 */
		private void defineInterHelix(Element h) {

			// Slots: 0 is the 5' position, 1 its molecule, 2 the 3' position, 3 its molecule, 4
			// the length and 5 the helix id.
			String helixDetails[] = new String[6];

			helixDetails[0] = h.getChild("base-id-5p").getChild("base-id").getChild("position").getValue();
			helixDetails[2] = h.getChild("base-id-3p").getChild("base-id").getChild("position").getValue();
			helixDetails[4] = h.getChild("length").getValue();
			helixDetails[5] = h.getAttributeValue("id");

			Element molecule_id = h.getChild("base-id-5p").getChild("base-id").getChild("molecule-id");
			// If either end lacks a molecule-id, a message is printed and the helix is dropped
			// without any exception.
			if (molecule_id != null) {
				helixDetails[1] = molecule_id.getAttributeValue("ref");
			} else {
				System.out.println("\nThe inter-helix base n" + helixDetails[0]
				        + " 5boundarie lacks the molecule-id information");
				return;
			}
			molecule_id = h.getChild("base-id-3p").getChild("base-id").getChild("molecule-id");
			if (molecule_id != null) {
				helixDetails[3] = molecule_id.getAttributeValue("ref");
			} else {
				System.out.println("\nThe inter-helix base n" + helixDetails[2]
				        + " 3boundarie lacks the molecule-id information");
				return;
			}

			// Same strand arithmetic as defineHelix, with the Integer values unboxed; here each
			// strand goes to the molecule named by its own reference.
			structuralFactory.createHelix(helixDetails[5], currentRNASecondaryStructure,
			        getMoleculeByName(helixDetails[1]), new Location(new Integer(helixDetails[0]),
			                new Integer(helixDetails[0]) + new Integer(helixDetails[4]) - 1),
			        getMoleculeByName(helixDetails[3]), new Location(new Integer(helixDetails[2])
			                - new Integer(helixDetails[4]) + 1, new Integer(helixDetails[2])));
		}

		/**
		 * @param dir
		 * @param file
		 * @return true if the file is located inside the directory or one of its sub-directories
		 * @throws IOException
		 */
		private boolean isInDirectory(File dir, File file) throws IOException {
			// A null directory is replaced by the canonical path of an empty File, which is the
			// working directory.
			String base = (dir != null ? dir : new File("")).getCanonicalPath();
			// The trailing separator keeps a sibling directory with a longer name from matching:
			// with base /data/rna, a file in /data/rna2 is rejected.
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		}

		/**
		 *
		 * @param name
		 * @return the molecule which has the name
		 */
		private Molecule getMoleculeByName(String name) {

			// Linear search over the molecules read so far, returning the first whose name equals
			// the reference and null when none does.
			for (Molecule m : molecules.values())
				if (name.equals(m.getName())) {
					return m;
				}

			return null;

		}
	}

	/**
	 * This class is used to represent the parsing of an RNAML file
	 *
	 */
	private class ParadiseRnaMLParser1_0 {
		/**
		 * Temporary variables to store data that we don't immediately know
		 */
		private int ssCount, tsCount;

		/** Temporary variables to store data that we don't immediately know */
		private RNA currentRNA;
		/**
		 * We don't immediately know if the RNAML interpreted is homogeneous or inter-molecular (see RNAML DTD)
		 */
		private boolean interMolecular;
		/** @see fr.lorlero.ibmc.paradise.core.features */
		private HashMap<Integer, ResidueIdentity> columnToResidueIdentity;
		/** @see fr.lorlero.ibmc.paradise.core.features */
		private StructuralAlignment currentStructuralAlignment;
		/** Structural feature to link tertiary structure values to the right molecule */
		private TertiaryStructure currentTertiaryStructure;
		/** Structural feature to link Secondary structure values to the right molecule */
		private RNASecondaryStructure currentSecondaryStructure;
		/** Structural feature to link SecondaryStructureDisplay values to the right molecule */
		private SecondaryStructureDisplay currentSecondaryStructureDisplay;
		/** Contains certain already created RNASecondaryStructure residing in RNAML file */
		private Map<String, RNASecondaryStructure> secondaryStructures;
		/** Contains certain already created StructuralAlignment residing in RNAML file */
		private Map<String, StructuralAlignment> structuralAlignments;
		/** Contains certain already created TertiaryStructure residing in RNAML file */
		private Map<String, TertiaryStructure> tertiaryStructures;
		/** Contains certain already created Molecule residing in RNAML file */
		private Map<String, Molecule> molecules;

		/**
		 * Construtor
		 */
		private ParadiseRnaMLParser1_0() {
			// Maps are keyed by the file's id attributes, so an element referenced before it
			// appears is created as a placeholder under that id and reused when its own element is
			// read.
			secondaryStructures = new HashMap<String, RNASecondaryStructure>();
			molecules = new HashMap<String, Molecule>();
			structuralAlignments = new HashMap<String, StructuralAlignment>();
			tertiaryStructures = new HashMap<String, TertiaryStructure>();
		}

		/**
		 * This method will encapsulate the reader. It will then traverse the JDOM element to built secondary
		 * structure / alignments.
		 *
		 * @param rnamlFile
		 * @param root
		 * @throws FileParsingException
		 * @throws IOException
		 * @throws JDOMException
		 */
		private void parse(File rnamlFile, Element root) throws BiologicalSymbolException, FileParsingException,
		        IOException, JDOMException, InterruptedException {

			// Walks the whole tree first, then derives single strands exactly as the generic
			// parser does, from helix-free intervals of each annotated molecule.
			traverseJDOMElement(rnamlFile, root);

			for (RNASecondaryStructure ss : secondaryStructures.values()) {
				for (Molecule m : ss.getMolecules()) {
					Location single_strands_location = new Location(1, m.getLength());
					for (Helix h : ss.getHelices()) {
						Location helixLocation = h.getFullLocation(m);
						if (helixLocation != null) {
							single_strands_location.remove(helixLocation);
						}
					}
					int sstrand_count = 0;
					int[] boundaries = single_strands_location.getBoundaries();
					for (int i = 0; i < boundaries.length; i += 2) {
						structuralFactory.createSingleStrand("SS" + (sstrand_count++), ss, m, new Location(
						        boundaries[i], boundaries[i + 1]));
					}
				}
			}
		}

		/**
		 * Travers a JDOM element
		 *
		 * @param node
		 * @throws BiologicalSymbolException
		 */
		private void traverseJDOMElement(File rnamlFile, Element node) throws BiologicalSymbolException,
		        FileParsingException, InterruptedException {
			// Same per-element interruption check as in the generic parser; the flag is cleared
			// when it fires.
			if (Thread.interrupted()) {
				throw new InterruptedException();
			}
			Element child = null;
			String name = null;
			Iterator i = node.getChildren().iterator();

			while (i.hasNext()) {
				child = (Element) i.next();
				name = child.getName();
				// We are reading the molecule, a temporary instance is needed
				if (name.equals("molecule")) {
					// The name comes from identity/name; with an identity but no name the current
					// map size is used, so a third molecule gives "2", and with no identity
					// element the name is empty.
					String rnaSequence = "";
					String moleculeName = "";
					Element identity = child.getChild("identity");
					if (identity != null) {
						Element nameEl = identity.getChild("name");
						moleculeName = nameEl != null ? nameEl.getValue() : "" + molecules.size();
					}
					Element sequence = child.getChild("sequence");
					if (sequence != null) {
						Element seqdata = sequence.getChild("seq-data");
						if (seqdata != null) {
							rnaSequence = seqdata.getValue().trim();
						}
					}
					currentRNA = workingSession.createRNA(new ParadiseID(), moleculeName, Source
					        .getFileAsSource(rnamlFile), rnaSequence);
					// Keyed by the molecule's id attribute; an id already in the map replaces the
					// earlier entry, so later references resolve to the newer molecule.
					molecules.put(child.getAttributeValue("id"), currentRNA);
				} else if (name.equals("tertiary-structure")) {
					// A placeholder created from a structure-annotation reference is reused here;
					// only a structure first seen at this element gets a new numbered name.
					currentTertiaryStructure = tertiaryStructures.get(child.getAttributeValue("id"));

					if (currentTertiaryStructure == null) {
						currentTertiaryStructure = structuralFactory.createTertiaryStructure("Tertiary Structure"
						        + ++tsCount, Source.getFileAsSource(rnamlFile));
						tertiaryStructures.put(child.getAttributeValue("id"), currentTertiaryStructure);
					}

					// Every base is attached to currentRNA, the last molecule element read, and
					// each atom child sets coordinates by type from its x, y and z attributes; an
					// unparsable number throws NumberFormatException.
					for (Object o : child.getChildren("base")) {
						Element base = (Element) o;
						int position = Integer.parseInt(base.getAttributeValue("base-id"));
						Residue3D r = structuralFactory.createResidue3D(currentTertiaryStructure, currentRNA, position);
						for (Object e : base.getChildren("atom")) {
							Element atom = (Element) e;
							r.setAtomCoordinates(atom.getAttributeValue("type"), Float.parseFloat(atom
							        .getAttributeValue("x")), Float.parseFloat(atom.getAttributeValue("y")), Float
							        .parseFloat(atom.getAttributeValue("z")));
						}

					}

				} else if (name.equals("structure-annotation")) {

					// link to structural alignment
					// used to prepare for the case of no structural alignment
					if (child.getAttribute("alignment-id") != null) {
						// An alignment referenced before it appears is created as a "?"
						// placeholder on the current RNA; the alignment element with that id later
						// fills the same object.
						StructuralAlignment al = structuralAlignments.get(child.getAttributeValue("alignment-id"));
						if (al == null) {
							al = identityFactory.createStructuralAligment("?", Source.getFileAsSource(rnamlFile), currentRNA,
									new Location());
							structuralAlignments.put(child.getAttributeValue("alignment-id"), al);
						} 
					}

					// interMolecular is set only by an inter-molecular-interactions element and
					// never reset, so all annotations after it in document order use the
					// two-molecule form.
					if (interMolecular) {

						currentSecondaryStructure = secondaryStructures.get(child.getAttributeValue("id"));
						if (currentSecondaryStructure == null) {
							// In the two-molecule form the structure is created without a molecule
							// or Location; the pairs and atom interactions below attach molecules
							// to it.
							currentSecondaryStructure = structuralFactory.createRNASecondaryStructure("?", Source
							        .getFileAsSource(rnamlFile));
							secondaryStructures.put(child.getAttributeValue("id"), currentSecondaryStructure);
						}

						for (Object e : child.getChildren("base-pair")) {
							Element bp = (Element) e;
							// Attributes edge1, edge2 and orientation supply the first character
							// of each, and each side's molecule is looked up by its own id.
							structuralFactory.createBaseBaseInteraction(bp.getAttributeValue("edge1").toCharArray()[0],
							        bp.getAttributeValue("edge2").toCharArray()[0], bp.getAttributeValue("orientation")
							                .toCharArray()[0], currentSecondaryStructure, molecules
							                .get(bp.getAttributeValue("molecule1-id")), new Location(Integer.parseInt(bp
							                .getAttributeValue("base1-id"))), molecules.get(bp.getAttributeValue("molecule2-id")),
							        new Location(Integer.parseInt(bp.getAttributeValue("base2-id"))));
						}

						for (Object e : child.getChildren("atoms-interaction")) {
							Element atomInteraction = (Element) e;

							structuralFactory.createAtomAtomInteraction(currentSecondaryStructure, atomInteraction
							        .getAttributeValue("atom1-type"), atomInteraction.getAttributeValue("atom2-type"),
							        atomInteraction.getAttributeValue("type").toCharArray()[0],
							        molecules.get(atomInteraction.getAttributeValue("molecule1-id")), new Location(Integer
							                .parseInt(atomInteraction.getAttributeValue("base1-id"))),
							        molecules.get(atomInteraction.getAttributeValue("molecule2-id")), new Location(Integer
							                .parseInt(atomInteraction.getAttributeValue("base2-id"))));
						}

					} else {
						// In the single-molecule form a new structure starts on the current RNA
						// with an empty Location.
						currentSecondaryStructure = secondaryStructures.get(child.getAttributeValue("id"));

						if (currentSecondaryStructure == null) {
							currentSecondaryStructure = structuralFactory.createRNASecondaryStructure("?", Source
							        .getFileAsSource(rnamlFile), currentRNA, new Location());
							secondaryStructures.put(child.getAttributeValue("id"), currentSecondaryStructure);
						}

						for (Object e : child.getChildren("base-pair")) {
							Element bp = (Element) e;
							// This form reads edge5 and edge3 rather than edge1 and edge2, and
							// joins the two positions into one nested Location on the current RNA.
							structuralFactory.createBaseBaseInteraction(bp.getAttributeValue("edge5").toCharArray()[0],
							        bp.getAttributeValue("edge3").toCharArray()[0], bp.getAttributeValue("orientation")
							                .toCharArray()[0], currentSecondaryStructure, currentRNA, new Location(
							                new Location(Integer.parseInt(bp.getAttributeValue("base5-id"))), new Location(Integer.parseInt(bp
							                        .getAttributeValue("base3-id")))));
						}

						// Atom interactions here join two residues of the current RNA, attached
						// directly to the structure.
						for (Object e : child.getChildren("atoms-interaction")) {
							Element atomInteraction = (Element) e;
							structuralFactory.createAtomAtomInteraction(currentSecondaryStructure, atomInteraction
							        .getAttributeValue("atom1-type"), atomInteraction.getAttributeValue("atom2-type"),
							        atomInteraction.getAttributeValue("type").toCharArray()[0], currentRNA,
							        new Location(new Location(Integer.parseInt(atomInteraction.getAttributeValue("base1-id"))),
							                new Location(Integer.parseInt(atomInteraction.getAttributeValue("base2-id")))));
						}

						// link to tertiary structure
						if (child.getAttributeValue("tertiary-structure-id") != null) {
							// A tertiary structure referenced before it appears is created as a
							// "TS" placeholder on the current RNA; tsCount is shared with the
							// element branch, so numbering runs across both kinds of names.
							TertiaryStructure ts = tertiaryStructures.get(child
							        .getAttributeValue("tertiary-structure-id"));
							if (ts == null) {
								ts = structuralFactory.createTertiaryStructure("TS" + ++tsCount, Source
								        .getFileAsSource(rnamlFile), currentRNA, new Location());
								tertiaryStructures.put(child.getAttributeValue("tertiary-structure-id"), ts);
							}
							ts.linkSecondaryStructure(currentSecondaryStructure);
						}
					}
				} else if (name.equals("helix")) {
					if (interMolecular) {
						// Same strand arithmetic as the generic parser: base5-id 10, base3-id 40
						// and length 4 give 10-13 on molecule1 and 37-40 on molecule2.
						int _5end = Integer.parseInt(child.getAttributeValue("base5-id"));
						int _3end = Integer.parseInt(child.getAttributeValue("base3-id"));
						int length = Integer.parseInt(child.getAttributeValue("length"));
						Helix h = structuralFactory.createHelix(child.getAttributeValue("id"),
						        currentSecondaryStructure, molecules.get(child.getAttributeValue("molecule1-id")), new Location(_5end, _5end
						                + length - 1), molecules.get(child.getAttributeValue("molecule2-id")), new Location(_3end - length + 1,
						                _3end));
						// Nested pairs are read only when the factory returned a helix; each pair
						// is attached to the current structure, and its atom interactions to that
						// pair.
						if (h != null) {
							for (Object o : child.getChildren("base-pair")) {
								Element bp = (Element) o;

								BaseBaseInteraction interaction = structuralFactory.createBaseBaseInteraction(bp
								        .getAttributeValue("edge1").toCharArray()[0], bp.getAttributeValue("edge2")
								        .toCharArray()[0], bp.getAttributeValue("orientation").toCharArray()[0],
								        currentSecondaryStructure, molecules.get(bp.getAttributeValue("molecule1-id")), new Location(
								                Integer.parseInt(bp.getAttributeValue("base1-id"))), molecules
								                .get(bp.getAttributeValue("molecule2-id")), new Location(Integer.parseInt(bp
								                .getAttributeValue("base2-id"))));

								for (Object e : bp.getChildren("atoms-interaction")) {
									Element atomInteraction = (Element) e;
									structuralFactory.createAtomAtomInteraction(interaction, atomInteraction
									        .getAttributeValue("atom1-type"), atomInteraction
									        .getAttributeValue("atom2-type"), atomInteraction.getAttributeValue("type")
									        .toCharArray()[0], molecules.get(atomInteraction.getAttributeValue("molecule1-id")), new Location(Integer
									        .parseInt(atomInteraction.getAttributeValue("base1-id"))), molecules
									        .get(atomInteraction.getAttributeValue("molecule2-id")), new Location(Integer
									        .parseInt(atomInteraction.getAttributeValue("base2-id"))));
								}
							}
						}
					} else {

						// Single-molecule helix, with the two strands nested in one Location on
						// the current RNA; its nested pairs are read whatever the factory
						// returned.
						int _5end = Integer.parseInt(child.getAttributeValue("base5-id"));
						int _3end = Integer.parseInt(child.getAttributeValue("base3-id"));
						int length = Integer.parseInt(child.getAttributeValue("length"));
						structuralFactory.createHelix(child.getAttributeValue("id"), currentSecondaryStructure,
						        currentRNA, new Location(new Location(_5end, _5end + length - 1), new Location(_3end
						                - length + 1, _3end)));

						for (Object o : child.getChildren("base-pair")) {
							Element bp = (Element) o;

							BaseBaseInteraction interaction = structuralFactory.createBaseBaseInteraction(bp
							        .getAttributeValue("edge5").toCharArray()[0], bp.getAttributeValue("edge3")
							        .toCharArray()[0], bp.getAttributeValue("orientation").toCharArray()[0],
							        currentSecondaryStructure, currentRNA, new Location(new Location(Integer.parseInt(bp
							                .getAttributeValue("base5-id"))), new Location(Integer.parseInt(bp
							                .getAttributeValue("base3-id")))));

							for (Object e : bp.getChildren("atoms-interaction")) {
								Element atomInteraction = (Element) e;
								structuralFactory.createAtomAtomInteraction(interaction, atomInteraction
								        .getAttributeValue("atom1-type"), atomInteraction
								        .getAttributeValue("atom2-type"), atomInteraction.getAttributeValue("type")
								        .toCharArray()[0], currentRNA, new Location(new Location(Integer.parseInt(atomInteraction
								        .getAttributeValue("base1-id"))), new Location(Integer.parseInt(atomInteraction
								        .getAttributeValue("base2-id")))));
							}
						}
					}
				} else if (name.equals("inter-molecular-interactions")) {
					// Only sets the flag; this element's children are still visited by the
					// recursion below, in the two-molecule form.
					interMolecular = true;
				} else if (name.equals("secondary-structure-display")) {
					// create a residue display component / Secondary structure
					currentSecondaryStructureDisplay = structuralFactory.createSecondaryStructureDisplay(
					        currentSecondaryStructure, currentRNA, currentSecondaryStructure.getFullLocation(currentRNA));
					for (Object o : child.getChildren("ss-base-coord")) {
						Element coord = (Element) o;
						structuralFactory.createResidue2D(currentSecondaryStructureDisplay, Float.parseFloat(coord
						        .getAttributeValue("x")), Float.parseFloat(coord.getAttributeValue("y")), currentRNA,
						        Integer.parseInt(coord.getAttributeValue("base-id")));
					}
				} else if (child.getName().equals("alignment")) {
					// Reuses a placeholder made from a structure-annotation reference; a new
					// alignment always receives the same fixed name.
					currentStructuralAlignment = structuralAlignments.get(child.getAttributeValue("id"));
					if (currentStructuralAlignment == null) {
						currentStructuralAlignment = identityFactory.createStructuralAligment(
						        "Structural Alignment", Source.getFileAsSource(rnamlFile));
						structuralAlignments.put(child.getAttributeValue("id"), currentStructuralAlignment);

					}
					// The column map is reset per alignment: the first row with a residue at a
					// column creates its identity and later rows join it.
					columnToResidueIdentity = new HashMap<Integer, ResidueIdentity>();
					for (Object o : child.getChildren("ali-sequence")) {
						Element c = (Element) o;
						// The row's molecule is looked up by id, and all text of the element is
						// taken as the aligned sequence; only '-' counts as a gap, so any other
						// character, whitespace included, advances the position.
						Molecule m = molecules.get(c.getAttributeValue("molecule-id"));
						// retrieve the aligned sequence
						String sequence = c.getValue();
						char[] cs = sequence.toCharArray();
						int positionInSequence = 0;
						for (int j = 0; j < cs.length; j++) {
							if (cs[j] != '-') {
								positionInSequence++;
								ResidueIdentity ri = columnToResidueIdentity.get(j);
								if (ri != null) {
									m.addFeature(ri, new Location(positionInSequence));
								} else {
									columnToResidueIdentity.put(j, identityFactory.createResidueIdentity(
									        currentStructuralAlignment, m, new Location(positionInSequence)));
								}
							}
						}

						// check if we can bind to the referenced secondary
						// structure
						// used to prepare for the case of no secondary structure
						// used to prepare for the case of no structural alignment
						if (c.getAttribute("structural-annotation-id") != null) {
							RNASecondaryStructure _ss = secondaryStructures.get(c
							        .getAttributeValue("structural-annotation-id"));
							if (_ss == null) {
								_ss = structuralFactory.createRNASecondaryStructure("SS" + (++ssCount), Source
								        .getFileAsSource(rnamlFile), currentRNA, new Location());
								secondaryStructures.put(c.getAttributeValue("structural-annotation-id"), _ss);
							}
							currentStructuralAlignment.linkSecondaryStructure(_ss);
						}
					}
					// The alignment element's own structure-annotation-id links in the other
					// direction: the structure is told about the alignment.
					if (child.getAttribute("structure-annotation-id") != null) {
						RNASecondaryStructure _ss = secondaryStructures.get(child.getAttributeValue("structure-annotation-id"));
						// a structure annotation further in the file fills this one when it is read
						if (_ss == null) {
							_ss = structuralFactory.createRNASecondaryStructure("SS" + (++ssCount), Source
							        .getFileAsSource(rnamlFile), currentRNA, new Location());
							secondaryStructures.put(child.getAttributeValue("structure-annotation-id"), _ss);
						}
						_ss.linkStructuralAlignment(currentStructuralAlignment);
					}
				}
				
				// Recursion reaches every child, including those of elements handled above; helix
				// elements inside a structure-annotation are handled here, since that branch does
				// not read them itself.
				traverseJDOMElement(rnamlFile, child);
			}
		}
	}

	/**
	 * This class is used to represent the parsing of an RNAML file
	 *
	 */
	private class ParadiseRnaMLParser2_0 {
		/**
		 * Temporary variables to store data that we don't immediately know
		 */
		private int ssCount, tsCount, alignmentCount;

		/** @see fr.lorlero.ibmc.paradise.core.features */
		private HashMap<Integer, ResidueIdentity> columnToResidueIdentity;
		/** Contains certain already created RNASecondaryStructure residing in RNAML file */
		private Map<String, RNASecondaryStructure> secondaryStructures;
		/** Contains certain already created StructuralAlignment residing in RNAML file */
		private Map<String, StructuralAlignment> structuralAlignments;
		/** Contains certain already created TertiaryStructure residing in RNAML file */
		private Map<String, TertiaryStructure> tertiaryStructures;
		/** Contains certain already created Molecule residing in RNAML file */
		private Map<String, Molecule> molecules;

		/**
		 * Construtor
		 */
		private ParadiseRnaMLParser2_0() {
			// Keyed by the file's id attributes; placeholders for forward references are found by
			// XPath on the whole document so they can start on the right molecule.
			secondaryStructures = new HashMap<String, RNASecondaryStructure>();
			molecules = new HashMap<String, Molecule>();
			structuralAlignments = new HashMap<String, StructuralAlignment>();
			tertiaryStructures = new HashMap<String, TertiaryStructure>();
		}

		/**
		 * This method will encapsulate the reader. It will then traverse the JDOM element to built secondary
		 * structure / alignments.
		 *
		 * @param source
		 * @param root
		 * @throws FileParsingException
		 * @throws IOException
		 * @throws JDOMException
		 */
		private void parse(Source source, Element root) throws BiologicalSymbolException, FileParsingException,
		        IOException, JDOMException, InterruptedException {

			// Same two stages as the other parsers: walk the tree, then turn helix-free intervals
			// of each annotated molecule into single strands.
			traverseJDOMElement(source, root);

			for (RNASecondaryStructure ss : secondaryStructures.values()) {
				for (Molecule m : ss.getMolecules()) {
					Location single_strands_location = new Location(1, m.getLength());
					for (Helix h : ss.getHelices()) {
						Location helixLocation = h.getFullLocation(m);
						if (helixLocation != null) {
							single_strands_location.remove(helixLocation);
						}
					}
					int sstrand_count = 0;
					int[] boundaries = single_strands_location.getBoundaries();
					for (int i = 0; i < boundaries.length; i += 2) {
						structuralFactory.createSingleStrand("SS" + (sstrand_count++), ss, m, new Location(
						        boundaries[i], boundaries[i + 1]));
					}
				}
			}
		}

		/**
		 * Travers a JDOM element
		 *
		 * @param node
		 * @throws BiologicalSymbolException
		 */
		private void traverseJDOMElement(Source source, Element node) throws BiologicalSymbolException,
		        FileParsingException, InterruptedException {
			// Same per-element interruption check; the flag is cleared when it fires.
			if (Thread.interrupted()) {
				throw new InterruptedException();
			}
			Element child = null;
			String name = null;
			Iterator i = node.getChildren().iterator();

			while (i.hasNext()) {
				child = (Element) i.next();
				name = child.getName();
				// We are reading the molecule, a temporary instance is needed
				if (name.equals("molecule")) {
					String moleculeSequence = "";
					String moleculeName = "";
					Element identity = child.getChild("identity");
					// Type defaults to "rna"; only "rna" and "protein" create molecules, so any
					// other type leaves its id unmapped and later references to it resolve to
					// null.
					String type = "rna";
					Attribute _type = child.getAttribute("type");
					if (_type != null) {
						type = _type.getValue();
					}
					if (identity != null) {
						Element nameEl = identity.getChild("name");
						// With an identity but no name, the fallback is "rna" followed by the map
						// size, e.g. "rna0" for the first molecule.
						moleculeName = nameEl != null ? nameEl.getValue() : "rna" + molecules.size();
					}
					Element sequence = child.getChild("sequence");
					if (sequence != null) {
						Element seqdata = sequence.getChild("seq-data");
						if (seqdata != null) {
							moleculeSequence = seqdata.getValue().trim();
						}
					}
					if ("rna".equals(type)) {
						molecules.put(child.getAttributeValue("id"), workingSession.createRNA(new ParadiseID(),
						        moleculeName, source, moleculeSequence));
					} else if ("protein".equals(type)) {
						molecules.put(child.getAttributeValue("id"), workingSession.createProtein(new ParadiseID(),
						        moleculeName, source, moleculeSequence));
					}
				} else if (name.equals("tertiary-structure")) {

					// A placeholder made from a structure-annotation reference is reused; source
					// and, when given, name are set again so the placeholder takes the element's
					// own values.
					TertiaryStructure ts = tertiaryStructures.get(child.getAttributeValue("id"));

					if (ts == null) {
						ts = structuralFactory.createTertiaryStructure("TS" + ++tsCount, source);
						tertiaryStructures.put(child.getAttributeValue("id"), ts);
					}

					ts.setSource(source);
					if (child.getAttributeValue("name") != null)
						ts.setName(child.getAttributeValue("name"));

					for (Object o : child.getChildren("base")) {
						Element base = (Element) o;
						int position = Integer.parseInt(base.getAttributeValue("base-id"));
						// Each base names its molecule by molecule-id, so one tertiary structure
						// can hold residues of several molecules.
						Residue3D r = structuralFactory.createResidue3D(ts, molecules.get(base
						        .getAttributeValue("molecule-id")), position);

						for (Object e : base.getChildren("atom")) {
							Element atom = (Element) e;
							r.setAtomCoordinates(atom.getAttributeValue("type"), Float.parseFloat(atom
							        .getAttributeValue("x")), Float.parseFloat(atom.getAttributeValue("y")), Float
							        .parseFloat(atom.getAttributeValue("z")));
						}

					}

				} else if (name.equals("structure-annotation")) {

					// Same reuse as for tertiary structures: a placeholder made from an alignment
					// row gets its source and name from this element.
					RNASecondaryStructure ss = secondaryStructures.get(child.getAttributeValue("id"));

					if (ss == null) {
						ss = structuralFactory.createRNASecondaryStructure("SS" + ++ssCount, source);
						secondaryStructures.put(child.getAttributeValue("id"), ss);
					}

					ss.setSource(source);
					if (child.getAttributeValue("name") != null)
						ss.setName(child.getAttributeValue("name"));

					for (Object e : child.getChildren("base-pair")) {
						Element bp = (Element) e;
						BaseBaseInteraction interaction = null;
						// Same molecule on both sides gives one nested Location: m1/m1 with bases
						// 5 and 20 puts 5 and 20 in one Location on m1. Different molecules give
						// two one-residue ranges such as 5-5 on m1 and 20-20 on m2.
						if ((bp.getAttributeValue("molecule1-id").equals(bp.getAttributeValue("molecule2-id")))) {
							interaction = structuralFactory.createBaseBaseInteraction(bp.getAttributeValue("edge1")
							        .toCharArray()[0], bp.getAttributeValue("edge2").toCharArray()[0], bp
							        .getAttributeValue("orientation").toCharArray()[0], ss, molecules.get(bp
							        .getAttributeValue("molecule1-id")), new Location(new Location(Integer
							        .parseInt(bp.getAttributeValue("base1-id"))), new Location(Integer.parseInt(bp
							        .getAttributeValue("base2-id")))));
						} else {
							interaction = structuralFactory.createBaseBaseInteraction(bp.getAttributeValue("edge1")
							        .toCharArray()[0], bp.getAttributeValue("edge2").toCharArray()[0], bp
							        .getAttributeValue("orientation").toCharArray()[0], ss, molecules.get(bp
							        .getAttributeValue("molecule1-id")), new Location(Integer.parseInt(bp
							        .getAttributeValue("base1-id")), Integer.parseInt(bp.getAttributeValue("base1-id"))),
							        molecules.get(bp.getAttributeValue("molecule2-id")), new Location(Integer
							                .parseInt(bp.getAttributeValue("base2-id")), Integer.parseInt(bp
							                .getAttributeValue("base2-id"))));
						}

						// Atom interactions nested in a pair attach to that pair, using the same
						// same-or-different molecule split.
						for (Object _e : bp.getChildren("atoms-interaction")) {
							Element atomInteraction = (Element) _e;

							if ((atomInteraction.getAttributeValue("molecule1-id").equals(atomInteraction
							        .getAttributeValue("molecule2-id")))) {
								structuralFactory.createAtomAtomInteraction(interaction, atomInteraction
								        .getAttributeValue("atom1-type"), atomInteraction.getAttributeValue("atom2-type"),
								        atomInteraction.getAttributeValue("type").toCharArray()[0], molecules
								                .get(atomInteraction.getAttributeValue("molecule1-id")), new Location(
								                new Location(Integer.parseInt(atomInteraction
								                        .getAttributeValue("base1-id"))), new Location(Integer
								                        .parseInt(atomInteraction.getAttributeValue("base2-id")))));
							} else {
								structuralFactory.createAtomAtomInteraction(interaction, atomInteraction
								        .getAttributeValue("atom1-type"), atomInteraction.getAttributeValue("atom2-type"),
								        atomInteraction.getAttributeValue("type").toCharArray()[0], molecules
								                .get(atomInteraction.getAttributeValue("molecule1-id")), new Location(
								                Integer.parseInt(atomInteraction.getAttributeValue("base1-id"))),
								        molecules.get(atomInteraction.getAttributeValue("molecule2-id")), new Location(
								                Integer.parseInt(atomInteraction.getAttributeValue("base2-id"))));
							}
						}
					}

					// Atom interactions directly under the annotation attach to the structure
					// itself rather than to a pair.
					for (Object e : child.getChildren("atoms-interaction")) {
						Element atomInteraction = (Element) e;

						if ((atomInteraction.getAttributeValue("molecule1-id").equals(atomInteraction
						        .getAttributeValue("molecule2-id")))) {
							structuralFactory.createAtomAtomInteraction(ss, atomInteraction
							        .getAttributeValue("atom1-type"), atomInteraction.getAttributeValue("atom2-type"),
							        atomInteraction.getAttributeValue("type").toCharArray()[0], molecules
							                .get(atomInteraction.getAttributeValue("molecule1-id")), new Location(
							                new Location(Integer.parseInt(atomInteraction.getAttributeValue("base1-id"))),
							                new Location(Integer.parseInt(atomInteraction.getAttributeValue("base2-id")))));
						} else {
							structuralFactory.createAtomAtomInteraction(ss, atomInteraction
							        .getAttributeValue("atom1-type"), atomInteraction.getAttributeValue("atom2-type"),
							        atomInteraction.getAttributeValue("type").toCharArray()[0], molecules
							                .get(atomInteraction.getAttributeValue("molecule1-id")), new Location(
							                Integer.parseInt(atomInteraction.getAttributeValue("base1-id")),
							                Integer.parseInt(atomInteraction.getAttributeValue("base1-id"))), molecules
							                .get(atomInteraction.getAttributeValue("molecule2-id")), new Location(Integer
							                .parseInt(atomInteraction.getAttributeValue("base2-id")), Integer
							                .parseInt(atomInteraction.getAttributeValue("base2-id"))));
						}
					}

					for (Object e : child.getChildren("helix")) {
						Element helixElement = (Element) e;

						// Strand extents are derived as elsewhere: base5-id 10, base3-id 40 and
						// length 4 give 10-13 and 37-40.
						int _5end = Integer.parseInt(helixElement.getAttributeValue("base5-id"));
						int _3end = Integer.parseInt(helixElement.getAttributeValue("base3-id"));
						int length = Integer.parseInt(helixElement.getAttributeValue("length"));
						Helix h = null;
						if (helixElement.getAttributeValue("molecule1-id").equals(
						        helixElement.getAttributeValue("molecule2-id"))) {
							h = structuralFactory.createHelix(
							        helixElement.getAttributeValue("id"),
							        ss,
							        molecules.get(helixElement.getAttributeValue("molecule1-id")),
							        new Location(new Location(_5end, _5end + length - 1), new Location(_3end - length + 1,
							                _3end)));
						} else {
							h = structuralFactory.createHelix(helixElement.getAttributeValue("id"), ss, molecules
							        .get(helixElement.getAttributeValue("molecule1-id")), new Location(_5end, _5end
							        + length - 1), molecules.get(helixElement.getAttributeValue("molecule2-id")),
							        new Location(_3end - length + 1, _3end));
						}

						// Pairs nested in a helix are attached to the helix rather than to the
						// structure, and only when the factory returned one.
						if (h != null) {

							for (Object o : helixElement.getChildren("base-pair")) {
								Element bp = (Element) o;

								BaseBaseInteraction interaction = null;
								if ((bp.getAttributeValue("molecule1-id").equals(bp.getAttributeValue("molecule2-id")))) {
									interaction = structuralFactory.createBaseBaseInteraction(bp
									        .getAttributeValue("edge1").toCharArray()[0], bp.getAttributeValue("edge2")
									        .toCharArray()[0], bp.getAttributeValue("orientation").toCharArray()[0], h,
									        molecules.get(bp.getAttributeValue("molecule1-id")), new Location(
									                new Location(Integer.parseInt(bp.getAttributeValue("base1-id"))),
									                new Location(Integer.parseInt(bp.getAttributeValue("base2-id")))));
								} else {
									interaction = structuralFactory.createBaseBaseInteraction(bp
									        .getAttributeValue("edge1").toCharArray()[0], bp.getAttributeValue("edge2")
									        .toCharArray()[0], bp.getAttributeValue("orientation").toCharArray()[0], h,
									        molecules.get(bp.getAttributeValue("molecule1-id")), new Location(Integer
									                .parseInt(bp.getAttributeValue("base1-id"))),
									                molecules.get(bp.getAttributeValue("molecule2-id")), new Location(
									                        Integer.parseInt(bp.getAttributeValue("base2-id"))));
								}

								for (Object _e : bp.getChildren("atoms-interaction")) {
									Element atomInteraction = (Element) _e;
									if ((atomInteraction.getAttributeValue("molecule1-id").equals(atomInteraction
									        .getAttributeValue("molecule2-id")))) {
										structuralFactory.createAtomAtomInteraction(interaction, atomInteraction
										        .getAttributeValue("atom1-type"), atomInteraction
										        .getAttributeValue("atom2-type"), atomInteraction
										        .getAttributeValue("type").toCharArray()[0], molecules
										        .get(atomInteraction.getAttributeValue("molecule1-id")), new Location(
										        new Location(Integer.parseInt(atomInteraction
										                .getAttributeValue("base1-id"))), new Location(Integer
										                .parseInt(atomInteraction.getAttributeValue("base2-id")))));
									} else {
										structuralFactory.createAtomAtomInteraction(interaction, atomInteraction
										        .getAttributeValue("atom1-type"), atomInteraction
										        .getAttributeValue("atom2-type"), atomInteraction
										        .getAttributeValue("type").toCharArray()[0], molecules
										        .get(atomInteraction.getAttributeValue("molecule1-id")), new Location(
										        Integer.parseInt(atomInteraction.getAttributeValue("base1-id"))),
										        molecules.get(atomInteraction.getAttributeValue("molecule2-id")),
										        new Location(Integer.parseInt(atomInteraction
										                .getAttributeValue("base2-id"))));
									}
								}
							}
						}
					}

					for (Object e : child.getChildren("secondary-structure-display")) {
						Element displayElement = (Element) e;
						// The display is built on the structure's first molecule, so the structure
						// must already annotate at least one molecule or next() throws
						// NoSuchElementException; each coordinate still names its own molecule.
						Molecule m = ss.getMolecules().iterator().next();
						SecondaryStructureDisplay display = structuralFactory.createSecondaryStructureDisplay(ss, m, ss
						        .getFullLocation(m));
						for (Object o : displayElement.getChildren("ss-base-coord")) {
							Element coord = (Element) o;
							structuralFactory.createResidue2D(display, Float.parseFloat(coord
							        .getAttributeValue("x")), Float.parseFloat(coord.getAttributeValue("y")), molecules
							        .get(coord.getAttributeValue("molecule-id")), Integer.parseInt(coord
							        .getAttributeValue("base-id")));
						}
					}

					if (child.getAttribute("alignment-id") != null) {
						StructuralAlignment al = structuralAlignments.get(child.getAttributeValue("alignment-id"));
						try {
							if (al == null) {
								// An alignment not yet read is found anywhere under the rnaml root
								// by id, and the first token of its space-separated molecule-ids
								// becomes the placeholder's molecule: "m2 m5" gives m2.
								Molecule m = molecules.get(((Element) XPath.selectSingleNode(document,
								        "/rnaml//alignment[@id='" + child.getAttributeValue("alignment-id") + "']"))
								        .getAttributeValue("molecule-ids").split(" ")[0]);
								al = identityFactory.createStructuralAligment("Alignment" + (++alignmentCount), source,
								        m, new Location());
								structuralAlignments.put(child.getAttributeValue("alignment-id"), al);
							}
							al.linkSecondaryStructure(ss);
						} catch (JDOMException e) {
							throw new FileParsingException(e);
						}
					}

					// link to tertiary structure
					if (child.getAttribute("tertiary-structure-id") != null) {
						TertiaryStructure ts = tertiaryStructures.get(child.getAttributeValue("tertiary-structure-id"));
						try {
							if (ts == null) {
								// The same XPath lookup finds the tertiary structure element and
								// takes its first listed molecule for the placeholder.
								Molecule m = molecules.get(((Element) XPath.selectSingleNode(document,
								        "/rnaml//tertiary-structure[@id='"
								                + child.getAttributeValue("tertiary-structure-id") + "']"))
								        .getAttributeValue("molecule-ids").split(" ")[0]);
								ts = structuralFactory.createTertiaryStructure("TS" + (++tsCount), source, m,
								        new Location());
								tertiaryStructures.put(child.getAttributeValue("tertiary-structure-id"), ts);
							}
							// When annotatesNothing() reports true, the structure is added to each
							// molecule of the tertiary structure over that structure's full
							// extent, before the two are linked.
							if (ss.annotatesNothing()) {
								for (Molecule m : ts.getMolecules()) {
									m.addFeature(ss, new Location(ts.getFullLocation(m)));
								}
							}
							ts.linkSecondaryStructure(ss);
						} catch (JDOMException e) {
							throw new FileParsingException(e);
						}
					}
				} else if (child.getName().equals("alignment")) {
					// Reuses a placeholder made from a structure-annotation reference; the
					// element's name and the source replace the placeholder's.
					StructuralAlignment alignment = structuralAlignments.get(child.getAttributeValue("id"));
					if (alignment == null) {
						alignment = identityFactory.createStructuralAligment("Alignment" + (++alignmentCount), source);
						structuralAlignments.put(child.getAttributeValue("id"), alignment);

					}
					if (child.getAttributeValue("name") != null)
						alignment.setName(child.getAttributeValue("name"));
					alignment.setSource(source);
					// The column map is reset per alignment: the first row with a residue at a
					// column opens its identity and later rows join it, as in the other parsers.
					columnToResidueIdentity = new HashMap<Integer, ResidueIdentity>();
					for (Object o : child.getChildren("ali-sequence")) {
						Element c = (Element) o;
						// The row's molecule is looked up by id, and all text of the element is
						// read as the aligned sequence, with '-' as the only gap character.
						Molecule m = molecules.get(c.getAttributeValue("molecule-id"));
						// retrieve the aligned sequence
						String sequence = c.getValue();
						char[] cs = sequence.toCharArray();
						int positionInSequence = 0;
						for (int j = 0; j < cs.length; j++) {
							if (cs[j] != '-') {
								positionInSequence++;
								ResidueIdentity ri = columnToResidueIdentity.get(j);
								if (ri != null) {
									m.addFeature(ri, new Location(positionInSequence));
								} else {
									columnToResidueIdentity.put(j, identityFactory.createResidueIdentity(alignment, m,
									        new Location(positionInSequence)));
								}
							}
						}

						// check if we can bind to the referenced secondary
						// structure
						// used to prepare for the case of no secondary structure
						// used to prepare for the case of no structural alignment
						if (c.getAttribute("structural-annotation-id") != null) {
							RNASecondaryStructure _ss = secondaryStructures.get(c
							        .getAttributeValue("structural-annotation-id"));
							if (_ss == null) {
								try {
									Molecule _m = molecules.get(((Element) XPath.selectSingleNode(document,
									        "/rnaml//structure-annotation[@id='"
									                + c.getAttributeValue("structural-annotation-id") + "']"))
									        .getAttributeValue("molecule-ids").split(" ")[0]);
									_ss = structuralFactory.createRNASecondaryStructure("SS" + (++ssCount), source, _m,
									        new Location());
									secondaryStructures.put(c.getAttributeValue("structural-annotation-id"), _ss);
								} catch (JDOMException e) {
									throw new FileParsingException(e);
								}
							}
							alignment.linkSecondaryStructure(_ss);
						}
					}
					// The alignment-level reference links the structure to this alignment; a
					// placeholder made here has no molecule, unlike the row-level one above.
					if (child.getAttribute("structure-annotation-id") != null) {
						RNASecondaryStructure _ss = secondaryStructures.get(
						        child.getAttributeValue("structure-annotation-id"));
						// a structure annotation further in the file fills this one when it is read
						if (_ss == null) {
							_ss = structuralFactory.createRNASecondaryStructure("SS" + ++ssCount, source);
							secondaryStructures.put(child.getAttributeValue("structure-annotation-id"), _ss);
						}
						_ss.linkStructuralAlignment(alignment);
					}

				}
				// Recursion visits every child, but this parser has no top-level branch for helix,
				// base-pair or atom elements, so those are read only inside their
				// structure-annotation and never twice.
				traverseJDOMElement(source, child);

			}

		}
	}

}
