/*
 * Scans myPDB for secondary-structure motifs. Each search walks every entry subdirectory, parses
 * that entry's model/SecondaryStructures/Secondary_Structure.rnaml with JDOM, and selects helix or
 * single-strand elements by XPath. Each element or group of elements that passes the search's test
 * becomes a MyPDBHit named after the entry directory, holding one Location under the molecule id
 * cut at its first ".rnaml". Entries without that file are skipped. A missing or non-numeric base
 * attribute makes Integer.parseInt throw NumberFormatException out of the search.
 * Assemble.getMyPDBDir must name an existing directory, since listFiles returns null otherwise.
 */
package fr.lorlero.ibmc.assemble.mypdb;

import fr.lorlero.ibmc.assemble.gui.Assemble;
import fr.lorlero.ibmc.paradise.core.BiologicalSymbolException;
import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.io.FileParsingException;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

/**
 * Various queries on myPDB.
 * MyPDB is a directory with one folder per PDB entry.
 * 
 *
 */
public class MyPDBQuery {

	/**
	 * Searches for Pseudoknots in myPDB.
	 * 
	 * @return A {@link java.util.List List} of {@link fr.lorlero.ibmc.assemble.mypdb.MyPDBHit MyPDBHit}
	 * @throws JDOMException
	 * @throws IOException
	 */
	public static final List<MyPDBHit> searchPseudoKnots() throws JDOMException, IOException {
		List<MyPDBHit> hits = new ArrayList<MyPDBHit>();

		for (File pdbDir : Assemble.getMyPDBDir().listFiles(new FileFilter() {
			@Override
			public boolean accept(File f) {
				return f.isDirectory();
			}
		})) {
			File secondaryStructureFile = new File(new File(new File(pdbDir, "model"), "SecondaryStructures"),
					"Secondary_Structure.rnaml");
			if (secondaryStructureFile.exists()) {

				Document doc = new SAXBuilder().build(secondaryStructureFile);
				XPath query = XPath.newInstance("//helix");

				// Each helix is compared only with the next one in document order, so two helices
				// are tested together only when they are adjacent in the file; fewer than two
				// helices give no pair.
				List<Element> results = query.selectNodes(doc.getRootElement());
				for (int i = 0; i < results.size() - 1; i++) {
					Element helix1 = results.get(i);
					Element helix2 = results.get(i + 1);

					int start1 = Integer.parseInt(helix1.getAttributeValue("base5-id"));
					int start2 = Integer.parseInt(helix2.getAttributeValue("base5-id"));
					int end1 = Integer.parseInt(helix1.getAttributeValue("base3-id"));
					int end2 = Integer.parseInt(helix2.getAttributeValue("base3-id"));
					int length1 = Integer.parseInt(helix1.getAttributeValue("length"));
					int length2 = Integer.parseInt(helix2.getAttributeValue("length"));

					// Both helices must pair bases within a single molecule, and the same one for
					// both. The topology test accepts the case where the second helix opens
					// between the two strands of the first and closes after it, or the same with
					// the roles swapped. Example: helix1 with base5-id 10, base3-id 40 and length
					// 5 has strands 10-14 and 36-40; helix2 with base5-id 20, base3-id 60 and
					// length 4 has strands 20-23 and 57-60; 14 <= 20, 20 <= 36 and 57 >= 40 all
					// hold, so the pair is a hit.
					if (helix1.getAttributeValue("molecule1-id").equals(helix1.getAttributeValue("molecule2-id")) && //intramolecular helix1
							helix2.getAttributeValue("molecule1-id").equals(helix2.getAttributeValue("molecule2-id")) && //intramolecular helix2
							helix1.getAttributeValue("molecule1-id").equals(helix2.getAttributeValue("molecule1-id")) && //same molecules between helix1 and 2
							(start1 + length1 - 1 <= start2 && start2 <= end1 - length1 + 1 && end2 - length2 + 1 >= end1 || 
							start2 + length2 - 1 <= start1 && start1 <= end2 - length2 + 1 && end1 - length1 + 1 >= end2)) { // complex topology
						MyPDBHit hit = new MyPDBHit(pdbDir.getName());
						// The hit location nests one Location per helix, each made of its 5'
						// strand and its 3' strand; for the example above that is (10-14, 36-40)
						// and (20-23, 57-60).
						hit.addLocation(helix1.getAttributeValue("molecule1-id").split("\\.rnaml")[0], new Location(new Location(new Location(start1, start1 + length1 - 1), new Location(end1 - length1 + 1, end1)), new Location(new Location(start2, start2 + length2 - 1), new Location(end2 - length2 + 1, end2))));
						hits.add(hit);
					}
				}
			}
		}

		return hits;
	}

	/**
	 * Searches for Internal Loops in myPDB.
	 * 
	 * @param length1 length of first strand, 0 allows loops with a single strand
	 * @param length2 length of second strand, 0 allows loops with a single strand
	 * @return A {@link java.util.List List} of {@link fr.lorlero.ibmc.assemble.mypdb.MyPDBHit MyPDBHit}
	 * @throws JDOMException
	 * @throws IOException
	 * @throws BiologicalSymbolException
	 * @throws InterruptedException
	 * @throws FileParsingException
	 */
	public static List<MyPDBHit> searchInternalLoops(int length1, int length2) throws JDOMException, IOException,
			BiologicalSymbolException, InterruptedException, FileParsingException {
		List<MyPDBHit> hits = new ArrayList<MyPDBHit>();
		
		for (File pdbDir : Assemble.getMyPDBDir().listFiles(new FileFilter() {

			@Override
			public boolean accept(File f) {
				return f.isDirectory();
			}
		})) {
			File secondaryStructureFile = new File(new File(new File(pdbDir, "model"), "SecondaryStructures"),
					"Secondary_Structure.rnaml");
			if (secondaryStructureFile.exists()) {

				Document doc = new SAXBuilder().build(secondaryStructureFile);
				XPath query = XPath.newInstance("//single-strand[@type='internal']");
				List<Element> singlestrands = query.selectNodes(doc.getRootElement());
				for (int i = 0; i < singlestrands.size(); i++) {
					Element singleStrand = singlestrands.get(i);
					
					Location location = new Location(Integer.parseInt(singleStrand.getAttributeValue("base5-id")), Integer.parseInt(singleStrand.getAttributeValue("base3-id")));
					
					// Strands whose length equals neither requested length are dropped before the
					// helix scan. Each surviving strand gets its own hit, which is added at most
					// once because every add is followed by a break.
					if (location.getLength() != length1 && location.getLength() != length2) continue;
					
					MyPDBHit hit = new MyPDBHit(pdbDir.getName());
					
					query = XPath.newInstance("//helix");
					List<Element> helices = query.selectNodes(doc.getRootElement());
					for (int j = 0; j < helices.size(); j++) {
						Element helix = helices.get(j);
						// base5Before is the base just 5' of the candidate strand; which helix end
						// it touches decides the branch below.
						int base5Before = Integer.parseInt(singleStrand.getAttributeValue("base5-id")) - 1;
						// First branch: the strand starts right after the helix's base3-id, on
						// molecule2. Its partner must be an internal strand on molecule1 that ends
						// right before the helix's base5-id. For a helix with base5-id 10 and
						// base3-id 50, a strand starting at 51 needs a partner ending at 9.
						if (Integer.parseInt(helix.getAttributeValue("base3-id")) == base5Before &&
								singleStrand.getAttributeValue("molecule-id").equals(helix.getAttributeValue("molecule2-id"))) {
							
							query = XPath.newInstance("//single-strand[@type='internal' and @molecule-id='" + helix.getAttributeValue("molecule1-id")
									+ "' and @base3-id='" + (Integer.parseInt(helix.getAttributeValue("base5-id")) - 1) + "']");
							
							List<Element> matchingStrands = query.selectNodes(doc.getRootElement());
							if (matchingStrands.isEmpty()) {
								// With no partner, the lone strand is kept only when one of the
								// requested lengths is 0; otherwise the next helix is tried.
								if (length2 != 0 && length1 != 0) continue;
								
								hit.addLocation(singleStrand.getAttributeValue("molecule-id").split("\\.rnaml")[0], location);
								hits.add(hit);
								break;
							}
							
							// Only the first matching strand is used. Its length counts both ends,
							// so base5-id 20 and base3-id 22 give 3.
							int matchingLength = Integer.parseInt(matchingStrands.get(0).getAttributeValue("base3-id")) - 
									Integer.parseInt(matchingStrands.get(0).getAttributeValue("base5-id")) + 1;
							
							// The two lengths may match the request in either order, so requests
							// (3, 2) and (2, 3) both accept a pair of strands of lengths 2 and 3.
							if (location.getLength() == length1 && matchingLength == length2
									|| matchingLength == length1 && location.getLength() == length2) {
								location.add(new Location(Integer.parseInt(matchingStrands.get(0).getAttributeValue("base5-id")), Integer.parseInt(matchingStrands.get(0).getAttributeValue("base3-id"))));
								// Removing the partner from the candidate list keeps it from later
								// being taken as a first strand and reported a second time.
								singlestrands.remove(matchingStrands.get(0));
								
								hit.addLocation(singleStrand.getAttributeValue("molecule-id").split("\\.rnaml")[0], location);
								hits.add(hit);
							}
							// Once a helix has a partner strand, the search for this strand ends,
							// whether or not the lengths matched.
							break;
						} else if (Integer.parseInt(helix.getAttributeValue("base5-id")) + Integer.parseInt(helix.getAttributeValue("length")) - 1 == base5Before &&
								singleStrand.getAttributeValue("molecule-id").equals(helix.getAttributeValue("molecule1-id"))) {
							
							// Second branch: the strand starts right after the last base of the
							// helix's 5' strand (base5-id + length - 1), on molecule1. Its partner
							// must be an internal strand on molecule2 that ends at base3-id -
							// length, just before the helix's 3' strand. A helix with base5-id 10,
							// length 4 and base3-id 50 has strands 10-13 and 47-50, so a strand
							// starting at 14 needs a partner ending at 46.
							query = XPath.newInstance("//single-strand[@type='internal' and @molecule-id='" + helix.getAttributeValue("molecule2-id")
									+ "' and @base3-id='" + (Integer.parseInt(helix.getAttributeValue("base3-id")) - (Integer.parseInt(helix.getAttributeValue("length")))) + "']");
							
							List<Element> matchingStrands = query.selectNodes(doc.getRootElement());
							
							if (matchingStrands.isEmpty()) {
								// In this branch a lone strand is kept only when the other
								// requested length is 0. With request (3, 0), a strand of length 3
								// is kept; with (3, 2) it is not, and the next helix is tried.
								if (location.getLength() == length1 && length2 != 0 || 
										location.getLength() == length2 && length1 != 0) continue;
								
								hit.addLocation(singleStrand.getAttributeValue("molecule-id").split("\\.rnaml")[0], location);
								hits.add(hit);
								break;
							}
							
							int matchingLength = Integer.parseInt(matchingStrands.get(0).getAttributeValue("base3-id")) - 
									Integer.parseInt(matchingStrands.get(0).getAttributeValue("base5-id")) + 1;
							
							if (location.getLength() == length1 && matchingLength == length2
									|| matchingLength == length1 && location.getLength() == length2) {
								location.add(new Location(Integer.parseInt(matchingStrands.get(0).getAttributeValue("base5-id")), Integer.parseInt(matchingStrands.get(0).getAttributeValue("base3-id"))));
								singlestrands.remove(matchingStrands.get(0));
								
								hit.addLocation(singleStrand.getAttributeValue("molecule-id").split("\\.rnaml")[0], location);
								hits.add(hit);
							}
							break;
						}
					}
				}
			}
		}
		
		return hits;
	}

	/**
	 * Searches for apical loops in myPDB.
	 * 
	 * @param length - length of loops
	 * @return A {@link java.util.List List} of {@link fr.lorlero.ibmc.assemble.mypdb.MyPDBHit MyPDBHit}
	 * @throws JDOMException
	 * @throws IOException
	 * @throws BiologicalSymbolException
	 * @throws InterruptedException
	 * @throws FileParsingException
	 */
	public static List<MyPDBHit> searchApicalLoops(int length) throws JDOMException, IOException,
			BiologicalSymbolException, InterruptedException, FileParsingException {
		List<MyPDBHit> hits = new ArrayList<MyPDBHit>();

		for (File pdbDir : Assemble.getMyPDBDir().listFiles(new FileFilter() {
			@Override
			public boolean accept(File f) {
				return f.isDirectory();
			}
		})) {
			File secondaryStructureFile = new File(new File(new File(pdbDir, "model"), "SecondaryStructures"),
					"Secondary_Structure.rnaml");
			if (secondaryStructureFile.exists()) {

				Document doc = new SAXBuilder().build(secondaryStructureFile);
				XPath query = XPath.newInstance("//single-strand[@type='apical']");

				List<Element> singlestrands = query.selectNodes(doc.getRootElement());
				for (int i = 0; i < singlestrands.size(); i++) {
					Element ss = singlestrands.get(i);
					Location l = new Location(Integer.parseInt(ss.getAttributeValue("base5-id")), Integer
							.parseInt(ss.getAttributeValue("base3-id")));

					// Every apical strand whose length equals the request exactly gives its own
					// hit.
					if (l.getLength() == length) {
						MyPDBHit hit = new MyPDBHit(pdbDir.getName());
						hit.addLocation(ss.getAttributeValue("molecule-id").split("\\.rnaml")[0], l);
						hits.add(hit);
					}

				}
			}
		}

		return hits;
	}

	/**
	 * Searches for junction areas in myPDB.
	 * 
	 * @param length - length of junction
	 * @return A {@link java.util.List List} of {@link fr.lorlero.ibmc.assemble.mypdb.MyPDBHit MyPDBHit}
	 * @throws JDOMException
	 * @throws IOException
	 * @throws BiologicalSymbolException
	 * @throws InterruptedException
	 * @throws FileParsingException
	 */
	public static List<MyPDBHit> searchJunctions(int length) throws JDOMException, IOException,
			BiologicalSymbolException, InterruptedException, FileParsingException {
		List<MyPDBHit> hits = new ArrayList<MyPDBHit>();

		for (File pdbDir : Assemble.getMyPDBDir().listFiles(new FileFilter() {
			@Override
			public boolean accept(File f) {
				return f.isDirectory();
			}
		})) {
			File secondaryStructureFile = new File(new File(new File(pdbDir, "model"), "SecondaryStructures"),
					"Secondary_Structure.rnaml");
			if (secondaryStructureFile.exists()) {

				Document doc = new SAXBuilder().build(secondaryStructureFile);
				XPath query = XPath.newInstance("//single-strand[@type='junction']");

				List<Element> singlestrands = query.selectNodes(doc.getRootElement());
				for (int i = 0; i < singlestrands.size(); i++) {
					Element ss = singlestrands.get(i);
					Location l = new Location(Integer.parseInt(ss.getAttributeValue("base5-id")), Integer
							.parseInt(ss.getAttributeValue("base3-id")));

					// Junction strands follow the same rule as apical ones: an exact length match
					// gives one hit per strand.
					if (l.getLength() == length) {
						MyPDBHit hit = new MyPDBHit(pdbDir.getName());
						hit.addLocation(ss.getAttributeValue("molecule-id").split("\\.rnaml")[0], l);
						hits.add(hit);
					}

				}
			}
		}

		return hits;
	}

	public static void main(String[] args) throws JDOMException, IOException, BiologicalSymbolException,
			FileParsingException, InterruptedException {
		// Prints how many internal loops in myPDB have two strands of length 3.
		System.out.println("Internal Loops found in myPDB: " + searchInternalLoops(3, 3).size());
	}
}
