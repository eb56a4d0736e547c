/*
 * Runs fixed graph-pattern searches for RNA secondary-structure motifs over a Neo4j store opened
 * at the path returned by Paradise.getMyPDBIndex(). Each public search opens its own embedded
 * database and transaction and builds a small PatternNode graph. The nodes of that graph constrain
 * the Type and Length properties, and its edges are PHOSPHODIESTER_BOND relationships in the
 * 5'-to-3' direction. Every stored node is then tried as the anchor of the pattern, and matches
 * are screened by arithmetic on their Location strings. Each survivor becomes a MyPDBHit holding
 * the anchor's PDBID and the Location ranges of its matched nodes.
 */
package fr.lorlero.ibmc.paradise.core.mypdb;

import fr.lorlero.ibmc.paradise.core.BiologicalSymbolException;
import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.tools.Paradise;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.neo4j.commons.iterator.FilteringIterable;
import org.neo4j.graphdb.Node;
import org.neo4j.graphdb.Transaction;
import org.neo4j.graphmatching.PatternMatch;
import org.neo4j.graphmatching.PatternMatcher;
import org.neo4j.graphmatching.PatternNode;
import org.neo4j.graphmatching.ValueMatcher;
import org.neo4j.kernel.EmbeddedGraphDatabase;

/**
 * Collection of applicative methods to search for local RNA secondary structure
 * motifs.
 * 
 */
public class MyPDBQuery {

	// Last queries
	public static String lastApicalLoopsQuery = "length";
	/**
	 * Public mutable statics, so every caller shares them. Each default holds one space-separated
	 * placeholder word per length query of the matching search method: one for apical loops, two
	 * for internal loops, three and four for the junction searches.
	 */
	public static String lastInternalLoopsQuery = "length1 length2";
	public static String lastThreeWayJunctionsQuery = "length1 length2 length3";
	public static String lastFourWayJunctionsQuery = "length1 length2 length3 length4";

	/**
	 * Search the index to find internal loops which length satisfy length1 and
	 * length2 queries.
	 * 
	 * @param length1
	 *            : first loop query
	 * @param length2
	 *            : second loop query
	 * @return A set of MyPDB hits
	 * @throws BiologicalSymbolException
	 */
	public static Set<MyPDBHit> searchInternalLoops(String length1,
			String length2) throws BiologicalSymbolException {

		/* Load the index */
		EmbeddedGraphDatabase graphDb = new EmbeddedGraphDatabase(
				Paradise.getMyPDBIndex().getAbsolutePath());
		// A fresh set per call; nothing is cached between searches. Two hits collapse into one
		// only when MyPDBHit's equals and hashCode treat them as equal, and the iteration order of
		// the returned set is not defined.
		Set<MyPDBHit> hits = new HashSet<MyPDBHit>();

		/*
		 * Start a transaction. In this case, there are no modifications of the
		 * database and so, there is no need to finish the transaction with a
		 * "success()" flag, but this is done anyway.
		 */
		Transaction tx = graphDb.beginTx();
		// Everything from pattern building to hit collection sits inside this try. If a
		// NumberFormatException from a query or a BiologicalSymbolException from building a hit
		// escapes, the finally block still finishes the transaction and shuts the database down,
		// and the exception reaches the caller with no partial result.
		try {

		/* Prepare the matcher */
		PatternMatcher matcher = PatternMatcher.getMatcher();

		/* Build the pattern */
		PatternNode loop1 = new PatternNode();
		// Two helices and two loops; a loop node takes part in the search only if the edges below
		// link it into the pattern, which happens only when its query number is non-zero.
		PatternNode loop2 = new PatternNode();
		PatternNode helix1 = new PatternNode();
		PatternNode helix2 = new PatternNode();
		// The instanceof guard makes a missing or non-String Type fail this constraint instead of
		// being compared.
		loop1.addPropertyConstraint("Type", new ValueMatcher() {
			public boolean matches(Object value) {
				if (value instanceof String) {
					return "Internal Loop".equals(value);
				}
				return false;
			}
		});
		loop1.addPropertyConstraint("Length", new ValueMatcher() {
			public boolean matches(Object value) {
				if (value instanceof Integer) {
					// The query is reparsed on every call: the character after the operator onward
					// must be an int, so "=4" accepts exactly 4, "<4" any stored length below 4
					// and ">4" any length from 5 up. A non-numeric rest throws
					// NumberFormatException out of the matcher, and an empty query throws on
					// substring.
					int length = Integer.parseInt((length1).substring(1));
					// Any first character other than '=', '<' or '>' falls out of the switch to
					// the final return false, so no loop node matches and the search returns an
					// empty set.
					switch (length1.charAt(0)) {
					case '=':
						return ((Integer) value).intValue() == length;
					case '<':
						return ((Integer) value).intValue() < length;
					case '>':
						return ((Integer) value).intValue() > length;
					}
				}
				return false;
			}
		});
		loop2.addPropertyConstraint("Type", new ValueMatcher() {
			public boolean matches(Object value) {
				if (value instanceof String) {
					return "Internal Loop".equals(value);
				}
				return false;
			}
		});
		// The second loop gets the same operator rule from length2, which the anonymous class
		// captures from the enclosing method; the language allows this only because the parameter
		// is never reassigned.
		loop2.addPropertyConstraint("Length", new ValueMatcher() {
			public boolean matches(Object value) {
				if (value instanceof Integer) {
					int length = Integer.parseInt((length2).substring(1));
					switch (length2.charAt(0)) {
					case '=':
						return ((Integer) value).intValue() == length;
					case '<':
						return ((Integer) value).intValue() < length;
					case '>':
						return ((Integer) value).intValue() > length;
					}
				}
				return false;
			}
		});
		helix1.addPropertyConstraint("Type", new ValueMatcher() {
			public boolean matches(Object value) {
				if (value instanceof String) {
					return "Helix".equals(value);
				}
				return false;
			}
		});
		// Helices shorter than 2 are never matched; every helix constraint in this file uses the
		// same minimum.
		helix1.addPropertyConstraint("Length", new ValueMatcher() {
			public boolean matches(Object value) {
				if (value instanceof Integer) {
					return ((Integer) value).intValue() >= 2;
				}
				return false;
			}
		});
		helix2.addPropertyConstraint("Type", new ValueMatcher() {
			public boolean matches(Object value) {
				if (value instanceof String) {
					return "Helix".equals(value);
				}
				return false;
			}
		});
		helix2.addPropertyConstraint("Length", new ValueMatcher() {
			public boolean matches(Object value) {
				if (value instanceof Integer) {
					return ((Integer) value).intValue() >= 2;
				}
				return false;
			}
		});
		// Only the number decides the layout, not the operator: "=0", "<0" and ">0" all link
		// helix1 straight to helix2 and leave loop1 out of the pattern. A query whose number
		// cannot be parsed throws here, before any node is visited.
		if (Integer.parseInt(length1.substring(1)) == 0) { // No intermediate
															// loop
			helix1.createRelationshipTo(helix2,
					Paradise.CustomRelationships.PHOSPHODIESTER_BOND,
					Paradise.FIVEPRIME_TO_THREEPRIME_DIRECTION);
		} else {
			// With a loop the first side becomes the path helix1 → loop1 → helix2, so loop1's Type
			// and Length constraints now apply.
			helix1.createRelationshipTo(loop1,
					Paradise.CustomRelationships.PHOSPHODIESTER_BOND,
					Paradise.FIVEPRIME_TO_THREEPRIME_DIRECTION);
			loop1.createRelationshipTo(helix2,
					Paradise.CustomRelationships.PHOSPHODIESTER_BOND,
					Paradise.FIVEPRIME_TO_THREEPRIME_DIRECTION);
		}
		// Closing edge back to helix1, direct or through loop2. With the first side this makes the
		// pattern a cycle, so the stored node bound to helix1 must be reached again from helix2.
		if (Integer.parseInt(length2.substring(1)) == 0) { // No intermediate
															// loop
			helix2.createRelationshipTo(helix1,
					Paradise.CustomRelationships.PHOSPHODIESTER_BOND,
					Paradise.FIVEPRIME_TO_THREEPRIME_DIRECTION);
		} else {
			helix2.createRelationshipTo(loop2,
					Paradise.CustomRelationships.PHOSPHODIESTER_BOND,
					Paradise.FIVEPRIME_TO_THREEPRIME_DIRECTION);
			loop2.createRelationshipTo(helix1,
					Paradise.CustomRelationships.PHOSPHODIESTER_BOND,
					Paradise.FIVEPRIME_TO_THREEPRIME_DIRECTION);
		}

		/* Search for occurrences */
		for (Node n : graphDb.getAllNodes()) {
			// Raw matches go through passes() lazily as the iterator advances, so Location strings
			// are parsed only for matches the graph pattern already accepted.
			Iterator<PatternMatch> matches = new FilteringIterable<PatternMatch>(
					matcher.match(helix1, n)) {
				@Override
				protected boolean passes(PatternMatch match) {
					// The branch depends only on which query numbers are zero: both non-zero is
					// the two-loop case, both zero the helix-only case, and exactly one zero a
					// bulge. Each query is parsed again for every match.
					if ((Integer.parseInt(length1.substring(1)) != 0)
							&& (Integer.parseInt(length2.substring(1)) != 0)) { // Internal
																					// loop
																					// cases
						String[] location1 = ((String) match.getNodeFor(loop1)
								.getProperty("Location")).split(" ");
						// Each Location must have at least two space-separated tokens, because
						// index 0 and index 1 are read below; fewer tokens raise
						// ArrayIndexOutOfBoundsException, which the catch does not cover.
						String[] location2 = ((String) match.getNodeFor(loop2)
								.getProperty("Location")).split(" ");
						try {
							// Both loops must share the first Location token. Loop 2 must also not
							// start right after the strand of helix 2 that follows loop 1.
							// Example: loop 1 ends at 20 and helix 2 has Length 5, so a loop 2
							// starting at 26 is rejected and one starting at 40 passes. Only field
							// 1, the first range, of each Location is compared.
							return ((location1[0].equals(location2[0])) && (((new Location(
									location1[1])
									.getEnd()))
									+ ((Integer) match.getNodeFor(helix2)
											.getProperty("Length")).intValue() + 1 != (new Location(
									location2[1]).getStart())));
						} catch (BiologicalSymbolException e) {
							// An unparsable Location rejects only this match: the stack trace goes
							// to standard error and the search moves on to the next candidate.
							e.printStackTrace();
							return false;
						}
					} else if ((Integer.parseInt(length1.substring(1)) == 0)
							&& (Integer.parseInt(length2.substring(1)) == 0)) { // Helix
																				// only
																				// cases
						String[] location1 = ((String) match.getNodeFor(helix1)
								.getProperty("Location")).split(" ");
						String[] location2 = ((String) match.getNodeFor(helix2)
								.getProperty("Location")).split(" ");
						try {
							// Both ends of helix2 must sit exactly Length(helix1) positions inside
							// helix1's first range. Example: helix1 starts at 10, ends at 40 and
							// has Length 5, so helix2 must start at 15 and end at 35; any other
							// helix2 is rejected.
							return ((new Location(location1[1]).getStart()
									+ ((Integer) match.getNodeFor(helix1)
											.getProperty("Length")).intValue() == (new Location(
									location2[1]).getStart())) && (((new Location(
									location2[1])
									.getEnd()) == ((new Location(location1[1])
									.getEnd())
									- ((Integer) match.getNodeFor(helix1)
											.getProperty("Length")).intValue()))));
						} catch (BiologicalSymbolException e) {
							e.printStackTrace();
							return false;
						}
					} else { // Bulged loop cases
						String[] location1 = ((String) match.getNodeFor(helix1)
								.getProperty("Location")).split(" ");
						String[] location2 = ((String) match.getNodeFor(helix2)
								.getProperty("Location")).split(" ");
						if (Integer.parseInt(length1.substring(1)) == 0) { // Bulged
																			// in
																			// helix2
							try {
								// Only helix2's start is pinned here, at helix1's start plus its
								// Length, e.g. 10 + 5 = 15; the end stays free because loop2 sits
								// between the helices on the other side.
								return ((new Location(location1[1]).getStart()
										+ ((Integer) match.getNodeFor(helix1)
												.getProperty("Length"))
												.intValue() == (new Location(
										location2[1]).getStart())));
							} catch (BiologicalSymbolException e) {
								e.printStackTrace();
								return false;
							}
						} else { // Bulged in helix1
							try {
								// Mirror case: only the end is tested, so a helix1 ending at 40
								// with Length 5 needs a helix2 ending at 35, while the start is
								// left to loop1.
								return (((new Location(location2[1])
										.getEnd()) == ((new Location(
										location1[1])
										.getEnd())
										- ((Integer) match.getNodeFor(helix1)
												.getProperty("Length"))
												.intValue())));
							} catch (BiologicalSymbolException e) {
								e.printStackTrace();
								return false;
							}
						}
					}
				}
			}.iterator();

			// Each accepted match yields one hit named after the PDBID of the node bound to
			// helix1.
			while (matches.hasNext()) {
				PatternMatch match = matches.next();
				MyPDBHit hit = new MyPDBHit((String) match.getNodeFor(helix1)
						.getProperty("PDBID"));
				String[] location = ((String) match.getNodeFor(helix1)
						.getProperty("Location")).split(" ");
				// Location tokens are read in pairs: token i is the first argument and token i+1
				// is parsed into a Location. A trailing unpaired token is skipped, and an empty
				// string adds nothing since split gives one token and i <= -1 never holds. A parse
				// failure here is not caught and ends the whole search.
				for (int i = 0; i <= location.length - 2; i += 2) {
					hit.addLocation(location[i], new Location(location[i + 1]));
				}
				location = ((String) match.getNodeFor(helix2).getProperty(
						"Location")).split(" ");
				for (int i = 0; i <= location.length - 2; i += 2) {
					hit.addLocation(location[i], new Location(location[i + 1]));
				}
				// Loop ranges are added only when the loop was linked into the pattern; with a
				// zero query the loop was never part of the match.
				if (Integer.parseInt(length1.substring(1)) != 0) {
					location = ((String) match.getNodeFor(loop1).getProperty(
							"Location")).split(" ");
					for (int i = 0; i <= location.length - 2; i += 2) {
						hit.addLocation(location[i], new Location(
								location[i + 1]));
					}
				}
				if (Integer.parseInt(length2.substring(1)) != 0) {
					location = ((String) match.getNodeFor(loop2).getProperty(
							"Location")).split(" ");
					for (int i = 0; i <= location.length - 2; i += 2) {
						hit.addLocation(location[i], new Location(
								location[i + 1]));
					}
				}
				hits.add(hit);
			}
		}

		/* Finish the transaction */
		tx.success();
		} finally {
		// Runs after a normal end and after an exception alike; tx.success() above is skipped when
		// an exception escapes, so only a completed search marks the transaction successful.
		tx.finish();

		/* Shutdown the index */
		graphDb.shutdown();
		}
		// The hits hold only PDBID strings and parsed Location objects, no graph nodes, so the
		// returned set does not depend on the database that was just shut down.
		return hits;
	}

	/**
	 * Search the index to find three-way junctions which length satisfy length12,
	 * length23 and length31 queries.
	 * 
	 * @param length12
	 *            : first junction query
	 * @param length23
	 *            : second junction query
	 * @param length31
	 *            : third junction query
	 * @return A set of MyPDB hits
	 * @throws BiologicalSymbolException
	 */
	public static Set<MyPDBHit> searchThreeWayJunctions(String length12,
			String length23, String length31) throws BiologicalSymbolException {

		/* Load the index */
		EmbeddedGraphDatabase graphDb = new EmbeddedGraphDatabase(
				Paradise.getMyPDBIndex().getAbsolutePath());
		// Hits from every anchor node accumulate here across the whole scan.
		Set<MyPDBHit> hits = new HashSet<MyPDBHit>();

		/*
		 * Start a transaction. In this case, there are no modifications of the
		 * database and so, there is no need to finish the transaction with a
		 * "success()" flag, but this is done anyway.
		 */
		Transaction tx = graphDb.beginTx();
		try {

		/* Prepare the matcher */
		PatternMatcher matcher = PatternMatcher.getMatcher();

		/* Build the pattern */
		PatternNode junction12 = new PatternNode();
		// Six pattern nodes, three helices and three junctions, which the edges below join into
		// one ring.
		PatternNode junction23 = new PatternNode();
		PatternNode junction31 = new PatternNode();
		PatternNode helix1 = new PatternNode();
		PatternNode helix2 = new PatternNode();
		PatternNode helix3 = new PatternNode();
		junction12.addPropertyConstraint("Type", new ValueMatcher() {
			public boolean matches(Object value) {
				if (value instanceof String) {
					return "Junction".equals(value);
				}
				return false;
			}
		});
		// Each junction's Length follows its own query with the same operator-then-integer rule.
		// Unlike the internal-loop search, a zero number does not drop the junction, so "=0" asks
		// for a stored Junction of Length 0.
		junction12.addPropertyConstraint("Length", new ValueMatcher() {
			public boolean matches(Object value) {
				if (value instanceof Integer) {
					int length = Integer.parseInt((length12).substring(1));
					switch (length12.charAt(0)) {
					case '=':
						return ((Integer) value).intValue() == length;
					case '<':
						return ((Integer) value).intValue() < length;
					case '>':
						return ((Integer) value).intValue() > length;
					}
				}
				return false;
			}
		});
		junction23.addPropertyConstraint("Type", new ValueMatcher() {
			public boolean matches(Object value) {
				if (value instanceof String) {
					return "Junction".equals(value);
				}
				return false;
			}
		});
		// junction23 is the junction between helix2 and helix3, compared against length23.
		junction23.addPropertyConstraint("Length", new ValueMatcher() {
			public boolean matches(Object value) {
				if (value instanceof Integer) {
					int length = Integer.parseInt((length23).substring(1));
					switch (length23.charAt(0)) {
					case '=':
						return ((Integer) value).intValue() == length;
					case '<':
						return ((Integer) value).intValue() < length;
					case '>':
						return ((Integer) value).intValue() > length;
					}
				}
				return false;
			}
		});
		junction31.addPropertyConstraint("Type", new ValueMatcher() {
			public boolean matches(Object value) {
				if (value instanceof String) {
					return "Junction".equals(value);
				}
				return false;
			}
		});
		// junction31 closes the ring from helix3 back to helix1, compared against length31.
		junction31.addPropertyConstraint("Length", new ValueMatcher() {
			public boolean matches(Object value) {
				if (value instanceof Integer) {
					int length = Integer.parseInt((length31).substring(1));
					switch (length31.charAt(0)) {
					case '=':
						return ((Integer) value).intValue() == length;
					case '<':
						return ((Integer) value).intValue() < length;
					case '>':
						return ((Integer) value).intValue() > length;
					}
				}
				return false;
			}
		});
		// Each of the three helices gets the same Type and minimum-Length pair.
		helix1.addPropertyConstraint("Type", new ValueMatcher() {
			public boolean matches(Object value) {
				if (value instanceof String) {
					return "Helix".equals(value);
				}
				return false;
			}
		});
		helix1.addPropertyConstraint("Length", new ValueMatcher() {
			public boolean matches(Object value) {
				if (value instanceof Integer) {
					return ((Integer) value).intValue() >= 2;
				}
				return false;
			}
		});
		helix2.addPropertyConstraint("Type", new ValueMatcher() {
			public boolean matches(Object value) {
				if (value instanceof String) {
					return "Helix".equals(value);
				}
				return false;
			}
		});
		helix2.addPropertyConstraint("Length", new ValueMatcher() {
			public boolean matches(Object value) {
				if (value instanceof Integer) {
					return ((Integer) value).intValue() >= 2;
				}
				return false;
			}
		});
		helix3.addPropertyConstraint("Type", new ValueMatcher() {
			public boolean matches(Object value) {
				if (value instanceof String) {
					return "Helix".equals(value);
				}
				return false;
			}
		});
		helix3.addPropertyConstraint("Length", new ValueMatcher() {
			public boolean matches(Object value) {
				if (value instanceof Integer) {
					return ((Integer) value).intValue() >= 2;
				}
				return false;
			}
		});
		// The six edges form the cycle helix1 → junction12 → helix2 → junction23 → helix3 →
		// junction31 → helix1, all in the 5'-to-3' direction.
		helix1.createRelationshipTo(junction12,
				Paradise.CustomRelationships.PHOSPHODIESTER_BOND,
				Paradise.FIVEPRIME_TO_THREEPRIME_DIRECTION);
		junction12.createRelationshipTo(helix2,
				Paradise.CustomRelationships.PHOSPHODIESTER_BOND,
				Paradise.FIVEPRIME_TO_THREEPRIME_DIRECTION);
		helix2.createRelationshipTo(junction23,
				Paradise.CustomRelationships.PHOSPHODIESTER_BOND,
				Paradise.FIVEPRIME_TO_THREEPRIME_DIRECTION);
		junction23.createRelationshipTo(helix3,
				Paradise.CustomRelationships.PHOSPHODIESTER_BOND,
				Paradise.FIVEPRIME_TO_THREEPRIME_DIRECTION);
		helix3.createRelationshipTo(junction31,
				Paradise.CustomRelationships.PHOSPHODIESTER_BOND,
				Paradise.FIVEPRIME_TO_THREEPRIME_DIRECTION);
		// This edge closes the ring; without it the pattern would be an open chain ending at
		// junction31.
		junction31.createRelationshipTo(helix1,
				Paradise.CustomRelationships.PHOSPHODIESTER_BOND,
				Paradise.FIVEPRIME_TO_THREEPRIME_DIRECTION);

		/* Search for occurrences */
		for (Node n : graphDb.getAllNodes()) {
			// Anchoring on every stored node means one three-helix ring may be matched from more
			// than one of its helices, each anchor giving its own hit with that anchor's PDBID.
			Iterator<PatternMatch> matches = new FilteringIterable<PatternMatch>(
					matcher.match(helix1, n)) {
				@Override
				protected boolean passes(PatternMatch match) {
					// Only helix1 and its two neighbouring junctions are position-checked;
					// junction23, helix2 and helix3 rely on the graph pattern alone.
					String[] helix1Location = ((String) match.getNodeFor(
							helix1).getProperty("Location")).split(" ");
					String[] junction12Location = ((String) match.getNodeFor(
							junction12).getProperty("Location")).split(" ");
					String[] junction31Location = ((String) match.getNodeFor(
							junction31).getProperty("Location")).split(" ");
					try {
						// Example: helix1's first range runs from 10 to 50 with Length 6. The
						// first alternative needs junction31 to end at 9 and junction12 to start
						// at 51. The second needs junction31 to end at 44 (50 − 6) and junction12
						// to start at 16 (10 + 6). A match that meets neither is dropped.
						return (((((new Location(helix1Location[1]).getStart() - 1) == (new Location(
								junction31Location[1]).getEnd())) && (((new Location(
								helix1Location[1]).getEnd()) + 1) == (new Location(
								junction12Location[1]).getStart())))) // Up-stream
																		// helix
								|| ((((new Location(helix1Location[1]).getEnd()) - ((Integer) match
										.getNodeFor(helix1).getProperty(
												"Length")).intValue()) == (new Location(
										junction31Location[1]).getEnd()))
										&& (((new Location(helix1Location[1])
												.getStart())
												+ ((Integer) match.getNodeFor(
														helix1).getProperty(
														"Length")).intValue()) == (new Location(
												junction12Location[1])
												.getStart())))); // Down-stream
																// helix
					} catch (BiologicalSymbolException e) {
						// As in the other filters, a bad Location drops just this candidate.
						e.printStackTrace();
						return false;
					}
				}
			}.iterator();

			while (matches.hasNext()) {
				PatternMatch match = matches.next();
				// The hit takes the PDBID of the anchor helix, not of the other nodes in the ring.
				MyPDBHit hit = new MyPDBHit((String) match.getNodeFor(helix1)
						.getProperty("PDBID"));
				// Ranges are added helices first, then junctions; the same pair-wise token reading
				// applies to each node.
				String[] location = ((String) match.getNodeFor(helix1)
						.getProperty("Location")).split(" ");
				for (int i = 0; i <= location.length - 2; i += 2) {
					hit.addLocation(location[i], new Location(location[i + 1]));
				}
				location = ((String) match.getNodeFor(helix2).getProperty(
						"Location")).split(" ");
				for (int i = 0; i <= location.length - 2; i += 2) {
					hit.addLocation(location[i], new Location(location[i + 1]));
				}
				location = ((String) match.getNodeFor(helix3).getProperty(
						"Location")).split(" ");
				for (int i = 0; i <= location.length - 2; i += 2) {
					hit.addLocation(location[i], new Location(location[i + 1]));
				}
				location = ((String) match.getNodeFor(junction12).getProperty(
						"Location")).split(" ");
				for (int i = 0; i <= location.length - 2; i += 2) {
					hit.addLocation(location[i], new Location(location[i + 1]));
				}
				location = ((String) match.getNodeFor(junction23).getProperty(
						"Location")).split(" ");
				for (int i = 0; i <= location.length - 2; i += 2) {
					hit.addLocation(location[i], new Location(location[i + 1]));
				}
				location = ((String) match.getNodeFor(junction31).getProperty(
						"Location")).split(" ");
				for (int i = 0; i <= location.length - 2; i += 2) {
					hit.addLocation(location[i], new Location(location[i + 1]));
				}
				// Added once all six nodes' ranges are in the hit.
				hits.add(hit);
			}
		}

		/* Finish the transaction */
		tx.success();
		} finally {
		// Runs whether or not the scan completed.
		tx.finish();

		/* Shutdown the index */
		graphDb.shutdown();
		}
		// Returned after shutdown; only strings and Location values are kept.
		return hits;
	}

	/**
	 * Search the index to find four-way junctions which length satisfy length12,
	 * length23, length34 and length41 queries.
	 * 
	 * @param length12
	 *            : first junction query
	 * @param length23
	 *            : second junction query
	 * @param length34
	 *            : third junction query
	 * @param length41
	 *            : fourth junction query
	 * @return A set of MyPDB hits
	 * @throws BiologicalSymbolException
	 */
	public static Set<MyPDBHit> searchFourWayJunctions(String length12,
			String length23, String length34, String length41)
			throws BiologicalSymbolException {

		/* Load the index */
		EmbeddedGraphDatabase graphDb = new EmbeddedGraphDatabase(
				Paradise.getMyPDBIndex().getAbsolutePath());
		// Result set for the four-way search.
		Set<MyPDBHit> hits = new HashSet<MyPDBHit>();

		/*
		 * Start a transaction. In this case, there are no modifications of the
		 * database and so, there is no need to finish the transaction with a
		 * "success()" flag, but this is done anyway.
		 */
		Transaction tx = graphDb.beginTx();
		try {

		/* Prepare the matcher */
		PatternMatcher matcher = PatternMatcher.getMatcher();

		/* Build the pattern */
		PatternNode junction12 = new PatternNode();
		// Eight pattern nodes: four helices alternating with four junctions, joined into a single
		// ring below.
		PatternNode junction23 = new PatternNode();
		PatternNode junction34 = new PatternNode();
		PatternNode junction41 = new PatternNode();
		PatternNode helix1 = new PatternNode();
		PatternNode helix2 = new PatternNode();
		PatternNode helix3 = new PatternNode();
		PatternNode helix4 = new PatternNode();
		junction12.addPropertyConstraint("Type", new ValueMatcher() {
			public boolean matches(Object value) {
				if (value instanceof String) {
					return "Junction".equals(value);
				}
				return false;
			}
		});
		// Same operator-then-integer rule as the three-way search; a zero number still requires a
		// stored Junction, here of Length 0.
		junction12.addPropertyConstraint("Length", new ValueMatcher() {
			public boolean matches(Object value) {
				if (value instanceof Integer) {
					int length = Integer.parseInt((length12).substring(1));
					switch (length12.charAt(0)) {
					case '=':
						return ((Integer) value).intValue() == length;
					case '<':
						return ((Integer) value).intValue() < length;
					case '>':
						return ((Integer) value).intValue() > length;
					}
				}
				return false;
			}
		});
		junction23.addPropertyConstraint("Type", new ValueMatcher() {
			public boolean matches(Object value) {
				if (value instanceof String) {
					return "Junction".equals(value);
				}
				return false;
			}
		});
		junction23.addPropertyConstraint("Length", new ValueMatcher() {
			public boolean matches(Object value) {
				if (value instanceof Integer) {
					int length = Integer.parseInt((length23).substring(1));
					switch (length23.charAt(0)) {
					case '=':
						return ((Integer) value).intValue() == length;
					case '<':
						return ((Integer) value).intValue() < length;
					case '>':
						return ((Integer) value).intValue() > length;
					}
				}
				return false;
			}
		});
		junction34.addPropertyConstraint("Type", new ValueMatcher() {
			public boolean matches(Object value) {
				if (value instanceof String) {
					return "Junction".equals(value);
				}
				return false;
			}
		});
		// junction34 sits between helix3 and helix4 and follows length34.
		junction34.addPropertyConstraint("Length", new ValueMatcher() {
			public boolean matches(Object value) {
				if (value instanceof Integer) {
					int length = Integer.parseInt((length34).substring(1));
					switch (length34.charAt(0)) {
					case '=':
						return ((Integer) value).intValue() == length;
					case '<':
						return ((Integer) value).intValue() < length;
					case '>':
						return ((Integer) value).intValue() > length;
					}
				}
				return false;
			}
		});
		junction41.addPropertyConstraint("Type", new ValueMatcher() {
			public boolean matches(Object value) {
				if (value instanceof String) {
					return "Junction".equals(value);
				}
				return false;
			}
		});
		// junction41 links helix4 back to helix1 and follows length41.
		junction41.addPropertyConstraint("Length", new ValueMatcher() {
			public boolean matches(Object value) {
				if (value instanceof Integer) {
					int length = Integer.parseInt((length41).substring(1));
					switch (length41.charAt(0)) {
					case '=':
						return ((Integer) value).intValue() == length;
					case '<':
						return ((Integer) value).intValue() < length;
					case '>':
						return ((Integer) value).intValue() > length;
					}
				}
				return false;
			}
		});
		helix1.addPropertyConstraint("Type", new ValueMatcher() {
			public boolean matches(Object value) {
				if (value instanceof String) {
					return "Helix".equals(value);
				}
				return false;
			}
		});
		// Every helix in the ring needs Length at least 2.
		helix1.addPropertyConstraint("Length", new ValueMatcher() {
			public boolean matches(Object value) {
				if (value instanceof Integer) {
					return ((Integer) value).intValue() >= 2;
				}
				return false;
			}
		});
		helix2.addPropertyConstraint("Type", new ValueMatcher() {
			public boolean matches(Object value) {
				if (value instanceof String) {
					return "Helix".equals(value);
				}
				return false;
			}
		});
		helix2.addPropertyConstraint("Length", new ValueMatcher() {
			public boolean matches(Object value) {
				if (value instanceof Integer) {
					return ((Integer) value).intValue() >= 2;
				}
				return false;
			}
		});
		helix3.addPropertyConstraint("Type", new ValueMatcher() {
			public boolean matches(Object value) {
				if (value instanceof String) {
					return "Helix".equals(value);
				}
				return false;
			}
		});
		helix3.addPropertyConstraint("Length", new ValueMatcher() {
			public boolean matches(Object value) {
				if (value instanceof Integer) {
					return ((Integer) value).intValue() >= 2;
				}
				return false;
			}
		});
		helix4.addPropertyConstraint("Type", new ValueMatcher() {
			public boolean matches(Object value) {
				if (value instanceof String) {
					return "Helix".equals(value);
				}
				return false;
			}
		});
		helix4.addPropertyConstraint("Length", new ValueMatcher() {
			public boolean matches(Object value) {
				if (value instanceof Integer) {
					return ((Integer) value).intValue() >= 2;
				}
				return false;
			}
		});
		// The eight edges build helix1 → junction12 → helix2 → junction23 → helix3 → junction34 →
		// helix4 → junction41 → helix1.
		helix1.createRelationshipTo(junction12,
				Paradise.CustomRelationships.PHOSPHODIESTER_BOND,
				Paradise.FIVEPRIME_TO_THREEPRIME_DIRECTION);
		junction12.createRelationshipTo(helix2,
				Paradise.CustomRelationships.PHOSPHODIESTER_BOND,
				Paradise.FIVEPRIME_TO_THREEPRIME_DIRECTION);
		helix2.createRelationshipTo(junction23,
				Paradise.CustomRelationships.PHOSPHODIESTER_BOND,
				Paradise.FIVEPRIME_TO_THREEPRIME_DIRECTION);
		junction23.createRelationshipTo(helix3,
				Paradise.CustomRelationships.PHOSPHODIESTER_BOND,
				Paradise.FIVEPRIME_TO_THREEPRIME_DIRECTION);
		helix3.createRelationshipTo(junction34,
				Paradise.CustomRelationships.PHOSPHODIESTER_BOND,
				Paradise.FIVEPRIME_TO_THREEPRIME_DIRECTION);
		junction34.createRelationshipTo(helix4,
				Paradise.CustomRelationships.PHOSPHODIESTER_BOND,
				Paradise.FIVEPRIME_TO_THREEPRIME_DIRECTION);
		helix4.createRelationshipTo(junction41,
				Paradise.CustomRelationships.PHOSPHODIESTER_BOND,
				Paradise.FIVEPRIME_TO_THREEPRIME_DIRECTION);
		// Closing edge of the ring.
		junction41.createRelationshipTo(helix1,
				Paradise.CustomRelationships.PHOSPHODIESTER_BOND,
				Paradise.FIVEPRIME_TO_THREEPRIME_DIRECTION);

		/* Search for occurrences */
		for (Node n : graphDb.getAllNodes()) {
			// Each stored node is tried as helix1, and a ring may be found again from each of its
			// four helices.
			Iterator<PatternMatch> matches = new FilteringIterable<PatternMatch>(
					matcher.match(helix1, n)) {
				@Override
				protected boolean passes(PatternMatch match) {
					// Only junction12 and junction41, the two neighbours of helix1, are compared
					// with helix1's first range; junction23 and junction34 are checked only by the
					// pattern.
					String[] helix1Location = ((String) match.getNodeFor(
							helix1).getProperty("Location")).split(" ");
					String[] junction12Location = ((String) match.getNodeFor(
							junction12).getProperty("Location")).split(" ");
					String[] junction41Location = ((String) match.getNodeFor(
							junction41).getProperty("Location")).split(" ");
					try {
						// Same test as the three-way search with junction41 in place of
						// junction31. Example: helix1 runs from 100 to 130 with Length 4.
						// Up-stream needs junction41 to end at 99 and junction12 to start at 131;
						// down-stream needs junction41 to end at 126 and junction12 to start at
						// 104.
						return (((((new Location(helix1Location[1]).getStart() - 1) == (new Location(
								junction41Location[1]).getEnd())) && (((new Location(
								helix1Location[1]).getEnd()) + 1) == (new Location(
								junction12Location[1]).getStart())))) // Up-stream
																		// helix
								|| ((((new Location(helix1Location[1]).getEnd()) - ((Integer) match
										.getNodeFor(helix1).getProperty(
												"Length")).intValue()) == (new Location(
										junction41Location[1]).getEnd()))
										&& (((new Location(helix1Location[1])
												.getStart())
												+ ((Integer) match.getNodeFor(
														helix1).getProperty(
														"Length")).intValue()) == (new Location(
												junction12Location[1])
												.getStart())))); // Down-stream
																// helix
					} catch (BiologicalSymbolException e) {
						// Unparsable Location: the candidate is rejected and the scan goes on.
						e.printStackTrace();
						return false;
					}
				}
			}.iterator();

			while (matches.hasNext()) {
				PatternMatch match = matches.next();
				// One hit per accepted match, keyed by helix1's PDBID.
				MyPDBHit hit = new MyPDBHit((String) match.getNodeFor(helix1)
						.getProperty("PDBID"));
				// All eight matched nodes contribute their ranges, helices first and then
				// junctions.
				String[] location = ((String) match.getNodeFor(helix1)
						.getProperty("Location")).split(" ");
				for (int i = 0; i <= location.length - 2; i += 2) {
					hit.addLocation(location[i], new Location(location[i + 1]));
				}
				location = ((String) match.getNodeFor(helix2).getProperty(
						"Location")).split(" ");
				for (int i = 0; i <= location.length - 2; i += 2) {
					hit.addLocation(location[i], new Location(location[i + 1]));
				}
				location = ((String) match.getNodeFor(helix3).getProperty(
						"Location")).split(" ");
				for (int i = 0; i <= location.length - 2; i += 2) {
					hit.addLocation(location[i], new Location(location[i + 1]));
				}
				location = ((String) match.getNodeFor(helix4).getProperty(
						"Location")).split(" ");
				for (int i = 0; i <= location.length - 2; i += 2) {
					hit.addLocation(location[i], new Location(location[i + 1]));
				}
				location = ((String) match.getNodeFor(junction12).getProperty(
						"Location")).split(" ");
				for (int i = 0; i <= location.length - 2; i += 2) {
					hit.addLocation(location[i], new Location(location[i + 1]));
				}
				location = ((String) match.getNodeFor(junction23).getProperty(
						"Location")).split(" ");
				for (int i = 0; i <= location.length - 2; i += 2) {
					hit.addLocation(location[i], new Location(location[i + 1]));
				}
				location = ((String) match.getNodeFor(junction34).getProperty(
						"Location")).split(" ");
				for (int i = 0; i <= location.length - 2; i += 2) {
					hit.addLocation(location[i], new Location(location[i + 1]));
				}
				location = ((String) match.getNodeFor(junction41).getProperty(
						"Location")).split(" ");
				for (int i = 0; i <= location.length - 2; i += 2) {
					hit.addLocation(location[i], new Location(location[i + 1]));
				}
				// Added after all eight nodes' ranges.
				hits.add(hit);
			}
		}

		/* Finish the transaction */
		tx.success();
		} finally {
		// Cleanup runs on every exit path.
		tx.finish();

		/* Shutdown the index */
		graphDb.shutdown();
		}
		// The set holds no references to the closed database.
		return hits;
	}

	/**
	 * Search the index to find apical loops which length satisfy length query.
	 * 
	 * @param length1
	 *            : loop query
	 * @return A set of MyPDB hits
	 * @throws BiologicalSymbolException
	 */
	public static Set<MyPDBHit> searchApicalLoops(String length1)
			throws BiologicalSymbolException {

		/* Load the index */
		EmbeddedGraphDatabase graphDb = new EmbeddedGraphDatabase(
				Paradise.getMyPDBIndex().getAbsolutePath());
		// Result set for the apical search.
		Set<MyPDBHit> hits = new HashSet<MyPDBHit>();

		/*
		 * Start a transaction. In this case, there are no modifications of the
		 * database and so, there is no need to finish the transaction with a
		 * "success()" flag, but this is done anyway.
		 */
		Transaction tx = graphDb.beginTx();
		try {

		/* Prepare the matcher */
		PatternMatcher matcher = PatternMatcher.getMatcher();

		/* Build the pattern */
		PatternNode apicalLoop = new PatternNode();
	      // A single pattern node is enough: any stored node whose Type is "Apical Loop" and whose
	      // Length meets the query is reported, with no neighbour or position checks.
	      apicalLoop.addPropertyConstraint( "Type", new ValueMatcher() {
                  public boolean matches( Object value ) {
                      if ( value instanceof String ) {
                          return "Apical Loop".equals( value );
                      }
                      return false;
                  }
              } );
	      apicalLoop.addPropertyConstraint( "Length", new ValueMatcher() {
                    public boolean matches( Object value ) {
                        if ( value instanceof Integer ) {
                            // Same parsing rule as the other queries: "<8" accepts every stored
                            // length below 8, and an unknown operator character rejects every
                            // node.
                            int length = Integer.parseInt((length1).substring(1));
                            switch(length1.charAt(0)) {
                            	case '=' : return ((Integer)value).intValue() == length;
                            	case '<' : return ((Integer)value).intValue() < length;
                            	case '>' : return ((Integer)value).intValue() > length;
                            }
                        }
                        return false;
                    }
                } );
		

		/* Search for occurrences */
		for (Node n : graphDb.getAllNodes()) {
			// With a one-node pattern, each qualifying node is reported through the anchor that is
			// the node itself.
			Iterator<PatternMatch> matches = matcher.match(apicalLoop, n)
					.iterator();
			while (matches.hasNext()) {
				PatternMatch match = matches.next();
				// PDBID and ranges come from the same matched loop node.
				MyPDBHit hit = new MyPDBHit((String) match.getNodeFor(
						apicalLoop).getProperty("PDBID"));
				String[] location = ((String) match.getNodeFor(apicalLoop)
						.getProperty("Location")).split(" ");
				// Pair-wise token reading; a trailing unpaired token is ignored.
				for (int i = 0; i <= location.length - 2; i += 2) {
					hit.addLocation(location[i], new Location(location[i + 1]));
				}
				hits.add(hit);
			}
		}

		/* Finish the transaction */
		tx.success();
		} finally {
		// Finishes the transaction and shuts the database down even if a Location fails to parse.
		tx.finish();

		/* Shutdown the index */
		graphDb.shutdown();
		}
		// Empty when no node has Type "Apical Loop" with a matching Length.
		return hits;
	}

	/**
	 * Search the index to find single strands which description satisfy
	 * description query. Each single strand of interest is called Xi(operator
	 * size), where Xi is the name of the single strand of interest (e.g.
	 * internal loop 1 => I1, etc...) and operator is an operator chosen between
	 * <, >, or =, and size is a positive integer.
	 * 
	 * @param description
	 *            : description query
	 * @return A set of MyPDB hits
	 * @throws BiologicalSymbolException
	 */
	public static Set<MyPDBHit> searchSingleStrands(final String description)
			throws BiologicalSymbolException {

		/* Load the index */
		EmbeddedGraphDatabase graphDb = new EmbeddedGraphDatabase(
				Paradise.getMyPDBIndex().getAbsolutePath());
		// May also be filled by the recursive calls of the layouts containing unknowns.
		Set<MyPDBHit> hits = new HashSet<MyPDBHit>();

		/*
		 * Start a transaction. In this case, there are no modifications of the
		 * database and so, there is no need to finish the transaction with a
		 * "success()" flag, but this is done anyway.
		 */
		Transaction tx = graphDb.beginTx();
		// Tracks whether this call still owns an open transaction and database. Branches that
		// close them early clear it, so the finally block does not finish or shut down the same
		// instance a second time.
		boolean open = true;
		// Layouts are tried in order and the first full-string regex match wins, since
		// String.matches must cover the whole description.
		try {

		/* Prepare the matcher */
		PatternMatcher matcher = PatternMatcher.getMatcher();

		/* Build the pattern */
		if (description
				.matches("I1\\([=><].+\\)I4\\([=><].+\\)A\\([=><].+\\)")) { // Internal
																				// loop
																				// 1,
																				// internal
																				// loop
																				// 4,
																				// and
																				// apical
																				// loop
			PatternNode singleStrand1 = new PatternNode();
			// Layout of one helix: a 5' strand before it, an apical loop after it that leads back
			// into the same helix, and a 3' strand after that. singleStrand2 is the apical loop
			// here.
			PatternNode singleStrand2 = new PatternNode();
			PatternNode singleStrand4 = new PatternNode();
			PatternNode helix = new PatternNode();
			// Example "I1(=3)I4(<5)A(>2)": "I1(" is at 0, so the operator is at index 3 ('=') and
			// the number runs from 4 up to ")I4" at 5, giving 3. Each number ends where the next
			// tag starts, so the tags must appear in exactly the order the regex lists them.
			final int length1 = Integer.parseInt(description.substring(
					description.indexOf("I1(") + 4, description.indexOf(")I4")));
			final char operator1 = description.charAt(description
					.indexOf("I1(") + 3);
			// A zero with '=' or '<' means there is no loop on that side, so singleStrand1 is
			// matched to a helix of Length at least 2 instead; "I1(>0)" still asks for an internal
			// loop longer than 0.
			if ((length1 == 0) && (operator1 != '>')) { // Can be Internal loop
														// 1 or helix
														// (description=I1(=0))
				singleStrand1.addPropertyConstraint("Type", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof String) {
							return "Helix".equals(value);
						}
						return false;
					}
				});
				singleStrand1.addPropertyConstraint("Length", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof Integer) {
							return ((Integer) value).intValue() >= 2;
						}
						return false;
					}
				});
			} else { // Is a real internal loop
				singleStrand1.addPropertyConstraint("Type", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof String) {
							return "Internal Loop".equals(value);
						}
						return false;
					}
				});
				// The regex admits only '=', '<' or '>' after the tag, so this switch always
				// reaches one of its returns for an Integer Length.
				singleStrand1.addPropertyConstraint("Length", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof Integer) {
							switch(operator1) {
	                        	case '=' : return ((Integer)value).intValue() == length1;
	                        	case '<' : return ((Integer)value).intValue() < length1;
	                        	case '>' : return ((Integer)value).intValue() > length1;
	                        }
						}
						return false;
					}
				});
			}
			// The apical number runs from just after its operator to the last character, which the
			// regex guarantees is ')'; in the example that gives operator '>' and number 2.
			final int length2 = Integer.parseInt(description.substring(
					description.indexOf("A(") + 3, description.length() - 1));
			final char operator2 = description.charAt(description
					.indexOf("A(") + 2);
			// The transaction is finished and the database shut down before returning, and open is
			// cleared so the finally block skips its own cleanup. The empty set is returned
			// without scanning the graph.
			if ((length2 == 0) && (operator2 != '>')) {
				/* No apical loop then */
				tx.success();
				tx.finish();
				graphDb.shutdown();
				open = false;
				return hits;
			}
			singleStrand2.addPropertyConstraint("Type", new ValueMatcher() {
				public boolean matches(Object value) {
					if (value instanceof String) {
						return "Apical Loop".equals(value);
					}
					return false;
				}
			});
			// The apical loop's Length is compared with the parsed operator; no zero special case
			// remains because that case returned above.
			singleStrand2.addPropertyConstraint("Length", new ValueMatcher() {
				public boolean matches(Object value) {
					if (value instanceof Integer) {
						switch(operator2) {
                        	case '=' : return ((Integer)value).intValue() == length2;
                        	case '<' : return ((Integer)value).intValue() < length2;
                        	case '>' : return ((Integer)value).intValue() > length2;
                        }
					}
					return false;
				}
			});
			// I4's number lies between "I4(" and ")A"; in the example that is 5 with operator '<'.
			final int length4 = Integer.parseInt(description.substring(
					description.indexOf("I4(") + 4, description.indexOf(")A")));
			final char operator4 = description.charAt(description
					.indexOf("I4(") + 3);
			// A zero with '=' or '<' turns the 3' strand into a helix of Length at least 2, as for
			// I1.
			if ((length4 == 0) && (operator4 != '>')) {
				singleStrand4.addPropertyConstraint("Type", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof String) {
							return "Helix".equals(value);
						}
						return false;
					}
				});
				singleStrand4.addPropertyConstraint("Length", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof Integer) {
							return ((Integer) value).intValue() >= 2;
						}
						return false;
					}
				});
			} else {
				singleStrand4.addPropertyConstraint("Type", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof String) {
							return "Internal Loop".equals(value);
						}
						return false;
					}
				});
				singleStrand4.addPropertyConstraint("Length", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof Integer) {
							switch(operator4) {
	                        	case '=' : return ((Integer)value).intValue() == length4;
	                        	case '<' : return ((Integer)value).intValue() < length4;
	                        	case '>' : return ((Integer)value).intValue() > length4;
	                        }
						}
						return false;
					}
				});
			}
			// The central helix every strand attaches to.
			helix.addPropertyConstraint("Type", new ValueMatcher() {
				public boolean matches(Object value) {
					if (value instanceof String) {
						return "Helix".equals(value);
					}
					return false;
				}
			});
			helix.addPropertyConstraint("Length", new ValueMatcher() {
				public boolean matches(Object value) {
					if (value instanceof Integer) {
						return ((Integer) value).intValue() >= 2;
					}
					return false;
				}
			});
			// The same helix node appears in all four edges, so one stored helix must have
			// singleStrand1 before it, the apical loop after it and back into it, and
			// singleStrand4 after it.
			singleStrand1.createRelationshipTo(helix,
					Paradise.CustomRelationships.PHOSPHODIESTER_BOND,
					Paradise.FIVEPRIME_TO_THREEPRIME_DIRECTION);
			helix.createRelationshipTo(singleStrand2,
					Paradise.CustomRelationships.PHOSPHODIESTER_BOND,
					Paradise.FIVEPRIME_TO_THREEPRIME_DIRECTION);
			singleStrand2.createRelationshipTo(helix,
					Paradise.CustomRelationships.PHOSPHODIESTER_BOND,
					Paradise.FIVEPRIME_TO_THREEPRIME_DIRECTION);
			helix.createRelationshipTo(singleStrand4,
					Paradise.CustomRelationships.PHOSPHODIESTER_BOND,
					Paradise.FIVEPRIME_TO_THREEPRIME_DIRECTION);

			/* Search for occurrences */
			for (Node n : graphDb.getAllNodes()) {
				// Anchoring on singleStrand1 means every stored node is tried as the 5' strand.
				Iterator<PatternMatch> matches = new FilteringIterable<PatternMatch>(
						matcher.match(singleStrand1, n)) {
					@Override
					protected boolean passes(PatternMatch match) {
						String[] location1 = ((String) match.getNodeFor(
								singleStrand1).getProperty("Location"))
								.split(" ");
						String[] location2 = ((String) match.getNodeFor(
								singleStrand2).getProperty("Location"))
								.split(" ");
						try {
							// Same first token, and the apical loop must start one past the helix
							// Length beyond the end of singleStrand1's first range. Example:
							// singleStrand1 ends at 20 and the helix has Length 6, so the apical
							// loop must start at 27.
							return ((location1[0].equals(location2[0])) && (((new Location(
									location1[1])
									.getEnd())
									+ ((Integer) match.getNodeFor(helix)
											.getProperty("Length")).intValue())
									+ 1 == (new Location(location2[1]))
									.getStart()));
						} catch (BiologicalSymbolException e) {
							// Drops only this candidate.
							e.printStackTrace();
							return false;
						}
					}
				}.iterator();

				while (matches.hasNext()) {
					PatternMatch match = matches.next();
					// The hit is named after the 5' strand's PDBID.
					MyPDBHit hit = new MyPDBHit((String) match.getNodeFor(
							singleStrand1).getProperty("PDBID"));
					// Ranges are added in the order 5' strand, apical loop, 3' strand, helix.
					String[] location = ((String) match.getNodeFor(
							singleStrand1).getProperty("Location")).split(" ");
					for (int i = 0; i <= location.length - 2; i += 2) {
						hit.addLocation(location[i], new Location(
								location[i + 1]));
					}
					location = ((String) match.getNodeFor(singleStrand2)
							.getProperty("Location")).split(" ");
					for (int i = 0; i <= location.length - 2; i += 2) {
						hit.addLocation(location[i], new Location(
								location[i + 1]));
					}
					location = ((String) match.getNodeFor(singleStrand4)
							.getProperty("Location")).split(" ");
					for (int i = 0; i <= location.length - 2; i += 2) {
						hit.addLocation(location[i], new Location(
								location[i + 1]));
					}
					location = ((String) match.getNodeFor(helix).getProperty(
							"Location")).split(" ");
					for (int i = 0; i <= location.length - 2; i += 2) {
						hit.addLocation(location[i], new Location(
								location[i + 1]));
					}
					// One hit per accepted match.
					hits.add(hit);
				}
			}
		} else if (description
				.matches("J1\\([=><].+\\)J4\\([=><].+\\)A\\([=><].+\\)")) { // Junction
																				// 1,
																				// Junction
																				// 4,
																				// and
																				// apical
																				// loop
			PatternNode singleStrand1 = new PatternNode();
			// Same one-helix layout as the internal-loop case, with junctions in place of internal
			// loops.
			PatternNode singleStrand2 = new PatternNode();
			PatternNode singleStrand4 = new PatternNode();
			PatternNode helix = new PatternNode();
			// Example "J1(<4)J4(=2)A(=6)": the operator at index 3 is '<' and the number between
			// index 4 and ")J4" at 5 is 4.
			final int length1 = Integer.parseInt(description.substring(
					description.indexOf("J1(") + 4, description.indexOf(")J4")));
			final char operator1 = description.charAt(description
					.indexOf("J1(") + 3);
			// Here only the number decides: non-zero selects a Junction compared with the parsed
			// operator, and zero, whatever its operator, selects a helix of Length at least 2.
			if (length1 != 0) { // Is a real Junction
				singleStrand1.addPropertyConstraint("Type", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof String) {
							return "Junction".equals(value);
						}
						return false;
					}
				});
				singleStrand1.addPropertyConstraint("Length", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof Integer) {
							switch(operator1) {
	                        	case '=' : return ((Integer)value).intValue() == length1;
	                        	case '<' : return ((Integer)value).intValue() < length1;
	                        	case '>' : return ((Integer)value).intValue() > length1;
	                        }
						}
						return false;
					}
				});
			} else { // Helix (description=J1(=0))
				singleStrand1.addPropertyConstraint("Type", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof String) {
							return "Helix".equals(value);
						}
						return false;
					}
				});
				singleStrand1.addPropertyConstraint("Length", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof Integer) {
							return ((Integer) value).intValue() >= 2;
						}
						return false;
					}
				});
			}
			// In the example the apical number is 6 with operator '='.
			final int length2 = Integer.parseInt(description.substring(
					description.indexOf("A(") + 3, description.length() - 1));
			final char operator2 = description.charAt(description
					.indexOf("A(") + 2);
			// An apical query whose number is 0 with '=' or '<' ends the search with an empty set.
			// As in the internal-loop layout, '>' keeps the search going.
			if ((length2 == 0) && (operator2 != '>')) {
				/* No apical loop then */
				tx.success();
				tx.finish();
				graphDb.shutdown();
				open = false;
				return hits;
			}
			// The apical loop's Type and Length constraints are added only after the early return
			// has been ruled out.
			singleStrand2.addPropertyConstraint("Type", new ValueMatcher() {
				public boolean matches(Object value) {
					if (value instanceof String) {
						return "Apical Loop".equals(value);
					}
					return false;
				}
			});
			singleStrand2.addPropertyConstraint("Length", new ValueMatcher() {
				public boolean matches(Object value) {
					if (value instanceof Integer) {
						switch(operator2) {
                        	case '=' : return ((Integer)value).intValue() == length2;
                        	case '<' : return ((Integer)value).intValue() < length2;
                        	case '>' : return ((Integer)value).intValue() > length2;
                        }
					}
					return false;
				}
			});
			// J4's number lies between "J4(" and ")A"; in the example that is 2 with operator '='.
			final int length4 = Integer.parseInt(description.substring(
					description.indexOf("J4(") + 4, description.indexOf(")A")));
			final char operator4 = description.charAt(description
					.indexOf("J4(") + 3);
			// Same number-only rule as J1: zero gives a helix, non-zero a Junction.
			if (length4 != 0) {
				singleStrand4.addPropertyConstraint("Type", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof String) {
							return "Junction".equals(value);
						}
						return false;
					}
				});
				singleStrand4.addPropertyConstraint("Length", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof Integer) {
							switch(operator4) {
	                        	case '=' : return ((Integer)value).intValue() == length4;
	                        	case '<' : return ((Integer)value).intValue() < length4;
	                        	case '>' : return ((Integer)value).intValue() > length4;
	                        }
						}
						return false;
					}
				});
			} else {
				singleStrand4.addPropertyConstraint("Type", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof String) {
							return "Helix".equals(value);
						}
						return false;
					}
				});
				singleStrand4.addPropertyConstraint("Length", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof Integer) {
							return ((Integer) value).intValue() >= 2;
						}
						return false;
					}
				});
			}
			// Central helix shared by the four edges below.
			helix.addPropertyConstraint("Type", new ValueMatcher() {
				public boolean matches(Object value) {
					if (value instanceof String) {
						return "Helix".equals(value);
					}
					return false;
				}
			});
			helix.addPropertyConstraint("Length", new ValueMatcher() {
				public boolean matches(Object value) {
					if (value instanceof Integer) {
						return ((Integer) value).intValue() >= 2;
					}
					return false;
				}
			});
			// Edges as in the internal-loop layout: singleStrand1 → helix → apical loop → helix →
			// singleStrand4.
			singleStrand1.createRelationshipTo(helix,
					Paradise.CustomRelationships.PHOSPHODIESTER_BOND,
					Paradise.FIVEPRIME_TO_THREEPRIME_DIRECTION);
			helix.createRelationshipTo(singleStrand2,
					Paradise.CustomRelationships.PHOSPHODIESTER_BOND,
					Paradise.FIVEPRIME_TO_THREEPRIME_DIRECTION);
			singleStrand2.createRelationshipTo(helix,
					Paradise.CustomRelationships.PHOSPHODIESTER_BOND,
					Paradise.FIVEPRIME_TO_THREEPRIME_DIRECTION);
			helix.createRelationshipTo(singleStrand4,
					Paradise.CustomRelationships.PHOSPHODIESTER_BOND,
					Paradise.FIVEPRIME_TO_THREEPRIME_DIRECTION);

			/* Search for occurrences */
			for (Node n : graphDb.getAllNodes()) {
				// Every stored node is tried as the 5' junction.
				Iterator<PatternMatch> matches = new FilteringIterable<PatternMatch>(
						matcher.match(singleStrand1, n)) {
					@Override
					protected boolean passes(PatternMatch match) {
						String[] location1 = ((String) match.getNodeFor(
								singleStrand1).getProperty("Location"))
								.split(" ");
						String[] location2 = ((String) match.getNodeFor(
								singleStrand2).getProperty("Location"))
								.split(" ");
						try {
							// Example: a 5' junction ending at 40 next to a helix of Length 3
							// needs an apical loop starting at 44 with the same first Location
							// token.
							return ((location1[0].equals(location2[0])) && (((new Location(
									location1[1])
									.getEnd())
									+ ((Integer) match.getNodeFor(helix)
											.getProperty("Length")).intValue())
									+ 1 == (new Location(location2[1]))
									.getStart()));
						} catch (BiologicalSymbolException e) {
							e.printStackTrace();
							return false;
						}
					}
				}.iterator();

				while (matches.hasNext()) {
					PatternMatch match = matches.next();
					// Named after the 5' strand's PDBID.
					MyPDBHit hit = new MyPDBHit((String) match.getNodeFor(
							singleStrand1).getProperty("PDBID"));
					String[] location = ((String) match.getNodeFor(
							singleStrand1).getProperty("Location")).split(" ");
					for (int i = 0; i <= location.length - 2; i += 2) {
						hit.addLocation(location[i], new Location(
								location[i + 1]));
					}
					location = ((String) match.getNodeFor(singleStrand2)
							.getProperty("Location")).split(" ");
					for (int i = 0; i <= location.length - 2; i += 2) {
						hit.addLocation(location[i], new Location(
								location[i + 1]));
					}
					location = ((String) match.getNodeFor(singleStrand4)
							.getProperty("Location")).split(" ");
					for (int i = 0; i <= location.length - 2; i += 2) {
						hit.addLocation(location[i], new Location(
								location[i + 1]));
					}
					location = ((String) match.getNodeFor(helix).getProperty(
							"Location")).split(" ");
					for (int i = 0; i <= location.length - 2; i += 2) {
						hit.addLocation(location[i], new Location(
								location[i + 1]));
					}
					// Ranges of all four matched nodes are in the hit by this point.
					hits.add(hit);
				}
			}
		} else if (description
				.matches("I1\\([=><].+\\)I4\\([=><].+\\)I2\\([=><].+\\)I3\\([=><].+\\)")) { // Internal
																								// loop
																								// 1,
																								// internal
																								// loop
																								// 2,
																								// internal
																								// loop
																								// 3,
																								// and
																								// internal
																								// loop
																								// 4
			PatternNode singleStrand1 = new PatternNode();
			// Four strands around one helix and no apical loop: singleStrand1 and singleStrand3
			// lead into the helix, singleStrand2 and singleStrand4 leave it.
			PatternNode singleStrand2 = new PatternNode();
			PatternNode singleStrand3 = new PatternNode();
			PatternNode singleStrand4 = new PatternNode();
			PatternNode helix = new PatternNode();
			// Example "I1(=2)I4(=0)I2(>1)I3(<3)": I1 reads '=' and 2 from between index 4 and
			// ")I4" at 5.
			final int length1 = Integer.parseInt(description.substring(
					description.indexOf("I1(") + 4, description.indexOf(")I4")));
			final char operator1 = description.charAt(description
					.indexOf("I1(") + 3);
			// Zero with '=' or '<' puts a helix where I1 would be.
			if ((length1 == 0) && (operator1 != '>')) { // Can be Internal loop
														// 1 or helix
														// (description=I1(=0))
				singleStrand1.addPropertyConstraint("Type", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof String) {
							return "Helix".equals(value);
						}
						return false;
					}
				});
				singleStrand1.addPropertyConstraint("Length", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof Integer) {
							return ((Integer) value).intValue() >= 2;
						}
						return false;
					}
				});
			} else { // Is a real internal loop
				singleStrand1.addPropertyConstraint("Type", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof String) {
							return "Internal Loop".equals(value);
						}
						return false;
					}
				});
				singleStrand1.addPropertyConstraint("Length", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof Integer) {
							switch(operator1) {
	                        	case '=' : return ((Integer)value).intValue() == length1;
	                        	case '<' : return ((Integer)value).intValue() < length1;
	                        	case '>' : return ((Integer)value).intValue() > length1;
	                        }
						}
						return false;
					}
				});
			}
			// I2's number lies between "I2(" and ")I3"; in the example "I2(" is at 12, so the
			// operator is '>' and the number 1.
			final int length2 = Integer.parseInt(description.substring(
					description.indexOf("I2(") + 4, description.indexOf(")I3")));
			final char operator2 = description.charAt(description
					.indexOf("I2(") + 3);
			// Same zero rule as I1, applied to the strand leaving the helix.
			if ((length2 == 0) && (operator2 != '>')) {  // Can be Internal loop 2, or helix
														// (description=I2(=0))
				singleStrand2.addPropertyConstraint("Type", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof String) {
							return "Helix".equals(value);
						}
						return false;
					}
				});
				singleStrand2.addPropertyConstraint("Length", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof Integer) {
							return ((Integer) value).intValue() >= 2;
						}
						return false;
					}
				});
			} else { // Is a real internal loop
				singleStrand2.addPropertyConstraint("Type", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof String) {
							return "Internal Loop".equals(value);
						}
						return false;
					}
				});
				singleStrand2.addPropertyConstraint("Length", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof Integer) {
							switch(operator2) {
	                        	case '=' : return ((Integer)value).intValue() == length2;
	                        	case '<' : return ((Integer)value).intValue() < length2;
	                        	case '>' : return ((Integer)value).intValue() > length2;
	                        }
						}
						return false;
					}
				});
			}
			// I3 is the last tag, so its number runs to the closing ')'; in the example that is
			// operator '<' and number 3.
			final int length3 = Integer.parseInt(description.substring(
					description.indexOf("I3(") + 4, description.length() - 1));
			final char operator3 = description.charAt(description
					.indexOf("I3(") + 3);
			// A zero with '=' or '<' makes the second strand entering the helix a helix itself.
			if ((length3 == 0) && (operator3 != '>')) {  // Can be Internal loop 3, or helix
				// (description=I3(=0))
				singleStrand3.addPropertyConstraint("Type", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof String) {
							return "Helix".equals(value);
						}
						return false;
					}
				});
				singleStrand3.addPropertyConstraint("Length", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof Integer) {
							return ((Integer) value).intValue() >= 2;
						}
						return false;
					}
				});
			} else { // Is a real internal loop
				singleStrand3.addPropertyConstraint("Type", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof String) {
							return "Internal Loop".equals(value);
						}
						return false;
					}
				});
				singleStrand3.addPropertyConstraint("Length", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof Integer) {
							switch(operator3) {
	                        	case '=' : return ((Integer)value).intValue() == length3;
	                        	case '<' : return ((Integer)value).intValue() < length3;
	                        	case '>' : return ((Integer)value).intValue() > length3;
	                        }
						}
						return false;
					}
				});
			}
			// I4's number lies between "I4(" and ")I2"; in the example that is operator '=' and
			// number 0.
			final int length4 = Integer.parseInt(description.substring(
					description.indexOf("I4(") + 4, description.indexOf(")I2")));
			final char operator4 = description.charAt(description
					.indexOf("I4(") + 3);
			// Unlike the other three strands, a zero I4 query with '=' or '<' keeps Type "Internal
			// Loop" and asks for a Length of exactly 0, so "I4(<0)" also means Length 0 here.
			if ((length4 == 0) && (operator4 != '>')) {  // Internal loop 4 of length 0
				// (description=I4(=0))
				singleStrand4.addPropertyConstraint("Type", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof String) {
							return "Internal Loop".equals(value);
						}
						return false;
					}
				});
				singleStrand4.addPropertyConstraint("Length", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof Integer) {
							return ((Integer) value).intValue() == length4;
						}
						return false;
					}
				});
			} else { // Is a real internal loop
				singleStrand4.addPropertyConstraint("Type", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof String) {
							return "Internal Loop".equals(value);
						}
						return false;
					}
				});
				singleStrand4.addPropertyConstraint("Length", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof Integer) {
							switch(operator4) {
	                        	case '=' : return ((Integer)value).intValue() == length4;
	                        	case '<' : return ((Integer)value).intValue() < length4;
	                        	case '>' : return ((Integer)value).intValue() > length4;
	                        }
						}
						return false;
					}
				});
			}
			// Central helix of Length at least 2.
			helix.addPropertyConstraint("Type", new ValueMatcher() {
				public boolean matches(Object value) {
					if (value instanceof String) {
						return "Helix".equals(value);
					}
					return false;
				}
			});
			helix.addPropertyConstraint("Length", new ValueMatcher() {
				public boolean matches(Object value) {
					if (value instanceof Integer) {
						return ((Integer) value).intValue() >= 2;
					}
					return false;
				}
			});
			// Edges singleStrand1 → helix → singleStrand2 and singleStrand3 → helix →
			// singleStrand4. All four share the one helix node; singleStrand3 and singleStrand4
			// are checked only by the pattern.
			singleStrand1.createRelationshipTo(helix,
					Paradise.CustomRelationships.PHOSPHODIESTER_BOND,
					Paradise.FIVEPRIME_TO_THREEPRIME_DIRECTION);
			helix.createRelationshipTo(singleStrand2,
					Paradise.CustomRelationships.PHOSPHODIESTER_BOND,
					Paradise.FIVEPRIME_TO_THREEPRIME_DIRECTION);
			singleStrand3.createRelationshipTo(helix,
					Paradise.CustomRelationships.PHOSPHODIESTER_BOND,
					Paradise.FIVEPRIME_TO_THREEPRIME_DIRECTION);
			helix.createRelationshipTo(singleStrand4,
					Paradise.CustomRelationships.PHOSPHODIESTER_BOND,
					Paradise.FIVEPRIME_TO_THREEPRIME_DIRECTION);

			/* Search for occurrences */
			for (Node n : graphDb.getAllNodes()) {
				// Anchored on singleStrand1, so the scan tries every stored node as the first
				// strand.
				Iterator<PatternMatch> matches = new FilteringIterable<PatternMatch>(
						matcher.match(singleStrand1, n)) {
					@Override
					protected boolean passes(PatternMatch match) {
						String[] location1 = ((String) match.getNodeFor(
								singleStrand1).getProperty("Location"))
								.split(" ");
						String[] location2 = ((String) match.getNodeFor(
								singleStrand2).getProperty("Location"))
								.split(" ");
						try {
							// Only singleStrand1 and singleStrand2 are position-checked. Example:
							// singleStrand1 ends at 31 and the helix has Length 4, so
							// singleStrand2 must start at 36.
							return ((location1[0].equals(location2[0])) && (((new Location(
									location1[1])
									.getEnd())
									+ ((Integer) match.getNodeFor(helix)
											.getProperty("Length")).intValue())
									+ 1 == (new Location(location2[1]))
									.getStart()));
						} catch (BiologicalSymbolException e) {
							e.printStackTrace();
							return false;
						}
					}
				}.iterator();

				while (matches.hasNext()) {
					PatternMatch match = matches.next();
					// One hit per match, named after the first strand's PDBID.
					MyPDBHit hit = new MyPDBHit((String) match.getNodeFor(
							singleStrand1).getProperty("PDBID"));
					// Ranges are added in the order singleStrand1, 2, 3, 4, then the helix.
					String[] location = ((String) match.getNodeFor(
							singleStrand1).getProperty("Location")).split(" ");
					for (int i = 0; i <= location.length - 2; i += 2) {
						hit.addLocation(location[i], new Location(
								location[i + 1]));
					}
					location = ((String) match.getNodeFor(singleStrand2)
							.getProperty("Location")).split(" ");
					for (int i = 0; i <= location.length - 2; i += 2) {
						hit.addLocation(location[i], new Location(
								location[i + 1]));
					}
					location = ((String) match.getNodeFor(singleStrand3)
							.getProperty("Location")).split(" ");
					for (int i = 0; i <= location.length - 2; i += 2) {
						hit.addLocation(location[i], new Location(
								location[i + 1]));
					}
					location = ((String) match.getNodeFor(singleStrand4)
							.getProperty("Location")).split(" ");
					for (int i = 0; i <= location.length - 2; i += 2) {
						hit.addLocation(location[i], new Location(
								location[i + 1]));
					}
					location = ((String) match.getNodeFor(helix).getProperty(
							"Location")).split(" ");
					for (int i = 0; i <= location.length - 2; i += 2) {
						hit.addLocation(location[i], new Location(
								location[i + 1]));
					}
					// Added after all five nodes' ranges.
					hits.add(hit);
				}
			}
		} else if (description
				.matches("J1\\([=><].+\\)J4\\([=><].+\\)J2\\([=><].+\\)J3\\([=><].+\\)")) { // Junction
																								// 1,
																								// junction
																								// 2,
																								// junction
																								// 3,
																								// and
																								// junction
																								// 4
			PatternNode singleStrand1 = new PatternNode();
			// Same four-strand layout with junctions in place of internal loops.
			PatternNode singleStrand2 = new PatternNode();
			PatternNode singleStrand3 = new PatternNode();
			PatternNode singleStrand4 = new PatternNode();
			PatternNode helix = new PatternNode();
			// Example "J1(=0)J4(>2)J2(<6)J3(=1)": J1 reads '=' and 0.
			final int length1 = Integer.parseInt(description.substring(
					description.indexOf("J1(") + 4, description.indexOf(")J4")));
			final char operator1 = description.charAt(description
					.indexOf("J1(") + 3);
			// Here zero follows the internal-loop rule: "J1(=0)" or "J1(<0)" gives a helix, while
			// "J1(>0)" keeps a Junction longer than 0.
			if ((length1 == 0) && (operator1 != '>')) { // Can be Junction 1 or
														// helix
														// (description=J1(=0))
				singleStrand1.addPropertyConstraint("Type", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof String) {
							return "Helix".equals(value);
						}
						return false;
					}
				});
				singleStrand1.addPropertyConstraint("Length", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof Integer) {
							return ((Integer) value).intValue() >= 2;
						}
						return false;
					}
				});
			} else { // Is a real Junction 1
				singleStrand1.addPropertyConstraint("Type", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof String) {
							return "Junction".equals(value);
						}
						return false;
					}
				});
				singleStrand1.addPropertyConstraint("Length", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof Integer) {
							switch(operator1) {
	                        	case '=' : return ((Integer)value).intValue() == length1;
	                        	case '<' : return ((Integer)value).intValue() < length1;
	                        	case '>' : return ((Integer)value).intValue() > length1;
	                        }
						}
						return false;
					}
				});
			}
			// J2's number lies between "J2(" and ")J3"; in the example that is operator '<' and
			// number 6.
			final int length2 = Integer.parseInt(description.substring(
					description.indexOf("J2(") + 4, description.indexOf(")J3")));
			final char operator2 = description.charAt(description
					.indexOf("J2(") + 3);
			// Zero with '=' or '<' gives a helix in place of J2.
			if ((length2 == 0) && (operator2 != '>')) { // Can be Junction 2 or helix
		// (description=J2(=0))
				singleStrand2.addPropertyConstraint("Type", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof String) {
							return "Helix".equals(value);
						}
						return false;
					}
				});
				singleStrand2.addPropertyConstraint("Length", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof Integer) {
							return ((Integer) value).intValue() >= 2;
						}
						return false;
					}
				});
			} else { // Is a real Junction
				singleStrand2.addPropertyConstraint("Type", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof String) {
							return "Junction".equals(value);
						}
						return false;
					}
				});
				singleStrand2.addPropertyConstraint("Length", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof Integer) {
							switch(operator2) {
	                        	case '=' : return ((Integer)value).intValue() == length2;
	                        	case '<' : return ((Integer)value).intValue() < length2;
	                        	case '>' : return ((Integer)value).intValue() > length2;
	                        }
						}
						return false;
					}
				});
			}
			// J3 is the last tag and runs to the closing ')'; in the example that is operator '='
			// and number 1.
			final int length3 = Integer.parseInt(description.substring(
					description.indexOf("J3(") + 4, description.length() - 1));
			final char operator3 = description.charAt(description
					.indexOf("J3(") + 3);
			// Same zero rule for J3.
			if ((length3 == 0) && (operator3 != '>')) { // Can be Junction 3 or helix
		// (description=J3(=0))
				singleStrand3.addPropertyConstraint("Type", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof String) {
							return "Helix".equals(value);
						}
						return false;
					}
				});
				singleStrand3.addPropertyConstraint("Length", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof Integer) {
							return ((Integer) value).intValue() >= 2;
						}
						return false;
					}
				});
			} else {  // Is a real Junction
				singleStrand3.addPropertyConstraint("Type", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof String) {
							return "Junction".equals(value);
						}
						return false;
					}
				});
				singleStrand3.addPropertyConstraint("Length", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof Integer) {
							switch(operator3) {
	                        	case '=' : return ((Integer)value).intValue() == length3;
	                        	case '<' : return ((Integer)value).intValue() < length3;
	                        	case '>' : return ((Integer)value).intValue() > length3;
	                        }
						}
						return false;
					}
				});
			}
			// J4's number lies between "J4(" and ")J2"; in the example that is operator '>' and
			// number 2.
			final int length4 = Integer.parseInt(description.substring(
					description.indexOf("J4(") + 4, description.indexOf(")J2")));
			final char operator4 = description.charAt(description
					.indexOf("J4(") + 3);
			// Unlike I4 in the previous layout, a zero J4 with '=' or '<' becomes a helix.
			if ((length4 == 0) && (operator4 != '>')) { // Can be Junction 4 or helix
		// (description=J4(=0))
				singleStrand4.addPropertyConstraint("Type", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof String) {
							return "Helix".equals(value);
						}
						return false;
					}
				});
				singleStrand4.addPropertyConstraint("Length", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof Integer) {
							return ((Integer) value).intValue() >= 2;
						}
						return false;
					}
				});
			} else { // Is a real Junction
				singleStrand4.addPropertyConstraint("Type", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof String) {
							return "Junction".equals(value);
						}
						return false;
					}
				});
				singleStrand4.addPropertyConstraint("Length", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof Integer) {
							switch(operator4) {
	                        	case '=' : return ((Integer)value).intValue() == length4;
	                        	case '<' : return ((Integer)value).intValue() < length4;
	                        	case '>' : return ((Integer)value).intValue() > length4;
	                        }
						}
						return false;
					}
				});
			}
			// The shared central helix.
			helix.addPropertyConstraint("Type", new ValueMatcher() {
				public boolean matches(Object value) {
					if (value instanceof String) {
						return "Helix".equals(value);
					}
					return false;
				}
			});
			helix.addPropertyConstraint("Length", new ValueMatcher() {
				public boolean matches(Object value) {
					if (value instanceof Integer) {
						return ((Integer) value).intValue() >= 2;
					}
					return false;
				}
			});
			// Same four edges as the internal-loop version around one helix node.
			singleStrand1.createRelationshipTo(helix,
					Paradise.CustomRelationships.PHOSPHODIESTER_BOND,
					Paradise.FIVEPRIME_TO_THREEPRIME_DIRECTION);
			helix.createRelationshipTo(singleStrand2,
					Paradise.CustomRelationships.PHOSPHODIESTER_BOND,
					Paradise.FIVEPRIME_TO_THREEPRIME_DIRECTION);
			singleStrand3.createRelationshipTo(helix,
					Paradise.CustomRelationships.PHOSPHODIESTER_BOND,
					Paradise.FIVEPRIME_TO_THREEPRIME_DIRECTION);
			helix.createRelationshipTo(singleStrand4,
					Paradise.CustomRelationships.PHOSPHODIESTER_BOND,
					Paradise.FIVEPRIME_TO_THREEPRIME_DIRECTION);

			/* Search for occurrences */
			for (Node n : graphDb.getAllNodes()) {
				// Every stored node is tried as the first strand.
				Iterator<PatternMatch> matches = new FilteringIterable<PatternMatch>(
						matcher.match(singleStrand1, n)) {
					@Override
					protected boolean passes(PatternMatch match) {
						String[] location1 = ((String) match.getNodeFor(
								singleStrand1).getProperty("Location"))
								.split(" ");
						String[] location2 = ((String) match.getNodeFor(
								singleStrand2).getProperty("Location"))
								.split(" ");
						try {
							// Example: singleStrand1 ends at 12 and the helix has Length 7, so
							// singleStrand2 must start at 20 and share the first Location token.
							return ((location1[0].equals(location2[0])) && (((new Location(
									location1[1])
									.getEnd())
									+ ((Integer) match.getNodeFor(helix)
											.getProperty("Length")).intValue())
									+ 1 == (new Location(location2[1]))
									.getStart()));
						} catch (BiologicalSymbolException e) {
							e.printStackTrace();
							return false;
						}
					}
				}.iterator();

				while (matches.hasNext()) {
					PatternMatch match = matches.next();
					// Hit named after singleStrand1's PDBID.
					MyPDBHit hit = new MyPDBHit((String) match.getNodeFor(
							singleStrand1).getProperty("PDBID"));
					String[] location = ((String) match.getNodeFor(
							singleStrand1).getProperty("Location")).split(" ");
					for (int i = 0; i <= location.length - 2; i += 2) {
						hit.addLocation(location[i], new Location(
								location[i + 1]));
					}
					location = ((String) match.getNodeFor(singleStrand2)
							.getProperty("Location")).split(" ");
					for (int i = 0; i <= location.length - 2; i += 2) {
						hit.addLocation(location[i], new Location(
								location[i + 1]));
					}
					location = ((String) match.getNodeFor(singleStrand3)
							.getProperty("Location")).split(" ");
					for (int i = 0; i <= location.length - 2; i += 2) {
						hit.addLocation(location[i], new Location(
								location[i + 1]));
					}
					location = ((String) match.getNodeFor(singleStrand4)
							.getProperty("Location")).split(" ");
					for (int i = 0; i <= location.length - 2; i += 2) {
						hit.addLocation(location[i], new Location(
								location[i + 1]));
					}
					location = ((String) match.getNodeFor(helix).getProperty(
							"Location")).split(" ");
					for (int i = 0; i <= location.length - 2; i += 2) {
						hit.addLocation(location[i], new Location(
								location[i + 1]));
					}
					// One hit per accepted match.
					hits.add(hit);
				}
			}
		} else if (description
				.matches("J1\\([=><].+\\)J4\\([=><].+\\)I2\\([=><].+\\)I3\\([=><].+\\)")) { // Junction 1, junction 4, internal loop 2, and internal loop 3
			// Mixed layout: junctions on the J1 and J4 sides, internal loops on the I2 and I3
			// sides of the same helix.
			PatternNode singleStrand1 = new PatternNode();
			PatternNode singleStrand2 = new PatternNode();
			PatternNode singleStrand3 = new PatternNode();
			PatternNode singleStrand4 = new PatternNode();
			PatternNode helix = new PatternNode();
			// J1 is parsed up to ")J4" exactly as in the all-junction layout.
			final int length1 = Integer.parseInt(description.substring(
					description.indexOf("J1(") + 4, description.indexOf(")J4")));
			final char operator1 = description.charAt(description
					.indexOf("J1(") + 3);
			// Zero with '=' or '<' gives a helix for J1; any other query gives a Junction.
			if ((length1 == 0) && (operator1 != '>')) { // Can be Junction 1 or
														// helix
														// (description=J1(=0))
				singleStrand1.addPropertyConstraint("Type", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof String) {
							return "Helix".equals(value);
						}
						return false;
					}
				});
				singleStrand1.addPropertyConstraint("Length", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof Integer) {
							return ((Integer) value).intValue() >= 2;
						}
						return false;
					}
				});
			} else { // Is a real Junction 1
				singleStrand1.addPropertyConstraint("Type", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof String) {
							return "Junction".equals(value);
						}
						return false;
					}
				});
				singleStrand1.addPropertyConstraint("Length", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof Integer) {
							switch(operator1) {
	                        	case '=' : return ((Integer)value).intValue() == length1;
	                        	case '<' : return ((Integer)value).intValue() < length1;
	                        	case '>' : return ((Integer)value).intValue() > length1;
	                        }
						}
						return false;
					}
				});
			}
			// I2's number lies between "I2(" and ")I3".
			final int length2 = Integer.parseInt(description.substring(
					description.indexOf("I2(") + 4, description.indexOf(")I3")));
			final char operator2 = description.charAt(description
					.indexOf("I2(") + 3);
			// Zero with '=' or '<' gives a helix for I2; otherwise an Internal Loop.
			if ((length2 == 0) && (operator2 != '>')) { // Can be Internal loop 2, or helix
		// (description=I2(=0))
				singleStrand2.addPropertyConstraint("Type", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof String) {
							return "Helix".equals(value);
						}
						return false;
					}
				});
				singleStrand2.addPropertyConstraint("Length", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof Integer) {
							return ((Integer) value).intValue() >= 2;
						}
						return false;
					}
				});
			} else { // Is a real internal loop
				singleStrand2.addPropertyConstraint("Type", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof String) {
							return "Internal Loop".equals(value);
						}
						return false;
					}
				});
				singleStrand2.addPropertyConstraint("Length", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof Integer) {
							switch(operator2) {
	                        	case '=' : return ((Integer)value).intValue() == length2;
	                        	case '<' : return ((Integer)value).intValue() < length2;
	                        	case '>' : return ((Integer)value).intValue() > length2;
	                        }
						}
						return false;
					}
				});
			}
			// I3 is the last tag and runs to the closing ')'.
			final int length3 = Integer.parseInt(description.substring(
					description.indexOf("I3(") + 4, description.length() - 1));
			final char operator3 = description.charAt(description
					.indexOf("I3(") + 3);
			// Same zero rule for I3.
			if ((length3 == 0) && (operator3 != '>')) { // Can be Internal loop 3, or helix
		// (description=I3(=0))
				singleStrand3.addPropertyConstraint("Type", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof String) {
							return "Helix".equals(value);
						}
						return false;
					}
				});
				singleStrand3.addPropertyConstraint("Length", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof Integer) {
							return ((Integer) value).intValue() >= 2;
						}
						return false;
					}
				});
			} else {  // Is a real internal loop
				singleStrand3.addPropertyConstraint("Type", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof String) {
							return "Internal Loop".equals(value);
						}
						return false;
					}
				});
				singleStrand3.addPropertyConstraint("Length", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof Integer) {
							switch(operator3) {
	                        	case '=' : return ((Integer)value).intValue() == length3;
	                        	case '<' : return ((Integer)value).intValue() < length3;
	                        	case '>' : return ((Integer)value).intValue() > length3;
	                        }
						}
						return false;
					}
				});
			}
			// J4's number ends at ")I2" because I2 follows J4 in this layout.
			final int length4 = Integer.parseInt(description.substring(
					description.indexOf("J4(") + 4, description.indexOf(")I2")));
			final char operator4 = description.charAt(description
					.indexOf("J4(") + 3);
			// Zero with '=' or '<' gives a helix for J4.
			if ((length4 == 0) && (operator4 != '>')) { // Can be Junction 4 or helix
		// (description=J4(=0))
				singleStrand4.addPropertyConstraint("Type", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof String) {
							return "Helix".equals(value);
						}
						return false;
					}
				});
				singleStrand4.addPropertyConstraint("Length", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof Integer) {
							return ((Integer) value).intValue() >= 2;
						}
						return false;
					}
				});
			} else { // Is a real Junction
				singleStrand4.addPropertyConstraint("Type", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof String) {
							return "Junction".equals(value);
						}
						return false;
					}
				});
				singleStrand4.addPropertyConstraint("Length", new ValueMatcher() {
					public boolean matches(Object value) {
						if (value instanceof Integer) {
							switch(operator4) {
	                        	case '=' : return ((Integer)value).intValue() == length4;
	                        	case '<' : return ((Integer)value).intValue() < length4;
	                        	case '>' : return ((Integer)value).intValue() > length4;
	                        }
						}
						return false;
					}
				});
			}
			// The shared central helix of Length at least 2.
			helix.addPropertyConstraint("Type", new ValueMatcher() {
				public boolean matches(Object value) {
					if (value instanceof String) {
						return "Helix".equals(value);
					}
					return false;
				}
			});
			helix.addPropertyConstraint("Length", new ValueMatcher() {
				public boolean matches(Object value) {
					if (value instanceof Integer) {
						return ((Integer) value).intValue() >= 2;
					}
					return false;
				}
			});
			// Same four edges around one helix node as the other four-strand layouts.
			singleStrand1.createRelationshipTo(helix,
					Paradise.CustomRelationships.PHOSPHODIESTER_BOND,
					Paradise.FIVEPRIME_TO_THREEPRIME_DIRECTION);
			helix.createRelationshipTo(singleStrand2,
					Paradise.CustomRelationships.PHOSPHODIESTER_BOND,
					Paradise.FIVEPRIME_TO_THREEPRIME_DIRECTION);
			singleStrand3.createRelationshipTo(helix,
					Paradise.CustomRelationships.PHOSPHODIESTER_BOND,
					Paradise.FIVEPRIME_TO_THREEPRIME_DIRECTION);
			helix.createRelationshipTo(singleStrand4,
					Paradise.CustomRelationships.PHOSPHODIESTER_BOND,
					Paradise.FIVEPRIME_TO_THREEPRIME_DIRECTION);

			/* Search for occurrences */
			for (Node n : graphDb.getAllNodes()) {
				// Every stored node is tried as the first strand.
				Iterator<PatternMatch> matches = new FilteringIterable<PatternMatch>(
						matcher.match(singleStrand1, n)) {
					@Override
					protected boolean passes(PatternMatch match) {
						String[] location1 = ((String) match.getNodeFor(
								singleStrand1).getProperty("Location"))
								.split(" ");
						String[] location2 = ((String) match.getNodeFor(
								singleStrand2).getProperty("Location"))
								.split(" ");
						try {
							// Only the first two strands are compared by position, with the same
							// end + Length + 1 rule as the other layouts.
							return ((location1[0].equals(location2[0])) && (((new Location(
									location1[1])
									.getEnd())
									+ ((Integer) match.getNodeFor(helix)
											.getProperty("Length")).intValue())
									+ 1 == (new Location(location2[1]))
									.getStart()));
						} catch (BiologicalSymbolException e) {
							e.printStackTrace();
							return false;
						}
					}
				}.iterator();

				while (matches.hasNext()) {
					PatternMatch match = matches.next();
					// Hit named after the first strand's PDBID.
					MyPDBHit hit = new MyPDBHit((String) match.getNodeFor(
							singleStrand1).getProperty("PDBID"));
					String[] location = ((String) match.getNodeFor(
							singleStrand1).getProperty("Location")).split(" ");
					for (int i = 0; i <= location.length - 2; i += 2) {
						hit.addLocation(location[i], new Location(
								location[i + 1]));
					}
					location = ((String) match.getNodeFor(singleStrand2)
							.getProperty("Location")).split(" ");
					for (int i = 0; i <= location.length - 2; i += 2) {
						hit.addLocation(location[i], new Location(
								location[i + 1]));
					}
					location = ((String) match.getNodeFor(singleStrand3)
							.getProperty("Location")).split(" ");
					for (int i = 0; i <= location.length - 2; i += 2) {
						hit.addLocation(location[i], new Location(
								location[i + 1]));
					}
					location = ((String) match.getNodeFor(singleStrand4)
							.getProperty("Location")).split(" ");
					for (int i = 0; i <= location.length - 2; i += 2) {
						hit.addLocation(location[i], new Location(
								location[i + 1]));
					}
					location = ((String) match.getNodeFor(helix).getProperty(
							"Location")).split(" ");
					for (int i = 0; i <= location.length - 2; i += 2) {
						hit.addLocation(location[i], new Location(
								location[i + 1]));
					}
					// One hit per accepted match.
					hits.add(hit);
				}
			}
		} else if (description
				.matches("J1\\([=><].+\\)J4\\([=><].+\\)X2\\([=><].+\\)X3\\([=><].+\\)")) { // Junction 1, junction 4, unknown 2 and unknown 3: recursively test the previous combinations for X2 and X3
			// Each unknown pair is expanded twice, once as internal loops and once as junctions,
			// and both result sets are merged. Each recursive call opens its own index instance
			// and transaction, so this one is shut down first. Example: "J1(=2)J4(=3)X2(=1)X3(>0)"
			// is searched as "J1(=2)J4(=3)I2(=1)I3(>0)" and "J1(=2)J4(=3)J2(=1)J3(>0)".
			tx.finish();
			// The recursive searches open the same index path, so this instance is shut down
			// before either of them starts.
			graphDb.shutdown();
			// Cleared before recursing, so the finally block this return passes through neither
			// finishes nor shuts down this instance again.
			open = false;
			// Each rewritten description is matched against the layouts from the top of this
			// method. A description that fits none of them only opens and closes the index and
			// adds an empty set.
			hits.addAll(searchSingleStrands(description.replace("X2", "I2")
					.replace("X3", "I3"))); // X2 --> I2 and X3 --> I3
			// The second expansion is merged into the same set, so results from both readings are
			// returned together.
			hits.addAll(searchSingleStrands(description.replace("X2", "J2")
					.replace("X3", "J3"))); // X2 --> J2 and X3 --> J3
			return hits;
		} else if (description
				.matches("I1\\([=><].+\\)I4\\([=><].+\\)X2\\([=><].+\\)X3\\([=><].+\\)")) { // Internal loop 1, internal loop 4, unknown 2 and unknown 3: recursively test the previous combinations for X2 and X3
			// I1 and I4 stay fixed; X2 and X3 become I2 and I3 in the first call and J2 and J3 in
			// the second.
			tx.finish();
			graphDb.shutdown();
			// Prevents the finally block from closing this instance a second time.
			open = false;
			hits.addAll(searchSingleStrands(description.replace("X2", "I2")
					.replace("X3", "I3"))); // X2 --> I2 and X3 --> I3
			hits.addAll(searchSingleStrands(description.replace("X2", "J2")
					.replace("X3", "J3"))); // X2 --> J2 and X3 --> J3
			return hits;
		} else if (description
				.matches("X1\\([=><].+\\)X4\\([=><].+\\)J2\\([=><].+\\)J3\\([=><].+\\)")) { // Unknown 1, unknown 4, junction 2 and junction 3: recursively test the previous combinations for X1 and X4
			// Here the unknowns are the first and fourth strands: X1 and X4 are rewritten while J2
			// and J3 are kept.
			tx.finish();
			graphDb.shutdown();
			open = false;
			// Example: "X1(=0)X4(=1)J2(>2)J3(<5)" is searched as "I1(=0)I4(=1)J2(>2)J3(<5)" and as
			// "J1(=0)J4(=1)J2(>2)J3(<5)".
			hits.addAll(searchSingleStrands(description.replace("X1", "I1")
					.replace("X4", "I4"))); // X1 --> I1 and X4 --> I4
			hits.addAll(searchSingleStrands(description.replace("X1", "J1")
					.replace("X4", "J4"))); // X1 --> J1 and X4 --> J4
			return hits;
		} else if (description
				.matches("X1\\([=><].+\\)X4\\([=><].+\\)I2\\([=><].+\\)I3\\([=><].+\\)")) { // Unknown 1, unknown 4, internal loop 2 and internal loop 3: recursively test the previous combinations for X1 and X4
			// Same expansion of X1 and X4 with I2 and I3 kept.
			tx.finish();
			graphDb.shutdown();
			open = false;
			// String.replace rewrites every literal occurrence, so each tag name must appear only
			// once in the description.
			hits.addAll(searchSingleStrands(description.replace("X1", "I1")
					.replace("X4", "I4"))); // X1 --> I1 and X4 --> I4
			hits.addAll(searchSingleStrands(description.replace("X1", "J1")
					.replace("X4", "J4"))); // X1 --> J1 and X4 --> J4
			return hits;
		}

		/* Finish the transaction */
		tx.success();
		// Every branch that does not return early reaches this point.
		} finally {
		// open is still true after a layout that ran to the end and after a description that
		// matched no layout, which returns an empty set.
		if (open) {
		tx.finish();

		/* Shutdown the index */
		graphDb.shutdown();
		}
		}
		// Holds the union of both expansions for the layouts with unknowns.
		return hits;
	}

	/**
	 * Search the index to find pseudoknots
	 * 
	 * @return A set of MyPDB hits
	 * @throws BiologicalSymbolException
	 */
	public static final Set<MyPDBHit> searchPseudoKnots()
			throws BiologicalSymbolException {

		/* Load the index */
		EmbeddedGraphDatabase graphDb = new EmbeddedGraphDatabase(
				Paradise.getMyPDBIndex().getAbsolutePath());
		// Result set for the pseudoknot search.
		Set<MyPDBHit> hits = new HashSet<MyPDBHit>();

		/*
		 * Start a transaction. In this case, there are no modifications of the
		 * database and so, there is no need to finish the transaction with a
		 * "success()" flag, but this is done anyway.
		 */
		Transaction tx = graphDb.beginTx();
		try {

		/* Prepare the matcher */
		PatternMatcher matcher = PatternMatcher.getMatcher();

		/* Build the pattern */
		PatternNode helix1 = new PatternNode();
		// Three pattern nodes: two helices of Length at least 2 and a Junction of any Length.
		PatternNode loop = new PatternNode();
		PatternNode helix2 = new PatternNode();
		// Both helices get identical constraints through this loop. The Type matcher has no
		// instanceof test because String.equals already returns false for a non-String value.
		for (PatternNode helix : new PatternNode[] { helix1, helix2 }) {
			helix.addPropertyConstraint("Type", new ValueMatcher() {
				public boolean matches(Object value) {
					return "Helix".equals(value);
				}
			});
			helix.addPropertyConstraint("Length", new ValueMatcher() {
				public boolean matches(Object value) {
					if (value instanceof Integer) {
						return ((Integer) value).intValue() >= 2;
					}
					return false;
				}
			});
		}
		// The loop has no Length constraint; any Junction next to both helices qualifies.
		loop.addPropertyConstraint("Type", new ValueMatcher() {
			public boolean matches(Object value) {
				return "Junction".equals(value);
			}
		});
		// The loop runs from the 5' strand of helix 1 to the 5' strand of helix 2
		helix1.createRelationshipTo(loop,
				Paradise.CustomRelationships.PHOSPHODIESTER_BOND,
				Paradise.FIVEPRIME_TO_THREEPRIME_DIRECTION);
		// The pattern is an open chain, not a ring: nothing links helix2 back to helix1, so the
		// crossing of the two helices is checked by position in passes().
		loop.createRelationshipTo(helix2,
				Paradise.CustomRelationships.PHOSPHODIESTER_BOND,
				Paradise.FIVEPRIME_TO_THREEPRIME_DIRECTION);

		/* Search for occurrences */
		for (Node n : graphDb.getAllNodes()) {
			// Every stored node is tried as helix1.
			Iterator<PatternMatch> matches = new FilteringIterable<PatternMatch>(
					matcher.match(helix1, n)) {
				@Override
				protected boolean passes(PatternMatch match) {
					String[] helix1Location = ((String) match.getNodeFor(
							helix1).getProperty("Location")).split(" ");
					String[] helix2Location = ((String) match.getNodeFor(
							helix2).getProperty("Location")).split(" ");
					String[] loopLocation = ((String) match.getNodeFor(loop)
							.getProperty("Location")).split(" ");
					try {
						// Only the first range of each helix is compared.
						Location l1 = new Location(helix1Location[1]);
						// Example: helix1 runs 10 to 40 with Length 5 and helix2 runs 25 to 60; 10
						// < 25 < 40 < 60 holds, so the match passes if the loop starts at 15. A
						// helix2 running 45 to 60 fails because it starts after helix1 ends.
						Location l2 = new Location(helix2Location[1]);
						// Helix 2 starts inside helix 1 and ends after it, and the loop starts
						// right after the 5' strand of helix 1
						return helix1Location[0].equals(helix2Location[0])
								&& l1.getStart() < l2.getStart()
								&& l2.getStart() < l1.getEnd()
								&& l1.getEnd() < l2.getEnd()
								&& l1.getStart() + ((Integer) match.getNodeFor(helix1)
										.getProperty("Length")).intValue() == new Location(
										loopLocation[1]).getStart();
					} catch (BiologicalSymbolException e) {
						// Drops only this candidate.
						e.printStackTrace();
						return false;
					}
				}
			}.iterator();

			while (matches.hasNext()) {
				PatternMatch match = matches.next();
				// Hit named after helix1's PDBID.
				MyPDBHit hit = new MyPDBHit((String) match.getNodeFor(helix1)
						.getProperty("PDBID"));
				// The same pair-wise Location reading is applied to helix1, then the loop, then
				// helix2.
				for (PatternNode node : new PatternNode[] { helix1, loop, helix2 }) {
					String[] location = ((String) match.getNodeFor(node)
							.getProperty("Location")).split(" ");
					for (int i = 0; i <= location.length - 2; i += 2) {
						hit.addLocation(location[i], new Location(location[i + 1]));
					}
				}
				// One hit per accepted match.
				hits.add(hit);
			}
		}

		/* Finish the transaction */
		tx.success();
		} finally {
		// Runs on normal completion and when a Location parse fails while building hits.
		tx.finish();

		/* Shutdown the index */
		graphDb.shutdown();
		}
		// Empty when no stored helix pair crosses as required.
		return hits;
	}
}
