package fr.lorlero.ibmc.paradise.core.utils;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;

import javax.swing.JOptionPane;

/**
 * Updater of the tool: replaces every file of the tool directory
 * by its counterpart whose name ends with "_tmp"
 */

public class WindowsUpdater {

	public static void main(String[] args)throws IOException {
		// The running jar's location cut at "updater.jar" gives its directory. URLDecoder turns
		// escapes such as "%20" back into characters.
		File toolDir = new File(URLDecoder.decode(WindowsUpdater.class.getProtectionDomain().getCodeSource().getLocation().getPath().split("updater.jar")[0]));
		browseDirectory(toolDir);
		JOptionPane.showMessageDialog(null, "Your tool has been updated successfully, please restart it.");
		System.exit(0);
	}
	
	/**
	 * Browse directories recursively to find files ending with "_tmp"
	 * @param dir directory to browse
	 * @throws IOException
	 */
	private static void browseDirectory(File dir)throws IOException{
		// Recurses into every subdirectory.
		for(File f : dir.listFiles()){
			if(f.isDirectory()){
				browseDirectory(f);
			}else if(f.getName().endsWith("_tmp")){
				updateFile(f);
			}
		}
	}
	
	/**
	 * Update file -> delete the old file and rename the new one
	 * @param tmpFile new file, whose name ends with "_tmp"
	 * @throws IOException
	 */
	private static void updateFile(File tmpFile)throws IOException{
		// Drops the "_tmp" suffix: "/a/lib.jar_tmp" becomes "/a/lib.jar".
		File file = new File(tmpFile.getAbsolutePath().replaceFirst("_tmp$", ""));
		if(file.exists() && !file.delete()){
			throw new IOException("Unable to delete " + file.getAbsolutePath());
		}
		if(!tmpFile.renameTo(file)){
			throw new IOException("Unable to rename " + tmpFile.getAbsolutePath() + " to " + file.getAbsolutePath());
		}
		// Creates a file only if none exists, so after a successful rename it does nothing.
		file.createNewFile();
	}

}
