/*
 * Loads an Assemble model file, which holds one serialized object. parseFile resets both lists,
 * reads that object through a filtered stream and, if it is a TertiaryStructure, keeps it,
 * collects its molecules and hands them to the working session. The getters then expose what the
 * last parse found. There are never secondary structures or alignments.
 */
package fr.lorlero.ibmc.assemble.utils;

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
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * Parser for Assemble model files
 */
public class AssembleModelParser extends AbstractParadiseFileIO
{

	/**
	 * Both lists are null until parseFile runs, and each parse replaces them.
	 */
	private List<Molecule> molecules;

	private List<TertiaryStructure> tertiaryStructures;

	/*****************************************************************************************************************
	 * *************************** C O N S T R U C T O R S **************************************
	 ****************************************************************************************************************/

	/**
	 * Creates a new parser for Assemble model files
	 * 
	 * @param workingSession
	 *            The working session that gets the molecules
	 */
	public AssembleModelParser(ParadiseWorkingSession workingSession)
	{
		super("Assemble model parser", workingSession);
	}

	/*****************************************************************************************************************
	 * *************************** M E T H O D S **************************************************
	 ****************************************************************************************************************/

	public List<Molecule> getMolecules()
	{
		return molecules;
	}

	/**
	 * Returns a copy, so callers cannot change the parsed list; before any parse this throws, as
	 * the field is still null.
	 */
	public List<TertiaryStructure> getTertiaryStructures()
	{
		return new ArrayList<TertiaryStructure>(tertiaryStructures);
	}

	/**
	 * Model files hold only a tertiary structure, so this and getStructuralAlignments always
	 * return a new empty list.
	 */
	public List<SecondaryStructure> getSecondaryStructures()
	{
		return new ArrayList<SecondaryStructure>();
	}

	public List<StructuralAlignment> getStructuralAlignments()
	{
		return new ArrayList<StructuralAlignment>();
	}

	public void parseFile(File f, ProgressMonitor monitor) throws FileParsingException, InterruptedException
	{
		molecules=new ArrayList<Molecule>();
		tertiaryStructures=new ArrayList<TertiaryStructure>();
		FileInputStream fis=null;
		try
		{
			fis=new FileInputStream(f);
			ObjectInputStream ois=new ObjectInputStream(fis);
			// The filter is set before the first readObject so that it applies to everything
			// deserialized.
			ois.setObjectInputFilter(IOUtils.SERIALIZED_DATA);

			// read the tertiary structure
			Object o=ois.readObject();
			// An object of any other type is ignored, leaving both lists empty without an error.
			if (TertiaryStructure.class.isInstance(o))
			{
				tertiaryStructures.add((TertiaryStructure)o);
				molecules.addAll(((TertiaryStructure)o).getMolecules());
				workingSession.addAllMolecules(molecules);
			}

			ois.close();
		}
		catch (Exception e)
		{
			// Any failure, from opening the file to deserializing, is wrapped as a
			// FileParsingException.
			throw new FileParsingException(e);
		}
		finally
		{
			// Closes the file when a step before ois.close threw; a failure while closing is
			// ignored.
			if (fis!=null)
			{
				try
				{
					fis.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}

	public FileFilter getFileFilter()
	{
		return new FileFilter()
		{
			@Override
			public boolean accept(File file)
			{
				// The match is case-sensitive, so "model.assemble" is accepted and
				// "model.ASSEMBLE" is not; directories are accepted so the user can browse into
				// them.
				return (file.isDirectory() || file.getName().endsWith(".assemble"));
			}

			@Override
			public String getDescription()
			{
				return "Assemble models";
			}
		};
	}

}
