package fr.lorlero.ibmc.paradise.core.utils;

import fr.lorlero.ibmc.paradise.tools.Paradise;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class ParadiseConfig {
	private static final String defaultWebSevicesAddress = "http://paradise.example/webservices/";
	private static final String defaultPseudoViewerAddress = "http://165.246.44.42/WSPseudoViewer/WSPseudoViewer.asmx?WSDL";

	private static Document document;

	/**
	 * Loaded lazily on first use. A missing config.xml is created with the default address and
	 * written to disk at once.
	 */
	public static void loadConfig(){
		File configFile = new File(Paradise.getParadiseDirectory(),"config.xml");
		if(!configFile.exists()){
			Element e;
			Element root = new Element("paradise-config");
			document= new Document(root);
			e = new Element("webservices-address");
			e.addContent(defaultWebSevicesAddress);
			document.getRootElement().addContent(e);
			saveConfig();
		}else{
			SAXBuilder builder = new SAXBuilder();
			// external entities are never resolved
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			try {
				// If parsing fails, the error is only printed and document keeps its previous
				// value.
				document = builder.build( configFile );
			} catch (JDOMException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

		}
	}

	public static String getWebParadiseInstanceAddress(){
		return getSetting("webservices-address", defaultWebSevicesAddress);
	}

	/**
	 * Where an EBI Soaplab service publishes its WSDL: the name of the file of the given EBI location
	 * (e.g. "nucleic_2d_structure.vrnafold?wsdl") under <tt>&lt;ebi-services-address&gt;</tt> in
	 * config.xml, by default the EBI address of that location.
	 */
	public static URL getEbiServiceLocation(URL ebiLocation){
		String wsdl = ebiLocation.toString();
		if(document == null){
			loadConfig();
		}
		Element address = document == null ? null : document.getRootElement().getChild("ebi-services-address");
		try {
			return new URL((address == null ? wsdl.substring(0, wsdl.lastIndexOf('/') + 1) : address.getTextTrim()) + wsdl.substring(wsdl.lastIndexOf('/') + 1));
		} catch (MalformedURLException e) {
			return ebiLocation;
		}
	}

	/**
	 * The WSDL address of the PseudoViewer web service: <tt>&lt;pseudoviewer-address&gt;</tt> in config.xml.
	 */
	public static String getPseudoViewerAddress(){
		return getSetting("pseudoviewer-address", defaultPseudoViewerAddress);
	}

	/**
	 * The directory of the local analysis programs, with a trailing separator:
	 * <tt>&lt;algorithms-path&gt;</tt> in config.xml, by default "algorithms" in the install directory.
	 */
	public static String getAlgorithmsPath(){
		return getSetting("algorithms-path", new File(Paradise.getInstallPath(), "algorithms").getPath() + File.separator);
	}

	private static String getSetting(String name, String defaultValue){
		Element e;
		if(document == null){
			loadConfig();
		}
		if(document == null){
			return defaultValue;
		}
		e = document.getRootElement().getChild(name);
		// A missing element is filled with the default in memory only. It reaches the file
		// only when saveConfig() is called.
		if(e==null){
			e = new Element(name);
			e.addContent(defaultValue);
			document.getRootElement().addContent(e);
		}
		return e.getTextTrim();
	}

	/**
	 * Does nothing before a document exists. Write errors are printed, not thrown.
	 */
	public static void saveConfig(){
		try {
			if(document!=null){
				XMLOutputter outputter = new XMLOutputter( Format.getPrettyFormat() ); // Pretty print them
				FileWriter writer = new FileWriter(new File(Paradise.getParadiseDirectory(), "config.xml"));
				try {
					outputter.output( document, writer );                              // Output to file
				} finally {
					writer.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
