/*
 * Draws a 2D layout for each molecule from the secondary structure already selected on it, using
 * RNAplot. For each molecule, the name, sequence and bracket notation go into a temp file. Old SVG
 * files are cleared and RNAplot is run with SVG output. The resulting text element coordinates
 * become Residue2D entries in a new display. Coordinates are then shifted so none is negative, and
 * the display replaces the molecule's selected features.
 */
package fr.lorlero.ibmc.paradise.goloka.services.analysis.viennapackage;

import com.developpez.adiguba.shell.Shell;

import fr.lorlero.ibmc.paradise.goloka.Paradise;
import fr.lorlero.ibmc.paradise.goloka.core.Location;
import fr.lorlero.ibmc.paradise.goloka.core.Molecule;
import fr.lorlero.ibmc.paradise.goloka.core.MoleculeFactory;
import fr.lorlero.ibmc.paradise.goloka.core.analysis.AbstractAnalysis;
import fr.lorlero.ibmc.paradise.goloka.core.analysis.AnalysisException;
import fr.lorlero.ibmc.paradise.goloka.core.analysis.Parameter;
import fr.lorlero.ibmc.paradise.goloka.core.features.Residue2D;
import fr.lorlero.ibmc.paradise.goloka.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.goloka.core.features.SecondaryStructureDisplay;
import fr.lorlero.ibmc.paradise.goloka.utils.IOUtils;
import fr.lorlero.ibmc.paradise.goloka.utils.ParadiseConfig;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;

public class RNAPlotAnalysis extends AbstractAnalysis
{
	protected RNAPlotAnalysis(MoleculeFactory factory) 
	{
		super("RNAPlot-1.7",factory);
		addCategory("2D drawing");
	}

	@Override
	public void run(List<Molecule> molecules, List<Parameter> parameters)
			throws AnalysisException 
	{
		// These hold the current molecule's files, so the finally block can remove the last ones
		// even after a failure.
		File inputFile = null;
		File svgFile = null;
		try
		{
			//work in 2D only
			SecondaryStructureDisplay display = null;
			SecondaryStructure ss = null;
			for (Molecule m : molecules) 
			{
				// The structure and display are taken from each molecule in turn.
				// get(0) needs at least one selected SecondaryStructure.
				ss = (SecondaryStructure)m.getSelectedFeatures(SecondaryStructure.class).get(0);
				display = ss.getFactory().
					createSecondaryStructureDisplay(ss, m, new Location(1, m.getLength()));
				
				
				inputFile = IOUtils.createTemporaryFile("rnaplot");
				PrintWriter pw = new PrintWriter(inputFile);
	
				pw.println(">"+m.getName());				
				pw.println(m.printSequence());
				// The bracket line gives RNAplot the existing structure to draw.
				pw.println(ss.printAsBracketNotation(m));
				pw.close();
				
				File paradiseDir = new File(Paradise.getInstallPath());
				File[] svgFiles = paradiseDir.listFiles(new FileFilter()
				{
					public boolean accept(File f) {
						return f.getName().endsWith(".svg");
					}
					
				});
				
				// Clearing old SVG files means the search below finds this molecule's drawing.
				for(File f : svgFiles) f.delete();
				
				long start = System.currentTimeMillis();
				status = "Start of RNAplot";

				Shell shell = new Shell();
				
				shell.command(
						new StringBuffer(ParadiseConfig.getAlgorithmsPath()).append(
								"ViennaRNA-1.7").append(
						System.getProperty("file.separator")).append(
								"Progs").append(
								System.getProperty("file.separator")).append(
										"RNAplot -o svg ").toString()).
										input(new FileInputStream(inputFile)).consume();		
				
				
				status = "RNAplot done in "+(System.currentTimeMillis()-start)/1000+"s";
				
				//looking for the svg file 
				try
				{
					svgFiles = paradiseDir.listFiles(new FileFilter()
					{
						public boolean accept(File f) {
							return f.getName().endsWith(".svg");
						}
						
					});
					// If the install directory holds no SVG, the parent directory is searched
					// instead.
					if(svgFiles.length == 0)
					{
						svgFiles = paradiseDir.getParentFile().listFiles(new FileFilter()
						{
							public boolean accept(File f) {
								return f.getName().endsWith(".svg");
							}
							
						});
					}
					
					svgFile = svgFiles[0];

				}
				catch (Exception be) 
				{
					// Any failure here, such as no match in either directory, is reported with
					// this single message.
					throw new AnalysisException("Unable to find the result SVG file");
				}
				

				
				status = "Parsing of RNAplot output";
				//parse without resolving external entities
				SAXBuilder builder = new SAXBuilder();
				builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
				builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				Document doc = builder.build(svgFile);
				Iterator it = doc.getRootElement().getDescendants(new ElementFilter("text"));
	
				int pos = 0;
				// Starting at 0 means only negative coordinates lower the minimum. Residues at x =
				// -12.5 and 40 give minX = -12.5, and the shift below moves them to 0 and 52.5. If
				// every x is 0 or more, nothing moves.
				float minX = 0, minY = 0;
				while(it.hasNext())
				{
					Element e = (Element)it.next();
					// Residues are numbered from 1 in document order. The shift loop relies on
					// createResidue2D having added each one to the display.
					Residue2D r = ss.getFactory().createResidue2D(display,
							Float.parseFloat(
									e.getAttributeValue("x")),
									Float.parseFloat(e.getAttributeValue("y")),
									m,++pos);

					if(r.getX() < minX) minX = r.getX();
					if(r.getY() < minY) minY = r.getY();
				}

				//fix layout to be sure that all x, y are equal or greater a 0 
				for(Residue2D r : display.getAllResidues2D()) 
				{
					r.setX(r.getX()+Math.abs(minX));
					r.setY(r.getY()+Math.abs(minY));
				}
				// The display replaces all selected features, including the structure it was drawn
				// from.
				m.removeAllSelectedFeatures();
				m.addSelectedFeature(display);
				
				// Removes this molecule's input file before the next iteration creates another.
				if(inputFile!=null ) inputFile.delete();
			}
			
		}
		catch (Exception e) 
		{
			// Any other failure is rethrown wrapped in an AnalysisException.
			throw new AnalysisException(e);
		}
		finally
		{
			if(inputFile!=null) inputFile.delete();
			if(svgFile!=null) 
			{	
				svgFile.delete();
				new File(svgFile.getName().split("svg")[0]+"ps").delete();
			}
		}	
	}

}
