package fr.lorlero.ibmc.paradise.core.io;

import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.features.ParadiseFeatureFactoryFactory;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.StructuralAlignment;
import fr.lorlero.ibmc.paradise.core.features.TertiaryStructure;
import fr.lorlero.ibmc.paradise.tools.component.ProgressMonitor;

import java.io.File;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * Common contract of the file parsers: parseFile fills the results that the list getters then
 * return.
 */
public interface ParadiseFileIO extends ParadiseFeatureFactoryFactory {

	/**
	 * Returns the molecules read by the last parseFile call.
	 */
	public List<Molecule> getMolecules();

	/**
	 * Parse a file {@link File} and extract the biological molecules contained
	 * inside.
	 * 
	 * @param file :
	 *            to parse.
	 * @param monitor :
	 *            progress monitor of the parsing.
	 * @throws FileParsingException
	 * @throws InterruptedException
	 */
	public void parseFile(File file, ProgressMonitor monitor)
			throws FileParsingException, InterruptedException;

	/**
	 * @return The file filter to open the adequate file in a JFileChooser
	 *         component.
	 */
	public FileFilter getFileFilter();

	/**
	 * May be empty when the format holds no alignments, as with PDBFileIO.
	 */
	public List<StructuralAlignment> getStructuralAlignments();

	public List<SecondaryStructure> getSecondaryStructures();

	public List<TertiaryStructure> getTertiaryStructures();
}
