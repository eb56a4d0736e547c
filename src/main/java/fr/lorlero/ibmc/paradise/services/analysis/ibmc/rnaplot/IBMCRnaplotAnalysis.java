/*
 * Computes 2D drawing coordinates for molecules that already carry a selected secondary structure.
 * For each molecule, the sequence and the structure in bracket notation go to the server's convert
 * service, which returns BPSEQ. That output then goes to plot2d with RNAplot, which returns SVG.
 * Every SVG text element becomes a Residue2D in one shared display. Coordinates are shifted so
 * that none are negative, and the display replaces the molecule's selected features.
 */
package fr.lorlero.ibmc.paradise.services.analysis.ibmc.rnaplot;

import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.analysis.AbstractAnalysis;
import fr.lorlero.ibmc.paradise.core.analysis.AnalysisException;
import fr.lorlero.ibmc.paradise.core.analysis.NoSolutionException;
import fr.lorlero.ibmc.paradise.core.analysis.Parameters;
import fr.lorlero.ibmc.paradise.core.features.Residue2D;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructureDisplay;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;

public class IBMCRnaplotAnalysis extends AbstractAnalysis {
	protected IBMCRnaplotAnalysis(ParadiseWorkingSession ws) {
		super("RNAPlot (PARADISE Server)", ws);
		addCategory("2D drawing");
	}
	
	public void run(List<Molecule> molecules, Parameters parameters) throws AnalysisException, NoSolutionException {
		try {
			SecondaryStructureDisplay display = null;
			SecondaryStructure ss = null;
			
			// The structure and the display both come from the first molecule and are reused for
			// every later one, so all residues go into the same display.
			for(Molecule m : molecules) {
				if(ss == null) {
					ss = m.getSelectedFeatures(SecondaryStructure.class).get(0);					
				}
				
				if(display == null) {
					// The display spans the whole first molecule, from position 1 to its length.
					display = ss.getFactory().createSecondaryStructureDisplay(ss, m, new Location(1, m.getLength()));
				}
				
				status = "Query to the webservice";
				Map<String,String> data = new Hashtable<String,String>();
				// Vienna input: a header, the sequence, then the structure in bracket notation on
				// the third line.
				data.put("data", ">" + m.getName() + "\n" + m.printSequence() + "\n" + ss.printAsBracketNotation(m, false, false));
				data.put("input", "vienna");
				data.put("output", "bpseq");
				String bpSeqOutput = postData("convert", data);
				if(bpSeqOutput == null || bpSeqOutput.length() == 0)
					throw new NoSolutionException("Problem to convert your data to the BPSEQ format");
				
				data = new Hashtable<String,String>();
				data.put("data", bpSeqOutput);
				data.put("tool", "rnaplot");
				data.put("format", "svg");
				// The BPSEQ text from the conversion is the input to the plotting call; either
				// empty reply stops the run with NoSolutionException.
				String svgOutput = postData("plot2d", data);
				if(svgOutput == null || svgOutput.length() == 0)
					throw new NoSolutionException("RNAplot cannot compute a 2D plot with your data");
				
				status = "Parsing of RNAplot output";
				SAXBuilder builder = new SAXBuilder();
				// the SVG comes from a remote server: do not resolve external entities or DTDs
				builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
				builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				// The features must be set before build, because they apply only to parsing done
				// afterwards.
				Document doc = builder.build(new StringReader(svgOutput));
				Iterator it = doc.getRootElement().getDescendants(new ElementFilter("text"));
				// Residue positions are 1-based and follow the document order of the text
				// elements, so pos starts at 0 and is pre-incremented.
				int pos = 0;
				List<Residue2D> created = new ArrayList<Residue2D>();
				// Minima start at 0, so only negative coordinates cause a shift: x values -12.5
				// and 30 give minX -12.5, and they become 0 and 42.5, while all-positive values
				// stay unchanged.
				float minX = 0;
				float minY = 0;
				while(it.hasNext()) {
					Element e = (Element) it.next();
					// A text element without an x or y attribute gives null to parseFloat, which
					// throws; the error is wrapped as AnalysisException.
					Residue2D r = ss.getFactory().createResidue2D(display,Float.parseFloat(e.getAttributeValue("x")),Float.parseFloat(e.getAttributeValue("y")),m,++pos);
					created.add(r);
					if(r.getX() < minX)
						minX = r.getX();
					
					if(r.getY() < minY)
						minY = r.getY();
				}
				
				for(Residue2D r : created) {
					r.setX(r.getX() + Math.abs(minX));
					r.setY(r.getY() + Math.abs(minY));
				}
				
				// The display replaces every selected feature of the molecule, including the
				// secondary structure that was read at the start.
				m.removeAllSelectedFeatures();
				m.addSelectedFeature(display);
			}
			
		} catch (NoSolutionException e) {
			throw e;
		} catch (Exception e) {
			throw new AnalysisException(e);
		}
	}
}
