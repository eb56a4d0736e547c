/*
 * Annotates selected 3D residues through the remote "annotate3d" service, using the mcannotate
 * tool, and replaces every molecule's selected features with the resulting secondary structure.
 * run gathers the selected features of all molecules as residues and gives missing base atoms
 * temporary zero coordinates. It writes the residues as PDB and erases those temporaries straight
 * after the export. The reply is written to a file and parsed as RNAML, and the first secondary
 * structure is given a new ID, name and source. Returned molecules take local IDs by position when
 * sequences match, and the structure is copied onto the local molecules. The status field is
 * updated at each phase with elapsed whole seconds.
 */
package fr.lorlero.ibmc.paradise.services.analysis.ibmc.mcannotate;

import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseFeature;
import fr.lorlero.ibmc.paradise.core.ParadiseID;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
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
import fr.lorlero.ibmc.paradise.core.features.Uracil3D;
import fr.lorlero.ibmc.paradise.core.io.PDBFileIO;
import fr.lorlero.ibmc.paradise.core.io.RNAMLFileIO;
import fr.lorlero.ibmc.paradise.core.utils.IOUtils;
import fr.lorlero.ibmc.paradise.tools.Paradise;
import fr.lorlero.ibmc.paradise.tools.component.DefaultProgressMonitor;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class IBMCMCannotateAnalysis extends AbstractAnalysis
{

	public IBMCMCannotateAnalysis(ParadiseWorkingSession workingSession)
	{
		super("MCAnnotate (PARADISE Server)", workingSession);

		addCategory("3D annotation");
	}

	@Override
	public void run(List<Molecule> molecules, Parameters parameters)
			throws AnalysisException, NoSolutionException
	{
		// One timer variable is reset before each phase: export, remote call and parsing.
		long start = System.currentTimeMillis();
		try
		{
			List<Residue3D> residues = new ArrayList<Residue3D>();
			// Cancellation is checked once per molecule while residues are gathered, and again per
			// residue and per molecule later on.
			for (Molecule molecule : molecules)
			{
				// Check if the thread has been interrupted
				if (Thread.interrupted())
					throw new AnalysisException("The analysis has been cancelled");

				for (ParadiseFeature feature : molecule.getSelectedFeatures())
				{
					// A selected feature that is not a Residue3D fails this cast, and the
					// exception is wrapped as an AnalysisException.
					residues.add((Residue3D) feature);
				}
			}
			// Base atoms without coordinates get temporary ones for the PDB export
			List<Residue3D.Atom> atomsFilled = new ArrayList<Residue3D.Atom>();
			for (Residue3D residue : residues)
			{
				// Check if the thread has been interrupted
				if (Thread.interrupted())
					throw new AnalysisException("The analysis has been cancelled");

				List<Residue3D.Atom> atoms = residue.getAtoms();
				for (Residue3D.Atom atom : atoms)
				{
					// True only for base atoms matching the residue's class: 10 names for adenine,
					// 11 for guanine and 8 each for uracil and cytosine. Sugar and phosphate
					// atoms, and residues of any other class, never match.
					if ((Adenine3D.class.isInstance(residue) && (atom.getName().equals("N9") || atom.getName().equals("C8") || atom.getName().equals("N7") || atom.getName().equals("C5") || atom.getName().equals("C6") || atom.getName().equals("N6") || atom.getName().equals("N1") || atom.getName().equals("C2") || atom.getName().equals("N3") || atom.getName().equals("C4"))) || (Guanine3D.class.isInstance(residue) && (atom.getName().equals("N9") || atom.getName().equals("C8") || atom.getName().equals("N7") || atom.getName().equals("C5") || atom.getName().equals("C6") || atom.getName().equals("O6") || atom.getName().equals("N1") || atom.getName().equals("C2") || atom.getName().equals("N2") || atom.getName().equals("N3") || atom.getName().equals("C4"))) || (Uracil3D.class.isInstance(residue) && (atom.getName().equals("N1") || atom.getName().equals("C2") || atom.getName().equals("O2") || atom.getName().equals("N3") || atom.getName().equals("C4") || atom.getName().equals("O4") || atom.getName().equals("C5") || atom.getName().equals("C6"))) || (Cytosine3D.class.isInstance(residue) && (atom.getName().equals("N1") || atom.getName().equals("C2") || atom.getName().equals("O2") || atom.getName().equals("N3") || atom.getName().equals("C4") || atom.getName().equals("N4") || atom.getName().equals("C5") || atom.getName().equals("C6"))))
					{
						// Atoms that already have coordinates are neither changed nor recorded.
						if (!atom.hasCoordinatesFilled())
						{
							atom.setCoordinates(0, 0, 0);
							atomsFilled.add(atom);
						}
					}
				}
			}

			// Generate the PDB file
			status = "Generation of the PDB file";
			File file = IOUtils.createTemporaryFile("mcannotate");
			PDBFileIO.writePDBFile(residues, false, file);
			// The temporary zeros live on only in the written file, not on the caller's residues.
			for (Residue3D.Atom atom : atomsFilled)
				atom.eraseCoordinates();
			// Integer division truncates, so 1999 ms is shown as "1s".
			status = "PDB generated in " + (System.currentTimeMillis() - start) / 1000 + "s";

			RNAMLFileIO rnamlParser = new RNAMLFileIO(workingSession);

			// Launch the MCAnnotate analysis with the proper file
			start = System.currentTimeMillis();
			status = "MCAnnotate is running";
			Map<String, String> data = new Hashtable<String, String>();
			data.put("data", FileUtils.readFileToString(file));
			data.put("tool", "mcannotate");
			String pdbAnnotation = postData( "annotate3d", data );
System.out.println(pdbAnnotation);
			status = "MCAnnotate done in " + (System.currentTimeMillis() - start) / 1000 + "s";
			// A null or empty reply becomes a NoSolutionException, which its own catch clause
			// rethrows unchanged.
			if(pdbAnnotation==null || pdbAnnotation.length()==0)
				throw new NoSolutionException("No base-pairs found, no 2D structure plotted (may be a single strand??)");

			// Start the parsing of the annotation
			start = System.currentTimeMillis();
			status = "Parsing of MCAnnotate output";
			File pdbAnnotationFile = IOUtils.createTemporaryFile("mcannotate");
			FileUtils.writeStringToFile(pdbAnnotationFile, pdbAnnotation);
			rnamlParser.parseFile(pdbAnnotationFile, new DefaultProgressMonitor());
			status = "Parsing done in " + (System.currentTimeMillis() - start) / 1000 + "s";

			// Handle the secondary structure
			SecondaryStructure ss = rnamlParser.getSecondaryStructures().get(0);
			ss.setParadiseID(new ParadiseID());
			ss.setName("Secondary Structure");
			// The analysis description becomes the structure's source.
			ss.setSource(Source.getAnalysisAsSource(description));

			// The returned molecules are copied into a list so they can be paired with the local
			// ones by index.
			List<Molecule> returnedMolecules = new ArrayList<Molecule>(ss.getMolecules());
			// Get the similar molecules
			for (int i = 0; i < returnedMolecules.size(); i++)
			{
				Molecule returnedMolecule = returnedMolecules.get(i);
				Molecule localMolecule = molecules.get(i);

				if (returnedMolecule.printSequence().equals(localMolecule.printSequence()))
				{
					// Reuse the ID of the local molecule
					returnedMolecule.getParadiseID().setValue(localMolecule.getParadiseID().getValue());
				}
			}
			// The copy annotates the local molecules, the parsed structure only the returned ones; as in
			// RNAVIEW, it keeps inter-molecular helices when a molecule has no other or the global flag asks
			ss = ss.getFactory().copySecondaryStructure(molecules, ss, ss.hasOnlyInterhelices() || ss.hasAtLeastOneMoleculeOnlyWithInterhelices() || Paradise.COPY_PSEUDOKNOTS_AND_INTER_MOLECULAR_HELICES);

			// Every local molecule receives the same copied structure object. A cancellation
			// midway leaves the earlier molecules already updated.
			for (Molecule molecule : molecules)
			{
				// Check if the thread has been interrupted
				if (Thread.interrupted())
					throw new AnalysisException("The analysis has been cancelled");

				// Replace the selected features with the secondary structure
				molecule.removeAllSelectedFeatures();
				molecule.addSelectedFeature(ss);
			}
		}
		catch (AnalysisException e)
		{
			throw e;
		}
		catch (NoSolutionException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			// Any other failure, such as an I/O error, a cast or an index error, is wrapped as an
			// AnalysisException.
			throw new AnalysisException(e);
		}
	}

}
