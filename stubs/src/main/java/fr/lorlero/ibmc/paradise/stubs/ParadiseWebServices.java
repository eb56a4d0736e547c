/*
 * Stand-in for the PARADISE web-services server, which can't be had: a local HTTP server with the
 * form-POST services that the IBMC analyses (AbstractAnalysis.postData) and the Client command call,
 * each answering in the format its caller reads, computed by the stand-in programs of Rna2DPrograms
 * and Rna3DPrograms. Start it with
 *   java -cp target/paradise.jar fr.lorlero.ibmc.paradise.stubs.ParadiseWebServices <port>
 * and point ~/.paradise/config.xml at it:
 *   <webservices-address>http://localhost:<port>/webservices/</webservices-address>
 */
package fr.lorlero.ibmc.paradise.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParadiseWebServices {

	/** The tools each service knows; a request naming another tool gets an empty reply. */
	private static final Map<String, List<String>> TOOLS = Map.of("predict2d", List.of("rnafold", "contrafold"), "plot2d", List.of("rnaplot"),
			"alignsequences", List.of("rnadistance"), "annotate3d", List.of("rnaview", "mcannotate"));

	public static void main(String[] args) throws IOException {
		if (args.length != 1) {
			System.err.println("Usage: java fr.lorlero.ibmc.paradise.stubs.ParadiseWebServices <port>");
			System.exit(-1);
		}
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("PARADISE web services at http://localhost:" + server.getAddress().getPort() + "/webservices/");
	}

	/** Starts the services at http://localhost:&lt;port&gt;/webservices/ (port 0: a free one). */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/webservices/", exchange -> {
			Map<String, String> form = new HashMap<>();
			for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&"))
				if (field.indexOf('=') > 0)
					form.put(URLDecoder.decode(field.substring(0, field.indexOf('=')), StandardCharsets.UTF_8),
							URLDecoder.decode(field.substring(field.indexOf('=') + 1), StandardCharsets.UTF_8));
			String service = exchange.getRequestURI().getPath().substring("/webservices/".length());
			String reply;
			try {
				reply = answer(service, form);
			} catch (RuntimeException e) {
				// data the program can't read: no answer, as for no solution
				System.err.println(service + ": " + e);
				reply = "";
			}
			byte[] body = (reply == null ? "Unknown service " + service : reply).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	/** The answer of a service to a form, null for an unknown service. */
	static String answer(String service, Map<String, String> form) {
		String data = form.getOrDefault("data", "");
		if (TOOLS.containsKey(service) && form.containsKey("tool") && !TOOLS.get(service).contains(form.get("tool")))
			return "";
		switch (service) {
		case "predict2d": {
			String sequence = Rna2DPrograms.parseVienna(data).get(0).sequence();
			return Rna2DPrograms.bpseq(sequence, Rna2DPrograms.fold(sequence));
		}
		case "convert": {
			if (!form.getOrDefault("input", "vienna").equals("vienna") || !form.getOrDefault("output", "bpseq").equals("bpseq"))
				return "";
			Rna2DPrograms.Structure s = Rna2DPrograms.parseVienna(data).get(0);
			return Rna2DPrograms.bpseq(s.sequence(), s.pairs());
		}
		case "plot2d": {
			Rna2DPrograms.Structure s = Rna2DPrograms.parseBpseq(data);
			return Rna2DPrograms.svg(s.sequence(), s.pairs());
		}
		case "alignsequences":
			return Rna2DPrograms.rnadistance(Rna2DPrograms.parseVienna(data));
		case "annotate3d":
			return Rna3DPrograms.annotate(data);
		case "infer3d":
			return Rna3DPrograms.infer3d(data, form.getOrDefault("sequence", ""));
		case "nahelix":
			return Rna3DPrograms.nahelix(data);
		default:
			return null;
		}
	}
}
