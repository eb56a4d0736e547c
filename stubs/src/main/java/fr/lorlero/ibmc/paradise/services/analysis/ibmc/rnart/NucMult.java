/*
 * Stand-in for NUCMULT, the refinement program of Rnart, which can't be had. It reads the files
 * IBMCRnartAnalysis writes in its directory (ATOMS.DAT, HBND.DAT, whose primes in atom names
 * stand for the '*' of ATOMS.DAT) and, pass after pass, moves each residue as a rigid body to
 * bring the hydrogen-bond distances of HBND.DAT within their bounds, writing ATOMS_NN.hd.pdb
 * after each pass. It stops when no distance is off by more than the threshold, or after "mode"
 * passes (10 when the mode is not a number).
 */
package fr.lorlero.ibmc.paradise.services.analysis.ibmc.rnart;

import fr.lorlero.ibmc.paradise.core.analysis.Analysis;
import fr.lorlero.ibmc.paradise.core.analysis.AbstractAnalysis;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NucMult {

	private int numberOfPass;

	/** residue number -> atom name -> {x, y, z}; residue number -> residue name */
	private final Map<Integer, Map<String, double[]>> atoms = new LinkedHashMap<>();
	private final Map<Integer, String> names = new LinkedHashMap<>();

	public NucMult(Analysis analysis, String mode, String threshold, String path) throws IOException {
		for (String l : Files.readAllLines(new File(path, "ATOMS.DAT").toPath())) {
			int residue = Integer.parseInt(l.substring(0, 5).trim());
			names.put(residue, l.substring(5, 9).trim());
			atoms.computeIfAbsent(residue, k -> new LinkedHashMap<>()).put(l.substring(10, 15).trim(), new double[] {
					Double.parseDouble(l.substring(15, 25)), Double.parseDouble(l.substring(25, 35)), Double.parseDouble(l.substring(35, 45)) });
		}
		List<Object[]> bonds = new ArrayList<>();
		for (String l : Files.readAllLines(new File(path, "HBND.DAT").toPath()))
			if (l.length() >= 35)
				bonds.add(new Object[] { Integer.parseInt(l.substring(4, 7).trim()), l.substring(7, 11).trim().replace('\'', '*'),
						Integer.parseInt(l.substring(13, 16).trim()), l.substring(16, 20).trim().replace('\'', '*'),
						Double.parseDouble(l.substring(20, 26)), Double.parseDouble(l.substring(26).trim()) });
		double tolerance = Double.parseDouble(threshold);
		int maxPass;
		try {
			maxPass = Integer.parseInt(mode.trim());
		} catch (NumberFormatException e) {
			maxPass = 10;
		}
		do {
			numberOfPass++;
			if (analysis instanceof AbstractAnalysis)
				((AbstractAnalysis) analysis).setStatus("NUCMULT pass " + numberOfPass);
			double worst = pass(bonds);
			write(new File(path, String.format("ATOMS_%02d.hd.pdb", numberOfPass)));
			if (worst <= tolerance)
				break;
		} while (numberOfPass < maxPass);
	}

	/** Moves both residues of each bond off its bounds halfway each; returns the largest deviation before moving. */
	private double pass(List<Object[]> bonds) {
		double worst = 0;
		for (Object[] b : bonds) {
			double[] a1 = atoms.getOrDefault(b[0], Map.of()).get(b[1]), a2 = atoms.getOrDefault(b[2], Map.of()).get(b[3]);
			if (a1 == null || a2 == null)
				continue;
			double[] v = { a2[0] - a1[0], a2[1] - a1[1], a2[2] - a1[2] };
			double d = Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
			double target = Math.max((Double) b[4], Math.min((Double) b[5], d));
			worst = Math.max(worst, Math.abs(target - d));
			if (d == 0 || target == d)
				continue;
			double shift = (target - d) / 2 / d;
			move((Integer) b[0], -shift, v);
			move((Integer) b[2], shift, v);
		}
		return worst;
	}

	private void move(int residue, double factor, double[] v) {
		for (double[] xyz : atoms.get(residue).values())
			for (int i = 0; i < 3; i++)
				xyz[i] += factor * v[i];
	}

	private void write(File f) throws IOException {
		try (PrintWriter pw = new PrintWriter(f)) {
			int serial = 0;
			for (Map.Entry<Integer, Map<String, double[]>> r : atoms.entrySet())
				for (Map.Entry<String, double[]> a : r.getValue().entrySet())
					pw.println(String.format(Locale.ENGLISH, "ATOM  %5d %-4s %3s A%4d    %8.3f%8.3f%8.3f  1.00  0.00          %2s",
							++serial, a.getKey().length() < 4 ? " " + a.getKey() : a.getKey(), names.get(r.getKey()), r.getKey(), a.getValue()[0], a.getValue()[1], a.getValue()[2],
							a.getKey().substring(0, 1)));
			pw.println("END");
		}
	}

	public int getNumberOfPass() {
		return numberOfPass;
	}
}
