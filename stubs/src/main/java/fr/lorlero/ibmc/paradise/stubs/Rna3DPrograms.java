/*
 * Stand-in for the 3D programs behind the PARADISE web services, which can't be had: the
 * annotators RNAVIEW and MC-Annotate (base pairs found from the atoms of a PDB file, written as
 * RNAML), NAHELIX (an ideal A-form double helix for the pairs of a bracket notation) and the
 * fragment builder of "Apply 3D folds" (a target sequence threaded on reference residues). Bases are
 * idealised: regular rings of 1.39 Å sides.
 */
package fr.lorlero.ibmc.paradise.stubs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class Rna3DPrograms {

	/** A residue of a PDB file, its atoms by name (primes as '). */
	private record Residue(String chain, String number, String name, Map<String, double[]> atoms) {
	}

	private static List<Residue> readPdb(String pdb) {
		List<Residue> residues = new ArrayList<>();
		Residue r = null;
		for (String line : pdb.split("\r?\n")) {
			if (line.length() < 54 || !(line.startsWith("ATOM") || line.startsWith("HETATM")))
				continue;
			String chain = line.substring(21, 22), number = line.substring(22, 27).trim();
			if (r == null || !r.chain().equals(chain) || !r.number().equals(number)) {
				r = new Residue(chain, number, line.substring(17, 20).trim(), new LinkedHashMap<>());
				residues.add(r);
			}
			r.atoms().put(line.substring(12, 16).trim().replace('*', '\''), new double[] { Double.parseDouble(line.substring(30, 38)),
					Double.parseDouble(line.substring(38, 46)), Double.parseDouble(line.substring(46, 54)) });
		}
		return residues;
	}

	/** Writes the atoms of a residue of chain A; returns the serial number of the last one. */
	private static int writeAtoms(StringBuilder pdb, int serial, int number, char residue, Map<String, double[]> atoms) {
		for (Map.Entry<String, double[]> a : atoms.entrySet())
			pdb.append(String.format(Locale.ROOT, "ATOM  %5d %-4s %3s A%4d    %8.3f%8.3f%8.3f  1.00  0.00\n", ++serial, a.getKey(), residue, number,
					a.getValue()[0], a.getValue()[1], a.getValue()[2]));
		return serial;
	}

	private static double[] add(double[] a, double[] b, double f) {
		return new double[] { a[0] + f * b[0], a[1] + f * b[1], a[2] + f * b[2] };
	}

	private static double dot(double[] a, double[] b) {
		return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
	}

	private static double[] unit(double[] a) {
		return add(new double[3], a, 1 / Math.sqrt(dot(a, a)));
	}

	private static double distance(double[] a, double[] b) {
		return a == null || b == null ? -1 : Math.sqrt(dot(add(a, b, -1), add(a, b, -1)));
	}

	private static boolean isPurine(char residue) {
		return residue == 'A' || residue == 'G';
	}

	/** The point at this distance from atom, away from center. */
	private static double[] out(double[] atom, double[] center, double length) {
		return add(atom, unit(add(atom, center, -1)), length);
	}

	/**
	 * Base atoms of a residue in their plane (z = 0), with C1': the atom of its Watson-Crick edge (N1
	 * of a purine, N3 of a pyrimidine) at the origin, its hydrogen bond along +x, C1' at y &lt; 0.
	 */
	private static Map<String, double[]> base(char residue) {
		Map<String, double[]> atoms = new LinkedHashMap<>();
		double[] ring = { -1.39, 0, 0 };
		String[] six = isPurine(residue) ? new String[] { "N1", "C2", "N3", "C4", "C5", "C6" } : new String[] { "N3", "C2", "N1", "C6", "C5", "C4" };
		for (int k = 0; k < 6; k++)
			atoms.put(six[k], new double[] { -1.39 + 1.39 * Math.cos(-k * Math.PI / 3), 1.39 * Math.sin(-k * Math.PI / 3), 0 });
		if (isPurine(residue)) {
			// the five-membered ring stands on the C4-C5 bond
			double[] middle = add(atoms.get("C4"), add(atoms.get("C5"), atoms.get("C4"), -1), 0.5);
			double[] five = out(middle, ring, 0.9566);
			double c4 = Math.atan2(atoms.get("C4")[1] - five[1], atoms.get("C4")[0] - five[0]);
			double step = c4 - Math.atan2(atoms.get("C5")[1] - five[1], atoms.get("C5")[0] - five[0]);
			step = Math.atan2(Math.sin(step), Math.cos(step));
			String[] names = { "N9", "C8", "N7" };
			for (int k = 0; k < 3; k++)
				atoms.put(names[k], add(five, new double[] { Math.cos(c4 + (k + 1) * step), Math.sin(c4 + (k + 1) * step), 0 }, 1.1825));
			atoms.put("C1'", out(atoms.get("N9"), five, 1.47));
		} else {
			atoms.put("C1'", out(atoms.get("N1"), ring, 1.47));
		}
		switch (residue) {
		case 'A' -> atoms.put("N6", out(atoms.get("C6"), ring, 1.34));
		case 'G' -> {
			atoms.put("O6", out(atoms.get("C6"), ring, 1.23));
			atoms.put("N2", out(atoms.get("C2"), ring, 1.34));
		}
		case 'C', 'U' -> {
			atoms.put("O2", out(atoms.get("C2"), ring, 1.23));
			atoms.put(residue == 'C' ? "N4" : "O4", out(atoms.get("C4"), ring, residue == 'C' ? 1.34 : 1.23));
		}
		default -> { }
		}
		return atoms;
	}

	/** C1', the glycosidic bond and the base plane: origin and axes, null when an atom is missing. */
	private static double[][] baseFrame(Map<String, double[]> atoms, boolean purine) {
		double[] c1 = atoms.get("C1'"), n = atoms.get(purine ? "N9" : "N1"), edge = atoms.get(purine ? "N1" : "N3");
		if (c1 == null || n == null || edge == null)
			return null;
		double[] e1 = unit(add(n, c1, -1));
		double[] e2 = unit(add(add(edge, c1, -1), e1, -dot(add(edge, c1, -1), e1)));
		return new double[][] { c1, e1, e2, { e1[1] * e2[2] - e1[2] * e2[1], e1[2] * e2[0] - e1[0] * e2[2], e1[0] * e2[1] - e1[1] * e2[0] } };
	}

	/**
	 * A 3D model of the target sequence on the reference residues, one for one: each keeps the
	 * backbone and sugar of its reference residue and gets its own base, laid on the glycosidic bond
	 * and the plane of the reference base. Empty when the lengths differ.
	 */
	public static String infer3d(String pdb, String sequence) {
		List<Residue> reference = readPdb(pdb);
		String target = sequence.replaceAll("\\s", "").toUpperCase().replace('T', 'U');
		if (reference.isEmpty() || reference.size() != target.length())
			return "";
		StringBuilder model = new StringBuilder();
		for (int i = 0, serial = 0; i < reference.size(); i++) {
			Residue r = reference.get(i);
			char t = target.charAt(i);
			double[][] to = baseFrame(r.atoms(), isPurine(r.name().charAt(0)));
			Map<String, double[]> atoms = new LinkedHashMap<>();
			for (Map.Entry<String, double[]> a : r.atoms().entrySet())
				if (to == null || a.getKey().contains("'") || a.getKey().contains("P"))
					atoms.put(a.getKey(), a.getValue());
			if (to != null) {
				Map<String, double[]> template = base(t);
				double[][] from = baseFrame(template, isPurine(t));
				template.remove("C1'");
				for (Map.Entry<String, double[]> a : template.entrySet()) {
					double[] p = to[0];
					for (int k = 1; k < 4; k++)
						p = add(p, to[k], dot(add(a.getValue(), from[0], -1), from[k]));
					atoms.put(a.getKey(), p);
				}
			}
			serial = writeAtoms(model, serial, i + 1, t, atoms);
		}
		return model.append("END\n").toString();
	}

	/**
	 * The paired residues of a bracket notation (data: "&gt;name", the sequence, the brackets) on an
	 * ideal A-form double helix, one pair a step: 2.81 Å rise and 32.7° twist, the axis 5.5 Å from
	 * the middle of the C1' atoms across the major groove, phosphorus atoms 8.7 Å from it. Chain A,
	 * residues numbered by their positions. When nothing is paired, the residues make the first
	 * strand of such a helix, one residue a step, as if each were paired with a U.
	 */
	public static String nahelix(String data) {
		Rna2DPrograms.Structure s = Rna2DPrograms.parseVienna(data).get(0);
		String sequence = s.sequence().toUpperCase().replace('T', 'U');
		Map<Integer, Map<String, double[]>> residues = new TreeMap<>();
		boolean paired = Arrays.stream(s.pairs()).anyMatch(j -> j > 0);
		for (int i = 1, step = 0; i < s.pairs().length; i++) {
			int j = s.pairs()[i];
			if (paired && j < i)
				continue;
			// the partner is the 5' residue turned half a turn about y: the strands run apart
			Map<String, double[]> five = base(sequence.charAt(i - 1)), three = base(paired ? sequence.charAt(j - 1) : 'U');
			five.replaceAll((name, p) -> new double[] { p[0] - 1.45, p[1], p[2] });
			three.replaceAll((name, p) -> new double[] { 1.45 - p[0], p[1], -p[2] });
			double[] axis = add(five.get("C1'"), add(three.get("C1'"), five.get("C1'"), -1), 0.5);
			double turn = Math.toRadians(32.7) * step, rise = 2.81 * step++;
			for (Map<String, double[]> r : List.of(five, three))
				r.replaceAll((name, p) -> new double[] { (p[0] - axis[0]) * Math.cos(turn) - (p[1] - axis[1] - 5.5) * Math.sin(turn),
						(p[0] - axis[0]) * Math.sin(turn) + (p[1] - axis[1] - 5.5) * Math.cos(turn), p[2] + rise });
			residues.put(i, backbone(five, 1));
			if (paired)
				residues.put(j, backbone(three, -1));
		}
		StringBuilder pdb = new StringBuilder();
		int serial = 0;
		for (Map.Entry<Integer, Map<String, double[]>> r : residues.entrySet())
			serial = writeAtoms(pdb, serial, r.getKey(), sequence.charAt(r.getKey() - 1), r.getValue());
		return residues.isEmpty() ? "" : pdb.append("END\n").toString();
	}

	/** P half a step towards the 5' neighbour (below on strand 1, above on strand -1), O4' on the way. */
	private static Map<String, double[]> backbone(Map<String, double[]> atoms, int strand) {
		double[] c1 = atoms.get("C1'");
		double angle = Math.atan2(c1[1], c1[0]) - strand * Math.toRadians(16.35);
		double[] p = { 8.7 * Math.cos(angle), 8.7 * Math.sin(angle), c1[2] - strand * 1.4 };
		atoms.put("O4'", add(c1, unit(add(p, c1, -1)), 1.41));
		atoms.put("P", p);
		return atoms;
	}

	/**
	 * The base pairs of a PDB file: A-U, G-C and G-U pairs whose purine N1 stands 2.5 to 3.4 Å from
	 * the pyrimidine N3, their C1' atoms 9 to 12 Å apart; each residue in one pair at most, the
	 * closest first. RNAML: one molecule a chain, its helices (stacked pairs) then its pairs, then
	 * the pairs between chains, and a 2D drawing of each chain, side by side; empty when there is no pair.
	 */
	public static String annotate(String pdb) {
		List<Residue> residues = readPdb(pdb);
		List<double[]> candidates = new ArrayList<>();
		for (int a = 0; a < residues.size(); a++)
			for (int b = a + 1; b < residues.size(); b++) {
				Residue ra = residues.get(a), rb = residues.get(b);
				String pair = ra.name().substring(0, 1) + rb.name().charAt(0);
				if (!List.of("AU", "UA", "GC", "CG", "GU", "UG").contains(pair))
					continue;
				Residue purine = isPurine(pair.charAt(0)) ? ra : rb, pyrimidine = purine == ra ? rb : ra;
				double n = distance(purine.atoms().get("N1"), pyrimidine.atoms().get("N3"));
				double c = distance(ra.atoms().get("C1'"), rb.atoms().get("C1'"));
				if (n >= 2.5 && n <= 3.4 && c >= 9 && c <= 12)
					candidates.add(new double[] { n, a, b });
			}
		candidates.sort(Comparator.comparingDouble(c -> c[0]));
		int[] partner = new int[residues.size()];
		Arrays.fill(partner, -1);
		for (double[] c : candidates)
			if (partner[(int) c[1]] < 0 && partner[(int) c[2]] < 0) {
				partner[(int) c[1]] = (int) c[2];
				partner[(int) c[2]] = (int) c[1];
			}
		// molecule (from 1) and position (from 1) of each residue, by chain
		List<String> chains = new ArrayList<>();
		List<StringBuilder> sequences = new ArrayList<>();
		int[][] place = new int[residues.size()][];
		for (int g = 0; g < residues.size(); g++) {
			if (!chains.contains(residues.get(g).chain())) {
				chains.add(residues.get(g).chain());
				sequences.add(new StringBuilder());
			}
			int m = chains.indexOf(residues.get(g).chain());
			sequences.get(m).append(residues.get(g).name().charAt(0));
			place[g] = new int[] { m + 1, sequences.get(m).length() };
		}
		StringBuilder[] annotations = new StringBuilder[chains.size() + 1];
		for (int m = 0; m <= chains.size(); m++)
			annotations[m] = new StringBuilder();
		boolean paired = false;
		for (int g = 0; g < residues.size(); g++) {
			int h = partner[g];
			if (h < g)
				continue;
			paired = true;
			int m = place[g][0] == place[h][0] ? place[g][0] - 1 : chains.size();
			String ids = baseId("5p", place[g]) + baseId("3p", place[h]);
			annotations[m].append("<base-pair>").append(ids).append("<edge-5p>W</edge-5p><edge-3p>W</edge-3p><bond-orientation>c</bond-orientation></base-pair>\n");
			// a helix starts at a pair that does not stack on the one outside it
			boolean starts = g == 0 || h == residues.size() - 1 || partner[g - 1] != h + 1 || place[g - 1][0] != place[g][0] || place[h + 1][0] != place[h][0];
			int length = 1;
			while (starts && g + length < h - length && partner[g + length] == h - length && place[g + length][0] == place[g][0]
					&& place[h - length][0] == place[h][0])
				length++;
			if (starts && length > 1)
				annotations[m].insert(0, "<helix id=\"H" + (g + 1) + "\">" + ids + "<length>" + length + "</length></helix>\n");
		}
		if (!paired)
			return "";
		StringBuilder rnaml = new StringBuilder("<?xml version=\"1.0\"?>\n<rnaml version=\"1.1\">\n");
		double right = 0;
		for (int m = 0; m < chains.size(); m++) {
			rnaml.append("<molecule id=\"").append(m + 1).append("\">\n<sequence><seq-data>").append(sequences.get(m))
					.append("</seq-data></sequence>\n<structure><model id=\"1\"><str-annotation>\n").append(annotations[m])
					.append("</str-annotation>\n<secondary-structure-display>\n");
			// the 2D drawing of the chain's own pairs
			int[] pairs = new int[sequences.get(m).length() + 1];
			for (int g = 0; g < residues.size(); g++)
				if (place[g][0] == m + 1 && partner[g] >= 0 && place[partner[g]][0] == m + 1)
					pairs[place[g][1]] = place[partner[g]][1];
			double[][] xy = Rna2DPrograms.layout(pairs);
			// beside the chains before it: shifted right by their width plus a margin
			double shift = m == 0 ? 0 : right + 30 - Arrays.stream(xy, 1, pairs.length).mapToDouble(p -> p[0]).min().getAsDouble();
			for (int p = 1; p < pairs.length; p++) {
				rnaml.append(String.format(Locale.ROOT, "<ss-base-coord><base-id><position>%d</position></base-id><coordinates>%.2f %.2f</coordinates></ss-base-coord>\n",
						p, xy[p][0] + shift, xy[p][1]));
				right = Math.max(right, xy[p][0] + shift);
			}
			rnaml.append("</secondary-structure-display></model></structure>\n</molecule>\n");
		}
		return rnaml.append("<interactions><str-annotation>\n").append(annotations[chains.size()])
				.append("</str-annotation></interactions>\n</rnaml>\n").toString();
	}

	private static String baseId(String end, int[] place) {
		return "<base-id-" + end + "><base-id><molecule-id ref=\"" + place[0] + "\"/><position>" + place[1] + "</position></base-id></base-id-" + end + ">";
	}
}
