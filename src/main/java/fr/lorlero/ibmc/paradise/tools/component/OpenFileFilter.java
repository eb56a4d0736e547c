/*
 * Swing file-chooser filter that delegates both acceptance and description to the file filter of
 * the parser it wraps, so the chooser's selected filter also yields its parser through getParser.
 */
package fr.lorlero.ibmc.paradise.tools.component;

import fr.lorlero.ibmc.paradise.core.io.ParadiseFileIO;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class OpenFileFilter extends FileFilter
{

	private ParadiseFileIO parser;

	public OpenFileFilter(ParadiseFileIO parser)
	{
		this.parser = parser;
	}

	@Override
	public boolean accept(File file)
	{
		return parser.getFileFilter().accept(file);
	}

	@Override
	public String getDescription()
	{
		return parser.getFileFilter().getDescription();
	}

	public ParadiseFileIO getParser()
	{
		return parser;
	}

}
