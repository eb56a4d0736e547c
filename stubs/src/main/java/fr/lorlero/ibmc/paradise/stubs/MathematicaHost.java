/*
 * Stand-in for the Mathematica host, which can't be had: it does what a Mathematica session does
 * through J/Link, i.e. creates the MathematicaAgent (and so the MathematicaTool) on a working
 * session and calls predictSecondaryStructure, predictTertiaryStructure and
 * annotateTertiaryStructure on an RNA, each on the answer of the one before. The annotation
 * programs need whole molecules in 3D: the predicted helices are written to a PDB file and read
 * back as their own molecule, as a Mathematica user exports and imports a model.
 * Arguments: [platform address] [sequence]; without an address a platform is launched here.
 */
package fr.lorlero.ibmc.paradise.stubs;

import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseFeature;
import fr.lorlero.ibmc.paradise.core.ParadiseID;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.RNA;
import fr.lorlero.ibmc.paradise.core.Source;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.StructuralDomain;
import fr.lorlero.ibmc.paradise.core.features.TertiaryStructure;
import fr.lorlero.ibmc.paradise.services.ParadisePlatform;
import fr.lorlero.ibmc.paradise.tools.MathematicaAgent;

import fr.lorlero.ibmc.paradise.core.io.PDBFileIO;
import fr.lorlero.ibmc.paradise.tools.component.DefaultProgressMonitor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MathematicaHost {

	public static void main(String[] args) throws Exception {
		String address = args.length > 0 ? args[0] : "localhost";
		if (args.length == 0)
			ParadisePlatform.launchParadisePlatform();
		ParadiseWorkingSession session = new ParadiseWorkingSession();
		session.connectToPlatform(address);
		MathematicaAgent agent = new MathematicaAgent(session);
		RNA rna = session.createRNA(new ParadiseID(), "example", Source.getGraphicalToolAsSource("Mathematica"),
				args.length > 1 ? args[1] : "GGGCGCAAGCCUUCGGGCGCCC");

		agent.predictSecondaryStructure(rna);
		SecondaryStructure ss = await(rna, SecondaryStructure.class);
		System.out.println("2D prediction: " + ss.printAsBracketNotation(rna, true, true));

		agent.predictTertiaryStructure(new ArrayList<StructuralDomain>(ss.getHelices()));
		TertiaryStructure ts = await(rna, TertiaryStructure.class);
		System.out.println("3D prediction: " + ts.getResidues3D().size() + " residues in 3D");

		File model = File.createTempFile("helices", ".pdb");
		PDBFileIO.writeSimplePDB(ts.getResidues3D(), model);
		PDBFileIO reader = new PDBFileIO(session);
		reader.parseFile(model, new DefaultProgressMonitor());
		TertiaryStructure helices = reader.getTertiaryStructure();
		Molecule m = reader.getMolecules().get(0);
		agent.annotateTertiaryStructure(helices);
		for (int i = 0; i < 600 && helices.getLinkedSecondaryStructures().isEmpty(); i++)
			Thread.sleep(100);
		for (SecondaryStructure annotation : helices.getLinkedSecondaryStructures())
			System.out.println("3D annotation of " + m.printSequence() + ": " + annotation.printAsBracketNotation(m, true, true));
		System.exit(helices.getLinkedSecondaryStructures().isEmpty() ? 1 : 0);
	}

	/**
	 * Waits (up to a minute) until the molecule holds a feature of that class, as the answer of the
	 * agent puts it there, and until the answer has finished filling it.
	 */
	private static <T extends ParadiseFeature> T await(Molecule m, Class<T> c) throws InterruptedException {
		for (int i = 0; i < 600; i++) {
			List<Molecule.Annotation> annotations = m.getAnnotations(c);
			if (!annotations.isEmpty()) {
				T feature = c.cast(annotations.get(0).getFeature());
				int size;
				do {
					size = feature.getSubFeaturesRecursively().size();
					Thread.sleep(500);
				} while (size != feature.getSubFeaturesRecursively().size());
				return feature;
			}
			Thread.sleep(100);
		}
		System.out.println("No answer for " + c.getSimpleName());
		System.exit(1);
		return null;
	}
}
