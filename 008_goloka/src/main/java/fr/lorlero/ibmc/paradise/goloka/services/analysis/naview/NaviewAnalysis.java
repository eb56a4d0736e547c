/*
 * Produces a 2D layout of a secondary structure by running the external naview program. run takes
 * the selected SecondaryStructure of the first molecule and writes its residues and base-base
 * interactions to a temporary CT file. It runs the program on that file and reads coordinates from
 * the output into a SecondaryStructureDisplay, which then replaces the molecule's selected
 * features. Progress is reported through the inherited status field, and any exception inside run
 * is rethrown as an AnalysisException.
 */
package fr.lorlero.ibmc.paradise.goloka.services.analysis.naview;

import fr.lorlero.ibmc.paradise.goloka.core.Location;
import fr.lorlero.ibmc.paradise.goloka.core.Molecule;
import fr.lorlero.ibmc.paradise.goloka.core.MoleculeFactory;
import fr.lorlero.ibmc.paradise.goloka.core.analysis.AbstractAnalysis;
import fr.lorlero.ibmc.paradise.goloka.core.analysis.AnalysisException;
import fr.lorlero.ibmc.paradise.goloka.core.analysis.Parameter;
import fr.lorlero.ibmc.paradise.goloka.core.analysis.drivers.OneShotApplicationDriver;
import fr.lorlero.ibmc.paradise.goloka.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.goloka.core.features.SecondaryStructureDisplay;
import fr.lorlero.ibmc.paradise.goloka.core.io.CTFileIO;
import fr.lorlero.ibmc.paradise.goloka.utils.IOUtils;
import fr.lorlero.ibmc.paradise.goloka.utils.ParadiseConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * This class provides the naview program
 * 
 */
public class NaviewAnalysis extends AbstractAnalysis {

	
	/**
	 * Contruct an instance of a naview analysis
	 * @param factory
	 * a Paradise Molecule Factory
	 */
	public NaviewAnalysis(MoleculeFactory factory) {
		super("naview", factory);
		addCategory("2D drawing");
	}

	/**
	 * Computes a 2D drawing of the selected secondary structure with naview
	 * @param molecules
	 * a list of molecules
	 * @param parameters
	 * a list of Parameter
	 * @throws AnalysisException
	 * if the drawing fails
	 */
	public void run(List<Molecule> molecules, List<Parameter> parameters)
			throws AnalysisException {
		File inputFile = null;
		try {
			SecondaryStructureDisplay display = null;
			SecondaryStructure ss = null;
			// ss and display are set only on the first pass, so every molecule in the list reuses
			// the first molecule's secondary structure and display; get(0) throws if that molecule
			// has no selected SecondaryStructure.
			for (Molecule m : molecules) {
				if (ss == null)
					ss = ((SecondaryStructure) m
							.getSelectedFeatures(SecondaryStructure.class)
							.get(0));
				if (display == null)
					display = ss.getFactory().createSecondaryStructureDisplay(
							ss, m, new Location(1, m.getLength()));
				// Input and output each get a fresh temporary file on every pass of the loop.
				inputFile = IOUtils.createTemporaryFile("naview");
				status = "Creation of the Ct file";
				CTFileIO.writeCTFile(new ArrayList<>(ss.getResidues()
						.getAllResidues()), ss.getAllBaseBaseInteractions(),
						inputFile);
				long start = System.currentTimeMillis();
				status = "Start of Naview";
				// The program path is the configured algorithms path with the description appended
				// directly, with no separator added.
				OneShotApplicationDriver naview = new OneShotApplicationDriver(
						new StringBuffer(ParadiseConfig.getAlgorithmsPath())
								.append(getDescription()).toString());
				File outputFile = IOUtils.createTemporaryFile("naview");
				// The argument array starts with an empty string, followed by the input and output
				// paths.
				naview.run(new String[] { "", inputFile.getAbsolutePath(),
						outputFile.getAbsolutePath() }, null, null);
				// Integer division gives whole seconds, so 2500 ms is reported as "Naview done in
				// 2s".
				status = "Naview done in "
						+ (System.currentTimeMillis() - start) / 1000 + "s";
				try (BufferedReader reader = new BufferedReader(new FileReader(
						outputFile))) {
				String line = null;
				int residueNb = 0;
				while ((line = reader.readLine()) != null) {
					// Only lines starting with CTX are used: the first token is skipped, and the
					// next two are x and y, each scaled by 20. Residues are numbered from 1 in the
					// order the lines appear.
					if (line.startsWith("CTX")) {
						StringTokenizer nizer = new StringTokenizer(line);
						nizer.nextToken();
						ss.getFactory().createResidue2D(
								display,
								Float.parseFloat(nizer.nextToken()) * 20.f,
								Float.parseFloat(nizer.nextToken()) * 20.f, m,
								++residueNb);
					}
				}
				}
				// Clears the molecule's whole selection, so the display is the only selected
				// feature left.
				m.removeAllSelectedFeatures();
				m.addSelectedFeature(display);
			}

		} catch (Exception e) {
			throw new AnalysisException(e);
		}
	}

}
