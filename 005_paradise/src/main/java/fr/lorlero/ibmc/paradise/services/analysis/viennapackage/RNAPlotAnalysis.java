/*
 * Draws a 2D layout of secondary structures with ViennaRNA's RNAplot. When a bracket notation
 * parameter is given, b2ct first turns it into a CT file, and the parsed structure is copied onto
 * the first molecule. Otherwise the first molecule's selected SecondaryStructure is used. Each
 * molecule is written with its sequence and that structure's bracket notation, and RNAplot draws
 * it. The SVG text elements become Residue2D points on one shared display, shifted so that no
 * coordinate is negative, and the display then replaces the molecule's selected features.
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
import fr.lorlero.ibmc.paradise.core.features.Residue2D;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructureDisplay;
import fr.lorlero.ibmc.paradise.core.io.CTFileIO;
import fr.lorlero.ibmc.paradise.tools.component.DefaultProgressMonitor;
import fr.lorlero.ibmc.paradise.utils.IOUtils;
import fr.lorlero.ibmc.paradise.utils.ParadiseConfig;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;

public class RNAPlotAnalysis extends AbstractAnalysis {

	// Constructor
	protected RNAPlotAnalysis(final MoleculeFactory moleculeFactory) {
		super("RNAPlot-1.7", moleculeFactory);
		addCategory("2D drawing");
	}

	// Running method
	public void run(List<Molecule> molecules, Parameters parameters) throws AnalysisException, NoSolutionException {
		File inputFile = null;
		// svgFile stays null until an SVG is found, and the finally block checks it before
		// deleting.
		File svgFile = null;

		try {
			SecondaryStructureDisplay display = null;
			SecondaryStructure ss = null;
			// Only the first bracket notation value is used; with none, a structure must already
			// be selected on the first molecule.
			Parameters bns = parameters.getParameters("bracket notation");
			if(bns.size() != 0) {
				String bn = bns.getParameter(0).getValue();

				OneShotApplicationDriver b2ct = new OneShotApplicationDriver(
						new StringBuffer(ParadiseConfig.getAlgorithmsPath()).append("ViennaRNA-1.7")
						.append(System.getProperty("file.separator")).append("Utils")
						.append(System.getProperty("file.separator")).append("b2ct").toString()
				);

				File b2ctInputFile = IOUtils.createTemporaryFile("b2ctinput");
				File b2ctOutputFile = IOUtils.createTemporaryFile("b2ctoutput");

				PrintWriter pw = new PrintWriter(b2ctInputFile);
				pw.println(new StringBuffer().append(">").append(molecules.get(0).getName()).toString());
				pw.println(molecules.get(0).printSequence());
				// The energy in parentheses gives the line the structure-plus-energy shape that
				// b2ct reads from RNAfold output.
				pw.println(bn+" (0.0)");
				pw.close();

				b2ct.run(new String[]{}, b2ctInputFile, b2ctOutputFile);

				CTFileIO parser = new CTFileIO(moleculeFactory);
				parser.parseFile(b2ctOutputFile, new DefaultProgressMonitor());
				// An empty parse is reported as NoSolutionException, which the outer catch
				// rethrows unchanged.
				if(parser.getMolecules().isEmpty()) {
					throw new NoSolutionException("b2ct cannot use your bracket notation!!");
				}

				SecondaryStructure parsedSs = (SecondaryStructure) parser.getMolecules().get(0).getAnnotations(SecondaryStructure.class).get(0).getFeature();
				ss = parsedSs.getFactory().copySecondaryStructure(Arrays.asList(new Molecule[]{molecules.get(0)}), parsedSs, false); 
				ss.setParadiseID(new ParadiseID());
				ss.setName("Secondary Structure");
				ss.setSource(Source.getAnalysisAsSource(description));

				// The copied structure replaces all selected features of molecule 0, and the loop
				// below later replaces it in turn with the display.
				molecules.get(0).removeAllSelectedFeatures();
				molecules.get(0).addSelectedFeature(ss);
			} 

			// ss and display are set once, on the first pass, and reused for every molecule; a
			// first molecule with no selected SecondaryStructure throws here, which ends up as an
			// AnalysisException.
			for (Molecule m : molecules) {
				if (ss == null) {
					ss = (SecondaryStructure)m.getSelectedFeatures(SecondaryStructure.class).get(0);
				}
				if (display == null) {
					// The display spans 1 to the first molecule's length, for example 1..120 for a
					// 120-base sequence.
					display = ss.getFactory().createSecondaryStructureDisplay(ss, m, new Location(1,m.getLength()));
				}
				inputFile = IOUtils.createTemporaryFile("rnaplot");
				PrintWriter pw = new PrintWriter(inputFile);
				pw.println(new StringBuffer().append(">").append(m.getName()).toString());
				pw.println(m.printSequence());
				pw.println(ss.printAsBracketNotation(m));
				pw.close();

				// Cleaning of the repertory
				File paradiseDir = new File(Paradise.getInstallPath());
				// Old SVGs are removed from the install directory so that any SVG found there
				// after this run was written by RNAplot for this molecule.
				for (File f : paradiseDir.listFiles(
						new FileFilter() {
							public boolean accept(File f) {
								return f.getName().endsWith(".svg");
							}
						}
				)) {
					f.delete();
				}

				// SVG files already in the parent folder are not results of this run, unless RNAplot
				// rewrites them
				final Map<File, Long> parentFileDates = new HashMap<File, Long>();
				File[] parentFiles = paradiseDir.getParentFile() == null ? null : paradiseDir.getParentFile().listFiles();
				if (parentFiles != null) {
					for (File f : parentFiles) {
						parentFileDates.put(f, f.lastModified());
					}
				}

				long start = System.currentTimeMillis();
				this.status = "Start of RNAplot";
				Shell shell = new Shell();
				shell
				.command(
						new StringBuffer(ParadiseConfig.getAlgorithmsPath()).append("ViennaRNA-1.7")
						.append(System.getProperty("file.separator")).append("Progs")
						.append(System.getProperty("file.separator")).append("RNAplot -o svg ").toString()
				).input(new FileInputStream(inputFile))
				.consume();
				this.status = "RNAplot done in " + (System.currentTimeMillis()-start)/1000 + "s";

				try {
					// The SVG may be written to the parent folder instead of the Paradise folder
					File[] svgFiles = paradiseDir.listFiles(
							new FileFilter() {
								public boolean accept(File f) {
									return f.getName().endsWith(".svg");
								}
							}
					);
					if (svgFiles.length == 0) {
						svgFiles = paradiseDir.getParentFile().listFiles(
								new FileFilter() {
									public boolean accept(File f) {
										// Parent files with no recorded date map to null and
										// always pass, while files whose date is unchanged are
										// skipped.
										return f.getName().endsWith(".svg") && !Long.valueOf(f.lastModified()).equals(parentFileDates.get(f));
									}
								}
						);
					}
					// With no match anywhere svgFiles is empty, so indexing throws and the catch
					// reports a missing SVG; the outer catch then wraps that AnalysisException
					// once more.
					svgFile = svgFiles[0];
				} catch (Exception be) {
					throw new AnalysisException("Unable to find the result SVG file");
				}

				this.status = "Parsing of RNAplot output";
				SAXBuilder builder = new SAXBuilder();
				// Keep external entities and DTDs out of the parse
				builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
				builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				Document doc = builder.build(svgFile);
				// Each text element, in document order, becomes residue pos at its x and y
				// attributes, with pos counting from 1 again for each molecule.
				Iterator it = doc.getRootElement().getDescendants(new ElementFilter("text"));

				int pos = 0;
				Residue2D r;
				Element e;
				// Both minima start at 0, so only negative coordinates cause a shift.
				float minX=0, minY=0;
				List<Residue2D> created = new ArrayList<Residue2D>();
				while (it.hasNext()) {
					e = (Element) it.next();
					r = ss.getFactory().createResidue2D(
							display,
							Float.parseFloat(e.getAttributeValue("x")),
							Float.parseFloat(e.getAttributeValue("y")),
							m,
							++pos
					);
					created.add(r);
					// searching minima X/Y to shift negative coordinates
					if (r.getX() < minX)
						minX = r.getX();
					if (r.getY() < minY)
						minY = r.getY();
				}

				// adding to X/Y Residue2D the absolute values of their minimum
				for (Residue2D residue : created) {
					// Adding |min| moves the lowest point to 0: with minX -12.5, an x of -12.5
					// becomes 0 and an x of 30 becomes 42.5; with no negatives the shift is 0.
					residue.setX(residue.getX() + Math.abs(minX));
					residue.setY(residue.getY() + Math.abs(minY));
				}
				
				// The display replaces whatever was selected on this molecule, including a
				// structure added above from the bracket notation.
				m.removeAllSelectedFeatures();
				m.addSelectedFeature(display);
				if ( inputFile != null ) {
					// The input file is removed on every pass because each iteration creates a new
					// one.
					inputFile.delete();
				}
			}
		} catch (NoSolutionException e) {	
			// NoSolutionException passes through unchanged; every other exception is wrapped in
			// AnalysisException.
			throw e;
		} catch (Exception e) {
			throw new AnalysisException(e);
		} finally {
			// Runs whether the loop finished or failed; svgFile is still null if no SVG was ever
			// found.
			if(svgFile != null) {
				svgFile.delete();
				// FIXME clean properly
				new File(svgFile.getName().split("svg")[0]+"ps").delete();
			}
		}
	}
}
