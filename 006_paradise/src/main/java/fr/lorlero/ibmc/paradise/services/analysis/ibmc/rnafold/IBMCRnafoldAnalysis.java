/*
 * Predicts a secondary structure for the first molecule of a run through the remote RNAfold port.
 * The reply is saved to a temporary file and read with the CT reader. If that yields a molecule, a
 * copy of its first structure becomes the input molecule's only selected feature; otherwise the
 * molecule is left with none.
 */
package fr.lorlero.ibmc.paradise.services.analysis.ibmc.rnafold;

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

import org.apache.commons.io.FileUtils;

public class IBMCRnafoldAnalysis extends AbstractAnalysis {
    /**
     * Protected, so only subclasses or classes in this package can create this analysis.
     */
    protected IBMCRnafoldAnalysis(MoleculeFactory factory) {
        super("RNAFold (ARN/IBMC Web Service)", factory);
        addCategory("2D prediction");
    }

    public void run(List<Molecule> molecules, Parameters parameters) throws AnalysisException, NoSolutionException {
        try {
            RnafoldService service = new RnafoldServiceLocator();
            Rnafold_PortType rnafold = service.getRnafold();
            // query to the webservice
            status = "Query to the webservice";
            // The request is a '>' header line holding the name, a newline, then the sequence.
            String result = rnafold.predict2D(">" + molecules.get(0).getName() + "\n"
                    + molecules.get(0).printSequence());
            File rnafoldOutput = IOUtils.createTemporaryFile("rnafold");
            FileUtils.writeStringToFile(rnafoldOutput, result);
            CTFileIO parser = new CTFileIO(moleculeFactory);
            parser.parseFile(rnafoldOutput, new DefaultProgressMonitor());
            // Selected features are cleared before the size check, so an empty parse still removes
            // them.
            molecules.get(0).removeAllSelectedFeatures();
            if( parser.getMolecules().size() != 0 ) {
	            SecondaryStructure ss = ( SecondaryStructure ) ( (Molecule.Annotation) parser.getMolecules().get(0).getAnnotations(
	                    SecondaryStructure.class).get(0)).getFeature();
	            SecondaryStructure copySS = ss.getFactory().copySecondaryStructure(Arrays.asList( molecules.get(0) ), ss, false);
	            copySS.setParadiseID(new ParadiseID());
	            copySS.setName("Secondary Structure");
	            copySS.setSource(Source.getAnalysisAsSource(description));
	            molecules.get(0).addSelectedFeature(copySS);
            }
        } catch (Exception ex) {
            // Any failure is rethrown wrapped in AnalysisException, including an empty molecule
            // list or a parsed molecule without a SecondaryStructure annotation.
            throw new AnalysisException(ex);
        }
    }
}
