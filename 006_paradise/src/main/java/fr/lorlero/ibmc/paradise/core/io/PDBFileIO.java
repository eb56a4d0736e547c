package fr.lorlero.ibmc.paradise.core.io;

import fr.lorlero.ibmc.paradise.BiologicalSymbolException;
import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.MoleculeFactory;
import fr.lorlero.ibmc.paradise.core.ParadiseID;
import fr.lorlero.ibmc.paradise.core.Source;
import fr.lorlero.ibmc.paradise.core.features.Residue3D;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.StructuralAlignment;
import fr.lorlero.ibmc.paradise.core.features.StructuralFeatureFactory;
import fr.lorlero.ibmc.paradise.core.features.TertiaryStructure;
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
 * Parser of PDB files
 * @see AbstractParadiseFileIO
 *
 */
public class PDBFileIO extends AbstractParadiseFileIO {

	/**
	 * The list of supported file suffixes by the PDB parser
	 */
	public final static String[] suffixes = {"pdb"};
	
	/**
	 * Indicate whether the file parser should also parse protein chains (residues identified by their CA atom)
	 */
	public static boolean parseProteins = false;

	/**
	 * Alignment flags for getPDBField; any value other than LEFT_ALIGN pads on the left.
	 */
	private static int LEFT_ALIGN = 0, RIGHT_ALIGN = 1;

	/**
	 * The factory used to create tertiary structures
	 */
	protected StructuralFeatureFactory tertiaryFactory;
	
	/**
	 * The list of tertiary structures parsed. If the file contains several models,
	 * each still has its own tertiary structure
	 */
	protected List<TertiaryStructure> tertiaryStructures;
	
	/**
	 * Keyed by the one-character chain label from column 22; models after the first look up their
	 * molecule here by that label instead of creating one.
	 */
	private Map<String, Molecule> molecules;

	/**
	 * Create a new PDB file parser able to create molecules using the specified factory
	 * @param moleculeFactory the factory used to create molecules
	 */
	public PDBFileIO(MoleculeFactory moleculeFactory) {
		super("PDB File parser", moleculeFactory);
	}
	
	
	/* (non-Javadoc)
	 * @see fr.lorlero.ibmc.paradise.core.io.ParadiseFileIO#getMolecules()
	 */
	public List<Molecule> getMolecules() {
		// Values come out in HashMap iteration order, not file order.
		return new ArrayList<Molecule>(molecules.values());
	}
	
	/**
	 * Save a list of residues into a PDB file
	 * @param residues residues to save
	 * @param exportNumberingSystem if true, numbering system of original file is used for residues number in output file
	 * @param f the output file
	 * @return a map that maps each Paradise ID of the molecules saved to the first character of the molecule name
	 * @throws FileNotFoundException
	 * @throws InterruptedException
	 */
	public static Map<ParadiseID, String> writePDBFile(List<Residue3D> residues, boolean exportNumberingSystem, File f) throws FileNotFoundException, InterruptedException {
		// Filled with one entry per distinct first molecule met, keyed by its ParadiseID.
		Map<ParadiseID, String> mapping = new HashMap<ParadiseID, String>();
		// The finally block closes the writer even when the loop is interrupted.
		PrintWriter pw = new PrintWriter(new FileOutputStream(f));
		try {
		int atomID = 0;

		// Locale.ENGLISH gives a dot as decimal separator, and three fixed fraction digits turn
		// 12.5 into "12.500".
		NumberFormat coordFormat = NumberFormat.getInstance(Locale.ENGLISH);
		coordFormat.setMinimumFractionDigits(3);
		coordFormat.setMaximumFractionDigits(3);
		Location residueLocation = null;
		// Residues are regrouped by molecule so that a TER record can close each chain.
		residues = order(residues);
		// The label is pre-incremented before use, so the first generated chain label is "B", then
		// "C".
		char lastMoleculeName = 'A';
		TertiaryStructure ts = null;
		for (Residue3D residue : residues) {
			if(Thread.interrupted()) throw new InterruptedException();
			Molecule m = residue.getMolecules().iterator().next();
			residueLocation = residue.getFullLocation(m);
			String residueName = m.getResidueAt(residueLocation.getStart());

			if(ts == null) {
				// The tertiary structure of the first residue supplies labels and numbering for
				// every residue written.
				ts = residue.getParentFeatures(TertiaryStructure.class).get(0);
			}
			String moleculeLabel = ts.getMoleculeLabel(m);
			if(moleculeLabel == null) {
				moleculeLabel = ++lastMoleculeName + "";
				ts.addMoleculeLabel(moleculeLabel, m);
			}
			
			mapping.put(residue.getMolecules().iterator().next().getParadiseID(), "" + m.getName().charAt(0));
			
			for (Residue3D.Atom a : residue.getAtoms()) {
				if (a.hasCoordinatesFilled()) {
					// getPDBField(1, " " + label) receives a two-character word and never
					// truncates, so it emits a blank plus the chain letter. Each ATOM line is
					// therefore: record name (6), serial (5), two blanks, atom name with ' written
					// as * (4), residue name (3), blank and chain (2), residue number (4), blank
					// insertion code, three blanks, X/Y/Z (8 each), then 26 blanks.
					pw.print(getPDBField(6, "ATOM", LEFT_ALIGN));
					// TER records draw from the same counter, so each TER also consumes a serial
					// number.
					pw.print(getPDBField(5, ++atomID + "", RIGHT_ALIGN));
					pw.print("  ");
					pw.print(getPDBField(4, a.getName().replace('\'', '*'), LEFT_ALIGN));
					pw.print(getPDBField(3, residueName, RIGHT_ALIGN));
					pw.print(getPDBField(1, " " + moleculeLabel, LEFT_ALIGN));
					if(exportNumberingSystem) pw.print(getPDBField(4, ts.getResidueLabel(residueLocation.getStart(), m), RIGHT_ALIGN));
					else pw.print(getPDBField(4, residueLocation.getStart() + "", RIGHT_ALIGN));
					pw.print(getPDBField(1, "", LEFT_ALIGN));
					pw.print("   ");
					pw.print(getPDBField(8, coordFormat.format(a.getX()) + "", RIGHT_ALIGN));
					pw.print(getPDBField(8, coordFormat.format(a.getY()) + "", RIGHT_ALIGN));
					pw.print(getPDBField(8, coordFormat.format(a.getZ()) + "", RIGHT_ALIGN));
					pw.println(getPDBField(26, "", LEFT_ALIGN));
				}
			}
			// A chain ends at the last residue or when the next residue's first annotation names a
			// different molecule; this relies on order having grouped residues by molecule.
			if(!hasNext(residue, residues) || changeMolecule(residue, getNext(residue, residues))) {
				pw.print(getPDBField(6, "TER", LEFT_ALIGN));
				pw.print(getPDBField(5, ++atomID + "", RIGHT_ALIGN));
				pw.print("  ");
				pw.print(getPDBField(4, "", LEFT_ALIGN));
				pw.print(getPDBField(3, residueName, RIGHT_ALIGN));
				pw.print(getPDBField(1, " " + moleculeLabel, LEFT_ALIGN));
				if(exportNumberingSystem) pw.print(getPDBField(4, ts.getResidueLabel(residueLocation.getStart(), m), RIGHT_ALIGN));
				else pw.print(getPDBField(4, residueLocation.getStart() + "", RIGHT_ALIGN));
				pw.print(getPDBField(1, "", LEFT_ALIGN));
				pw.print("   ");
				pw.print(getPDBField(8, "", RIGHT_ALIGN));
				pw.print(getPDBField(8, "", RIGHT_ALIGN));
				pw.print(getPDBField(8, "", RIGHT_ALIGN));
				pw.println(getPDBField(26, "", LEFT_ALIGN));
			}
		}
		pw.println("END   ");
		} finally {
		pw.close();
		}
		
		return mapping;
	}

	/**
	 * Buckets residues by their first molecule and keeps each bucket sorted by the start of the
	 * first annotation. Buckets are concatenated in HashMap iteration order, so chains are
	 * contiguous but the chain order is not fixed.
	 */
	private static List<Residue3D> order(List<Residue3D> residues) {
		List<Residue3D> ret = new ArrayList<Residue3D>();
		HashMap<Molecule, List<Residue3D>> lists = new HashMap<Molecule, List<Residue3D>>();
		for (Residue3D res : residues) {
			Molecule m = res.getMolecules().iterator().next();
			if(!lists.containsKey(m)) lists.put(m, new ArrayList<Residue3D>());
			orderAdd(res, lists.get(m));
		}
		for (List<Residue3D> l: lists.values()) {
			for (Residue3D res : l) {
				ret.add(res);
			}
		}
		
		return ret;
	}

	/**
	 * Insertion sort step that inserts res before the first element with a larger start; equal
	 * starts go after existing ones. For example, adding 5 to [3, 7] gives [3, 5, 7].
	 */
	private static void orderAdd(Residue3D res, List<Residue3D> list) {
		for (Residue3D lr : list) {
			if(res.getAnnotations().get(0).getLocation().getStart() < lr.getAnnotations().get(0).getLocation().getStart()) {
				list.add(list.indexOf(lr), res);
				return;
			}
		}
		
		list.add(res);
	}
	
	private static boolean changeMolecule(Residue3D r1, Residue3D r2) {
		// Compares molecules by identity, not equals.
		return r1.getAnnotations().get(0).getMolecule() != r2.getAnnotations().get(0).getMolecule();
	}
	
	/**
	 * The caller must check hasNext first. indexOf returns the first equal element, so duplicate
	 * residues resolve to the first occurrence.
	 */
	private static Residue3D getNext(Residue3D residue, List<Residue3D> residues) {
		int index = residues.indexOf(residue);
		return residues.get(index + 1);
	}

	private static boolean hasNext(Residue3D residue, List<Residue3D> residues) {
		int index = residues.indexOf(residue);
		// Returns false both for the last element and for a residue not in the list.
		return index != -1 && index != residues.size() - 1;
	}
	
	/**
	 * Get the first tertiary structure parsed
	 * @return the first tertiary structure
	 */
	public TertiaryStructure getTertiaryStructure() {
		// Returns the structure of the first model parsed.
		return tertiaryStructures.get(0);
	}
	
	/* (non-Javadoc)
	 * @see fr.lorlero.ibmc.paradise.core.io.ParadiseFileIO#getTertiaryStructures()
	 */
	public List<TertiaryStructure> getTertiaryStructures() {
		return new ArrayList<TertiaryStructure>(tertiaryStructures);
	}
	
	/* (non-Javadoc)
	 * @see fr.lorlero.ibmc.paradise.core.io.ParadiseFileIO#getSecondaryStructures()
	 */
	public List<SecondaryStructure> getSecondaryStructures() {
		// PDB parsing yields no secondary structures, so a new empty list is returned each time.
		return new ArrayList<SecondaryStructure>();
	}
	
	/* (non-Javadoc)
	 * @see fr.lorlero.ibmc.paradise.core.io.ParadiseFileIO#getStructuralAlignments()
	 */
	public List<StructuralAlignment> getStructuralAlignments() {
		// Likewise always empty for PDB input.
		return new ArrayList<StructuralAlignment>();
	}

	/* (non-Javadoc)
	 * @see fr.lorlero.ibmc.paradise.core.io.ParadiseFileIO#parseFile(java.io.File, fr.lorlero.ibmc.paradise.tools.component.ProgressMonitor)
	 */
	public void parseFile(File f, ProgressMonitor monitor) throws FileParsingException, InterruptedException {
		// Each call starts fresh; the tertiary list is cleared in place, while earlier
		// getTertiaryStructures results are separate copies and stay intact.
		molecules = new HashMap<String, Molecule>();
		tertiaryFactory = createStructuralFeatureFactory();
		if(tertiaryStructures == null) tertiaryStructures = new ArrayList<TertiaryStructure>();
		else tertiaryStructures.clear();

		TertiaryStructure currentTertiaryStructure = null;
		Molecule molecule = null;

		BufferedReader input = null;
		
		// Files with no MODEL record are treated as model 1.
		int currentModel = 1;

		try {
			input = new BufferedReader(new FileReader(f));
			String line = null;
			String tag = "fake";

			int nucleic_chain_id = 1, protein_chain_id = 1;
			String molecule_label = "fake";
			// 1-based positions within the current chain, reset on every chain change; residues
			// are numbered by occurrence, not by PDB residue number.
			int nt_id = 0, aa_id = 0;
			String resId = "fake";
			
			Residue3D r = null;
			// Holds atoms of the current residue that appear before the atom that creates the
			// residue.
			Map<String, float[]> atoms = new HashMap<String, float[]>();
			

			// ter_tag forces the next atom line to start a new chain even when its chain letter
			// repeats.
			boolean isInsideNucleicAcid = false, isInsideProtein = false, ter_tag = false;

			while ((line = input.readLine()) != null) {
				if(Thread.interrupted()) throw new InterruptedException();
				
				try {
					// Lines shorter than six characters throw here and are treated as unknown
					// records.
					tag = line.substring(0, 6).trim();
				} catch (IndexOutOfBoundsException e) {
					tag = "fake";
				}

				// Accepts ATOM/HETATM lines, skips waters (residue name in columns 18-21) and
				// atoms with a blank chain id (column 22).
				if ((tag.equalsIgnoreCase("ATOM") || tag.equalsIgnoreCase("HETATM")) && !line.substring(17, 21).trim().equals("HOH") && line.substring(21, 22).trim().length() != 0) {
					if(molecule_label.equalsIgnoreCase(line.substring(21, 22).trim()) && !ter_tag) {
						// Within the same chain, a change of residue number plus insertion code
						// (columns 23-27) starts a new residue and drops the buffer.
						if(!resId.equalsIgnoreCase(line.substring(22, 27).trim())) {
							resId = line.substring(22, 27).trim();
							r = null;
							atoms.clear();
						}
					}
					else {
						// On a chain change, the counter matching the chain just left is advanced
						// and its inside flag is reset.
						if((isInsideNucleicAcid || isInsideProtein) && molecule_label.length() > 0) {
							if(isInsideNucleicAcid) { 
								nucleic_chain_id++; isInsideNucleicAcid=false;
							}
							else { 
								protein_chain_id++; isInsideProtein=false;
							}
						}
						
						molecule_label=line.substring(21, 22).trim();
						nt_id = 0;
						aa_id = 0;
						resId = line.substring(22, 27).trim();
						r = null;
						atoms.clear();
						
						if(ter_tag){
							ter_tag = false;
						}
					}

					// checks if the residue is a nucleotide or an amino acid

					if ( line.substring(12, 16).trim().equals("O4*") || line.substring(12, 16).trim().equals("O4'")) {

						nt_id++;
						if (!isInsideNucleicAcid) {
							isInsideNucleicAcid = true;
							// Later models reuse the model-1 molecule by label; the sequence is
							// only built in model 1.
							if(currentModel > 1) {
								molecule = molecules.get(molecule_label);
							}
							else {
								molecule = moleculeFactory.createRNA(new ParadiseID(), molecule_label, Source.getFileAsSource(f), "");								
								molecules.put(molecule_label, molecule);
							}
							// The first chain of a model creates that model's tertiary structure;
							// later chains are attached to it as a feature.
							if(currentTertiaryStructure == null) {
								currentTertiaryStructure = tertiaryFactory.createTertiaryStructure(new ParadiseID(), "Tertiary Structure", Source.getFileAsSource(f), molecule, new Location());
								currentTertiaryStructure.setModel(currentModel);
								tertiaryStructures.add(currentTertiaryStructure);
							}
							else {
								molecule.addFeature(currentTertiaryStructure, new Location(1, molecule.getLength()));
							}
							currentTertiaryStructure.addMoleculeLabel(molecule_label, molecule);
						}
						
						
						if(currentModel == 1) {
							try {
								molecule.addResidue( line.substring(17, 21).trim());
							} catch (BiologicalSymbolException e) {
								String choice = null;
								// Unrecognised residue names prompt the user for a standard
								// letter; cancelling returns null and the prompt repeats until a
								// non-empty choice is made.
								while(choice == null || choice.length() == 0) {
									choice = (String) JOptionPane.showInputDialog(null, "Please choose an unmodified residue", "Unknown Residue " + line.substring(17, 21).trim(), JOptionPane.WARNING_MESSAGE, null, new String[] { "A", "U", "G", "C", "?" }, "A");
									molecule.addModifiedResidue(line.substring(17, 21).trim(), choice);
								}
								molecule.addResidue(choice);
							}
						}

						// Buffered atoms are flushed into the new residue with * in their names
						// turned into '.
						r = tertiaryFactory.createResidue3D(currentTertiaryStructure, molecule, nt_id);
						for(Map.Entry<String, float[]> e: atoms.entrySet()) {
							r.setAtomCoordinates(e.getKey().replace('*', '\''), e.getValue()[0], e.getValue()[1], e.getValue()[2]);
						}
						atoms.clear();
						// Links the PDB residue id to the sequential position, so the writer can
						// restore the original numbering.
						currentTertiaryStructure.addResidueLabel(resId, nt_id, molecule);

					} else if ( line.substring(12, 16).trim().equals("CA") && parseProteins) {

						// Amino acids follow the same steps, keyed on the CA atom, and are only
						// parsed when parseProteins is true.
						aa_id++;
						if (!isInsideProtein) {
							isInsideProtein = true;
							if(currentModel > 1) {
								molecule = molecules.get(molecule_label);
							}
							else {
								molecule = moleculeFactory.createProtein(new ParadiseID(), molecule_label, Source.getFileAsSource(f), "");
								molecules.put(molecule_label, molecule);
							}
							if(currentTertiaryStructure == null) {
								currentTertiaryStructure = tertiaryFactory.createTertiaryStructure(new ParadiseID(), ",Tertiary Structure", Source.getFileAsSource(f), molecule, new Location());
								currentTertiaryStructure.setModel(currentModel);
								tertiaryStructures.add(currentTertiaryStructure);
							}
							else {
								molecule.addFeature(currentTertiaryStructure, new Location(1, molecule.getLength()));
							}
							currentTertiaryStructure.addMoleculeLabel(molecule_label, molecule);
						}

						if(currentModel == 1) {
							try {
								molecule.addResidue(line.substring(17, 21).trim());
							} catch (BiologicalSymbolException e) {
								String choice = null;
								while(choice == null || choice.length() == 0) {
									choice = (String) JOptionPane.showInputDialog(null, "Please choose an unmodified residue", "Unknown Residue " + line.substring(17, 21).trim(), JOptionPane.WARNING_MESSAGE, null, new String[] { "A", "U", "G", "C", "?" }, "A");
									molecule.addModifiedResidue(line.substring(17, 21).trim(), choice);
								}
								molecule.addResidue(choice);
							}
						}

						r = tertiaryFactory.createResidue3D(currentTertiaryStructure, molecule, aa_id);
						for(Map.Entry<String, float[]> e: atoms.entrySet()) {
							// Protein atom names are stored without the * to ' conversion.
							r.setAtomCoordinates(e.getKey(), e.getValue()[0], e.getValue()[1], e.getValue()[2]);
						}
						atoms.clear();
						
						currentTertiaryStructure.addResidueLabel(resId, aa_id, molecule);
					}

					// Coordinates are read from columns 31-54; a malformed number reaches the
					// generic catch and becomes a FileParsingException.
					float[] coord = new float[] { Float.parseFloat(line.substring(30, 38).trim()), Float.parseFloat(line.substring(38, 46).trim()), Float.parseFloat(line.substring(46, 54).trim()) };
					// Atoms seen before their residue exists are buffered under their raw name.
					if(r != null) r.setAtomCoordinates(line.substring(12, 16).trim().replace('*', '\''), coord[0], coord[1], coord[2]);
					else atoms.put(line.substring(12, 16).trim(), coord);
				}
				else if( tag.equalsIgnoreCase("TER") ) {

					ter_tag = true;
				}
				else if(tag.equalsIgnoreCase("MODEL")) {
					// Clearing the structure makes the next chain create a new one for this model.
					// The model number is the second whitespace token, so "MODEL        2" gives
					// 2.
					currentTertiaryStructure = null;
					ter_tag = true;
					currentModel = Integer.parseInt(line.split("\\s+")[1].trim());
				}
			}

		} catch (InterruptedException e) {
			// Interruption is rethrown unchanged, while every other failure is wrapped.
			throw e;
		} catch( Exception e ) {
			throw new FileParsingException(e.getMessage(), e);
		} finally {
			if(input != null) {
				// Errors on close are ignored so they do not replace the parsing outcome.
				try { input.close(); } catch (IOException e) { }
			}
		}
	}

	/* (non-Javadoc)
	 * @see fr.lorlero.ibmc.paradise.core.io.ParadiseFileIO#getFileFilter()
	 */
	public FileFilter getFileFilter() {
		return new FileFilter() {
			
			public boolean accept(File file) {
				// Directories are accepted so the file chooser can navigate into them.
				if(file.isDirectory()) return true;
				for (String suffix: suffixes) {
					// The suffix test is case-sensitive, so "x.PDB" is rejected.
					if(file.getName().endsWith(suffix)) return true;
				}
				return false;
			}
			
			public String getDescription() {
				return "PDB files";
			}
		};
	}

	/**
	 * Pads word with spaces to finalsize but never truncates it. For example, getPDBField(5, "42",
	 * RIGHT_ALIGN) gives "   42", while a six-character word at size 5 is returned whole.
	 */
	private static String getPDBField(int finalsize, String word, int align) {
		StringBuffer field = new StringBuffer();
		if(align == LEFT_ALIGN) {
			field.append(word);
			for (int i = 0; i < finalsize-word.length(); i++)
				field.append(" ");
		} else {
			for (int i = 0; i < finalsize - word.length(); i++)
				field.append(" ");
			field.append(word);
		}
		return field.toString();
	}
}
