/*
 * Sends reference residues and a target sequence to the remote "infer3d" service, then installs
 * the returned tertiary structure as the first molecule's selected feature. run reads the residues
 * from the "reference residues" parameter group and gives the first residue placeholder phosphate
 * coordinates when it has none. It writes the residues as PDB to a temporary file, posts that text
 * with the sequence, and writes the reply to a second temporary file. That file is parsed with
 * PDBFileIO, and any placeholders are erased again on residue 1 of the parsed structure.
 */
package fr.lorlero.ibmc.paradise.services.analysis.ibmc.fragment;

import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.analysis.AbstractAnalysis;
import fr.lorlero.ibmc.paradise.core.analysis.AnalysisException;
import fr.lorlero.ibmc.paradise.core.analysis.NoSolutionException;
import fr.lorlero.ibmc.paradise.core.analysis.Parameter;
import fr.lorlero.ibmc.paradise.core.analysis.Parameters;
import fr.lorlero.ibmc.paradise.core.features.Residue3D;
import fr.lorlero.ibmc.paradise.core.features.RiboNucleotide3D;
import fr.lorlero.ibmc.paradise.core.features.TertiaryStructure;
import fr.lorlero.ibmc.paradise.core.io.PDBFileIO;
import fr.lorlero.ibmc.paradise.core.utils.IOUtils;
import fr.lorlero.ibmc.paradise.tools.component.DefaultProgressMonitor;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class IBMCFragmentAnalysis extends AbstractAnalysis
{
	/**
	 * Group names looked up in run: the reference group carries Residue3D features, and only the
	 * first value of the target group is read.
	 */
	public static final String REFERENCE_RESIDUES = "reference residues";
	public static final String TARGET_SEQUENCE = "target sequence";

	public IBMCFragmentAnalysis(ParadiseWorkingSession workingSession)
	{
		super("Fragment (PARADISE Server)", workingSession);

		addCategory("Apply 3D folds");
	}

	/**
	 * The molecules list must hold at least one entry, and the reply must parse to at least one
	 * tertiary structure; otherwise the get(0) calls throw, and the outer catch wraps that in an
	 * AnalysisException.
	 */
	@Override
	public void run(List<Molecule> molecules, Parameters parameters)
			throws AnalysisException, NoSolutionException
	{

		try
		{
			// Check if the thread has been interrupted
			if (Thread.interrupted())
				throw new AnalysisException("The analysis has been cancelled");

			List<Residue3D> residues = new ArrayList<Residue3D>();
			// Records that placeholder coordinates were sent, so they can be cleared from the
			// structure the server returns.
			boolean phosphateAdded = false;
	
			// Retrieve all features to build the tertiary structure
			for (Parameter parameter : parameters.getParameters(REFERENCE_RESIDUES).getParameters())
			{
				// A parameter whose feature is not a Residue3D fails this cast, and the exception
				// is wrapped as an AnalysisException.
				Residue3D residue = (Residue3D) parameter.getFeature();
				residues.add(residue);
				// The size equals 1 only right after the first add, so only the first reference
				// residue is inspected for phosphate atoms.
				if (residues.size() == 1)
				{
					// Give the first residue placeholder phosphate coordinates if it has none
					boolean hasPhosphates = false;
					for (String phosphate : RiboNucleotide3D.P)
					{
						if (residue.getAtom(phosphate).hasCoordinatesFilled())
						{
							hasPhosphates = true;
							break;
						}
					}
					if (!hasPhosphates)
					{
						phosphateAdded = true;
						// The zeros are written onto the reference residue object itself; the
						// later erasure works on the parsed structure's residue instead.
						residue.setAtomCoordinates("P", 0, 0, 0);
						residue.setAtomCoordinates("O1P", 0, 0, 0);
						residue.setAtomCoordinates("O2P", 0, 0, 0);
						// An O5' atom that already has coordinates keeps them; only a missing one
						// is set to the origin.
						if (!residue.getAtom("O5'").hasCoordinatesFilled())
							residue.setAtomCoordinates("O5'", 0, 0, 0);
					}
				}
			}
			String targetSequence = parameters.getParameters(TARGET_SEQUENCE).getParameter(0).getValue();

			// Write the 3D file
			File file = null;
			file = IOUtils.createTemporaryFile("fragment");
			PDBFileIO.writeSimplePDB(residues, file);

			// Hashtable rejects null values, so a null target sequence throws a
			// NullPointerException here, which is then wrapped as an AnalysisException.
			Map<String, String> data = new Hashtable<String, String>();
			data.put("data", FileUtils.readFileToString(file));
			data.put("sequence", targetSequence);
			// The reply is treated as PDB text: it is saved to a file and parsed as PDB below.
			String pdb = postData( "infer3d", data );
			File result = IOUtils.createTemporaryFile("fragment");
			FileUtils.writeStringToFile(result, pdb);

			PDBFileIO parser = new PDBFileIO(workingSession);
			parser.parseFile(result, new DefaultProgressMonitor());

			// Remove selected features
			for (Molecule molecule : molecules)
				molecule.removeAllSelectedFeatures();
			
			// Take the first tertiary structure
			TertiaryStructure ts = parser.getTertiaryStructures().get(0);
			// The residue whose location in its first molecule starts at 1 is taken to be the one
			// that got placeholders, and its P, O1P and O2P coordinates are cleared.
			if (phosphateAdded)
			{
				// Erase the placeholder phosphate coordinates on the first residue
				for (Residue3D residue : ts.getResidues3D())
					if (residue.getFullLocation(residue.getMolecules().iterator().next()).getStart() == 1)
					{
						residue.getAtom("P").eraseCoordinates();
						residue.getAtom("O1P").eraseCoordinates();
						residue.getAtom("O2P").eraseCoordinates();
						// O5' is cleared only when it sits exactly at the origin. For example,
						// (0,0,0) is erased, while (1.2,0,0) from the reply is kept.
						if (residue.getAtom("O5'").getX() == 0 && residue.getAtom("O5'").getY() == 0 && residue.getAtom("O5'").getZ() == 0)
							residue.getAtom("O5'").eraseCoordinates();
					}
			}

			// Selected features were cleared on every molecule, but the new structure goes only to
			// the first one.
			molecules.get(0).addSelectedFeature(ts);
		}
		catch (AnalysisException e)
		{
			// Rethrown as is, so the cancellation message reaches the caller without an extra
			// wrapper.
			throw e;
		}
		catch (Exception e)
		{
			throw new AnalysisException(e);
		}
	}
}
