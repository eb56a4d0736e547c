package fr.lorlero.ibmc.assemble.utils;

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
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * Parser for Assemble model files
 */
public class AssembleModelParser extends AbstractParadiseFileIO
{

	private List<Molecule> molecules;

	private List<TertiaryStructure> tertiaryStructures;

	/*****************************************************************************************************************
	 * *************************** C O N S T R U C T O R S **************************************
	 ****************************************************************************************************************/

	/**
	 * Creates a new parser for Assemble model files
	 * 
	 * @param moleculeFactory
	 *            The factory to be used to create the molecules
	 */
	public AssembleModelParser(MoleculeFactory moleculeFactory)
	{
		super("Assemble model parser", moleculeFactory);
	}

	/*****************************************************************************************************************
	 * *************************** M E T H O D S **************************************************
	 ****************************************************************************************************************/

	public List<Molecule> getNewMolecules()
	{
		return molecules;
	}

	public List<TertiaryStructure> getAllTertiaryStructures()
	{
		return new ArrayList<TertiaryStructure>(tertiaryStructures);
	}

	public List<SecondaryStructure> getAllSecondaryStructures()
	{
		return new ArrayList<SecondaryStructure>();
	}

	public List<StructuralAlignment> getAllStructuralAlignments()
	{
		return new ArrayList<StructuralAlignment>();
	}

	public void parseFile(File f, ProgressMonitor monitor) throws FileParsingException, InterruptedException
	{
		molecules=new ArrayList<Molecule>();
		tertiaryStructures=new ArrayList<TertiaryStructure>();
		try
		{
			ObjectInputStream ois=new ObjectInputStream(new FileInputStream(f));

			// read the tertiary structure
			Object o=ois.readObject();
			if (TertiaryStructure.class.isInstance(o))
			{
				tertiaryStructures.add((TertiaryStructure)o);
				molecules.addAll(((TertiaryStructure)o).getMolecules());
				((ParadiseWorkingSession)moleculeFactory).addAllMolecules(molecules);
			}

			ois.close();
		}
		catch (Exception e)
		{
			throw new FileParsingException(e);
		}
	}

	public FileFilter getFileFilter()
	{
		return new FileFilter()
		{
			@Override
			public boolean accept(File file)
			{
				String suffix=getFileSuffix(file);
				return (file.isDirectory() || (suffix!=null && suffix.equals("assemble")));
			}

			@Override
			public String getDescription()
			{
				return "Assemble models";
			}
		};
	}

}
