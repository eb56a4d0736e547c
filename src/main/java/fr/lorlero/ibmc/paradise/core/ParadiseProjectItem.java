/*
 * Gives a project item a Source and an associated file, each through one setter and one getter.
 */
package fr.lorlero.ibmc.paradise.core;

import java.io.File;

public interface ParadiseProjectItem {

	public void setSource(Source source);

	public Source getSource();

	public void setAssociatedFile(File file);

	public File getAssociatedFile();
}
