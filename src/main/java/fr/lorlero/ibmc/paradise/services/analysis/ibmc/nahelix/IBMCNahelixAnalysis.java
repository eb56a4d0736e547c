package fr.lorlero.ibmc.paradise.services.analysis.ibmc.nahelix;

import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.Source;
import fr.lorlero.ibmc.paradise.core.analysis.AbstractAnalysis;
import fr.lorlero.ibmc.paradise.core.analysis.AnalysisException;
import fr.lorlero.ibmc.paradise.core.analysis.NoSolutionException;
import fr.lorlero.ibmc.paradise.core.analysis.Parameter;
import fr.lorlero.ibmc.paradise.core.analysis.Parameters;
import fr.lorlero.ibmc.paradise.core.features.BaseBaseInteraction;
import fr.lorlero.ibmc.paradise.core.features.Helix;
import fr.lorlero.ibmc.paradise.core.features.Residue3D;
import fr.lorlero.ibmc.paradise.core.features.StructuralFeatureFactory;
import fr.lorlero.ibmc.paradise.core.features.TertiaryStructure;
import fr.lorlero.ibmc.paradise.core.io.PDBFileIO;
import fr.lorlero.ibmc.paradise.core.utils.IOUtils;
import fr.lorlero.ibmc.paradise.tools.component.DefaultProgressMonitor;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.apache.commons.io.FileUtils;

/**
 * Builds the 3D model of the helices selected on the first molecule (or of the residues given as
 * "residue" parameters) with NAHELIX on the PARADISE server ("nahelix"), then selects it on that
 * molecule as a tertiary structure.
 */
public class IBMCNahelixAnalysis extends AbstractAnalysis {

	protected IBMCNahelixAnalysis(ParadiseWorkingSession ws) {
		super("Nahelix (PARADISE Server)", ws);
		addCategory("3D prediction");
		addParadiseFeatureFactory(createStructuralFeatureFactory());
	}

	public void run(List<Molecule> molecules, Parameters parameters) throws AnalysisException, NoSolutionException {
		try {
			Molecule m = molecules.get(0);
			List<Helix> helices = m.getSelectedFeatures(Helix.class);
			if (helices.isEmpty() && parameters.contains("residue")) {
				buildResidues(molecules, parameters.getParameters("residue"));
				return;
			}
			if (helices.isEmpty())
				throw new NahelixException("Please select the helices to build in 3D");
			// The helices are sent as the bracket notation of their pairs on the sequence
			char[] structure = new char[m.getLength()];
			java.util.Arrays.fill(structure, '.');
			for (Helix h : helices)
				for (BaseBaseInteraction bbi : h.getBaseBaseInteractions()) {
					structure[bbi.getFullLocation(m).getStart() - 1] = '(';
					structure[bbi.getFullLocation(m).getEnd() - 1] = ')';
				}
			status = "Query to the webservice";
			Map<String, String> data = new Hashtable<String, String>();
			data.put("data", ">" + m.getName() + "\n" + m.printSequence() + "\n" + new String(structure));
			String pdb = postData("nahelix", data);
			if (pdb.trim().length() == 0)
				throw new NoSolutionException("Nahelix cannot build these helices");
			// Anything else than atoms is the program's own error message
			if (!pdb.contains("ATOM"))
				throw new NahelixException(pdb.trim());
			File result = IOUtils.createTemporaryFile("nahelix");
			FileUtils.writeStringToFile(result, pdb);
			PDBFileIO parser = new PDBFileIO(workingSession);
			parser.parseFile(result, new DefaultProgressMonitor());
			TertiaryStructure built = parser.getTertiaryStructures().get(0);

			// The model numbers its residues by their positions on the input molecule
			StructuralFeatureFactory factory = getParadiseFeatureFactory(StructuralFeatureFactory.class);
			Location helicesLocation = new Location();
			for (Helix h : helices)
				helicesLocation.add(h.getFullLocation(m));
			TertiaryStructure ts = factory.createTertiaryStructure("Nahelix model", Source.getAnalysisAsSource(description), m, helicesLocation);
			for (Residue3D r : built.getResidues3D()) {
				Residue3D local = factory.createResidue3D(ts, m, Integer.parseInt(r.getLabel()));
				for (Residue3D.Atom a : r.getAtoms())
					if (a.hasCoordinatesFilled() && local.getAtom(a.getName()) != null)
						local.getAtom(a.getName()).setCoordinates(a.getX(), a.getY(), a.getZ());
			}
			m.removeAllSelectedFeatures();
			m.addSelectedFeature(ts);
		} catch (NoSolutionException e) {
			throw e;
		} catch (Exception e) {
			throw new AnalysisException(e);
		}
	}

	/**
	 * Builds the residues given as "residue" parameters as single strands: NAHELIX gets the
	 * residues of each molecule, in their order, without pairs. The model is selected on the first
	 * molecule, its residues numbered by their positions on their molecules.
	 */
	private void buildResidues(List<Molecule> molecules, Parameters residueParameters) throws Exception {
		StructuralFeatureFactory factory = getParadiseFeatureFactory(StructuralFeatureFactory.class);
		Molecule first = molecules.get(0);
		TertiaryStructure ts = null;
		for (Molecule m : molecules) {
			TreeSet<Integer> positions = new TreeSet<Integer>();
			for (Parameter p : residueParameters.getParameters())
				if (m.equals(p.getResidue().getMolecule()))
					positions.add(p.getResidue().getAbsolutePosition());
			if (positions.isEmpty())
				continue;
			StringBuilder sequence = new StringBuilder(), structure = new StringBuilder();
			for (int position : positions) {
				sequence.append(m.getResidueAt(position));
				structure.append('.');
			}
			status = "Query to the webservice";
			Map<String, String> data = new Hashtable<String, String>();
			data.put("data", ">" + m.getName() + "\n" + sequence + "\n" + structure);
			String pdb = postData("nahelix", data);
			if (!pdb.contains("ATOM"))
				throw new NahelixException(pdb.trim().length() == 0 ? "Nahelix cannot build these residues" : pdb.trim());
			File result = IOUtils.createTemporaryFile("nahelix");
			FileUtils.writeStringToFile(result, pdb);
			PDBFileIO parser = new PDBFileIO(workingSession);
			parser.parseFile(result, new DefaultProgressMonitor());
			if (ts == null)
				ts = factory.createTertiaryStructure("Nahelix model", Source.getAnalysisAsSource(description));
			// the k-th residue of the model stands for the k-th residue sent
			List<Integer> sent = new ArrayList<Integer>(positions);
			for (Residue3D r : parser.getTertiaryStructures().get(0).getResidues3D()) {
				Residue3D local = factory.createResidue3D(ts, m, sent.get(Integer.parseInt(r.getLabel()) - 1));
				for (Residue3D.Atom a : r.getAtoms())
					if (a.hasCoordinatesFilled() && local.getAtom(a.getName()) != null)
						local.getAtom(a.getName()).setCoordinates(a.getX(), a.getY(), a.getZ());
			}
		}
		if (ts == null)
			throw new NahelixException("Please select the residues to build in 3D");
		first.removeAllSelectedFeatures();
		first.addSelectedFeature(ts);
	}
}
