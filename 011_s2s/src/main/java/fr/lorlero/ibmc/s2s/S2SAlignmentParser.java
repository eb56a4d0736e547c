/*
 * Reads an S2S alignment file, which holds a Java-serialized StructuralAlignment, and exposes its
 * molecules and alignment through the framework's file I/O interface. parseFile must run before
 * the getters, because it rebuilds the molecule list, replaces the stored alignment and registers
 * the molecules with the session. No secondary or tertiary structures are produced, so those two
 * getters return new empty lists.
 */
package fr.lorlero.ibmc.s2s;

import fr.lorlero.ibmc.paradise.goloka.core.Molecule;
import fr.lorlero.ibmc.paradise.goloka.core.MoleculeFactory;
import fr.lorlero.ibmc.paradise.goloka.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.goloka.core.features.StructuralAlignment;
import fr.lorlero.ibmc.paradise.goloka.core.features.TertiaryStructure;
import fr.lorlero.ibmc.paradise.goloka.core.io.AbstractParadiseFileIO;
import fr.lorlero.ibmc.paradise.goloka.core.io.FileParsingException;
import fr.lorlero.ibmc.paradise.goloka.tools.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.goloka.tools.component.ProgressMonitor;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.filechooser.FileFilter;

public class S2SAlignmentParser extends AbstractParadiseFileIO {

	private List<Molecule> molecules;
	private StructuralAlignment alignment;
	
	public S2SAlignmentParser(MoleculeFactory moleculeFactory) {
		super("S2S structural alignement parser", moleculeFactory);
	}

	@Override
	public List<Molecule> getNewMolecules() {
		return molecules;
	}

	@Override
	public List<StructuralAlignment> getAllStructuralAlignments() {
		// Wraps the single stored alignment in a fixed-size list that holds whatever parseFile
		// last stored.
		return Arrays.asList(alignment);
	}

	@Override
	public List<SecondaryStructure> getAllSecondaryStructures() {
		return new ArrayList<SecondaryStructure>();
	}

	@Override
	public List<TertiaryStructure> getAllTertiaryStructures() {
		return new ArrayList<TertiaryStructure>();
	}

	@Override
	public void parseFile(File file, ProgressMonitor progressMonitor)
			throws FileParsingException, InterruptedException {
		// A new list on each call, so molecules from an earlier file are not carried over.
		molecules = new ArrayList<Molecule>();
		try {
			ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file));
			// Admits classes under fr.lorlero.ibmc and its subpackages, classes in java.lang and
			// java.util, and java.io.File; the trailing !* rejects every other class, which makes
			// readObject fail.
			ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter("fr.lorlero.ibmc.**;java.lang.*;java.util.*;java.io.File;!*"));
			Object object = ois.readObject();
			// Any other object is ignored: molecules stays empty and alignment keeps its previous
			// value. On a match the molecules are copied and added to the session, which requires
			// the molecule factory to be a ParadiseWorkingSession.
			if (StructuralAlignment.class.isInstance(object)) {
				alignment = (StructuralAlignment) object;
				molecules.addAll(alignment.getMolecules());
				((ParadiseWorkingSession) moleculeFactory).addAllMolecules(molecules);
			}
			ois.close();
		}
		catch(Exception e) {
			// Every failure, including I/O errors, filter rejections, unknown classes and a failed
			// cast, is rethrown as FileParsingException with the original as cause.
			throw new FileParsingException(e);
		}
	}

	@Override
	public FileFilter getFileFilter() {
		return new FileFilter() {
			@Override
			public boolean accept(File f) {
				String extension = getFileSuffix(f);
				// Directories are accepted so the chooser can open them; a file passes only when
				// getFileSuffix returns exactly "s2s".
				if (f.isDirectory() || (extension != null && extension.equals("s2s"))) {
					return true;
				}
				else
					return false;
			}
			@Override
			public String getDescription() {
				return "S2S alignments";
			}};
	}

}
