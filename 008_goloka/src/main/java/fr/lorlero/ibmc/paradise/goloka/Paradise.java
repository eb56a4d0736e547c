package fr.lorlero.ibmc.paradise.goloka;

import fr.lorlero.ibmc.paradise.goloka.services.ParadisePlatform;
import fr.lorlero.ibmc.paradise.goloka.tools.AbstractParadiseTool;
import fr.lorlero.ibmc.paradise.goloka.tools.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.goloka.tools.component.DefaultProgressMonitor;
import fr.lorlero.ibmc.paradise.goloka.tools.component.ProgressMonitor;
import fr.lorlero.ibmc.paradise.goloka.utils.ParadiseConfig;

import groovy.lang.Binding;
import groovy.ui.Console;

import jade.wrapper.ControllerException;
import jade.wrapper.StaleProxyException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.Timer;

import org.jdesktop.swingworker.SwingWorker;
import org.jdom.JDOMException;

public class Paradise extends AbstractParadiseTool {

	public final static String releaseName = "PARADISE engine 1.0";

	private static String currentPlatformAddress;

	public static int mainFeaturesCreatedCount = 0;

	private ProgressMonitor monitor = new DefaultProgressMonitor();

	// Available tools
	public static final int SECONDARY_STRUCTURE_COMPARISON = 0;
	public static final int SECONDARY_STRUCTURE_PREDICTION = 1;
	public static final int TERTIARY_STRUCTURE_ANNOTATION = 2;
	public static final int SECONDARY_STRUCTURE_DRAWING = 3;
	public static final int HELICES_REORGANIZATION = 4;
	public static final int TERTIARY_STRUCTURE_PREDICTION = 5;
	public static final int TERTIARY_STRUCTURE_REFINEMENT = 6;
	public static final int SEND_RESIDUES_BY_CHAT = 7;

	public Paradise(ParadiseWorkingSession workingSession) {
		super(releaseName, workingSession);
	}

	public ProgressMonitor getProgressMonitor() {
		return monitor;
	}

	/**
	 * Gets the adress of the platform.
	 * 
	 * @return The address of the platform.
	 */
	public static String getCurrentPlatformAddress() {
		return currentPlatformAddress;
	}

	public static void setCurrentPlatformAddress(String currentPlatformAddress) {
		Paradise.currentPlatformAddress = currentPlatformAddress;
	}

	/**
	 * Gets the path where Paradise is installed.
	 * 
	 * @return The path of the P.A.R.A.DIS.E. tool.
	 */
	public static String getInstallPath() {
		// Keeps everything before "paradise.jar" and so keeps the trailing separator:
		// "/opt/p/paradise.jar" gives "/opt/p/". If the code is not run from paradise.jar, the
		// whole location path is returned.
		String path = URI.create(Paradise.class.getProtectionDomain().getCodeSource()
				.getLocation().toString()).getPath().split("paradise.jar")[0];
		return path;
	}

	/**
	 * Get the directory where the temporary files are stored.
	 * 
	 * @return The temporary folder.
	 */
	public static File getTmpDirectory() {
		// Appends "tmp" directly and relies on the trailing separator from getInstallPath. mkdir
		// creates only the last level, and its result is not checked.
		File tmpDir = new File(new StringBuffer(getInstallPath()).append("tmp")
				.toString());
		if (!tmpDir.exists()) {
			tmpDir.mkdir();
		}
		return tmpDir;
	}

	public static String getDataDirPath() {
		return new StringBuffer(getInstallPath()).append("data")
				.append(System.getProperty("file.separator")).toString();
	}

	public static String getUserDirPath() {
		// Gives the home directory plus ".paradise" with a trailing separator. The directory is
		// not created here.
		return new StringBuffer(System.getProperty("user.home"))
				.append(System.getProperty("file.separator")).append(".paradise")
				.append(System.getProperty("file.separator")).toString();
	}

	public static String getScriptsPath() {
		return new StringBuffer(getInstallPath()).append("scripts")
				.append(System.getProperty("file.separator")).toString();
	}

	/**
	 * Gets the working directory.
	 * 
	 * @return The working directory. By default, we set it to the installation
	 *         directory.
	 */
	public static String getWorkingDirectory() {
		// The value persists in the user preference node of this package under "Working
		// Directory". The install path is used until one is set.
		Preferences preferences = Preferences
				.userNodeForPackage(Paradise.class);
		return preferences.get("Working Directory", getInstallPath());
	}

	/**
	 * Sets the current working directory.
	 * 
	 * @param workingDirectory
	 *            The working directory.
	 */
	public static void setWorkingDirectory(String workingDirectory) {
		Preferences preferences = Preferences
				.userNodeForPackage(Paradise.class);
		preferences.put("Working Directory", workingDirectory);
	}

	/**
	 * Indicates if Paradise is supported by the specified argument.
	 * 
	 * @param osName
	 *            The operating system of the user.
	 * @param arch
	 *            The architecture of the computer.
	 * @return True is Paradise is supported
	 */
	public static boolean isSupported(String osName, String arch) {
		StringBuffer binariesPath = new StringBuffer(getInstallPath())
				.append("algorithms").append(System.getProperty("file.separator"));

		// Support only means that algorithms/<os>/<arch> exists. Spaces are removed and letters
		// lowercased, so "Mac OS X" with "x86_64" checks algorithms/macosx/x86_64.
		return new File(new File(binariesPath.toString(), osName.replaceAll(
				" ", "").toLowerCase()), arch.replaceAll(" ", "").toLowerCase())
				.exists();
	}

	/**
	 * Main P.A.R.A.D.I.S.E. method. The goal of this method is either to start
	 * the P.A.R.A.DIS.E. platform or to connect as a remote P.A.R.A.DIS.E.
	 * agent. The first argument is the adress to connect to. It must have the
	 * following format 192.168.0.2:1099/JADE. If you just want to start a new
	 * platform, pass no argument.
	 * 
	 * @param args
	 *            The list of the arguments. args[0] is the root agent that we
	 *            want to attach to.
	 * @throws IOException
	 * @throws ControllerException
	 * @throws JDOMException
	 * @throws BackingStoreException
	 */
	public static void main(String[] args) throws IOException,
			ControllerException, JDOMException, BackingStoreException {

		// No argument launches a platform. One argument is either "algorithms_path", which prints
		// the path and exits, or a platform address to connect to. More arguments do nothing.
		if (args.length == 0) {
			// we want to launch a new P.A.R.A.DIS.E. platform
			ParadisePlatform.launchParadisePlatform();
		} else if (args.length == 1) {

			if ("algorithms_path".equals(args[0])) {
				System.out.println(ParadiseConfig.getAlgorithmsPath());
				System.exit(0);
			}

			class MyTimer extends Timer {
				public MyTimer(ActionListener a) {
					// Prints a dot every 200 ms while a connection is being set up.
					super(200, a);
				}

			}

			// Connects off the event thread and acts as the timer's listener, so actionPerformed
			// prints the progress dots.
			class Connect extends SwingWorker implements ActionListener {

				protected Object doInBackground() throws Exception {

					MyTimer timer = new MyTimer(this);
					timer.start();

					try {
						System.out.println("try to connect to " + args[0]);
						final ParadiseWorkingSession p = new ParadiseWorkingSession(
								args[0]);

						final ParadiseAgent agent = new ParadiseAgent(p);

						System.out.println("");

						// Runs the Groovy console in its own worker. The session and agent are
						// bound as "session" and "agent" so that scripts can reach them.
						new SwingWorker() {

							@Override
							protected Object doInBackground() throws Exception {

								Binding b = new Binding();
								b.setProperty("session", p);
								b.setProperty("agent", agent);

								Console console = new Console(b);
								console.setCurrentFileChooserDir(new File(
										Paradise.getInstallPath()));
								console.run();
								return null;
							}

						}.execute();

						// The dots stop on success and on either caught failure.
						timer.stop();
						done();
					} catch (StaleProxyException e1) {
						e1.printStackTrace();
						timer.stop();
						done();
					} catch (UnknownHostException e1) {
						e1.printStackTrace();
						timer.stop();
						done();
					}

					return null;
				}

				public void actionPerformed(ActionEvent evt) {
					System.out.print(".");
				}

			}
			Connect c = new Connect();

			c.execute();
		}
	}

	@Override
	public void launch() {
		// The cast requires moleculeFactory to hold a ParadiseWorkingSession, such as the one this
		// class's constructor passes to super. Any other type throws ClassCastException.
		System.out.print("\nConnected to "
				+ ((ParadiseWorkingSession) moleculeFactory)
				.getPlatformAddress() + ", ready for work...");
	}
}
