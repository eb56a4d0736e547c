/*
 * Stand-in for the PseudoViewer web service (WSPseudoViewer), which can't be had: a small HTTP
 * server that serves the service's WSDL and answers the SOAP call WSPVRunRpc. For each structure
 * of the request (a PseudoViewer flat file, or a sequence with its bracket notation) it draws the
 * bases on a circle with a chord for each base pair and answers the URL of that GIF image, or,
 * when the output type is "coordinations", the coordinates of the bases.
 * Usage: PseudoViewerServer [port (8095)] [image directory (a temporary one)]
 * then <pseudoviewer-address>http://localhost:8095/WSPseudoViewer/WSPseudoViewer.asmx?WSDL</pseudoviewer-address>
 * in ~/.paradise/config.xml.
 */
package fr.lorlero.ibmc.paradise.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Answers a GET with the WSDL, whose service address is rebuilt from the request's Host header,
 * and a POST with a SOAP envelope built by run, or with a soap:Server fault and status 500 when
 * the request can't be read. Each structure is saved as a numbered GIF that the images context
 * serves back. Bases sit on one circle with straight chords for their pairs, unlike PseudoViewer,
 * which draws pseudoknotted structures as planar layouts, so these images show nothing of that
 * program's layout.
 */
public class PseudoViewerServer {

	public static final String PATH = "/WSPseudoViewer/WSPseudoViewer.asmx";
	private static final String IMAGES = "/WSPseudoViewer/images/";
	private static final int SIZE = 400;

	private static final String WSDL = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
			+ "<definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\""
			+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:tns=\"http://wilab.inha.ac.kr/WSPseudoViewer/\""
			+ " xmlns:types=\"http://wilab.inha.ac.kr/WSPseudoViewer/encodedTypes\" targetNamespace=\"http://wilab.inha.ac.kr/WSPseudoViewer/\">\n"
			+ "<types><xsd:schema targetNamespace=\"http://wilab.inha.ac.kr/WSPseudoViewer/encodedTypes\">"
			+ "<xsd:complexType name=\"WSPVRequest\"/><xsd:complexType name=\"WSPVResponse\"/></xsd:schema></types>\n"
			+ "<message name=\"WSPVRunRpcSoapIn\"><part name=\"request\" type=\"types:WSPVRequest\"/></message>\n"
			+ "<message name=\"WSPVRunRpcSoapOut\"><part name=\"WSPVRunRpcResult\" type=\"types:WSPVResponse\"/></message>\n"
			+ "<portType name=\"WSPseudoViewerSoap\"><operation name=\"WSPVRunRpc\">"
			+ "<input message=\"tns:WSPVRunRpcSoapIn\"/><output message=\"tns:WSPVRunRpcSoapOut\"/></operation></portType>\n"
			+ "<binding name=\"WSPseudoViewerSoap\" type=\"tns:WSPseudoViewerSoap\">"
			+ "<soap:binding transport=\"http://schemas.xmlsoap.org/soap/http\" style=\"rpc\"/>"
			+ "<operation name=\"WSPVRunRpc\"><soap:operation soapAction=\"http://wilab.inha.ac.kr/WSPseudoViewer/WSPVRunRpc\" style=\"rpc\"/>"
			+ "<input><soap:body use=\"encoded\" namespace=\"http://wilab.inha.ac.kr/WSPseudoViewer/\" encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"/></input>"
			+ "<output><soap:body use=\"encoded\" namespace=\"http://wilab.inha.ac.kr/WSPseudoViewer/\" encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"/></output>"
			+ "</operation></binding>\n"
			+ "<service name=\"WSPseudoViewer\"><port name=\"WSPseudoViewerSoap\" binding=\"tns:WSPseudoViewerSoap\">"
			+ "<soap:address location=\"%s\"/></port></service>\n</definitions>\n";

	private static final String ENVELOPE = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
			+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
			+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\""
			+ " xmlns:tns=\"http://wilab.inha.ac.kr/WSPseudoViewer/\" xmlns:types=\"http://wilab.inha.ac.kr/WSPseudoViewer/encodedTypes\">"
			+ "<soap:Body soap:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">%s</soap:Body></soap:Envelope>\n";

	private final File imageDirectory;
	private final AtomicInteger images = new AtomicInteger();

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8095,
				args.length > 1 ? new File(args[1]) : Files.createTempDirectory("pseudoviewer").toFile());
		System.out.println("PseudoViewer stand-in: http://localhost:" + server.getAddress().getPort() + PATH + "?WSDL");
	}

	public static HttpServer start(int port, File imageDirectory) throws IOException {
		PseudoViewerServer service = new PseudoViewerServer(imageDirectory);
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext(PATH, service::service);
		server.createContext(IMAGES, service::image);
		server.start();
		return server;
	}

	private PseudoViewerServer(File imageDirectory) {
		this.imageDirectory = imageDirectory;
		imageDirectory.mkdirs();
	}

	private void service(HttpExchange exchange) throws IOException {
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
		if ("GET".equals(exchange.getRequestMethod())) {
			reply(exchange, 200, "text/xml", String.format(WSDL, base + PATH).getBytes(StandardCharsets.UTF_8));
			return;
		}
		String body;
		int status = 200;
		try {
			body = "<tns:WSPVRunRpcResponse><WSPVRunRpcResult xsi:type=\"types:WSPVResponse\">"
					+ run(exchange.getRequestBody().readAllBytes(), base) + "</WSPVRunRpcResult></tns:WSPVRunRpcResponse>";
		} catch (Exception e) {
			status = 500;
			body = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
					+ "</faultstring></soap:Fault>";
		}
		reply(exchange, status, "text/xml; charset=utf-8", String.format(ENVELOPE, body).getBytes(StandardCharsets.UTF_8));
	}

	private void image(HttpExchange exchange) throws IOException {
		File f = new File(imageDirectory, new File(exchange.getRequestURI().getPath()).getName());
		if (f.isFile())
			reply(exchange, 200, "image/gif", Files.readAllBytes(f.toPath()));
		else
			reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The PVResult array of the answer, one item per structure of the request.
	 */
	private String run(byte[] request, String base) throws Exception {
		Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new java.io.ByteArrayInputStream(request));
		String outputType = text(d, "output_type", 0, "url gif");
		String outputName = text(d, "output_name", 0, "pv").replaceAll("[^A-Za-z0-9_-]", "_");
		StringBuilder results = new StringBuilder();
		int count = 0;
		NodeList files = d.getElementsByTagName("PV_file");
		for (int i = 0; i < files.getLength(); i++) {
			String[] structure = parseFlatFile(files.item(i).getTextContent());
			results.append(result(structure[0], structure[1], outputType, outputName, base));
			count++;
		}
		NodeList brackets = d.getElementsByTagName("bracket");
		for (int i = 0; i < brackets.getLength(); i++, count++)
			results.append(result(text(d, "sequence_data", 0, ""), brackets.item(i).getTextContent().trim(), outputType,
					outputName, base));
		if (count == 0)
			throw new IllegalArgumentException("No structure in the request");
		return "<PVResult xsi:type=\"soapenc:Array\" soapenc:arrayType=\"types:WSPVResult[" + count + "]\">" + results + "</PVResult>";
	}

	private static String text(Document d, String tag, int index, String defaultValue) {
		NodeList l = d.getElementsByTagName(tag);
		return l.getLength() > index ? l.item(index).getTextContent().trim() : defaultValue;
	}

	/**
	 * A flat file gives the sequence on lines of nucleotide letters (base numbers around them are
	 * skipped) and the structure on lines of brackets and dots; any other line (e.g. the name) is
	 * skipped.
	 */
	static String[] parseFlatFile(String file) {
		StringBuilder sequence = new StringBuilder(), structure = new StringBuilder();
		for (String line : file.split("\\R")) {
			String s = line.replaceAll("\\s", "");
			if (s.matches("\\d*[ACGTUNRYSWKMBDHVacgtunryswkmbdhv]+\\d*") && !line.trim().startsWith(">"))
				sequence.append(s.replaceAll("\\d", ""));
			else if (s.matches("[().\\[\\]{}<>:-]+"))
				structure.append(s);
		}
		return new String[] { sequence.toString(), structure.toString() };
	}

	private String result(String sequence, String structure, String outputType, String outputName, String base)
			throws IOException {
		if (sequence.isEmpty() || sequence.length() != structure.length())
			throw new IllegalArgumentException("The sequence (" + sequence.length() + " bases) and the structure ("
					+ structure.length() + " characters) differ in length");
		int[] pairs = pairs(structure);
		int n = sequence.length();
		double[][] xy = new double[n][];
		for (int i = 0; i < n; i++) {
			double angle = 2 * Math.PI * i / n - Math.PI / 2;
			xy[i] = new double[] { SIZE / 2 + (SIZE / 2 - 30) * Math.cos(angle), SIZE / 2 + (SIZE / 2 - 30) * Math.sin(angle) };
		}
		if ("coordinations".equals(outputType)) {
			StringBuilder coordinates = new StringBuilder();
			for (int i = 0; i < n; i++)
				coordinates.append(String.format(java.util.Locale.ROOT, "%d %c %.1f %.1f%n", i + 1, sequence.charAt(i), xy[i][0], xy[i][1]));
			return item("<item xsi:type=\"types:WSPVOutCoordinates\"><coordinates xsi:type=\"xsd:string\">" + coordinates
					+ "</coordinates></item>");
		}
		BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, SIZE, SIZE);
		for (int i = 0; i < n; i++) {
			g.setColor(Color.GRAY);
			if (i > 0)
				g.drawLine((int) xy[i - 1][0], (int) xy[i - 1][1], (int) xy[i][0], (int) xy[i][1]);
			if (pairs[i] > i) {
				g.setColor(Color.BLUE);
				g.drawLine((int) xy[i][0], (int) xy[i][1], (int) xy[pairs[i]][0], (int) xy[pairs[i]][1]);
			}
		}
		g.setColor(Color.BLACK);
		for (int i = 0; i < n; i++)
			g.drawString(String.valueOf(sequence.charAt(i)), (int) xy[i][0] - 4, (int) xy[i][1] + 5);
		g.dispose();
		String name = outputName + "_" + images.incrementAndGet() + ".gif";
		ImageIO.write(image, "gif", new File(imageDirectory, name));
		return item("<item xsi:type=\"types:WSPVOutURL\"><image_URL xsi:type=\"xsd:string\">" + base + IMAGES + name
				+ "</image_URL></item>");
	}

	private static String item(String image) {
		return "<item xsi:type=\"types:WSPVResult\"><images xsi:type=\"soapenc:Array\" soapenc:arrayType=\"xsd:anyType[1]\">"
				+ image + "</images></item>";
	}

	/**
	 * The partner of each base (-1 when unpaired); each kind of bracket pairs on its own.
	 */
	static int[] pairs(String structure) {
		int[] pairs = new int[structure.length()];
		Map<Character, Deque<Integer>> open = new HashMap<Character, Deque<Integer>>();
		String opening = "([{<", closing = ")]}>";
		for (int i = 0; i < structure.length(); i++) {
			char c = structure.charAt(i);
			pairs[i] = -1;
			if (opening.indexOf(c) >= 0) {
				open.computeIfAbsent(c, k -> new ArrayDeque<Integer>()).push(i);
			} else if (closing.indexOf(c) >= 0) {
				Deque<Integer> stack = open.get(opening.charAt(closing.indexOf(c)));
				if (stack == null || stack.isEmpty())
					throw new IllegalArgumentException("Unbalanced '" + c + "' at " + (i + 1));
				pairs[i] = stack.pop();
				pairs[pairs[i]] = i;
			}
		}
		for (Deque<Integer> stack : open.values())
			if (!stack.isEmpty())
				throw new IllegalArgumentException("Unbalanced bracket at " + (stack.peek() + 1));
		return pairs;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;");
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
