/*
 * Runs the main PARADISE tool: it keeps the residues handed in from outside and a progress
 * monitor, and its launch optionally opens a Groovy console bound to the working session and
 * agent. Static helpers resolve folders next to the jar (install path) and under the user's home,
 * creating any that are missing. The modified-nucleotide table is loaded lazily from the tertiary
 * data folder, which is itself unpacked from an archive the first time it is needed. main either
 * starts a local platform or targets a given address, then uses the Connect worker, whose
 * background job builds a session and a ParadiseAgent.
 */
package fr.lorlero.ibmc.paradise.tools;

import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.utils.IOUtils;
import fr.lorlero.ibmc.paradise.core.utils.ParadiseConfig;
import fr.lorlero.ibmc.paradise.core.utils.Residue;
import fr.lorlero.ibmc.paradise.services.ParadisePlatform;
import fr.lorlero.ibmc.paradise.tools.component.DefaultProgressMonitor;
import fr.lorlero.ibmc.paradise.tools.component.ProgressMonitor;

import groovy.lang.Binding;
import groovy.ui.Console;

import jade.wrapper.ControllerException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.BackingStoreException;

import javax.swing.JLabel;

import org.jdesktop.swingworker.SwingWorker;
import org.jdom.JDOMException;
import org.neo4j.graphdb.Direction;
import org.neo4j.graphdb.RelationshipType;

public class Paradise extends AbstractParadiseTool {

	public Collection<Residue> residuesSelected;
	public static boolean COPY_PSEUDOKNOTS_AND_INTER_MOLECULAR_HELICES = false;
	
	public static final String SECONDARY_STRUCTURE_PREDICTION = "2D prediction";
	public static final String SECONDARY_STRUCTURE_DRAWING = "2D drawing";
	public static final String STRUCTURAL_ALIGNMENT = "structural alignment";
	public static final String TERTIARY_STRUCTURE_PREDICTION = "3D prediction";
	public static final String APPLY_3D_FOLDS = "Apply 3D folds";
	public static final String TERTIARY_STRUCTURE_REFINEMENT = "3D refinement";
	public static final String TERTIARY_STRUCTURE_ANNOTATION = "3D annotation";
	public static final String NC_RNAS_CANDIDATES_SEARCHING = "non-coding RNAs candidates searching";
	public static final String SEND_SELECTED_RESIDUES = "send selected residues to paradise tools";
	
	/**
	 * ParadiseAgent.onGuiEvent uses a GUI event's type as an index into this list, so the order is
	 * part of the contract: type 0 selects "2D prediction" and type 8 selects
	 * SEND_SELECTED_RESIDUES.
	 */
	public static final List<String> functionnalities = Arrays.asList(SECONDARY_STRUCTURE_PREDICTION,
			SECONDARY_STRUCTURE_DRAWING,
			STRUCTURAL_ALIGNMENT,
			TERTIARY_STRUCTURE_PREDICTION,
			APPLY_3D_FOLDS,
			TERTIARY_STRUCTURE_REFINEMENT,
			TERTIARY_STRUCTURE_ANNOTATION,
			NC_RNAS_CANDIDATES_SEARCHING,
			SEND_SELECTED_RESIDUES);
	
	public static final String version = "1.0";
	public static int mainFeaturesCreatedCount = 0;

	private ProgressMonitor monitor = new DefaultProgressMonitor();
	
	private Console groovyConsole;
	
	/**
	 * Stays null until loadModifiedNucleotides or getModifiedNucleotides runs; it maps a modified
	 * residue name to its parent base letter.
	 */
	protected static Map<String,String> modifiedNucleotides;
	
	public static enum CustomRelationships implements RelationshipType
	{
	   /**
	    * Relationship type for the link between consecutive residues; its direction follows
	    * FIVEPRIME_TO_THREEPRIME_DIRECTION.
	    */
	   PHOSPHODIESTER_BOND
	}
	
	//Convention when this relation is used to link a residue1 and residue2:
	//residue2 is downstream residue 1 (i.e. 5'-M1(OUTGOING)--->M2(INGOING)-3')
	public static final Direction FIVEPRIME_TO_THREEPRIME_DIRECTION = Direction.OUTGOING; 
	private boolean launchConsole;
	
	public Paradise(ParadiseWorkingSession workingSession, boolean launchConsole)
	{
		super("PARADISE "+version, workingSession);
		this.launchConsole = launchConsole;
	}

	public ProgressMonitor getProgressMonitor()
	{
		return monitor;
	}
	
	public void receiveSelectedResiduesFromTheOutside(Collection<Residue> residues)
	{
		this.residuesSelected = residues;
	}
	
	public Collection<Residue> getResiduesSelected()
	{
		return residuesSelected;
	}
	
	public static String getInstallPath()
	{
		// Keeps the part of the code-source path before the first "paradise.jar", with its
		// trailing separator, then URL-decodes it; "/opt/my%20apps/paradise.jar" gives "/opt/my
		// apps/". Callers append folder names directly and rely on that trailing separator.
		return URLDecoder.decode(Paradise.class.getProtectionDomain().getCodeSource().getLocation().getPath().split("paradise.jar")[0]);
	}
	
	public static void loadModifiedNucleotides()
	{
		modifiedNucleotides = new HashMap<String, String>();
		String line = null;
		BufferedReader buff = null;
		try {
			// If unpacking the tertiary data failed, the parent is null and File resolves the name
			// against the working directory instead.
			buff = new BufferedReader(new FileReader(new File(getTertiaryDataDirectory(),"modified_residues.dat")));
			
			
			while((line = buff.readLine())!=null)
			{
				line = line.trim();
				// Comment lines starting with "#" and blank lines are skipped only after trimming,
				// so indented ones are skipped as well.
				if(line.startsWith("#")||line.length()==0)
					continue;
				String[] tokens = line.split("\\s+");
				modifiedNucleotides.put(tokens[0].trim(),tokens[1].trim().toUpperCase().replace('I', 'A').replace('T','U').replace('P', 'U'));
				
			}
			
		} catch (FileNotFoundException e) {
			// On a read error the map stays non-null and holds only the lines read so far, so
			// getModifiedNucleotides will not retry.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(buff!=null)
				try { buff.close(); } catch (IOException e) { e.printStackTrace(); }
		}
	}
	
	public static void addModifiedResidue(String modifiedResidue, String unmodifiedResidue)
	{
		// Writes straight into the shared map, so it needs a prior load. A later
		// loadModifiedNucleotides builds a new map and drops entries added here.
		modifiedNucleotides.put(modifiedResidue, unmodifiedResidue);
	}
	
	public static Map<String,String> getModifiedNucleotides()
	{
		if(modifiedNucleotides==null)
			loadModifiedNucleotides();
		return modifiedNucleotides;
	}
	
	public static File getTmpDirectory()
	{
		// Lives beside the jar, not in the user folder; this relies on the trailing separator from
		// getInstallPath.
		File tmpDir = new File(new StringBuffer(getInstallPath()).append("tmp").toString());
		if(!tmpDir.exists())
			tmpDir.mkdir();
		return tmpDir;
	}
	
	public static File getMyPDBDir()
	{
		File f = new File(getUserDir(),"mypdb");
		if(!f.exists())
			f.mkdir();
		return f;
	}
	
	public static File getMyPDBIndex()
	{
		return new File(getMyPDBDir(),"index");
	}
	
	public static File getTertiaryDataDirectory()
	{
		File tertiaryDataDir = new File(getUserDir(),"tertiary_data");
		
		// Unpacking runs when the folder is missing or empty. The archive is deleted after a
		// successful unpack, so the install copy is used only once.
		if(!tertiaryDataDir.exists()||tertiaryDataDir.listFiles().length==0)
		{
			tertiaryDataDir.mkdir();
			File dataZipped = new File(getInstallPath(),"tertiary_data.zip");
			try {
				IOUtils.extractArchivedFile(tertiaryDataDir.getAbsolutePath(), dataZipped, null);
				dataZipped.delete();
			} catch (IOException e) {
				e.printStackTrace();
				// Callers get null on failure; loadModifiedNucleotides passes it on to new File.
				return null;
			}
			
		}
		
		return tertiaryDataDir;
	}
	
	public static File getDatabasesDirectory()
	{
		File sequencesDir = new File(getUserDir(),"databases");
		if(!sequencesDir.exists())
		sequencesDir.mkdir();
		return sequencesDir;
	}
	
	public static File getUserDir()
	{
		// mkdir creates one level per call, so ".paradise" is made before the version folder: with
		// user.home "/home/u" the result is "/home/u/.paradise/1.0".
		File f = new File(new StringBuffer(System.getProperty("user.home")).append(System.getProperty("file.separator")).append(".paradise").toString());
		if(!f.exists())
			f.mkdir();
		f = new File(f,version);
		if(!f.exists())
			f.mkdir();
		return f;
	}
	
	/**
	 * Resolves to "&lt;user.home&gt;/.paradise/", where config.xml lives. mkdir creates only this last level.
	 */
	public static File getParadiseDirectory() {
		File userDir = new File(new StringBuffer(System.getProperty("user.home")).append(System.getProperty("file.separator"))
				.append(".paradise").append(System.getProperty("file.separator")).toString());
		if (!userDir.exists()) userDir.mkdir();
		return userDir;
	}

	public static String getScriptsPath()
	{
		
		// Returned with a trailing separator and never created here.
		return new StringBuffer(getInstallPath()).append("scripts").append(System.getProperty("file.separator")).toString();
	}
	
	
	/**
	 * With no arguments, this starts a local platform and then connects a session to it on
	 * localhost. One argument either prints the algorithms path ("algorithms_path") or is taken as
	 * the address of a running platform to connect to. More arguments do nothing.
	 */
	public static void main(String[] args) throws IOException, ControllerException, JDOMException, BackingStoreException, IncompatibilityException, ConnectionException {
		if(args.length==0)
		{
			ParadisePlatform.launchParadisePlatform();
		    Connect connect = new Connect("localhost");
		    // execute runs the connection on a worker thread, so main returns while the connection
		    // is still in progress.
		    connect.execute();
			
		}
		else if(args.length == 1) {
			if("algorithms_path".equals(args[0])) System.out.println(ParadiseConfig.getAlgorithmsPath());
			else new Connect(args[0]).execute();
		}
	}
	
	public void launch()
	{
		if(launchConsole)
		{
			// Scripts typed in the console see the working session as "session" and the agent as
			// "agent".
			Binding b = new Binding();
			
			b.setProperty("session", getWorkingSession());
			b.setProperty("agent",agent);
			groovyConsole = new Console(b);
			groovyConsole.setCurrentFileChooserDir(new File(getInstallPath()));
			groovyConsole.setStatusLabel(new JLabel("Connected to "+workingSession.getPlatformAddress()+", ready for work..."));
			groovyConsole.run();
		}
	}
	
	public Console getGroovyConsole()
	{
		return groovyConsole;
	}
	
	static class Connect extends SwingWorker
	{
		private String platformAddress;
		
		
		Connect(String platformAddress) {
			this.platformAddress = platformAddress;
		}


		/**
		 * Any exception thrown here is held by the worker and rethrown from get() in done.
		 */
		protected Object doInBackground() throws Exception {
	    	ParadiseWorkingSession p = new ParadiseWorkingSession();
	    	p.connectToPlatform(platformAddress);
	    	new ParadiseAgent(p,true);
			return null;
		}

		/**
		 * A connection that failed is reported; nothing else waits for its result.
		 */
		protected void done() {
			try {
				get();
			} catch (Exception e) {
				// get() wraps the failure in an ExecutionException, so getCause() gives the
				// original error; the process then exits with status 1.
				System.err.println("Cannot connect to the PARADISE platform at " + platformAddress + ": " + e.getCause());
				System.exit(1);
			}
		}
	
	}
	

}
