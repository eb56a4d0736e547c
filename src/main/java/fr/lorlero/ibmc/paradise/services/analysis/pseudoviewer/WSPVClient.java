/*
 * Command-line client that sends a Pseudoviewer flat file to the web service and prints the
 * address of the returned image. main reads the file named by the first argument and wraps its
 * text in a WSPVInFileData whose options ask for "url gif" output. It sends that request through
 * an Axis dynamic call after registering the response type mappings. It then prints the image URL
 * of the first image in the first result. Each caught failure prints a message and exits with
 * status 1.
 */
package fr.lorlero.ibmc.paradise.services.analysis.pseudoviewer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import fr.lorlero.ibmc.paradise.core.utils.ParadiseConfig;

import kr.ac.inha.wilab.WSPseudoViewer.encodedTypes.WSPVInFileData;
import kr.ac.inha.wilab.WSPseudoViewer.encodedTypes.WSPVInput;
import kr.ac.inha.wilab.WSPseudoViewer.encodedTypes.WSPVNumbering;
import kr.ac.inha.wilab.WSPseudoViewer.encodedTypes.WSPVOption;
import kr.ac.inha.wilab.WSPseudoViewer.encodedTypes.WSPVOutURL;
import kr.ac.inha.wilab.WSPseudoViewer.encodedTypes.WSPVRequest;
import kr.ac.inha.wilab.WSPseudoViewer.encodedTypes.WSPVResponse;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;

public class WSPVClient {

	public static void main(String[] args) {

		try {

			// PV input file
			// --------------

			if (args.length == 0 || args[0] == null) {
				// Without an argument it prints the usage line and exits with status 0.
				System.err.println("java WSPVClient <pv input file>\n");
				System.exit(0);
			}

			File infile = new File(args[0]);
			BufferedReader reader = new BufferedReader(new FileReader(infile));

			StringBuffer pvfile = new StringBuffer();
			String line;

			while ((line = reader.readLine()) != null) {
				// Every line is re-terminated with "\n", so CRLF endings become LF and a last line
				// without a newline gains one.
				pvfile.append(line + "\n");
			}
			reader.close();

			URL wsdl = new URL(ParadiseConfig.getPseudoViewerAddress());

			WSPVNumbering numbering = new WSPVNumbering();
			numbering.setBase_numbers("");
			numbering.setInterval(10);
			numbering.setNumbering_option("default");

			WSPVOption option = new WSPVOption();
			// Asks for the picture as a URL, which is the value the final print reads.
			option.setOutput_type("url gif");
			option.setOutput_name("test");
			option.setDrawing_option("default");
			option.setNumbering(numbering);

			// flat-file
			
				WSPVRequest pvrq = new WSPVRequest();
				pvrq.setOption(option);
				// input
				WSPVInFileData pvinput = new WSPVInFileData();

				// input 1-1 : flat-file
				pvinput.setPV_file(pvfile.toString());
				pvinput.setOption(option);
				// Request
				pvrq.setStructures(new WSPVInput[] { pvinput });
			

			// Send SOAP request
			Service ser = new Service(wsdl, new QName("http://wilab.inha.ac.kr/WSPseudoViewer/", "WSPseudoViewer"));
			
			// Binds the call to the WSPseudoViewerSoap port and the WSPVRunRpc operation of the
			// loaded WSDL.
			Call call = (Call) ser.createCall(new QName("WSPseudoViewerSoap"), "WSPVRunRpc");

			// Register type mapping
			WSPVRegisterTypeMapping.registerTypeMapping(call);

			call.setReturnType(new QName("http://wilab.inha.ac.kr/WSPseudoViewer/", "WSPVResponse"),
					WSPVResponse.class);

			WSPVResponse response = (WSPVResponse) call.invoke(new Object[] { pvrq });

			
			// Reads only the first image of the first result, cast to WSPVOutURL, the output type
			// that carries an address.
			System.out.println(((WSPVOutURL) response.getPVResult()[0].getImages()[0]).getImage_URL());


		} catch (RemoteException e) {
			// RemoteException and MalformedURLException extend IOException, so they are caught
			// before it to keep their own messages.
			System.err.println("failed: " + e.toString());
			System.exit(1);
		} catch (MalformedURLException e) {
			System.err.println("failed: " + e.toString());
			System.exit(1);
		} catch (ServiceException e) {
			System.err.println("Service unavailable: " + e.toString());
			System.exit(1);
		} catch (IOException e) {
			// Any other IOException, such as an unreadable input file, prints only the file name,
			// not the exception text.
			System.err.println("Input file error: " + args[0]);
			System.exit(1);
		}
	}

}
