/*
 * Loads an S2S structural alignment from a file that holds one serialized StructuralAlignment
 * object. parseFile resets the parser's state, reads the object through a filtered
 * ObjectInputStream, keeps the alignment and its molecules, and adds those molecules to the
 * working session. The getters then return what the last parse kept. Secondary and tertiary
 * structures always come back as fresh empty lists.
 */
package fr.lorlero.ibmc.s2s;

import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.StructuralAlignment;
import fr.lorlero.ibmc.paradise.core.features.TertiaryStructure;
import fr.lorlero.ibmc.paradise.core.io.AbstractParadiseFileIO;
import fr.lorlero.ibmc.paradise.core.io.FileParsingException;
import fr.lorlero.ibmc.paradise.core.utils.IOUtils;
import fr.lorlero.ibmc.paradise.tools.component.ProgressMonitor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.filechooser.FileFilter;

public class S2SAlignmentParser extends AbstractParadiseFileIO
{
	private List<Molecule> molecules;
	private StructuralAlignment alignment;

	public S2SAlignmentParser(ParadiseWorkingSession ws)
	{
		super("S2S structural alignement parser", ws);
	}

	/**
	 * Null until parseFile has been called at least once.
	 */
	public List<Molecule> getMolecules()
	{
		return molecules;
	}

	public List<StructuralAlignment> getStructuralAlignments()
	{
		return Arrays.asList(alignment);
	}

	public List<SecondaryStructure> getSecondaryStructures()
	{
		return new ArrayList<SecondaryStructure>();
	}

	public List<TertiaryStructure> getTertiaryStructures()
	{
		return new ArrayList<TertiaryStructure>();
	}

	@Override
	public void parseFile(File f, ProgressMonitor monitor) throws FileParsingException, InterruptedException
	{
		// Both fields are reset first, so a failed parse never leaves results from an earlier
		// file.
		molecules = new ArrayList<Molecule>();
		alignment = null;

		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream(f);
			ObjectInputStream ois = new ObjectInputStream(fis);
			// The IOUtils.SERIALIZED_DATA filter is set before readObject, so its checks apply to
			// the classes read from the stream.
			ois.setObjectInputFilter(IOUtils.SERIALIZED_DATA);

			Object o = ois.readObject();
			if (StructuralAlignment.class.isInstance(o))
			{
				alignment = (StructuralAlignment) o;
				molecules.addAll(alignment.getMolecules());
				workingSession.addAllMolecules(molecules);
			}
			else
			{
				// A file that holds any other object type ends up wrapped in a
				// FileParsingException by the catch below, just like I/O and class errors.
				throw new IllegalArgumentException("File does not contain an S2S structural alignment");
			}
			ois.close();
		}
		catch (Exception e)
		{
			throw new FileParsingException(e);
		}
		finally
		{
			// Closes the file stream even when an exception skipped ois.close(). A failure while
			// closing is ignored.
			if (fis != null)
			{
				try
				{
					fis.close();
				}
				catch (IOException ignored)
				{
				}
			}
		}

	}

	@Override
	public FileFilter getFileFilter()
	{
		return new FileFilter()
		{

			@Override
			public boolean accept(File file)
			{
				// Directories pass so the file chooser can browse into them. Names are checked
				// only for ending in "s2s", so both "a.s2s" and "as2s" pass.
				return file.isDirectory() || file.getName().endsWith("s2s");
			}

			@Override
			public String getDescription()
			{
				return "S2S alignments";
			}

		};
	}
}
