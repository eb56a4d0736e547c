/*
 * Adapts a ParadiseFileIO to a Swing file chooser filter. Acceptance and description are asked of
 * the parser's filter on every call.
 */
package fr.lorlero.ibmc.paradise.goloka.tools.component;

import fr.lorlero.ibmc.paradise.goloka.core.io.ParadiseFileIO;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class OpenFileFilter extends FileFilter
{
	private ParadiseFileIO parser;
	
	public OpenFileFilter(ParadiseFileIO parser)
	{
		this.parser = parser;
	}
	
	public boolean accept(File f)
	{
		return parser.getFileFilter().accept(f);
	}
	
	public String getDescription()
	{
		return parser.getFileFilter().getDescription();
	}

	public ParadiseFileIO getParser() {
		return parser;
	}
}
