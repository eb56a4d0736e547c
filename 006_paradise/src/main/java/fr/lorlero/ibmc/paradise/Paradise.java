/*
 * Starts the application and answers where its files live on disk. With no argument, main starts a
 * local platform and connects to localhost. With one argument it either prints the algorithms path
 * or connects to that address. The connection runs in a Connect background worker that builds a
 * working session and an agent. The static helpers derive every directory from either the jar's
 * folder or the .paradise folder in the user's home, and create each one lazily on first request.
 * launch opens a Groovy console bound to the current session and agent.
 */
package fr.lorlero.ibmc.paradise;

import fr.lorlero.ibmc.paradise.services.ParadisePlatform;
import fr.lorlero.ibmc.paradise.tools.AbstractParadiseTool;
import fr.lorlero.ibmc.paradise.tools.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.tools.component.DefaultProgressMonitor;
import fr.lorlero.ibmc.paradise.tools.component.ProgressMonitor;
import fr.lorlero.ibmc.paradise.utils.IOUtils;
import fr.lorlero.ibmc.paradise.utils.ParadiseConfig;

import groovy.lang.Binding;
import groovy.ui.Console;

import jade.wrapper.ControllerException;

import java.io.File;
import java.io.IOException;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JLabel;

import org.jdesktop.swingworker.SwingWorker;
import org.jdom.JDOMException;

/**
 * <p> Class containing {@code main} method, release name data,
 *     and methods to get configuration.
 * </p>
 */
public class Paradise extends AbstractParadiseTool {
	public static final String releaseName = "PARADISE engine 2.0";
	/**
	 * Held in a static field, so one address is shared by every instance in the JVM; it stays null
	 * until setCurrentPlatformAddress is called.
	 */
	private static String currentPlatformAddress;
	public static int mainFeaturesCreatedCount = 0;
	/**
	 * Each Paradise instance gets its own default monitor, which getProgressMonitor returns.
	 */
	private ProgressMonitor monitor = new DefaultProgressMonitor();

	/**
	 * Nine distinct int codes, numbered 0 to 8 in a row.
	 */
	public static final int STRUCTURAL_ALIGNMENT                   = 0;
	public static final int SECONDARY_STRUCTURE_PREDICTION         = 1;
	public static final int TERTIARY_STRUCTURE_ANNOTATION          = 2;
	public static final int SECONDARY_STRUCTURE_DRAWING            = 3;
	public static final int HELICES_REORGANIZATION                 = 4;
	public static final int TERTIARY_STRUCTURE_PREDICTION          = 5;
	public static final int TERTIARY_STRUCTURE_REFINEMENT          = 6;
	public static final int SEND_RESIDUES_BY_CHAT                  = 7;
	public static final int NC_RNAS_CANDIDATES_SEARCHING           = 8;

	public Paradise(ParadiseWorkingSession workingSession) { super(releaseName, workingSession); }
	public ProgressMonitor getProgressMonitor() { return this.monitor;
	}
	public static String getCurrentPlatformAddress() { return currentPlatformAddress; }
	public static void setCurrentPlatformAddress(String currentPlatformAddress) {
		Paradise.currentPlatformAddress = currentPlatformAddress;
	}
	public static String getInstallPath() {
		try {
			// Takes everything before "paradise.jar" in the code source path, so
			// "/opt/app/paradise.jar" gives "/opt/app/" with its trailing separator; if the path
			// lacks that name, split returns the whole path.
			return Paradise.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath().split("paradise.jar")[0];
		} catch (java.net.URISyntaxException e) {
			// The fallback uses the raw URL path, which is not URI-decoded.
			return Paradise.class.getProtectionDomain().getCodeSource().getLocation().getPath().split("paradise.jar")[0];
		}
	}
	public static File getTmpDirectory() {
		// Plain concatenation, so this relies on getInstallPath ending with a separator.
		File tmpDir = new File(new StringBuffer(getInstallPath()).append("tmp").toString());
		if (!tmpDir.exists()) tmpDir.mkdir();
		return tmpDir;
	}
	public static File getTertiaryDataDirectory() {
		File tertiaryDataDir = new File(getParadiseDirectory(), "tertiary_data");
		// Populated only when the directory is missing, so after a failure the partial directory
		// is deleted and the next call tries again.
		if (!tertiaryDataDir.exists()) {
			tertiaryDataDir.mkdir();
			try {
				File dataZipped = new File(getInstallPath(), "tertiary_data.zip");
				// Without the zip, the bundled tertiary_data folder is copied from the install
				// directory. Otherwise the archive is extracted into the .paradise directory and
				// then deleted, so later installs fall back to copying.
				if (!dataZipped.exists())
					IOUtils.copyDirectory(new File(new File(getInstallPath()), "tertiary_data"), tertiaryDataDir);
				else {
					try {
						IOUtils.extractArchivedFile(getParadiseDirectory().getAbsolutePath(), dataZipped);
						dataZipped.delete();
					} catch (IOException e) {
						e.printStackTrace();
						deleteTree(tertiaryDataDir);
						return null;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				deleteTree(tertiaryDataDir);
				return null;
			}
		}
		return tertiaryDataDir;
	}
	private static void deleteTree(File f) {
		File[] children = f.listFiles();
		// listFiles returns null for a plain file, which ends the recursion; children are removed
		// first because a directory must be empty before it can be deleted.
		if (children != null) for (File c : children) deleteTree(c);
		f.delete();
	}
	public static File getDatabasesDirectory() {
		File sequencesDir = new File(Paradise.getParadiseDirectory(), "databases");
		if (!sequencesDir.exists()) sequencesDir.mkdir();
		return sequencesDir;
	}
	public static File getParadiseDirectory() {
		// Builds "<user.home>/.paradise/". mkdir creates only that last level, so the home
		// directory itself must already exist.
		File userDir = new File(new StringBuffer(System.getProperty("user.home")).append(System.getProperty("file.separator"))
				.append(".paradise").append(System.getProperty("file.separator")).toString());
		if (!userDir.exists()) userDir.mkdir();
		return userDir;
	}
	public static String getScriptsPath() {
		return new StringBuffer(getInstallPath()).append("scripts").append(System.getProperty("file.separator")).toString();
	}
	public static String getWorkingDirectory() {
		Preferences preferences = Preferences.userNodeForPackage(Paradise.class);
		// Stored under the "Working Directory" key of the per-user preferences node for this
		// package, and defaults to the install path until setWorkingDirectory is called.
		return preferences.get("Working Directory", getInstallPath());
	}
	public static void setWorkingDirectory(String workingDirectory) {
		Preferences preferences = Preferences.userNodeForPackage(Paradise.class);
		preferences.put("Working Directory", workingDirectory);
	}
	public static void main(String[] args) throws IOException, ControllerException, JDOMException, BackingStoreException {
		// No argument starts the platform in this JVM before connecting to it. One argument is
		// either the "algorithms_path" query or a remote address. Two or more arguments do
		// nothing.
		if(args.length == 0) {
			ParadisePlatform.launchParadisePlatform();
			new Connect("localhost").execute();
		}
		else if(args.length == 1) {
			if("algorithms_path".equals(args[0])) System.out.println(ParadiseConfig.getAlgorithmsPath());
			else new Connect(args[0]).execute();
		}
	}
	public void launch() {
		// The Groovy script sees the working session as "session" and the agent as "agent".
		Binding b = new Binding();
		b.setProperty("session", getWorkingSession());
		b.setProperty("agent",this.agent);
		Console console = new Console(b);
		console.setCurrentFileChooserDir(new File(getInstallPath()));
		// The cast assumes the inherited moleculeFactory is the working session.
		console.setStatusLabel(new JLabel("Connected to "+((ParadiseWorkingSession)moleculeFactory).getPlatformAddress()+", ready for work..."));
		console.run();
	}

	static class Connect extends SwingWorker {
		private String platformAddress;
		Connect(String platformAddress) { this.platformAddress = platformAddress; }//end of constructor
		
		/**
		 * Runs on the SwingWorker thread, so creating the session and agent does not block the
		 * caller.
		 */
		protected Object doInBackground() throws Exception {
			System.out.println("try to connect to "+platformAddress);
			ParadiseWorkingSession p = new ParadiseWorkingSession(platformAddress);
			new ParadiseAgent(p);
			return null;
		}//end of doInBackground method

		protected void done() {
			try {
				get();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}//end of class Connect
}//end of class Paradise
