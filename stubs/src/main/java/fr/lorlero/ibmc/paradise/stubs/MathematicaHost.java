/*
 * Stand-in for the Mathematica host, which can't be had: it does what a Mathematica session does
 * through J/Link, i.e. creates the MathematicaAgent (and so the MathematicaTool) on a working
 * session and calls predictSecondaryStructure, predictTertiaryStructure and
 * annotateTertiaryStructure on an RNA, each on the answer of the one before.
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

		agent.annotateTertiaryStructure(ts);
		for (int i = 0; i < 600 && ts.getLinkedSecondaryStructures().isEmpty(); i++)
			Thread.sleep(100);
		for (SecondaryStructure annotation : ts.getLinkedSecondaryStructures())
			System.out.println("3D annotation: " + annotation.printAsBracketNotation(rna, true, true));
		System.exit(ts.getLinkedSecondaryStructures().isEmpty() ? 1 : 0);
	}

	/**
	 * Waits (up to a minute) until the molecule holds a feature of that class, as the answer of the
	 * agent puts it there.
	 */
	private static <T extends ParadiseFeature> T await(Molecule m, Class<T> c) throws InterruptedException {
		for (int i = 0; i < 600; i++) {
			List<Molecule.Annotation> annotations = m.getAnnotations(c);
			if (!annotations.isEmpty())
				return c.cast(annotations.get(0).getFeature());
			Thread.sleep(100);
		}
		System.out.println("No answer for " + c.getSimpleName());
		System.exit(1);
		return null;
	}
}
