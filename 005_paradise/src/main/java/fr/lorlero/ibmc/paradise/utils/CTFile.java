/*
 * Holds an RNA secondary structure as an array of per-base CTAtom records. It can be loaded from a
 * .ct file, built from a sequence plus a bracket string, or converted from a pair-list "fakect"
 * file. After a .ct load, computePseudoKnot moves crossing pairs out of the pair column into the
 * pseudo/psgroup fields. getBracket then writes plain pairs as parentheses and those pseudoknot
 * ends as lowercase/uppercase letters. saveFile writes the rows back and restores each pseudoknot
 * partner through pseudoPartner, so a saved file reloads into the same state.
 */
package fr.lorlero.ibmc.paradise.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * RNA secondary structure in the .ct file format, with its pseudoknots.
 */

public class CTFile {
    int nbBases; //numbers of bases
    float energy; //energy associated to the whole sequence
    String name; //header
    String fnamebase;
    /**
     * Slot 0 is never filled: bases live at 1..nbBases, so pair and partner numbers index the
     * array directly.
     */
    CTAtom [] lesBases; // this is a class that as field a copy of
    //each line of a .ct file.
    // we ll store .ct file in this object CTFile,
    // for easier importation / exportation.

    public CTFile (String fileName) throws ParsingException {
        // fileName must contain a dot; with none, lastIndexOf gives -1 and substring throws.
        fnamebase = fileName.substring(0,fileName.lastIndexOf("."));
        try (BufferedReader in = new BufferedReader(new FileReader(fileName))) {
           String ligne = in.readLine();
           if (ligne == null) {
                throw new ParsingException("File is empty");
           }
           StringTokenizer tok = new StringTokenizer(ligne," \t");
           int nbTok = tok.countTokens();
           // A full header has five tokens: the base count, "ENERGY", "=", the energy value and a
           // name. Any other token count keeps only the first token, the count.
           if (nbTok == 5) { //this is a normal ct file
            nbBases = Parser.parseInt(tok.nextToken());
            tok.nextToken(); //ENERGY
            tok.nextToken(); //=
            energy = Parser.parseFloat(tok.nextToken());
            name = tok.nextToken(); //sequence or fasta file name
           } else { //fakect file
            nbBases = Parser.parseInt(tok.nextToken());
            energy = 0;
            name = fileName;
           }
           // Sized nbBases+1 so that index i holds base i.
           lesBases = new CTAtom[nbBases+1]; //one more ..

           for (int i=1;i<=nbBases;i++) {
            ligne = in.readLine();
            if (ligne == null) {
                throw new ParsingException("Missing base(s)");
            }
            tok = new StringTokenizer(ligne," \t");
            // Each row needs at least six columns, read in order as id, base, prev, next, pair and
            // name. Extra columns are ignored.
            if (tok.countTokens() < 6) { //Not really a CT file
                throw new ParsingException("File not in standard CT format");
            }
            // Only the first character of the base token is kept.
            lesBases[i] = new CTAtom(Parser.parseInt(tok.nextToken()), tok.nextToken().charAt(0),
               Parser.parseInt(tok.nextToken()), Parser.parseInt(tok.nextToken()), Parser.parseInt(tok.nextToken()),
               Parser.parseInt(tok.nextToken()));
           }
           in.close();
        } catch (IOException ieo) {
           // The IOException is rethrown as a ParsingException that carries only its message.
           throw new ParsingException(ieo.getMessage());
        }
        // Runs only after every row was read, so pseudoknot detection sees the complete pair
        // table.
        computePseudoKnot();
    }
    public CTFile () {
    }

    /**
     * Analytical creation of a .ct file from a sequence and brackets
     * @param sequence
     * @param bracket
     */
    public CTFile (String sequence, String bracket) {
            // Bracket positions are 0-based while bases are 1-based, so the character at i
            // describes lesBases[i+1]. Example: "((..))" pairs 1 with 6 and 2 with 5.
            nbBases = sequence.length();
            lesBases = (new CTAtom[nbBases+1]);
            for (int i=0 ; i<nbBases ; i++) {
                // The chain links are set as prev=i and next=i+2 for base i+1, with no pair yet
                // and a name equal to the position. The two chain ends are adjusted after the
                // loop.
                lesBases[i+1] = new CTAtom(i+1,sequence.charAt(i),i,i+2,0,i+1);
            }
            for (int i=0 ; i < nbBases ; i++) {
                if (bracket.charAt(i) == '(') {
                    // Only openers trigger a search. ')' and uppercase letters are reached as
                    // matches, and '.' is skipped.
                    int match = searchClosingBracket(bracket,i,'(');
                    lesBases[i+1].pair = match+1;
                    lesBases[match+1].pair = i+1;
                }
                // Characters between '`' and '|' include the lowercase letters, which open a
                // pseudoknot. The group is the letter's rank, 'a'→1 and 'b'→2. Both ends share
                // pseudo = the opener's 1-based position, which pseudoPartner later uses to find
                // the partner.
                if ((bracket.charAt(i)<'|') && (bracket.charAt(i)>'`')) { //pseudoknot
                    int match = searchClosingBracket(bracket,i,bracket.charAt(i));
                    lesBases[i+1].pseudo = i+1;
                    lesBases[match+1].pseudo = i+1;
                    lesBases[i+1].psgroup = bracket.charAt(i)-'`';
                    lesBases[match+1].psgroup = bracket.charAt(i)-'`';
                }
            }
            // The chain ends get 0 for prev and next. The guard avoids indexing lesBases[1] for an
            // empty sequence.
            if (nbBases > 0) {
                lesBases[1].prev = 0;
                lesBases[nbBases].next = 0;
            }
    }

    /**
     * Scans from p, adding 1 on the opener and subtracting 1 on its closer, and returns the first
     * index where the level is back to 0. Example: "aa..AA" from p=0 gives levels 1,2,2,2,1,0, so
     * it returns 5. It returns 0 when nothing matches or c is neither '(' nor a lowercase letter.
     */
    private int searchClosingBracket(String s, int p, char c) {
        int ret = 0; //error code is returning 0
        int level = 0; //unmatched level
        if (c=='(') { //here we search for a paired bracket
            for (int i=p; i<s.length(); i++) {
                if (s.charAt(i) == '(') level++;
                if (s.charAt(i) == ')') level--;
                if (level == 0) return i;
            }
        }
        if ((c<='z') && (c>='a')) { //here we search for a pseudoknot bracket
            for (int i=p; i<s.length(); i++) {
                if (s.charAt(i)==c) level++;
                if (s.charAt(i)==Character.toUpperCase(c)) level--;
                if (level==0) return i;
            }
        }
        return ret;
    }

    /**
     * Converts a fakect file (header line with the number of bases, then one pair per line)
     * into a .ct file saved next to it.
     */
    static void ctFromfakect (String fileName) throws ParsingException {
        // The first token of the header is the base count. Every later line holds two 1-based
        // positions a and b that are paired together.
        CTFile t = new CTFile();
        try (BufferedReader in = new BufferedReader(new FileReader(fileName))) {
           String ligne = in.readLine();
           if (ligne == null) {
                throw new ParsingException("File is empty");
           }
           StringTokenizer tok = new StringTokenizer(ligne," \t");
           t.nbBases = Parser.parseInt(tok.nextToken());
           t.energy = 0;
           t.name = fileName;
           t.lesBases = (new CTAtom[t.nbBases+1]);
           for (int i=1;i<=t.nbBases;i++) {
            // Placeholder rows use base 'A', prev i-1 (so base 1 gets 0), next i+1, no pair and
            // name i.
            t.lesBases[i] = new CTAtom(i,'A',i-1,i+1,0,i);
           }
           t.lesBases[t.nbBases].next = 0;
           while ((ligne = in.readLine())!=null) {
            tok = new StringTokenizer(ligne," \t");
            int a,b;
            a = Parser.parseInt(tok.nextToken());
            b = Parser.parseInt(tok.nextToken());
            // a and b are used as array indices, so both must lie in 1..nbBases.
            t.lesBases[a].pair = b;
            t.lesBases[b].pair = a;
           }
           in.close();
        } catch (IOException ieo) {
           throw new ParsingException(ieo.getMessage());
        }
        // Strips the last seven characters, the length of ".fakect". For example, "run.fakect" is
        // saved as "run.ct" with molecule name "run". Pairs are written as read, with no
        // pseudoknot detection.
        t.saveFile(fileName.substring(0,fileName.length()-7)+".ct", fileName.substring(0,fileName.length()-7));
    }

    /**
     * For each opening base i with partner k > i, it inspects every base j strictly inside (i,k).
     * If j's partner l lies beyond k, the pairs cross, so j–l is taken out of the pair column and
     * tagged as a pseudoknot.
     */
    void computePseudoKnot () {
        int pseudo = 0;      //current pseudonoeud
        int psgroup = 0;     //pseudonoeud group
        int oldHelix = -1;   //current helix
        ArrayList<Integer> ps = new ArrayList<Integer>();
        for (int i = 1; i<=nbBases; i++) if (lesBases[i].pseudo==0) {
            int k = lesBases[i].pair;
            // Stacked pairs of one helix share the sum i+k (1–20 and 2–19 both give 21), so only
            // the first base of such a run does the inner scan.
            if (oldHelix != i+k) {
                oldHelix = i+k;
                if ((k!=0) && (k>i)) {
                    for (int j = i+1; j<k; j++) {
                        int l;
                        if ((l = lesBases[j].pair) > k) {
                            // lesBases[l].pair is j at this point, so psid = j+l, the helix sum of
                            // the crossing pair. Crossing pairs stacked in one helix therefore get
                            // the same group.
                            int psid = l+ lesBases[l].pair;  //here we create a psgroup id, it s an int, and we will sort on it.
                            if (!ps.contains(psid)) ps.add(psid);
                            // psgroup numbers the distinct crossing helices 1, 2, … in order of
                            // first appearance. Example: with 1–10 and 5–15, the pair 5–15 gets
                            // psid 20, psgroup 1 and pseudo 1.
                            psgroup = ps.indexOf(psid) + 1;
                            // pseudo is a running counter, so each crossing pair gets its own
                            // number that is shared by both ends.
                            pseudo++;
                            lesBases[j].pseudo = pseudo;
                            lesBases[l].pseudo = pseudo;
                            lesBases[j].psgroup = psgroup;
                            lesBases[l].psgroup = psgroup;
                            lesBases[j].pair = 0;
                            lesBases[l].pair = 0;
                        }
                    }
                }
            }   
        }

    }

    void printStatus () {
        System.out.println("Nombre de bases : " + nbBases);
        System.out.println("Liste des appariement :");
        for (int i = 1; i<=nbBases;i++) {
            // pair > id prints each pair once, from its lower end.
            if (lesBases[i].pair > lesBases[i].id) {
                System.out.print(lesBases[i].id+" - "+ lesBases[i].pair +" : ");
                if (lesBases[i].pseudo>0)
                    System.out.println("pseudonoeud : "+lesBases[i].pseudo+" group : "+lesBases[i].psgroup);
                else
                    System.out.println("helice");
            }
        }
    }

    public void saveFile(String fileName, String moleculeName) {
            try {
               PrintWriter out = new PrintWriter(new FileWriter(fileName));
               // Writes the five-token header that the file constructor recognises as a normal ct
               // file.
               out.println(nbBases + "\tENERGY =\t" + energy +"\t"+moleculeName);
               for (int i=1;i<=nbBases;i++) {
                if (lesBases[i].pseudo==0) {
                out.println(lesBases[i].id+"\t"+lesBases[i].base+"\t"+
                    lesBases[i].prev+"\t"+lesBases[i].next+"\t"+
                    lesBases[i].pair+"\t"+lesBases[i].name);
                } else {
                    // For pseudoknot bases the pair column holds the partner found by
                    // pseudoPartner, so the crossing pair reappears in the file.
                    out.println(lesBases[i].id+"\t"+lesBases[i].base+"\t"+
                    lesBases[i].prev+"\t"+lesBases[i].next+"\t"+
                    pseudoPartner(i)+"\t"+lesBases[i].name);
                }
               }
               out.close();
            }
            catch (IOException ioe) {
               // A write failure is only printed to stderr, and the caller gets no signal.
               System.err.println(ioe.getMessage());
            }
    }

    /**
     * Linear scan that returns the first other base with the same pseudo and psgroup, or 0 if none
     * has them.
     */
    private int pseudoPartner(int i) {
        for (int j = 1; j <= nbBases; j++) {
            if (j != i && lesBases[j].pseudo == lesBases[i].pseudo
                    && lesBases[j].psgroup == lesBases[i].psgroup) return j;
        }
        return 0;
    }

    void printToScreen() {
               System.out.println(nbBases + "\tENERGY =\t" + energy +"\t"+name);
               for (int i=1;i<=nbBases;i++) {
                // Prints the raw pair column, so pseudoknot bases show 0 here, unlike in saveFile.
                System.out.println(lesBases[i].id+"\t"+lesBases[i].base+"\t"+
                    lesBases[i].prev+"\t"+lesBases[i].next+"\t"+
                    lesBases[i].pair+"\t"+lesBases[i].name);
               }
    }

    public String getName() {
         return name;
    }

    public String getSequence() {
        String sequence = "";
        for (int i=1 ; i <= nbBases ; i++) {
             sequence+=lesBases[i].base;
        }
        // The base characters are concatenated in order and then uppercased.
        return sequence.toUpperCase();
    }

    public String getBracket() throws ParsingException {
        List<String> pk = new ArrayList<String>();
        String bracket = "";
        for (int i=1 ;i <=nbBases ; i++) {
            int pair = lesBases[i].pair;
            int pseudo = lesBases[i].pseudo;
            int pg = lesBases[i].psgroup;
            if (pair!=0) {
                // The direction is decided against the array index i: a partner before i closes
                // and a partner after i opens. A base paired with itself throws.
                if (pair<i) {
                    bracket+=')';
                } else {
                    if (pair>i) {
                        bracket+='(';
                    } else {
                        throw new ParsingException("There was a problem while parsing your ct file");
                    }
                }
            } else {
                if (pseudo!=0) {
                    // The key group-pseudo identifies one pseudoknot pair. Its first end writes
                    // the lowercase letter and records the key, and its second end writes the
                    // uppercase letter and removes it. Example: pair 5–15 in group 1 gives 'a' at
                    // 5 and 'A' at 15.
                    String sign = pg + "-" + pseudo;
                    char min = (char)('a'+pg-1);
                    char max = (char)('A'+pg-1);
                    if (pk.contains(sign)) {
                        bracket+=max;
                        pk.remove(sign);
                    } else {
                        bracket+=min;
                        pk.add(sign);
                    }
                } else {
                    bracket+='.';
                }
            }
        }
        return bracket;
    }
   

    /**
     * One row of a ct file. pseudo links the two ends of a pseudoknot pair and psgroup gives its
     * 1-based group. Both stay 0 for bases outside a pseudoknot.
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
        public CTAtom (int cid, char cbase, int cprev, int cnext, int cpair, int cname) {
            id = cid;
            base = cbase;
            prev = cprev;
            next = cnext;
            pair = cpair;
            name = cname;
        }
    }
}
