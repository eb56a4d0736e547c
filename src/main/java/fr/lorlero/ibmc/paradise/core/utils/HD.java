package fr.lorlero.ibmc.paradise.core.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * The atom file of the refinement (ATOMS.DAT): one atom per line, residue number, residue name,
 * atom name and coordinates in fixed columns (I5, A4, 1X, A5, 3F10.3).
 */
public class HD {

	/**
	 * Writes the ATOM lines of a PDB file as an atom file. The atom name is read over columns 13-17,
	 * so that both the standard columns and PDBFileIO.writeSimplePDB's (one column to the right)
	 * keep four-letter names whole.
	 */
	public static void convertPDBasHD(File hdFile, File pdbFile) throws IOException {
		try (BufferedReader in = new BufferedReader(new FileReader(pdbFile)); PrintWriter out = new PrintWriter(hdFile)) {
			String line;
			while ((line = in.readLine()) != null) {
				if (!line.startsWith("ATOM") || line.length() < 54)
					continue;
				out.println(NumberFormat.intFormat(Integer.parseInt(line.substring(22, 26).trim()), 5)
						+ String.format("%4s %-5s", line.substring(17, 20).trim(), line.substring(12, 17).trim())
						+ NumberFormat.doubleFormat(Double.parseDouble(line.substring(30, 38)), 10, 3)
						+ NumberFormat.doubleFormat(Double.parseDouble(line.substring(38, 46)), 10, 3)
						+ NumberFormat.doubleFormat(Double.parseDouble(line.substring(46, 54)), 10, 3));
			}
		}
	}
}
