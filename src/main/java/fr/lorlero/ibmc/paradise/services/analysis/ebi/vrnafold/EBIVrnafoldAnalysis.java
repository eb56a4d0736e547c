/*
 * Predicts a secondary structure for the first molecule only. Its name and sequence are sent to
 * the remote RNAfold service, and the first two lines of the returned output are written to a
 * temporary CT file. That file is parsed back, and a copy of the structure is attached as the
 * molecule's sole selected feature. Any failure is rethrown as AnalysisException.
 */
package fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnafold;

import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseID;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.Source;
import fr.lorlero.ibmc.paradise.core.analysis.AbstractAnalysis;
import fr.lorlero.ibmc.paradise.core.analysis.AnalysisException;
import fr.lorlero.ibmc.paradise.core.analysis.NoSolutionException;
import fr.lorlero.ibmc.paradise.core.analysis.Parameters;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.io.CTFileIO;
import fr.lorlero.ibmc.paradise.core.utils.IOUtils;
import fr.lorlero.ibmc.paradise.tools.component.DefaultProgressMonitor;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.xml.ws.Holder;

/**
 * EBI Vienna Rnafold Analysis
 */
public class EBIVrnafoldAnalysis extends AbstractAnalysis {
	

	/**
	 * Registers the display name and the 2D prediction category.
	 */
	protected EBIVrnafoldAnalysis(ParadiseWorkingSession workingSession) {
		super("RNAFold (EBI Server)",workingSession);
		this.addCategory("2D prediction");
	}

	/**
	 * The parameters argument is ignored, and the fold options are fixed in the call below. An
	 * empty molecule list fails at molecules.get(0) and surfaces as AnalysisException.
	 */
	@Override
	public void run(List<Molecule> molecules, Parameters parameters)
			throws AnalysisException, NoSolutionException {
		try {
			// A new service and port proxy are created on every run.
			VrnafoldService service = new VrnafoldService();
			Vrnafold vrnafold = service.getVrnafoldPort();
				
			// Only outfile is read afterwards, and report and detailedStatus are filled but
			// unused.
			Holder<String> outfile = new Holder<String>();
			Holder<String> report = new Holder<String>();
			Holder<Long> detailedStatus = new Holder<Long>();
			
			SequenceInput seqInput = new SequenceInput();
			// Builds a header line holding the molecule name, then a newline and the sequence.
			seqInput.setDirectData(">"+molecules.get(0).getName()+"\n"+molecules.get(0).printSequence());
			
			status = "Query to the webservice";
			// Arguments are positional, and the three trailing Holders receive outputs that are
			// discarded.
			vrnafold.runAndWaitFor(
					seqInput,
					"",
					"",
					"",
					"",
					37f,
					false,
					true,
					true,
					true,
					true,
					"",
					true,
					"0",
					1.07f,
					"1",
					report,
					detailedStatus,
					outfile,
					new Holder<String>(),
					new Holder<String>(),
					new Holder<String>()
			);

			// For example, "ACGU\n((..)) (-1.20)" is split to "ACGU\n((..))" and then to tokens
			// ["ACGU","((..))"]. Output with fewer than two lines makes tokens[1] throw.
			String[] tokens = outfile.value.split(" ")[0].split("\\n");
			// The file is written so the existing CT parser can turn the output into a Molecule.
			File vrnafoldOutput = IOUtils.createTemporaryFile("vrnafold");
			CTFileIO.writeCTFile(vrnafoldOutput, tokens[0].trim(), tokens[1].trim());
			CTFileIO parser = new CTFileIO(workingSession);
			parser.parseFile(vrnafoldOutput, new DefaultProgressMonitor());
			
			//Add the secondary structure to selected molecule
			molecules.get(0).removeAllSelectedFeatures();
			// If parsing yields no molecule, the target keeps no selected features, because they
			// were already cleared.
			if(parser.getMolecules().size() != 0 ) {
				Molecule vrnafoldMolecule = parser.getMolecules().get(0);
				// This assumes at least one SecondaryStructure annotation, and get(0) throws
				// otherwise.
				Molecule.Annotation annotation = vrnafoldMolecule.getAnnotations(SecondaryStructure.class).get(0);
				SecondaryStructure ss = (SecondaryStructure) annotation.getFeature();
				
				//need to copy SS and set paradise id / name / source / ...
				SecondaryStructure copySS = ss.getFactory().copySecondaryStructure(Arrays.asList(molecules.get(0)), ss, false);
				copySS.setParadiseID(new ParadiseID());
				copySS.setName("Secondary Structure");
				// Records this analysis as the origin of the structure.
				copySS.setSource(Source.getAnalysisAsSource(description));
				molecules.get(0).addSelectedFeature(copySS);
			}
		}
		catch(Exception e) {
			throw new AnalysisException(e);
		}
	}

}
