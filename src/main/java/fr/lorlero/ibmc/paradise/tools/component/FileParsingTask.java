/*
 * Background task that parses one file into the session through a ParadiseFileIO parser while
 * reporting progress to a monitor. The session's molecule list is copied when the task is built.
 * If parsing is interrupted, each session molecule whose ParadiseID is absent from that copy is
 * removed. If parsing fails, the molecules the parser itself holds are removed instead.
 */
package fr.lorlero.ibmc.paradise.tools.component;

import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.io.FileParsingException;
import fr.lorlero.ibmc.paradise.core.io.ParadiseFileIO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdesktop.application.Application;

public class FileParsingTask extends ParadiseTask
{

	private File file;
	private ParadiseFileIO parser;
	private List<Molecule> moleculesBeforeParsing;
	private ParadiseWorkingSession session;

	public FileParsingTask(Application app, File file, ParadiseFileIO parser, ProgressMonitor monitor,
			ParadiseWorkingSession session)
	{
		super(app, monitor);
		this.file = file;
		this.parser = parser;
		this.session = session;
		moleculesBeforeParsing = new ArrayList<Molecule>(session.getMolecules());
	}

	@Override
	protected Void doInBackground()
	{
		try
		{
			setMessage("Parsing of " + file.getName());
			monitor.startAnimation();
			long start = System.currentTimeMillis();
			parser.parseFile(file, monitor);
			// Elapsed time is whole seconds by integer division, so 2500 ms shows as 2s.
			setMessage("End of Parsing. Parsing time: " + ((System.currentTimeMillis() - start) / 1000) + "s");
		} catch (InterruptedException e)
		{
			l1: for (Molecule m : session.getMolecules())
			{
				for (Molecule previous : moleculesBeforeParsing)
				{
					if (previous.getParadiseID().equals(m.getParadiseID()))
					{
						// Found in the snapshot, so skip to the next session molecule without
						// removing it.
						continue l1;
					}
				}
				session.removeMolecule(m);
			}
		} catch (FileParsingException e)
		{
			monitor.printException(e);
			// Case of error : we remove all molecules parsed
			for (Molecule m : parser.getMolecules())
			{
				session.removeMolecule(m);
			}
		}
		return null;
	}

}
