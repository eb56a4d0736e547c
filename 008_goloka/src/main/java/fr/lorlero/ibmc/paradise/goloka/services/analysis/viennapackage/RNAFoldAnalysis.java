/*
 * Predicts the secondary structure of the first molecule in the list with external ViennaRNA
 * programs and attaches that structure and a 2D layout to it. A FASTA temp file goes to RNAfold,
 * whose output b2ct turns into a CT file. CTFileIO parses the CT file, and the parsed
 * SecondaryStructure is copied onto the input molecule as its only selected feature. RNAplot then
 * draws the RNAfold output as SVG, and the x/y of each SVG text element become Residue2D
 * positions. The inherited status field is updated at each step, and all temp files are removed in
 * the finally block.
 */
package fr.lorlero.ibmc.paradise.goloka.services.analysis.viennapackage;

import com.developpez.adiguba.shell.Shell;

import fr.lorlero.ibmc.paradise.goloka.Paradise;
import fr.lorlero.ibmc.paradise.goloka.core.Location;
import fr.lorlero.ibmc.paradise.goloka.core.Molecule;
import fr.lorlero.ibmc.paradise.goloka.core.MoleculeFactory;
import fr.lorlero.ibmc.paradise.goloka.core.ParadiseID;
import fr.lorlero.ibmc.paradise.goloka.core.Source;
import fr.lorlero.ibmc.paradise.goloka.core.analysis.AbstractAnalysis;
import fr.lorlero.ibmc.paradise.goloka.core.analysis.AnalysisException;
import fr.lorlero.ibmc.paradise.goloka.core.analysis.Parameter;
import fr.lorlero.ibmc.paradise.goloka.core.analysis.drivers.OneShotApplicationDriver;
import fr.lorlero.ibmc.paradise.goloka.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.goloka.core.features.SecondaryStructureDisplay;
import fr.lorlero.ibmc.paradise.goloka.core.io.CTFileIO;
import fr.lorlero.ibmc.paradise.goloka.tools.component.DefaultProgressMonitor;
import fr.lorlero.ibmc.paradise.goloka.utils.IOUtils;
import fr.lorlero.ibmc.paradise.goloka.utils.ParadiseConfig;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;

public class RNAFoldAnalysis extends AbstractAnalysis
{
	protected RNAFoldAnalysis(MoleculeFactory factory)
	{
		super("RNAFold-1.7", factory);
		addCategory("2D prediction");
	}
	
	
	/**
	 * Needs a non-empty molecules list, since only molecules.get(0) is read; with an empty list,
	 * get(0) throws and the error surfaces as an AnalysisException.
	 */
	public void run(List<Molecule> molecules, List<Parameter> parameters)
			throws AnalysisException
	{
		// These are declared outside the try so the finally block can delete whatever was created
		// before any failure.
		File rnafoldInputFile = null;
		File rnafoldOutputFile = null;
		File b2ctOutputFile = null;
		File svgFile = null;
		
		try 
		{
			rnafoldInputFile = IOUtils.createTemporaryFile("rnafold");
			rnafoldOutputFile = IOUtils.createTemporaryFile("rnafold");

			PrintWriter pw = new PrintWriter(rnafoldInputFile);

			// Writes a single FASTA record: a ">" header with the molecule name, then the
			// sequence.
			pw.println(">"+molecules.get(0).getName());
			pw.println(molecules.get(0).printSequence()); 
			pw.close();

			//execute RNAfold (defaults options)
			long start = System.currentTimeMillis();
			status = "RNAfold is running";

			// The path is ParadiseConfig.getAlgorithmsPath() + "ViennaRNA-1.7/Progs/RNAfold" with
			// nothing inserted in between, so the configured path must already end with a
			// separator.
			OneShotApplicationDriver rnafold = 
				new OneShotApplicationDriver(
						new StringBuffer(ParadiseConfig.getAlgorithmsPath()).
						append("ViennaRNA-1.7").
						append(System.getProperty("file.separator")).
						append("Progs").
						append(System.getProperty("file.separator")).
						append("RNAfold").toString());

			// With an empty argument array, RNAfold runs with its default options on the FASTA
			// file.
			rnafold.run(new String[0], rnafoldInputFile, rnafoldOutputFile);
			// Stops here because b2ct and RNAplot both read this file.
			if (!rnafoldOutputFile.exists()) throw new FileNotFoundException("Cannot find the rnafold output file");
			// Integer division truncates, so 2500 ms is reported as "2s".
			status = "RNAfold done in "+(System.currentTimeMillis()-start)/1000+"s";

			//convert the RNAfold output to a CT file with b2ct
			start = System.currentTimeMillis();
			status = "Conversion of the RNAfold output to a CT file";
			OneShotApplicationDriver b2ct = 
				new OneShotApplicationDriver(
						new StringBuffer(ParadiseConfig.getAlgorithmsPath()).
						append("ViennaRNA-1.7").
						append(System.getProperty("file.separator")).
						append("Utils").
						append(System.getProperty("file.separator")).
						append("b2ct").toString());

			b2ctOutputFile = IOUtils.createTemporaryFile("b2ct");
			// b2ct reads the RNAfold output, not the FASTA input.
			b2ct.run(new String[0], rnafoldOutputFile, b2ctOutputFile);
			status = "CT conversion done in "+(System.currentTimeMillis()-start)/1000+"s";

			//parse the CT file
			status = "Parsing of the CT file";
			CTFileIO parser = new CTFileIO(moleculeFactory);
			parser.parseFile(b2ctOutputFile,
					new DefaultProgressMonitor());

			// Clears the selected features first, so the copied structure added below is the only
			// selected feature.
			molecules.get(0).removeAllSelectedFeatures();
			//copy the secondary structure into the molecule
			SecondaryStructure ss = (SecondaryStructure)
			((Molecule.Annotation)parser.getNewMolecules().get(0).getAnnotations(SecondaryStructure.class).get(0)).getFeature();

			// The copy is tied to the input molecule rather than to the molecule created by the
			// parser.
			SecondaryStructure copySS = ss.getFactory().copySecondaryStructure(Arrays.asList(molecules.get(0)), ss, false);

			// Gives the copy its own ParadiseID, a fixed name, and this analysis as its source.
			copySS.setParadiseID(new ParadiseID());
			copySS.setName("Secondary Structure");
			copySS.setSource(Source.getAnalysisAsSource(this.description));
			molecules.get(0).addSelectedFeature(copySS);
			
			//delete all svg files in Paradise dir
			File paradiseDir = new File(Paradise.getInstallPath());
			// Deletes any existing SVG files in the install directory before RNAplot runs, so the
			// one found afterwards comes from this run.
			File[] svgFiles = paradiseDir.listFiles(new FileFilter()
			{
				public boolean accept(File f) {
					return f.getName().endsWith(".svg");
				}
				
			});
			
			for(File f : svgFiles) f.delete();
			
			start = System.currentTimeMillis();
			status = "Start of RNAplot";
			
			Shell shell = new Shell();
			
			// RNAplot gets the RNAfold output (name, sequence and bracket structure) as input,
			// with "-o svg" so it writes an SVG file.
			shell.command(
					new StringBuffer(
							new StringBuffer(ParadiseConfig.getAlgorithmsPath()).append("ViennaRNA-1.7")).append(
					System.getProperty("file.separator")).append(
							"Progs").append(
							System.getProperty("file.separator")).append(
									"RNAplot -o svg ").toString()).
									input(new FileInputStream(rnafoldOutputFile)).consume();		
			
			status = "RNAplot analysis done in "+(System.currentTimeMillis()-start)/1000+"s";
			
			//looking for the svg file
			svgFiles = paradiseDir.listFiles(new FileFilter()
			{
				public boolean accept(File f) {
					return f.getName().endsWith(".svg");
				}
				
			});
			// If no SVG appears in the install directory, the parent directory is searched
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

			status = "Parsing of the RNAplot output";
			//parse without resolving external entities
			SAXBuilder builder = new SAXBuilder();
			// These three settings stop the parser from resolving external entities or loading a
			// DTD named in the SVG.
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document doc = builder.build(svgFile);
			// Each text element, in document order, is treated as the next residue and numbered
			// from 1 through ++pos.
			Iterator it = doc.getRootElement().getDescendants(new ElementFilter("text"));
			// The display is built for the copied structure on the input molecule, with an empty
			// Location.
			SecondaryStructureDisplay display = 
				ss.getFactory().createSecondaryStructureDisplay(copySS, molecules.get(0), new Location());
			int pos = 0;
			while(it.hasNext())
			{
				
				Element e = (Element)it.next();
				ss.getFactory().createResidue2D(display ,
						Float.parseFloat(
								e.getAttributeValue("x")),
								Float.parseFloat(e.getAttributeValue("y")),
								molecules.get(0), ++pos);
			}
			
			
			
		}
		catch (Exception e) 
		{
			// Any failure (I/O, missing output, XML parsing, number parsing, an empty list) is
			// rethrown wrapped in an AnalysisException.
			throw new AnalysisException(e);
		}
		finally
		{
			if(rnafoldInputFile!=null) rnafoldInputFile.delete();
			if(rnafoldOutputFile!=null) rnafoldOutputFile.delete();
			if(b2ctOutputFile!=null) b2ctOutputFile.delete();
			if(svgFile!=null)
			{
				svgFile.delete();
				// Also deletes the PostScript file alongside the SVG: the name up to the first
				// "svg" plus "ps", so "rna.svg" becomes "rna.ps".
				new File(svgFile.getName().split("svg")[0]+"ps").delete();
			}
		}
	}
	
}
