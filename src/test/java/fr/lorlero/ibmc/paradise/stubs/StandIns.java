package fr.lorlero.ibmc.paradise.stubs;

import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseID;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.Source;
import fr.lorlero.ibmc.paradise.core.analysis.Parameters;
import fr.lorlero.ibmc.paradise.core.utils.ParadiseConfig;
import fr.lorlero.ibmc.paradise.services.analysis.ibmc.contrafold.IBMCContrafoldAnalysis;
import fr.lorlero.ibmc.paradise.tools.Paradise;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Starts the stand-in servers once, on free ports, and points config.xml at them. */
public class StandIns {

	public static String webServices;

	public static synchronized void start() throws Exception {
		if (webServices != null)
			return;
		webServices = "http://localhost:" + ParadiseWebServices.start(0).getAddress().getPort() + "/webservices/";
		Files.writeString(new File(Paradise.getParadiseDirectory(), "config.xml").toPath(), "<paradise-config><webservices-address>" + webServices
				+ "</webservices-address></paradise-config>");
		ParadiseConfig.loadConfig();
	}

	/** An RNA folded by the Contrafold analysis, its secondary structure selected. */
	public static Molecule foldedRna(ParadiseWorkingSession session, String name, String sequence) throws Exception {
		start();
		Molecule rna = session.createRNA(new ParadiseID(), name, Source.getAnalysisAsSource("test"), sequence);
		new IBMCContrafoldAnalysis(session).run(Arrays.asList(rna), new Parameters());
		return rna;
	}
}
