/*
 * Stand-in for the EBI Soaplab services vrnafold, vrnaplot and vrnadistance, which can't be had: a
 * local JAX-WS endpoint for each of their port types, answering runAndWaitFor (the one operation
 * the EBI analyses call) with the stand-in programs of Rna2DPrograms. Start it with
 *   java -cp target/paradise.jar fr.lorlero.ibmc.paradise.stubs.EbiSoaplabServices <port>
 * and point ~/.paradise/config.xml at it:
 *   <ebi-services-address>http://localhost:<port>/soaplab/</ebi-services-address>
 */
package fr.lorlero.ibmc.paradise.stubs;

import fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnadistance.Vrnadistance;
import fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnafold.SequenceInput;
import fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnafold.Vrnafold;
import fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnaplot.Vrnaplot;

import java.util.List;
import java.util.Locale;

import javax.jws.WebService;
import javax.xml.ws.Endpoint;
import javax.xml.ws.Holder;

public class EbiSoaplabServices {

	private static final String ONLY_RUN_AND_WAIT_FOR = "This stand-in answers runAndWaitFor only";

	public static void main(String[] args) {
		if (args.length != 1) {
			System.err.println("Usage: java fr.lorlero.ibmc.paradise.stubs.EbiSoaplabServices <port>");
			System.exit(-1);
		}
		System.out.println("EBI Soaplab services at " + publish(Integer.parseInt(args[0])));
	}

	/** Publishes the three services under http://localhost:&lt;port&gt;/soaplab/ and returns that address. */
	public static String publish(int port) {
		String address = "http://localhost:" + port + "/soaplab/";
		Endpoint.publish(address + "nucleic_2d_structure.vrnafold", new Fold());
		Endpoint.publish(address + "nucleic_rna_folding.vrnaplot", new Plot());
		Endpoint.publish(address + "nucleic_rna_folding.vrnadistance", new Distance());
		return address;
	}

	private static void done(String result, Holder<String> outfile, Holder<String> report, Holder<Long> detailedStatus) {
		outfile.value = result;
		// The report is always this fixed text and the status always 0, whatever was asked.
		report.value = "Computed by the local stand-in";
		detailedStatus.value = 0L;
	}

	/** RNAfold: the sequence, then its structure and energy. */
	@WebService(endpointInterface = "fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnafold.Vrnafold", serviceName = "vrnafoldService",
			portName = "vrnafoldPort", targetNamespace = "http://soaplab.ebi.ac.uk/nucleic_2d_structure/vrnafold")
	public static class Fold implements Vrnafold {
		/**
		 * Only the first sequence is folded, and every option (temperature, GU rules, dangles,
		 * constraint and parameter files and the rest) is ignored, whereas RNAfold applies them.
		 */
		public void runAndWaitFor(SequenceInput sequence, String constraintfileDirectData, String constraintfileUrl, String paramfileDirectData,
				String paramfileUrl, Float temperature, Boolean circular, Boolean gu, Boolean closegu, Boolean lp, Boolean convert, String nsbases,
				Boolean tetraloop, String energy, Float scale, String dangles, Holder<String> report, Holder<Long> detailedStatus,
				Holder<String> outfile, Holder<String> outfileUrl, Holder<String> ssoutfile, Holder<String> ssoutfileUrl) {
			String s = Rna2DPrograms.parseVienna(sequence.getDirectData()).get(0).sequence();
			int[] pairs = Rna2DPrograms.fold(s);
			done(String.format(Locale.ROOT, "%s\n%s (%.2f)\n", s, Rna2DPrograms.brackets(pairs), Rna2DPrograms.energy(s, pairs)), outfile, report,
					detailedStatus);
		}

		/**
		 * run, getStatus and getResults, the asynchronous calls of a Soaplab service, always throw
		 * here.
		 */
		public String run(fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnafold.AppInputs parameters) {
			throw new UnsupportedOperationException(ONLY_RUN_AND_WAIT_FOR);
		}

		public String getStatus(fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnafold.GetStatusRequest parameters) {
			throw new UnsupportedOperationException(ONLY_RUN_AND_WAIT_FOR);
		}

		public void getResults(String jobId, Holder<String> report, Holder<Long> detailedStatus, Holder<String> outfile, Holder<String> outfileUrl,
				Holder<String> ssoutfile, Holder<String> ssoutfileUrl) {
			throw new UnsupportedOperationException(ONLY_RUN_AND_WAIT_FOR);
		}
	}

	/** RNAplot: the drawing of a structure ("&gt;name", sequence, brackets) as SVG. */
	@WebService(endpointInterface = "fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnaplot.Vrnaplot", serviceName = "vrnaplotService",
			portName = "vrnaplotPort", targetNamespace = "http://soaplab.ebi.ac.uk/nucleic_rna_folding/vrnaplot")
	public static class Plot implements Vrnaplot {
		/**
		 * layout, optype, pre and post are ignored: only the first structure is drawn, and the
		 * result is always SVG.
		 */
		public void runAndWaitFor(String structuresfileDirectData, String structuresfileUrl, String layout, String optype, String pre, String post,
				Holder<String> report, Holder<Long> detailedStatus, Holder<String> outfile, Holder<String> outfileUrl) {
			Rna2DPrograms.Structure s = Rna2DPrograms.parseVienna(structuresfileDirectData).get(0);
			done(Rna2DPrograms.svg(s.sequence(), s.pairs()), outfile, report, detailedStatus);
		}

		public String run(fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnaplot.AppInputs parameters) {
			throw new UnsupportedOperationException(ONLY_RUN_AND_WAIT_FOR);
		}

		public String getStatus(fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnaplot.GetStatusRequest parameters) {
			throw new UnsupportedOperationException(ONLY_RUN_AND_WAIT_FOR);
		}

		public void getResults(String jobId, Holder<String> report, Holder<Long> detailedStatus, Holder<String> outfile, Holder<String> outfileUrl) {
			throw new UnsupportedOperationException(ONLY_RUN_AND_WAIT_FOR);
		}
	}

	/** RNAdistance: the distances, then the structures (one a line) aligned. */
	@WebService(endpointInterface = "fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnadistance.Vrnadistance", serviceName = "vrnadistanceService",
			portName = "vrnadistancePort", targetNamespace = "http://soaplab.ebi.ac.uk/nucleic_rna_folding/vrnadistance")
	public static class Distance implements Vrnadistance {
		public void runAndWaitFor(String structuresfileDirectData, String structuresfileUrl, List<String> distance, String compare, Boolean schapiro,
				Boolean doalignment, Holder<String> report, Holder<Long> detailedStatus, Holder<String> outfile, Holder<String> outfileUrl) {
			done(Rna2DPrograms.rnadistance(Rna2DPrograms.parseVienna(structuresfileDirectData)), outfile, report, detailedStatus);
		}

		public String run(fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnadistance.AppInputs run) {
			throw new UnsupportedOperationException(ONLY_RUN_AND_WAIT_FOR);
		}

		public String getStatus(fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnadistance.GetStatusRequest getStatus) {
			throw new UnsupportedOperationException(ONLY_RUN_AND_WAIT_FOR);
		}

		public void getResults(String jobId, Holder<String> report, Holder<Long> detailedStatus, Holder<String> outfile, Holder<String> outfileUrl) {
			throw new UnsupportedOperationException(ONLY_RUN_AND_WAIT_FOR);
		}
	}
}
