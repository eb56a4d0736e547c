package fr.lorlero.ibmc.paradise.services.analysis.rnamotif;

import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseID;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.Source;
import fr.lorlero.ibmc.paradise.core.analysis.AbstractAnalysis;
import fr.lorlero.ibmc.paradise.core.analysis.AnalysisException;
import fr.lorlero.ibmc.paradise.core.analysis.NoSolutionException;
import fr.lorlero.ibmc.paradise.core.analysis.Parameters;
import fr.lorlero.ibmc.paradise.core.features.Helix;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.SingleStrand;
import fr.lorlero.ibmc.paradise.core.features.StructuralDomain;
import fr.lorlero.ibmc.paradise.core.features.StructuralFeatureFactory;
import fr.lorlero.ibmc.paradise.core.utils.IOUtils;
import fr.lorlero.ibmc.paradise.core.utils.Residue;
import fr.lorlero.ibmc.paradise.tools.Paradise;

import java.io.File;
import java.io.FileFilter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RNAMotifAnalysis extends AbstractAnalysis {
		
	public final static String DATABASE_PARAMETER_NAME = "database";
	public final static String MINLENGTH_PARAMETER_NAME = "minlength";
	public final static String MAXLENGTH_PARAMETER_NAME = "maxlength";

	public RNAMotifAnalysis(ParadiseWorkingSession ws) {
		super("RNAMotif 3.0.5 (PARADISE Server)", ws);
		addCategory("non-coding RNAs candidates searching");
	}

	public void run(List<Molecule> molecules, Parameters parameters)
	        throws AnalysisException, NoSolutionException {
		try {
			// get database parameters
			String dbb = null;
			Parameters databases = parameters.getParameters(DATABASE_PARAMETER_NAME);
			// At least one database must be selected, otherwise the run stops here.
			if (databases.size() == 0)
				throw new AnalysisException("No database selected for the RNAMotif service");
			// Only the first selected database is used, even when several are given.
			dbb = databases.getParameter(0).getValue();

			// (use only the first (and only) molecule of provided molecules)
			Molecule m = molecules.get(0);

			// create the descriptor file for RNAMotif
			// (use only (special) secondary structure features)
			SecondaryStructure s = m.getSelectedFeatures(SecondaryStructure.class).get(0);

			// create RNAMotif descriptor file
			File descr = IOUtils.createTemporaryFile("descr");
			// always output in mode descr
			PrintWriter pw = new PrintWriter(descr);
			List<StructuralDomain> domains = new ArrayList<StructuralDomain>();
			try {
			pw.println("descr");
			// iterate each domain of the secondary structure to create
			// the descriptor lines, keeping track of already outputted
			// helices to use special motifs like h3, and outputting it
			// on the fly
			// Residues are numbered from 1. The step is the length of the domain just found, so
			// each domain is visited once. For example, domains of lengths 5 and 3 on an 8-residue
			// molecule give i = 1, 6, then 9 ends the loop.
			for (int i=1; i<=m.getLength(); i+=domains.get(domains.size()-1).getLength()) {
				StructuralDomain ssf = s.getEnclosingStructuralDomain(new Residue(i, m));
				domains.add(ssf);
			}
			List<StructuralDomain> helicesAlreadyOutputted = new ArrayList<StructuralDomain>();
			for (StructuralDomain ssf : domains)
				{
				// The length bounds come from the parameters attached to this domain.
				Parameters p = parameters.getParameters(ssf);
				if (Helix.class.isInstance(ssf))
					{
					// A helix spans two places in the sequence. Its first occurrence is written as
					// h5 with length bounds, and its second closes it as h3.
					if (helicesAlreadyOutputted.contains(ssf))
						pw.println("h3");
					else
						{
						pw.println("h5( minlen="+p.getParameters(MINLENGTH_PARAMETER_NAME).getParameter(0).getValue()+", maxlen="+p.getParameters(MAXLENGTH_PARAMETER_NAME).getParameter(0).getValue()+")");
						helicesAlreadyOutputted.add(ssf);
						}
					}
				else if (SingleStrand.class.isInstance(ssf)) {
					// Domains that are neither helices nor single strands add no descriptor line.
					pw.println("ss( minlen="+p.getParameters(MINLENGTH_PARAMETER_NAME).getParameter(0).getValue()+", maxlen="+p.getParameters(MAXLENGTH_PARAMETER_NAME).getParameter(0).getValue()+")");					
				}
				}
			} catch (RuntimeException e) {
				pw.close();
				descr.delete();
				throw e;
			}
			// Closed here so the descriptor is fully written before anything reads it.
			pw.close();
			// find all fasta files in the desired database directory
			File[] dbbFiles = new File(Paradise.getDatabasesDirectory(),dbb).listFiles(new FileFilter() {
				@Override
				public boolean accept(File file) {
					// The match on the ".fasta" suffix is case-sensitive.
					return file.getName().endsWith(".fasta");
				}
			});
			// each hit becomes a new molecule, sent back after the query, that carries the
			// structure of the query: the element on the n-th descriptor line took the n-th segment
			StructuralFeatureFactory factory = createStructuralFeatureFactory();
			for (File f : dbbFiles) {
				status = "Searching " + f.getName();
				for (RNAMotif.Hit hit : RNAMotif.search(descr, f)) {
					String sequence = String.join("", hit.segments);
					Molecule candidate = workingSession.createRNA(new ParadiseID(), hit.name + "_" + hit.start + "-" + (hit.start + sequence.length() - 1),
							Source.getDatabaseEntryAsSource(dbb, hit.name), sequence);
					SecondaryStructure hitSS = factory.createRNASecondaryStructure("Secondary Structure", Source.getAnalysisAsSource(description), candidate, new Location(1, sequence.length()));
					Map<StructuralDomain, Integer> strands5 = new HashMap<StructuralDomain, Integer>();
					int at = 1;
					for (int i = 0; i < domains.size(); i++) {
						int length = hit.segments.get(i).length();
						StructuralDomain ssf = domains.get(i);
						if (Helix.class.isInstance(ssf) && !strands5.containsKey(ssf))
							strands5.put(ssf, at);
						else if (Helix.class.isInstance(ssf) && length > 1)
							factory.createHelix(ssf.getName(), hitSS, candidate, new Location(new Location(strands5.get(ssf), strands5.get(ssf) + length - 1), new Location(at, at + length - 1)));
						else if (SingleStrand.class.isInstance(ssf) && length > 0)
							factory.createSingleStrand(ssf.getName(), hitSS, candidate, new Location(at, at + length - 1));
						at += length;
					}
					candidate.addSelectedFeature(hitSS);
					newMolecules.add(candidate);
					molecules.add(candidate);
				}
			}
			
		} catch (AnalysisException e) {
			// Rethrown as is, so it is not wrapped a second time by the generic handler below.
			throw e;
		} catch (Exception e) {
			throw new AnalysisException(e);
		}
	}

}
