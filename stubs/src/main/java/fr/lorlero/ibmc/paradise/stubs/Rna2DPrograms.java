/*
 * Stand-in for the 2D programs behind the PARADISE web services and the EBI Soaplab services
 * (RNAfold, CONTRAfold, RNAplot, RNAdistance), which can't be had. Each computes its answer from
 * its input: a fold by base-pair maximisation, a drawing with every loop on a regular polygon, an
 * alignment of bracket notations by edit distance.
 */
package fr.lorlero.ibmc.paradise.stubs;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

public class Rna2DPrograms {

	/** A molecule of a FASTA, Vienna or BPSEQ text; pairs[i] is the partner of position i (from 1), 0 when unpaired, null without a structure. */
	public record Structure(String name, String sequence, int[] pairs) {
	}

	/**
	 * Reads FASTA and Vienna entries: a '>' line names the molecule, sequence lines follow, and a
	 * line of brackets (anything after a space is dropped, e.g. an energy) gives its structure. A
	 * bracket line with no sequence before it is a molecule of its own, as RNAdistance reads them.
	 */
	public static List<Structure> parseVienna(String text) {
		List<Structure> entries = new ArrayList<>();
		String name = null;
		StringBuilder sequence = new StringBuilder();
		for (String line : text.split("\r?\n")) {
			line = line.trim();
			if (line.startsWith(">")) {
				if (sequence.length() > 0)
					entries.add(new Structure(name, sequence.toString(), null));
				name = line.substring(1).trim();
				sequence.setLength(0);
			} else if (line.matches("[.()\\[\\]{}<>]+(\\s.*)?")) {
				entries.add(new Structure(name, sequence.toString(), pairsOfBrackets(line.split("\\s")[0])));
				name = null;
				sequence.setLength(0);
			} else {
				sequence.append(line.replaceAll("\\s", ""));
			}
		}
		if (sequence.length() > 0)
			entries.add(new Structure(name, sequence.toString(), null));
		return entries;
	}

	/** Reads the "position residue partner" lines of a BPSEQ text. */
	public static Structure parseBpseq(String text) {
		StringBuilder sequence = new StringBuilder();
		List<int[]> pairs = new ArrayList<>();
		for (String line : text.split("\r?\n")) {
			String[] tokens = line.trim().split("\\s+");
			if (tokens.length == 3 && tokens[0].matches("\\d+") && tokens[2].matches("\\d+")) {
				sequence.append(tokens[1]);
				pairs.add(new int[] { Integer.parseInt(tokens[0]), Integer.parseInt(tokens[2]) });
			}
		}
		int[] partners = new int[sequence.length() + 1];
		for (int[] p : pairs)
			if (p[1] > 0 && p[0] < partners.length && p[1] < partners.length) {
				partners[p[0]] = p[1];
				partners[p[1]] = p[0];
			}
		return new Structure(null, sequence.toString(), partners);
	}

	private static int[] pairsOfBrackets(String brackets) {
		int[] pairs = new int[brackets.length() + 1];
		List<Deque<Integer>> opened = new ArrayList<>();
		for (int k = 0; k < 4; k++)
			opened.add(new ArrayDeque<>());
		for (int i = 1; i <= brackets.length(); i++) {
			char c = brackets.charAt(i - 1);
			if ("([{<".indexOf(c) >= 0) {
				opened.get("([{<".indexOf(c)).push(i);
			} else if (")]}>".indexOf(c) >= 0) {
				int partner = opened.get(")]}>".indexOf(c)).pop();
				pairs[i] = partner;
				pairs[partner] = i;
			}
		}
		return pairs;
	}

	public static String brackets(int[] pairs) {
		StringBuilder b = new StringBuilder();
		for (int i = 1; i < pairs.length; i++)
			b.append(pairs[i] == 0 ? '.' : pairs[i] > i ? '(' : ')');
		return b.toString();
	}

	public static String bpseq(String sequence, int[] pairs) {
		StringBuilder bpseq = new StringBuilder();
		for (int i = 1; i <= sequence.length(); i++)
			bpseq.append(i).append(' ').append(sequence.charAt(i - 1)).append(' ').append(pairs[i]).append('\n');
		return bpseq.toString();
	}

	/** Weight of a pair: 3 for G-C, 2 for A-U, 1 for G-U, 0 when the two residues can't pair. */
	private static int weight(char a, char b) {
		String pair = "" + a + b;
		return pair.equals("GC") || pair.equals("CG") ? 3 : pair.equals("AU") || pair.equals("UA") ? 2 : pair.equals("GU") || pair.equals("UG") ? 1 : 0;
	}

	/**
	 * Secondary structure of a sequence by base-pair maximisation (Nussinov), each pair weighted by
	 * its hydrogen bonds, with at least 3 residues in a hairpin loop.
	 */
	public static int[] fold(String sequence) {
		String s = sequence.toUpperCase().replace('T', 'U');
		int n = s.length();
		int[][] best = new int[n + 1][n + 1];
		for (int span = 4; span < n; span++)
			for (int i = 0; i + span < n; i++) {
				int j = i + span;
				int b = Math.max(best[i + 1][j], best[i][j - 1]);
				if (weight(s.charAt(i), s.charAt(j)) > 0)
					b = Math.max(b, best[i + 1][j - 1] + weight(s.charAt(i), s.charAt(j)));
				for (int k = i + 1; k < j; k++)
					b = Math.max(b, best[i][k] + best[k + 1][j]);
				best[i][j] = b;
			}
		int[] pairs = new int[n + 1];
		Deque<int[]> todo = new ArrayDeque<>();
		todo.push(new int[] { 0, n - 1 });
		while (!todo.isEmpty()) {
			int[] ij = todo.pop();
			int i = ij[0], j = ij[1];
			if (j - i < 4 || best[i][j] == 0)
				continue;
			if (best[i][j] == best[i + 1][j]) {
				todo.push(new int[] { i + 1, j });
			} else if (best[i][j] == best[i][j - 1]) {
				todo.push(new int[] { i, j - 1 });
			} else if (weight(s.charAt(i), s.charAt(j)) > 0 && best[i][j] == best[i + 1][j - 1] + weight(s.charAt(i), s.charAt(j))) {
				pairs[i + 1] = j + 1;
				pairs[j + 1] = i + 1;
				todo.push(new int[] { i + 1, j - 1 });
			} else {
				for (int k = i + 1; k < j; k++)
					if (best[i][j] == best[i][k] + best[k + 1][j]) {
						todo.push(new int[] { i, k });
						todo.push(new int[] { k + 1, j });
						break;
					}
			}
		}
		return pairs;
	}

	/** The score maximised by fold, given as a free energy: minus the sum of the pair weights. */
	public static double energy(String sequence, int[] pairs) {
		String s = sequence.toUpperCase().replace('T', 'U');
		double energy = 0;
		for (int i = 1; i < pairs.length; i++)
			if (pairs[i] > i)
				energy -= weight(s.charAt(i - 1), s.charAt(pairs[i] - 1));
		return energy;
	}

	/**
	 * 2D coordinates of the residues (xy[i] for position i, from 1): every loop is a regular polygon
	 * of side 15 through its residues, a helix a ladder of squares.
	 */
	public static double[][] layout(int[] pairs) {
		int n = pairs.length - 1;
		// the exterior loop is closed by two extra points, 0 and n+1, one unit apart
		double[][] xy = new double[n + 2][];
		xy[0] = new double[] { 0, 0 };
		xy[n + 1] = new double[] { 1, 0 };
		drawLoop(Arrays.copyOf(pairs, n + 2), 0, n + 1, new double[] { 0.5, -1 }, xy);
		for (double[] p : xy) {
			p[0] *= 15;
			p[1] *= 15;
		}
		return xy;
	}

	/** SVG drawing of the layout: one &lt;text&gt; element a residue, in sequence order, at its x and y. */
	public static String svg(String sequence, int[] pairs) {
		double[][] xy = layout(pairs);
		StringBuilder svg = new StringBuilder("<?xml version=\"1.0\"?>\n<svg xmlns=\"http://www.w3.org/2000/svg\">\n<polyline fill=\"none\" stroke=\"gray\" points=\"");
		for (int i = 1; i <= sequence.length(); i++)
			svg.append(String.format(Locale.ROOT, "%.2f,%.2f ", xy[i][0], xy[i][1]));
		svg.append("\"/>\n");
		for (int i = 1; i <= sequence.length(); i++)
			svg.append(String.format(Locale.ROOT, "<text x=\"%.2f\" y=\"%.2f\">%c</text>\n", xy[i][0], xy[i][1], sequence.charAt(i - 1)));
		return svg.append("</svg>\n").toString();
	}

	/**
	 * Places the loop closed by i and j, whose points are placed, on the side away from the center of
	 * the loop around it, then the loops it encloses. Pairs crossing the loop are left out.
	 */
	private static void drawLoop(int[] pairs, int i, int j, double[] outer, double[][] xy) {
		List<Integer> members = new ArrayList<>();
		for (int k = i; k <= j; k++) {
			members.add(k);
			if (k > i && k < j && pairs[k] > k && pairs[k] < j) {
				k = pairs[k];
				members.add(k);
			}
		}
		int n = members.size();
		double radius = 0.5 / Math.sin(Math.PI / n);
		double mx = (xy[i][0] + xy[j][0]) / 2, my = (xy[i][1] + xy[j][1]) / 2;
		double nx = xy[i][1] - xy[j][1], ny = xy[j][0] - xy[i][0];
		double norm = Math.hypot(nx, ny) * ((outer[0] - mx) * nx + (outer[1] - my) * ny > 0 ? -1 : 1);
		double[] center = { mx + radius * Math.cos(Math.PI / n) * nx / norm, my + radius * Math.cos(Math.PI / n) * ny / norm };
		double first = Math.atan2(xy[i][1] - center[1], xy[i][0] - center[0]);
		double step = first - Math.atan2(xy[j][1] - center[1], xy[j][0] - center[0]);
		step = Math.atan2(Math.sin(step), Math.cos(step));
		for (int t = 1; t < n - 1; t++)
			xy[members.get(t)] = new double[] { center[0] + radius * Math.cos(first + t * step), center[1] + radius * Math.sin(first + t * step) };
		for (int t = 1; t < n - 1; t++) {
			int k = members.get(t);
			if (pairs[k] > k && pairs[k] < j)
				drawLoop(pairs, k, pairs[k], center, xy);
		}
	}

	private static int cost(char a, char b) {
		return a == b ? 0 : a == '.' || b == '.' ? 1 : 2;
	}

	/**
	 * Aligns bracket notations, each on the columns of those before it, with '_' for the gaps; an
	 * insertion or a deletion costs 1, a paired residue against an unpaired one 1. distances gets
	 * the cost of each alignment after the first structure.
	 */
	private static List<String> align(List<String> structures, List<Integer> distances) {
		List<StringBuilder> rows = new ArrayList<>();
		for (String s : structures) {
			if (rows.isEmpty()) {
				rows.add(new StringBuilder(s));
				continue;
			}
			// each column stands for its first residue
			StringBuilder columns = new StringBuilder();
			for (int c = 0; c < rows.get(0).length(); c++) {
				int r = 0;
				while (rows.get(r).charAt(c) == '_')
					r++;
				columns.append(rows.get(r).charAt(c));
			}
			int n = columns.length(), m = s.length();
			int[][] d = new int[n + 1][m + 1];
			for (int a = 0; a <= n; a++)
				for (int b = 0; b <= m; b++)
					d[a][b] = a == 0 || b == 0 ? a + b
							: Math.min(Math.min(d[a - 1][b], d[a][b - 1]) + 1, d[a - 1][b - 1] + cost(columns.charAt(a - 1), s.charAt(b - 1)));
			distances.add(d[n][m]);
			List<StringBuilder> aligned = new ArrayList<>();
			for (int r = 0; r <= rows.size(); r++)
				aligned.add(new StringBuilder());
			for (int a = n, b = m; a > 0 || b > 0;) {
				boolean diagonal = a > 0 && b > 0 && d[a][b] == d[a - 1][b - 1] + cost(columns.charAt(a - 1), s.charAt(b - 1));
				boolean column = diagonal || a > 0 && (b == 0 || d[a][b] == d[a - 1][b] + 1);
				boolean residue = diagonal || !column;
				for (int r = 0; r < rows.size(); r++)
					aligned.get(r).append(column ? rows.get(r).charAt(a - 1) : '_');
				aligned.get(rows.size()).append(residue ? s.charAt(b - 1) : '_');
				a -= column ? 1 : 0;
				b -= residue ? 1 : 0;
			}
			rows.clear();
			for (StringBuilder row : aligned)
				rows.add(row.reverse());
		}
		List<String> ret = new ArrayList<>();
		for (StringBuilder row : rows)
			ret.add(row.toString());
		return ret;
	}

	/**
	 * RNAdistance's answer: the distances ("f: 2"), then each structure on the common columns, after
	 * its '&gt;' line when it has a name.
	 */
	public static String rnadistance(List<Structure> molecules) {
		List<String> structures = new ArrayList<>();
		for (Structure m : molecules)
			structures.add(brackets(m.pairs()));
		List<Integer> distances = new ArrayList<>();
		List<String> aligned = align(structures, distances);
		StringBuilder answer = new StringBuilder();
		for (int d : distances)
			answer.append("f: ").append(d).append('\n');
		for (int i = 0; i < aligned.size(); i++) {
			if (molecules.get(i).name() != null)
				answer.append('>').append(molecules.get(i).name()).append('\n');
			answer.append(aligned.get(i)).append('\n');
		}
		return answer.toString();
	}
}
