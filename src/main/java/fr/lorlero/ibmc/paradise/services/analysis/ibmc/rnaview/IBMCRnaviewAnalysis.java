/*
 * Runs RNAVIEW on the selected 3D residues and turns its annotation into a secondary structure
 * attached to the input molecules. run gathers the residues, gives missing base atoms temporary
 * zero coordinates so a PDB file can be written, posts that file to the annotate3d service and
 * parses the returned RNAML. Parsed molecules receive the input molecules' ParadiseIDs and are
 * checked against them before the structure is copied onto the inputs. Unless pseudoknots and
 * intermolecular helices must be kept, each molecule is converted to BPSEQ, plotted with RNAplot,
 * and its layout read from the SVG. Progress is reported through the status field.
 */
package fr.lorlero.ibmc.paradise.services.analysis.ibmc.rnaview;

import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseFeature;
import fr.lorlero.ibmc.paradise.core.ParadiseID;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.Source;
import fr.lorlero.ibmc.paradise.core.analysis.AbstractAnalysis;
import fr.lorlero.ibmc.paradise.core.analysis.AnalysisException;
import fr.lorlero.ibmc.paradise.core.analysis.NoSolutionException;
import fr.lorlero.ibmc.paradise.core.analysis.Parameters;
import fr.lorlero.ibmc.paradise.core.features.Adenine3D;
import fr.lorlero.ibmc.paradise.core.features.Cytosine3D;
import fr.lorlero.ibmc.paradise.core.features.Guanine3D;
import fr.lorlero.ibmc.paradise.core.features.Residue2D;
import fr.lorlero.ibmc.paradise.core.features.Residue3D;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructureDisplay;
import fr.lorlero.ibmc.paradise.core.features.Uracil3D;
import fr.lorlero.ibmc.paradise.core.io.PDBFileIO;
import fr.lorlero.ibmc.paradise.core.io.RNAMLFileIO;
import fr.lorlero.ibmc.paradise.core.utils.IOUtils;
import fr.lorlero.ibmc.paradise.tools.Paradise;
import fr.lorlero.ibmc.paradise.tools.component.DefaultProgressMonitor;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;

/**
 * RNAVIEW analysis.
 */
public class IBMCRnaviewAnalysis extends AbstractAnalysis {

	
	/**
	 * Registers the analysis under its display name and files it in the "3D annotation" category.
	 */
	public IBMCRnaviewAnalysis(ParadiseWorkingSession ws) {
		super("RNAVIEW (PARADISE Server)",ws);
		addCategory("3D annotation");
	}
	
	/**
	 * Needed for the raw Iterator returned by JDOM's getDescendants when the SVG text elements are
	 * read.
	 */
	@SuppressWarnings("unchecked")
	public void run(List<Molecule> molecules, Parameters parameters) throws AnalysisException, NoSolutionException {
		long start = System.currentTimeMillis();
		try {
			List<Residue3D> residues = new ArrayList<Residue3D>();
			for(Molecule molecule : molecules) {
				// Thread.interrupted clears the interrupt flag, so a cancellation is reported
				// once, as an AnalysisException.
				if(Thread.interrupted()) { throw new AnalysisException("The analysis has been cancelled"); }
				for(ParadiseFeature r : molecule.getSelectedFeatures()) {
					// Every selected feature is cast to Residue3D; any other feature type throws
					// ClassCastException, which the generic catch wraps in an AnalysisException.
					residues.add((Residue3D)r);
				}
			}
			
			List<Residue3D.Atom> atomsFilled = new ArrayList<Residue3D.Atom>();
			for(Residue3D r : residues) {
				if(Thread.interrupted()) { throw new AnalysisException("The analysis has been cancelled"); }
				// RNAVIEW does not support PDB files without 3D coordinates so we must "simulate" 3D coordinates
				// by giving the atoms of the bases 0,0,0 coordinates which will be erased later
				List<Residue3D.Atom> atoms = r.getAtoms();
				for(Residue3D.Atom a : atoms) {
					// Matches only the base atoms of A, G, U and C residues (ring atoms plus
					// exocyclic N6, O6, N2, O2, O4, N4); backbone and sugar atoms are never
					// filled.
					if( (Adenine3D.class.isInstance(r) && (a.getName().equals("N9") || a.getName().equals("C8") || 
														   a.getName().equals("N7") || a.getName().equals("C5") || 
														   a.getName().equals("C6") || a.getName().equals("N6") || 
														   a.getName().equals("N1") || a.getName().equals("C2") || 
														   a.getName().equals("N3") || a.getName().equals("C4"))) || 
						(Guanine3D.class.isInstance(r) && (a.getName().equals("N9") || a.getName().equals("C8") || 
								   						   a.getName().equals("N7") || a.getName().equals("C5") || 
								   						   a.getName().equals("C6") || a.getName().equals("O6") || 
								   						   a.getName().equals("N1") || a.getName().equals("C2") || 
								   						   a.getName().equals("N2") || a.getName().equals("N3") || 
								   						   a.getName().equals("C4"))) || 
						(Uracil3D.class.isInstance(r) && (a.getName().equals("N1") || a.getName().equals("C2") || 
								   						  a.getName().equals("O2") || a.getName().equals("N3") || 
								   						  a.getName().equals("C4") || a.getName().equals("O4") ||
								   						  a.getName().equals("C5") || a.getName().equals("C6"))) || 
						(Cytosine3D.class.isInstance(r) && (a.getName().equals("N1") || a.getName().equals("C2") || 
								   						 a.getName().equals("O2") || a.getName().equals("N3") || 
								   						 a.getName().equals("C4") || a.getName().equals("N4") || 
								   						 a.getName().equals("C5") || a.getName().equals("C6"))) ) {
						// Only atoms lacking coordinates are zeroed and recorded, so the later
						// erase loop resets just these and never real coordinates.
						if(!a.hasCoordinatesFilled()) {
							a.setCoordinates(0,0,0);
							atomsFilled.add(a);
						}
					}
				}
			}
			
			status = "Generation of the PDB file";
			File f = IOUtils.createTemporaryFile("rnaview");
			// The residues are written before the temporary coordinates are erased; swapping those
			// steps would produce a PDB without the base atoms.
			PDBFileIO.writePDBFile(residues, false, f);
			
			// Erase the coordinates which have been set only to simulate a PDB file for RNAVIEW
			for(Residue3D.Atom a : atomsFilled) { a.eraseCoordinates(); }
			
			// Integer division truncates, so 1999 ms is reported as "1s".
			status = "PDB generated in " + ((System.currentTimeMillis() - start)/1000) + "s";
			
			// RNAML Parser
			RNAMLFileIO rnamlParser = new RNAMLFileIO(workingSession);
			
			// Send the PDB file to RNAVIEW
			start = System.currentTimeMillis();
			status = "RNAVIEW is running";
			Map<String, String> data = new Hashtable<String, String>();
			// The whole PDB text is sent in the "data" field with "tool" set to rnaview; the same
			// map is reused later for the first conversion request.
			data.put("data",FileUtils.readFileToString(f));
			data.put("tool","rnaview");
			String pdbAnnotation = postData("annotate3d",data);
			status = "RNAVIEW done in " + ((System.currentTimeMillis() - start)/1000) + "s";
			// A null or empty response is treated as RNAVIEW finding no base pairs, which is
			// reported as no solution rather than as an error.
			if(pdbAnnotation==null || pdbAnnotation.length()==0) {
				throw new NoSolutionException("No base-pairs found, no 2D structure plotted (may be a single strand??)");
			}
			
			// Read the result
			start = System.currentTimeMillis();
			status = "Parsing of RNAVIEW output";
			File pdbAnnotationFile = IOUtils.createTemporaryFile("rnaview");
			// The annotation is written to a temporary file because the RNAML parser reads from a
			// file.
			FileUtils.writeStringToFile(pdbAnnotationFile,pdbAnnotation);
			rnamlParser.parseFile(pdbAnnotationFile, new DefaultProgressMonitor());
			status = "Parsing done in " + ((System.currentTimeMillis() - start)/1000) + "s";
			// Only the first parsed secondary structure is used; it gets a fresh ParadiseID and
			// this analysis as its source.
			SecondaryStructure ss = rnamlParser.getSecondaryStructures().get(0);
			ss.setParadiseID(new ParadiseID());
			ss.setName("Secondary Structure");
			ss.setSource(Source.getAnalysisAsSource(description));
			
			// The molecules returned by the parser have not the same ParadiseID
			// as the molecules set in parameters so we set the ParadiseID of the returned
			// molecules
			List<Molecule> returnedMolecules = new ArrayList<Molecule>(ss.getMolecules());
			// Molecules are paired by index with the input list, and the ID is copied only when
			// both print the same sequence; a mismatch leaves the parser's ID in place.
			for(int i=0;i<returnedMolecules.size();i++) {
				Molecule returnedMolecule = returnedMolecules.get(i);
				Molecule localMolecule = molecules.get(i);
				
				if(returnedMolecule.printSequence().equals(localMolecule.printSequence())) {
					returnedMolecule.getParadiseID().setValue(localMolecule.getParadiseID().getValue());
				}
			}
			
			// Test if RNAVIEW has not altered molecules (for example when the PDB file contains residues without some atoms)
			for(Molecule m : returnedMolecules) {
				// A null from searchCopy means no input molecule matches, so RNAVIEW dropped or
				// changed residues; a log is written and the analysis stops.
				if(m.searchCopy(molecules)==null) {
					// The log goes to the parent directory of the install path, creating the file
					// if needed.
					File rnaviewLog = new File(new File(Paradise.getInstallPath()).getParent(),"rnaview.log");
					rnaviewLog.createNewFile();
					PrintWriter pw = new PrintWriter(rnaviewLog);
					pw.println("Log generated at " + (new SimpleDateFormat("yyyy.MM.dd HH:mm")).format(new Date()) + "\n");
					pw.println("When RNAVIEW meets a problem with a residue (some missing atoms for example), this residue is removed from the original sequence.\n");
					pw.println("The following molecules of your tertiary structure have been sent to RNAVIEW:\n");
					for(Molecule _m : molecules) {
						pw.println(_m.printSequence() + "\n");
					}
					pw.println("And RNAVIEW returned this unknown molecule:\n");
					pw.println(m.printSequence());
					pw.println("\nWe suggest you to localize and fix the problematic residues before to re-open the tertiary structure with S2S or Assemble");
					pw.close();
					throw new AnalysisException("Cannot process your data since RNAVIEW has altered your molecule(s). Check the rnaview.log file in the S2S/Assemble directory");
				}
			}
			
			SecondaryStructureDisplay display = null;
			SecondaryStructure copySS = null;
			
			// When the structure has only interhelices, a molecule has only interhelices, or the
			// global flag asks for pseudoknots and intermolecular helices to be kept, the copy
			// keeps RNAVIEW's own display and no plotting is done.
			if(ss.hasOnlyInterhelices() || ss.hasAtLeastOneMoleculeOnlyWithInterhelices() ||  Paradise.COPY_PSEUDOKNOTS_AND_INTER_MOLECULAR_HELICES) {
				copySS = ss.getFactory().copySecondaryStructure(molecules, ss, true); 
			} else {
				// In order to avoid pseudoknots and/or intermolecular helices, we process each molecule of the molecules list
				// and merge the obtained secondary structures
				copySS = ss.getFactory().copySecondaryStructure(molecules, ss, false);
				
				// Erase the secondary structure display in order to recreate it with the new secondary structure
				copySS.removeSecondaryStructureDisplay(copySS.getSecondaryStructureDisplay());
				
				for(Molecule m : copySS.getMolecules()) {
					// One display is created from the first molecule, spanning positions 1 to its
					// length, and every later molecule's residues are placed on that same display.
					if(display==null) {
						display = copySS.getFactory().createSecondaryStructureDisplay(copySS,m,new Location(1,m.getLength()));
					}
					
					// Generate the BPSEQ data of the molecule m
					data.put("data",">" + m.getName() + "\n" + m.printSequence() + "\n" + copySS.printAsBracketNotation(m, false, false));
					data.put("input","vienna");
					data.put("output","bpseq");
					String bpSeqOutput = postData("convert",data);
					if(bpSeqOutput == null || bpSeqOutput.length()==0) { throw new NoSolutionException("Problem to convert your data to the BPSEQ format"); }
					
					// Plot the 2D structure of the molecule m using RNAplot from the BPSEQ data
					data = new Hashtable<String, String>();
					data.put("data",bpSeqOutput);
					data.put("tool","rnaplot");
					data.put("format","svg");
					String svgOutput = postData("plot2d",data);
					if(svgOutput == null || svgOutput.length()==0) { throw new NoSolutionException("RNAplot cannot compute a 2D plot with your data"); }
					status = "Parsing of RNAplot output";
					SAXBuilder builder = new SAXBuilder();
					// These features stop the parser from resolving external entities or loading
					// an external DTD referenced by the SVG.
					builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
					builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					Document doc = builder.build(new StringReader(svgOutput));
					
					// Every text element in the SVG, in document order, is taken as one residue
					// label.
					Iterator it = doc.getRootElement().getDescendants(new ElementFilter("text"));
					int pos = 0;
					float minX = 0, minY = 0;
					List<Residue2D> plotted = new ArrayList<Residue2D>();
					while(it.hasNext()) {
						Element e = (Element)it.next();
						// Positions are numbered 1, 2, 3 in the order the text elements appear,
						// each placed at the element's x and y.
						Residue2D r = ss.getFactory().createResidue2D(display,Float.parseFloat(e.getAttributeValue("x")),Float.parseFloat(e.getAttributeValue("y")),m,++pos);
						// minX and minY start at 0, so they only move when a coordinate is
						// negative.
						if(r.getX()<minX) { minX = r.getX(); }
						if(r.getY()<minY) { minY = r.getY(); }
						plotted.add(r);
					}
					
					// Shift the residues of the molecule m so that no coordinate is negative
					for(Residue2D r : plotted) {
						// Since minX is never above 0, adding its absolute value shifts only
						// layouts that go negative: with minX = -12.5, x = -12.5 becomes 0 and x =
						// 40 becomes 52.5; with no negative x nothing moves.
						r.setX(r.getX() + Math.abs(minX));
						r.setY(r.getY() + Math.abs(minY));
					}
				}
			}
			
			for(Molecule m : molecules) {
				if(Thread.interrupted()) { throw new AnalysisException("The analysis has been cancelled"); }
				// Each input molecule's selection is replaced by the single copied structure, with
				// a cancellation check before each molecule.
				m.removeAllSelectedFeatures();
				m.addSelectedFeature(copySS);
			}
		} catch(AnalysisException e) {
			// AnalysisException and NoSolutionException are rethrown unchanged so the generic
			// catch below does not wrap them.
			throw e;
		} catch(NoSolutionException e) {
			throw e;
		} catch(Exception e) {
			// Any other failure, such as I/O, XML parsing or number parsing, is wrapped in an
			// AnalysisException.
			throw new AnalysisException(e);
		}
	}
}
