/*
 * Draws the secondary structure selected on the given molecules by sending each molecule's name,
 * sequence and bracket notation to the remote VARNA service. Base positions are read from the SVG
 * it returns. For each molecule, one Residue2D is created per text element whose value is a single
 * nucleotide letter, numbered from 1 in document order. That molecule's residues are then shifted
 * so that no coordinate is negative. The structure and the display come from the first molecule
 * and are shared by the later ones, and each molecule's selection is replaced by that display.
 */
package fr.lorlero.ibmc.paradise.services.analysis.ibmc.varna;

import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.MoleculeFactory;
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

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;

public class IBMCVarnaAnalysis extends AbstractAnalysis {

	public IBMCVarnaAnalysis(MoleculeFactory factory) {
		super("VARNA (ARN/IBMC Web Service)", factory);
		addCategory("2D drawing");
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run(List<Molecule> molecules, Parameters parameters) throws AnalysisException, NoSolutionException {
		try {
			SecondaryStructureDisplay display = null;
			
			SecondaryStructure ss = null;
			for (Molecule m : molecules) {
				if(ss == null)
					ss = (SecondaryStructure) m.getSelectedFeatures(SecondaryStructure.class).get(0);
				if (display == null)
					display = ss.getFactory().createSecondaryStructureDisplay(ss, m, new Location(1, m.getLength()));
				VarnaService service = new VarnaServiceLocator();
				Varna_PortType varna = service.getVarna();
				status = "Query to the webservice";
				// The request puts '>' plus the name, the sequence and the bracket notation on
				// separate lines, e.g. ">m1\nGGGAAACCC\n(((...)))".
				String svgOutput = varna.drawRNA(">" + m.getName() + "\n" + m.printSequence() + "\n" + ss.printAsBracketNotation(m));

				status = "Parsing of VARNA output";
				Document doc = createSvgBuilder().build(new StringReader(svgOutput));
				// Only text elements are visited, in document order; pos advances only for A, U,
				// G, C or T labels, so other labels take no position.
				Iterator it = doc.getRootElement().getDescendants(new ElementFilter("text"));
				int pos = 0;
				// The minima start at 0, so only negative coordinates lower them; if every
				// coordinate is positive, no shift happens.
				float minX = 0f;
				float minY = 0f;
				List<Residue2D> created = new ArrayList<Residue2D>();
				while (it.hasNext()) {
					Element e = (Element) it.next();
					String value = e.getValue();
					if ("A".equals(value) || "U".equals(value) || "G".equals(value) || "C".equals(value) || "T".equals(value)) {
						// Coordinates come from the element's x and y attributes; a missing or
						// non-numeric value makes parseFloat throw, which is wrapped as
						// AnalysisException.
						Residue2D r = ss.getFactory().createResidue2D(display, Float.parseFloat(e.getAttributeValue("x")), Float.parseFloat(e.getAttributeValue("y")), m, ++pos);
						created.add(r);
						if (r.getX() < minX)
							minX = r.getX();
						if (r.getY() < minY)
							minY = r.getY();
					}
				}
				// Translate the coordinates for a top-left corner to (0,0)
				for (Residue2D r : created) {
					// minX is at most 0, so adding its absolute value moves the lowest point to 0:
					// with minX = -12.5, x = -12.5 becomes 0 and x = 30 becomes 42.5.
					r.setX(r.getX() + Math.abs(minX));
					r.setY(r.getY() + Math.abs(minY));
				}
				m.removeAllSelectedFeatures();
				m.addSelectedFeature(display);
			}
		} catch (Exception e) {
			throw new AnalysisException(e);
		}
	}

	/**
	 * The reply is parsed with external general and parameter entities, external DTD loading and
	 * entity expansion all turned off, so the SVG is read without fetching external entities or
	 * DTDs.
	 */
	private static SAXBuilder createSvgBuilder() {
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		builder.setExpandEntities(false);
		return builder;
	}
}
