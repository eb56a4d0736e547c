package fr.lorlero.ibmc.paradise.core.utils;

import fr.lorlero.ibmc.paradise.tools.Paradise;

import jade.lang.acl.ACLMessage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.prefs.Preferences;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * File helpers of PARADISE: temporary files, archives and projects.
 */
public class IOUtils {

	/**
	 * The classes that PARADISE's serialized data (molecules, their features and structures)
	 * is made of. A stream read through this filter refuses every other class.
	 */
	public static final ObjectInputFilter SERIALIZED_DATA = ObjectInputFilter.Config
			.createFilter("fr.lorlero.ibmc.**;java.lang.*;java.util.*;java.io.File;!*");

	/**
	 * Reads the object of a message's content as ACLMessage.getContentObject does (null for a
	 * message without content), through the SERIALIZED_DATA filter.
	 */
	public static Object readContentObject(ACLMessage msg) throws IOException, ClassNotFoundException {
		byte[] content = msg.getByteSequenceContent();
		if (content == null)
			return null;
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(content));
		in.setObjectInputFilter(SERIALIZED_DATA);
		return in.readObject();
	}

	/**
	 * Creates a new empty file in PARADISE's temporary directory, deleted when the program ends.
	 */
	public static File createTemporaryFile(String prefix) throws IOException {
		File f = File.createTempFile(prefix, null, Paradise.getTmpDirectory());
		f.deleteOnExit();
		return f;
	}

	/**
	 * Deletes everything inside the directory, which itself stays.
	 */
	public static void clearDirectory(File dir) {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			if (f.isDirectory())
				clearDirectory(f);
			f.delete();
		}
	}

	/**
	 * Extracts every entry of a zip archive into the directory that holds the given path: the
	 * archive's entries carry their own top directory, e.g. "tertiary_data/modified_residues.dat".
	 * 
	 * @param device told the number of entries and each extracted name; may be null
	 */
	public static void extractArchivedFile(String path, File archive, ZipExtractionPrintingDevice device) throws IOException {
		File dir = new File(path).getAbsoluteFile().getParentFile();
		try (ZipFile zip = new ZipFile(archive)) {
			if (device != null)
				device.setTotalFileToExtract(zip.size());
			for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
				File f = new File(dir, entry.getName());
				if (!f.getCanonicalFile().toPath().startsWith(dir.getCanonicalFile().toPath()))
					throw new IOException("Archive entry outside the target directory: " + entry.getName());
				if (entry.isDirectory()) {
					f.mkdirs();
					continue;
				}
				f.getParentFile().mkdirs();
				try (InputStream in = zip.getInputStream(entry)) {
					Files.copy(in, f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
				}
				if (device != null)
					device.setMessage("Extracting " + entry.getName());
			}
		}
	}

	/**
	 * Writes the stream to the file, replacing its content.
	 */
	public static void writeToFile(String path, InputStream in) throws IOException {
		try (OutputStream out = new FileOutputStream(path)) {
			in.transferTo(out);
		} finally {
			in.close();
		}
	}

	/**
	 * The file chosen for saving, with the extension added when its name lacks it. When the file
	 * already exists and overwrite is false, the user is asked first: null if not to replace it.
	 */
	public static File getFileForSaving(File f, boolean overwrite, String extension, JFrame parent) {
		if (!f.getName().endsWith(extension))
			f = new File(f.getParentFile(), f.getName() + extension);
		setLastWorkingDirectory(f);
		if (f.exists() && !overwrite && JOptionPane.showConfirmDialog(parent, f.getName() + " exists. Replace it?", "Save",
				JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return null;
		return f;
	}

	/**
	 * A PARADISE project is a directory holding the Molecules directory that ParadiseProjectIO
	 * writes.
	 */
	public static boolean isParadiseProject(File f) {
		return f.isDirectory() && new File(f, "Molecules").isDirectory();
	}

	/**
	 * The folder of the last file opened or saved through a file chooser, kept in the user's
	 * preferences; the home folder until one is set.
	 */
	public static File getLastWorkingDirectory() {
		return new File(Preferences.userNodeForPackage(IOUtils.class).get("Last Working Directory", System.getProperty("user.home")));
	}

	/**
	 * Keeps the folder of the given file, or the given folder itself.
	 */
	public static void setLastWorkingDirectory(File f) {
		File dir = f.isDirectory() ? f : f.getAbsoluteFile().getParentFile();
		Preferences.userNodeForPackage(IOUtils.class).put("Last Working Directory", dir.getAbsolutePath());
	}
}
