/*
 * Predicts a secondary structure for one molecule by sending its sequence to the server's
 * predict2d service with the RNAfold tool. The BPSEQ reply is written to a temporary file and
 * parsed. The parsed structure is copied onto the input molecule and becomes its only selected
 * feature. Failures other than NoSolutionException reach callers as AnalysisException.
 */
package fr.lorlero.ibmc.paradise.services.analysis.ibmc.rnafold;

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
import fr.lorlero.ibmc.paradise.core.utils.IOUtils;
import fr.lorlero.ibmc.paradise.tools.component.DefaultProgressMonitor;

import java.io.File;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class IBMCRnafoldAnalysis extends AbstractAnalysis {
	protected IBMCRnafoldAnalysis(ParadiseWorkingSession ws) {
		super("RNAFold (PARADISE Server)", ws);
		addCategory("2D prediction");
	}

	/**
	 * Only the first molecule is used; an empty list fails at get(0) and is wrapped as
	 * AnalysisException.
	 */
	public void run(List<Molecule> molecules, Parameters parameters) throws AnalysisException, NoSolutionException {
		try {
			status = "Query to the webservice";
			Map<String, String> data = new Hashtable<String, String>();
			// The payload is a FASTA-style record, for example ">tRNA\nGCGGAU...", built from the
			// molecule's name and printed sequence.
			data.put("data", ">" + molecules.get(0).getName() + "\n" + molecules.get(0).printSequence());
			data.put("tool", "rnafold");
			// A null or empty reply means no structure could be predicted, which is reported as
			// NoSolutionException rather than as a parse failure.
			String result = postData("predict2d", data);
			if (result == null || result.length() == 0)
				throw new NoSolutionException("RNAfold cannot compute a 2D with your data");

			// BPSeqFileIO parses from a file, so the reply is written to a temporary file first.
			File rnafoldOutput = IOUtils.createTemporaryFile("rnafold");
			FileUtils.writeStringToFile(rnafoldOutput, result);

			BPSeqFileIO parser = new BPSeqFileIO(workingSession);
			parser.parseFile(rnafoldOutput, new DefaultProgressMonitor());
			// Selected features are cleared before the parse result is checked, so a reply with no
			// molecules leaves the input with none selected.
			molecules.get(0).removeAllSelectedFeatures();
			if (parser.getMolecules().size() != 0) {
				// Takes the first SecondaryStructure annotation of the first parsed molecule; if
				// there is none, get(0) throws and the error is wrapped.
				SecondaryStructure ss = (SecondaryStructure) parser.getMolecules().get(0).getAnnotations(SecondaryStructure.class).get(0).getFeature();
				// The structure is copied onto the caller's molecule so it refers to that molecule
				// rather than to the parser's.
				SecondaryStructure copySS = ss.getFactory().copySecondaryStructure(Arrays.asList(new Molecule[]{molecules.get(0)}), ss, false);
				copySS.setParadiseID(new ParadiseID());
				copySS.setName("Secondary Structure");
				copySS.setSource(Source.getAnalysisAsSource(description));
				molecules.get(0).addSelectedFeature(copySS);
			}
		} catch (NoSolutionException e) {
			// Rethrown unchanged so that callers can tell "no result" apart from other failures,
			// which the next clause wraps.
			throw e;
		} catch (Exception e) {
			throw new AnalysisException(e);
		}
	}
}
