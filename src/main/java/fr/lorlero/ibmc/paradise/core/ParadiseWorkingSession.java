/*
 * Holds the molecules handled in one session and, once connectToPlatform succeeds, a JADE agent
 * container joined to a Paradise platform. The constructor records the local host address, which
 * connectToPlatform then uses as container name and local host. Molecules enter through the create
 * methods, addAllMolecules or restorePreviousWorkingSession, which reads a backup file under the
 * install path. getMolecules and the type filters return new lists, so callers cannot change the
 * stored list through them. The client and platform addresses are static, so all sessions share
 * the last values written.
 */
package fr.lorlero.ibmc.paradise.core;

import fr.lorlero.ibmc.paradise.core.features.SequenceFeatureFactory;
import fr.lorlero.ibmc.paradise.core.utils.ParadiseConfig;
import fr.lorlero.ibmc.paradise.tools.ConnectionException;
import fr.lorlero.ibmc.paradise.tools.IncompatibilityException;
import fr.lorlero.ibmc.paradise.tools.Paradise;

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
 * A <tt>ParadiseWorkingSession</tt> can connect to a Paradise platform through a single <tt>AgentContainer</tt>,
 * accessible by all actions. The object also stores all molecules currently being handled by the system.
 * 
 */
public class ParadiseWorkingSession {

	protected List<Molecule> molecules;
	/**
	 * Stays null until connectToPlatform has created and started a container.
	 */
	protected AgentContainer container;
	/**
	 * Static, so each new session overwrites the value seen by every other session.
	 */
	protected static String clientAddress;
	protected static String platformAddress;
	protected File currentParadiseProject;
	protected String description;
	protected SequenceFeatureFactory sequenceFeatureFactory;

	/**
	 * Create a new working session with the current Paradise platform connection information settings stored in
	 * Paradise configuration.
	 */
	public ParadiseWorkingSession() throws ControllerException, UnknownHostException, ConnectionException,
			IncompatibilityException {
		description = "ParadiseWorkingSession[at]" + InetAddress.getLocalHost().getHostAddress();
		molecules = new ArrayList<Molecule>();
		// Passes this session to the factory before the constructor has finished, so the factory
		// sees a session whose configuration is not yet loaded.
		sequenceFeatureFactory = new SequenceFeatureFactory(this, "workingsession");
		clientAddress = InetAddress.getLocalHost().getHostAddress();
		ParadiseConfig.loadConfig();
	}

	public void connectToPlatform(String platformAddress) throws UnknownHostException, ControllerException,
			ConnectionException, IncompatibilityException {
		// A null address returns without connecting, leaving any earlier container and platform
		// address unchanged.
		if (platformAddress == null) {
			return;
		}
		// Stored before the connection attempt, so getPlatformAddress reports this address even if
		// the connection later fails.
		ParadiseWorkingSession.platformAddress = platformAddress;
		jade.core.Runtime runtime = jade.core.Runtime.instance();
		Profile profile = new ProfileImpl();
		// Only the exact string "localhost" takes this branch; the main host is then this
		// machine's address, taken from clientAddress.
		if (platformAddress.equals("localhost")) {
			profile.setParameter(Profile.MAIN_HOST, clientAddress);
		} else {
			profile.setParameter(Profile.MAIN_HOST, platformAddress);
			String publicIP = null;
			publicIP = clientAddress;
			profile.setParameter(Profile.LOCAL_HOST, publicIP);
		}

		// The container is named after the client address, so two sessions on one host would ask
		// for the same container name.
		profile.setParameter(Profile.CONTAINER_NAME, clientAddress);
		profile.setParameter(Profile.IMTP, Profile.RMI_IMTP);
		container = runtime.createAgentContainer(profile);
		if (container != null) {
			container.start();
		} else {
			// Thrown when the runtime returns no container; the container field then holds null.
			throw new ConnectionException();
		}
		// Checked only after the container has started, so an incompatible platform's container
		// is killed before the exception is thrown.
		if (!"PARADISE 1.0".equals(container.getPlatformName())) {
			container.kill();
			throw new IncompatibilityException();
		}
	}

	@SuppressWarnings("unchecked")
	public void restorePreviousWorkingSession() {
		File backupFile = new File(new File(Paradise.getInstallPath()), "paradise.backup");
		if (backupFile.exists()) {
			// The list is emptied only when a backup file exists; without one, the current
			// molecules are kept.
			molecules.clear();
			ObjectInputStream is = null;
			try {
				FileInputStream fis = new FileInputStream(backupFile);
				try {
					is = new ObjectInputStream(fis);
				} catch (IOException e) {
					// The finally block closes only is, which is still null here, so the file
					// stream must be closed before the exception is rethrown.
					fis.close();
					throw e;
				}
				// The objects are read in a fixed order: the project file first, then the molecule
				// list; the backup must have been written in that same order.
				currentParadiseProject = (File) is.readObject();
				List<Molecule> backedUpMolecules = (List<Molecule>) is.readObject();
				for (Molecule m : backedUpMolecules) {
					molecules.add(m);
					// Each molecule rebuilds its annotations from its own backup collection once
					// it is in the session list.
					m.recoverBackupAnnotations();
				}

			} catch (IOException e) {
				// Read errors are printed and the method returns normally, keeping any molecules
				// added before the failure.
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}
		}
	}

	public File getCurrentParadiseProject() {
		return currentParadiseProject;
	}

	public void setCurrentParadiseProject(File paradiseProject) {
		currentParadiseProject = paradiseProject;
	}

	public RNA createRNA(ParadiseID paradiseID, String name, Source source, String sequence)
			throws BiologicalSymbolException {
		// If the constructor throws BiologicalSymbolException, nothing is added to the session.
		RNA rna = new RNA(paradiseID, this, name, source, sequence);
		molecules.add(rna);
		return rna;
	}

	public Protein createProtein(ParadiseID paradiseID, String name, Source source, String sequence)
			throws BiologicalSymbolException {
		Protein protein = new Protein(paradiseID, this, name, source, sequence);
		molecules.add(protein);
		return protein;
	}

	public LinearGenomicDNA createLinearGenomicDNA(ParadiseID paradiseID, String name, Source source, String sequence)
			throws BiologicalSymbolException {
		LinearGenomicDNA dna = new LinearGenomicDNA(paradiseID, this, name, source, sequence);
		molecules.add(dna);
		return dna;
	}

	public CircularGenomicDNA createCircularGenomicDNA(ParadiseID paradiseID, String name, Source source,
			String sequence) throws BiologicalSymbolException {
		CircularGenomicDNA dna = new CircularGenomicDNA(paradiseID, this, name, source, sequence);
		molecules.add(dna);
		return dna;
	}

	public void removeMolecule(Molecule molecule) {
		molecules.remove(molecule);
	}

	public void removeAllMolecules() {
		// Iterates over the copy from getMolecules, so removing from the stored list during the
		// loop does not break the iteration.
		for (Molecule m : getMolecules()) {
			removeMolecule(m);
		}
	}

	public void addAllMolecules(Collection<Molecule> molecules) {
		this.molecules.addAll(molecules);
	}

	public List<Molecule> getMolecules() {
		return new ArrayList<Molecule>(molecules);
	}

	public List<RNA> getRNAs() {
		List<RNA> rnas = new ArrayList<RNA>();
		for (Molecule m : getMolecules()) {
			// isInstance also accepts subclasses of RNA.
			if (RNA.class.isInstance(m)) {
				rnas.add((RNA) m);
			}
		}
		return rnas;
	}

	public List<Protein> getProteins() {
		List<Protein> proteins = new ArrayList<Protein>();
		for (Molecule m : getMolecules()) {
			if (Protein.class.isInstance(m)) {
				proteins.add((Protein) m);
			}
		}
		return proteins;
	}

	public <T extends MainParadiseFeature> List<T> getMainParadiseFeatures(Class<T> c) {
		// A set is used because one feature can annotate several molecules; the returned list has
		// no defined order.
		Set<T> features = new HashSet<T>();
		for (Molecule m : getMolecules()) {
			for (Molecule.Annotation annotation : m.getAnnotations(c)) {
				// The cast to T is unchecked and relies on getAnnotations(c) returning only
				// annotations whose features are of class c.
				features.add((T) annotation.getFeature());
			}
		}
		return new ArrayList<T>(features);
	}

	public Molecule getMolecule(ParadiseID paradiseID) {
		// Linear search over the stored list; the first molecule with an equal ID wins, and null
		// means no match.
		for (Molecule m : molecules) {
			if (m.getParadiseID().equals(paradiseID))
				return m;
		}
		return null;
	}

	public Molecule getMolecule(String source) {
		for (Molecule m : molecules) {
			if (m.getSource().equals(source))
				return m;
		}
		return null;
	}

	/**
	 * Returns this working session's agent container.
	 * 
	 * @return This working session's agent container.
	 */
	public AgentContainer getAgentContainer() {
		return container;
	}

	public String getAddress() {
		return clientAddress;
	}

	public String getPlatformAddress() {
		return ParadiseWorkingSession.platformAddress;
	}

	public SequenceFeatureFactory getSequenceFeatureFactory() {
		return sequenceFeatureFactory;
	}
}
