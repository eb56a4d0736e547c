/*
 * Annotates the 3D residues selected on the given molecules through the remote RNAVIEW service,
 * then replaces each molecule's selection with the resulting secondary structure. run gathers the
 * residues and writes them to a temporary PDB file. It sends that text through the JAX-RPC port
 * from RnaviewServiceLocator, stores the RNAML reply in a second temporary file and parses it with
 * RNAMLFileIO. The inherited status field is updated at each stage with the elapsed whole seconds.
 * Cancellation is checked through the thread's interrupt flag between molecules and residues.
 */
package fr.lorlero.ibmc.paradise.services.analysis.ibmc.rnaview;

import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.MoleculeFactory;
import fr.lorlero.ibmc.paradise.core.ParadiseFeature;
import fr.lorlero.ibmc.paradise.core.ParadiseID;
import fr.lorlero.ibmc.paradise.core.Source;
import fr.lorlero.ibmc.paradise.core.analysis.AbstractAnalysis;
import fr.lorlero.ibmc.paradise.core.analysis.AnalysisException;
import fr.lorlero.ibmc.paradise.core.analysis.NoSolutionException;
import fr.lorlero.ibmc.paradise.core.analysis.Parameters;
import fr.lorlero.ibmc.paradise.core.features.Adenine3D;
import fr.lorlero.ibmc.paradise.core.features.Cytosine3D;
import fr.lorlero.ibmc.paradise.core.features.Guanine3D;
import fr.lorlero.ibmc.paradise.core.features.Residue3D;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.Uridine3D;
import fr.lorlero.ibmc.paradise.core.io.PDBFileIO;
import fr.lorlero.ibmc.paradise.core.io.RNAMLFileIO;
import fr.lorlero.ibmc.paradise.tools.component.DefaultProgressMonitor;
import fr.lorlero.ibmc.paradise.utils.IOUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class IBMCRnaviewAnalysis extends AbstractAnalysis {

	public IBMCRnaviewAnalysis(MoleculeFactory factory) {
		// The description given to super is later used as the source of the produced secondary
		// structure.
		super("RNAVIEW (ARN/IBMC Web Service)", factory);
		addCategory("3D annotation");
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run(List<Molecule> molecules, Parameters parameters) throws AnalysisException, NoSolutionException {
		// start is reset before each timed stage, and durations use integer division, so 2500 ms
		// shows as 2s.
		long start = System.currentTimeMillis();
		try {
			List<Residue3D> residues = new ArrayList<Residue3D>();
			for (Molecule molecule : molecules) {
				// Thread.interrupted() clears the flag as it reads it; the cancellation surfaces
				// as an AnalysisException, which the first catch rethrows unwrapped.
				if (Thread.interrupted())
					throw new AnalysisException("The analysis has been cancelled");
				// Every selected feature is cast to Residue3D; any other feature type raises
				// ClassCastException, which the final catch wraps in AnalysisException.
				for (ParadiseFeature r : molecule.getSelectedFeatures())
					residues.add((Residue3D) r);
			}
			// Holds exactly the atoms that get placeholder coordinates here, so only those are
			// erased after the PDB write.
			List<Residue3D.Atom> atomsFilled = new ArrayList<Residue3D.Atom>();
			for (Residue3D r : residues) {
				if (Thread.interrupted())
					throw new AnalysisException("The analysis has been cancelled");
				List<Residue3D.Atom> atoms = r.getAtoms();
				// Only named base atoms of A, G, U and C residues are considered: 10 names for
				// adenine, 11 for guanine and 8 each for uridine and cytosine; residues of other
				// classes get no placeholders.
				for (Residue3D.Atom a : atoms)
					if ((Adenine3D.class.isInstance(r) && (a.getName().equals("N9") || a.getName().equals("C8") || a.getName().equals("N7") || a.getName().equals("C5") || a.getName().equals("C6") || a.getName().equals("N6") || a.getName().equals("N1") || a.getName().equals("C2") || a.getName().equals("N3") || a.getName().equals("C4"))) || (Guanine3D.class.isInstance(r) && (a.getName().equals("N9") || a.getName().equals("C8") || a.getName().equals("N7") || a.getName().equals("C5") || a.getName().equals("C6") || a.getName().equals("O6") || a.getName().equals("N1") || a.getName().equals("C2") || a.getName().equals("N2") || a.getName().equals("N3") || a.getName().equals("C4"))) || (Uridine3D.class.isInstance(r) && (a.getName().equals("N1") || a.getName().equals("C2") || a.getName().equals("O2") || a.getName().equals("N3") || a.getName().equals("C4") || a.getName().equals("O4") || a.getName().equals("C5") || a.getName().equals("C6"))) || (Cytosine3D.class.isInstance(r) && (a.getName().equals("N1") || a.getName().equals("C2") || a.getName().equals("O2") || a.getName().equals("N3") || a.getName().equals("C4") || a.getName().equals("N4") || a.getName().equals("C5") || a.getName().equals("C6")))) {
						// Atoms that already have coordinates are left alone, so real positions
						// are never overwritten by the zero placeholder.
						if (!a.hasCoordinatesFilled()) {
							a.setCoordinates(0, 0, 0);
							atomsFilled.add(a);
						}
					}
			}
			status = "Generation of the remote PDB file";
			File f = IOUtils.createTemporaryFile("rnaview");
			// Written while the placeholders are set, so base atoms that had no position appear at
			// the origin in the uploaded file.
			PDBFileIO.writePDBFile(residues, true, f);

			// Returns the in-memory atoms to having no coordinates; the zero placeholders survive
			// only in the temporary file.
			for (Residue3D.Atom a : atomsFilled)
				a.eraseCoordinates();

			status = "PDB generated in " + (System.currentTimeMillis() - start) / 1000 + "s";
			RNAMLFileIO rnamlParser = new RNAMLFileIO(moleculeFactory);
			start = System.currentTimeMillis();
			status = "RNAVIEW is running";

			RnaviewServiceLocator locator = new RnaviewServiceLocator();
			Rnaview_PortType rnaview = locator.getRnaview();
			// The whole PDB file goes as one string and the call blocks until the service answers;
			// a RemoteException is wrapped by the final catch.
			String pdbAnnotation = rnaview.annotatePDB(FileUtils.readFileToString(f));
			status = "RNAVIEW done in " + (System.currentTimeMillis() - start) / 1000 + "s";

			// A null reply is reported as NoSolutionException (no base pairs), not as a failure of
			// the analysis.
			if (pdbAnnotation == null)
				throw new NoSolutionException("No base-pairs found, no 2D structure plotted (may be a single strand??)");
			else {
				start = System.currentTimeMillis();
				status = "Parsing of RNAVIEW output";
				File pdbAnnotationFile = IOUtils.createTemporaryFile("rnaview");
				FileUtils.writeStringToFile(pdbAnnotationFile, pdbAnnotation);
				// The parser reads from a file, which is why the reply is first written to a
				// second temporary file.
				rnamlParser.parseFile(pdbAnnotationFile, new DefaultProgressMonitor());
				status = "Parsing done in " + (System.currentTimeMillis() - start) / 1000 + "s";
				// Only the first parsed secondary structure is kept; an empty list makes get(0)
				// throw, and the run fails with AnalysisException.
				SecondaryStructure ss = rnamlParser.getSecondaryStructures().get(0);
				ss.setParadiseID(new ParadiseID());
				ss.setName("Secondary Structure");
				ss.setSource(Source.getAnalysisAsSource(this.description));

				// Give the returned molecules the IDs of the local ones when their sequences match
				List<Molecule> returnedMolecules = new ArrayList<Molecule>(ss.getMolecules());
				// Returned and local molecules are paired by index, so this relies on the service
				// returning chains in input order; more returned molecules than sent makes
				// molecules.get(i) throw. Example: returned "GGAC" at index 0 against local "GGAC"
				// takes the local ID, while a mismatch keeps the returned ID.
				for (int i = 0; i < returnedMolecules.size(); i++) {
					Molecule returnedMolecule = returnedMolecules.get(i);
					Molecule localMolecule = molecules.get(i);
					if (returnedMolecule.printSequence().equals(localMolecule.printSequence()))
						returnedMolecule.getParadiseID().setValue(localMolecule.getParadiseID().getValue());
				}

				// ss is rebound to a copy built against the local molecules, and that copy, not
				// the parsed structure, is what each molecule receives below.
				ss = ss.getFactory().copySecondaryStructure(molecules, ss, false);

				for (Molecule m : molecules) {
					if (Thread.interrupted())
						throw new AnalysisException("The analysis has been cancelled");
					// Each molecule's selection is replaced by the same single structure, so later
					// analyses see only it.
					m.removeAllSelectedFeatures();
					m.addSelectedFeature(ss);
				}
			}
		} catch (AnalysisException e) {
			// Both checked exceptions of the signature pass through unchanged; every other
			// exception is wrapped, so callers only ever see these two types.
			throw e;
		} catch (NoSolutionException e) {
			throw e;
		} catch (Exception e) {
			throw new AnalysisException(e);
		}
	}
}
