package fr.lorlero.ibmc.paradise.core.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * <h1>Tools about system.</h1>
 *
 * <p>
 * This class contains many tools for managing : date, system, files, etc...
</p>
 */

public class SystemTools {
	
	/**
	 * Moves a file, destination will be deleted if it already exists
	 * @param sourceName Original name
	 * @param destName New name
	 */
	public static void mv(String sourceName, String destName) {
		@SuppressWarnings("unused")
		boolean success;

		File d = new File(destName);
		success = d.delete();
		System.gc();
		
		// Moves by copying then deleting, not by renaming.
		cp(sourceName, destName);
		
		File s = new File(sourceName);
		if (!d.exists() || d.length() != s.length()) {
			Printing.warning("Could not copy file : " + s.getName());
			return;
		}

		success = s.delete();
		if (!success) Printing.warning("Could not delete file : " + s.getName());
	}

	/**
	 * Checks if a file is empty
	 * @param filename File's name to test
	 * @return true if the input file contains no line
	 * ATTENTION : this fonction will not work for files which only have empty lines
	 */
	public static boolean isFileEmpty(String filename) {
		BufferedReader in;
		boolean ret = true;

		try {
			in = new BufferedReader(new FileReader(filename));
			// Only the first line is read, so a file starting with an empty line counts as
			// non-empty. A missing or unreadable file returns true.
			try {
				ret = (in.readLine() == null);
			} finally {
				in.close();
			}
		} catch (IOException e) {
		}

		return ret;
	}

	/**
	 * Creates a temporary directory
	 * @param name Part of the name of the new temporary directory
	 * @return Path of the new directory, ending with a separator
	 */
	public static String createTempDirectory(String name) {
		try {
            // createTempFile reserves a unique name, which is deleted and recreated as a
            // directory. deleteOnExit removes it only if it is empty at exit.
            File tmp = File.createTempFile("paradise-" + name + "-" + epoc(), "");
			tmp.delete();
			tmp.mkdir();
			tmp.deleteOnExit();
			return tmp.getCanonicalPath() + System.getProperty("file.separator");
		} catch(IOException e) {
			System.err.println("Can't create temporary directory");
			// Falls back to the current directory.
			return "." + System.getProperty("file.separator");
		}
	}

	/**
	 * Rename a file, destination will be deleted if it already exists.
	 * Retries several times and exits the program on failure.
	 * @param sourceName Original name
	 * @param destName New name
	 */
	public static void renameTo(String sourceName, String destName) {
		@SuppressWarnings("unused")
		boolean result;

		File d = new File(destName);
		result = d.delete();
		
		boolean success = false;
		File source = new File(sourceName);
		File dest   = new File(destName);
		// Up to 20 attempts 50 ms apart, about one second in all, before the program exits with
		// status 1.
		for (int i = 0; i < 20; i++) {
			success=source.renameTo(dest);
			if(success)break;
			System.gc();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		if(!success) {
			Printing.warning("The file " + sourceName + " could not been renamed to " + destName);
			System.exit(1);
		}
	}

	/**
	 * Copies a file
	 * @param sourceName Name of the file to copy
	 * @param destName Name of the copy
	 */
	public static void cp(String sourceName, String destName) {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;

		try {
			in = new BufferedInputStream(new FileInputStream(sourceName));
			out = new BufferedOutputStream(new FileOutputStream(destName));

			int b;
			while((b=in.read()) != -1) out.write(b);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies a given number of characters between two streams
	 * @param in Input Stream
	 * @param out Output Stream
	 * @param length Number of characters to copy
	 */
	public static void cp(BufferedReader in, PrintWriter out, long length) {
		char[] buf = new char[(int)length];
		int read = 0;
		try {
			// One read call. Fewer than length characters, or -1 at end of stream, triggers the
			// warning below.
			read = in.read(buf, 0, (int)length);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if(read != (int)length)Printing.warning("READ " + read + " / " + length + " bytes");

		if (read > 0) out.write(buf, 0, read);
		out.flush();
	}

	/**
	 * Deletes a file
	 * @param filename Name of the file to be deleted
	 */
	public static void rm(String filename) {
		new File(filename).delete();
	}

	/**
	 * Tranform some kinds of non-spaces characters into spaces
	 * @param s String to be treated
	 *
	 * @return The cleaned string
	 */
	public static String unifySpaces(String s) {
		// One space per character, so the length is unchanged: "a\tb\r\n" becomes "a b  ".
		String ret = s.replace('\n', ' ');
		ret = ret.replace('\t', ' ');
		ret = ret.replace('\r', ' ');
		return ret.replace('\f', ' ');
	}

	/**
	 * gives the number of milliseconds since some past epoch point
	 * @return epoc number in milliseconds
	 */
	public static long epoc() {
		return Calendar.getInstance().getTimeInMillis();
	}

	/**
	 * gives the number of milliseconds since the begining of the day
	 * @return daily epoc number in milliseconds
	 */
	public static int dailyEpoc() {
		// Modulo 86,400,000 ms gives the time since midnight UTC. The largest value, 86,399,999,
		// fits in an int.
		return (int)(Calendar.getInstance().getTimeInMillis()%(24*60*60*1000));
	}

	/**
	 * Deletes a directory and its contents recursively
	 * @param dir The directory to delete
	 */
	public static void deleteDirectory(File dir) {
		// listFiles() returns null when dir is not a readable directory. Children go first because
		// File.delete() cannot remove a non-empty directory.
		for (File child : dir.listFiles()) {
			if (child.isDirectory()) {
				deleteDirectory(child);
			}
			else {
				child.delete();
			}
		}
		dir.delete();
	}

	/**
	 * Counts the number of lines in a file
	 * @param filename Name of the file to count lines from
	 *
	 * @return Number of lines in the file
	 */
	public static int countLines(String filename) {
		BufferedReader in;
		int c = 0;

		try {
			in = new BufferedReader(new FileReader(filename));

			while(in.readLine() != null) c++;

			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return c;
	}

	/**
	 * Empties a directory of its contents, subdirectories included
	 * @param dir Directory to empty
	 */
	public static void emptyDirectory(File dir) {
		// Like deleteDirectory, but the directory itself is kept.
		File[] children = dir.listFiles();

		for (File aChildren : children) {
			if (aChildren.isDirectory()) {
				deleteDirectory(aChildren);
			}
			else { 
				aChildren.delete();
			}
		}
	}

	/**
	 * Gets the IP address of the system.
	 * @return the IP address
	 */
	public static String getIP(){
		try {
			return InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
			// Returned when the local host name cannot be resolved.
			return "0.0.0.0";
		}
	}

	/**
	 * Gets the date of the system
	 * @return The date of the system.
	 */
	public static String getDate(){
		DateFormat df
		= new SimpleDateFormat("dd/MM/yyyy");
		return df.format(new Date());
	}

  	/**
	 * Gets the time of the system
	 * @return The time of the system.
	 */
	public static String getTime(){
		DateFormat df
		= new SimpleDateFormat("HH:mm:ss");
		return df.format(new Date());
	}

}
