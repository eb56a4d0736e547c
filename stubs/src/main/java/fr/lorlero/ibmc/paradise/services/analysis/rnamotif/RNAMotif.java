/*
 * Stand-in for RNAMotif, the program that searches sequence databases for the structural motif of
 * a descriptor, which can't be had. It reads the "descr" section RNAMotifAnalysis writes (h5, ss
 * and h3 elements with minlen/maxlen; an h3 closes the last open h5 with the same length) and
 * scans each sequence of a FASTA file from 5' to 3': at each position it tries the longest
 * elements first, the strands of a helix pairing A-U, G-C or G-U, and takes the first match as a
 * hit, then goes on after it.
 */
package fr.lorlero.ibmc.paradise.services.analysis.rnamotif;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RNAMotif {

	/** A match: the FASTA entry, its start (from 1) and the part of the sequence each descriptor element matched. */
	public static class Hit {
		public final String name;
		public final int start;
		public final List<String> segments = new ArrayList<String>();

		Hit(String name, int start) {
			this.name = name;
			this.start = start;
		}
	}

	private static final int SS = 0, H5 = 1, H3 = 2;

	public static List<Hit> search(File descriptor, File database) throws IOException {
		// each element: kind, minlen, maxlen, index of the h5 an h3 closes
		List<int[]> elements = new ArrayList<int[]>();
		Deque<Integer> open = new ArrayDeque<Integer>();
		String d = Files.readString(descriptor.toPath());
		Matcher e = Pattern.compile("\\b(ss|h5|h3)\\s*(\\(([^)]*)\\))?").matcher(d.substring(d.indexOf("descr") + 5));
		while (e.find()) {
			int kind = e.group(1).equals("ss") ? SS : e.group(1).equals("h5") ? H5 : H3;
			String p = e.group(3) == null ? "" : e.group(3);
			elements.add(new int[] { kind, value(p, "minlen", kind == SS ? 0 : 1), value(p, "maxlen", Integer.MAX_VALUE), kind == H3 ? open.pop() : -1 });
			if (kind == H5)
				open.push(elements.size() - 1);
		}
		Map<String, StringBuilder> sequences = new LinkedHashMap<String, StringBuilder>();
		StringBuilder current = null;
		for (String l : Files.readAllLines(database.toPath())) {
			if (l.startsWith(">"))
				sequences.put(l.substring(1).trim().split("\\s+")[0], current = new StringBuilder());
			else if (current != null)
				current.append(l.trim().toUpperCase().replace('T', 'U'));
		}
		List<Hit> hits = new ArrayList<Hit>();
		for (Map.Entry<String, StringBuilder> s : sequences.entrySet()) {
			String seq = s.getValue().toString();
			int[] at = new int[elements.size() + 1], len = new int[elements.size()];
			for (int start = 0; start < seq.length(); start++) {
				at[0] = start;
				if (!match(elements, seq, 0, at, len) || at[elements.size()] == start)
					continue;
				Hit hit = new Hit(s.getKey(), start + 1);
				for (int i = 0; i < elements.size(); i++)
					hit.segments.add(seq.substring(at[i], at[i] + len[i]));
				hits.add(hit);
				start = at[elements.size()] - 1;
			}
		}
		return hits;
	}

	private static int value(String parameters, String name, int absent) {
		Matcher m = Pattern.compile(name + "\\s*=\\s*(\\d+)").matcher(parameters);
		return m.find() ? Integer.parseInt(m.group(1)) : absent;
	}

	/** Matches elements i.. from at[i]; at[i + 1] is where element i ends. */
	private static boolean match(List<int[]> elements, String seq, int i, int[] at, int[] len) {
		if (i == elements.size())
			return true;
		int[] e = elements.get(i);
		int max = Math.min(e[0] == H3 ? len[e[3]] : e[2], seq.length() - at[i]), min = e[0] == H3 ? len[e[3]] : e[1];
		for (len[i] = max; len[i] >= min; len[i]--) {
			if (e[0] == H3 && !pair(seq, at[e[3]], at[i], len[i]))
				continue;
			at[i + 1] = at[i] + len[i];
			if (match(elements, seq, i + 1, at, len))
				return true;
		}
		return false;
	}

	private static boolean pair(String seq, int strand5, int strand3, int length) {
		for (int k = 0; k < length; k++)
			if (!"AU UA GC CG GU UG".contains("" + seq.charAt(strand5 + k) + seq.charAt(strand3 + length - 1 - k)))
				return false;
		return true;
	}
}
