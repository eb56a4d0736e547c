/*
 * Predicts a secondary structure for the first molecule of a run through the remote Contrafold
 * port and attaches it to that molecule. The reply is written to a temporary file so the BPSEQ
 * reader can parse it. The first structure parsed is then copied onto the input molecule as its
 * only selected feature.
 */
package fr.lorlero.ibmc.paradise.services.analysis.ibmc.contrafold;

import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.MoleculeFactory;
import fr.lorlero.ibmc.paradise.core.ParadiseID;
import fr.lorlero.ibmc.paradise.core.Source;
import fr.lorlero.ibmc.paradise.core.analysis.AbstractAnalysis;
import fr.lorlero.ibmc.paradise.core.analysis.AnalysisException;
import fr.lorlero.ibmc.paradise.core.analysis.NoSolutionException;
import fr.lorlero.ibmc.paradise.core.analysis.Parameters;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.io.BPSeqFileIO;
import fr.lorlero.ibmc.paradise.core.io.ParadiseFileIO;
import fr.lorlero.ibmc.paradise.tools.component.DefaultProgressMonitor;
import fr.lorlero.ibmc.paradise.utils.IOUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class IBMCContrafoldAnalysis extends AbstractAnalysis {

    public IBMCContrafoldAnalysis(MoleculeFactory factory) {
        super("Contrafold (ARN/IBMC Web Service)", factory);
        addCategory("2D prediction");
    }

    /**
     * Only molecules.get(0) is used and parameters are ignored. An empty list, a failed call, or a
     * reply with no parsed structure each end in an AnalysisException that wraps the cause.
     */
    public void run(List<Molecule> molecules, Parameters parameters) throws AnalysisException, NoSolutionException {
        try {
            Molecule m = molecules.get(0);
            ContrafoldService service = new ContrafoldServiceLocator();
            Contrafold_PortType contrafold = service.getContrafold();
            // The request is a header line then the sequence: a molecule named tRNA with sequence
            // GGCUA sends '>tRNA', a newline, then 'GGCUA'.
            String bpseqResult = contrafold.predict2D(">" + m.getName() + "\n" + m.printSequence());
            File contrafoldOutput = IOUtils.createTemporaryFile("contrafold_output");
            FileUtils.writeStringToFile(contrafoldOutput, bpseqResult);
            ParadiseFileIO parser = new BPSeqFileIO(moleculeFactory);
            parser.parseFile(contrafoldOutput, new DefaultProgressMonitor());
            m.removeAllSelectedFeatures();
            SecondaryStructure ss = (SecondaryStructure) ((Molecule.Annotation) parser.getMolecules().get(0).getAnnotations(
                    SecondaryStructure.class).get(0)).getFeature();
            // The copy is bound to the input molecule instead of the parsed one, then gets a fresh
            // ID, a fixed name and this analysis as its source.
            SecondaryStructure copySS = ss.getFactory().copySecondaryStructure(Arrays.asList(m), ss, false);
            copySS.setParadiseID(new ParadiseID());
            copySS.setName("Secondary Structure");
            copySS.setSource(Source.getAnalysisAsSource(description));
            m.addSelectedFeature(copySS);
        }
        catch (Exception e) {
            throw new AnalysisException(e);
        }
    }
}
