/*
 * Sends each molecule's sequence and selected secondary structure to a remote RNA plotting service
 * and asks for SVG output. The x/y position of each SVG text element becomes a Residue2D, and the
 * coordinates are shifted so none is negative. The resulting display then replaces the molecule's
 * selected features.
 */
package fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnaplot;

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
import java.util.Iterator;
import java.util.List;

import javax.xml.ws.Holder;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;

public class EBIVrnaplotAnalysis extends AbstractAnalysis {

	protected EBIVrnaplotAnalysis(ParadiseWorkingSession ws) {
		super("RNAPlot (EBI Server)",ws);
		this.addCategory("2D drawing");
	}

	@Override
	public void run(List<Molecule> molecules, Parameters parameters)
			throws AnalysisException, NoSolutionException {
		try{
			SecondaryStructureDisplay display = null;
			SecondaryStructure ss = null;
			String svgOutput;
			for(Molecule m : molecules) {
				if(ss == null)
					ss = m.getSelectedFeatures(SecondaryStructure.class).get(0);
				// ss and display are set only from the first molecule and then reused, so every
				// molecule's residues land in one shared display. If the first molecule has no
				// selected secondary structure, get(0) throws, and that surfaces as an
				// AnalysisException.
				if(display == null) display = ss.getFactory().createSecondaryStructureDisplay(ss,m,new Location(1,m.getLength()));
				
				
				// Prepare the query
				VrnaplotService service = new VrnaplotService();
				Vrnaplot vrnaplot = service.getVrnaplotPort();

				// Call the WebService
				Holder<String> outfile = new Holder<String>();
				Holder<String> report = new Holder<String>();
				Holder<Long> detailed_status = new Holder<Long>();
				Holder<String> outfile_url = new Holder<String>();
				status = "Query to the webservice";
				// SVG is requested because the parsing below reads SVG text elements.
				vrnaplot.runAndWaitFor(">"+m.getName()+"\n"+m.printSequence()+"\n"+ss.printAsBracketNotation(m,false,false)+" 0.0)", "", "naview", "svg", "", "",report, detailed_status, outfile, outfile_url);
				svgOutput = outfile.value;
				
				// Parse the results and update the secondary structure display
				status = "Parsing of VRNAplot output";
				SAXBuilder builder = new SAXBuilder();
				// External entities and DTDs are not resolved
				builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
				builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				Document doc = builder.build(new StringReader(svgOutput));
				// pos numbers the text elements in document order, so residue numbers 1..n hold
				// only if the SVG has one text element per residue, in sequence order.
				Iterator<?> it = doc.getRootElement().getDescendants(new ElementFilter("text"));
				int pos=0;
				Element e;
				Residue2D r;
				// The minimums start at 0, so they record only negative coordinates. For example,
				// x values -12.5, 4 and 30 give minX -12.5 and become 0, 16.5 and 42.5;
				// all-positive values are left unshifted.
				float minX=0,minY=0;
				List<Residue2D> created = new ArrayList<Residue2D>();
				while(it.hasNext()){
					e = (Element)it.next();
					r = ss.getFactory().createResidue2D(display,Float.parseFloat(e.getAttributeValue("x")),Float.parseFloat(e.getAttributeValue("y")),m,++pos);
					created.add(r);
					if(r.getX() < minX) minX = r.getX();
					if(r.getY() < minY) minY = r.getY();
				}
				for(Residue2D r2 : created){
					r2.setX(r2.getX()+Math.abs(minX));
					r2.setY(r2.getY()+Math.abs(minY));
				}
				m.removeAllSelectedFeatures();
				m.addSelectedFeature(display);
			}
		} catch(Exception e) {
			// Any failure is wrapped here, including the remote call, unparsable SVG and a text
			// element missing x or y.
			throw new AnalysisException(e);
		}
		
	}

}
