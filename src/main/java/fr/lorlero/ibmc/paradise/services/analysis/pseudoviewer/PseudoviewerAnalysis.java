/*
 * Queries the Pseudoviewer web service through an Apache Axis dynamic call. run builds a
 * WSPVRequest with numbering options (interval 10), drawing options asking for "coordinations"
 * output, and one structure input made of a sequence and a bracket-notation structure. It
 * registers the response bean mappings through WSPVRegisterTypeMapping, invokes the WSPVRunRpc
 * operation and writes the response to standard output. Any failure, including a malformed
 * configured address, is wrapped in AnalysisException.
 */
package fr.lorlero.ibmc.paradise.services.analysis.pseudoviewer;

import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.analysis.AbstractAnalysis;
import fr.lorlero.ibmc.paradise.core.analysis.AnalysisException;
import fr.lorlero.ibmc.paradise.core.analysis.NoSolutionException;
import fr.lorlero.ibmc.paradise.core.analysis.Parameters;
import fr.lorlero.ibmc.paradise.core.utils.ParadiseConfig;

import java.net.URL;
import java.util.List;

import javax.xml.namespace.QName;

import kr.ac.inha.wilab.WSPseudoViewer.encodedTypes.BracketView;
import kr.ac.inha.wilab.WSPseudoViewer.encodedTypes.StemLoopStrands;
import kr.ac.inha.wilab.WSPseudoViewer.encodedTypes.WSPVInData;
import kr.ac.inha.wilab.WSPseudoViewer.encodedTypes.WSPVInput;
import kr.ac.inha.wilab.WSPseudoViewer.encodedTypes.WSPVNumbering;
import kr.ac.inha.wilab.WSPseudoViewer.encodedTypes.WSPVOption;
import kr.ac.inha.wilab.WSPseudoViewer.encodedTypes.WSPVRequest;
import kr.ac.inha.wilab.WSPseudoViewer.encodedTypes.WSPVResponse;
import kr.ac.inha.wilab.WSPseudoViewer.encodedTypes.WSPVSequence;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;

/**
 * Sends a query to the Pseudoviewer webservice to get the drawing coordinates of a 2D structure
 * 
 */
public class PseudoviewerAnalysis extends AbstractAnalysis {

	/**
	 * Protected, so instances come from this package, as PseudoviewerAgent does when it passes its
	 * platform as the working session.
	 */
	protected PseudoviewerAnalysis(ParadiseWorkingSession workingSession) {
		super("Pseudoviewer (Inha University Web Service)", workingSession);
		addCategory("2D drawing");
		
	}
	@Override
	public void run(List<Molecule> molecules, Parameters parameters) throws AnalysisException, NoSolutionException {
		try {
			 // The WSDL location comes from ParadiseConfig; a malformed value raises
			 // MalformedURLException, which is wrapped below.
			 URL wsdl = new URL(ParadiseConfig.getPseudoViewerAddress());
			 // Names the service to look up in that WSDL by namespace and local name.
			 Service ser = new Service(wsdl,new QName("http://wilab.inha.ac.kr/WSPseudoViewer/","WSPseudoViewer"));

		WSPVNumbering numbering = new WSPVNumbering();
		numbering.setBase_numbers("");
		numbering.setInterval(10);
		numbering.setNumbering_option("default");

		WSPVOption option = new WSPVOption();
		// The same option object is later set on both the input and the request.
		option.setOutput_type("coordinations");
		option.setOutput_name("test");
		option.setDrawing_option("default");
		option.setNumbering(numbering);

			WSPVRequest pvrq = new WSPVRequest();

			// input
			WSPVInData pvinput = new WSPVInData();
			
			WSPVSequence sequence = new WSPVSequence();
			sequence.setName("toto");
			sequence.setStart_Base(1);
			sequence.setSequence_data("GGGAAACCC");
			
			
			// The sequence is given both as a one-element WSPVSequence array and as raw sequence
			// data on the input.
			pvinput.setSequence(new WSPVSequence[] { sequence });
			pvinput.setSequence_data("GGGAAACCC");
			// input 1-1 pseudoknot lessKnot bracket
			BracketView bv = new BracketView("(((...)))");
			pvinput.setStructure_data(bv);
			// input 1-3 strand
			pvinput.setStrands(new StemLoopStrands());
			pvinput.setOption(option);
			// Request
			pvrq.setStructures(new WSPVInput[] { pvinput });
			pvrq.setOption(option);

			// Send SOAP request
			Call call = (Call) ser.createCall(new QName("WSPseudoViewerSoap"),"WSPVRunRpc");

			// Register type mapping
			WSPVRegisterTypeMapping.registerTypeMapping(call);

			// The reply element is bound to WSPVResponse; its nested output types depend on the
			// mappings registered just above.
			call.setReturnType(new QName("http://wilab.inha.ac.kr/WSPseudoViewer/", "WSPVResponse"),
					WSPVResponse.class);

			// The argument array holds a single element, the whole request, and the call blocks
			// until the service answers.
			WSPVResponse response = (WSPVResponse) call.invoke(new Object[] { pvrq });
			System.out.println(response);
		} catch (Exception e) {
			throw new AnalysisException(e);
		}
	}

}
