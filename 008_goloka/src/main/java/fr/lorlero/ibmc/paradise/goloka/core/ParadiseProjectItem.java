/*
 * Contract for items that carry a settable Source and a settable associated File.
 */
package fr.lorlero.ibmc.paradise.goloka.core;

import java.io.File;

public interface ParadiseProjectItem {

	public void setSource(Source s);

	public Source getSource();

	public void setAssociatedFile(File f);

	public File getAssociatedFile();

}
