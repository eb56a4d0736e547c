package fr.lorlero.ibmc.s2s;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * The settings of S2S, kept in config.xml of its user directory: the addresses of the platforms
 * the user has registered.
 */
public class S2SConfig
{
	private static final String VERSION = "S2S 2.0";

	/**
	 * The XML DOM of the config file
	 */
	private static Document document;

	/**
	 * Loads the config file from the user directory, creating a fresh one if it is missing or has another version
	 */
	public static void parseConfigFile() throws IOException
	{
		File userDir = new File(S2S.getUserDirPath());
		if (!userDir.exists())
			userDir.mkdirs();

		File configFile = new File(userDir, "config.xml");
		if (configFile.exists())
		{
			SAXBuilder builder = new SAXBuilder();
			// external entities are never resolved
			builder.setEntityResolver(new EntityResolver()
			{
				public InputSource resolveEntity(String publicId, String systemId)
				{
					return new InputSource(new StringReader(""));
				}
			});
			try
			{
				document = builder.build(configFile);
				if (VERSION.equals(document.getRootElement().getAttributeValue("version")) && document.getRootElement().getChild("platform-addresses") != null)
					return;
			}
			catch (JDOMException e)
			{
				e.printStackTrace();
			}
		}
		Element root = new Element("s2s-config");
		root.setAttribute("version", VERSION);
		root.addContent(new Element("platform-addresses"));
		document = new Document(root);
		save();
	}

	/**
	 * @return the saved platform addresses followed by "localhost"
	 */
	public static String[] getPlatformAddresses()
	{
		List<String> addresses = new ArrayList<String>();
		for (Object o : document.getRootElement().getChild("platform-addresses").getChildren())
			addresses.add(((Element) o).getText());

		addresses.add("localhost");

		return addresses.toArray(new String[0]);
	}

	/**
	 * Adds the address to the registered ones and saves them.
	 */
	public static void addPlatformAddress(String address)
	{
		Element e = new Element("platform-address");
		e.setText(address);
		document.getRootElement().getChild("platform-addresses").addContent(e);
		try
		{
			save();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	public static void save() throws IOException
	{
		XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
		FileWriter writer = new FileWriter(new File(S2S.getUserDirPath(), "config.xml"));
		try
		{
			outputter.output(document, writer);
		}
		finally
		{
			writer.close();
		}
	}
}
