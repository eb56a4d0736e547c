package fr.lorlero.ibmc.assemble.utils;

import fr.lorlero.ibmc.assemble.gui.Assemble;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.BackingStoreException;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * This class contains several parameters to configure some behaviors of Assemble and saves them into a XML file.
 */
public class AssembleConfig
{

	/**
	 * The XML DOM of the config file 
	 */
	private static Document document;

	/**
	 * Loads the config file from the user directory, creating a fresh one if it is missing or has another version
	 */
	public static void parseConfigFile() throws BackingStoreException, IOException
	{
		File rnalignUserDir=new File(Assemble.getUserDirPath());
		if (!rnalignUserDir.exists())
			rnalignUserDir.mkdir();
		
		File configFile=new File(rnalignUserDir,"config.xml");
		if (!configFile.exists())
		{
			Element root=new Element("assemble-config");
			root.setAttribute("version","Assemble 1.0, Release Candidate 1");
			document=new Document(root);
			root.addContent(new Element("platform-addresses"));
			save();
		}
		else
		{
			SAXBuilder builder=new SAXBuilder();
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
				document=builder.build(configFile);
				if (document.getRootElement().getAttribute("version")==null || !document.getRootElement().getAttributeValue("version").equals("Assemble 1.0, Release Candidate 1"))
				{
					configFile.delete();
					Element root=new Element("assemble-config");
					root.setAttribute("version","Assemble 1.0, Release Candidate 1");
					document=new Document(root);
					root.addContent(new Element("platform-addresses"));
					save();
				}
			}
			catch (JDOMException | IOException e)
			{
				e.printStackTrace();
				Element root=new Element("assemble-config");
				root.setAttribute("version","Assemble 1.0, Release Candidate 1");
				document=new Document(root);
				root.addContent(new Element("platform-addresses"));
				save();
			}
		}
	}

	/**
	 * @return the saved platform addresses followed by "localhost"
	 */
	public static String[] getPlatformAddresses()
	{
		List<String> adresses=new ArrayList<String>();
		for (Object o : document.getRootElement().getChild("platform-addresses").getChildren())
			adresses.add(((Element)o).getText());
		
		adresses.add("localhost");
		
		return adresses.toArray(new String[0]);
	}

	/**
	 * @param address the platform address to add
	 */
	public static void addPlatformAddress(String address)
	{
		Element e=new Element("platform-address");
		e.setText(address);
		document.getRootElement().getChild("platform-addresses").addContent(e);
	}

	/**
	 * @throws BackingStoreException 
	 * @throws IOException 
	 */
	public static void save() throws BackingStoreException, IOException
	{
		XMLOutputter outputter=new XMLOutputter(Format.getPrettyFormat());
        FileWriter writer=new FileWriter(new File(Assemble.getUserDirPath(),"config.xml"));
        try
        {
        	outputter.output(document,writer);
        }
        finally
        {
        	writer.close();
        }
	}


}
