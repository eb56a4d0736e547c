/*
 * Searches a local collection of RNA structures for secondary-structure motifs and returns each
 * occurrence as a MyPDBHit: an identifier plus one or more molecule/location pairs. Pseudoknots
 * are found by reading one RNAML file per entry directory and comparing the coordinates of
 * consecutive helix elements. The other searches open the embedded Neo4j store at
 * Assemble.getMyPDBIndex() inside one transaction. They describe the motif as linked pattern nodes
 * typed Helix, Internal Loop, Apical Loop or Junction, match it from every node, drop matches
 * whose Location coordinates do not line up, and read the surviving nodes' Location strings into
 * hits.
 */
package fr.lorlero.ibmc.assemble.mypdb;

import fr.lorlero.ibmc.assemble.gui.Assemble;
import fr.lorlero.ibmc.paradise.core.BiologicalSymbolException;
import fr.lorlero.ibmc.paradise.core.Location;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;
import org.neo4j.commons.iterator.FilteringIterable;
import org.neo4j.graphdb.Node;
import org.neo4j.graphdb.Transaction;
import org.neo4j.graphmatching.PatternMatch;
import org.neo4j.graphmatching.PatternMatcher;
import org.neo4j.graphmatching.PatternNode;
import org.neo4j.graphmatching.ValueMatcher;
import org.neo4j.kernel.EmbeddedGraphDatabase;

/**
 * Only static members; each graph search opens the store at the start of its call and shuts it
 * down before returning normally. Length criteria arrive as text: one of '=', '>' or '<' followed
 * by an integer.
 */
public class MyPDBQuery {
	/**
	 * Public, mutable shared text, starting as the names of the length fields for each motif. It
	 * holds one name for apical loops and two, three and four for internal loops and three- and
	 * four-way junctions, the same number of length arguments the matching search method takes.
	 */
	public static String lastApicalLoopsQuery = "length";
	public static String lastInternalLoopsQuery = "length1 length2";
	public static String lastThreeWayJunctionsQuery = "length1 length2 length3";
	public static String lastFourWayJunctionsQuery = "length1 length2 length3 length4";
	
	/**
	 * Scans every entry directory that has a motifs subdirectory and reads its RNAML secondary
	 * structure. It reports each pair of consecutive helices whose strands interleave on one
	 * molecule. Entries without the RNAML file are skipped. Parse or I/O failures propagate as
	 * JDOMException or IOException, end the whole scan and discard the hits gathered so far.
	 */
	public static final List<MyPDBHit> searchPseudoKnots() throws JDOMException, IOException {
		List<MyPDBHit> hits = new ArrayList<MyPDBHit>();
		
		// The filter keeps directories only, so a plain file or a directory without a motifs child
		// is never opened; the kept directory's name becomes the hit identifier below.
		for(File pdbDir : Assemble.getMyPDBDir().listFiles(new FileFilter() {
			@Override
			public boolean accept(File f) {
				return f.isDirectory() && new File(f, "motifs").exists();
			}
		})) {
			// Expected layout is entry/model/SecondaryStructures/Secondary_Structure.rnaml, and
			// only this one file per entry is read.
			File secondaryStructureFile = new File(new File(new File(pdbDir, "model"), "SecondaryStructures"), "Secondary_Structure.rnaml");
			if(secondaryStructureFile.exists()) {
				// Each file is parsed in full; a malformed file throws JDOMException and stops the
				// scan before any later entry is read.
				Document doc = new SAXBuilder().build(secondaryStructureFile);
				// //helix selects helix elements at any depth in document order, and that order
				// decides which helices count as neighbours in the loop below.
				XPath query = XPath.newInstance("//helix");
				List<Element> results = query.selectNodes(doc.getRootElement());
					
				// Only neighbours i and i+1 are compared, not every pair, so n helices give n-1
				// tests. With zero or one helix the bound is at most zero and nothing is tested,
				// and two helices separated by a third in document order are never paired.
				for(int i = 0 ; i < results.size() - 1 ; i++) {
					Element helix1 = results.get(i);
					Element helix2 = results.get(i + 1);
					
					// Each helix must carry numeric base5-id, base3-id and length attributes, or
					// Integer.parseInt throws NumberFormatException out of this method. The
					// arithmetic below treats base5-id as the first position of the 5' strand and
					// base3-id as the last of the 3' strand, so a helix of length L covers
					// start..start+L-1 and end-L+1..end.
					int start1 = Integer.parseInt(helix1.getAttributeValue("base5-id"));
					int start2 = Integer.parseInt(helix2.getAttributeValue("base5-id"));
					int end1 = Integer.parseInt(helix1.getAttributeValue("base3-id"));
					int end2 = Integer.parseInt(helix2.getAttributeValue("base3-id"));
			
					int length1 = Integer.parseInt(helix1.getAttributeValue("length"));
					int length2 = Integer.parseInt(helix2.getAttributeValue("length"));
					
					// Each helix must pair within one molecule (molecule1-id equal to
					// molecule2-id), both on the same molecule, and one helix must begin between
					// the other's strands and close at or past its end. Example: helix1 with
					// base5-id 10, base3-id 40, length 5 spans 10..14 and 36..40; helix2 with 20,
					// 60, length 4 spans 20..23 and 57..60. Then 14<=20, 20<=36 and 57>=40 all
					// hold, so the pair is reported. The second clause swaps the helices, and the
					// <= and >= bounds let strands share a boundary position.
					if(helix1.getAttributeValue("molecule1-id").equals(helix1.getAttributeValue("molecule2-id")) &&
					   helix2.getAttributeValue("molecule1-id").equals(helix2.getAttributeValue("molecule2-id")) &&
					   helix1.getAttributeValue("molecule1-id").equals(helix2.getAttributeValue("molecule1-id")) &&
					   ((start1+length1-1 <= start2 && start2 <= end1-length1+1 && end2-length2+1 >= end1) ||
					    (start2+length2-1 <= start1 && start1 <= end2-length2+1 && end1-length1+1 >= end2))) {
						// One hit per qualifying neighbouring pair, so one entry directory can
						// yield several hits.
						MyPDBHit hit = new MyPDBHit(pdbDir.getName());
						// The molecule key is the text before the first ".rnaml" in molecule1-id,
						// or the whole id if it has none. The location nests both helices in
						// document order, each as its 5' strand range paired with its 3' strand
						// range.
						hit.addLocation(helix1.getAttributeValue("molecule1-id").split("\\.rnaml")[0], new Location(new Location(new Location(start1, start1+length1-1), new Location(end1-length1+1, end1)),
								   new Location(new Location(start2, start2+length2-1), new Location(end2-length2+1, end2))));
						hits.add(hit);
					}
				}
			}
		}
		// Empty when no directory qualifies or no neighbouring pair interleaves.
		return hits;
	}
	
	/**
	 * Finds two internal loops joined in a ring with two helices, linked 5' to 3' as helix1,
	 * loop1, helix2, loop2 and back to helix1. length1 and length2 are the criteria for loop1 and
	 * loop2, such as "=3" or ">1", and each helix needs a Length of at least 2. Exceptions from
	 * matching or location parsing propagate, and the finally block still closes the store.
	 */
	public static List<MyPDBHit> searchInternalLoops(final String length1, final String length2) throws BiologicalSymbolException {
		// A fresh embedded store is opened at the index directory on every call and shut down in
		// the finally block below, so nothing carries over between searches.
		EmbeddedGraphDatabase graphDb = new EmbeddedGraphDatabase(Assemble.getMyPDBIndex().getAbsolutePath());
		List<MyPDBHit> hits = new ArrayList<MyPDBHit>();
		// The transaction begins before try, so finish in the finally block always has one to
		// close; all pattern setup, matching and hit building run inside it.
		Transaction tx = graphDb.beginTx();
		try {
		PatternMatcher matcher = PatternMatcher.getMatcher();
		PatternNode loop1 = new PatternNode();
		PatternNode loop2 = new PatternNode();
		PatternNode helix1 = new PatternNode();
		PatternNode helix2 = new PatternNode();
		// Type must equal the String "Internal Loop"; a value of any other class never matches.
		loop1.addPropertyConstraint("Type", new ValueMatcher() {
			@Override
			public boolean matches(Object value) {
				if(value instanceof String) {
					return "Internal Loop".equals(value);
				}
				return false;
			}
		});
		// The first character of the criterion is the operator and the rest is the number. For
		// "<4" a loop of Length 3 passes and one of Length 4 fails; for "=0" only Length 0 passes.
		// Values that are not Integer, a Long for instance, never match.
		loop1.addPropertyConstraint("Length", new ValueMatcher() {
			@Override
			public boolean matches(Object value) {
				if(value instanceof Integer) {
					// The criterion is parsed again for every value checked. Text after the
					// operator that is not an integer throws NumberFormatException from inside
					// matching, and an empty criterion throws StringIndexOutOfBoundsException.
					int length = Integer.parseInt(length1.substring(1));
					// An operator other than '=', '>' or '<' falls out of the switch to false, so
					// such a criterion matches no loop at all.
					switch(length1.charAt(0)) {
					case '=':
						return ((Integer)value) == length;
					case '>':
						return ((Integer)value) > length;
					case '<':
						return ((Integer)value) < length;
					}
				}
				return false;
			}
		});
		// loop2 carries the same two checks as loop1, driven by length2 instead.
		loop2.addPropertyConstraint("Type", new ValueMatcher() {
			@Override
			public boolean matches(Object value) {
				if(value instanceof String) {
					return "Internal Loop".equals(value);
				}
				return false;
			}
		});
		loop2.addPropertyConstraint("Length", new ValueMatcher() {
			@Override
			public boolean matches(Object value) {
				if(value instanceof Integer) {
					int length = Integer.parseInt(length2.substring(1));
					switch(length2.charAt(0)) {
					case '=':
						return ((Integer)value) == length;
					case '>':
						return ((Integer)value) > length;
					case '<':
						return ((Integer)value) < length;
					}
				}
				return false;
			}
		});
		helix1.addPropertyConstraint("Type", new ValueMatcher() {
			@Override
			public boolean matches(Object value) {
				if(value instanceof String) {
					return "Helix".equals(value);
				}
				return false;
			}
		});
		// Helices with a Length below 2 are excluded here, and helix2 gets the same rule just
		// below.
		helix1.addPropertyConstraint("Length", new ValueMatcher() {
			@Override
			public boolean matches(Object value) {
				if(value instanceof Integer) {
					return (Integer)value >= 2;
				}
				return false;
			}
		});
		helix2.addPropertyConstraint("Type", new ValueMatcher() {
			@Override
			public boolean matches(Object value) {
				if(value instanceof String) {
					return "Helix".equals(value);
				}
				return false;
			}
		});
		helix2.addPropertyConstraint("Length", new ValueMatcher() {
			@Override
			public boolean matches(Object value) {
				if(value instanceof Integer) {
					return (Integer)value >= 2;
				}
				return false;
			}
		});
		// These four relationships close a ring in the 5'-to-3' direction: each helix leads into
		// one loop and each loop into the other helix, so both loops sit between the same two
		// helices.
		helix1.createRelationshipTo(loop1, Assemble.CustomRelationships.PHOSPHODIESTER_BOND, Assemble.FIVEPRIME_TO_THREEPRIME_DIRECTION);
		loop1.createRelationshipTo(helix2, Assemble.CustomRelationships.PHOSPHODIESTER_BOND, Assemble.FIVEPRIME_TO_THREEPRIME_DIRECTION);
		helix2.createRelationshipTo(loop2, Assemble.CustomRelationships.PHOSPHODIESTER_BOND, Assemble.FIVEPRIME_TO_THREEPRIME_DIRECTION);
		loop2.createRelationshipTo(helix1, Assemble.CustomRelationships.PHOSPHODIESTER_BOND, Assemble.FIVEPRIME_TO_THREEPRIME_DIRECTION);
		// Every node in the store is tried as loop1's anchor, so the work grows with the store's
		// size. A ring whose two loops both satisfy loop1's criterion can be found once from each
		// of them.
		for(Node n : graphDb.getAllNodes()) {
			// FilteringIterable wraps the matcher's results lazily and yields only the matches for
			// which passes returns true.
			Iterator<PatternMatch> matches = new FilteringIterable<PatternMatch>(matcher.match(loop1, n)) {
				@Override
				protected boolean passes(PatternMatch match) {
					// Location values must be Strings of space-separated tokens. The first token
					// is the key later handed to addLocation and the second is parsed as a
					// Location, so a value with fewer than two tokens throws
					// ArrayIndexOutOfBoundsException here.
					String[] location1 = ((String)match.getNodeFor(loop1).getProperty("Location")).split(" ");
					String[] location2 = ((String)match.getNodeFor(loop2).getProperty("Location")).split(" ");
					try {
						// Keeps the match when both loops share their first token and loop2 does
						// not start exactly helix2's Length plus one after loop1's end. Example:
						// loop1 ending at 20 with helix2 Length 4 gives 20+4+1 = 25, so a loop2
						// starting at 25 is dropped and one starting at 40 is kept. Only each
						// loop's first location pair is examined.
						return location1[0].equals(location2[0]) &&
							   new Location(location1[1]).getEnd()+(Integer)match.getNodeFor(helix2).getProperty("Length")+1 != new Location(location2[1]).getStart();
					} catch (BiologicalSymbolException e) {
						// A location that fails to parse prints its stack trace, and the match is
						// rejected rather than aborting the search.
						e.printStackTrace();
					}
					return false;
				}
			}.iterator();
			while(matches.hasNext()) {
				PatternMatch match = matches.next();
				// The hit is keyed by helix1's PDBID property, which must be a String for the cast
				// to succeed.
				MyPDBHit hit = new MyPDBHit((String)match.getNodeFor(helix1).getProperty("PDBID"));
				String[] location = ((String)match.getNodeFor(helix1).getProperty("Location")).split(" ");
				// Location tokens are read in pairs, so "m1 a m2 b" gives addLocation(m1, a) and
				// addLocation(m2, b). The bound i <= length-2 stops before a trailing unpaired
				// token, and a parse failure here throws BiologicalSymbolException out of the
				// method.
				for(int i = 0 ; i <= location.length-2 ; i += 2) {
					hit.addLocation(location[i], new Location(location[i+1]));
				}
				// Locations are added in the fixed order helix1, helix2, loop1, loop2.
				location = ((String)match.getNodeFor(helix2).getProperty("Location")).split(" ");
				for(int i = 0 ; i <= location.length-2 ; i += 2) {
					hit.addLocation(location[i], new Location(location[i+1]));
				}
				location = ((String)match.getNodeFor(loop1).getProperty("Location")).split(" ");
				for(int i = 0 ; i <= location.length-2 ; i += 2) {
					hit.addLocation(location[i], new Location(location[i+1]));
				}
				location = ((String)match.getNodeFor(loop2).getProperty("Location")).split(" ");
				for(int i = 0 ; i <= location.length-2 ; i += 2) {
					hit.addLocation(location[i], new Location(location[i+1]));
				}
				// Matches are appended as found, with no check for an equal hit already in the
				// list.
				hits.add(hit);
			}
		}
		// Reached only when every match was processed; an exception skips success but still runs
		// the finally block.
		tx.success();
		} finally {
			// The transaction is finished before the store is shut down on every exit path,
			// including thrown exceptions, and hits is returned only after both.
			tx.finish();
			graphDb.shutdown();
		}
		return hits;
	}
	
	/**
	 * Reports every node typed "Apical Loop" whose Length meets length1, such as ">5" or "=7". The
	 * pattern has no relationships, so only the anchor node itself is tested and neighbours play
	 * no part.
	 */
	public static List<MyPDBHit> searchApicalLoops(final String length1) throws BiologicalSymbolException {
		EmbeddedGraphDatabase graphDb = new EmbeddedGraphDatabase(Assemble.getMyPDBIndex().getAbsolutePath());
		List<MyPDBHit> hits = new ArrayList<MyPDBHit>();
		Transaction tx = graphDb.beginTx();
		PatternMatcher matcher = PatternMatcher.getMatcher();
		PatternNode apicalLoop = new PatternNode();
		apicalLoop.addPropertyConstraint("Type", new ValueMatcher() {
			@Override
			public boolean matches(Object value) {
				if(value instanceof String) {
					return "Apical Loop".equals(value);
				}
				return false;
			}
		});
		// Uses the same criterion parsing as the internal-loop search: "=7" passes only Length 7,
		// and an operator other than '=', '>' or '<' passes nothing.
		apicalLoop.addPropertyConstraint("Length", new ValueMatcher() {
			@Override
			public boolean matches(Object value) {
				if(value instanceof Integer) {
					int length = Integer.parseInt(length1.substring(1));
					switch(length1.charAt(0)) {
					case '=':
						return ((Integer)value) == length;
					case '>':
						return ((Integer)value) > length;
					case '<':
						return ((Integer)value) < length;
					}
				}
				return false;
			}
		});
		// Each node is tried in turn as the anchor, and a node that is not a matching apical loop
		// produces no match.
		for(Node n : graphDb.getAllNodes()) {
			Iterator<PatternMatch> matches = matcher.match(apicalLoop, n).iterator();
			while(matches.hasNext()) {
				PatternMatch match = matches.next();
				// PDBID and Location both come from the loop node, and the Location is split into
				// molecule/location pairs as in the other searches.
				MyPDBHit hit = new MyPDBHit((String)match.getNodeFor(apicalLoop).getProperty("PDBID"));
				String[] location = ((String)match.getNodeFor(apicalLoop).getProperty("Location")).split(" ");
				for(int i = 0 ; i <= location.length-2 ; i += 2) {
					hit.addLocation(location[i], new Location(location[i+1]));
				}
				hits.add(hit);
			}
		}
		// Success, finish and shutdown run in this order once all nodes have been scanned, and
		// hits is returned after the store is closed.
		tx.success();
		tx.finish();
		graphDb.shutdown();
		return hits;
	}
	
	/**
	 * Finds three helices joined into a ring by three junction strands, each step 5' to 3':
	 * helix1, junction12, helix2, junction23, helix3, junction31 and back to helix1. length12,
	 * length23 and length31 are the criteria for the strand after helix1, helix2 and helix3, and
	 * every helix needs a Length of at least 2. The finally block closes the store on every exit.
	 */
	public static List<MyPDBHit> searchThreeWayJunctions(final String length12, final String length23, final String length31) throws BiologicalSymbolException {
		EmbeddedGraphDatabase graphDb = new EmbeddedGraphDatabase(Assemble.getMyPDBIndex().getAbsolutePath());
		List<MyPDBHit> hits = new ArrayList<MyPDBHit>();
		Transaction tx = graphDb.beginTx();
		try {
		PatternMatcher matcher = PatternMatcher.getMatcher();
		// Each junction is named for the two helices it joins in 5'-to-3' order, so junction12
		// runs from helix1 to helix2.
		PatternNode junction12 = new PatternNode();
		PatternNode junction23 = new PatternNode();
		PatternNode junction31 = new PatternNode();
		PatternNode helix1 = new PatternNode();
		PatternNode helix2 = new PatternNode();
		PatternNode helix3 = new PatternNode();
		// Junction nodes must be typed exactly "Junction"; the Length check below applies length12
		// with the usual operators, so "<3" accepts any Length below 3.
		junction12.addPropertyConstraint("Type", new ValueMatcher() {
			@Override
			public boolean matches(Object value) {
				if(value instanceof String) {
					return "Junction".equals(value);
				}
				return false;
			}
		});
		junction12.addPropertyConstraint("Length", new ValueMatcher() {
			@Override
			public boolean matches(Object value) {
				if(value instanceof Integer) {
					int length = Integer.parseInt(length12.substring(1));
					switch(length12.charAt(0)) {
					case '=':
						return ((Integer)value) == length;
					case '>':
						return ((Integer)value) > length;
					case '<':
						return ((Integer)value) < length;
					}
				}
				return false;
			}
		});
		// junction23 and junction31 repeat the same two checks, each with its own criterion.
		junction23.addPropertyConstraint("Type", new ValueMatcher() {
			@Override
			public boolean matches(Object value) {
				if(value instanceof String) {
					return "Junction".equals(value);
				}
				return false;
			}
		});
		junction23.addPropertyConstraint("Length", new ValueMatcher() {
			@Override
			public boolean matches(Object value) {
				if(value instanceof Integer) {
					int length = Integer.parseInt(length23.substring(1));
					switch(length23.charAt(0)) {
					case '=':
						return ((Integer)value) == length;
					case '>':
						return ((Integer)value) > length;
					case '<':
						return ((Integer)value) < length;
					}
				}
				return false;
			}
		});
		junction31.addPropertyConstraint("Type", new ValueMatcher() {
			@Override
			public boolean matches(Object value) {
				if(value instanceof String) {
					return "Junction".equals(value);
				}
				return false;
			}
		});
		junction31.addPropertyConstraint("Length", new ValueMatcher() {
			@Override
			public boolean matches(Object value) {
				if(value instanceof Integer) {
					int length = Integer.parseInt(length31.substring(1));
					switch(length31.charAt(0)) {
					case '=':
						return ((Integer)value) == length;
					case '>':
						return ((Integer)value) > length;
					case '<':
						return ((Integer)value) < length;
					}
				}
				return false;
			}
		});
		// All three helices share one rule: Type "Helix" and a Length of at least 2.
		helix1.addPropertyConstraint("Type", new ValueMatcher() {
			@Override
			public boolean matches(Object value) {
				if(value instanceof String) {
					return "Helix".equals(value);
				}
				return false;
			}
		});
		helix1.addPropertyConstraint("Length", new ValueMatcher() {
			@Override
			public boolean matches(Object value) {
				if(value instanceof Integer) {
					return (Integer)value >= 2;
				}
				return false;
			}
		});
		helix2.addPropertyConstraint("Type", new ValueMatcher() {
			@Override
			public boolean matches(Object value) {
				if(value instanceof String) {
					return "Helix".equals(value);
				}
				return false;
			}
		});
		helix2.addPropertyConstraint("Length", new ValueMatcher() {
			@Override
			public boolean matches(Object value) {
				if(value instanceof Integer) {
					return (Integer)value >= 2;
				}
				return false;
			}
		});
		helix3.addPropertyConstraint("Type", new ValueMatcher() {
			@Override
			public boolean matches(Object value) {
				if(value instanceof String) {
					return "Helix".equals(value);
				}
				return false;
			}
		});
		helix3.addPropertyConstraint("Length", new ValueMatcher() {
			@Override
			public boolean matches(Object value) {
				if(value instanceof Integer) {
					return (Integer)value >= 2;
				}
				return false;
			}
		});
		// The six relationships close the ring; junction31 leading back into helix1 is what makes
		// the three helices meet around one junction rather than form an open chain.
		helix1.createRelationshipTo(junction12, Assemble.CustomRelationships.PHOSPHODIESTER_BOND, Assemble.FIVEPRIME_TO_THREEPRIME_DIRECTION);
		junction12.createRelationshipTo(helix2, Assemble.CustomRelationships.PHOSPHODIESTER_BOND, Assemble.FIVEPRIME_TO_THREEPRIME_DIRECTION);
		helix2.createRelationshipTo(junction23, Assemble.CustomRelationships.PHOSPHODIESTER_BOND, Assemble.FIVEPRIME_TO_THREEPRIME_DIRECTION);
		junction23.createRelationshipTo(helix3, Assemble.CustomRelationships.PHOSPHODIESTER_BOND, Assemble.FIVEPRIME_TO_THREEPRIME_DIRECTION);
		helix3.createRelationshipTo(junction31, Assemble.CustomRelationships.PHOSPHODIESTER_BOND, Assemble.FIVEPRIME_TO_THREEPRIME_DIRECTION);
		junction31.createRelationshipTo(helix1, Assemble.CustomRelationships.PHOSPHODIESTER_BOND, Assemble.FIVEPRIME_TO_THREEPRIME_DIRECTION);
		// helix1 is the anchor, so every node in the store is tried in the helix1 role.
		for(Node n : graphDb.getAllNodes()) {
			Iterator<PatternMatch> matches = new FilteringIterable<PatternMatch>(matcher.match(helix1, n)) {
				@Override
				protected boolean passes(PatternMatch match) {
					// Only the second token of each Location is parsed, and molecule tokens are
					// not compared in this filter. A Location with fewer than two tokens throws
					// ArrayIndexOutOfBoundsException.
					String[] helix1Location = ((String)match.getNodeFor(helix1).getProperty("Location")).split(" ");
					String[] junction12Location = ((String)match.getNodeFor(junction12).getProperty("Location")).split(" ");
					String[] junction31Location = ((String)match.getNodeFor(junction31).getProperty("Location")).split(" ");
					try {
						// && binds tighter than ||, so two cases pass. First, junction31 ends just
						// before helix1's start and junction12 begins just after its end: for
						// start 30 and end 35, junction31 ends at 29 and junction12 starts at 36.
						// Second, with start 30, end 60 and Length 4, junction31 must end at 56
						// and junction12 start at 34, right after the first four positions and
						// right before the last four.
						return new Location(helix1Location[1]).getStart()-1 == new Location(junction31Location[1]).getEnd() &&
							   new Location(helix1Location[1]).getEnd()+1 == new Location(junction12Location[1]).getStart() ||
							   new Location(helix1Location[1]).getEnd()-(Integer)match.getNodeFor(helix1).getProperty("Length") == new Location(junction31Location[1]).getEnd() && 
							   new Location(helix1Location[1]).getStart()+(Integer)match.getNodeFor(helix1).getProperty("Length") == new Location(junction12Location[1]).getStart();
					} catch (BiologicalSymbolException e) {
						// A location that will not parse is printed and the match rejected, and
						// the search goes on.
						e.printStackTrace();
					}
					return false;
				}
			}.iterator();
			while(matches.hasNext()) {
				PatternMatch match = matches.next();
				// The hit takes helix1's PDBID, and locations follow in the order helix1, helix2,
				// helix3, junction12, junction23, junction31.
				MyPDBHit hit = new MyPDBHit((String)match.getNodeFor(helix1).getProperty("PDBID"));
				String[] location = ((String)match.getNodeFor(helix1).getProperty("Location")).split(" ");
				for(int i = 0 ; i <= location.length-2 ; i += 2) {
					hit.addLocation(location[i], new Location(location[i+1]));
				}
				location = ((String)match.getNodeFor(helix2).getProperty("Location")).split(" ");
				for(int i = 0 ; i <= location.length-2 ; i += 2) {
					hit.addLocation(location[i], new Location(location[i+1]));
				}
				location = ((String)match.getNodeFor(helix3).getProperty("Location")).split(" ");
				for(int i = 0 ; i <= location.length-2 ; i += 2) {
					hit.addLocation(location[i], new Location(location[i+1]));
				}
				location = ((String)match.getNodeFor(junction12).getProperty("Location")).split(" ");
				for(int i = 0 ; i <= location.length-2 ; i += 2) {
					hit.addLocation(location[i], new Location(location[i+1]));
				}
				location = ((String)match.getNodeFor(junction23).getProperty("Location")).split(" ");
				for(int i = 0 ; i <= location.length-2 ; i += 2) {
					hit.addLocation(location[i], new Location(location[i+1]));
				}
				location = ((String)match.getNodeFor(junction31).getProperty("Location")).split(" ");
				for(int i = 0 ; i <= location.length-2 ; i += 2) {
					hit.addLocation(location[i], new Location(location[i+1]));
				}
				hits.add(hit);
			}
		}
		// Marked successful only when every node has been scanned without an exception.
		tx.success();
		} finally {
			tx.finish();
			graphDb.shutdown();
		}
		return hits;
	}
	
	/**
	 * The four-helix form of the three-way search: helix1 to helix4 joined by junction12,
	 * junction23, junction34 and junction41 in a 5'-to-3' ring. There is one criterion per
	 * junction and a minimum Length of 2 on each helix. Matching, filtering and hit building
	 * follow the three-way search, with junction41 as the strand closing back onto helix1.
	 */
	public static List<MyPDBHit> searchFourWayJunctions(final String length12, final String length23, final String length34, final String length41) throws BiologicalSymbolException {
		EmbeddedGraphDatabase graphDb = new EmbeddedGraphDatabase(Assemble.getMyPDBIndex().getAbsolutePath());
		List<MyPDBHit> hits = new ArrayList<MyPDBHit>();
		Transaction tx = graphDb.beginTx();
		PatternMatcher matcher = PatternMatcher.getMatcher();
		PatternNode junction12 = new PatternNode();
		PatternNode junction23 = new PatternNode();
		PatternNode junction34 = new PatternNode();
		PatternNode junction41 = new PatternNode();
		PatternNode helix1 = new PatternNode();
		PatternNode helix2 = new PatternNode();
		PatternNode helix3 = new PatternNode();
		PatternNode helix4 = new PatternNode();
		junction12.addPropertyConstraint("Type", new ValueMatcher() {
			@Override
			public boolean matches(Object value) {
				if(value instanceof String) {
					return "Junction".equals(value);
				}
				return false;
			}
		});
		// junction12's Length comes from length12, so "=0" passes only Length 0 and ">0" needs a
		// Length of 1 or more; the other junctions take length23, length34 and length41 the same
		// way.
		junction12.addPropertyConstraint("Length", new ValueMatcher() {
			@Override
			public boolean matches(Object value) {
				if(value instanceof Integer) {
					int length = Integer.parseInt(length12.substring(1));
					switch(length12.charAt(0)) {
					case '=':
						return ((Integer)value) == length;
					case '>':
						return ((Integer)value) > length;
					case '<':
						return ((Integer)value) < length;
					}
				}
				return false;
			}
		});
		junction23.addPropertyConstraint("Type", new ValueMatcher() {
			@Override
			public boolean matches(Object value) {
				if(value instanceof String) {
					return "Junction".equals(value);
				}
				return false;
			}
		});
		junction23.addPropertyConstraint("Length", new ValueMatcher() {
			@Override
			public boolean matches(Object value) {
				if(value instanceof Integer) {
					int length = Integer.parseInt(length23.substring(1));
					switch(length23.charAt(0)) {
					case '=':
						return ((Integer)value) == length;
					case '>':
						return ((Integer)value) > length;
					case '<':
						return ((Integer)value) < length;
					}
				}
				return false;
			}
		});
		junction34.addPropertyConstraint("Type", new ValueMatcher() {
			@Override
			public boolean matches(Object value) {
				if(value instanceof String) {
					return "Junction".equals(value);
				}
				return false;
			}
		});
		junction34.addPropertyConstraint("Length", new ValueMatcher() {
			@Override
			public boolean matches(Object value) {
				if(value instanceof Integer) {
					int length = Integer.parseInt(length34.substring(1));
					switch(length34.charAt(0)) {
					case '=':
						return ((Integer)value) == length;
					case '>':
						return ((Integer)value) > length;
					case '<':
						return ((Integer)value) < length;
					}
				}
				return false;
			}
		});
		junction41.addPropertyConstraint("Type", new ValueMatcher() {
			@Override
			public boolean matches(Object value) {
				if(value instanceof String) {
					return "Junction".equals(value);
				}
				return false;
			}
		});
		junction41.addPropertyConstraint("Length", new ValueMatcher() {
			@Override
			public boolean matches(Object value) {
				if(value instanceof Integer) {
					int length = Integer.parseInt(length41.substring(1));
					switch(length41.charAt(0)) {
					case '=':
						return ((Integer)value) == length;
					case '>':
						return ((Integer)value) > length;
					case '<':
						return ((Integer)value) < length;
					}
				}
				return false;
			}
		});
		// Every helix in the ring must be typed "Helix" with a Length of 2 or more.
		helix1.addPropertyConstraint("Type", new ValueMatcher() {
			@Override
			public boolean matches(Object value) {
				if(value instanceof String) {
					return "Helix".equals(value);
				}
				return false;
			}
		});
		helix1.addPropertyConstraint("Length", new ValueMatcher() {
			@Override
			public boolean matches(Object value) {
				if(value instanceof Integer) {
					return (Integer)value >= 2;
				}
				return false;
			}
		});
		helix2.addPropertyConstraint("Type", new ValueMatcher() {
			@Override
			public boolean matches(Object value) {
				if(value instanceof String) {
					return "Helix".equals(value);
				}
				return false;
			}
		});
		helix2.addPropertyConstraint("Length", new ValueMatcher() {
			@Override
			public boolean matches(Object value) {
				if(value instanceof Integer) {
					return (Integer)value >= 2;
				}
				return false;
			}
		});
		helix3.addPropertyConstraint("Type", new ValueMatcher() {
			@Override
			public boolean matches(Object value) {
				if(value instanceof String) {
					return "Helix".equals(value);
				}
				return false;
			}
		});
		helix3.addPropertyConstraint("Length", new ValueMatcher() {
			@Override
			public boolean matches(Object value) {
				if(value instanceof Integer) {
					return (Integer)value >= 2;
				}
				return false;
			}
		});
		helix4.addPropertyConstraint("Type", new ValueMatcher() {
			@Override
			public boolean matches(Object value) {
				if(value instanceof String) {
					return "Helix".equals(value);
				}
				return false;
			}
		});
		helix4.addPropertyConstraint("Length", new ValueMatcher() {
			@Override
			public boolean matches(Object value) {
				if(value instanceof Integer) {
					return (Integer)value >= 2;
				}
				return false;
			}
		});
		// Eight relationships close the ring; without junction41 leading into helix1 the pattern
		// would describe an open chain of four helices.
		helix1.createRelationshipTo(junction12, Assemble.CustomRelationships.PHOSPHODIESTER_BOND, Assemble.FIVEPRIME_TO_THREEPRIME_DIRECTION);
		junction12.createRelationshipTo(helix2, Assemble.CustomRelationships.PHOSPHODIESTER_BOND, Assemble.FIVEPRIME_TO_THREEPRIME_DIRECTION);
		helix2.createRelationshipTo(junction23, Assemble.CustomRelationships.PHOSPHODIESTER_BOND, Assemble.FIVEPRIME_TO_THREEPRIME_DIRECTION);
		junction23.createRelationshipTo(helix3, Assemble.CustomRelationships.PHOSPHODIESTER_BOND, Assemble.FIVEPRIME_TO_THREEPRIME_DIRECTION);
		helix3.createRelationshipTo(junction34, Assemble.CustomRelationships.PHOSPHODIESTER_BOND, Assemble.FIVEPRIME_TO_THREEPRIME_DIRECTION);
		junction34.createRelationshipTo(helix4, Assemble.CustomRelationships.PHOSPHODIESTER_BOND, Assemble.FIVEPRIME_TO_THREEPRIME_DIRECTION);
		helix4.createRelationshipTo(junction41, Assemble.CustomRelationships.PHOSPHODIESTER_BOND, Assemble.FIVEPRIME_TO_THREEPRIME_DIRECTION);
		junction41.createRelationshipTo(helix1, Assemble.CustomRelationships.PHOSPHODIESTER_BOND, Assemble.FIVEPRIME_TO_THREEPRIME_DIRECTION);
		// helix1 is the anchor, and every node is tried in turn.
		for(Node n : graphDb.getAllNodes()) {
			Iterator<PatternMatch> matches = new FilteringIterable<PatternMatch>(matcher.match(helix1, n)) {
				@Override
				protected boolean passes(PatternMatch match) {
					String[] helix1Location = ((String)match.getNodeFor(helix1).getProperty("Location")).split(" ");
					String[] junction12Location = ((String)match.getNodeFor(junction12).getProperty("Location")).split(" ");
					String[] junction41Location = ((String)match.getNodeFor(junction41).getProperty("Location")).split(" ");
					try {
						// Uses the same two adjacency cases as the three-way filter, with
						// junction41 as the strand before helix1. For start 30, end 60 and Length
						// 4, either junction41 ends at 29 and junction12 starts at 61, or
						// junction41 ends at 56 and junction12 starts at 34.
						return new Location(helix1Location[1]).getStart()-1 == new Location(junction41Location[1]).getEnd() &&
							   new Location(helix1Location[1]).getEnd()+1 == new Location(junction12Location[1]).getStart() ||
							   new Location(helix1Location[1]).getEnd()-(Integer)match.getNodeFor(helix1).getProperty("Length") == new Location(junction41Location[1]).getEnd() && 
							   new Location(helix1Location[1]).getStart()+(Integer)match.getNodeFor(helix1).getProperty("Length") == new Location(junction12Location[1]).getStart();
					} catch (BiologicalSymbolException e) {
						e.printStackTrace();
					}
					return false;
				}
			}.iterator();
			while(matches.hasNext()) {
				PatternMatch match = matches.next();
				// Under helix1's PDBID, the helices are added first (1 to 4), then the junctions
				// (12, 23, 34, 41).
				MyPDBHit hit = new MyPDBHit((String)match.getNodeFor(helix1).getProperty("PDBID"));
				String[] location = ((String)match.getNodeFor(helix1).getProperty("Location")).split(" ");
				for(int i = 0 ; i <= location.length-2 ; i += 2) {
					hit.addLocation(location[i], new Location(location[i+1]));
				}
				location = ((String)match.getNodeFor(helix2).getProperty("Location")).split(" ");
				for(int i = 0 ; i <= location.length-2 ; i += 2) {
					hit.addLocation(location[i], new Location(location[i+1]));
				}
				location = ((String)match.getNodeFor(helix3).getProperty("Location")).split(" ");
				for(int i = 0 ; i <= location.length-2 ; i += 2) {
					hit.addLocation(location[i], new Location(location[i+1]));
				}
				location = ((String)match.getNodeFor(helix4).getProperty("Location")).split(" ");
				for(int i = 0 ; i <= location.length-2 ; i += 2) {
					hit.addLocation(location[i], new Location(location[i+1]));
				}
				location = ((String)match.getNodeFor(junction12).getProperty("Location")).split(" ");
				for(int i = 0 ; i <= location.length-2 ; i += 2) {
					hit.addLocation(location[i], new Location(location[i+1]));
				}
				location = ((String)match.getNodeFor(junction23).getProperty("Location")).split(" ");
				for(int i = 0 ; i <= location.length-2 ; i += 2) {
					hit.addLocation(location[i], new Location(location[i+1]));
				}
				location = ((String)match.getNodeFor(junction34).getProperty("Location")).split(" ");
				for(int i = 0 ; i <= location.length-2 ; i += 2) {
					hit.addLocation(location[i], new Location(location[i+1]));
				}
				location = ((String)match.getNodeFor(junction41).getProperty("Location")).split(" ");
				for(int i = 0 ; i <= location.length-2 ; i += 2) {
					hit.addLocation(location[i], new Location(location[i+1]));
				}
				hits.add(hit);
			}
		}
		// Closed in the order success, finish, shutdown once the scan completes.
		tx.success();
		tx.finish();
		graphDb.shutdown();
		return hits;
	}
	
	public static List<MyPDBHit> searchSingleStrands(String description) throws BiologicalSymbolException {
		EmbeddedGraphDatabase graphDb = new EmbeddedGraphDatabase(Assemble.getMyPDBIndex().getAbsolutePath());
		List<MyPDBHit> hits = new ArrayList<MyPDBHit>();
		Transaction tx = graphDb.beginTx();
		try {
		// One matcher serves whichever form is chosen; the branches below are tried in order and
		// at most one runs.
		PatternMatcher matcher = PatternMatcher.getMatcher();
		// An internal-loop strand leads into the helix, the apical loop runs from the helix back
		// into it, and a second internal-loop strand follows it. Each bracket needs '=', '>' or
		// '<' and at least one more character. The whole string must match, so nothing may come
		// before I1 or after the last bracket.
		if(description.matches("I1\\([=><].+\\)I4\\([=><].+\\)A\\([=><].+\\)")) {
			PatternNode singleStrand1 = new PatternNode();
			PatternNode singleStrand2 = new PatternNode();
			PatternNode singleStrand4 = new PatternNode();
			PatternNode helix = new PatternNode();
			// Trace for "I1(=2)I4(>0)A(<6)": I1( sits at 0, so the operator is at 3 ('=') and the
			// number runs from 4 up to ")I4" at 5, giving 2. I4( at 6 gives '>' and 0, ending at
			// ")A" at 11. A( at 12 gives '<' and 6, ending before the last character. Non-integer
			// text throws NumberFormatException, and the finally block then closes the store.
			final int length1 = Integer.parseInt(description.substring(description.indexOf("I1(")+4, description.indexOf(")I4")));
			final char operator1 = description.charAt(description.indexOf("I1(")+3);
			// "=0" or "<0" means no single strand here, so the node must be another helix with
			// Type Helix and a Length of 2 or more; ">0" keeps the internal-loop test and needs a
			// Length of at least 1.
			if(length1 == 0 && operator1 != '>') {
				singleStrand1.addPropertyConstraint("Type", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof String) {
							return "Helix".equals(value);
						}
						return false;
					}
				});
				singleStrand1.addPropertyConstraint("Length", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof Integer) {
							return (Integer)value >= 2;
						}
						return false;
					}
				});
			} else {
				// Any other criterion needs an Internal Loop whose Length satisfies operator1 and
				// length1, both fixed once when the description is parsed.
				singleStrand1.addPropertyConstraint("Type", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof String) {
							return "Internal Loop".equals(value);
						}
						return false;
					}
				});
				singleStrand1.addPropertyConstraint("Length", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof Integer) {
							switch(operator1) {
							case '=':
								return ((Integer)value) == length1;
							case '>':
								return ((Integer)value) > length1;
							case '<':
								return ((Integer)value) < length1;
							}
						}
						return false;
					}
				});
			}
			// A's number runs from after its operator to the character before the last one, which
			// the form guarantees is ')'.
			final int length2 = Integer.parseInt(description.substring(description.indexOf("A(")+3, description.length()-1));
			final char operator2 = description.charAt(description.indexOf("A(")+2);
			if(length2 == 0 && operator2 != '>') {
				// A zero count with '=' or '<' allows no apical loop, so the search stops with the
				// empty list. The finally block then finishes the transaction without success and
				// shuts the store.
				return hits;
			} else {
				singleStrand2.addPropertyConstraint("Type", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof String) {
							return "Apical Loop".equals(value);
						}
						return false;
					}
				});
				singleStrand2.addPropertyConstraint("Length", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof Integer) {
							switch(operator2) {
							case '=':
								return ((Integer)value) == length2;
							case '>':
								return ((Integer)value) > length2;
							case '<':
								return ((Integer)value) < length2;
							}
						}
						return false;
					}
				});
			}
			// I4 is parsed after A but feeds singleStrand4, the strand the helix leads into last;
			// its number runs up to ")A".
			final int length4 = Integer.parseInt(description.substring(description.indexOf("I4(")+4, description.indexOf(")A")));
			final char operator4 = description.charAt(description.indexOf("I4(")+3);
			if(length4 == 0 && operator4 != '>') {
				singleStrand4.addPropertyConstraint("Type", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof String) {
							return "Helix".equals(value);
						}
						return false;
					}
				});
				singleStrand4.addPropertyConstraint("Length", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof Integer) {
							return (Integer)value >= 2;
						}
						return false;
					}
				});
			} else {
				singleStrand4.addPropertyConstraint("Type", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof String) {
							return "Internal Loop".equals(value);
						}
						return false;
					}
				});
				singleStrand4.addPropertyConstraint("Length", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof Integer) {
							switch(operator4) {
							case '=':
								return ((Integer)value) == length4;
							case '>':
								return ((Integer)value) > length4;
							case '<':
								return ((Integer)value) < length4;
							}
						}
						return false;
					}
				});
			}
			// The central helix follows the same rule as every helix in these searches: Type Helix
			// and a Length of at least 2.
			helix.addPropertyConstraint("Type", new ValueMatcher() {
				@Override
				public boolean matches(Object value) {
					if(value instanceof String) {
						return "Helix".equals(value);
					}
					return false;
				}
			});
			helix.addPropertyConstraint("Length", new ValueMatcher() {
				@Override
				public boolean matches(Object value) {
					if(value instanceof Integer) {
						return (Integer)value >= 2;
					}
					return false;
				}
			});
			// The edges run singleStrand1 into the helix, helix to singleStrand2 and back, and
			// helix to singleStrand4, all 5' to 3'. The helix node therefore has two incoming and
			// two outgoing bonds.
			singleStrand1.createRelationshipTo(helix, Assemble.CustomRelationships.PHOSPHODIESTER_BOND, Assemble.FIVEPRIME_TO_THREEPRIME_DIRECTION);
			helix.createRelationshipTo(singleStrand2, Assemble.CustomRelationships.PHOSPHODIESTER_BOND, Assemble.FIVEPRIME_TO_THREEPRIME_DIRECTION);
			singleStrand2.createRelationshipTo(helix, Assemble.CustomRelationships.PHOSPHODIESTER_BOND, Assemble.FIVEPRIME_TO_THREEPRIME_DIRECTION);
			helix.createRelationshipTo(singleStrand4, Assemble.CustomRelationships.PHOSPHODIESTER_BOND, Assemble.FIVEPRIME_TO_THREEPRIME_DIRECTION);
			// singleStrand1 is the anchor, tried on every node.
			for(Node n : graphDb.getAllNodes()) {
				Iterator<PatternMatch> matches = new FilteringIterable<PatternMatch>(matcher.match(singleStrand1, n)) {
					@Override
					protected boolean passes(PatternMatch match) {
						String[] location1 = ((String)match.getNodeFor(singleStrand1).getProperty("Location")).split(" ");
						String[] location2 = ((String)match.getNodeFor(singleStrand2).getProperty("Location")).split(" ");
						try {
							// Both strands must share their first token, and singleStrand2 must
							// start exactly one helix strand after singleStrand1 ends. Example:
							// singleStrand1 ending at 12 with helix Length 5 leaves 13..17 for
							// that strand, so singleStrand2 must start at 12+5+1 = 18.
							return location1[0].equals(location2[0]) &&
								   new Location(location1[1]).getEnd()+(Integer)match.getNodeFor(helix).getProperty("Length")+1 == new Location(location2[1]).getStart();
						} catch (BiologicalSymbolException e) {
							// A parse failure is printed and that match dropped, and the search
							// continues.
							e.printStackTrace();
						}
						return false;
					}
				}.iterator();
				while(matches.hasNext()) {
					PatternMatch match = matches.next();
					// Hits use singleStrand1's PDBID, with locations in the order singleStrand1,
					// singleStrand2, singleStrand4, helix.
					MyPDBHit hit = new MyPDBHit((String)match.getNodeFor(singleStrand1).getProperty("PDBID"));
					String[] location = ((String)match.getNodeFor(singleStrand1).getProperty("Location")).split(" ");
					for(int i = 0 ; i <= location.length-2 ; i += 2) {
						hit.addLocation(location[i], new Location(location[i+1]));
					}
					location = ((String)match.getNodeFor(singleStrand2).getProperty("Location")).split(" ");
					for(int i = 0 ; i <= location.length-2 ; i += 2) {
						hit.addLocation(location[i], new Location(location[i+1]));
					}
					location = ((String)match.getNodeFor(singleStrand4).getProperty("Location")).split(" ");
					for(int i = 0 ; i <= location.length-2 ; i += 2) {
						hit.addLocation(location[i], new Location(location[i+1]));
					}
					location = ((String)match.getNodeFor(helix).getProperty("Location")).split(" ");
					for(int i = 0 ; i <= location.length-2 ; i += 2) {
						hit.addLocation(location[i], new Location(location[i+1]));
					}
					hits.add(hit);
				}
			}
		} else if(description.matches("J1\\([=><].+\\)J4\\([=><].+\\)A\\([=><].+\\)")) {
			PatternNode singleStrand1 = new PatternNode();
			PatternNode singleStrand2 = new PatternNode();
			PatternNode singleStrand4 = new PatternNode();
			PatternNode helix = new PatternNode();
			final int length1 = Integer.parseInt(description.substring(description.indexOf("J1(")+4, description.indexOf(")J4")));
			final char operator1 = description.charAt(description.indexOf("J1(")+3);
			// Here only the number decides. Any nonzero count needs a Junction meeting the
			// criterion, and a zero count with any operator makes this strand a helix.
			if(length1 != 0) {
				singleStrand1.addPropertyConstraint("Type", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof String) {
							return "Junction".equals(value);
						}
						return false;
					}
				});
				singleStrand1.addPropertyConstraint("Length", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof Integer) {
							switch(operator1) {
							case '=':
								return ((Integer)value) == length1;
							case '>':
								return ((Integer)value) > length1;
							case '<':
								return ((Integer)value) < length1;
							}
						}
						return false;
					}
				});
			} else {
				singleStrand1.addPropertyConstraint("Type", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof String) {
							return "Helix".equals(value);
						}
						return false;
					}
				});
				singleStrand1.addPropertyConstraint("Length", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof Integer) {
							return (Integer)value >= 2;
						}
						return false;
					}
				});
			}
			final int length2 = Integer.parseInt(description.substring(description.indexOf("A(")+3, description.length()-1));
			final char operator2 = description.charAt(description.indexOf("A(")+2);
			// Here a zero apical count with '=' or '<' returns the empty list at once after
			// closing the transaction and the store.
			if(length2 == 0 && operator2 != '>') {
				return hits;
			} else {
				// Otherwise the middle strand must be an Apical Loop whose Length satisfies
				// operator2 and length2.
				singleStrand2.addPropertyConstraint("Type", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof String) {
							return "Apical Loop".equals(value);
						}
						return false;
					}
				});
				singleStrand2.addPropertyConstraint("Length", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof Integer) {
							switch(operator2) {
							case '=':
								return ((Integer)value) == length2;
							case '>':
								return ((Integer)value) > length2;
							case '<':
								return ((Integer)value) < length2;
							}
						}
						return false;
					}
				});
			}
			// J4's number runs up to ")A", and as with J1 a zero count means a helix while a
			// nonzero one means a Junction.
			final int length4 = Integer.parseInt(description.substring(description.indexOf("J4(")+4, description.indexOf(")A")));
			final char operator4 = description.charAt(description.indexOf("J4(")+3);
			if(length4 != 0) {
				singleStrand4.addPropertyConstraint("Type", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof String) {
							return "Junction".equals(value);
						}
						return false;
					}
				});
				singleStrand4.addPropertyConstraint("Length", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof Integer) {
							switch(operator4) {
							case '=':
								return ((Integer)value) == length4;
							case '>':
								return ((Integer)value) > length4;
							case '<':
								return ((Integer)value) < length4;
							}
						}
						return false;
					}
				});
			} else {
				singleStrand4.addPropertyConstraint("Type", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof String) {
							return "Helix".equals(value);
						}
						return false;
					}
				});
				singleStrand4.addPropertyConstraint("Length", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof Integer) {
							return (Integer)value >= 2;
						}
						return false;
					}
				});
			}
			helix.addPropertyConstraint("Type", new ValueMatcher() {
				@Override
				public boolean matches(Object value) {
					if(value instanceof String) {
						return "Helix".equals(value);
					}
					return false;
				}
			});
			helix.addPropertyConstraint("Length", new ValueMatcher() {
				@Override
				public boolean matches(Object value) {
					if(value instanceof Integer) {
						return (Integer)value >= 2;
					}
					return false;
				}
			});
			singleStrand1.createRelationshipTo(helix, Assemble.CustomRelationships.PHOSPHODIESTER_BOND, Assemble.FIVEPRIME_TO_THREEPRIME_DIRECTION);
			helix.createRelationshipTo(singleStrand2, Assemble.CustomRelationships.PHOSPHODIESTER_BOND, Assemble.FIVEPRIME_TO_THREEPRIME_DIRECTION);
			singleStrand2.createRelationshipTo(helix, Assemble.CustomRelationships.PHOSPHODIESTER_BOND, Assemble.FIVEPRIME_TO_THREEPRIME_DIRECTION);
			helix.createRelationshipTo(singleStrand4, Assemble.CustomRelationships.PHOSPHODIESTER_BOND, Assemble.FIVEPRIME_TO_THREEPRIME_DIRECTION);
			for(Node n : graphDb.getAllNodes()) {
				Iterator<PatternMatch> matches = new FilteringIterable<PatternMatch>(matcher.match(singleStrand1, n)) {
					@Override
					protected boolean passes(PatternMatch match) {
						String[] location1 = ((String)match.getNodeFor(singleStrand1).getProperty("Location")).split(" ");
						String[] location2 = ((String)match.getNodeFor(singleStrand2).getProperty("Location")).split(" ");
						try {
							return location1[0].equals(location2[0]) &&
							       new Location(location1[1]).getEnd()+(Integer)match.getNodeFor(helix).getProperty("Length")+1 == new Location(location2[1]).getStart();
						} catch (BiologicalSymbolException e) {
							e.printStackTrace();
						}
						return false;
					}
				}.iterator();
				while(matches.hasNext()) {
					PatternMatch match = matches.next();
					// Locations are added in the order singleStrand1, singleStrand2,
					// singleStrand4, helix, under singleStrand1's PDBID.
					MyPDBHit hit = new MyPDBHit((String)match.getNodeFor(singleStrand1).getProperty("PDBID"));
					String[] location = ((String)match.getNodeFor(singleStrand1).getProperty("Location")).split(" ");
					for(int i = 0 ; i <= location.length-2 ; i += 2) {
						hit.addLocation(location[i], new Location(location[i+1]));
					}
					location = ((String)match.getNodeFor(singleStrand2).getProperty("Location")).split(" ");
					for(int i = 0 ; i <= location.length-2 ; i += 2) {
						hit.addLocation(location[i], new Location(location[i+1]));
					}
					location = ((String)match.getNodeFor(singleStrand4).getProperty("Location")).split(" ");
					for(int i = 0 ; i <= location.length-2 ; i += 2) {
						hit.addLocation(location[i], new Location(location[i+1]));
					}
					location = ((String)match.getNodeFor(helix).getProperty("Location")).split(" ");
					for(int i = 0 ; i <= location.length-2 ; i += 2) {
						hit.addLocation(location[i], new Location(location[i+1]));
					}
					hits.add(hit);
				}
			}
		} else if(description.matches("I1\\([=><].+\\)I4\\([=><].+\\)I2\\([=><].+\\)I3\\([=><].+\\)")) {
			// Form I1()I4()I2()I3(): four internal-loop strands around one helix and no apical
			// loop, for example "I1(=1)I4(=0)I2(>2)I3(<5)". singleStrand1 and singleStrand3 lead
			// into the helix, while the helix leads into singleStrand2 and singleStrand4.
			PatternNode singleStrand1 = new PatternNode();
			PatternNode singleStrand2 = new PatternNode();
			PatternNode singleStrand3 = new PatternNode();
			PatternNode singleStrand4 = new PatternNode();
			PatternNode helix = new PatternNode();
			// The numbers end as follows: I1 at ")I4", I4 at ")I2", I2 at ")I3" and I3 at the
			// final ')', following the text order I1, I4, I2, I3.
			final int length1 = Integer.parseInt(description.substring(description.indexOf("I1(")+4, description.indexOf(")I4")));
			final char operator1 = description.charAt(description.indexOf("I1(")+3);
			// Zero with '=' or '<' again makes the strand a helix, so "I1(=0)" puts a Helix of
			// Length 2 or more in singleStrand1's place.
			if(length1 == 0 && operator1 != '>') {
				singleStrand1.addPropertyConstraint("Type", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof String) {
							return "Helix".equals(value);
						}
						return false;
					}
				});
				singleStrand1.addPropertyConstraint("Length", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof Integer) {
							return (Integer)value >= 2;
						}
						return false;
					}
				});
			} else {
				singleStrand1.addPropertyConstraint("Type", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof String) {
							return "Internal Loop".equals(value);
						}
						return false;
					}
				});
				singleStrand1.addPropertyConstraint("Length", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof Integer) {
							switch(operator1) {
							case '=':
								return ((Integer)value) == length1;
							case '>':
								return ((Integer)value) > length1;
							case '<':
								return ((Integer)value) < length1;
							}
						}
						return false;
					}
				});
			}
			// I2 feeds singleStrand2, the first strand the helix leads into.
			final int length2 = Integer.parseInt(description.substring(description.indexOf("I2(")+4, description.indexOf(")I3")));
			final char operator2 = description.charAt(description.indexOf("I2(")+3);
			if(length2 == 0 && operator2 != '>') {
				singleStrand2.addPropertyConstraint("Type", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof String) {
							return "Helix".equals(value);
						}
						return false;
					}
				});
				singleStrand2.addPropertyConstraint("Length", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof Integer) {
							return (Integer)value >= 2;
						}
						return false;
					}
				});
			} else {
				singleStrand2.addPropertyConstraint("Type", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof String) {
							return "Internal Loop".equals(value);
						}
						return false;
					}
				});
				singleStrand2.addPropertyConstraint("Length", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof Integer) {
							switch(operator2) {
							case '=':
								return ((Integer)value) == length2;
							case '>':
								return ((Integer)value) > length2;
							case '<':
								return ((Integer)value) < length2;
							}
						}
						return false;
					}
				});
			}
			// I3 feeds singleStrand3, the second strand leading into the helix; its number is
			// everything between its operator and the final ')'.
			final int length3 = Integer.parseInt(description.substring(description.indexOf("I3(")+4, description.length()-1));
			final char operator3 = description.charAt(description.indexOf("I3(")+3);
			if(length3 == 0 && operator3 != '>') {
				singleStrand3.addPropertyConstraint("Type", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof String) {
							return "Helix".equals(value);
						}
						return false;
					}
				});
				singleStrand3.addPropertyConstraint("Length", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof Integer) {
							return (Integer)value >= 2;
						}
						return false;
					}
				});
			} else {
				singleStrand3.addPropertyConstraint("Type", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof String) {
							return "Internal Loop".equals(value);
						}
						return false;
					}
				});
				singleStrand3.addPropertyConstraint("Length", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof Integer) {
							switch(operator3) {
							case '=':
								return ((Integer)value) == length3;
							case '>':
								return ((Integer)value) > length3;
							case '<':
								return ((Integer)value) < length3;
							}
						}
						return false;
					}
				});
			}
			// I4 feeds singleStrand4, the second strand the helix leads into.
			final int length4 = Integer.parseInt(description.substring(description.indexOf("I4(")+4, description.indexOf(")I2")));
			final char operator4 = description.charAt(description.indexOf("I4(")+3);
			if(length4 == 0 && operator4 != '>') {
				singleStrand4.addPropertyConstraint("Type", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof String) {
							return "Helix".equals(value);
						}
						return false;
					}
				});
				singleStrand4.addPropertyConstraint("Length", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof Integer) {
							return (Integer)value >= 2;
						}
						return false;
					}
				});
			} else {
				singleStrand4.addPropertyConstraint("Type", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof String) {
							return "Internal Loop".equals(value);
						}
						return false;
					}
				});
				singleStrand4.addPropertyConstraint("Length", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof Integer) {
							switch(operator4) {
							case '=':
								return ((Integer)value) == length4;
							case '>':
								return ((Integer)value) > length4;
							case '<':
								return ((Integer)value) < length4;
							}
						}
						return false;
					}
				});
			}
			helix.addPropertyConstraint("Type", new ValueMatcher() {
				@Override
				public boolean matches(Object value) {
					if(value instanceof String) {
						return "Helix".equals(value);
					}
					return false;
				}
			});
			helix.addPropertyConstraint("Length", new ValueMatcher() {
				@Override
				public boolean matches(Object value) {
					if(value instanceof Integer) {
						return (Integer)value >= 2;
					}
					return false;
				}
			});
			// singleStrand2 and singleStrand3 are not bonded to each other, so whatever lies
			// between them is left open. Only the helix ties the four strands together.
			singleStrand1.createRelationshipTo(helix, Assemble.CustomRelationships.PHOSPHODIESTER_BOND, Assemble.FIVEPRIME_TO_THREEPRIME_DIRECTION);
			helix.createRelationshipTo(singleStrand2, Assemble.CustomRelationships.PHOSPHODIESTER_BOND, Assemble.FIVEPRIME_TO_THREEPRIME_DIRECTION);
			singleStrand3.createRelationshipTo(helix, Assemble.CustomRelationships.PHOSPHODIESTER_BOND, Assemble.FIVEPRIME_TO_THREEPRIME_DIRECTION);
			helix.createRelationshipTo(singleStrand4, Assemble.CustomRelationships.PHOSPHODIESTER_BOND, Assemble.FIVEPRIME_TO_THREEPRIME_DIRECTION);
			for(Node n : graphDb.getAllNodes()) {
				Iterator<PatternMatch> matches = new FilteringIterable<PatternMatch>(matcher.match(singleStrand1, n)) {
					@Override
					protected boolean passes(PatternMatch match) {
						String[] location1 = ((String)match.getNodeFor(singleStrand1).getProperty("Location")).split(" ");
						String[] location2 = ((String)match.getNodeFor(singleStrand2).getProperty("Location")).split(" ");
						try {
							// The filter is the same as in the apical forms, so only singleStrand1
							// and singleStrand2 are checked for position; singleStrand3 and
							// singleStrand4 are held only by the pattern's edges.
							return location1[0].equals(location2[0]) &&
								   new Location(location1[1]).getEnd()+(Integer)match.getNodeFor(helix).getProperty("Length")+1 == new Location(location2[1]).getStart();
						} catch (BiologicalSymbolException e) {
							e.printStackTrace();
						}
						return false;
					}
				}.iterator();
				while(matches.hasNext()) {
					PatternMatch match = matches.next();
					// Locations run from singleStrand1 to singleStrand4, then the helix.
					MyPDBHit hit = new MyPDBHit((String)match.getNodeFor(singleStrand1).getProperty("PDBID"));
					String[] location = ((String)match.getNodeFor(singleStrand1).getProperty("Location")).split(" ");
					for(int i = 0 ; i <= location.length-2 ; i += 2) {
						hit.addLocation(location[i], new Location(location[i+1]));
					}
					location = ((String)match.getNodeFor(singleStrand2).getProperty("Location")).split(" ");
					for(int i = 0 ; i <= location.length-2 ; i += 2) {
						hit.addLocation(location[i], new Location(location[i+1]));
					}
					location = ((String)match.getNodeFor(singleStrand3).getProperty("Location")).split(" ");
					for(int i = 0 ; i <= location.length-2 ; i += 2) {
						hit.addLocation(location[i], new Location(location[i+1]));
					}
					location = ((String)match.getNodeFor(singleStrand4).getProperty("Location")).split(" ");
					for(int i = 0 ; i <= location.length-2 ; i += 2) {
						hit.addLocation(location[i], new Location(location[i+1]));
					}
					location = ((String)match.getNodeFor(helix).getProperty("Location")).split(" ");
					for(int i = 0 ; i <= location.length-2 ; i += 2) {
						hit.addLocation(location[i], new Location(location[i+1]));
					}
					hits.add(hit);
				}
			}
		} else if(description.matches("J1\\([=><].+\\)J4\\([=><].+\\)J2\\([=><].+\\)J3\\([=><].+\\)")) {
			// Form J1()J4()J2()J3(): the open four-strand layout with junction strands. Zero with
			// '=' or '<' makes a strand a helix, while ">0" keeps a Junction of Length at least 1.
			PatternNode singleStrand1 = new PatternNode();
			PatternNode singleStrand2 = new PatternNode();
			PatternNode singleStrand3 = new PatternNode();
			PatternNode singleStrand4 = new PatternNode();
			PatternNode helix = new PatternNode();
			final int length1 = Integer.parseInt(description.substring(description.indexOf("J1(")+4, description.indexOf(")J4")));
			final char operator1 = description.charAt(description.indexOf("J1(")+3);
			if(length1 == 0 && operator1 != '>') {
				singleStrand1.addPropertyConstraint("Type", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof String) {
							return "Helix".equals(value);
						}
						return false;
					}
				});
				singleStrand1.addPropertyConstraint("Length", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof Integer) {
							return (Integer)value >= 2;
						}
						return false;
					}
				});
			} else {
				singleStrand1.addPropertyConstraint("Type", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof String) {
							return "Junction".equals(value);
						}
						return false;
					}
				});
				singleStrand1.addPropertyConstraint("Length", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof Integer) {
							switch(operator1) {
							case '=':
								return ((Integer)value) == length1;
							case '>':
								return ((Integer)value) > length1;
							case '<':
								return ((Integer)value) < length1;
							}
						}
						return false;
					}
				});
			}
			// J2's number ends at ")J3", J3's at the final ')' and J4's at ")J2", mirroring the
			// all-I form.
			final int length2 = Integer.parseInt(description.substring(description.indexOf("J2(")+4, description.indexOf(")J3")));
			final char operator2 = description.charAt(description.indexOf("J2(")+3);
			if(length2 == 0 && operator2 != '>') {
				singleStrand2.addPropertyConstraint("Type", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof String) {
							return "Helix".equals(value);
						}
						return false;
					}
				});
				singleStrand2.addPropertyConstraint("Length", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof Integer) {
							return (Integer)value >= 2;
						}
						return false;
					}
				});
			} else {
				singleStrand2.addPropertyConstraint("Type", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof String) {
							return "Junction".equals(value);
						}
						return false;
					}
				});
				singleStrand2.addPropertyConstraint("Length", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof Integer) {
							switch(operator2) {
							case '=':
								return ((Integer)value) == length2;
							case '>':
								return ((Integer)value) > length2;
							case '<':
								return ((Integer)value) < length2;
							}
						}
						return false;
					}
				});
			}
			final int length3 = Integer.parseInt(description.substring(description.indexOf("J3(")+4, description.length()-1));
			final char operator3 = description.charAt(description.indexOf("J3(")+3);
			// For example "J3(=0)" puts a helix in singleStrand3's place, and "J3(=2)" needs a
			// Junction of Length 2.
			if(length3 == 0 && operator3 != '>') {
				singleStrand3.addPropertyConstraint("Type", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof String) {
							return "Helix".equals(value);
						}
						return false;
					}
				});
				singleStrand3.addPropertyConstraint("Length", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof Integer) {
							return (Integer)value >= 2;
						}
						return false;
					}
				});
			} else {
				singleStrand3.addPropertyConstraint("Type", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof String) {
							return "Junction".equals(value);
						}
						return false;
					}
				});
				singleStrand3.addPropertyConstraint("Length", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof Integer) {
							switch(operator3) {
							case '=':
								return ((Integer)value) == length3;
							case '>':
								return ((Integer)value) > length3;
							case '<':
								return ((Integer)value) < length3;
							}
						}
						return false;
					}
				});
			}
			final int length4 = Integer.parseInt(description.substring(description.indexOf("J4(")+4, description.indexOf(")J2")));
			final char operator4 = description.charAt(description.indexOf("J4(")+3);
			// The same zero rule applies to singleStrand4.
			if(length4 == 0 && operator4 != '>') {
				singleStrand4.addPropertyConstraint("Type", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof String) {
							return "Helix".equals(value);
						}
						return false;
					}
				});
				singleStrand4.addPropertyConstraint("Length", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof Integer) {
							return (Integer)value >= 2;
						}
						return false;
					}
				});
			} else {
				singleStrand4.addPropertyConstraint("Type", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof String) {
							return "Junction".equals(value);
						}
						return false;
					}
				});
				singleStrand4.addPropertyConstraint("Length", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof Integer) {
							switch(operator4) {
							case '=':
								return ((Integer)value) == length4;
							case '>':
								return ((Integer)value) > length4;
							case '<':
								return ((Integer)value) < length4;
							}
						}
						return false;
					}
				});
			}
			helix.addPropertyConstraint("Type", new ValueMatcher() {
				@Override
				public boolean matches(Object value) {
					if(value instanceof String) {
						return "Helix".equals(value);
					}
					return false;
				}
			});
			helix.addPropertyConstraint("Length", new ValueMatcher() {
				@Override
				public boolean matches(Object value) {
					if(value instanceof Integer) {
						return (Integer)value >= 2;
					}
					return false;
				}
			});
			// The same open four-strand pattern as the all-I form.
			singleStrand1.createRelationshipTo(helix, Assemble.CustomRelationships.PHOSPHODIESTER_BOND, Assemble.FIVEPRIME_TO_THREEPRIME_DIRECTION);
			helix.createRelationshipTo(singleStrand2, Assemble.CustomRelationships.PHOSPHODIESTER_BOND, Assemble.FIVEPRIME_TO_THREEPRIME_DIRECTION);
			singleStrand3.createRelationshipTo(helix, Assemble.CustomRelationships.PHOSPHODIESTER_BOND, Assemble.FIVEPRIME_TO_THREEPRIME_DIRECTION);
			helix.createRelationshipTo(singleStrand4, Assemble.CustomRelationships.PHOSPHODIESTER_BOND, Assemble.FIVEPRIME_TO_THREEPRIME_DIRECTION);
			for(Node n : graphDb.getAllNodes()) {
				Iterator<PatternMatch> matches = new FilteringIterable<PatternMatch>(matcher.match(singleStrand1, n)) {
					@Override
					protected boolean passes(PatternMatch match) {
						String[] location1 = ((String)match.getNodeFor(singleStrand1).getProperty("Location")).split(" ");
						String[] location2 = ((String)match.getNodeFor(singleStrand2).getProperty("Location")).split(" ");
						try {
							return location1[0].equals(location2[0]) &&
								   new Location(location1[1]).getEnd()+(Integer)match.getNodeFor(helix).getProperty("Length")+1 == new Location(location2[1]).getStart();
						} catch (BiologicalSymbolException e) {
							e.printStackTrace();
						}
						return false;
					}
				}.iterator();
				while(matches.hasNext()) {
					PatternMatch match = matches.next();
					// Locations run singleStrand1 to singleStrand4, then the helix, keyed by
					// singleStrand1's PDBID.
					MyPDBHit hit = new MyPDBHit((String)match.getNodeFor(singleStrand1).getProperty("PDBID"));
					String[] location = ((String)match.getNodeFor(singleStrand1).getProperty("Location")).split(" ");
					for(int i = 0 ; i <= location.length-2 ; i += 2) {
						hit.addLocation(location[i], new Location(location[i+1]));
					}
					location = ((String)match.getNodeFor(singleStrand2).getProperty("Location")).split(" ");
					for(int i = 0 ; i <= location.length-2 ; i += 2) {
						hit.addLocation(location[i], new Location(location[i+1]));
					}
					location = ((String)match.getNodeFor(singleStrand3).getProperty("Location")).split(" ");
					for(int i = 0 ; i <= location.length-2 ; i += 2) {
						hit.addLocation(location[i], new Location(location[i+1]));
					}
					location = ((String)match.getNodeFor(singleStrand4).getProperty("Location")).split(" ");
					for(int i = 0 ; i <= location.length-2 ; i += 2) {
						hit.addLocation(location[i], new Location(location[i+1]));
					}
					location = ((String)match.getNodeFor(helix).getProperty("Location")).split(" ");
					for(int i = 0 ; i <= location.length-2 ; i += 2) {
						hit.addLocation(location[i], new Location(location[i+1]));
					}
					hits.add(hit);
				}
			}
		} else if(description.matches("J1\\([=><].+\\)J4\\([=><].+\\)I2\\([=><].+\\)I3\\([=><].+\\)")) {
			// Form J1()J4()I2()I3(): singleStrand1 and singleStrand4 are junction strands and
			// singleStrand2 and singleStrand3 internal-loop strands. Zero with '=' or '<' makes
			// any of them a helix, so "J1(=2)J4(>1)I2(=0)I3(<4)" puts a helix in singleStrand2's
			// place.
			PatternNode singleStrand1 = new PatternNode();
			PatternNode singleStrand2 = new PatternNode();
			PatternNode singleStrand3 = new PatternNode();
			PatternNode singleStrand4 = new PatternNode();
			PatternNode helix = new PatternNode();
			final int length1 = Integer.parseInt(description.substring(description.indexOf("J1(")+4, description.indexOf(")J4")));
			final char operator1 = description.charAt(description.indexOf("J1(")+3);
			if(length1 == 0 && operator1 != '>') {
				singleStrand1.addPropertyConstraint("Type", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof String) {
							return "Helix".equals(value);
						}
						return false;
					}
				});
				singleStrand1.addPropertyConstraint("Length", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof Integer) {
							return (Integer)value >= 2;
						}
						return false;
					}
				});
			} else {
				singleStrand1.addPropertyConstraint("Type", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof String) {
							return "Junction".equals(value);
						}
						return false;
					}
				});
				singleStrand1.addPropertyConstraint("Length", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof Integer) {
							switch(operator1) {
							case '=':
								return ((Integer)value) == length1;
							case '>':
								return ((Integer)value) > length1;
							case '<':
								return ((Integer)value) < length1;
							}
						}
						return false;
					}
				});
			}
			// I2 ends at ")I3" and I3 at the final ')', exactly as in the all-I form.
			final int length2 = Integer.parseInt(description.substring(description.indexOf("I2(")+4, description.indexOf(")I3")));
			final char operator2 = description.charAt(description.indexOf("I2(")+3);
			if(length2 == 0 && operator2 != '>') {
				singleStrand2.addPropertyConstraint("Type", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof String) {
							return "Helix".equals(value);
						}
						return false;
					}
				});
				singleStrand2.addPropertyConstraint("Length", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof Integer) {
							return (Integer)value >= 2;
						}
						return false;
					}
				});
			} else {
				singleStrand2.addPropertyConstraint("Type", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof String) {
							return "Internal Loop".equals(value);
						}
						return false;
					}
				});
				singleStrand2.addPropertyConstraint("Length", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof Integer) {
							switch(operator2) {
							case '=':
								return ((Integer)value) == length2;
							case '>':
								return ((Integer)value) > length2;
							case '<':
								return ((Integer)value) < length2;
							}
						}
						return false;
					}
				});
			}
			final int length3 = Integer.parseInt(description.substring(description.indexOf("I3(")+4, description.length()-1));
			final char operator3 = description.charAt(description.indexOf("I3(")+3);
			// A zero I3 count with '=' or '<' needs a helix here; any other count needs an
			// Internal Loop.
			if(length3 == 0 && operator3 != '>') {
				singleStrand3.addPropertyConstraint("Type", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof String) {
							return "Helix".equals(value);
						}
						return false;
					}
				});
				singleStrand3.addPropertyConstraint("Length", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof Integer) {
							return (Integer)value >= 2;
						}
						return false;
					}
				});
			} else {
				singleStrand3.addPropertyConstraint("Type", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof String) {
							return "Internal Loop".equals(value);
						}
						return false;
					}
				});
				singleStrand3.addPropertyConstraint("Length", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof Integer) {
							switch(operator3) {
							case '=':
								return ((Integer)value) == length3;
							case '>':
								return ((Integer)value) > length3;
							case '<':
								return ((Integer)value) < length3;
							}
						}
						return false;
					}
				});
			}
			// In this mixed form J4's number ends at ")I2".
			final int length4 = Integer.parseInt(description.substring(description.indexOf("J4(")+4, description.indexOf(")I2")));
			final char operator4 = description.charAt(description.indexOf("J4(")+3);
			if(length4 == 0 && operator4 != '>') {
				singleStrand4.addPropertyConstraint("Type", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof String) {
							return "Helix".equals(value);
						}
						return false;
					}
				});
				singleStrand4.addPropertyConstraint("Length", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof Integer) {
							return (Integer)value >= 2;
						}
						return false;
					}
				});
			} else {
				singleStrand4.addPropertyConstraint("Type", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof String) {
							return "Junction".equals(value);
						}
						return false;
					}
				});
				singleStrand4.addPropertyConstraint("Length", new ValueMatcher() {
					@Override
					public boolean matches(Object value) {
						if(value instanceof Integer) {
							switch(operator4) {
							case '=':
								return ((Integer)value) == length4;
							case '>':
								return ((Integer)value) > length4;
							case '<':
								return ((Integer)value) < length4;
							}
						}
						return false;
					}
				});
			}
			helix.addPropertyConstraint("Type", new ValueMatcher() {
				@Override
				public boolean matches(Object value) {
					if(value instanceof String) {
						return "Helix".equals(value);
					}
					return false;
				}
			});
			helix.addPropertyConstraint("Length", new ValueMatcher() {
				@Override
				public boolean matches(Object value) {
					if(value instanceof Integer) {
						return (Integer)value >= 2;
					}
					return false;
				}
			});
			// The same open pattern and adjacency filter as the other four-strand forms.
			singleStrand1.createRelationshipTo(helix, Assemble.CustomRelationships.PHOSPHODIESTER_BOND, Assemble.FIVEPRIME_TO_THREEPRIME_DIRECTION);
			helix.createRelationshipTo(singleStrand2, Assemble.CustomRelationships.PHOSPHODIESTER_BOND, Assemble.FIVEPRIME_TO_THREEPRIME_DIRECTION);
			singleStrand3.createRelationshipTo(helix, Assemble.CustomRelationships.PHOSPHODIESTER_BOND, Assemble.FIVEPRIME_TO_THREEPRIME_DIRECTION);
			helix.createRelationshipTo(singleStrand4, Assemble.CustomRelationships.PHOSPHODIESTER_BOND, Assemble.FIVEPRIME_TO_THREEPRIME_DIRECTION);
			for(Node n : graphDb.getAllNodes()) {
				Iterator<PatternMatch> matches = new FilteringIterable<PatternMatch>(matcher.match(singleStrand1, n)) {
					@Override
					protected boolean passes(PatternMatch match) {
						String[] location1 = ((String)match.getNodeFor(singleStrand1).getProperty("Location")).split(" ");
						String[] location2 = ((String)match.getNodeFor(singleStrand2).getProperty("Location")).split(" ");
						try {
							return location1[0].equals(location2[0]) &&
								   new Location(location1[1]).getEnd()+(Integer)match.getNodeFor(helix).getProperty("Length")+1 == new Location(location2[1]).getStart();
						} catch (BiologicalSymbolException e) {
							e.printStackTrace();
						}
						return false;
					}
				}.iterator();
				while(matches.hasNext()) {
					PatternMatch match = matches.next();
					MyPDBHit hit = new MyPDBHit((String)match.getNodeFor(singleStrand1).getProperty("PDBID"));
					String[] location = ((String)match.getNodeFor(singleStrand1).getProperty("Location")).split(" ");
					for(int i = 0 ; i <= location.length-2 ; i += 2) {
						hit.addLocation(location[i], new Location(location[i+1]));
					}
					location = ((String)match.getNodeFor(singleStrand2).getProperty("Location")).split(" ");
					for(int i = 0 ; i <= location.length-2 ; i += 2) {
						hit.addLocation(location[i], new Location(location[i+1]));
					}
					location = ((String)match.getNodeFor(singleStrand3).getProperty("Location")).split(" ");
					for(int i = 0 ; i <= location.length-2 ; i += 2) {
						hit.addLocation(location[i], new Location(location[i+1]));
					}
					location = ((String)match.getNodeFor(singleStrand4).getProperty("Location")).split(" ");
					for(int i = 0 ; i <= location.length-2 ; i += 2) {
						hit.addLocation(location[i], new Location(location[i+1]));
					}
					location = ((String)match.getNodeFor(helix).getProperty("Location")).split(" ");
					for(int i = 0 ; i <= location.length-2 ; i += 2) {
						hit.addLocation(location[i], new Location(location[i+1]));
					}
					hits.add(hit);
				}
			}
		} else if(description.matches("J1\\([=><].+\\)J4\\([=><].+\\)X2\\([=><].+\\)X3\\([=><].+\\)")) {
			// X stands for both strand kinds. Each recursive call opens its own embedded store on
			// the same directory, so this call's transaction and store are closed first. Setting
			// graphDb to null stops the success check and the finally block below from closing
			// them again.
			tx.finish();
			graphDb.shutdown();
			graphDb = null;
			// Example: "J1(=2)J4(=1)X2(>0)X3(>0)" is searched as "J1(=2)J4(=1)I2(>0)I3(>0)" and
			// then as "J1(=2)J4(=1)J2(>0)J3(>0)", and both result lists are appended in that
			// order.
			hits.addAll(searchSingleStrands(description.replace("X2", "I2").replace("X3", "I3")));
			hits.addAll(searchSingleStrands(description.replace("X2", "J2").replace("X3", "J3")));
		} else if(description.matches("I1\\([=><].+\\)I4\\([=><].+\\)X2\\([=><].+\\)X3\\([=><].+\\)")) {
			// The I1/I4 variant expands X2 and X3 the same way, first into I2/I3 and then into
			// J2/J3 descriptions.
			tx.finish();
			graphDb.shutdown();
			graphDb = null;
			hits.addAll(searchSingleStrands(description.replace("X2", "I2").replace("X3", "I3")));
			hits.addAll(searchSingleStrands(description.replace("X2", "J2").replace("X3", "J3")));
		} else if(description.matches("X1\\([=><].+\\)X4\\([=><].+\\)J2\\([=><].+\\)J3\\([=><].+\\)")) {
			// Here the outer strands vary: X1/X4 become I1/I4 and then J1/J4, and J2/J3 are kept.
			tx.finish();
			graphDb.shutdown();
			graphDb = null;
			hits.addAll(searchSingleStrands(description.replace("X1", "I1").replace("X4", "I4")));
			hits.addAll(searchSingleStrands(description.replace("X1", "J1").replace("X4", "J4")));
		} else if(description.matches("X1\\([=><].+\\)X4\\([=><].+\\)I2\\([=><].+\\)I3\\([=><].+\\)")) {
			// The same expansion of X1/X4, with I2/I3 kept.
			tx.finish();
			graphDb.shutdown();
			graphDb = null;
			hits.addAll(searchSingleStrands(description.replace("X1", "I1").replace("X4", "I4")));
			hits.addAll(searchSingleStrands(description.replace("X1", "J1").replace("X4", "J4")));
		}
		// The finally block closes the transaction and the store that this call opened, unless
		// an X form already closed them before searching.
		if(graphDb != null) {
			// Success is marked only while this call still has its own store open: after a direct
			// form, or after a description that matched no form and so left hits empty.
			tx.success();
		}
		} finally {
			// If a recursive call throws, graphDb is already null, so the outer store is not
			// closed a second time.
			if(graphDb != null) {
				tx.finish();
				graphDb.shutdown();
			}
		}
		// Holds hits from this call's own search or from both recursive calls, and is empty when
		// nothing matched or the description fits no form.
		return hits;
	}
}
