/*
 * Reads and writes a project stored as a directory of RNAML files, one file per molecule, tertiary
 * structure, secondary structure or structural alignment, kept in the subdirectories Molecules,
 * TertiaryStructures, SecondaryStructures and StructuralAlignments. Saving is static:
 * saveWorkingSession creates those directories and a fresh map from saved item to written file in
 * static fields, then writes each feature. Writers save referenced molecules and parent structures
 * first when the map lacks them, so that those files' names can go into id attributes. Loading
 * goes through an instance: parseFile resets maps keyed by file name, scans three of the
 * subdirectories, and parseRnamlFile walks each document. References to other files are resolved
 * by lookup helpers that parse the referenced file on demand, and the list accessors report what
 * the last parseFile loaded.
 */
package fr.lorlero.ibmc.paradise.core.io;

import fr.lorlero.ibmc.paradise.core.BiologicalSymbolException;
import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.MainParadiseFeature;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseID;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.Protein;
import fr.lorlero.ibmc.paradise.core.RNA;
import fr.lorlero.ibmc.paradise.core.Source;
import fr.lorlero.ibmc.paradise.core.features.AtomAtomInteraction;
import fr.lorlero.ibmc.paradise.core.features.BaseBaseInteraction;
import fr.lorlero.ibmc.paradise.core.features.Helix;
import fr.lorlero.ibmc.paradise.core.features.IdentityFeatureFactory;
import fr.lorlero.ibmc.paradise.core.features.ModifiedResidue;
import fr.lorlero.ibmc.paradise.core.features.RNASecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.Residue2D;
import fr.lorlero.ibmc.paradise.core.features.Residue3D;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructureDisplay;
import fr.lorlero.ibmc.paradise.core.features.SingleStrand;
import fr.lorlero.ibmc.paradise.core.features.StructuralAlignment;
import fr.lorlero.ibmc.paradise.core.features.StructuralFeatureFactory;
import fr.lorlero.ibmc.paradise.core.features.StructuralIdentity;
import fr.lorlero.ibmc.paradise.core.features.TertiaryStructure;
import fr.lorlero.ibmc.paradise.core.utils.IOUtils;
import fr.lorlero.ibmc.paradise.core.utils.Residue;
import fr.lorlero.ibmc.paradise.tools.component.ProgressMonitor;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.jdom.xpath.XPath;

public class ParadiseProjectIO extends AbstractParadiseFileIO {

	/**
	 * Both factories are created anew at the start of each parseFile and are used only while
	 * reading.
	 */
	private StructuralFeatureFactory structuralFactory;
	private IdentityFeatureFactory identityFactory;
	/**
	 * Project root of the current parse; the lookup helpers resolve referenced file names against
	 * its fixed subdirectories.
	 */
	private File paradiseProject;
	/**
	 * Loaded items keyed by their RNAML file name, which is the same string the writer puts into
	 * molecule-id and similar attributes. parseFile replaces all four maps, so they only hold the
	 * items of the last project read.
	 */
	private Map<String, Molecule> moleculesAlreadyLoaded;
	private Map<String, TertiaryStructure> tertiaryStructureAlreadyLoaded;
	private Map<String, SecondaryStructure> secondaryStructureAlreadyLoaded;
	private Map<String, StructuralAlignment> alignmentAlreadyLoaded;

	/**
	 * Saved feature mapped to the file it was written to, reset by each saveWorkingSession call.
	 * The private save methods consult it to avoid writing a dependency twice and to fetch the
	 * file name used in id attributes, so they must only run after saveWorkingSession has created
	 * it. Being static, it is shared by every caller of the save methods.
	 */
	private static Map<Object, File> itemsAlreadySaved;
	/**
	 * Output directories set by saveWorkingSession; the private save methods build their file
	 * paths from these, so the directories must be assigned before any item is written.
	 */
	private static File moleculesdirectory;
	private static File secondarydirectory;
	private static File tertiarydirectory;
	private static File alignmentdirectory;
	
	/**
	 * Parse state is not built here; the maps and factories only exist once parseFile has run.
	 */
	public ParadiseProjectIO(ParadiseWorkingSession ws) {
		super("Paradise Projects parser", ws);
	}

	/**
	 * Only tertiary structures, secondary structures and structural alignments are dispatched;
	 * molecules are written as dependencies of those, and any other feature type in the list is
	 * passed over. The interrupt check runs once per feature, and files already written before an
	 * interrupt stay on disk.
	 */
	public static void saveWorkingSession(File directory, List<MainParadiseFeature> features) throws FileNotFoundException, InterruptedException{
		
		// A fresh map means items saved by an earlier call are written again rather than reused.
		itemsAlreadySaved = new HashMap<Object, File>();
		
		// Create directory where to store projects
		if(!directory.exists()) directory.mkdir();
		
		// The directory name comes from the class simple name plus "s", giving "Molecules" here;
		// the reading side uses the same names as literals, so a renamed class would leave saved
		// projects unreadable by parseFile.
		moleculesdirectory = new File(directory, Molecule.class.getSimpleName() + "s");
		if(!moleculesdirectory.exists()) moleculesdirectory.mkdir();

		tertiarydirectory = new File(directory, TertiaryStructure.class.getSimpleName() + "s");
		if(!tertiarydirectory.exists()) tertiarydirectory.mkdir();

		secondarydirectory = new File(directory, SecondaryStructure.class.getSimpleName() + "s");
		if(!secondarydirectory.exists()) secondarydirectory.mkdir();

		alignmentdirectory = new File(directory, StructuralAlignment.class.getSimpleName() + "s");
		if(!alignmentdirectory.exists()) alignmentdirectory.mkdir();
		
		// The dispatch does not consult itemsAlreadySaved, so a feature already written as another
		// feature's dependency is written again under the same ParadiseID file name, replacing the
		// earlier copy.
		for(MainParadiseFeature f : features){
			if(Thread.interrupted()){
				throw new InterruptedException();
			}
			if(TertiaryStructure.class.isInstance(f)) saveTertiaryStructure((TertiaryStructure) f);
			else if (SecondaryStructure.class.isInstance(f)) saveSecondaryStructure((SecondaryStructure) f);
			else if (StructuralAlignment.class.isInstance(f)) saveStructuralAlignment((StructuralAlignment) f);
		}
		
	}
	
	/**
	 * Builds an rnaml/molecule document holding the source, the name, the sequence and any
	 * modified residues, writes it as ParadiseID plus ".rnaml" in the molecules directory and
	 * registers the file. An IOException is printed and rethrown unchecked, which aborts the whole
	 * save.
	 */
	private static void saveMolecule(Molecule m){
		Element rnamlElement = null;
		Document doc = null;
		rnamlElement = new Element("rnaml");
		doc = new Document(rnamlElement);

		//molecule
		Element moleculeElement = new Element("molecule");
		
		rnamlElement.addContent(moleculeElement);
		
		// A molecule that is neither Protein nor RNA gets no type attribute, and the reader then
		// falls back to its default type "rna".
		if(Protein.class.isInstance(m))
			moleculeElement.setAttribute("type", "protein");
		else if(RNA.class.isInstance(m))
			moleculeElement.setAttribute("type", "rna");
		
		Element sourceElement = new Element("source");
		sourceElement.setAttribute("id", m.getSource().getId());
		sourceElement.setAttribute("name", m.getSource().getName());
		sourceElement.setAttribute("type", m.getSource().getType());
		
		moleculeElement.addContent(sourceElement);
			
		Element identityElement = new Element("identity");

		//name
		Element nameElement = new Element("name");
		nameElement.addContent(m.getName());

		identityElement.addContent(nameElement);

		moleculeElement.addContent(identityElement);

		//sequence
		Element sequenceElement = new Element("sequence");
		// The length attribute is informational for readers of the file; the parser in this class
		// ignores it and takes the molecule length from the seq-data text.
		sequenceElement.setAttribute("length", "" + m.getLength());

		//seq-data
		Element seqdataElement = new Element("seq-data");
		seqdataElement.addContent(m.printSequence());

		sequenceElement.addContent(seqdataElement);

		//seq-annotation
		List<Molecule.Annotation> modifiedResidues = m.getAnnotations(ModifiedResidue.class);
		// The seq-annotation element is left out when there are no modifications; the parser
		// accepts a sequence without it.
		if(modifiedResidues.size()!=0){
			Element seqAnnotationElement = new Element("seq-annotation");
			sequenceElement.addContent(seqAnnotationElement);
			for(Molecule.Annotation a : modifiedResidues){
				//modification
				Element modificationElement = new Element("modification");
				seqAnnotationElement.addContent(modificationElement);
				// Only the start of the annotation location is stored, so each modification is
				// read back as a single residue at that position.
				modificationElement.setAttribute("position", ""+a.getLocation().getStart());
				modificationElement.setAttribute("type", ""+((ModifiedResidue) a.getFeature()).getSymbol());
			}
		}
		moleculeElement.addContent(sequenceElement);

		// creating the output
		try {
			XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
			// The reader parses the part of the file name before ".rnaml" as a long to restore the
			// ParadiseID, and uses System.nanoTime() when that fails, so only a numeric file name
			// round-trips the identifier.
			File f = new File(moleculesdirectory, m.getParadiseID()+".rnaml");
			FileWriter writer = new FileWriter(f);
			// The inner finally closes the writer even when output fails, and the IOException
			// still reaches the outer catch.
			try {
				outputter.output(doc, writer);
			} finally {
				writer.close();
			}
			
			// Registration happens only after a successful write; the structure writers then read
			// getName() of this file for their molecule-id attributes.
			itemsAlreadySaved.put(m, f);
			
			m.setAssociatedFile(f);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Saves the tertiary structure, saving first its molecules if needed.
	 */
	private static void saveTertiaryStructure(TertiaryStructure ts){
		// Writes an rnaml/tertiary-structure document with source, molecule list and one base
		// element per position that has atoms with coordinates, then writes protein residues to a
		// separate .pdb file when there are any.
		Element rnamlElement = null;
		Document doc = null;
		rnamlElement = new Element("rnaml");
		doc = new Document(rnamlElement);

		Element tertiaryStructureElement = new Element("tertiary-structure");
		rnamlElement.addContent(tertiaryStructureElement);
		tertiaryStructureElement.setAttribute("name", ts.getName());
		
		StringBuffer molecule_ids = new StringBuffer();
		// Only RNA molecules enter molecule-ids, but the base loop below saves every molecule and
		// can emit base elements for protein molecules too.
		for(Molecule m : ts.getMolecules()){
			if(RNA.class.isInstance(m)) {
				//RNAML only exports RNA files
				if(itemsAlreadySaved.get(m) == null){
					//If the molecule has not been saved yet, save it
					saveMolecule(m);
				}
				molecule_ids.append(itemsAlreadySaved.get(m).getName() + " "); //add his name to molecule-ids
			}
		}
		// Names are joined with spaces and trimmed, so two molecule files named a.rnaml and
		// b.rnaml give "a.rnaml b.rnaml".
		tertiaryStructureElement.setAttribute("molecule-ids",  molecule_ids.toString().trim());

		Element sourceElement = new Element("source");
		sourceElement.setAttribute("id", ts.getSource().getId());
		sourceElement.setAttribute("name", ts.getSource().getName());
		sourceElement.setAttribute("type", ts.getSource().getType());
		
		tertiaryStructureElement.addContent(sourceElement);
	
		for(Molecule m : ts.getMolecules()) {			
			if(itemsAlreadySaved.get(m) == null) saveMolecule(m);
			// Positions run from 1 to the molecule length inclusive. A base element is kept only
			// when exactly one Residue3D sits at that position and at least one of its atoms has
			// coordinates, so the file may list fewer bases than the molecule has residues.
			for(int i = 1; i<=m.getLength() ; i++) {				
				Element baseElement = new Element("base");
				// Because the position attribute is always written, the reader takes its first
				// numbering branch for files produced here and never falls back to counters or
				// numeric base ids.
				baseElement.setAttribute("position", "" + i);
				// A residue without label from its file is labelled by its position.
				baseElement.setAttribute("base-id", ts.getResidueLabel(i, m) != null ? ts.getResidueLabel(i, m) : "" + i);
				//for every single residue, we have to add the molecule name to which it belongs
				baseElement.setAttribute("molecule-id",itemsAlreadySaved.get(m).getName());
									
				List<Residue3D> residues3D = ts.getSubFeatures(Residue3D.class, m, new Location(i));
				if(residues3D.size()==1){
					Residue3D residue3D = residues3D.get(0);
					boolean hasExportedAtom = false;
					for(Residue3D.Atom atom : residue3D.getAtoms()) {
						if(atom.hasCoordinatesFilled()) {
							hasExportedAtom = true;
							Element atomElement = new Element("atom");
							baseElement.addContent(atomElement);
							atomElement.setAttribute("type", atom.getName());
							atomElement.setAttribute("x",  "" + atom.getX());
							atomElement.setAttribute("y", "" + atom.getY());
							atomElement.setAttribute("z", "" + atom.getZ());
						}		
					}
					if(hasExportedAtom) tertiaryStructureElement.addContent(baseElement);		
				}				
			}
		}
		
		try {
			XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
			File f = new File(tertiarydirectory, ts.getParadiseID()+".rnaml");
			FileWriter writer = new FileWriter(f);
			try {
				outputter.output(doc, writer);
			} finally {
				writer.close();
			}

			itemsAlreadySaved.put(ts, f);
			ts.setAssociatedFile(f);
			
			// The .pdb file shares the ParadiseID with the RNAML file; parseFile only lists files
			// whose names end in "rnaml", so it does not read this file back.
			if(ts.getProteinResidues().length() != 0) {
				// in the working directory, create also a PDB for protein data
				File proteins = new File(tertiarydirectory, ts.getParadiseID()+".pdb");
				// PrintWriter(File) throws FileNotFoundException, a subclass of IOException, so a
				// failure here lands in the catch below.
				PrintWriter pw = new PrintWriter(proteins);
				pw.print(ts.getProteinResidues().toString());
				pw.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	
	/**
	 * Saves the secondary structure, saving first its molecules and its parent tertiary structure if needed.
	 */
	private static void saveSecondaryStructure(SecondaryStructure ss){
		// Writes an rnaml/structure-annotation document holding tertiary interactions, helices
		// with their non-canonical pairs, single strands and an optional 2D display, naming the
		// parent tertiary structure when there is exactly one.
		Element rnamlElement = null;
		Document doc = null;
		rnamlElement = new Element("rnaml");
		doc = new Document(rnamlElement);

		Element strAnnotationElement = new Element("structure-annotation");
		rnamlElement.addContent(strAnnotationElement);
		strAnnotationElement.setAttribute("name", ss.getName());

		StringBuffer molecule_ids = new StringBuffer();
		// Unlike the tertiary writer, every molecule is saved and listed here, proteins included.
		for(Molecule m : ss.getMolecules()){
			if(itemsAlreadySaved.get(m) == null){
				//If the molecule has not been saved yet, save it
				saveMolecule(m);
			}
			molecule_ids.append(itemsAlreadySaved.get(m).getName() + " "); //add his name to molecule-ids
		}
		strAnnotationElement.setAttribute("molecule-ids",  molecule_ids.toString().trim());
		
		// With zero or several parent tertiary structures no tertiary-structure-id is written, and
		// the reader then links the secondary structure to none.
		if (ss.getParentFeatures(TertiaryStructure.class).size() == 1){
			TertiaryStructure parentTertiary = ss.getParentFeatures(TertiaryStructure.class).get(0);

			if(itemsAlreadySaved.get(parentTertiary) == null) {
				//If there is only one parent 3D structure, export it
				saveTertiaryStructure(parentTertiary);
			}
			// The value is the tertiary file name, which the reader's getTertiaryStructure looks
			// up in the TertiaryStructures directory.
			strAnnotationElement.setAttribute("tertiary-structure-id",  itemsAlreadySaved.get(parentTertiary).getName());
		}

		Element sourceElement = new Element("source");
		sourceElement.setAttribute("id", ss.getSource().getId());
		sourceElement.setAttribute("name", ss.getSource().getName());
		sourceElement.setAttribute("type", ss.getSource().getType());
		
		strAnnotationElement.addContent(sourceElement);
		
		// We start with NON helical interactions
		
		for(BaseBaseInteraction baseBaseInteraction : ss.getTertiaryInteractions()) {
			// base-pair
			Element basepairElement = new Element("base-pair");
			// Tertiary interactions become direct base-pair children of structure-annotation,
			// which the reader attaches to the secondary structure itself rather than to a helix.
			// Base ids are absolute positions, and molecule files are looked up in
			// itemsAlreadySaved as filled by the loop above.
			strAnnotationElement.addContent(basepairElement);
			basepairElement.setAttribute("molecule1-id",itemsAlreadySaved.get(baseBaseInteraction.getResidue().getMolecule()).getName());
			basepairElement.setAttribute("base1-id",  ""+baseBaseInteraction.getResidue().getAbsolutePosition());
			basepairElement.setAttribute("edge1",  ""+baseBaseInteraction.getEdge1());
			basepairElement.setAttribute("molecule2-id",itemsAlreadySaved.get(baseBaseInteraction.getPartnerResidue().getMolecule()).getName());
			basepairElement.setAttribute("base2-id",  ""+baseBaseInteraction.getPartnerResidue().getAbsolutePosition());
			basepairElement.setAttribute("edge2",  ""+baseBaseInteraction.getEdge2());
			basepairElement.setAttribute("orientation", ""+baseBaseInteraction.getOrientation());
	
			for(AtomAtomInteraction atomsInteraction : baseBaseInteraction.getAtomAtomInteractions()){
				// atoms-interaction
				Element atomsInteractionElement = new Element("atoms-interaction");
				basepairElement.addContent(atomsInteractionElement);
				// The first annotated molecule becomes m1 and a second one, if present, m2. With
				// one molecule both ends use m1 and the ids are the start and end of its single
				// location: a location spanning 12 to 40 gives base1-id 12 and base2-id 40. With
				// two molecules base1-id is the start in m1 and base2-id the end in m2.
				Iterator<Molecule> moleculesAnnotated = atomsInteraction.getMolecules().iterator();
				Molecule m1 = moleculesAnnotated.next();
				Molecule m2 = null;
				if (moleculesAnnotated.hasNext()) m2 = moleculesAnnotated.next();
				
				atomsInteractionElement.setAttribute("type", ""+atomsInteraction.getInteractionType());
				atomsInteractionElement.setAttribute("atom1-type", ""+atomsInteraction.getAtom1());
				atomsInteractionElement.setAttribute("atom2-type", ""+atomsInteraction.getAtom2());
				
				atomsInteractionElement.setAttribute("molecule1-id",itemsAlreadySaved.get(m1).getName());
				atomsInteractionElement.setAttribute("base1-id",  ""+atomsInteraction.getFullLocation(m1).getStart());
				atomsInteractionElement.setAttribute("molecule2-id",
						(m2!=null) ? itemsAlreadySaved.get(m2).getName() : itemsAlreadySaved.get(m1).getName());
				atomsInteractionElement.setAttribute("base2-id",  
						""+((m2!=null) ? atomsInteraction.getFullLocation(m2).getEnd() : atomsInteraction.getFullLocation(m1).getEnd()));
				
			}
		}

		
		
		for(Helix h : ss.getHelices()) {
			// Element 0 is the 5' end of the first strand and gives base5-id; base3-id is the 3'
			// end paired with the second 5' end. The reader rebuilds the strands from these two
			// ends and the length: base5-id 10, base3-id 50 and length 4 give 10..13 and 47..50.
			Residue[] fivePrimeEnds = h.get5PrimeEnds();
			// helix
			Element helixElement = new Element("helix");
			strAnnotationElement.addContent(helixElement);
			// A missing name is written as "?", and the reader passes the attribute through
			// unchanged, so such a helix comes back named "?".
			helixElement.setAttribute("name",  h.getName() == null ? "?" : h.getName());
			helixElement.setAttribute("molecule1-id",itemsAlreadySaved.get(fivePrimeEnds[0].getMolecule()).getName());
			helixElement.setAttribute("base5-id",  ""+fivePrimeEnds[0].getAbsolutePosition());
			helixElement.setAttribute("molecule2-id",itemsAlreadySaved.get(h.get3PrimeEnd(fivePrimeEnds[1]).getMolecule()).getName());
			helixElement.setAttribute("base3-id",  ""+h.get3PrimeEnd(fivePrimeEnds[1]).getAbsolutePosition());	
			helixElement.setAttribute("length",  ""+h.getLength());


			for(BaseBaseInteraction baseBaseInteraction : h.getBaseBaseInteractions()) {
				// Canonical pairs are not written, so only the helix bounds and its non-canonical
				// pairs reach the file.
				if (baseBaseInteraction.isCanonical()) continue; // Ignore canonical pairs
				
				// base-pair
				Element basepairElement = new Element("base-pair");
				helixElement.addContent(basepairElement);
				basepairElement.setAttribute("molecule1-id",itemsAlreadySaved.get(baseBaseInteraction.getResidue().getMolecule()).getName());
				basepairElement.setAttribute("base1-id",  ""+baseBaseInteraction.getResidue().getAbsolutePosition());
				basepairElement.setAttribute("edge1",  ""+baseBaseInteraction.getEdge1());
				basepairElement.setAttribute("molecule2-id",itemsAlreadySaved.get(baseBaseInteraction.getPartnerResidue().getMolecule()).getName());
				basepairElement.setAttribute("base2-id",  ""+baseBaseInteraction.getPartnerResidue().getAbsolutePosition());
				basepairElement.setAttribute("edge2",  ""+baseBaseInteraction.getEdge2());
				basepairElement.setAttribute("orientation", ""+baseBaseInteraction.getOrientation());

				for(AtomAtomInteraction atomsInteraction : baseBaseInteraction.getAtomAtomInteractions()){
					// atoms-interaction
					Element atomsInteractionElement = new Element("atoms-interaction");
					basepairElement.addContent(atomsInteractionElement);
					Iterator<Molecule> moleculesAnnotated = atomsInteraction.getMolecules().iterator();
					Molecule m1 = moleculesAnnotated.next();
					Molecule m2 = null;
					if (moleculesAnnotated.hasNext()) m2 = moleculesAnnotated.next();
					
					atomsInteractionElement.setAttribute("type", ""+atomsInteraction.getInteractionType());
					atomsInteractionElement.setAttribute("atom1-type", ""+atomsInteraction.getAtom1());
					atomsInteractionElement.setAttribute("atom2-type", ""+atomsInteraction.getAtom2());
					
					atomsInteractionElement.setAttribute("molecule1-id",itemsAlreadySaved.get(m1).getName());
					atomsInteractionElement.setAttribute("base1-id",  ""+atomsInteraction.getFullLocation(m1).getStart());
					atomsInteractionElement.setAttribute("molecule2-id",
							(m2!=null) ? itemsAlreadySaved.get(m2).getName() : itemsAlreadySaved.get(m1).getName());
					atomsInteractionElement.setAttribute("base2-id",  
							""+((m2!=null) ? atomsInteraction.getFullLocation(m2).getEnd() : atomsInteraction.getFullLocation(m1).getEnd()));
					
				}
			}		

		}	
		
		
		// Each single strand records its ends and the file of its first molecule; the type
		// attribute is written for other readers, and the parser in this class does not read it.
		for(SingleStrand sstrand : ss.getSingleStrands()) {
			Element sstrandElement = new Element("single-strand");
			strAnnotationElement.addContent(sstrandElement);
			sstrandElement.setAttribute("name",  sstrand.getName() == null ? "?" : sstrand.getName());
			sstrandElement.setAttribute("base5-id",  ""+sstrand.get5PrimeEnd());
			sstrandElement.setAttribute("base3-id",  ""+sstrand.get3PrimeEnd());	
			sstrandElement.setAttribute("molecule-id",itemsAlreadySaved.get(sstrand.getMolecules().iterator().next()).getName());

			// The branches are tested in order, so a strand that is both an apical loop and at a
			// molecule end is written as "apical", and anything matching none of the tests becomes
			// "junction".
			if (sstrand.isApicalLoop()) {
				sstrandElement.setAttribute("type", "apical");
			} else if (sstrand.isAtFivePrimeEnd() || sstrand.isAtThreePrimeEnd()) {
				sstrandElement.setAttribute("type", "terminal");
			} else if (sstrand.isInternalLoop()) {
				sstrandElement.setAttribute("type", "internal");
			} else {
				sstrandElement.setAttribute("type", "junction");
			}
		}	

		// Coordinates are written only for positions that hold exactly one Residue2D, with base-id
		// set to the loop position i and the display id fixed to "1".
		SecondaryStructureDisplay display = ss.getSecondaryStructureDisplay();
		if (display != null) {
			// display
			Element displayElement = new Element("secondary-structure-display");
			displayElement.setAttribute("id", "1");
			strAnnotationElement.addContent(displayElement);

			for(Molecule m : display.getMolecules()) {			
				for(int i = 1; i<=m.getLength() ; i++) {				
					List<Residue2D> residues2D = display.getSubFeatures(Residue2D.class, m, new Location(i));
					if(residues2D.size()==1){
						Residue2D residue2D = residues2D.get(0);
						
						Element residue2DElement = new Element("ss-base-coord");
						displayElement.addContent(residue2DElement);
						residue2DElement.setAttribute("base-id", ""+i);
						residue2DElement.setAttribute("molecule-id",itemsAlreadySaved.get(m).getName());
						residue2DElement.setAttribute("x", ""+residue2D.getX());
						residue2DElement.setAttribute("y", ""+residue2D.getY());

					}
				}
			}
		}
		
		try {
			XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
			// Same naming rule as the other writers: ParadiseID plus ".rnaml", inside the
			// secondary structures directory.
			File f = new File(secondarydirectory, ss.getParadiseID()+".rnaml");
			FileWriter writer = new FileWriter(f);
			try {
				outputter.output(doc, writer);
			} finally {
				writer.close();
			}

			itemsAlreadySaved.put(ss, f);
			ss.setAssociatedFile(f);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	
	private static void saveStructuralAlignment(StructuralAlignment structuralAlignment){
		// Writes an rnaml/alignment document with one ali-sequence per molecule, listing the
		// structural identities that cover that molecule, and names the parent secondary structure
		// when there is exactly one.
		Element rnamlElement = null;
		Document doc = null;
		rnamlElement = new Element("rnaml");
		doc = new Document(rnamlElement);		
		
		Element alignmentElement = new Element("alignment");
		alignmentElement.setAttribute("name", structuralAlignment.getName());
		
		// Saving the parent secondary structure can in turn save its parent tertiary structure and
		// molecules, so one alignment may write files into all four directories.
		if(structuralAlignment.getParentFeatures(SecondaryStructure.class).size() == 1){
			SecondaryStructure parentSecondary = structuralAlignment.getParentFeatures(SecondaryStructure.class).get(0);
			if(itemsAlreadySaved.get(parentSecondary) == null){
				//If there is only one parent secondary structure, export it
				saveSecondaryStructure(parentSecondary);
			}
			
			alignmentElement.setAttribute("structure-annotation-id", itemsAlreadySaved.get(parentSecondary).getName());
		}
		
		
		rnamlElement.addContent(alignmentElement);

		Element sourceElement = new Element("source");
		sourceElement.setAttribute("id", structuralAlignment.getSource().getId());
		sourceElement.setAttribute("name", structuralAlignment.getSource().getName());
		sourceElement.setAttribute("type", structuralAlignment.getSource().getType());
		
		alignmentElement.addContent(sourceElement);
		
		// The index in this list becomes the structural-identity id; an identity covering several
		// molecules gets the same id in each ali-sequence, and the reader relies on that shared id
		// to rebuild a single StructuralIdentity.
		List<StructuralIdentity> structuralIdentities = structuralAlignment.getStructuralIdentities(true);
		
		for(Molecule m : structuralAlignment.getMolecules()){			
			
			// ali-sequence
			Element aliSequenceElement = new Element("ali-sequence");
			alignmentElement.addContent(aliSequenceElement);
			if(itemsAlreadySaved.get(m) == null){ //as usual, if the file wasn't exported yet, export it
				saveMolecule(m);
			}
			aliSequenceElement.setAttribute("molecule-id", itemsAlreadySaved.get(m).getName());
			// Position and cluster are optional attributes; the reader only sets them when they
			// are present.
			if(structuralAlignment.getPositionInAlignment(m) != null) aliSequenceElement.setAttribute("position", ""+ structuralAlignment.getPositionInAlignment(m).intValue());
			if(structuralAlignment.getCluster(m) != null) aliSequenceElement.setAttribute("cluster", structuralAlignment.getCluster(m));

			for(StructuralIdentity si : structuralIdentities){
				Location l = si.getFullLocation(m);
				// Identities without a location on this molecule are skipped, so an ali-sequence
				// lists only the identities that cover it.
				if(l != null){
					// structural-identity
					Element structuralIdentityElement = new Element("structural-identity");
					aliSequenceElement.addContent(structuralIdentityElement);
					structuralIdentityElement.setAttribute("id", "" + structuralIdentities.indexOf(si));
					structuralIdentityElement.setAttribute("name", si.getName());				
					structuralIdentityElement.setAttribute("start", "" + l.getStart());
					structuralIdentityElement.setAttribute("end", "" + l.getEnd());

					// The gaps location is written as element text through string concatenation;
					// the reader rebuilds it with new Location(String), so the round trip depends
					// on that constructor accepting this string form.
					if(si.getGapsLocation(m) != null) structuralIdentityElement.addContent("" + si.getGapsLocation(m)); 
				}
				
			}
		}
		
		try {
			XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
			// Same naming rule as the other writers: ParadiseID plus ".rnaml", inside the
			// alignments directory.
			File f = new File(alignmentdirectory, structuralAlignment.getParadiseID()+".rnaml");
			FileWriter writer = new FileWriter(f);
			try {
				outputter.output(doc, writer);
			} finally {
				writer.close();
			}
			
			itemsAlreadySaved.put(structuralAlignment, f);
			structuralAlignment.setAssociatedFile(f);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns the parsed secondary structures of the project
	 */
	public List<SecondaryStructure> getSecondaryStructures() {
		// The list is built from the map values at call time, so its order follows the HashMap and
		// is unspecified.
		return new ArrayList<SecondaryStructure>(secondaryStructureAlreadyLoaded.values());
	}



	/**
	 * Returns the parsed structural alignments of the project
	 */
	public List<StructuralAlignment> getStructuralAlignments() {
		// Holds the alignments read by the last parseFile, including those loaded only because a
		// secondary structure referenced them.
		return new ArrayList<StructuralAlignment>(alignmentAlreadyLoaded.values());
	}



	/**
	 * Returns the parsed tertiary structures of the project
	 */
	public List<TertiaryStructure> getTertiaryStructures() {
		// Also contains tertiary structures loaded on demand through a tertiary-structure-id
		// reference.
		return new ArrayList<TertiaryStructure>(tertiaryStructureAlreadyLoaded.values());
	}



	/**
	 * Returns the parsed molecules of the project
	 */
	public List<Molecule> getMolecules() {
		// Molecules are never scanned directly, so this lists only the molecules that some parsed
		// structure or alignment referred to.
		return new ArrayList<Molecule>(moleculesAlreadyLoaded.values());
	}
	
	/**
	 * PARSER CODE
	 */
	
	public void parseFile(final File paradiseProject, ProgressMonitor monitor) throws FileParsingException, InterruptedException {
		// All per-parse state is replaced, so items from an earlier parse are no longer reported
		// by the accessors.
		this.paradiseProject = paradiseProject;
		this.structuralFactory = createStructuralFeatureFactory();
		this.identityFactory = createIdentityFeatureFactory();

		this.moleculesAlreadyLoaded = new HashMap<String, Molecule>();
		this.tertiaryStructureAlreadyLoaded = new HashMap<String, TertiaryStructure>();
		this.secondaryStructureAlreadyLoaded =  new HashMap<String, SecondaryStructure>();
		this.alignmentAlreadyLoaded = new HashMap<String, StructuralAlignment>();
		
		try {
			// Secondary structures are read first, then tertiary structures, then alignments. The
			// containsKey checks skip files already loaded as a dependency, for example a tertiary
			// structure parsed while resolving a tertiary-structure-id, so no file is parsed
			// twice.
			for (File rnamlFile : new File(paradiseProject, "SecondaryStructures").listFiles(
					new FileFilter() {
						public boolean accept(File file) {
							return file.getName().endsWith("rnaml");
						}
					})) {
				if (!secondaryStructureAlreadyLoaded.containsKey(rnamlFile.getName()))
					parseRnamlFile(rnamlFile);
			}
			for (File rnamlFile : new File(paradiseProject, "TertiaryStructures").listFiles(
					new FileFilter() {
						public boolean accept(File file) {
							return file.getName().endsWith("rnaml");
						}
					})) {
				if (!tertiaryStructureAlreadyLoaded.containsKey(rnamlFile.getName()))
					parseRnamlFile(rnamlFile);
			}
			for (File rnamlFile : new File(paradiseProject, "StructuralAlignments").listFiles(
					new FileFilter() {
						public boolean accept(File file) {
							return file.getName().endsWith("rnaml");
						}
					})) {
				if (!alignmentAlreadyLoaded.containsKey(rnamlFile.getName()))
					parseRnamlFile(rnamlFile);
			}

		} catch (IOException e) {
			// Checked parsing errors are wrapped into FileParsingException, while
			// InterruptedException passes through unchanged.
			throw new FileParsingException(e);
		} catch (JDOMException e) {
			throw new FileParsingException(e);
		} catch (BiologicalSymbolException e) {
			throw new FileParsingException(e);
		}


	}

	/**
	 * Errors while walking the parsed tree reach the caller, unchecked ones wrapped in a
	 * FileParsingException. A file that fails halfway keeps whatever items were already registered.
	 */
	public void parseRnamlFile(File rnamlFile) throws IOException, JDOMException, FileParsingException, InterruptedException, BiologicalSymbolException {
		
		// Each call builds its own non-validating parser, and the lookup helpers call back into
		// this method, so nested files are parsed while the outer traversal is still running.
		SAXBuilder builder = new SAXBuilder(false);
		// Do not resolve external entities or DTDs
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document document = builder.build(rnamlFile);
		Element root = document.getRootElement();
		try {
			// A non-numeric base-id, for instance, makes Integer.parseInt throw
			// NumberFormatException during the walk, and it surfaces here as a
			// FileParsingException.
			traverseJDOMElement(rnamlFile, root);
		} catch (RuntimeException e) {
			e.printStackTrace();			
			throw new FileParsingException(e);
		}
	}

	/**
	 * Walks the element tree depth first, creating project items for molecule, tertiary-structure,
	 * structure-annotation and alignment elements. Every element is then recursed into, so nested
	 * elements such as base or helix are visited again but match none of the four names. The
	 * interrupt check runs at each visited element.
	 */
	private void traverseJDOMElement(File rnamlFile, Element node) throws BiologicalSymbolException, FileParsingException, InterruptedException, IOException, JDOMException {
		if(Thread.interrupted()) {
			throw new InterruptedException();
		}
		// Traverse all of node's children
		Element child = null;
		String name = null;
		Source source = null;
		Element sourceEl = null;

		// In JDOM getChildren returns only child elements, which is why the cast to Element holds.
		Iterator i = node.getChildren().iterator();
		while (i.hasNext()) {
			child = (Element) i.next();	
			name = child.getName();

			//molecule
			if (name.equals("molecule")) {	

				// A missing source element gives a default Source instead of failing.
				sourceEl = child.getChild("source");
				if(sourceEl == null) {
					source = new Source();
				} else {
					source = new Source(sourceEl.getAttributeValue("id"), sourceEl.getAttributeValue("name"), sourceEl.getAttributeValue("type"));
				}

				String moleculeSequence = ""; //seq-data is not mandatory
				String moleculeName = "";

				//identity
				Element identity = child.getChild("identity");
				// Without a type attribute the molecule is treated as RNA, matching the writer's
				// output for molecules of other classes.
				String type = "rna";
				Attribute typeAttribute = child.getAttribute("type");
				if(typeAttribute!=null) {
					type = typeAttribute.getValue();
				}
				if(identity!=null) {
					Element nameEl = identity.getChild("name");
					moleculeName = nameEl.getValue();
				}


				//sequence
				Element sequence = child.getChild("sequence");
				if(sequence!=null) {
					//seq data
					Element seqdata = sequence.getChild("seq-data");
					if(seqdata!=null) moleculeSequence = seqdata.getValue().trim();	
				}

				Molecule m = null;

				long paradiseID;
				// The identifier comes from the text before ".rnaml", so "42.rnaml" yields 42; a
				// non-numeric name gets System.nanoTime() instead.
				if("rna".equals(type)){
					try{
						paradiseID = Long.parseLong(rnamlFile.getName().split(".rnaml")[0]);
					} catch(NumberFormatException e){
						paradiseID = System.nanoTime();
					}
					m = workingSession.createRNA(new ParadiseID(paradiseID), moleculeName, source, moleculeSequence);
					// Keyed by file name, the same key getMolecule uses, so later references to
					// this file resolve without parsing it again.
					moleculesAlreadyLoaded.put(rnamlFile.getName(), m);
				} else if("protein".equals(type)) {
					try{
						paradiseID = Long.parseLong(rnamlFile.getName().split(".rnaml")[0]);
					} catch(NumberFormatException e){
						paradiseID = System.nanoTime();
					}
					m = workingSession.createProtein(new ParadiseID(paradiseID), moleculeName, source, moleculeSequence);
					moleculesAlreadyLoaded.put(rnamlFile.getName(), m);
				}

				//seq annotation
				Element seqAnnotation = sequence != null ? sequence.getChild("seq-annotation") : null;
				if(seqAnnotation != null){

					//modification
					for(Object o : seqAnnotation.getChildren("modification")){
						Element modification = (Element) o;

						workingSession.getSequenceFeatureFactory().createModifiedResidue(modification.getAttributeValue("type"),
								m, Integer.parseInt(modification.getAttributeValue("position")));

					}

				}

				m.setAssociatedFile(rnamlFile);
			} 
			
			//TERTIARY-STRUCTURE
			else if (name.equals("tertiary-structure")) {
				
				sourceEl = child.getChild("source");
				if(sourceEl == null) {
					source = new Source();
				} else {
					source = new Source(sourceEl.getAttributeValue("id"), sourceEl.getAttributeValue("name"), sourceEl.getAttributeValue("type"));
				}
				
				// The structure is registered before its bases are read. When the file name is not
				// numeric the empty catch keeps the identifier assigned by the factory.
				TertiaryStructure ts = structuralFactory.createTertiaryStructure(child.getAttributeValue("name"), source);
				tertiaryStructureAlreadyLoaded.put(rnamlFile.getName(), ts);
				ts.setAssociatedFile(rnamlFile);
				try{
					ts.setParadiseID(new ParadiseID(Long.parseLong(rnamlFile.getName().split(".rnaml")[0])));
				} catch(NumberFormatException e){}
				
				Molecule currentMolecule = null;
				int position = 0;
				boolean allBasesPresentInThe3D = false;
				
				// When consecutive bases switch to another molecule-id, the counter restarts and
				// the XPath query counts every base element in the document with that molecule-id.
				// allBasesPresentInThe3D is true only when that count equals the molecule length.
				for(Object o : child.getChildren("base")){
					Element base = (Element) o;
					if(currentMolecule != getMolecule(base.getAttributeValue("molecule-id"))){
						currentMolecule = getMolecule(base.getAttributeValue("molecule-id"));
						position = 0;
						XPath xpa = XPath.newInstance("//base[@molecule-id=$moleculeId]");
						xpa.setVariable("moleculeId", base.getAttributeValue("molecule-id"));
						allBasesPresentInThe3D = xpa.selectNodes(child).size() == currentMolecule.getLength();
					}
					// Numbering picks, in order: the position attribute; the running counter when
					// the file path contains "mypdb" or when every base is present; otherwise
					// base-id parsed as an integer. For a molecule of length 3 with three base
					// elements lacking positions, they get 1, 2 and 3 whatever their labels; with
					// only two such elements, base-id must be numeric or parsing fails.
					position++;
					String id = base.getAttributeValue("base-id");
					
					Residue3D r = null;
					if(base.getAttributeValue("position") != null){
						r = structuralFactory.createResidue3D(ts, currentMolecule, Integer.parseInt(base.getAttributeValue("position")));
						// The base-id text is kept as a label, which the tertiary writer reads
						// back through getResidueLabel so labels survive a save.
						ts.addResidueLabel(id, Integer.parseInt(base.getAttributeValue("position")), currentMolecule);
					}
						
					else if(rnamlFile.getAbsolutePath().indexOf("mypdb") != -1){ //if it's a pdb file, use the counter
						r = structuralFactory.createResidue3D(ts, currentMolecule, position);
						ts.addResidueLabel(id, position, currentMolecule);
					} else if(allBasesPresentInThe3D) {
						r = structuralFactory.createResidue3D(ts, currentMolecule, position);
						ts.addResidueLabel(id, position, currentMolecule);
					} else {
						r = structuralFactory.createResidue3D(ts, currentMolecule, Integer.parseInt(id));
						ts.addResidueLabel(id, Integer.parseInt(id), currentMolecule);
					}
					// Each atom child sets coordinates parsed as floats; r is assigned in every
					// branch above, so it is never null here.
					for(Object e : base.getChildren("atom")){
						Element atom = (Element) e;						
						r.setAtomCoordinates(atom.getAttributeValue("type"), Float.parseFloat(atom.getAttributeValue("x")), Float.parseFloat(atom.getAttributeValue("y")), Float.parseFloat(atom.getAttributeValue("z")));
					}
				}
			} 
			
			
			else if (name.equals("structure-annotation")) {
				
				sourceEl = child.getChild("source");
				if(sourceEl == null) {
					source = new Source();
				} else {
					source = new Source(sourceEl.getAttributeValue("id"), sourceEl.getAttributeValue("name"), sourceEl.getAttributeValue("type"));
				}				
				
				// Registered before the links at the end are resolved, so a referenced alignment
				// that points back to this file finds it in the map instead of parsing it again.
				RNASecondaryStructure ss = structuralFactory.createRNASecondaryStructure(child.getAttributeValue("name"), source);
				secondaryStructureAlreadyLoaded.put(rnamlFile.getName(), ss);
				ss.setAssociatedFile(rnamlFile);
				try{
					ss.setParadiseID(new ParadiseID(Long.parseLong(rnamlFile.getName().split(".rnaml")[0])));
				} catch(NumberFormatException e){}
				
				//base-pair (tertiary interactions)
				for(Object e : child.getChildren("base-pair")){
					Element bp = (Element)e;
					BaseBaseInteraction interaction = null;
					
					if(bp.getAttributeValue("molecule1-id").equals(bp.getAttributeValue("molecule2-id"))){
						interaction = structuralFactory.createBaseBaseInteraction(bp.getAttributeValue("edge1").toCharArray()[0], bp.getAttributeValue("edge2").toCharArray()[0], bp.getAttributeValue("orientation").toCharArray()[0], ss,
								getMolecule(bp.getAttributeValue("molecule1-id")),
								new Location(new Location(Integer.parseInt(bp.getAttributeValue("base1-id"))), new Location(Integer.parseInt(bp.getAttributeValue("base2-id")))));
					} else {
						interaction = structuralFactory.createBaseBaseInteraction(bp.getAttributeValue("edge1").toCharArray()[0], bp.getAttributeValue("edge2").toCharArray()[0], bp.getAttributeValue("orientation").toCharArray()[0], ss,
								getMolecule(bp.getAttributeValue("molecule1-id")),
								new Location(Integer.parseInt(bp.getAttributeValue("base1-id")), Integer.parseInt(bp.getAttributeValue("base1-id"))),
								getMolecule(bp.getAttributeValue("molecule2-id")),
								new Location(Integer.parseInt(bp.getAttributeValue("base2-id")), Integer.parseInt(bp.getAttributeValue("base2-id"))));
						
					}
					
					// Atom interactions nested in a base pair are attached to that pair rather
					// than to the secondary structure.
					for(Object atomsObj: bp.getChildren("atoms-interaction")){
						Element atomInteraction = (Element) atomsObj;
						if(atomInteraction.getAttributeValue("molecule1-id").equals(atomInteraction.getAttributeValue("molecule2-id"))){
							structuralFactory.createAtomAtomInteraction(interaction,
									atomInteraction.getAttributeValue("atom1-type"), atomInteraction.getAttributeValue("atom2-type"),
									atomInteraction.getAttributeValue("type").toCharArray()[0],
									getMolecule(atomInteraction.getAttributeValue("molecule1-id")),
									new Location(new Location(Integer.parseInt(atomInteraction.getAttributeValue("base1-id"))), new Location(Integer.parseInt(atomInteraction.getAttributeValue("base2-id")))));
						} else {
							structuralFactory.createAtomAtomInteraction(interaction,
									atomInteraction.getAttributeValue("atom1-type"), atomInteraction.getAttributeValue("atom2-type"),
									atomInteraction.getAttributeValue("type").toCharArray()[0],
									getMolecule(atomInteraction.getAttributeValue("molecule1-id")),
									new Location(Integer.parseInt(atomInteraction.getAttributeValue("base1-id"))),
									getMolecule(atomInteraction.getAttributeValue("molecule2-id")),
									new Location(Integer.parseInt(atomInteraction.getAttributeValue("base2-id"))));
							
						}					
						
					}
				}
				
				// The writer in this class only nests atoms-interaction inside base-pair, so this
				// loop handles files that place them directly under structure-annotation,
				// attaching them to the secondary structure itself.
				for(Object e : child.getChildren("atoms-interaction")) {
					Element atomInteraction = (Element) e;
					if(atomInteraction.getAttributeValue("molecule1-id").equals(atomInteraction.getAttributeValue("molecule2-id"))){
						structuralFactory.createAtomAtomInteraction(ss,
								atomInteraction.getAttributeValue("atom1-type"), atomInteraction.getAttributeValue("atom2-type"),
								atomInteraction.getAttributeValue("type").toCharArray()[0],
								getMolecule(atomInteraction.getAttributeValue("molecule1-id")),
								new Location(new Location(Integer.parseInt(atomInteraction.getAttributeValue("base1-id"))), new Location(Integer.parseInt(atomInteraction.getAttributeValue("base2-id")))));
					} else {
						structuralFactory.createAtomAtomInteraction(ss,
								atomInteraction.getAttributeValue("atom1-type"), atomInteraction.getAttributeValue("atom2-type"),
								atomInteraction.getAttributeValue("type").toCharArray()[0],
								getMolecule(atomInteraction.getAttributeValue("molecule1-id")),
								new Location(Integer.parseInt(atomInteraction.getAttributeValue("base1-id")), Integer.parseInt(atomInteraction.getAttributeValue("base1-id"))),
								getMolecule(atomInteraction.getAttributeValue("molecule2-id")),
								new Location(Integer.parseInt(atomInteraction.getAttributeValue("base2-id")), Integer.parseInt(atomInteraction.getAttributeValue("base2-id"))));
					}
				}
				
				//helix
				for(Object e : child.getChildren("helix")){
					Element helixElement = (Element)e;
					int base5 = Integer.parseInt(helixElement.getAttributeValue("base5-id"));
					int base3 = Integer.parseInt(helixElement.getAttributeValue("base3-id"));
					int length = Integer.parseInt(helixElement.getAttributeValue("length"));
					Helix h = null;
					if(helixElement.getAttributeValue("molecule1-id").equals(helixElement.getAttributeValue("molecule2-id"))){
						h = structuralFactory.createHelix(helixElement.getAttributeValue("name"), ss,
								getMolecule(helixElement.getAttributeValue("molecule1-id")),
								new Location(new Location(base5, base5+length-1), new Location(base3-length+1, base3)));
					} else {
						h = structuralFactory.createHelix(helixElement.getAttributeValue("name"), ss,
								getMolecule(helixElement.getAttributeValue("molecule1-id")),
								new Location(base5, base5+length-1),
								getMolecule(helixElement.getAttributeValue("molecule2-id")),
								new Location(base3-length+1, base3));
					}
							
					//base pair (secondary interactions)
					if(h != null){
						// Nested base pairs belong to the helix; since the writer leaves out
						// canonical pairs, these are the non-canonical ones.
						for(Object o1 : helixElement.getChildren("base-pair")){
							Element bp = (Element)o1;
							
							BaseBaseInteraction interaction = null;
							if(bp.getAttributeValue("molecule1-id").equals(bp.getAttributeValue("molecule2-id"))){
								interaction = structuralFactory.createBaseBaseInteraction(bp.getAttributeValue("edge1").toCharArray()[0], bp.getAttributeValue("edge2").toCharArray()[0], bp.getAttributeValue("orientation").toCharArray()[0], h,
										getMolecule(bp.getAttributeValue("molecule1-id")),
										new Location(new Location(Integer.parseInt(bp.getAttributeValue("base1-id"))), new Location(Integer.parseInt(bp.getAttributeValue("base2-id")))));
							} else {
								interaction = structuralFactory.createBaseBaseInteraction(bp.getAttributeValue("edge1").toCharArray()[0], bp.getAttributeValue("edge2").toCharArray()[0], bp.getAttributeValue("orientation").toCharArray()[0], h,
										getMolecule(bp.getAttributeValue("molecule1-id")),
										new Location(Integer.parseInt(bp.getAttributeValue("base1-id"))),
										getMolecule(bp.getAttributeValue("molecule2-id")),
										new Location(Integer.parseInt(bp.getAttributeValue("base2-id"))));
								
							}
							
							for(Object atomsObj: bp.getChildren("atoms-interaction")){
								Element atomInteraction = (Element) atomsObj;
								if(atomInteraction.getAttributeValue("molecule1-id").equals(atomInteraction.getAttributeValue("molecule2-id"))){
									structuralFactory.createAtomAtomInteraction(interaction,
											atomInteraction.getAttributeValue("atom1-type"), atomInteraction.getAttributeValue("atom2-type"),
											atomInteraction.getAttributeValue("type").toCharArray()[0],
											getMolecule(atomInteraction.getAttributeValue("molecule1-id")),
											new Location(new Location(Integer.parseInt(atomInteraction.getAttributeValue("base1-id"))), new Location(Integer.parseInt(atomInteraction.getAttributeValue("base2-id")))));
								} else {
									structuralFactory.createAtomAtomInteraction(interaction,
											atomInteraction.getAttributeValue("atom1-type"), atomInteraction.getAttributeValue("atom2-type"),
											atomInteraction.getAttributeValue("type").toCharArray()[0],
											getMolecule(atomInteraction.getAttributeValue("molecule1-id")),
											new Location(Integer.parseInt(atomInteraction.getAttributeValue("base1-id"))),
											getMolecule(atomInteraction.getAttributeValue("molecule2-id")),
											new Location(Integer.parseInt(atomInteraction.getAttributeValue("base2-id"))));
									
								}
							}
						}
					}
				}
				
				//single-strand
				for(Object e : child.getChildren("single-strand")){
					Element sstrandElement = (Element)e;
					int base5 = Integer.parseInt(sstrandElement.getAttributeValue("base5-id"));
					int base3 = Integer.parseInt(sstrandElement.getAttributeValue("base3-id"));
					structuralFactory.createSingleStrand(sstrandElement.getAttributeValue("name"), ss,
							getMolecule(sstrandElement.getAttributeValue("molecule-id")),
							new Location(base5,base3));
				}
				//secondary-structure-display
				for(Object e : child.getChildren("secondary-structure-display")){
					// The display is created for the first molecule of the secondary structure
					// over its full location, while each coordinate still names its own molecule
					// through molecule-id.
					Element displayElement = (Element)e;
					Molecule m = ss.getMolecules().iterator().next();
					SecondaryStructureDisplay display = structuralFactory.createSecondaryStructureDisplay(ss, m, ss.getFullLocation(m));
					//ss-base-coord
					for(Object o1 : displayElement.getChildren("ss-base-coord")){
						Element coord = (Element)o1;
						structuralFactory.createResidue2D(display,
										Float.parseFloat(coord.getAttributeValue("x")), Float.parseFloat(coord.getAttributeValue("y")),
										getMolecule(coord.getAttributeValue("molecule-id")),
										Integer.parseInt(coord.getAttributeValue("base-id")));
					}
				}


				// The writer in this class never emits alignment-id, but a file carrying it
				// triggers an on-demand parse of the referenced alignment file before linking.
				if(child.getAttribute("alignment-id") != null){
					// This secondary structure is linked to a structural alignment. Let's find the link
					getStructuralAlignment(child.getAttributeValue("alignment-id")).linkSecondaryStructure(ss);
				}
				
				// getTertiaryStructure parses TertiaryStructures/<name> if that file is not loaded
				// yet, then the tertiary structure takes this secondary structure as its child.
				if(child.getAttribute("tertiary-structure-id") != null){
					// This secondary structure is linked to a tertiary structure. Let's find the link
					getTertiaryStructure(child.getAttributeValue("tertiary-structure-id")).linkSecondaryStructure(ss);
				}
				
			} 
			
			
			
			else if (child.getName().equals("alignment")) {
				
				sourceEl = child.getChild("source");
				if(sourceEl == null) {
					source = new Source();
				} else {
					source = new Source(sourceEl.getAttributeValue("id"), sourceEl.getAttributeValue("name"), sourceEl.getAttributeValue("type"));
				}
				
				// Identity ids are only meaningful inside this file, so the map is local to one
				// alignment element.
				Map<Integer, StructuralIdentity> structuralIdentities = new HashMap<Integer, StructuralIdentity>();
				
				// Registered before the ali-sequences are read, with the same file-name key and
				// optional numeric identifier as the other item types.
				StructuralAlignment alignment = identityFactory.createStructuralAligment(child.getAttributeValue("name"), source);
				alignmentAlreadyLoaded.put(rnamlFile.getName(), alignment);
				alignment.setAssociatedFile(rnamlFile);
				try{
					alignment.setParadiseID(new ParadiseID(Long.parseLong(rnamlFile.getName().split(".rnaml")[0])));
				} catch(NumberFormatException e){}

				for(Object o1 : child.getChildren("ali-sequence")){
					Element alisequence = (Element) o1;
					Molecule m = getMolecule(alisequence.getAttributeValue("molecule-id"));
					
					String position = alisequence.getAttributeValue("position");
					if(position != null) alignment.setPositionInAlignment(m, Integer.parseInt(position));
					String cluster = alisequence.getAttributeValue("cluster");
					if(cluster != null) alignment.addToCluster(m, cluster);
					
					for(Object identityObj : alisequence.getChildren("structural-identity")){
						Element structuralIdentityElement = (Element) identityObj ;
						
						int structuralIdentityId = Integer.parseInt(structuralIdentityElement.getAttributeValue("id"));
						int start = Integer.parseInt(structuralIdentityElement.getAttributeValue("start"));
						int end = Integer.parseInt(structuralIdentityElement.getAttributeValue("end"));

						// The first ali-sequence that mentions an id creates the identity with
						// that molecule's range. Later ones add their molecule's range to both the
						// alignment and the identity, so id 0 listed under molecules A and B gives
						// one identity covering both.
						StructuralIdentity si = structuralIdentities.get(structuralIdentityId); 
						if (si == null) {
							// First case where we hit this particular structural identity
							si = identityFactory.createStructuralIdentity(alignment, structuralIdentityElement.getAttributeValue("name"), m, new Location(start, end));
							structuralIdentities.put(structuralIdentityId, si);
						} else {							
							// We build a location and update every entity that need to be updated
							Location l =  new Location(start, end);
							m.addFeature(alignment, l);
							m.addFeature(si, l);
						}
						// The element text is the gaps location in the string form written by the
						// alignment writer.
						if (structuralIdentityElement.getText() != null && structuralIdentityElement.getText().length() != 0) {
							// The element text holds the gaps location
							si.addGapsLocation(m, new Location(structuralIdentityElement.getText()));
						}
					}
				}
				
				// The referenced secondary structure is parsed on demand if needed, then the
				// alignment is linked to it.
				if(child.getAttribute("structure-annotation-id") != null){
					// This alignment is linked to a secondary structure. Let's find the link
					getSecondaryStructure(child.getAttributeValue("structure-annotation-id")).linkStructuralAlignment(alignment);
				}

			}

			// Recurse on each child
			traverseJDOMElement(rnamlFile, child); 

		}
	}
	
	/**
	 * Returns the loaded item for a file name, parsing that file from the TertiaryStructures
	 * directory on a miss. The result is null if the parsed file defined no tertiary structure.
	 */
	private TertiaryStructure getTertiaryStructure(String fileName) throws FileParsingException, InterruptedException, IOException, BiologicalSymbolException, JDOMException {
		if (this.tertiaryStructureAlreadyLoaded.containsKey(fileName))
			return this.tertiaryStructureAlreadyLoaded.get(fileName);
		parseRnamlFile(new File(new File(paradiseProject, "TertiaryStructures"), fileName));
		return this.tertiaryStructureAlreadyLoaded.get(fileName);
	}
	
	/**
	 * Same lookup for secondary structures: map first, otherwise parse from SecondaryStructures,
	 * then return the map entry, which may be null.
	 */
	private SecondaryStructure getSecondaryStructure(String fileName) throws FileParsingException, InterruptedException, IOException, BiologicalSymbolException, JDOMException {
		if (this.secondaryStructureAlreadyLoaded.containsKey(fileName))
			return this.secondaryStructureAlreadyLoaded.get(fileName);
		parseRnamlFile(new File(new File(paradiseProject, "SecondaryStructures"), fileName));
		return this.secondaryStructureAlreadyLoaded.get(fileName);
	}
	
	/**
	 * Same lookup for alignments, parsing from StructuralAlignments on a miss.
	 */
	private StructuralAlignment getStructuralAlignment(String fileName) throws FileParsingException, InterruptedException, IOException, BiologicalSymbolException, JDOMException {
		if (this.alignmentAlreadyLoaded.containsKey(fileName))
			return this.alignmentAlreadyLoaded.get(fileName);
		parseRnamlFile(new File(new File(paradiseProject, "StructuralAlignments"), fileName));
		return this.alignmentAlreadyLoaded.get(fileName);
	}
	
	/**
	 * Molecules are loaded only through this lookup, parsing Molecules/<name> the first time a
	 * structure or alignment names that file.
	 */
	private Molecule getMolecule(String fileName) throws FileParsingException, InterruptedException, IOException, BiologicalSymbolException, JDOMException {
		if (this.moleculesAlreadyLoaded.containsKey(fileName))
			return this.moleculesAlreadyLoaded.get(fileName);
		parseRnamlFile(new File(new File(paradiseProject, "Molecules"), fileName));
		return this.moleculesAlreadyLoaded.get(fileName);
	}
	
	/**
	 * Returns the file filter for PARADISE projects
	 */
	public javax.swing.filechooser.FileFilter getFileFilter(){
		return new javax.swing.filechooser.FileFilter(){

			@Override
			public boolean accept(File file) {
				// Directories are accepted so that the chooser can navigate into them, besides
				// whatever IOUtils.isParadiseProject accepts.
				return file.isDirectory() || IOUtils.isParadiseProject(file);
			}

			@Override
			public String getDescription() {
				return "PARADISE projects";
			}
			
		};
	}

}
