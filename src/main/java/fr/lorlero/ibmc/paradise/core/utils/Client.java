/*
 * Posts form parameters and input data to a web service from the command line and prints the
 * reply. The constructor parses key=value arguments and gathers the data from files, from standard
 * input, or not at all. It URL-encodes everything into one form body, writes it to the base
 * address followed by the service name, and echoes each response line. A bad argument, missing
 * file, invalid address or failed request ends the process with exit code -1.
 */
package fr.lorlero.ibmc.paradise.core.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.apache.commons.io.FileUtils;

/**
 * A SIMPLE JAVA CLIENT TO USE RNA WEBSERVICES.
 */
public class Client {
	/**
	 * Used when no server= argument is given; the service name is appended directly, so a server
	 * value must end with its own '/'.
	 */
	private static final String urlBase = "http://paradise.example/webservices/";

    public static void main(String[] args) throws IOException {
        new Client(args);
    }

    private Client(String[] args) throws IOException {
        StringBuffer parameters = new StringBuffer();
        String ws = null;
        String inputData = null;
        String server = null;
        for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			// Each argument must split into exactly two parts on '=', so "ws=" and "a=b=c" are
			// both rejected: values may be neither empty nor contain '='.
			if (arg.split("=").length != 2) {
				System.err.println("\nWARNING: unknown option: " + arg);
				System.exit(-1);
			}
			if (arg.startsWith("ws=")) {
				ws = arg.split("=")[1];
			} else if (arg.startsWith("data=")) {
				String rightPart = arg.split("=")[1];
				// data=- means no data field is sent.
				if ("-".equals(rightPart)) {
					inputData = "-";
				} else {
					// Comma-separated files are joined in order into one data value, with no
					// separator between them.
					String file_names[] = rightPart.split(",");
					StringBuffer buff = new StringBuffer();
					for (int j = 0; j < file_names.length; j++) {
						String file_name = file_names[j];
						File input = new File(file_name);
						if (!input.exists()) {
							System.err
									.println("\nWARNING: cannot find the input file "
											+ file_name);
							System.exit(-1);
						}
						buff.append(FileUtils.readFileToString(input));
					}
					inputData = buff.toString();
				}
			} else if (arg.startsWith("server=")) {
				server = arg.split("=")[1];

			} else {

				// Any other key=value becomes a form field, with both sides URL-encoded as UTF-8
				// and joined by '&'.
				if (parameters.length() != 0)
					parameters.append("&");

				parameters.append(URLEncoder.encode(arg.split("=")[0], "UTF-8")
						+ "=" + URLEncoder.encode(arg.split("=")[1], "UTF-8"));
			}

		}

		if (ws == null) {
			printUsage();
			System.exit(-1);
		}

		// With no data= argument, all of standard input is read, each line ending in "\n".
		if (inputData == null) {
			StringBuffer buff = new StringBuffer();
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			String str;
			while ((str = in.readLine()) != null) {
				buff.append(str + "\n");
			}
			in.close();
			inputData = buff.toString();
		}

		if (parameters.length() != 0)
			parameters.append("&");

		if (!"-".equals(inputData)) {
			parameters.append(URLEncoder.encode("data", "UTF-8") + "="
					+ URLEncoder.encode(inputData, "UTF-8"));
		}

		// Send data
		URL url = null;
		try {
			// server= replaces the base address; ws=fold with no server gives the default base
			// followed by "fold".
			url = new URL((server == null ? urlBase : server) + ws);

		} catch (MalformedURLException e) {
			System.err.println("WARNING: this address is not valid "
					+ (server == null ? urlBase : server) + ws);
			System.exit(-1);
		}
		URLConnection conn = url.openConnection();
		// Enabling output makes an HTTP connection send the body as a POST.
		conn.setDoOutput(true);
		OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
		wr.write(parameters.toString());
		wr.flush();

		// Get the response
		BufferedReader rd = null;
		try {
			// An HTTP error status such as 404 appears here as a FileNotFoundException.
			rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		} catch (FileNotFoundException e) {
			System.err.println("\nWARNING: problem to connect "
					+ (server == null ? urlBase : server) + ws);
			System.exit(-1);
		}

		String line = null;
		while ((line = rd.readLine()) != null) {
			System.out.println(line);
		}
		wr.close();
		rd.close();

    }

    private void printUsage() {
        System.out.println("\"Simple Java Client to consume RNA WebServices\"\n");
        System.out.println("Usage: java -jar client.jar ws=webservice_name data=input_data algorithm_parameter1=value1 algorithm_parameter2=value2 ....\n");
        System.out.println("Online Documentation: http://paradise.example/");
        System.out.println("Contact: contact@paradise.example");
    }
}
