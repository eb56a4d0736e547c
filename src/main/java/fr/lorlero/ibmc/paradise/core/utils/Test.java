/*
 * Passes the first argument's absolute path and File to IOUtils.extractArchivedFile, printing
 * every reported message to standard output and ignoring the file total.
 */
package fr.lorlero.ibmc.paradise.core.utils;

import java.io.File;
import java.io.IOException;

public class Test {
	public static void main(String args[]) throws IOException {
		File f = new File(args[0]);
		IOUtils.extractArchivedFile
		(f.getAbsolutePath(), f, new ZipExtractionPrintingDevice() {
			public void setTotalFileToExtract(int total) { }
			public void setMessage(String message) {
				System.out.println(message);
			}
		});
	}
}
