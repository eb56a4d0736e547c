/*
 * Computes 2D drawing coordinates for each molecule by sending its sequence and bracket-notation
 * structure to the remote RNAplot service, with the naview layout and SVG output. The returned SVG
 * is parsed, and every text element in document order becomes a Residue2D numbered from 1. The
 * coordinates are then shifted so that none is negative. A single SecondaryStructure and a single
 * display are taken from the first molecule and shared across all iterations. That display then
 * replaces each molecule's selected features.
 */
package fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnaplot;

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

import javax.xml.ws.Holder;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;

public class EBIVrnaplotAnalysis extends AbstractAnalysis
{
	protected EBIVrnaplotAnalysis(MoleculeFactory moleculeFactory)
	{
		super("RNAPlot (EBI Web Service)", moleculeFactory);
		addCategory("2D drawing");
	}

	@Override
	public void run(List<Molecule> molecules, Parameters parameters) throws AnalysisException, NoSolutionException
	{
		try
		{
			SecondaryStructureDisplay display = null;
			SecondaryStructure ss = null;
			for(Molecule m : molecules)
			{
				if(ss == null)
				{
					// Taken from the first molecule only; if it has no selected secondary
					// structure, get(0) throws.
					ss = m.getSelectedFeatures(SecondaryStructure.class).get(0);
				}
				if(display == null)
				{
					// Built once, spanning 1 to the first molecule's length, and reused for every
					// later molecule.
					display = ss.getFactory().createSecondaryStructureDisplay(ss, m, new Location(1, m.getLength()));
				}

				VrnaplotService service = new VrnaplotService();
				Vrnaplot vrnaplot = service.getVrnaplotPort();

				Holder<String> outfile = new Holder<String>();
				Holder<String> report = new Holder<String>();
				Holder<Long> detailedStatus = new Holder<Long>();

				status = "Query to the webservice";
				vrnaplot.runAndWaitFor(
						">" + m.getName() + "\n" + m.printSequence() + "\n" + ss.printAsBracketNotation(m) + " 0.0)", "", "naview", "svg", "", "",
						report, detailedStatus, outfile, new Holder<>());

				String svgOutput = outfile.value;
				status = "Parsing of VRNAplot output";
				// external entities and DTDs are not resolved
				SAXBuilder builder = new SAXBuilder();
				builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
				builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				Document doc = builder.build(new StringReader(svgOutput));
				Iterator<?> it = doc.getRootElement().getDescendants(new ElementFilter("text"));
				Element e = null;
				// Counter so that the n-th text element gets position n.
				int pos = 0;
				// Both start at 0, so they can only drop below zero; when all coordinates are
				// non-negative, no shift happens.
				float minX = 0, minY = 0;
				List<Residue2D> created = new ArrayList<Residue2D>();

				while(it.hasNext())
				{
					e = (Element) it.next();
					Residue2D r = ss.getFactory().createResidue2D(display, Float.parseFloat(e.getAttributeValue("x")), Float.parseFloat(e.getAttributeValue("y")),
							m, ++pos);
					created.add(r);
					if(r.getX() < minX)
					{
						minX = r.getX();
					}
					if(r.getY() < minY)
					{
						minY = r.getY();
					}
				}
				// adjusting coordinates of r2Ds
				for(Residue2D r : created)
				{
					// Example: x values -12, 5 and 30 give minX -12 and become 0, 17 and 42.
					r.setX(r.getX() + Math.abs(minX));
					r.setY(r.getY() + Math.abs(minY));
				}

				// The shared display becomes the molecule's only selected feature.
				m.removeAllSelectedFeatures();
				m.addSelectedFeature(display);
			}
		}
		catch(Exception e)
		{
			// Every failure, including XML parsing and number format errors, is rethrown wrapped
			// in an AnalysisException.
			throw new AnalysisException(e);
		}
	}
}
