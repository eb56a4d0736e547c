/*
 * Predicts a secondary structure for the first molecule of the list by chaining three ViennaRNA
 * programs, then lays its residues out in 2D. RNAfold reads a FASTA-style file holding the name
 * and sequence. Its output feeds b2ct, whose CT file CTFileIO parses into a structure that is
 * copied onto the molecule. The same output feeds RNAplot, whose SVG drawing supplies one x/y
 * point per text element. The inherited status field is updated between steps, and the finally
 * block removes the temporary files whatever the outcome.
 */
package fr.lorlero.ibmc.paradise.services.analysis.viennapackage;

import com.developpez.adiguba.shell.Shell;

import fr.lorlero.ibmc.paradise.Paradise;
import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.MoleculeFactory;
import fr.lorlero.ibmc.paradise.core.ParadiseID;
import fr.lorlero.ibmc.paradise.core.Source;
import fr.lorlero.ibmc.paradise.core.analysis.AbstractAnalysis;
import fr.lorlero.ibmc.paradise.core.analysis.AnalysisException;
import fr.lorlero.ibmc.paradise.core.analysis.NoSolutionException;
import fr.lorlero.ibmc.paradise.core.analysis.Parameters;
import fr.lorlero.ibmc.paradise.core.analysis.drivers.OneShotApplicationDriver;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructureDisplay;
import fr.lorlero.ibmc.paradise.core.io.CTFileIO;
import fr.lorlero.ibmc.paradise.tools.component.DefaultProgressMonitor;
import fr.lorlero.ibmc.paradise.utils.IOUtils;
import fr.lorlero.ibmc.paradise.utils.ParadiseConfig;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;

public class RNAFoldAnalysis extends AbstractAnalysis {
	
	// Constructor
	protected RNAFoldAnalysis(final MoleculeFactory moleculeFactory) {
		super("RNAFold-1.7", moleculeFactory);
		addCategory("2D prediction");
	}
		
	// Running method
	public void run(List<Molecule> molecules, Parameters parameters) throws AnalysisException, NoSolutionException {
		// All four files start as null, so the finally block can tell which were created before a
		// failure and deletes only those.
		File rnafoldInputFile = null;
		File rnafoldOutputFile = null;
		File b2ctOutputFile = null;
		File svgFile = null;
		try {
			rnafoldInputFile = IOUtils.createTemporaryFile("rnafold");
			rnafoldOutputFile = IOUtils.createTemporaryFile("rnafold");
			PrintWriter pw = new PrintWriter(rnafoldInputFile);
			// Only molecules.get(0) is ever used; an empty list throws IndexOutOfBoundsException
			// here, and the generic catch turns it into an AnalysisException.
			pw.println(new StringBuffer().append(">").append(molecules.get(0).getName()).toString());
			pw.println(molecules.get(0).printSequence());
			pw.close();
			
			long start = System.currentTimeMillis();
			this.status = "RNAfold is running";
			OneShotApplicationDriver rnafold = new OneShotApplicationDriver(
					new StringBuffer(ParadiseConfig.getAlgorithmsPath()).append("ViennaRNA-1.7")
					.append(System.getProperty("file.separator")).append("Progs")
					.append(System.getProperty("file.separator")).append("RNAfold").toString()
					);
			// RNAfold gets no extra arguments and reads the input file into the output file; an
			// output file that is absent afterwards is treated as a failure, not as an empty
			// result.
			rnafold.run(new String[]{}, rnafoldInputFile, rnafoldOutputFile);
			if (!rnafoldOutputFile.exists()) {
				throw new FileNotFoundException("Cannot find the rnafold output file");
			}
			// Elapsed times are whole seconds from integer division, so a 2500 ms run is reported
			// as 2s.
			this.status = "RNAfold done in " + (System.currentTimeMillis()-start)/1000 + "s";

			start = System.currentTimeMillis();
			this.status = "Conversion of the RNAfold output to a CT file";
			OneShotApplicationDriver b2ct = new OneShotApplicationDriver(
					new StringBuffer(ParadiseConfig.getAlgorithmsPath()).append("ViennaRNA-1.7")
					.append(System.getProperty("file.separator")).append("Utils")
					.append(System.getProperty("file.separator")).append("b2ct").toString()
					);
			b2ctOutputFile = IOUtils.createTemporaryFile("b2ct");
			b2ct.run(new String[]{}, rnafoldOutputFile, b2ctOutputFile);
			this.status = "CT conversion done in " + (System.currentTimeMillis()-start)/1000 + "s";
			
			this.status = "Parsing of the CT file";
			CTFileIO parser = new CTFileIO(moleculeFactory);
			parser.parseFile(b2ctOutputFile, new DefaultProgressMonitor());
			
			// Selected features are cleared before the empty-result check, so a run that finds no
			// structure still leaves molecule 0 with no selected features.
			molecules.get(0).removeAllSelectedFeatures();
			
			// NoSolutionException signals that the tools ran but produced nothing, and the catch
			// below rethrows it unchanged instead of wrapping it.
			if (parser.getMolecules().size() == 0) {
				throw new NoSolutionException("RNAPlot cannot predict a 2D");
			}
			
			// The first SecondaryStructure annotation of the first parsed molecule is taken; the
			// copy is bound to the caller's molecule rather than the parser's, gets a fresh
			// ParadiseID and names this analysis as its source.
			SecondaryStructure ss = (SecondaryStructure) parser.getMolecules().get(0).getAnnotations(SecondaryStructure.class).get(0).getFeature();
			SecondaryStructure copySS = ss.getFactory().copySecondaryStructure(Arrays.asList(new Molecule[] {molecules.get(0)}), ss, false);
			copySS.setParadiseID(new ParadiseID());
			copySS.setName("Secondary Structure");
			copySS.setSource(Source.getAnalysisAsSource(description));
			molecules.get(0).addSelectedFeature(copySS);
			
			// Cleaning of the repertory
			File paradiseDir = new File(Paradise.getInstallPath());
			// Old .svg files are deleted from the install directory so that any SVG found there
			// after RNAplot comes from this run.
			for (File f : paradiseDir.listFiles(
					new FileFilter() {
						public boolean accept(File f) {
							return f.getName().endsWith(".svg");
						}
					}
			)) {
				f.delete();
			}
			
			// Files already in the parent directory are recorded with their dates, so that only
			// what RNAplot writes is taken from there.
			final Map<File, Long> parentFileDates = new HashMap<File, Long>();
			File[] parentFiles = paradiseDir.getParentFile() == null ? null : paradiseDir.getParentFile().listFiles();
			if (parentFiles != null) {
				for (File f : parentFiles) {
					parentFileDates.put(f, f.lastModified());
				}
			}
			
			start = System.currentTimeMillis();
			this.status = "Start of RNAplot";
			Shell shell = new Shell();
			// RNAplot gets the RNAfold output on standard input; its drawing is not read from the
			// process but located afterwards by scanning for .svg files.
			shell
			.command(
					new StringBuffer(
							new StringBuffer(ParadiseConfig.getAlgorithmsPath())
							.append("ViennaRNA-1.7"))
							.append(System.getProperty("file.separator"))
							.append("Progs")
							.append(System.getProperty("file.separator"))
							.append("RNAplot -o svg ").toString()
			).input(new FileInputStream(rnafoldOutputFile))
			.consume();
			this.status = "RNAplot analysis done in " + (System.currentTimeMillis()-start)/1000 + "s";

			File[]  svgFiles = paradiseDir.listFiles(
					new FileFilter() {
						public boolean accept(File f) {
							return f.getName().endsWith(".svg");
						}
					}
			);			
			if (svgFiles.length == 0) {
				// If the install directory has no SVG, the parent directory is searched for an SVG
				// that is new or changed since RNAplot started.
				svgFiles = paradiseDir.getParentFile().listFiles(
						new FileFilter() {
							public boolean accept(File f) {
								// A parent file with no recorded date maps to null, which never
								// equals a Long, so new files pass; a file whose date is
								// unchanged, such as 1000 before and 1000 after, is rejected.
								return f.getName().endsWith(".svg")
										&& !Long.valueOf(f.lastModified()).equals(parentFileDates.get(f));
							}
						}
				);
			}
			// When neither directory holds an SVG, the layout step is skipped without error and
			// the structure already added stays selected.
			if (svgFiles.length != 0) {
				svgFile = svgFiles[0];							

				this.status = "Parsing of the RNAplot output";
				SAXBuilder builder = new SAXBuilder();
				// Keep external entities and DTDs out of the parse
				builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
				builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				Document doc = builder.build(svgFile);
				// Every text element, in document order, becomes one residue point at its x and y
				// attributes, numbered by pos from 1, so the third text element is residue 3.
				Iterator it = doc.getRootElement().getDescendants(new ElementFilter("text"));
				SecondaryStructureDisplay display = ss.getFactory().createSecondaryStructureDisplay(copySS, molecules.get(0), new Location());
				Element e;
				int pos = 0;
				while (it.hasNext()) {
					e = (Element) it.next();
					ss.getFactory().createResidue2D(
							display,
							Float.parseFloat(e.getAttributeValue("x")),
							Float.parseFloat(e.getAttributeValue("y")),
							molecules.get(0),
							++pos
					);
				}
			}
		} catch (NoSolutionException e) {
			throw e;
		} catch (Exception e) {
			throw new AnalysisException(e);
		} finally {
			// Runs on success and on failure alike.
			if (rnafoldInputFile != null) rnafoldInputFile.delete();
			if (rnafoldOutputFile != null) rnafoldOutputFile.delete();
			if (b2ctOutputFile != null) b2ctOutputFile.delete();
			if (svgFile != null) {
				svgFile.delete();
				// FIXME clean properly
				new File(svgFile.getName().split("svg")[0]+"ps").delete();
			}
		}
	}	
}
