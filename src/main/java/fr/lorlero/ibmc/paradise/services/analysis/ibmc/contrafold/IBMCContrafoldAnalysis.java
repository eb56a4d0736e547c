/*
 * Predicts a secondary structure for the first selected molecule by posting its sequence, in FASTA
 * form, to the server's predict2d service with the contrafold tool. The BPSeq text returned is
 * written to a temporary file and parsed back into a molecule. Its first secondary structure is
 * then copied onto the original molecule, replacing that molecule's selected features. An empty
 * reply raises NoSolutionException, and every other failure is wrapped in AnalysisException.
 */
package fr.lorlero.ibmc.paradise.services.analysis.ibmc.contrafold;

import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseID;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.Source;
import fr.lorlero.ibmc.paradise.core.analysis.AbstractAnalysis;
import fr.lorlero.ibmc.paradise.core.analysis.AnalysisException;
import fr.lorlero.ibmc.paradise.core.analysis.NoSolutionException;
import fr.lorlero.ibmc.paradise.core.analysis.Parameters;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.io.BPSeqFileIO;
import fr.lorlero.ibmc.paradise.core.io.ParadiseFileIO;
import fr.lorlero.ibmc.paradise.core.utils.IOUtils;
import fr.lorlero.ibmc.paradise.tools.component.DefaultProgressMonitor;

import java.io.File;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

/**
 * This class allows to perform a 2D prediction with the ibmc PARADISE Server web service
 * It uses the Contrafold algorithm.
 */
public class IBMCContrafoldAnalysis extends AbstractAnalysis {

	/**
	 * Analysis constructor
	 * @param ws The working session
	 */
	public IBMCContrafoldAnalysis(ParadiseWorkingSession ws) {
		super("Contrafold (PARADISE Server)", ws);
		
		addCategory("2D prediction");
	}
	
	/**
	 * Run the analysis
	 * @param molecules The selected molecule
	 * @param parameters The analysis parameters
	 * @throws AnalysisException
	 */
	public void run(List<Molecule> molecules, Parameters parameters) throws AnalysisException, NoSolutionException {
		try {
			// Only the first molecule is used, so an empty list throws here and ends up as an
			// AnalysisException.
			Molecule molecule = molecules.get(0);
			
			Map<String,String> data = new Hashtable<String,String>();
			// Builds a FASTA record: a molecule named "tRNA" gives ">tRNA\n" followed by its
			// sequence.
			data.put("data", ">"+molecule.getName()+"\n"+molecule.printSequence());
			data.put("tool", "contrafold");
			
			String bpseqResult = postData("predict2d", data);
			
			// A null or empty reply means no structure was predicted.
			if (bpseqResult == null || bpseqResult.length() == 0) {
				throw new NoSolutionException("Contrafold cannot predict a 2D with your data)");
			}
			
			// The BPSeq parser reads from files, so the text is saved to disk first.
			File contrafoldOutput = IOUtils.createTemporaryFile("contrafold_output");
			FileUtils.writeStringToFile(contrafoldOutput, bpseqResult);
			
			ParadiseFileIO parser = new BPSeqFileIO(workingSession);
			parser.parseFile(contrafoldOutput, new DefaultProgressMonitor());
			molecule.removeAllSelectedFeatures();
			// Fails, and is wrapped below, if the reply held no secondary structure annotation.
			SecondaryStructure ss = (SecondaryStructure) parser.getMolecules().get(0).getAnnotations(SecondaryStructure.class).get(0).
											getFeature();
			// Copies the parsed structure against the original molecule, which is the one that
			// receives it below.
			SecondaryStructure copySS = ss.getFactory().copySecondaryStructure
											(Arrays.asList(molecule), ss, false);
			copySS.setParadiseID(new ParadiseID());
			copySS.setName("Secondary Structure");
			copySS.setSource(Source.getAnalysisAsSource(description));
			molecule.addSelectedFeature(copySS);
			
		} catch (NoSolutionException e) {		
			// Rethrown unchanged so the generic handler below does not wrap it.
			throw e;
		} catch (Exception e) {
			throw new AnalysisException(e);
		}
	}
}
