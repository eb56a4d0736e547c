/*
 * Folds the first molecule of the list through the remote RNAfold service and attaches the
 * predicted secondary structure as that molecule's only selected feature. The run method sends a
 * FASTA text and blocks on the call. It writes the first two output lines to a temporary CT file
 * and parses it back with CTFileIO. The parsed structure is then copied onto the input molecule.
 */
package fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnafold;

import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.MoleculeFactory;
import fr.lorlero.ibmc.paradise.core.ParadiseID;
import fr.lorlero.ibmc.paradise.core.Source;
import fr.lorlero.ibmc.paradise.core.analysis.AbstractAnalysis;
import fr.lorlero.ibmc.paradise.core.analysis.AnalysisException;
import fr.lorlero.ibmc.paradise.core.analysis.NoSolutionException;
import fr.lorlero.ibmc.paradise.core.analysis.Parameters;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.io.CTFileIO;
import fr.lorlero.ibmc.paradise.tools.component.DefaultProgressMonitor;
import fr.lorlero.ibmc.paradise.utils.IOUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.xml.ws.Holder;

public class EBIVrnafoldAnalysis extends AbstractAnalysis
{

	protected EBIVrnafoldAnalysis(MoleculeFactory moleculeFactory)
	{
		super("RNAFold (EBI Web Service)", moleculeFactory);
		addCategory("2D prediction");
	}

	@Override
	public void run(List<Molecule> molecules, Parameters parameters) throws AnalysisException, NoSolutionException
	{
		try
		{
			VrnafoldService service = new VrnafoldService();
			Vrnafold vrnafold = service.getVrnafoldPort();

			// We call the webservice to fold the first sequence
			Holder<String> outfile = new Holder<String>();
			Holder<String> report = new Holder<String>();
			Holder<Long> detailedStatus = new Holder<Long>();

			SequenceInput seqInput = new SequenceInput();
			// Only the first molecule is folded; an empty list makes get(0) throw, which surfaces
			// as an AnalysisException.
			seqInput.setDirectData(">" + molecules.get(0).getName() + "\n" + molecules.get(0).printSequence());
			status = "Query to the webservice";
			vrnafold.runAndWaitFor(seqInput, "", "", "", "", 37.0f, false, true, true, true, true, "", true, "0", 1.07f, "1", report, detailedStatus,
					outfile, new Holder<>(), new Holder<>(), new Holder<>());

			// Keeps the text before the first space and splits it into lines; fewer than two lines
			// makes tokens[1] throw.
			String[] tokens = outfile.value.split(" ")[0].split("\\n");
			File vrnafoldOutput = IOUtils.createTemporaryFile("vrnafold");
			CTFileIO.writeCTFile(vrnafoldOutput, tokens[0].trim(), tokens[1].trim());

			CTFileIO parser = new CTFileIO(moleculeFactory);
			parser.parseFile(vrnafoldOutput, new DefaultProgressMonitor());
			// Features are cleared before the parse result is checked, so an empty parse leaves
			// the molecule with no selected features.
			molecules.get(0).removeAllSelectedFeatures();
			if(parser.getMolecules().size() != 0)
			{
				SecondaryStructure ss = (SecondaryStructure) parser.getMolecules().get(0).getAnnotations(SecondaryStructure.class).get(0).getFeature();
				SecondaryStructure copySS = ss.getFactory().copySecondaryStructure(Arrays.asList(molecules.get(0)), ss, false);
				// Gives the copy its own ID rather than the parsed structure's.
				copySS.setParadiseID(new ParadiseID());
				copySS.setName("Secondary Structure");
				copySS.setSource(Source.getAnalysisAsSource(description));
				molecules.get(0).addSelectedFeature(copySS);
			}
		}
		catch(Exception e)
		{
			// Every failure, checked or runtime, is rethrown wrapped in an AnalysisException.
			throw new AnalysisException(e);
		}
	}
}
