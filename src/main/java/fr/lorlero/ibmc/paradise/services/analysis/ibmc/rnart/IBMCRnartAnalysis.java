/*
 * Refines an RNA 3D model with the external NUCMULT program. run reads the mode and threshold
 * parameters and numbers the ribonucleotides of the first molecule's selected tertiary structure.
 * It then writes GLOBAL.PDB, NUCLIN.DAT, HBND.DAT and ATOMS.DAT into a new temporary directory and
 * calls NucMult. Finally it reads back the final-pass PDB and copies its coordinates onto the
 * local residues, matched through their numeric labels. The fields molecules, ts, ss and
 * all3DNucleotides are set by run and read by sortNucleotides, getSugars and getHbndLines, so
 * those helpers only work after run has assigned them.
 */
package fr.lorlero.ibmc.paradise.services.analysis.ibmc.rnart;

import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.analysis.AbstractAnalysis;
import fr.lorlero.ibmc.paradise.core.analysis.AnalysisException;
import fr.lorlero.ibmc.paradise.core.analysis.NoSolutionException;
import fr.lorlero.ibmc.paradise.core.analysis.Parameter;
import fr.lorlero.ibmc.paradise.core.analysis.Parameters;
import fr.lorlero.ibmc.paradise.core.features.AtomAtomInteraction;
import fr.lorlero.ibmc.paradise.core.features.Residue3D;
import fr.lorlero.ibmc.paradise.core.features.RiboNucleotide3D;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.TertiaryStructure;
import fr.lorlero.ibmc.paradise.core.io.PDBFileIO;
import fr.lorlero.ibmc.paradise.core.utils.HD;
import fr.lorlero.ibmc.paradise.core.utils.NumberFormat;
import fr.lorlero.ibmc.paradise.core.utils.Residue;
import fr.lorlero.ibmc.paradise.tools.Paradise;
import fr.lorlero.ibmc.paradise.tools.component.DefaultProgressMonitor;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IBMCRnartAnalysis extends AbstractAnalysis {

	/**
	 * Parameter names are matched exactly in run; if several parameters share a name, the last one
	 * wins.
	 */
	public static final String MODE_PARAMETER_NAME = "mode";
	public static final String THRESHOLD_PARAMETER_NAME = "threshold";

	private List<Molecule> molecules;
	/**
	 * Nucleotides keyed by label 1..n and filled by sortNucleotides; run walks the keys from 1 to
	 * size, so the keys must stay contiguous.
	 */
	private Map<Integer, RiboNucleotide3D> all3DNucleotides;

	/**
	 * Registers the analysis under the 3D refinement category with a structural feature factory;
	 * IBMCRnartAgent creates the instances.
	 */
	protected IBMCRnartAnalysis(ParadiseWorkingSession ws) {
		super("Rnart (PARADISE Server)", ws);
		this.addCategory("3D refinement");
		this.addParadiseFeatureFactory(this.createStructuralFeatureFactory());
	}

	/**
	 * Set by run from the first molecule's selected features; getHbndLines reads interactions from
	 * ss and maps their residues to 3D residues through ts.
	 */
	private SecondaryStructure ss = null;
	private TertiaryStructure ts = null;

	/**
	 * Any exception inside, including the AnalysisExceptions thrown for missing parameters,
	 * reaches the catch and is wrapped in a new AnalysisException. An empty molecule list still
	 * creates the directory, but writes nothing and returns normally.
	 */
	public void run(List<Molecule> molecules, Parameters parameters)
			throws AnalysisException, NoSolutionException {
		this.molecules = molecules;
		try {
			// Create a temporary working directory
			File rnartDir = new File(Paradise.getTmpDirectory(), "rnart"
					+ System.nanoTime());
			rnartDir.mkdir();
			File globalPDB = new File(rnartDir, "GLOBAL.PDB");
			File atomFile = new File(rnartDir, "ATOMS.DAT");
			File nuclinFile = new File(rnartDir, "NUCLIN.DAT");
			File hbndFile = new File(rnartDir, "HBND.DAT");
			// Find the mode and threshold parameters
			String mode = null, threshold = null;
			if (parameters != null) {
				for (Parameter param : parameters.getParameters()) {
					if (param.getName().equals(MODE_PARAMETER_NAME))
						mode = param.getValue();
					if (param.getName().equals(THRESHOLD_PARAMETER_NAME))
						threshold = param.getValue();
				}
			}
			// A null parameters object leaves both values null, so it fails here.
			if (mode == null)
				throw new AnalysisException("The mode parameter is null");
			if (threshold == null)
				throw new AnalysisException("The threshold parameter is null");

			// Only the first molecule's selected structures are used, so at least one
			// TertiaryStructure and one SecondaryStructure must be selected on it.
			if (molecules.size() > 0) {
				// Obtain the secondary and tertiary structure from the
				// selected features of the first molecule
				this.ts = molecules.get(0).getSelectedFeatures(
						TertiaryStructure.class).get(0);
				this.ss = molecules.get(0).getSelectedFeatures(
						SecondaryStructure.class).get(0);

				// Labels must exist before the files are written, since the GLOBAL.PDB loop,
				// HBND.DAT and the result mapping all rely on the numbering.
				this.all3DNucleotides = sortNucleotides();

				List<String> molecules3D = new ArrayList<String>();
				// Create the GLOBAL.PDB file
				{
					this.status = "Writing GLOBAL.PDB";

					List<Residue3D> residues = new ArrayList<Residue3D>(
							this.all3DNucleotides.size());
					// currentMolecule starts as null, so the first residue always opens a new
					// chain.
					Molecule currentMolecule = null;
					int currentPosition = -1;
					StringBuffer currentSequence = null;
					// Walks the labels 1..n in order, and each residue adds the first letter of
					// its name to the current chain. Example: positions 1, 2, 3, 7 and 8 of one
					// molecule give two chains of 3 and 2 letters, because 7 is not 3+1.
					for (int i = 1; i <= this.all3DNucleotides.size(); i++) {
						Residue3D r = this.all3DNucleotides.get(i);
						residues.add(r);
						Molecule residueMolecule = r.getMolecules().iterator()
								.next();
						int position = r.getFullLocation(residueMolecule)
								.getStart();
						// A new chain starts on a molecule change or a gap in positions
						if (!residueMolecule.equals(currentMolecule)
								|| currentPosition != position - 1) {
							if (currentSequence != null)
								molecules3D.add(currentSequence.toString());
							currentSequence = new StringBuffer();
						}
						currentMolecule = residueMolecule;
						currentPosition = position;
						currentSequence.append(r.getName().charAt(0));
					}
					// Flushes the last chain, which the loop only records when a later chain
					// starts.
					if (currentSequence != null)
						molecules3D.add(currentSequence.toString());

					PDBFileIO.writeSimplePDB(residues, globalPDB);
				}

				// Create the NUCLIN.DAT file
				{
					this.status = "Writing NUCLIN.DAT";

					String nuclindat = "";
					nuclindat += "Rnart Service" + "\n\n";
					// Chains go into the file through mergeMolecules; the fixed lines that follow
					// are written as they stand, with the nucleotide count after the MODEL block.
					nuclindat += mergeMolecules(molecules3D) + "\n";
					nuclindat += "    3\n";
					String puckerLine = "";

					nuclindat += "\nMODEL\n    0    2    0    0    0\n    4   "
							+ this.all3DNucleotides.size() + "\n";

					List<Integer> sugars = this.getSugars();

					// Pucker values are written 35 per line. With 80 nucleotides, i=34 and i=69
					// end lines, and the remaining 10 values are flushed after the loop.
					for (int i = 0; i < sugars.size(); i++) {
						puckerLine += " " + sugars.get(i);
						if (i % 35 == 34) {
							nuclindat += puckerLine + "\n";
							puckerLine = "";
						}
					}
					if (!puckerLine.equals("")) {
						nuclindat += puckerLine + "\n";
					}

					PrintWriter out = new PrintWriter(new FileWriter(nuclinFile));
					out.print(nuclindat);
					out.flush();
					out.close();
				}

				// Create the HBND.DAT file
				{
					this.status = "Writing HBND.DAT";

					String hbnddat = "";

					List<String> hbndLines = this.getHbndLines();

					for (String hbndline : hbndLines) {
						hbnddat += hbndline + "\n";
					}
					PrintWriter out = new PrintWriter(new FileWriter(hbndFile));
					out.print(hbnddat);
					out.flush();
					out.close();
				}

				{
					this.status = "Writing ATOMS.DAT";
					// ATOMS.DAT is derived from GLOBAL.PDB, so this step must come after the
					// GLOBAL.PDB block.
					HD.convertPDBasHD(atomFile, globalPDB);
				}

				{
					this.status = "Calling NUCMULT";
					// NucMult receives the directory path with a trailing separator, and mode and
					// threshold as the raw parameter strings.
					NucMult nm = new NucMult(this, mode, threshold, rnartDir.getAbsolutePath()
							+ System.getProperty("file.separator"));

					// The output file name uses the pass count padded to two digits: pass 3 reads
					// ATOMS_03.hd.pdb, and pass 12 reads ATOMS_12.hd.pdb.
					int pass = nm.getNumberOfPass();
					String p = pass + "";
					if (pass < 10)
						p = "0" + p;

					File f = new File(rnartDir, "ATOMS_" + p + ".hd.pdb");
					PDBFileIO reader = new PDBFileIO(this.getParadiseWorkingSession());
					reader.parseFile(f, new DefaultProgressMonitor());
					// Only the first molecule of the parsed output is used.
					Molecule resultMolecule = reader.getMolecules().get(0);

					// Replace the coordinates and select the refined residues
					for (Molecule molecule : molecules) {
						// Selections are cleared on every input molecule, so afterwards only
						// residues matched in the output are selected.
						molecule.removeAllSelectedFeatures();
					}
					for (Molecule.Annotation annotation : resultMolecule.getAnnotations(Residue3D.class)) {
						Residue3D rnartR = (Residue3D) annotation.getFeature();
						// The output residue label is parsed as the key into all3DNucleotides; a
						// non-numeric label throws and is wrapped by the catch below.
						Residue3D localR = this.all3DNucleotides.get(Integer.parseInt(rnartR.getLabel()));
						if (localR != null) {
							for (Residue3D.Atom rnartA : rnartR.getAtoms()) {
								// Only atoms with filled coordinates are copied; the others keep
								// their local coordinates.
								if (rnartA.hasCoordinatesFilled()) {
									Residue3D.Atom localA = localR.getAtom(rnartA.getName());
									localA.setCoordinates(rnartA.getX(), rnartA.getY(), rnartA.getZ());
								}
							}
							// The refined residue is selected on the molecule of its first
							// annotation.
							localR.getAnnotations().get(0).getMolecule().addSelectedFeature(localR);
						} else
							System.err.println("Warning : No residue find with label " + rnartR.getLabel());
					}
				}
			}
		} catch (Exception e) {
			throw new AnalysisException(e);
		}
	}

	/**
	 * Writes each non-empty chain on its own line and breaks after every 70 characters, with a
	 * trailing '-' when more letters follow. Example: a 150-letter chain gives lines of 70, 70 and
	 * 10 letters, and the first two end in '-'; a chain of exactly 70 letters gets no '-'.
	 */
	private String mergeMolecules(List<String> molecules) {
		StringBuffer out = new StringBuffer();
		for (String m : molecules) {
			if (m.length() > 0) {
				out.append(m.charAt(0));
				int line = 1;
				for (int i = 1; i < m.length(); i++) {
					out.append(m.charAt(i));
					if (++line == 70 && i < m.length() - 1) {
						line = 0;
						out.append("-\n");
					}
				}
				out.append("\n");
			}
		}
		return out.toString();
	}

	// Ordered from the smaller to the bigger
	List<Integer> order(Set<Integer> set) {
		List<Integer> list = new ArrayList<Integer>(set.size());
		// Insertion sort: each value goes before the first larger value already in the list, or at
		// the end. Example: visiting 5, 2, 9 and 4 gives [5], [2,5], [2,5,9] and then [2,4,5,9].
		for (int v : set) {
			boolean last = true;
			for (int i : list) {
				if (v < i) {
					last = false;
					list.add(list.indexOf(i), v);
					break;
				}
			}
			if (last)
				list.add(v);
		}
		return list;
	}

	/**
	 * Returns pucker values in ascending label order, which matches the order the nucleotides were
	 * numbered and written to GLOBAL.PDB.
	 */
	List<Integer> getSugars() throws AnalysisException {
		List<Integer> ret = new ArrayList<Integer>();

		for (Integer key : this.order(this.all3DNucleotides.keySet())) {
			ret.add(this.all3DNucleotides.get(key).getSugarPucker());
		}
		return ret;
	}

	List<String> getHbndLines() throws AnalysisException {
		List<String> ret = new ArrayList<String>();

		// Each atom-atom interaction of the selected secondary structure, nested ones included,
		// becomes one line when both of its residues exist in ts.
		for (AtomAtomInteraction iaai : this.ss.getSubFeaturesRecursively(AtomAtomInteraction.class)) {
			double maxDist = 0, minDist = 0;

			// Distance bounds depend on the interaction type, and any other type keeps both bounds
			// at 0. The float literals widen to doubles such as 2.799999952, which the one-decimal
			// format prints as 2.8.
			switch (iaai.getInteractionType()) {
				case 'C':
					minDist = 2.8f;
					maxDist = 4f;
					break;
				case 'H':
					minDist = 2.7f;
					maxDist = 3.1f;
					break;
				case 'M':
					minDist = 1.8f;
					maxDist = 2.2f;
					break;
				case 'N':
					minDist = 3;
					maxDist = 3.5f;
					break;
				case 'W':
					minDist = 3.3f;
					maxDist = 5f;
					break;
			}

			// Only the first two residues of the interaction are read; with fewer than two, next()
			// throws.
			Iterator<Residue> it = iaai.getResidues().iterator();
			Residue firstResidue = it.next();
			Residue secondResidue = it.next();

			Residue3D r1 = this.ts.getResidue3DAt(
					firstResidue.getAbsolutePosition(), firstResidue.getMolecule());
			Residue3D r2 = this.ts.getResidue3DAt(
					secondResidue.getAbsolutePosition(), secondResidue.getMolecule());

			// Interactions with a residue absent from the tertiary structure are skipped without
			// notice.
			if (r1 != null && r2 != null) {
				// The line holds the first residue's letter after three spaces, its label at width
				// 3, and its atom name padded to 4 characters. The same follows for the second
				// residue with one leading space, then the min and max distances with one decimal.
				// Labels are parsed as integers, so a non-numeric label throws.
				String fNName = "   " + r1.getName().charAt(0);
				String fNNum = NumberFormat.intFormat(Integer.parseInt(r1.getLabel()), 3);

				String fAName = null;

				// The residue that is residue 1 of the interaction takes atom 1, and the other
				// takes atom 2.
				if (iaai.getResidue1().equals(firstResidue))
					fAName = iaai.getAtom1();
				else
					fAName = iaai.getAtom2();

				while (fAName.length() < 4)
					fAName += " ";

				String sNName = " " + r2.getName().charAt(0);
				String sNNum = NumberFormat.intFormat(Integer.parseInt(r2.getLabel()), 3);

				String sAName = null;

				if (iaai.getResidue1().equals(secondResidue))
					sAName = iaai.getAtom1();
				else
					sAName = iaai.getAtom2();

				while (sAName.length() < 4)
					sAName += " ";

				String min = NumberFormat.doubleFormat(minDist, 6, 1);
				String max = "   " + NumberFormat.doubleFormat(maxDist, 6, 1);

				ret.add(fNName + fNNum + fAName + sNName + sNNum + sAName + min + max);
			}
		}
		return ret;
	}

	/**
	 * Groups the ribonucleotides of ts by the molecule of their first annotation and sorts each
	 * group by start position. It then numbers them 1..n, molecule by molecule in the order of
	 * this.molecules, and registers each number as a residue label on ts. Example: molecule A with
	 * positions 5 and 3, and molecule B with position 1, give A3=1, A5=2 and B1=3.
	 */
	private Map<Integer, RiboNucleotide3D> sortNucleotides()
			throws AnalysisException {
		Map<Integer, RiboNucleotide3D> ret = new HashMap<Integer, RiboNucleotide3D>();
		Map<Molecule, List<RiboNucleotide3D>> lists = new HashMap<Molecule, List<RiboNucleotide3D>>();
		for (Molecule molecule : this.molecules) {
			lists.put(molecule, new ArrayList<RiboNucleotide3D>());
		}

		for (Residue3D res : this.ts.getResidues3D()) {
			if (res instanceof RiboNucleotide3D) {
				Molecule.Annotation annotation = res.getAnnotations().get(0);
				this.addSorted((RiboNucleotide3D) res, lists.get(annotation.getMolecule()));
			}
		}

		int id = 1;
		for (Molecule molecule : this.molecules) {
			for (RiboNucleotide3D res : lists.get(molecule)) {
				Molecule.Annotation annotation = res.getAnnotations().get(0);
				this.ts.addResidueLabel(id+"", annotation.getLocation().getStart(), annotation.getMolecule());
				ret.put(id, res);
				id++;
			}
		}

		return ret;
	}

	/**
	 * Insertion sort by position: res goes before the first entry with a larger position, and
	 * otherwise at the end.
	 */
	private void addSorted(RiboNucleotide3D res, List<RiboNucleotide3D> list) throws AnalysisException {
		for (RiboNucleotide3D lr : list) {
			if (getNumerotationFor(res) < getNumerotationFor(lr)) {
				list.add(list.indexOf(lr), res);
				return;
			}
		}
		list.add(res);
	}

	@SuppressWarnings("deprecation")
	private int getNumerotationFor(Residue3D residue) throws AnalysisException {
		// The position comes from the first annotation. It is checked only when addSorted compares
		// two nucleotides, and a value outside 1..999 stops the analysis.
		int numVal = residue.getAnnotations().get(0).getLocation().getStart();

		if (numVal > 999 || numVal < 1)
			throw new AnalysisException("Sorry, due to limitation of the external algorithm used to "
							+ "perform this services, all residues numbers must be between 1 and 999");

		return numVal;
	}
}
