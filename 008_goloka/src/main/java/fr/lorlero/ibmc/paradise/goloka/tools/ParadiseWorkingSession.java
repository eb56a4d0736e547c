package fr.lorlero.ibmc.paradise.goloka.tools;

import fr.lorlero.ibmc.paradise.goloka.BiologicalSymbolException;
import fr.lorlero.ibmc.paradise.goloka.Paradise;
import fr.lorlero.ibmc.paradise.goloka.core.AbstractMoleculeFactory;
import fr.lorlero.ibmc.paradise.goloka.core.CircularGenomicDNA;
import fr.lorlero.ibmc.paradise.goloka.core.LinearGenomicDNA;
import fr.lorlero.ibmc.paradise.goloka.core.MainParadiseFeature;
import fr.lorlero.ibmc.paradise.goloka.core.Molecule;
import fr.lorlero.ibmc.paradise.goloka.core.ParadiseID;
import fr.lorlero.ibmc.paradise.goloka.core.Protein;
import fr.lorlero.ibmc.paradise.goloka.core.RNA;
import fr.lorlero.ibmc.paradise.goloka.core.Source;
import fr.lorlero.ibmc.paradise.goloka.core.Transformation;

import jade.core.Profile;
import jade.core.ProfileImpl;
import jade.wrapper.AgentContainer;
import jade.wrapper.ControllerException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class handles a <b>Working Session</b> of PARADISE Engine, which connects a client
 * (normally, an user interface) to the Agent Platform. 
 * <br><br>
 * A <b>Working Session</b> handles a collection of <code>Molecule</code>s, the molecules
 * which <code>Tool</code>s are operating on, or simply a list of selected molecules in
 * an user interface.
 * <br><br>
 * Remember that to use a <b>Working Session</b> outside the platform container, you must previously
 * have one platform container running before creating a <i>Working Session</i>. Otherwise, the
 * class won't be able to connect to the platform.
 * 
 * @see Molecule
 */

public final class ParadiseWorkingSession extends AbstractMoleculeFactory
{
	private List<Molecule> molecules;
	private AgentContainer container;
	/**
	 * Static, so every session in the JVM shares it; each connecting session overwrites it, and
	 * getAddress() returns the latest value.
	 */
	private static String clientAddress;
	/**
	 * Static like clientAddress; connectToPlatform overwrites it for all sessions, even if the
	 * connection then fails.
	 */
	private static String platformAddress;
	private List<Transformation> molecularTransformations;
	/**
	 * Transient, so it is skipped if the session is serialized.
	 */
	private transient List<ParadiseTool> paradiseTools;
	private File currentParadiseProject;
	
	/**
	 * Creates a <b>Working Session</b> that is not connected to any platform.
	 * 
	 * @throws ControllerException
	 * @throws UnknownHostException 
	 * @throws IncompatibilityException 
	 * @throws ConnectionException 
	 * @see #ParadiseWorkingSession(String)
	 */
	public ParadiseWorkingSession() throws ControllerException, UnknownHostException, ConnectionException, IncompatibilityException
	{
		this(null);
	}
	
	/**
	 * Creates a <b>Working Session</b>. If a platform address is given, the client address
	 * will be the local host address and the session connects to that platform.
	 * 
	 * @param platformAddress the address of the platform, or null to stay unconnected
	 * @throws ControllerException
	 * @throws UnknownHostException 
	 * @throws IncompatibilityException 
	 * @throws ConnectionException 
	 */
	public ParadiseWorkingSession(String platformAddress) throws UnknownHostException, ControllerException, ConnectionException, IncompatibilityException
	{
		// The factory name is built from the local host address, so this can throw
		// UnknownHostException even when the session stays unconnected.
		super("ParadiseWorkingSession[at]"+InetAddress.getLocalHost().getHostAddress());

		molecules = new ArrayList<Molecule>();
		paradiseTools = new ArrayList<ParadiseTool>();
		molecularTransformations = new ArrayList<Transformation>();
		
		// clientAddress is set only here; a session built without an address and connected later
		// reads whatever value the static already holds.
		if(platformAddress!=null)
		{
			clientAddress = InetAddress.getLocalHost().getHostAddress();
			connectToPlatform(platformAddress);
		}
	}
	
	/**
	 * Connects a <b>Working Session</b> to an Agent Platform by creating an agent
	 * container attached to it.
	 * 
	 * @param platformAddress the address of the platform; does nothing if null
	 * @throws UnknownHostException 
	 * @throws ControllerException 
	 * @throws ConnectionException if the container could not be created
	 * @throws IncompatibilityException if the platform is not a PARADISE engine platform
	 */
	public void connectToPlatform(String platformAddress) throws UnknownHostException, ControllerException, ConnectionException, IncompatibilityException
	{
		if(platformAddress==null) return;
		
		if(clientAddress==null) clientAddress = InetAddress.getLocalHost().getHostAddress();
		
		// Stored before the container is created, so it keeps the new address even if connecting
		// throws.
		ParadiseWorkingSession.platformAddress = platformAddress;
		
		jade.core.Runtime runtime = jade.core.Runtime.instance();
		Profile profile = new ProfileImpl();
		
		// For the literal "localhost" the main host becomes this machine's address rather than the
		// name itself.
		if(platformAddress.equals("localhost"))
		{
			profile.setParameter(Profile.MAIN_HOST, clientAddress);
		}
		else
		{
			profile.setParameter(Profile.MAIN_HOST, platformAddress);
			String publicIP = null;
			
			// The container advertises the client address as its local host.
			publicIP = clientAddress;
			
			profile.setParameter(Profile.LOCAL_HOST, publicIP);
		}
		
		// The container is named after the client address.
		profile.setParameter(Profile.CONTAINER_NAME, clientAddress);
		
		container = runtime.createAgentContainer(profile);
		
		// Checked before start() so a failed creation surfaces as ConnectionException rather than
		// a NullPointerException.
		if(container==null) throw new ConnectionException();
		
		container.start();
		
		// The name must match exactly. The started container is killed before this throws.
		if(!"PARADISE engine 1.0".equals(container.getPlatformName()))
		{
			container.kill();
			container = null;
			throw new IncompatibilityException();
		}
	}
	
	/**
	 * Restores a <i>Working Session</i> from a session file, recovering all project data
	 */
	public void restorePreviousWorkingSession()
	{
		// The backup is read from the install directory, not from the current project file.
		File backup = new File(new File(Paradise.getInstallPath()), "paradise.backup");
		
		if(backup.exists())
		{
			// Cleared before reading, so a read error leaves the session empty or only partly
			// restored.
			molecules.clear();
			
			ObjectInputStream in = null;
			
			try
			{
				in = new ObjectInputStream(new FileInputStream(backup));
				// Reads must follow the write order: the project File first, then the List of
				// molecules.
				currentParadiseProject = (File)in.readObject();
				
				for(Molecule m : (List<Molecule>)in.readObject())
				{
					molecules.add(m);
					// Each molecule is added before its annotations are recovered. Transformations
					// and tools are not restored.
					m.recoverBackupAnnotations();
				}
			}
			catch(IOException e)
			{
				// Errors are only printed; callers get no signal that the restore failed.
				e.printStackTrace();
			}
			catch (ClassNotFoundException e) 
			{
				e.printStackTrace();
			}
			finally
			{
				if(in!=null)
				{
					try
					{
						in.close();
					}
					catch (IOException e) 
					{
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	public File getCurrentParadiseProject() 
	{
		return currentParadiseProject;
	}

	public void setCurrentParadiseProject(File paradiseProject) 
	{
		this.currentParadiseProject = paradiseProject;
	}

	/**
	 * Associate a region of a molecule to another region of an another molecule
	 * 
	 * @param precursor the precursor molecule
	 * @param precursorStart start of the region in the precursor
	 * @param precursorEnd end of the region in the precursor
	 * @param product the product molecule
	 * @param productStart start of the region in the product
	 * @param productEnd end of the region in the product
	 */
	public void addMolecularAffiliation(Molecule precursor,int precursorStart, int precursorEnd, Molecule product, int productStart, int productEnd)
	{
		molecularTransformations.add(new Transformation(precursor, precursorStart, precursorEnd, product, productStart, productEnd));
	}
	
	public List<Transformation> getMolecularAffiliations()
	{
		// A copy is returned, so callers cannot change the session's transformations through it.
		return new ArrayList<Transformation>(molecularTransformations);
	}
	
	/**
	 * Creates a <code>RNA</code> instance through the factory and adds it
	 * to the <b>Working Session</b>.
	 * 
	 * @param paradiseID The ID of the Molecule
	 * @param name The name of the Molecule
	 * @param source The source of the Molecule
	 * @param sequence The sequence of the Molecule
	 * @return The <code>RNA</code> returned by the factory
	 */
	@Override
	public RNA createRNA(ParadiseID paradiseID, String name, Source source, String sequence) throws BiologicalSymbolException
	{
		// The molecule is added only after the factory returns; if it throws
		// BiologicalSymbolException, nothing is added.
		RNA rna = super.createRNA(paradiseID, name, source, sequence);
		molecules.add(rna);
		
		return rna;
	}
	
	/**
	 * Creates a <code>Protein</code> instance through the factory and adds it
	 * to the <b>Working Session</b>.
	 * 
	 * @param paradiseID The ID of the Molecule
	 * @param name The name of the Molecule
	 * @param source The source of the Molecule
	 * @param sequence The sequence of the Molecule
	 * @return The <code>Protein</code> returned by the factory
	 */
	@Override
	public Protein createProtein(ParadiseID paradiseID, String name, Source source, String sequence) throws BiologicalSymbolException
	{
		Protein protein =  super.createProtein(paradiseID, name, source, sequence);
		molecules.add(protein);
		
		return protein;
	}
	
	/**
	 * Creates a <code>LinearGenomicDNA</code> instance through the factory and adds it
	 * to the <b>Working Session</b>.
	 * 
	 * @param paradiseID The ID of the Molecule
	 * @param name The name of the Molecule
	 * @param source The source of the Molecule
	 * @param sequence The sequence of the Molecule
	 * @return The <code>LinearGenomicDNA</code> returned by the factory
	 */
	@Override
	public LinearGenomicDNA createLinearGenomicDNA(ParadiseID paradiseID, String name, Source source, String sequence) throws BiologicalSymbolException
	{
		LinearGenomicDNA dna = super.createLinearGenomicDNA(paradiseID, name, source, sequence);
		molecules.add(dna);
		
		return dna;
	}
	
	/**
	 * Creates a <code>CircularGenomicDNA</code> instance through the factory and adds it
	 * to the <b>Working Session</b>.
	 * 
	 * @param paradiseID The ID of the Molecule
	 * @param name The name of the Molecule
	 * @param source The source of the Molecule
	 * @param sequence The sequence of the Molecule
	 * @return The <code>CircularGenomicDNA</code> returned by the factory
	 */
	@Override
	public CircularGenomicDNA createCircularGenomicDNA(ParadiseID paradiseID, String name, Source source, String sequence) throws BiologicalSymbolException
	{
		CircularGenomicDNA dna = super.createCircularGenomicDNA(paradiseID, name, source, sequence);
		molecules.add(dna);
		
		return dna;
	}
	
	/**
	 * Remove a Molecule from the <b>Working Session</b>.
	 * 
	 * @param molecule The molecule to be removed
	 */
	public void removeMolecule(Molecule molecule)
	{
		molecules.remove(molecule);
	}
	
	/**
	 * Remove all Molecules from the <b>Working Session</b>.
	 * 
	 */
	public void removeAllMolecules()
	{
		// This iterates the copy from getMolecules(), so removing from the live list does not
		// throw ConcurrentModificationException.
		for(Molecule m : getMolecules()) this.removeMolecule(m);
	}
	
	/**
	 * Adds a lists of Molecules to a <b>Working Session</b>.
	 * 
	 * @param molecules The molecules to be added
	 */
	public void addAllMolecules(Collection<Molecule> molecules)
	{
		// Duplicates are not checked; a molecule already present is added again.
		this.molecules.addAll(molecules);
	}
	
	/**
	 * Gets a list of all Molecules in the <b>Working Session</b>.
	 * 
	 * @return A list of all molecules in the <b>Working Session</b>
	 */
	public List<Molecule> getMolecules()
	{
		// A defensive copy; callers may modify the result freely.
		return new ArrayList<Molecule>(molecules);
	}
	
	/**
	 * Gets all RNAs in the <b>Working Session</b>.
	 * 
	 * @return All RNAs in the <b>Working Session</b>
	 */
	public List<RNA> getRNAs()
	{
		List<RNA> rnas = new ArrayList<RNA>();
		
		for(Molecule m : getMolecules())
		{
			if(RNA.class.isInstance(m)) rnas.add((RNA)m);
		}
		
		return rnas;
	}
	
	/**
	 * Gets all proteins in the <b>Working Session</b>.
	 * 
	 * @return All proteins in the <b>Working Session</b>
	 */
	public List<Protein> getProteins()
	{
		List<Protein> proteins = new ArrayList<Protein>();
		
		for(Molecule m : getMolecules())
		{
			if(Protein.class.isInstance(m)) proteins.add((Protein)m);
		}
		
		return proteins;
	}
	
	public <T extends MainParadiseFeature> List<T> getAllMainParadiseFeatures(Class<T> featureClass)
	{
		// A feature annotated on several molecules is kept once. The result order follows the hash
		// set, not the molecules.
		Set<T> features = new HashSet<T>();
		
		for(Molecule m : getMolecules())
		{
			for(Molecule.Annotation a : m.getAnnotations(featureClass))
			{
				features.add((T)a.getFeature());
			}
		}
		
		return new ArrayList<T>(features);
	}
	
	/**
	 * Gets a molecule in this <b>Working Session</b> filtering by its id.
	 * @param paradiseID The id of molecule
	 * @return A molecule with the same id or null in there is no match.
	 */
	public Molecule getMolecule(ParadiseID paradiseID)
	{
		for(Molecule m : molecules)
		{
			// This returns the first match in insertion order.
			if(m.getParadiseID().equals(paradiseID)) return m;
		}
		
		return null;
	}
	
	/**
	 * Gets a molecule in this <b>Working Session</b> filtering by its source.
	 * @param source The source of molecule
	 * @return A molecule with the same source or null in there is no match.
	 */
	public Molecule getMolecule(String source)
	{
		for(Molecule m : molecules)
		{
			if(m.getSource().equals(source)) return m;
		}
		
		return null;
	}
	
	/**
	 * Gets the container which this <b>Working Session</b> is connected to.
	 * The container is the gateway where agents existing inside the platform
	 * can be included, created or killed.
	 * 
	 * @see AgentContainer
	 * 
	 * @return The container which this <b>Working Session</b> is connected to
	 */
	public AgentContainer getAgentContainer()
	{
		return container;
	}
	
	/**
	 * Gets the address of the client.
	 * @return The address of the client.
	 */
	public String getAddress()
	{
		return clientAddress;
	}
	
	/**
	 * Gets the address of the platform.
	 * @return The address of the platform.
	 */
	public String getPlatformAddress()
	{
		return platformAddress;
	}
	
	public List<ParadiseTool> getParadiseTools()
	{
		return new ArrayList<ParadiseTool>(paradiseTools);
	}
	
	/**
	 * Return the PARADISE wiki URL.
	 * @return A string which indicates the URL address of PARADISE Engine WIKI.
	 */
	public static String getWikiURL()
	{
		return "http://paradise.example/wiki/en/";
	}
}
