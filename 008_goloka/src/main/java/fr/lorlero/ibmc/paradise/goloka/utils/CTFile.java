package fr.lorlero.ibmc.paradise.goloka.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Reads a structure in CT format and constructs the tools to handle
 * pseudoknots and the conversion to a bracket string.
 */
public class CTFile {
	int nbBases;
	float energy;
	String name;
	String fnamebase;
	/**
	 * Bases are stored 1-based at 1..nbBases, so each array is nbBases + 1 long and index 0 stays
	 * unused.
	 */
	CTAtom[] lesBases;

	/*
	 * Constructs a CTFile by reading the file in CT format
	 */
	public CTFile(String fileName) throws ParsingException {
		// The path must contain a dot: "data/x.ct" gives "data/x", while a name without one makes
		// substring(0, -1) throw.
		fnamebase = fileName.substring(0, fileName.lastIndexOf("."));

		try (BufferedReader in = new BufferedReader(new FileReader(fileName))) {
			String ligne;
			StringTokenizer tok;
			ligne = in.readLine();

			if (ligne == null) {
				try
				{
					throw new Exception("File is empty");
				}
				catch(Exception e)
				{
					e.printStackTrace();
					throw new ParsingException(e.getMessage());
				}
			}
			tok = new StringTokenizer(ligne, " \t");
			/*
			 * header with base count, energy and molecule name
			 */
			if (tok.countTokens() == 5) {
				nbBases = Parser.parseInt(tok.nextToken());
				tok.nextToken(); /* not needed */
				tok.nextToken();
				energy = Parser.parseFloat(tok.nextToken());
				name = tok.nextToken();
			} else {
				/*
				 * header with the base count only
				 */
				nbBases = Parser.parseInt(tok.nextToken());
				energy = 0;
				name = fileName;
			}

			lesBases = new CTAtom[nbBases + 1];
			for (int i = 1; i <= nbBases; i++) {
				ligne = in.readLine();
				if (ligne == null) {
					try
					{
						throw new Exception("Missing base(s)");
					}
					catch(Exception e)
					{
						e.printStackTrace();
						throw new ParsingException(e.getMessage());
					}
				}
				tok = new StringTokenizer(ligne, " \t");

				if (tok.countTokens() < 6) {
					try
					{
						throw new Exception("File not in standard CT format");
					}
					catch(Exception e)
					{
						e.printStackTrace();
						throw new ParsingException(e.getMessage());
					}
				}

				// Column order: index, base, prev, next, partner, numbering. Only the first
				// character of the base token is kept, and columns past the sixth are ignored.
				lesBases[i] = new CTAtom(Parser.parseInt(tok.nextToken()),
						tok.nextToken().charAt(0), Parser.parseInt(tok.nextToken()),
						Parser.parseInt(tok.nextToken()), Parser.parseInt(tok.nextToken()),
						Parser.parseInt(tok.nextToken()));
			}

			in.close();

		} catch (IOException ieo) {
			throw new ParsingException(ieo.getMessage());
		}
		// This runs only once every row is read, since it looks ahead at the partners of later
		// bases.
		computePseudoKnot();
	}

	public CTFile() {
	}

	/**
	 * '(' and ')' give plain pairs. A lower-case letter opens a pseudoknot pair and its upper case
	 * closes it, with psgroup being the letter's rank ('a' -> 1, 'c' -> 3). Positions in the
	 * string are 0-based and bases are 1-based.
	 */
	public CTFile(String sequence, String bracket) {
		nbBases = sequence.length();
		lesBases = new CTAtom[nbBases + 1];
		for (int i = 0; i < nbBases; i++) {
			// prev and next are i and i + 2 in 1-based terms; the two ends are reset to 0 after
			// the loop.
			lesBases[i + 1] = new CTAtom(i + 1, sequence.charAt(i), i, i + 2, 0, i + 1);
		}
		for (int i = 0; i < nbBases; i++) {
			if (bracket.charAt(i) == '(') {
				int match = searchClosingBracket(bracket, i, '(');
				// match is a 0-based string index, so both ends are shifted by one.
				lesBases[i + 1].pair = match + 1;
				lesBases[match + 1].pair = i + 1;
			}
			if (bracket.charAt(i) < '|' && bracket.charAt(i) > '`') {
				int match = searchClosingBracket(bracket, i, bracket.charAt(i));
				lesBases[i + 1].pseudo = i + 1;
				lesBases[match + 1].pseudo = i + 1;
				lesBases[i + 1].psgroup = bracket.charAt(i) - 96;
				lesBases[match + 1].psgroup = bracket.charAt(i) - 96;
			}
		}
		if (nbBases > 0) {
			lesBases[1].prev = 0;
			lesBases[nbBases].next = 0;
		}
	}

	/**
	 * Returns the 0-based index where nesting that starts at p drops back to zero, e.g. "((.))"
	 * from 0 gives 4. It returns 0 when nothing matches or c is neither '(' nor a lower-case
	 * letter.
	 */
	private int searchClosingBracket(String s, int p, char c) {
		int ret = 0;
		int level = 0;
		if (c == '(') {
			for (int i = p; i < s.length(); i++) {
				if (s.charAt(i) == '(')
					level++;
				if (s.charAt(i) == ')')
					level--;
				if (level == 0) {
					return i;
				}
			}
		}
		// A letter nests only against its own upper case; other letters and brackets leave the
		// level unchanged.
		if (c <= 'z' && c >= 'a') {
			for (int i = p; i < s.length(); i++) {
				if (s.charAt(i) == c)
					level++;
				if (s.charAt(i) == Character.toUpperCase(c))
					level--;
				if (level == 0) {
					return i;
				}
			}
		}
		return ret;
	}

	/**
	 * The first line holds the base count and each later line a pair "a b". Every base is written
	 * as 'A'. The last seven characters are dropped from the name, so "mol.fakect" is saved as
	 * "mol.ct" under the name "mol".
	 */
	static void ctFromfakect(String fileName) throws ParsingException {
		CTFile t;
		t = new CTFile();
		try (BufferedReader in = new BufferedReader(new FileReader(fileName))) {
			String ligne;
			StringTokenizer tok;
			ligne = in.readLine();

			if (ligne == null) {
				try
				{
					throw new Exception("File is empty");	
				}
				catch(Exception e)
				{
					e.printStackTrace();
					throw new ParsingException(e.getMessage());
				}									
			}
			tok = new StringTokenizer(ligne, " \t");
			t.nbBases = Parser.parseInt(tok.nextToken());
			t.energy = 0;
			t.name = fileName;
			t.lesBases = new CTAtom[t.nbBases + 1];
			for (int i = 1; i <= t.nbBases; i++)
				t.lesBases[i] = new CTAtom(i, 'A', i - 1, i + 1, 0, i);
			t.lesBases[t.nbBases].next = 0;
			while ((ligne = in.readLine()) != null) {
				tok = new StringTokenizer(ligne, " \t");
				int a = Parser.parseInt(tok.nextToken());
				int b = Parser.parseInt(tok.nextToken());
				t.lesBases[a].pair = b;
				t.lesBases[b].pair = a;
			}
			in.close();
		} catch (IOException ieo) {
			throw new ParsingException(ieo.getMessage());
		}
		t.saveFile(fileName.substring(0, fileName.length() - 7) + ".ct", fileName.substring(0,
				fileName.length() - 7));
	}

	/**
	 * A pair (j, l) inside helix (i, k) with l > k crosses it. Such a pair is moved from pair to
	 * pseudo, so later scans and getBracket treat it as a pseudoknot.
	 */
	void computePseudoKnot() {
		/* détection des pseudonoeuds */
		int pseudo = 0; // numéro du pseudonoeud en cours
		int psgroup = 0; // numero du groupe des pseudonoeuds
		int oldHelix = -1;// dernière hélice repérée
		ArrayList<Integer> ps = new ArrayList<Integer>();
		for (int i = 1; i <= nbBases; i++) {

			if (lesBases[i].pseudo == 0) { // si la base n'est pas déjà un de
											// pseudonoeud
				int k = lesBases[i].pair;
				// Stacked pairs share the sum i + k (1-10, 2-9 both give 11), so each helix is
				// scanned only from its first pair.
				if (oldHelix != i + k) { // si nouvelle hélice
					oldHelix = i + k;
					if (k != 0) { // si hélice
						if (k > i) { // on ne regarde le début de l'hélice
							for (int j = i + 1; j < k; j++) {
								int l;
								if ((l = lesBases[j].pair) > k) {
									/*
									 * inclusion d'une hélice et donc
									 * pseudonoeud on augmente la dernière
									 * hélice, elle sert aussi d'identifiant
									 * pour le groupe
									 */
									int psid = l + lesBases[l].pair;
									if (ps.contains(psid) == false) {
										ps.add(psid);
									}
									// psgroup is the rank of psid among the crossing helix ids.
									psgroup = ps.indexOf(psid) + 1;
									pseudo++;
									lesBases[j].pseudo = pseudo;// on notifie
																// le
																// numero du
																// pseudoknot
									lesBases[l].pseudo = pseudo;
									lesBases[j].psgroup = psgroup;// on notifie
																	// le
																	// numero de
																	// pseudoknot
																	// du
																	// groupe
									lesBases[l].psgroup = psgroup;
									// Zeroing pair stops the crossing bases from starting a helix
									// scan of their own.
									lesBases[j].pair = 0;// ce n'est plus un
															// appariement Watson-Crick
									lesBases[l].pair = 0;
								}
							}
						}
					}

				}
			}

		}
	}

	void printStatus() {
		System.out.println("Nombre de bases : " + nbBases);
		System.out.println("Liste des appariement :");
		for (int i = 1; i <= nbBases; i++) {
			// Each pair is listed once, from its lower-numbered end.
			if (lesBases[i].pair > lesBases[i].id) {

				System.out.print(lesBases[i].id + " - " + lesBases[i].pair + " : ");
				if (lesBases[i].pseudo > 0) {
					System.out.println("pseudonoeud : " + lesBases[i].pseudo + " group : "
							+ lesBases[i].psgroup);
				} else
					System.out.println("helice");
			}
		}
	}

	/**
	 * Saves the CTFile in CT format
	 * 
	 * @param fileName
	 *            The filename of the file to be created
	 * @param moleculeName
	 *            The name of the molecule to be written on the first line of
	 *            the file.
	 * 
	 */
	public void saveFile(String fileName, String moleculeName) {
		try {
			PrintWriter out = new PrintWriter(new FileWriter(fileName));

			out.println(nbBases + "\tENERGY =\t" + energy + "\t" + moleculeName);
			for (int i = 1; i <= nbBases; i++) {
				if (lesBases[i].pseudo == 0) {
					out.println(lesBases[i].id + "\t" + lesBases[i].base + "\t" + lesBases[i].prev
							+ "\t" + lesBases[i].next + "\t" + lesBases[i].pair + "\t"
							+ lesBases[i].name);
				} else {
					out.println(lesBases[i].id + "\t" + lesBases[i].base + "\t" + lesBases[i].prev
							+ "\t" + lesBases[i].next + "\t" + pseudoPartner(i) + "\t"
							+ lesBases[i].name);
				}
			}
			out.close();
		} catch (IOException ioe) {
			System.err.println(ioe.getMessage());
		}

	}

	/**
	 * Returns the partner of a pseudoknot base: the other base sharing its pseudo number, or the
	 * pseudo value itself when it already holds the partner index.
	 */
	private int pseudoPartner(int i) {
		for (int j = 1; j <= nbBases; j++) {
			if (j != i && lesBases[j].pseudo == lesBases[i].pseudo) {
				return j;
			}
		}
		return lesBases[i].pseudo;
	}

	void printToScreen() {
		System.out.println(nbBases + "\tENERGY =\t" + energy + "\t" + name);
		for (int i = 1; i <= nbBases; i++) {

			System.out.println(lesBases[i].id + "\t" + lesBases[i].base + "\t" + lesBases[i].prev
					+ "\t" + lesBases[i].next + "\t" + lesBases[i].pair + "\t" + lesBases[i].name);
		}
	}

	/**
	 * Returns the name of the molecule
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the sequence as an upper case string
	 */
	public String getSequence() {
		String sequence = "";
		for (int i = 1; i <= nbBases; i++) {
			sequence = sequence + (lesBases[i].base);
		}
		return sequence.toUpperCase();
	}

	/**
	 * Returns the structure as a bracket string:
	 * <ul>
	 * <li>'.': unpaired base</li>
	 * <li>'(': 5'-side base of a pair</li>
	 * <li>')': 3'-side base of a pair</li>
	 * <li>lower case letter: opening base of a pseudoknot pair, one letter per
	 * pseudoknot group</li>
	 * <li>upper case letter: closing base of a pseudoknot pair</li>
	 * </ul>
	 * 
	 * @return the structure of this CTFile as a string
	 * 
	 */
	public String getBracket() throws ParsingException {
		// pk holds "group-pseudo" keys of open pseudoknot pairs. Both ends share the key, so the
		// first end writes the lower-case letter and the second the upper-case one; group 2 gives
		// 'b' ... 'B'.
		List<String> pk = new ArrayList<String>();
		String bracket = "";
		int pair, pseudo, pg;
		char min, max;

		for (int i = 1; i <= nbBases; i++) {
			pair = lesBases[i].pair;
			pseudo = lesBases[i].pseudo;
			pg = lesBases[i].psgroup;
			if (pair != 0) {
				if (pair < i)
					bracket += ')';
				else if (pair > i)
					bracket += '(';
				else
					throw new ParsingException("There was a problem while parsing your ct file");
			} else if (pseudo != 0) {
				String sign = pg + "-" + pseudo;
				// 97 is 'a' and 65 is 'A', so group 1 maps to the first letter.
				min = (char) (97 + pg - 1);
				max = (char) (65 + pg - 1);
				if (pk.contains(sign)) {
					bracket = bracket + max;
					pk.remove(sign);
				} else {
					bracket += min;
					pk.add(sign);
				}
			} else
				bracket += '.';
		}
		return bracket;
	}

	/**
	 * One row of a CT file. pseudo and psgroup are 0 unless the base belongs to a pseudoknot pair.
	 */
	static class CTAtom {
		int id;
		char base;
		int prev;
		int next;
		int pair;
		int name;
		int pseudo = 0;
		int psgroup = 0;

		public CTAtom(int cid, char cbase, int cprev, int cnext, int cpair, int cname) {
			id = cid;
			base = cbase;
			prev = cprev;
			next = cnext;
			pair = cpair;
			name = cname;
		}
	}
}
