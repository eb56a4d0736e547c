/*
 * Refines a 3D RNA structure by running the external NucMult program and copying the atom
 * coordinates it produces back onto the input residues. run reads the mode and threshold
 * parameters and takes the selected tertiary and secondary structures of the first molecule. It
 * numbers the ribonucleotides and writes GLOBAL.PDB, ATOMS.DAT, NUCLIN.DAT and HBND.DAT under a
 * new timestamped path prefix. Once NucMult finishes, the PDB output of its last pass is parsed
 * and matched to the local nucleotides by residue number. The helpers read the molecules, ts, ss
 * and allNucleotides fields, so they depend on run setting these first.
 */
package fr.lorlero.ibmc.paradise.goloka.services.analysis.rnart;

import fr.lorlero.ibmc.paradise.goloka.core.Location;
import fr.lorlero.ibmc.paradise.goloka.core.Molecule;
import fr.lorlero.ibmc.paradise.goloka.core.MoleculeFactory;
import fr.lorlero.ibmc.paradise.goloka.core.analysis.AbstractAnalysis;
import fr.lorlero.ibmc.paradise.goloka.core.analysis.AnalysisException;
import fr.lorlero.ibmc.paradise.goloka.core.analysis.Parameter;
import fr.lorlero.ibmc.paradise.goloka.core.features.AtomAtomInteraction;
import fr.lorlero.ibmc.paradise.goloka.core.features.Residue3D;
import fr.lorlero.ibmc.paradise.goloka.core.features.RiboNucleotide3D;
import fr.lorlero.ibmc.paradise.goloka.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.goloka.core.features.TertiaryStructure;
import fr.lorlero.ibmc.paradise.goloka.core.io.PDBFileIO;
import fr.lorlero.ibmc.paradise.goloka.tools.component.DefaultProgressMonitor;
import fr.lorlero.ibmc.paradise.goloka.utils.HD;
import fr.lorlero.ibmc.paradise.goloka.utils.NumberFormat;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Provides the rnartMult analysis
 * 
 */

public class RnartAnalysis extends AbstractAnalysis {

	/**
	 * Set by run and read by orderNucleotides to group the nucleotides of each molecule.
	 */
	private List<Molecule> molecules;

	/**
	 * Maps each ribonucleotide's residue number to the nucleotide; as a HashMap its iteration
	 * order is unrelated to numbering. When two molecules share a number, the later molecule's
	 * nucleotide replaces the earlier one.
	 */
	private Map<Integer, RiboNucleotide3D> allNucleotides;

	/**
	 * Constructs the rnartMult analysis
	 * 
	 * @param factory
	 *            a molecular factory
	 */
	protected RnartAnalysis(MoleculeFactory factory) {
		super("Rnart", factory);
		addCategory("3D refinement");
		addParadiseFeatureFactory(createStructuralFeatureFactory());
	}

	/**
	 * Both are taken from the first molecule in run; ts is read by orderNucleotides and
	 * getHbndLines, and ss by getHbndLines.
	 */
	private SecondaryStructure ss = null;
	private TertiaryStructure ts = null;

	/**
	 * Performs the rnartMult analysis
	 * 
	 * @param molecules
	 *            a list of molecules
	 * @param parameters
	 *            a list of parameters
	 * @throws AnalysisException
	 *             if a parameter is missing or the refinement fails
	 */
	public void run(List<Molecule> molecules, List<Parameter> parameters)
			throws AnalysisException {

		this.molecules = molecules;

		try {
			// The directory name is "rnart" followed by the current time in milliseconds.
			File RnartDir = new File(new StringBuffer(System
					.getProperty("java.io.tmpdir")).append(
					System.getProperty("file.separator")).append("rnart")
					.append(System.currentTimeMillis()).toString());
			RnartDir.mkdir();
			String path = RnartDir.getAbsolutePath();

			// Each file name is appended straight to the directory path with no separator. NucMult
			// receives the same path, and the result file name further down is built the same way.
			String pdbFile = path + "GLOBAL.PDB";
			String atomFile = path + "ATOMS.DAT";
			String nuclinFile = path + "NUCLIN.DAT";
			String hbndFile = path + "HBND.DAT";

			String mode = null;
			String threshold = null;

			// A null list leaves both values null; when a name repeats, the last value wins.
			if (parameters != null) {
				for (Parameter param : parameters) {
					if (param.getName().equals("mode")) {
						mode = param.getValue();
					}
					if (param.getName().equals("threshold")) {
						threshold = param.getValue();
					}
				}
			}

			// These are thrown inside the try, so the catch below wraps them in a second
			// AnalysisException.
			if (mode == null) {
				throw new AnalysisException("The mode parameter is null");
			}
			if (threshold == null) {
				throw new AnalysisException("The threshold parameter is null");
			}

			// With no molecules nothing is written or run and the selections stay as they were,
			// though the directory has already been created.
			if (molecules.size() > 0) {

				// Only the first molecule's selection is used; get(0) throws if nothing of that
				// class is selected.
				ts = (TertiaryStructure) molecules.get(0).getSelectedFeatures(
						TertiaryStructure.class).get(0);
				ss = (SecondaryStructure) molecules.get(0).getSelectedFeatures(
						SecondaryStructure.class).get(0);

				allNucleotides = orderNucleotides();

				List<Residue3D.Atom> allAtoms = new ArrayList<Residue3D.Atom>();
				// Compares every filled atom with all those collected earlier by exact coordinate
				// equality, which is quadratic in the atom count. Any match aborts the run before
				// any file is written.
				for (RiboNucleotide3D nuc : allNucleotides.values()) {
					for (Residue3D.Atom atom : nuc.getAtoms()) {
						if (atom.hasCoordinatesFilled()) {
							for (Residue3D.Atom listAtom : allAtoms) {
								if (atom.getX() == listAtom.getX()
										&& atom.getY() == listAtom.getY()
										&& atom.getZ() == listAtom.getZ())
									throw new AnalysisException(
											"Two or more atoms from your data have the same coordinates, check if there are no superimposed structures");
							}
							allAtoms.add(atom);
						}
					}
				}

				File globalPDB = new File(pdbFile);
				PDBFileIO.writePDBFile(ts.getAllResidues3D(), true, globalPDB);

				String title = "Rnart Service";
				List<Integer> sugars = getSugars();
				List<String> hbndLines = getHbndLines();
				String sequence = getFormatedSequence(molecules);
				int nbResidues = allNucleotides.size();

				String nuclindat = "";
				String hbnddat = "";

				/************** NUCLIN.DAT **************/
				nuclindat += title + "\n\n";
				nuclindat += sequence + "\n";
				nuclindat += "    3\n";
				int outN;
				int sugar;
				String tmp = "";

				nuclindat += "\nMODEL\n" + "    0    2    0    0    0\n"
						+ "    4   " + nbResidues + "\n";

				// Emits one flag per nucleotide in ascending number order: 1 for a nonzero sugar
				// pucker, else 0, with 35 flags per line. With 40 nucleotides the first line holds
				// 35 flags and a second line holds 5.
				for (int i = 0; i < sugars.size(); i++) {
					sugar = sugars.get(i);
					outN = 0;
					if (sugar != 0)
						outN = 1;
					tmp += " " + outN;
					if (i % 35 == 34) {
						nuclindat += tmp + "\n";
						tmp = "";
					}
				}
				// Writes the partial last line; when the count is a multiple of 35, tmp is empty
				// and nothing more is added.
				if (!tmp.equals(""))
					nuclindat += tmp + "\n";

				/************** /NUCLIN.DAT **************/

				/************** HBND.DAT **************/
				for (String hbndline : hbndLines)
					hbnddat += hbndline + "\n";
				/************** /HBND.DAT **************/

				// ATOMS.DAT HD format

				status = "Writing ATOMS.DAT";
				// Reads the GLOBAL.PDB written above, so it must come after writePDBFile.
				HD.printHDFromPDB(atomFile, pdbFile);

				// Print in the differents file

				status = "Writing NUCLIN.DAT";
				PrintWriter out = new PrintWriter(new FileWriter(nuclinFile));
				out.print(nuclindat);
				out.flush();
				out.close();
				// Print in the differents file

				out = new PrintWriter(new FileWriter(hbndFile));
				out.print(hbnddat);
				out.flush();
				out.close();
				// Launch Nulcmult
				status = "Calling NUCMULT";

				NucMult nm = new NucMult(mode, threshold, path);

				// Pass numbers below 10 get a leading zero, so pass 7 reads ATOMS_07.hd.pdb and
				// pass 12 reads ATOMS_12.hd.pdb.
				int pass = nm.getNumberOfPass();
				String p = pass + "";
				if (pass < 10)
					p = "0" + p;

				File f = new File(path + "ATOMS_" + p + ".hd.pdb");

				PDBFileIO reader = new PDBFileIO(getMoleculeFactory());

				reader.parseFile(f, new DefaultProgressMonitor());

				Molecule resultMolecule = (Molecule) reader.getNewMolecules().get(0);
				// Selections are cleared on every input molecule before refined residues are
				// re-selected one by one.
				for (Molecule molecule : molecules)
					molecule.removeAllSelectedFeatures();

				// Each result residue is matched by its start position against the numbers keyed
				// in allNucleotides. Only atoms with coordinates are copied, matched by name onto
				// the local residue.
				for (Molecule.Annotation annotation : resultMolecule
						.getAnnotations(Residue3D.class)) {
					Residue3D rnartR = (Residue3D) annotation.getFeature();
					int rnartN = annotation.getLocation().getStart();

					Residue3D localR = allNucleotides.get(rnartN);
					if (localR != null) {
						for (Residue3D.Atom rnartA : rnartR.getAtoms()) {
							if (rnartA.hasCoordinatesFilled()) {
								Residue3D.Atom localA = localR.getAtom(rnartA
										.getName());
								localA.setCoordinates(rnartA.getX(), rnartA
										.getY(), rnartA.getZ());
							}
						}
						// Be warning : this can leads to inconsistent result if
						// the residue are present in multiple seqeunce
						((Molecule.Annotation) localR.getAnnotations().get(0))
								.getMolecule().addSelectedFeature(localR);
					} else {
						// An unmatched result residue is only reported on standard error and does
						// not stop the run.
						System.err.println("Warning : No residue find at "
								+ rnartN);
					}
				}
			}
		} catch (Exception e) {
			throw new AnalysisException(e);
		}
	}

	/**
	 * Writes each molecule's full sequence at most 70 letters per line, ending every non-final
	 * line with a hyphen. A 150-letter sequence gives lines of 70, 70 and 10; exactly 70 letters
	 * gives one line with no hyphen; an empty sequence adds nothing, not even a newline.
	 */
	String getFormatedSequence(List<Molecule> molecules) {
		StringBuffer out = new StringBuffer();

		for (Molecule molecule : molecules) {
			String current = molecule.getSequence(new Location(1, molecule
					.getLength()));
			if (current.length() > 0) {
				out.append(current.charAt(0));
				int line = 1;
				for (int i = 1; i < current.length(); i++) {
					out.append(current.charAt(i));
					// line counts the letters on the current line: it starts at 1 for the first
					// letter and restarts at 0 after a break, so every line reaches 70 before it
					// breaks.
					if (++line == 70 && i < current.length() - 1) {
						line = 0;
						out.append("-\n");
					}
				}
				out.append("\n");
			}
		}
		return out.toString();
	}

	/**
	 * Insertion sort into ascending order: each value goes before the first larger element already
	 * placed, or at the end if there is none. {5, 2, 9} gives [2, 5, 9] in any iteration order;
	 * the values are distinct because they come from a set.
	 */
	List<Integer> order(Set<Integer> set) {
		List<Integer> list = new ArrayList<Integer>(set.size());
		for (int v : set) {
			boolean last = true;
			for (int e : list) {
				if (v < e) {
					last = false;
					list.add(list.indexOf(e), v);
					break;
				}
			}
			if (last)
				list.add(v);
		}
		return list;
	}

	/**
	 * Lists sugar pucker values in ascending residue number, the order the NUCLIN.DAT flags are
	 * written in; allNucleotides must already be filled by run.
	 */
	List<Integer> getSugars() throws AnalysisException
	{
		List<Integer> ret = new ArrayList<Integer>();

		for (int v : order(allNucleotides.keySet())) {
			ret.add(allNucleotides.get(v).getSugarPucker());
		}

		return ret;
	}

	List<String> getHbndLines() throws AnalysisException
	{
		List<String> ret = new ArrayList<String>();
		// Each interaction under the secondary structure becomes one HBND.DAT line, with a
		// distance range chosen by its type character; any other type leaves both bounds at 0.
		for (AtomAtomInteraction iaai : ss.getSubFeaturesRecursively(AtomAtomInteraction.class)) {
			double maxDist = 0, minDist = 0;
			switch (iaai.getInteractionType()) {
			case 'W':
				// Float literals widened to double are slightly off (3.3f is about 3.2999999523),
				// which the one-decimal formatting hides.
				minDist = 3.3f;
				maxDist = 5.0;
				break;

			case 'H':
				minDist = 2.7f;
				maxDist = 3.1f;
				break;
			case 'C':
				minDist = 2.8f;
				maxDist = 4.0;
				break;
			case 'M':
				minDist = 1.8f;
				maxDist = 2.2f;
				break;
			case 'N':
				minDist = 3;
				maxDist = 3.5;
				break;
			}

			// The first residue comes from the start of the first annotation and the second from
			// the end of the last annotation, each looked up in ts at that single position.
			Molecule mol1 = ((Molecule.Annotation) iaai.getAnnotations().get(0)).getMolecule();
			Location l1 = ((Molecule.Annotation) iaai.getAnnotations().get(0)).getLocation();
			Molecule mol2 = ((Molecule.Annotation) iaai.getAnnotations().get(iaai.getAnnotations().size()-1)).getMolecule();
			Location l2 = ((Molecule.Annotation) iaai.getAnnotations().get(iaai.getAnnotations().size()-1)).getLocation();
			
			Residue3D r1 = (Residue3D) ts.getSubFeatures(Residue3D.class, mol1, new Location(l1.getStart())).get(0);
			Residue3D r2 = (Residue3D) ts.getSubFeatures(Residue3D.class, mol2, new Location(l2.getEnd())).get(0);

			// Each partner contributes its residue letter, its number (kept within 1 to 999 by
			// getNumerotationFor) and its atom name padded to at least four characters. Longer
			// atom names are kept whole, and the line ends with the minimum and maximum distances
			// at one decimal.
			String fNName = "   " + r1.getName().charAt(0);
			String fNNum = NumberFormat.intFormat(getNumerotationFor(r1), 3);
			String fAName = iaai.getAtom1();
			String sNName = " " + r2.getName().charAt(0);
			String sNNum = NumberFormat.intFormat(getNumerotationFor(r2), 3);
			String sAName = iaai.getAtom2();
			String min = NumberFormat.doubleFormat(minDist, 6, 1);
			String max = "   " + NumberFormat.doubleFormat(maxDist, 6, 1);
			while (fAName.length() < 4)
				fAName += " ";
			while (sAName.length() < 4)
				sAName += " ";
			ret.add(fNName + fNNum + fAName + sNName + sNNum + sAName + min
					+ max);
		}
		return ret;
	}

	/* Private Section */
	private int getNumerotationFor(Residue3D residue) throws AnalysisException {
		// Uses the start of the residue's first annotation; values such as 0 or 1000 are rejected,
		// matching the three-digit number fields.
		int numVal = ((Molecule.Annotation) residue.getAnnotations().get(0)).getLocation().getStart();
		if (numVal <= 999 && numVal >= 1)
			return numVal;
		else
			throw new AnalysisException(
					"Sorry, due to limitation of the external algorithm used to perform this services, all residues numbers must be between 1 and 999");
	}

	/**
	 * Groups ribonucleotides by the molecule of their first annotation, with each group sorted by
	 * start position through orderAdd, then keys them by number, molecule by molecule in list
	 * order. Residues of other classes are skipped.
	 */
	private Map<Integer, RiboNucleotide3D> orderNucleotides()
			throws AnalysisException {
		Map<Integer, RiboNucleotide3D> ret = new HashMap<Integer, RiboNucleotide3D>();
		Map<Molecule, List<RiboNucleotide3D>> lists = new HashMap<Molecule, List<RiboNucleotide3D>>();

		for (Molecule molecule : molecules) {
			lists.put(molecule, new ArrayList<RiboNucleotide3D>());
		}

		for (Residue3D res : ts.getAllResidues3D()) {
			if (res instanceof RiboNucleotide3D) {
				orderAdd((RiboNucleotide3D) res, lists.get(((Molecule.Annotation) res.getAnnotations()
						.get(0)).getMolecule()));
			}
		}

		for (Molecule molecule : molecules) {
			for (RiboNucleotide3D res : lists.get(molecule)) {
				ret.put(getNumerotationFor(res), res);
			}

		}

		return ret;
	}

	/**
	 * Inserts before the first element with a larger start, so an equal start goes after the
	 * existing ones; adding 5 to [3, 7] gives [3, 5, 7].
	 */
	private void orderAdd(RiboNucleotide3D res, List<RiboNucleotide3D> list) {
		for (RiboNucleotide3D lr : list) {
			if (((Molecule.Annotation) res.getAnnotations().get(0)).getLocation().getStart()
					< ((Molecule.Annotation) lr.getAnnotations().get(0)).getLocation().getStart()) {
				list.add(list.indexOf(lr), res);
				return;
			}
		}
		list.add(res);
	}
}
