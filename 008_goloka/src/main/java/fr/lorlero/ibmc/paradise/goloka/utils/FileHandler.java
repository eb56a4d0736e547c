package fr.lorlero.ibmc.paradise.goloka.utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Main file manager.
 */
public class FileHandler {
	/**
	 * Only READING, WRITING and W_APPEND open a stream in the constructor.
	 */
	public static final int READING = 0;
	public static final int WRITING = 1;
	public static final int R_APPEND = 2;
	public static final int W_APPEND = 3;
	public String name = "";
	public int mode = 0;
	private BufferedReader in;
	private PrintWriter out;

	/**
	 * Copies A onto the end of B line by line, writing each line with the platform line separator.
	 */
	public static void appendTo(String filenameA, String filenameB) {
		try (final BufferedReader in = new BufferedReader(new FileReader(filenameA));
				final PrintWriter out = new PrintWriter(new FileWriter(filenameB, true))) {
			String line;
			while ((line = in.readLine()) != null) {
				out.println(line);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null when the file cannot be opened or read.
	 */
	public static byte[] readFile(String filename){
		byte[] ret = null;
		try(FileInputStream in = new FileInputStream(filename)){
			final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			int read;
			byte[] temp = new byte[1024];
			// read returns -1 at end of stream, which ends the loop.
			while ((read = in.read(temp)) > 0) {
				buffer.write(temp, 0, read);
			}
			in.close();
			ret = buffer.toByteArray();
		}catch(IOException e){
			e.printStackTrace();
		}
		return ret;
	}
	
	public static String readFileToString(String filename){
		// Bytes are decoded with the platform default charset.
		byte[] data = readFile(filename);
		return data == null ? null : new String(data);
	}

	public PrintWriter getOut() {
		return out;
	}

	public BufferedReader getIn() {
		return in;
	}

	/**
	 * Constructor
	 * 
	 * @param s
	 *            the path of the file the handler will use
	 * @param mod
	 *            the mode of the handler (READING, WRITING or W_APPEND)
	 */
	public FileHandler(String s, int mod) {
		try {

			if (mod == READING) {
				name = s;
				mode = mod;
				in = new BufferedReader(new FileReader(s));
			}
			if (mod == WRITING) {
				name = s;
				mode = mod;
				out = new PrintWriter(new FileWriter(s));
			}

			if (mod == W_APPEND) {
				name = s;
				mode = mod;
				out = new PrintWriter(new FileWriter(s, true));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Should be used only if the handler is a reader and is not yet closed
	 * 
	 * @return The line read in the file (similar to BufferedReader readLine())
	 */
	public String readLine() {
		try {
			String s;
			s = in.readLine();
			Throwable toto = new Throwable();
			// Frame 1 is whoever called readLine; it labels the trace with the simple class name,
			// method and line.
			StackTraceElement t = toto.getStackTrace()[1];
			String cn = t.getClassName();
			if (cn.lastIndexOf(".") > -1) {
				cn = cn.substring(cn.lastIndexOf(".") + 1);
			}
			if (Printing.getReadMode() == OutputMode.onOut) {
				System.out.println("Read : " + cn + "." + t.getMethodName() + "() line :"
						+ t.getLineNumber() + " | in " + name + " | " + s);
			}
			if (Printing.getReadMode() == OutputMode.onErr) {
				System.err.println("Read : " + cn + "." + t.getMethodName() + "() line :"
						+ t.getLineNumber() + " | in " + name + " | " + s);
			}
			return s;
		} catch (IOException e) {
			e.printStackTrace();
		}
		// An I/O error gives "", while end of file gives null.
		return "";
	}

	/**
	 * Prints a blank line
	 * 
	 */
	public void println() {
		out.println();
	}

	/**
	 * Should be used only if the handler is a writer and is not yet closed
	 * 
	 * @param s
	 *            The string to write in the should-be-writable file
	 */
	public void println(String s) {
		out.println(s);

		Throwable toto = new Throwable();
		// Frame 1 is the caller of println, used to label the trace.
		StackTraceElement t = toto.getStackTrace()[1];
		String cn = t.getClassName();
		if (cn.lastIndexOf(".") > -1) {
			cn = cn.substring(cn.lastIndexOf(".") + 1);
		}
		if (Printing.getWriteMode() == OutputMode.onOut) {
			System.out.println("Write : " + cn + "." + t.getMethodName() + "() line :"
					+ t.getLineNumber() + " | in " + name + " | " + s);
		}
		if (Printing.getWriteMode() == OutputMode.onErr) {
			System.err.println("Write : " + cn + "." + t.getMethodName() + "() line :"
					+ t.getLineNumber() + " | in " + name + " | " + s);
		}

	}

	/**
	 * Closes the opened reader or writer
	 */
	public void close() {
		try {
			if (this.mode == READING) {
				this.in.close();
			}
			if (this.mode == WRITING || this.mode == W_APPEND) {
				this.out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Rewinds to the beginning of the file
	 */
	public void rewind() {
		// Reopening in WRITING mode truncates the file.
		try {
			if (this.mode == READING) {
				this.in.close();
				this.in = new BufferedReader(new FileReader(
						name));
			}
			if (this.mode == WRITING) {
				this.out.close();
				this.out = new PrintWriter(new FileWriter(name));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Switches the handler to the READING mode
	 */
	public void switchToReadMode() {
		try {
			if (this.mode == READING) {
				this.in.close();
			}
			if (this.mode == WRITING || this.mode == W_APPEND) {
				this.out.close();
			}
			// The file is reopened from its start.
			this.mode = READING;
			this.in = new BufferedReader(new FileReader(
					name));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Switches the handler to the WRITING mode
	 */
	public void switchToWriteMode() {
		try {
			if (this.mode == READING) {
				this.in.close();
			}
			if (this.mode == WRITING || this.mode == W_APPEND) {
				this.out.close();
			}
			// FileWriter without append truncates the file on switching.
			this.mode = WRITING;
			 this.out=new PrintWriter(new FileWriter(name));
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
