/*
 * Reads and writes PDB coordinate files for the working session. parseFile reads the file line by
 * line and turns ATOM and HETATM records into RNA molecules, one tertiary structure per MODEL, and
 * Residue3D features whose coordinates come from columns 31 to 54. Header records set the PDB id,
 * the X-ray flag and the resolution. The results stay in instance fields that the getters read, so
 * parseFile must run first. The static writers work the other way: they format residues' atoms
 * into fixed-width 80-column records through formatPDBField and formatAtomName.
 */
package fr.lorlero.ibmc.paradise.core.io;

import fr.lorlero.ibmc.paradise.core.BiologicalSymbolException;
import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseID;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.Source;
import fr.lorlero.ibmc.paradise.core.features.Residue3D;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.StructuralAlignment;
import fr.lorlero.ibmc.paradise.core.features.StructuralFeatureFactory;
import fr.lorlero.ibmc.paradise.core.features.TertiaryStructure;
import fr.lorlero.ibmc.paradise.tools.Paradise;
import fr.lorlero.ibmc.paradise.tools.component.ProgressMonitor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * File parser for the PDB file format.
 */
public class PDBFileIO extends AbstractParadiseFileIO {

	/**
	 * Matched as file-name endings by getFileFilter.
	 */
	public static final String[] suffixes = { "pdb" };

	public static boolean parseProteins = false;

	/**
	 * Alignment codes for formatPDBField; any value other than LEFT_ALIGN pads on the left.
	 */
	public static int LEFT_ALIGN = 0;

	public static int RIGHT_ALIGN = 1;

	/**
	 * Recreated by each parseFile call and used to build every tertiary structure and residue of
	 * that parse.
	 */
	protected StructuralFeatureFactory tertiaryFactory;

	// A PDB file may contain several models of the same molecule.
	protected List<TertiaryStructure> tertiaryStructures;

	/**
	 * Keyed by one-character chain label; filled only while reading model 1, then looked up for
	 * later models.
	 */
	private Map<String, Molecule> molecules;

	private boolean isXrayStructure;

	/**
	 * Stays -1 unless a resolution line is found; parseFile resets it.
	 */
	private float resolution = -1;

	/**
	 * Replaced by the last whitespace-separated token of a HEADER line.
	 */
	private String pdbID = "XXXX";

	public PDBFileIO(ParadiseWorkingSession ws) {
		super("PDB File parser", ws);
	}

	/**
	 * molecules is null until parseFile has run, so calling this earlier fails.
	 */
	public List<Molecule> getMolecules() {
		return new ArrayList<Molecule>(this.molecules.values());
	}

	/**
	 * Returns a map from each written molecule's ParadiseID to the first character of its name. An
	 * interrupt is checked once per residue; the finally block still closes the writer, leaving
	 * the records written so far.
	 */
	public static Map<ParadiseID, String> writePDBFile(List<Residue3D> residues,
			boolean exportNumberingSystem, File f)
			throws FileNotFoundException, InterruptedException {
		Map<ParadiseID, String> mapping = new HashMap<ParadiseID, String>();
		PrintWriter pw = new PrintWriter(new FileOutputStream(f));
		try {
		int atomID = 0;
		NumberFormat coordFormat = NumberFormat.getInstance(Locale.ENGLISH);
		coordFormat.setMinimumFractionDigits(3);
		coordFormat.setMaximumFractionDigits(3);
		Location residueLocation = null;
		// Groups residues by molecule, so a molecule change between neighbours marks where a TER
		// record goes.
		residues = sort(residues);
		char lastMoleculeName = 'A';
		TertiaryStructure ts = null;
		for (Residue3D residue : residues) {
			if (Thread.interrupted())
				throw new InterruptedException();
			// Only a residue's first molecule is used.
			Molecule m = residue.getMolecules().iterator().next();
			residueLocation = residue.getFullLocation(m);
			String residueName = m.getResidueAt(residueLocation.getStart());
			// The first residue's first parent TertiaryStructure supplies labels for every chain
			// written.
			if (ts == null)
				ts = residue.getParentFeatures(TertiaryStructure.class).get(0);
			String moleculeLabel = ts.getMoleculeLabel(m);
			// An unlabelled molecule gets the letter after lastMoleculeName. The first one becomes
			// "B", then "C". The label is stored on ts so later residues of that molecule reuse
			// it.
			if (moleculeLabel == null) {
				moleculeLabel = "" + (++lastMoleculeName);
				ts.addMoleculeLabel(moleculeLabel, m);
			}
			mapping.put(residue.getMolecules().iterator()
					.next().getParadiseID(),
					"" + m.getName().charAt(0));

			// ATOMS
			for (fr.lorlero.ibmc.paradise.core.features.Residue3D.Atom a : residue
					.getAtoms()) {
				// Atoms without coordinates are skipped, so they take no serial number.
				if (!a.hasCoordinatesFilled())
					continue;
				pw.print(formatPDBField(6, "ATOM", LEFT_ALIGN));
				// TER records also take a serial, so numbering runs on across chains.
				pw.print(formatPDBField(5, "" + (++atomID), RIGHT_ALIGN));
				pw.print(formatAtomName(a.getName()));
				pw.print(formatPDBField(3, residueName, RIGHT_ALIGN));
				// The width-1 field gets two characters and is not truncated: the blank fills
				// column 21 and the label lands in column 22, the chain column.
				pw.print(formatPDBField(1, " " + moleculeLabel, LEFT_ALIGN));
				// Writes either ts's residue label, which parseFile recorded from the file's own
				// numbering, or the residue's start position.
				if (exportNumberingSystem) {
					pw.print(formatPDBField(4, ts
							.getResidueLabel(residueLocation.getStart(),
									m), RIGHT_ALIGN));
				} else {
					pw.print(formatPDBField(4, ""
							+ residueLocation.getStart(), RIGHT_ALIGN));
				}
				pw.print(formatPDBField(1, "", LEFT_ALIGN));
				// Column 27 is left blank and three spaces follow, so x starts at column 31, where
				// parseFile reads it.
				pw.print("   ");
				pw.print(formatPDBField(8, ""
						+ (coordFormat.format(a.getX())), RIGHT_ALIGN));
				pw.print(formatPDBField(8, ""
						+ (coordFormat.format(a.getY())), RIGHT_ALIGN));
				pw.print(formatPDBField(8, ""
						+ (coordFormat.format(a.getZ())), RIGHT_ALIGN));
				// Occupancy and temperature factor are constants.
				pw.print(formatPDBField(6, "1.00", RIGHT_ALIGN));
				pw.print(formatPDBField(6, "100.00", RIGHT_ALIGN));
				// Ten blanks bring the element field to columns 77 and 78.
				pw.print(formatPDBField(10, "", LEFT_ALIGN));
				// The element column takes the first letter of the atom name, e.g. "C1'" gives
				// "C" and "1H5'" gives "H".
				pw.print(formatPDBField(2, elementOf(a.getName()), RIGHT_ALIGN));
				pw.println(formatPDBField(2, "", LEFT_ALIGN));
			}

			// add a TER s'il s'agit de la fin d'une molécule
			if (hasNext(residue, residues) && !changeMolecule(residue, getNext(residue, residues)))
				continue;

			// Reached only for the last residue or when the next residue belongs to another
			// molecule. The TER line repeats that residue's name, chain and number, then pads to
			// 80 columns.
			pw.print(formatPDBField(6, "TER", LEFT_ALIGN));
			pw.print(formatPDBField(5, "" + (++atomID), RIGHT_ALIGN));
			pw.print("  ");
			pw.print(formatPDBField(4, "", LEFT_ALIGN));
			pw.print(formatPDBField(3, residueName, RIGHT_ALIGN));
			pw.print(formatPDBField(1, " " + moleculeLabel, LEFT_ALIGN));
			if (exportNumberingSystem) {
				pw.print(formatPDBField(4, ts
						.getResidueLabel(residueLocation.getStart(),
								m), RIGHT_ALIGN));
			} else {
				pw.print(formatPDBField(4, ""
						+ residueLocation.getStart(), RIGHT_ALIGN));
			}
			pw.print(formatPDBField(1, "", LEFT_ALIGN));
			pw.print("   ");
			pw.print(formatPDBField(8, "", RIGHT_ALIGN));
			pw.print(formatPDBField(8, "", RIGHT_ALIGN));
			pw.print(formatPDBField(8, "", RIGHT_ALIGN));
			pw.println(formatPDBField(26, "", LEFT_ALIGN));
		}
		// Written once, after every residue.
		pw.println("END   ");
		return mapping;
		} finally {
			pw.close();
		}
	}

	/**
	 * Writes everything as chain A with no TER records. Residue numbers are 1-based list
	 * positions, and the residue name is the first character of the residue's name. The input
	 * order is kept and no interrupt is checked.
	 */
	public static void writeSimplePDB(List<Residue3D> residues, File f)
			throws FileNotFoundException {
		PrintWriter pw = new PrintWriter(new FileOutputStream(f));
		int atomID = 0;
		NumberFormat coordFormat = NumberFormat.getInstance(Locale.ENGLISH);
		coordFormat.setMinimumFractionDigits(3);
		coordFormat.setMaximumFractionDigits(3);
		for (Residue3D residue : residues) {
			// ATOMS
			for (fr.lorlero.ibmc.paradise.core.features.Residue3D.Atom a : residue
					.getAtoms()) {
				if (!a.hasCoordinatesFilled())
					continue;
				pw.print(formatPDBField(6, "ATOM", LEFT_ALIGN));
				pw.print(formatPDBField(5, "" + (++atomID), RIGHT_ALIGN));
				pw.print(formatAtomName(a.getName()));
				pw.print(formatPDBField(3, residue.getName().charAt(0) + "",
						RIGHT_ALIGN));
				pw.print(formatPDBField(1, " A", LEFT_ALIGN));
				pw.print(formatPDBField(4, ""
						+ ((residues.indexOf(residue)) + 1), RIGHT_ALIGN));
				pw.print(formatPDBField(1, "", LEFT_ALIGN));
				pw.print("   ");
				pw.print(formatPDBField(8, ""
						+ (coordFormat.format(a.getX())), RIGHT_ALIGN));
				pw.print(formatPDBField(8, ""
						+ (coordFormat.format(a.getY())), RIGHT_ALIGN));
				pw.print(formatPDBField(8, ""
						+ (coordFormat.format(a.getZ())), RIGHT_ALIGN));
				pw.print(formatPDBField(6, "1.00", RIGHT_ALIGN));
				// Sixteen blanks stand in for the temperature factor and padding, so the element
				// still starts at column 77.
				pw.print(formatPDBField(16, "", LEFT_ALIGN));
				pw.print(formatPDBField(2, elementOf(a.getName()), RIGHT_ALIGN));
				pw.println(formatPDBField(2, "", LEFT_ALIGN));
			}
		}
		// print rather than println, so the file ends without a newline.
		pw.print("END   ");
		pw.close();
	}

	/**
	 * Each group is ordered by start position, but groups come out in HashMap iteration order, so
	 * the order of molecules is not defined.
	 */
	private static List<Residue3D> sort(List<Residue3D> residues) {
		List<Residue3D> ret = new ArrayList<Residue3D>();
		HashMap<Molecule, List<Residue3D>> lists = new HashMap<Molecule, List<Residue3D>>();
		for (Residue3D res : residues) {
			Molecule m = res.getMolecules().iterator().next();
			if (!lists.containsKey(m))
				lists.put(m, new ArrayList<Residue3D>());
			sortedAdd(res, lists.get(m));
		}
		for (List<Residue3D> l : lists.values()) {
			for (Residue3D res : l) {
				ret.add(res);
			}
		}
		return ret;
	}

	/**
	 * Insertion sort by the first annotation's start. For starts [2, 5], adding 3 gives [2, 3, 5].
	 * An equal start goes after the existing ones. Returning right after insertion avoids changing
	 * the list while iterating further.
	 */
	private static void sortedAdd(Residue3D res, List<Residue3D> list) {
		for (Residue3D lr : list) {
			if (res.getAnnotations().get(0).getLocation().getStart() < lr
					.getAnnotations().get(0).getLocation().getStart()) {
				list.add(list.indexOf(lr), res);
				return;
			}
		}
		list.add(res);
	}

	/**
	 * Compares molecule references, not names.
	 */
	private static boolean changeMolecule(Residue3D r1, Residue3D r2) {
		return r1.getAnnotations().get(0).getMolecule() != r2.getAnnotations()
				.get(0).getMolecule();
	}

	/**
	 * Callers check hasNext first; indexOf finds the first occurrence of the residue.
	 */
	private static Residue3D getNext(Residue3D residue, List<Residue3D> residues) {
		int index = residues.indexOf(residue);
		return residues.get(index + 1);
	}

	/**
	 * False when the residue is the last one or is absent.
	 */
	private static boolean hasNext(Residue3D residue, List<Residue3D> residues) {
		int index = residues.indexOf(residue);
		if (index == -1 || index == residues.size() - 1)
			return false;
		return true;
	}

	/**
	 * @return True if the PDB file is a X-Ray structure, False else.
	 */
	public boolean isXrayStructure() {
		return isXrayStructure;
	}

	/**
	 * @return the resolution read from the file, -1 if none was found.
	 */
	public float getResolution() {
		return resolution;
	}

	public TertiaryStructure getTertiaryStructure() {
		// Model 1's structure when models are in order; fails if the parse created none.
		return this.tertiaryStructures.get(0);
	}

	public List<TertiaryStructure> getTertiaryStructures() {
		return new ArrayList<TertiaryStructure>(this.tertiaryStructures);
	}

	/**
	 * Always empty: this parser builds no secondary structures.
	 */
	public List<SecondaryStructure> getSecondaryStructures() {
		return new ArrayList<SecondaryStructure>();
	}

	/**
	 * Always empty: this parser builds no alignments.
	 */
	public List<StructuralAlignment> getStructuralAlignments() {
		return new ArrayList<StructuralAlignment>();
	}

	/**
	 * @return the id of this molecule in the PDB database
	 */
	public String getPdbID() {
		return this.pdbID;
	}

	public void parseFile(File f, ProgressMonitor monitor)
			throws FileParsingException, InterruptedException {

		// Resets the parse state so a reused instance starts fresh; the structure list is cleared
		// in place.
		this.molecules = new HashMap<String, Molecule>();
		this.tertiaryFactory = createStructuralFeatureFactory();
		if (this.tertiaryStructures == null) {
			this.tertiaryStructures = new ArrayList<TertiaryStructure>();
		} else {
			this.tertiaryStructures.clear();
		}
		this.isXrayStructure = false;
		this.resolution = -1;

		TertiaryStructure currentTertiaryStructure = null;
		Molecule molecule = null;
		BufferedReader input = null;

		// Collects protein lines: at each CA atom, the atom lines buffered since the last flush
		// are appended, followed by the CA line.
		StringBuffer proteinResidues = new StringBuffer();
		StringBuffer proteinAtoms = new StringBuffer();

		// Stays 1 until a MODEL record. Later models reuse molecules and add no residues.
		int currentModel = 1;
		try {
			input = new BufferedReader(new FileReader(f));
			String line = null;
			String tag = "fake";
			int nucleic_chain_id = 1;
			int protein_chain_id = 1;
			// "fake" can never equal a one-character chain id, so the first atom line always takes
			// the chain-change branch.
			String molecule_label = "fake";
			int nt_id = 0;
			int aa_id = 0;
			String resId = "fake";
			Residue3D r = null;
			Map<String, float[]> atoms = new HashMap<String, float[]>();
			boolean isInsideNucleicAcid = false;
			boolean isInsideProtein = false;
			// After TER or MODEL, the next atom starts a new chain even when its chain letter is
			// unchanged.
			boolean ter_tag = false;
			while ((line = input.readLine()) != null) {
				if (Thread.interrupted())
					throw new InterruptedException();

				try {
					// Lines shorter than six characters get "fake", which matches no record type.
					tag = line.substring(0, 6).trim();
				} catch (IndexOutOfBoundsException e) {
					tag = "fake";
				}
				if (tag.equalsIgnoreCase("ATOM")
						|| tag.equalsIgnoreCase("HETATM")) {
					/* skip water molecules and atoms without chain identifier */
					if (line.substring(17, 21).trim().equals("HOH")
							|| line.substring(21, 22).trim().length() == 0) {
						// Water molecules and atoms with a blank chain column 22 are dropped.
						continue;
					}

					if (molecule_label
							.equalsIgnoreCase(line.substring(21, 22).trim())
							&& !ter_tag) {
						/*
						 * atome d'un résidu que l'on poursuit
						 */
						if (!resId
								.equalsIgnoreCase(line.substring(22, 27).trim())) {
							// A new residue id (columns 23 to 27, number plus insertion code)
							// discards the current residue and the atoms buffered for it.
							resId = line.substring(22, 27).trim();
							r = null;
							atoms.clear();
						}
					} else {
						/*
						 * Fin/changement de molecule
						 */
						if ((isInsideNucleicAcid || isInsideProtein)
								&& (molecule_label.length() > 0)) {
							// Leaving a chain advances the nucleic or protein chain counter.
							if (isInsideNucleicAcid) {
								nucleic_chain_id++;
								isInsideNucleicAcid = false;
							} else {
								protein_chain_id++;
								isInsideProtein = false;
							}
						}
						// Per-chain counters restart, so nucleotide numbering begins again at 1 in
						// each chain.
						molecule_label = line.substring(21, 22).trim();
						nt_id = 0;
						aa_id = 0;
						resId = line.substring(22, 27).trim();
						r = null;
						atoms.clear();
						ter_tag = false;
					}

					/*
					 * Sequence of RNA
					 */
					if (line.substring(12, 16).trim().equals("O4*")
							|| line.substring(12, 16).trim().equals("O4'")) {
						// Each nucleotide is recognised by its O4 sugar oxygen, in either the '*'
						// or the prime spelling. For example, the third such atom in chain B
						// becomes residue 3 of molecule B.
						nt_id++;
						if (!isInsideNucleicAcid) {
							isInsideNucleicAcid = true;
							// Models after the first look the molecule up by label instead of
							// creating it.
							if (currentModel > 1)
								molecule = molecules.get(molecule_label);
							else {
								molecule = this.workingSession
										.createRNA(new ParadiseID(),
												molecule_label, Source
														.getFileAsSource(f), "");
								molecules.put(molecule_label,
										molecule);
							}
							// The first nucleic chain of a model creates that model's structure;
							// later chains attach to it over 1 to the molecule's current length.
							if (currentTertiaryStructure == null) {
								currentTertiaryStructure = this.tertiaryFactory
										.createTertiaryStructure(
												"Tertiary Structure", Source
														.getFileAsSource(f),
												molecule, new Location());
								currentTertiaryStructure.setModel(currentModel);
								this.tertiaryStructures
										.add(currentTertiaryStructure);
							} else
								molecule.addFeature(currentTertiaryStructure,
										new Location(1, molecule.getLength()));
							currentTertiaryStructure.addMoleculeLabel(
									molecule_label, molecule);
						}
						// Only model 1 extends the sequence; other models share it.
						if (currentModel == 1) {
							try {
								molecule
										.addResidue(line.substring(17, 21)
												.trim());
							} catch (BiologicalSymbolException e) {
								// For an unknown residue, the dialog repeats until a base is
								// chosen. The choice is registered as a modified residue and
								// addResidue is retried.
								if (BiologicalSymbolException.UNKNOWN_RESIDUE
										.equals(e.getMessage())) {
									String choice = null;

									do {
										choice = (String) JOptionPane
												.showInputDialog(
														null,
														"Please choose an "
																+ "unmodified residue",
														"Unknown Residue "
																+ line
																		.substring(
																				17,
																				21)
																		.trim(),
														JOptionPane.WARNING_MESSAGE,
														null, new String[] {
																"A", "U", "G",
																"C" }, "A");
										Paradise.addModifiedResidue(line
												.substring(17, 21).trim(), choice);
									} while (choice == null
											|| choice.length() == 0);
									molecule
											.addResidue(line.substring(17, 21)
													.trim());
								}
							}
						}
						// Atoms read before the O4 atom of this residue were buffered in atoms and
						// are applied now; later atoms go straight to r.
						r = this.tertiaryFactory.createResidue3D(
								currentTertiaryStructure, molecule, nt_id);
						for (Map.Entry<String, float[]> e : atoms.entrySet())
							r.setAtomCoordinates(e.getKey(), e.getValue()[0],
									e.getValue()[1], e.getValue()[2]);
						atoms.clear();
						// Drops buffered protein lines, because these atoms belong to a
						// nucleotide.
						proteinAtoms = new StringBuffer();
						// Records the file's residue id against the position; writePDBFile reads
						// this back when exporting the numbering.
						currentTertiaryStructure.addResidueLabel(resId, nt_id,
								molecule);
					} else if (line.substring(12, 16).trim().equals("CA")) {
						// A CA atom marks a protein residue; aa_id counts them.
						aa_id++;
						proteinResidues.append(proteinAtoms.toString());
						proteinResidues.append(line + "\n");
						proteinAtoms = new StringBuffer();
					}

					/* geometry */
					float[] coord = new float[] {
							Float.parseFloat(line.substring(30, 38).trim()),
							Float.parseFloat(line.substring(38, 46).trim()),
							Float.parseFloat(line.substring(46, 54).trim()) };
					// Coordinates come from columns 31 to 38, 39 to 46 and 47 to 54. A non-numeric
					// value ends the parse as a FileParsingException.
					if (r != null)
						r
								.setAtomCoordinates(line.substring(12, 16)
										.trim(), coord[0], coord[1], coord[2]);
					else {
						atoms.put(line.substring(12, 16).trim(), coord);
						proteinAtoms.append(line + "\n");
					}
				} else if (tag.equalsIgnoreCase("TER")) {
					// Makes the next atom start a new chain.
					ter_tag = true;
				} else if (tag.equalsIgnoreCase("MODEL")) {
					// The next nucleotide will create a new structure for this model. The number
					// is the second whitespace token: "MODEL 2" gives 2.
					currentTertiaryStructure = null;
					ter_tag = true;
					currentModel = Integer.parseInt(line.split("\\s+")[1]
							.trim());
				} else if (tag.equalsIgnoreCase("EXPDTA")) {
					// When several EXPDTA lines appear, the last one wins.
					if (line.indexOf("X-RAY") != -1) {
						isXrayStructure = true;
					} else {
						isXrayStructure = false;
					}
				} else if (line.indexOf("RESOLUTION RANGE HIGH (ANGSTROMS)") != -1) {
					// Parses the text after the first colon; a non-numeric value fails the whole
					// parse.
					resolution = Float.parseFloat(line.split(":")[1]);
				} else if (tag.equalsIgnoreCase("HEADER")) {
					String[] tokens = line.split("\\s+");
					pdbID = tokens[tokens.length - 1];
				}
			}
			// Protein lines go to the structure still current at end of file, the last model's. If
			// no nucleotide was read, this throws and the failure is wrapped below.
			currentTertiaryStructure.setProteinResidues(proteinResidues);
		} catch (InterruptedException e) {
			// Interruption passes through unwrapped, so callers can tell a cancellation from a bad
			// file.
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			// Every other exception, including I/O errors and malformed columns, is reported as a
			// FileParsingException.
			throw new FileParsingException(e.getMessage(), e);
		} finally {
			if (input != null) {
				try {
					// A failure to close is only printed, so it does not mask the parse result.
					input.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}
	}

	public FileFilter getFileFilter() {
		return new FileFilter() {

			public boolean accept(File file) {
				// Directories are accepted so the chooser can navigate into them.
				if (file.isDirectory())
					return true;
				for (String suffix : suffixes) {
					// Case-sensitive and without a dot: "x.PDB" is rejected but "xpdb" is
					// accepted.
					if (file.getName().endsWith(suffix)) {
						return true;
					}
				}
				return false;
			}

			public String getDescription() {
				return "PDB files";
			}
		};
	}

	/**
	 * The atom name field, columns 12-17: a four-character name starts in column 13 and a
	 * shorter one in column 14, as parseFile reads columns 13-16.
	 */
	private static String formatAtomName(String name) {
		// Primes become asterisks, so "O4'" is written as "O4*", a spelling parseFile also
		// recognises.
		name = name.replace('\'', '*');
		// Both branches give six characters: "P" becomes "  P   " and "HO5'" becomes " HO5* ".
		return name.length() < 4 ? "  " + formatPDBField(4, name, LEFT_ALIGN) : " " + formatPDBField(5, name, LEFT_ALIGN);
	}

	/**
	 * Returns the first letter in the name, or an empty string when there is none.
	 */
	private static String elementOf(String atomName) {
		for (char c : atomName.toCharArray())
			if (Character.isLetter(c))
				return "" + c;
		return "";
	}

	/**
	 * Pads with spaces to finalSize. A longer word is never truncated, so it pushes every later
	 * column to the right.
	 */
	private static String formatPDBField(int finalSize, String word, int align) {
		StringBuffer field = new StringBuffer();
		if (align == LEFT_ALIGN) {
			field.append(word);
			for (int i = 0; i < finalSize - word.length(); i++) {
				field.append(" ");
			}
		} else {
			for (int i = 0; i < finalSize - word.length(); i++) {
				field.append(" ");
			}
			field.append(word);
		}
		return field.toString();
	}
}
