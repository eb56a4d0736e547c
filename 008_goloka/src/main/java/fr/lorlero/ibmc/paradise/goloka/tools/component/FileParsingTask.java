/*
 * Runs a file parser as a background task and reports progress through the monitor. If parsing is
 * interrupted or fails, it removes what the parse added to the session. On interruption, any
 * session molecule whose ParadiseID matches none in the snapshot is removed. On a parse error, the
 * parser's own list of new molecules is removed instead.
 */
package fr.lorlero.ibmc.paradise.goloka.tools.component;

import fr.lorlero.ibmc.paradise.goloka.core.Molecule;
import fr.lorlero.ibmc.paradise.goloka.core.io.FileParsingException;
import fr.lorlero.ibmc.paradise.goloka.core.io.ParadiseFileIO;
import fr.lorlero.ibmc.paradise.goloka.tools.ParadiseWorkingSession;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdesktop.application.Application;

public class FileParsingTask extends ParadiseTask
{
	private File f;
	private ParadiseFileIO parser;
	
	private List<Molecule> moleculesBeforeParsing;
	private ParadiseWorkingSession session;

	public FileParsingTask(Application app, File f, ParadiseFileIO parser, ProgressMonitor monitor, ParadiseWorkingSession session)
	{
		super(app, monitor);

		this.f = f;
		this.parser = parser;
		this.session = session;
		// The snapshot is taken at construction, so molecules added to the session before the task
		// runs are treated as parse output on interruption.
		moleculesBeforeParsing = new ArrayList<Molecule>(session.getMolecules());
	}
	
	@Override
	protected Void doInBackground()
	{
		try
		{
			setMessage("Parsing of " + f.getName());
			monitor.startAnimation();
			
			long start = System.currentTimeMillis();
			parser.parseFile(f, monitor);
			// Elapsed milliseconds are divided by 1000 in integer arithmetic, so 2999 ms reports
			// 2s.
			setMessage("End of Parsing. Parsing time: " + (System.currentTimeMillis()-start)/1000 + "s");
			
			return null;
		}
		catch(InterruptedException e)
		{
			// getMolecules returns a copy, so removing from the session inside this loop does not
			// disturb the iteration.
			for(Molecule m : session.getMolecules())
			{
				boolean remove = true;
				
				for(Molecule _m : moleculesBeforeParsing)
				{
					if(_m.getParadiseID().equals(m.getParadiseID()))
					{
						remove = false;
						break;
					}
				}
				
				if(remove) session.removeMolecule(m);
			}
			
			return null;
		}
		catch(FileParsingException e)
		{
			monitor.printMessage("Problem to parse the file "+f.getName(), e);
			
			for(Molecule m : parser.getNewMolecules())
			{
				session.removeMolecule(m);
			}
			
			return null;
		}
	}
}
