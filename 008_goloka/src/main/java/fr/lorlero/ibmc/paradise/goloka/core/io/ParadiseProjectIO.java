package fr.lorlero.ibmc.paradise.goloka.core.io;

import fr.lorlero.ibmc.paradise.goloka.BiologicalSymbolException;
import fr.lorlero.ibmc.paradise.goloka.core.Location;
import fr.lorlero.ibmc.paradise.goloka.core.MainParadiseFeature;
import fr.lorlero.ibmc.paradise.goloka.core.Molecule;
import fr.lorlero.ibmc.paradise.goloka.core.MoleculeFactory;
import fr.lorlero.ibmc.paradise.goloka.core.ParadiseID;
import fr.lorlero.ibmc.paradise.goloka.core.Protein;
import fr.lorlero.ibmc.paradise.goloka.core.RNA;
import fr.lorlero.ibmc.paradise.goloka.core.Source;
import fr.lorlero.ibmc.paradise.goloka.core.features.AtomAtomInteraction;
import fr.lorlero.ibmc.paradise.goloka.core.features.BaseBaseInteraction;
import fr.lorlero.ibmc.paradise.goloka.core.features.Helix;
import fr.lorlero.ibmc.paradise.goloka.core.features.IdentityFeatureFactory;
import fr.lorlero.ibmc.paradise.goloka.core.features.ModifiedResidue;
import fr.lorlero.ibmc.paradise.goloka.core.features.RNASecondaryStructure;
import fr.lorlero.ibmc.paradise.goloka.core.features.Residue2D;
import fr.lorlero.ibmc.paradise.goloka.core.features.Residue3D;
import fr.lorlero.ibmc.paradise.goloka.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.goloka.core.features.SecondaryStructureDisplay;
import fr.lorlero.ibmc.paradise.goloka.core.features.SingleStrand;
import fr.lorlero.ibmc.paradise.goloka.core.features.StructuralAlignment;
import fr.lorlero.ibmc.paradise.goloka.core.features.StructuralFeatureFactory;
import fr.lorlero.ibmc.paradise.goloka.core.features.StructuralIdentity;
import fr.lorlero.ibmc.paradise.goloka.core.features.TertiaryStructure;
import fr.lorlero.ibmc.paradise.goloka.core.utils.Residue;
import fr.lorlero.ibmc.paradise.goloka.tools.component.ProgressMonitor;
import fr.lorlero.ibmc.paradise.goloka.utils.IOUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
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

/**
 * Class responsible for loading and saving the working session.
 */
public class ParadiseProjectIO extends AbstractParadiseFileIO {

	/* Structural feature factory */
	private StructuralFeatureFactory structuralFactory;
	
	/* Identity feature factory */
	private IdentityFeatureFactory identityFactory;
	
	/* The Paradise working directory*/
	private File paradiseProject;
	
	/* The molecules were already loaded in Paradise */
	private Map<String, Molecule> moleculesAlreadyLoaded;
	
	/* The tertiary structures were already loaded in Paradise */
	private Map<String, TertiaryStructure> tertiaryStructureAlreadyLoaded;
	
	/* The secondary structures were already loaded in Paradise */
	private Map<String, SecondaryStructure> secondaryStructureAlreadyLoaded;
	
	/* The alignments structures were already loaded in Paradise */
	private Map<String, StructuralAlignment> alignmentAlreadyLoaded;
	
	/* The features were already saved */
	private static Map<Object, File> itemsAlreadySaved;
	
	/* The folders containing structural data */
	private static File moleculesdirectory, secondarydirectory, tertiarydirectory, alignmentdirectory;
	
	/**
	 * Creates a Paradise Project parser with the given molecule factory.
	 * @param moleculeFactory the molecule factory
	 */
	public ParadiseProjectIO(MoleculeFactory moleculeFactory) {
		super("Paradise Projects parser", moleculeFactory);
	}
	
	/**
	 * Saves the working session in the indicated directory.
	 * @param directory the target directory
	 * @param features the features to save in the directory
	 * @throws FileNotFoundException
	 * @throws InterruptedException
	 */
	public static void saveWorkingSession(File directory, List<MainParadiseFeature> features) throws FileNotFoundException, InterruptedException{
		// Maps each written feature to its file, for the current save only. Every cross-reference
		// written below (molecule-ids, tertiary-structure-id, structure-annotation-id) is the file
		// name stored here. A feature whose write fails with IOException is never added, so a
		// later lookup of it finds no entry.
		itemsAlreadySaved = new HashMap<Object, File>();
		
		/*The features will be separate in this directories*/
		if(!directory.exists()){
			directory.mkdir();
		}
		
		// The folder names are the simple class names plus "s", such as "Molecules". parseFile and
		// the get* loaders read the same names as literals, so renaming one of these classes
		// breaks reloading.
		moleculesdirectory = new File(directory, Molecule.class.getSimpleName()+"s");
		if(!moleculesdirectory.exists()){
			moleculesdirectory.mkdir();
		}
		
		tertiarydirectory = new File(directory, TertiaryStructure.class.getSimpleName()+"s");
		if(!tertiarydirectory.exists()){
			tertiarydirectory.mkdir();
		}
		
		secondarydirectory = new File(directory, SecondaryStructure.class.getSimpleName()+"s");
		if(!secondarydirectory.exists()){
			secondarydirectory.mkdir();
		}
		
		alignmentdirectory = new File(directory, StructuralAlignment.class.getSimpleName()+"s");
		if(!alignmentdirectory.exists()){
			alignmentdirectory.mkdir();
		}
		
		for(MainParadiseFeature f:features){
			// Checked once per feature. A save interrupted here leaves the files already written
			// in place.
			if(Thread.interrupted())
				throw new InterruptedException();
			
			/*Depending on the type of features we use different methods*/
			if(TertiaryStructure.class.isInstance(f)){
				saveTertiaryStructure((TertiaryStructure)f);
			}else if(SecondaryStructure.class.isInstance(f)){
				saveSecondaryStructure((SecondaryStructure)f);
			}else if(StructuralAlignment.class.isInstance(f)){
				saveStructuralAlignment((StructuralAlignment)f);
			}
		}
	}
	
	/**
	 * Saves a molecule to a RNAML file.
	 * @param m the molecule
	 */
	private static void saveMolecule(Molecule m){
		
		Element rnamlElement = null;
		Document doc = null;
		
		/*Creates the molecule tag*/
		rnamlElement = new Element("rnaml");
		doc = new Document(rnamlElement);
	
		Element moleculeElement = new Element("molecule");
		
		rnamlElement.addContent(moleculeElement);
		if(Protein.class.isInstance(m))
			moleculeElement.setAttribute("type", "protein");
		else if(RNA.class.isInstance(m))
			moleculeElement.setAttribute("type", "rna");

		/*Creates the source tag*/
		Element sourceElement = new Element("source");
		sourceElement.setAttribute("id", m.getSource().getId());
		sourceElement.setAttribute("name", m.getSource().getName());
		sourceElement.setAttribute("type", m.getSource().getType());
		
		moleculeElement.addContent(sourceElement);
		
		/*The identity part is not necessary*/
		Element identityElement = new Element("identity");
		Element nameElement = new Element("name");
		nameElement.addContent(m.getName());
		identityElement.addContent(nameElement);
		
		moleculeElement.addContent(identityElement);
		
		/*Creates the sequence tag with its length (required)*/
		Element sequenceElement = new Element("sequence");
		sequenceElement.setAttribute("length", m.getLength()+"");
		
		/*The sequence data*/
		Element seqdataElement = new Element("seq-data");
		seqdataElement.addContent(m.printSequence());
		sequenceElement.addContent(seqdataElement);
		
		List<Molecule.Annotation> modifiedResidues = m.getAnnotations(ModifiedResidue.class);
		
		/*If there are modified residues*/
		if(modifiedResidues.size()!=0){
			Element seqAnnotationElement = new Element("seq-annotation");
			sequenceElement.addContent(seqAnnotationElement);
			for(Molecule.Annotation a:modifiedResidues){
				Element modificationElement = new Element("modification");
				seqAnnotationElement.addContent(modificationElement);
				modificationElement.setAttribute("position", a.getLocation().getStart()+"");
				modificationElement.setAttribute("type", ((ModifiedResidue)a.getFeature()).getSymbol()+"");
			}
		}
		
		moleculeElement.addContent(sequenceElement);
		
		
		XMLOutputter outputter;
		try {
			outputter = new XMLOutputter(Format.getPrettyFormat());
			// Molecule files are named after the Paradise id. Other features are named after their
			// name with spaces replaced by underscores, so "tRNA Phe" becomes tRNA_Phe.rnaml.
			File f = new File(moleculesdirectory, m.getParadiseID()+".rnaml");
			FileWriter writer = new FileWriter(f);
			try {
				outputter.output(doc, writer);
			} finally {
				writer.close();
			}
			// The feature is recorded and linked to its file only after the write has succeeded.
			itemsAlreadySaved.put(m, f);
			m.setAssociatedFile(f);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		
	}

	/**
	 * Returns a file in the directory for the given name that no other item of this save uses.
	 */
	private static File uniqueFile(File directory, String name){
		File f = new File(directory, name+".rnaml");
		for(int i = 2; itemsAlreadySaved.containsValue(f); ++i)
			f = new File(directory, name+"_"+i+".rnaml");
		return f;
	}

	/**
	 * Saves a tertiary structure to a RNAML file.
	 * @param ts the tertiary structure
	 */
	private static void saveTertiaryStructure(TertiaryStructure ts){
		
		Element rnamlElement = null;
		Document doc = null;
		
		/*Creates the tertiary-structure tag*/
		rnamlElement = new Element("rnaml");
		doc = new Document(rnamlElement);

		Element tertiaryStructureElement = new Element("tertiary-structure");
		rnamlElement.addContent(tertiaryStructureElement);
		tertiaryStructureElement.setAttribute("name", ts.getName());
		
		/*A tertiary structure can describe several molecules*/
		StringBuffer molecule_ids = new StringBuffer();
		for(Molecule m:ts.getMolecules()){
			if(RNA.class.isInstance(m)){
				if(itemsAlreadySaved.get(m) == null)
					saveMolecule(m); /*Save the molecule if it is not already saved*/
				// Ids in the RNAML files are the file names of the referenced items, so the
				// molecule must be written first for its file name to exist in itemsAlreadySaved.
				// Only RNA molecules are listed in molecule-ids, and their names are separated by
				// spaces.
				molecule_ids.append(itemsAlreadySaved.get(m).getName()+" ");
			}
		}
		
		/*Set the attribute molecule-ids*/
		tertiaryStructureElement.setAttribute("molecule-ids", molecule_ids.toString().trim());

		/*Creates the source tag*/
		Element sourceElement = new Element("source");
		sourceElement.setAttribute("id", ts.getSource().getId());
		sourceElement.setAttribute("name", ts.getSource().getName());
		sourceElement.setAttribute("type", ts.getSource().getType());
		
		tertiaryStructureElement.addContent(sourceElement);

		/*The list of molecules describe in the tertiary structure*/
		for(Molecule m:ts.getMolecules()){
			
			if(itemsAlreadySaved.get(m) == null)
				saveMolecule(m);
			/*The residue3D since they are annotated on the sequence*/
			for(int i = 1; i <= m.getLength(); ++i){
				Element baseElement = new Element("base");
				baseElement.setAttribute("base-id", i+"");
				baseElement.setAttribute("molecule-id", itemsAlreadySaved.get(m).getName());
			
				List<Residue3D> residues3D = ts.getSubFeatures(Residue3D.class, m, new Location(i));
				/*Carefully if there are several 3D residue on the same position (alternative residues?) we will not exported them!*/
				if(residues3D.size() == 1){
					Residue3D residue3D = residues3D.get(0);
					boolean hasExportedAtom = false;
					for(Residue3D.Atom atom:residue3D.getAtoms()){
						if(atom.hasCoordinatesFilled()){						
							hasExportedAtom = true;
							Element atomElement = new Element("atom");
							baseElement.addContent(atomElement);
							atomElement.setAttribute("type", atom.getName());
							atomElement.setAttribute("x", atom.getX()+"");
							atomElement.setAttribute("y", atom.getY()+"");
							atomElement.setAttribute("z", atom.getZ()+"");
						}
					}
					/*We don't export the 3D for a certain position if none of its atoms are filled*/
					if(!hasExportedAtom){
						continue;
					}
					tertiaryStructureElement.addContent(baseElement);
				}
			}
		}
			
		XMLOutputter outputter;
		try {
			outputter = new XMLOutputter(Format.getPrettyFormat());
			// Two tertiary structures with the same name get distinct files within one save.
			File f = uniqueFile(tertiarydirectory, ts.getName().replace(" ", "_"));
			FileWriter writer = new FileWriter(f);
			try {
				outputter.output(doc, writer);
			} finally {
				writer.close();
			}
			itemsAlreadySaved.put(ts, f);
			ts.setAssociatedFile(f);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Saves a secondary structure to a RNAML file.
	 * @param ss the secondary structure
	 */
	private static void saveSecondaryStructure(SecondaryStructure ss){
		
		Element rnamlElement = null;
		Document doc = null;
		
		/*Creates the structure-annotation tag*/
		rnamlElement = new Element("rnaml");
		doc = new Document(rnamlElement);

		Element strAnnotationElement = new Element("structure-annotation");
		rnamlElement.addContent(strAnnotationElement);
		strAnnotationElement.setAttribute("name", ss.getName());

		/*A secondary structure can describe several molecules*/
		StringBuffer molecule_ids = new StringBuffer();
		for(Molecule m:ss.getMolecules()){
			if(itemsAlreadySaved.get(m) == null)
				saveMolecule(m);
			molecule_ids.append(itemsAlreadySaved.get(m).getName()+" ");
		}		
		strAnnotationElement.setAttribute("molecule-ids", molecule_ids.toString().trim());
		
		/*If the secondary structure belongs to a particular tertiary structure*/
		if(ss.getParentFeatures(TertiaryStructure.class).size() == 1){
			TertiaryStructure tertiaryStructure = (TertiaryStructure) ss.getParentFeatures(TertiaryStructure.class).get(0);
			if(itemsAlreadySaved.get(tertiaryStructure) == null)
				saveTertiaryStructure(tertiaryStructure); /*Save it in a file if not already done*/
			strAnnotationElement.setAttribute("tertiary-structure-id", itemsAlreadySaved.get(tertiaryStructure).getName());
		}
		
		/*Creates the source tag*/
		Element sourceElement = new Element("source");
		sourceElement.setAttribute("id", ss.getSource().getId());
		sourceElement.setAttribute("name", ss.getSource().getName());
		sourceElement.setAttribute("type", ss.getSource().getType());
		
		strAnnotationElement.addContent(sourceElement);
		
		/*All the single HBonds*/
		for(AtomAtomInteraction atomsInteraction:ss.getAllSingleHBonds()){
			Iterator<Molecule> moleculesAnnotated = atomsInteraction.getMolecules().iterator();
			Molecule m1 = moleculesAnnotated.next();
			Molecule m2 = null;
			if(moleculesAnnotated.hasNext())
				m2 = moleculesAnnotated.next();
		
			/*Creates the atoms-interacton tag*/
			Element atomsInteractionElement = new Element("atoms-interaction");
			strAnnotationElement.addContent(atomsInteractionElement);
			atomsInteractionElement.setAttribute("type", atomsInteraction.getInteractionType()+"");
			atomsInteractionElement.setAttribute("atom1-type", atomsInteraction.getAtom1()+"");
			atomsInteractionElement.setAttribute("atom2-type", atomsInteraction.getAtom2()+"");
			// m2 is null when both atoms lie in the same molecule. molecule2-id then repeats
			// molecule1-id, and base2-id is the end of m1's location, since base1-id is its start.
			atomsInteractionElement.setAttribute("molecule1-id", itemsAlreadySaved.get(m1).getName());
			atomsInteractionElement.setAttribute("base1-id", atomsInteraction.getFullLocation(m1).getStart()+"");
			atomsInteractionElement.setAttribute("molecule2-id", (m2!=null)?itemsAlreadySaved.get(m2).getName():itemsAlreadySaved.get(m1).getName());
			atomsInteractionElement.setAttribute("base2-id", (m2!=null)?atomsInteraction.getFullLocation(m2).getEnd()+"":atomsInteraction.getFullLocation(m1).getEnd()+"");
		}
		
		/*All the tertiary interactions*/
		for(BaseBaseInteraction baseBaseInteraction:ss.getAllTertiaryInteractions()){
			/*Creates the base-pair tag*/
			Element basepairElement = new Element("base-pair");
			strAnnotationElement.addContent(basepairElement);
			basepairElement.setAttribute("molecule1-id", itemsAlreadySaved.get(baseBaseInteraction.getResidue().getMolecule()).getName());
			basepairElement.setAttribute("base1-id", baseBaseInteraction.getResidue().getAbsolutePosition()+"");
			basepairElement.setAttribute("edge1", baseBaseInteraction.getEdge1()+"");
			basepairElement.setAttribute("molecule2-id", itemsAlreadySaved.get(baseBaseInteraction.getPartnerResidue().getMolecule()).getName());
			basepairElement.setAttribute("base2-id", baseBaseInteraction.getPartnerResidue().getAbsolutePosition()+"");
			basepairElement.setAttribute("edge2", baseBaseInteraction.getEdge2()+"");
			basepairElement.setAttribute("orientation", baseBaseInteraction.getOrientation()+"");
	
			/*The atom-atom interactions between the basepair*/
			for(AtomAtomInteraction atomsInteraction:baseBaseInteraction.getAllAtomAtomInteractions()){
				Element atomsInteractionElement = new Element("atoms-interaction");
				basepairElement.addContent(atomsInteractionElement);
				
				Iterator<Molecule> moleculesAnnotated = atomsInteraction.getMolecules().iterator();
				Molecule m1 = moleculesAnnotated.next();
				Molecule m2 = null;
				if(moleculesAnnotated.hasNext())
					m2 = moleculesAnnotated.next();
				
				atomsInteractionElement.setAttribute("type", atomsInteraction.getInteractionType()+"");
				atomsInteractionElement.setAttribute("atom1-type", atomsInteraction.getAtom1()+"");
				atomsInteractionElement.setAttribute("atom2-type", atomsInteraction.getAtom2()+"");
				atomsInteractionElement.setAttribute("molecule1-id", itemsAlreadySaved.get(m1).getName());
				atomsInteractionElement.setAttribute("base1-id", atomsInteraction.getFullLocation(m1).getStart()+"");
				atomsInteractionElement.setAttribute("molecule2-id", ((m2!=null)?itemsAlreadySaved.get(m2).getName():itemsAlreadySaved.get(m1).getName()));
				atomsInteractionElement.setAttribute("base2-id", (m2!=null)?atomsInteraction.getFullLocation(m2).getEnd()+"":atomsInteraction.getFullLocation(m1).getEnd()+"");
			}
		}
		
		/*All helices*/
		for(Helix h:ss.getAllHelices()){
			Residue[] fivePrimeEnds = h.get5PrimeEnds();

			/*Creates the helix tag*/
			Element helixElement = new Element("helix");
			strAnnotationElement.addContent(helixElement);
			helixElement.setAttribute("molecule1-id", itemsAlreadySaved.get(fivePrimeEnds[0].getMolecule()).getName());
			helixElement.setAttribute("base5-id", fivePrimeEnds[0].getAbsolutePosition()+"");
			helixElement.setAttribute("molecule2-id", itemsAlreadySaved.get(h.get3PrimeEnd(fivePrimeEnds[1]).getMolecule()).getName());
			helixElement.setAttribute("base3-id", h.get3PrimeEnd(fivePrimeEnds[1]).getAbsolutePosition()+"");
			helixElement.setAttribute("length", h.getLength()+"");
			
			/*Creates the base-pair tags if they are not canonical and belong to the helix*/
			for(BaseBaseInteraction baseBaseInteraction:h.getAllBaseBaseInteractions()){
				// Only non-canonical pairs and their atom-atom interactions are written inside the
				// helix. Canonical pairs are not written.
				if(!baseBaseInteraction.isCanonical()){
					Element basepairElement = new Element("base-pair");
					helixElement.addContent(basepairElement);
					basepairElement.setAttribute("molecule1-id", itemsAlreadySaved.get(baseBaseInteraction.getResidue().getMolecule()).getName());
					basepairElement.setAttribute("base1-id", baseBaseInteraction.getResidue().getAbsolutePosition()+"");
					basepairElement.setAttribute("edge1", baseBaseInteraction.getEdge1()+"");
					basepairElement.setAttribute("molecule2-id", itemsAlreadySaved.get(baseBaseInteraction.getPartnerResidue().getMolecule()).getName());
					basepairElement.setAttribute("base2-id", baseBaseInteraction.getPartnerResidue().getAbsolutePosition()+"");
					basepairElement.setAttribute("edge2", baseBaseInteraction.getEdge2()+"");
					basepairElement.setAttribute("orientation", baseBaseInteraction.getOrientation()+"");

					/*If the base pairs belongs to the helix then we export the corresponding atom-atom interactions*/
					for(AtomAtomInteraction atomsInteraction:baseBaseInteraction.getAllAtomAtomInteractions()){
						Element atomsInteractionElement = new Element("atoms-interaction");
						basepairElement.addContent(atomsInteractionElement);

						Iterator<Molecule> moleculesAnnotated = atomsInteraction.getMolecules().iterator();
						Molecule m1 = moleculesAnnotated.next();
						Molecule m2 = null;
						if(moleculesAnnotated.hasNext())
							m2 = moleculesAnnotated.next();
						
						atomsInteractionElement.setAttribute("type", atomsInteraction.getInteractionType()+"");
						atomsInteractionElement.setAttribute("atom1-type", atomsInteraction.getAtom1()+"");
						atomsInteractionElement.setAttribute("atom2-type", atomsInteraction.getAtom2()+"");
						atomsInteractionElement.setAttribute("molecule1-id", itemsAlreadySaved.get(m1).getName());
						atomsInteractionElement.setAttribute("base1-id", atomsInteraction.getFullLocation(m1).getStart()+"");
						atomsInteractionElement.setAttribute("molecule2-id", (m2!=null)?itemsAlreadySaved.get(m2).getName():itemsAlreadySaved.get(m1).getName());
						atomsInteractionElement.setAttribute("base2-id", (m2!=null)?atomsInteraction.getFullLocation(m2).getEnd()+"":atomsInteraction.getFullLocation(m1).getEnd()+"");
					}
				}
			}

			
			
		}

		/*Creates the single strand tags*/
		for(SingleStrand sstrand:ss.getAllSingleStrands()){
			Element sstrandElement = new Element("single-strand");
			strAnnotationElement.addContent(sstrandElement);
			sstrandElement.setAttribute("name", sstrand.getName());
			sstrandElement.setAttribute("base5-id", sstrand.get5PrimeEnd()+"");
			sstrandElement.setAttribute("base3-id", sstrand.get3PrimeEnd()+"");
			// A single strand is written against the first molecule it annotates only.
			sstrandElement.setAttribute("molecule-id", itemsAlreadySaved.get(sstrand.getMolecules().iterator().next()).getName());
		}
		
		/*The secondary structure display*/
		SecondaryStructureDisplay display = ss.getSecondaryStructureDisplay();
		
		/*Only one display is allowed by secondary structure
		 * Always the id 1 is set*/
		Element displayElement = new Element("secondary-structure-display");
		// Only one display is written per secondary structure and it always has id 1. The loader
		// does not read this id.
		displayElement.setAttribute("id", "1");
		strAnnotationElement.addContent(displayElement);
		
		/*We iterate over all residues in the display*/
		for(Molecule m:display.getMolecules()){
			for(int i = 1; i <= m.getLength(); ++i){
				
				List<Residue2D> residues2D = display.getSubFeatures(Residue2D.class, m, new Location(i));
				
				/*Carefully if there are several 2D residues at the same position they will not be exported*/
				if(residues2D.size() == 1){
					Residue2D residue2D = residues2D.get(0);
					
					/*Create a ss-base-coord tag*/
					Element residue2DElement = new Element("ss-base-coord");
					displayElement.addContent(residue2DElement);
					residue2DElement.setAttribute("base-id", i+"");
					residue2DElement.setAttribute("molecule-id", itemsAlreadySaved.get(m).getName());
					residue2DElement.setAttribute("x", residue2D.getX()+"");
					residue2DElement.setAttribute("y", residue2D.getY()+"");
				}
			}
			
		}

		
		XMLOutputter outputter;
		try {
			outputter = new XMLOutputter(Format.getPrettyFormat());
			File f = uniqueFile(secondarydirectory, ss.getName().replace(" ", "_"));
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
	
	/**
	 * Saves a structural alignment to a RNAML file.
	 * @param structuralAlignment the structural alignment
	 */
	private static void saveStructuralAlignment(StructuralAlignment structuralAlignment){

		Element rnamlElement = null;
		Document doc = null;
		
		/*Creates the alignment tag*/ 
		rnamlElement = new Element("rnaml");
		doc = new Document(rnamlElement);
		
		Element alignmentElement = new Element("alignment");
		alignmentElement.setAttribute("name", structuralAlignment.getName());
		
		/*If it belongs to a secondary structure*/
		if(structuralAlignment.getParentFeatures(SecondaryStructure.class).size() == 1){
			SecondaryStructure secondaryStructure = (SecondaryStructure) structuralAlignment.getParentFeatures(SecondaryStructure.class).get(0);
			if(itemsAlreadySaved.get(secondaryStructure) == null)
				saveSecondaryStructure(secondaryStructure);
			alignmentElement.setAttribute("structure-annotation-id", itemsAlreadySaved.get(secondaryStructure).getName());
		}

		rnamlElement.addContent(alignmentElement);

		/*The source*/
		Element sourceElement = new Element("source");
		sourceElement.setAttribute("id", structuralAlignment.getSource().getId());
		sourceElement.setAttribute("name", structuralAlignment.getSource().getName());
		sourceElement.setAttribute("type", structuralAlignment.getSource().getType());
		
		alignmentElement.addContent(sourceElement);
		
		/*The structural identities in the secondary structure: the identities are written for all residues of the motif not only the elements (sequence annotations)*/
		List<StructuralIdentity> structuralIdentities = structuralAlignment.getAllStructuralIdentities(true);
		for(Molecule m:structuralAlignment.getMolecules()){
			Element aliSequenceElement = new Element("ali-sequence");
			alignmentElement.addContent(aliSequenceElement);
			if(itemsAlreadySaved.get(m) == null)
				saveMolecule(m);
			aliSequenceElement.setAttribute("molecule-id", itemsAlreadySaved.get(m).getName());
			// intValue() unboxes the stored position, and throws if the molecule has none.
			aliSequenceElement.setAttribute("position", structuralAlignment.getPositionInAlignment(m).intValue()+"");
			
			for(StructuralIdentity si:structuralIdentities){
				Location l = si.getFullLocation(m);
				if(l!=null){
					Element structuralIdentityElement = new Element("structural-identity");
					aliSequenceElement.addContent(structuralIdentityElement);
					// The id is the identity's index in the shared list, so the same identity gets
					// the same id in every ali-sequence. The loader merges entries on this id.
					structuralIdentityElement.setAttribute("id", structuralIdentities.indexOf(si)+"");
					structuralIdentityElement.setAttribute("name", si.getName());
					structuralIdentityElement.setAttribute("start", l.getStart()+"");
					structuralIdentityElement.setAttribute("end", l.getEnd()+"");
					if(si.getGapsLocation(m)!=null)
						structuralIdentityElement.addContent(si.getGapsLocation(m)+"");
				}
			}
		}
		
		XMLOutputter outputter;
		try {
			
			/*The string format of the representation*/
			outputter = new XMLOutputter(Format.getPrettyFormat());
			File f = uniqueFile(alignmentdirectory, structuralAlignment.getName().replace(" ", "_"));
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
	 * Returns all secondary structures previously loaded.
	 * @return the previously loaded secondary structures
	 */
	public List<SecondaryStructure> getAllSecondaryStructures() {
		// Returns a copy, so changing the list does not change the loaded set. Only valid after
		// parseFile, because the map is created there.
		return new ArrayList<SecondaryStructure>(secondaryStructureAlreadyLoaded.values());
	}

	/**
	 * Returns all structural alignments previously loaded.
	 * @return the previously loaded structural alignments
	 */
	public List<StructuralAlignment> getAllStructuralAlignments() {
		return new ArrayList<StructuralAlignment>(alignmentAlreadyLoaded.values());
	}

	/**
	 * Returns all tertiary structures previously loaded.
	 * @return the previously loaded tertiary structures
	 */
	public List<TertiaryStructure> getAllTertiaryStructures() {
		return new ArrayList<TertiaryStructure>(tertiaryStructureAlreadyLoaded.values());
	}
	
	/**
	 * Returns all new molecules previously loaded.
	 * @return the previously loaded molecules
	 */
	public List<Molecule> getNewMolecules(){
		// Holds every molecule read by the last parseFile call, each keyed by its file name.
		return new ArrayList<Molecule>(moleculesAlreadyLoaded.values());
	}
	
	/**
	 * Parses a Paradise project.
	 * @param paradiseProject the paradise project
	 * @param monitor the progress monitor
	 * @throws FileParsingException
	 * @throws InterruptedException
	 */
	public void parseFile(File paradiseProject, ProgressMonitor monitor) throws FileParsingException, InterruptedException {
		// The project folder is kept for the on-demand loaders, which resolve referenced file
		// names inside it.
		this.paradiseProject = paradiseProject;
		this.structuralFactory = this.createStructuralFeatureFactory();
		this.identityFactory = this.createIdentityFeatureFactory();
		// The maps are rebuilt on every call, so results of an earlier parse are dropped.
		moleculesAlreadyLoaded = new HashMap<String, Molecule>();
		tertiaryStructureAlreadyLoaded = new HashMap<String, TertiaryStructure>();
		secondaryStructureAlreadyLoaded = new HashMap<String, SecondaryStructure>();
		alignmentAlreadyLoaded = new HashMap<String, StructuralAlignment>();
		
		try{
			// Secondary structures are read first, and tertiary structures and alignments they
			// reference are loaded on demand. The later loops then pick up only files not reached
			// that way.
			for(File rnamlFile:new File(paradiseProject, "SecondaryStructures").listFiles(new FileFilter() {
				@Override
				public boolean accept(File file) {
					// Matches names ending in "rnaml", with or without a preceding dot.
					return file.getName().endsWith("rnaml");
				}
			})){
				// A file may already have been loaded on demand as the target of a reference from
				// an earlier file. Parsing it again would create a duplicate feature under the
				// same key.
				if(!secondaryStructureAlreadyLoaded.containsKey(rnamlFile.getName()))
					this.parseRnamlFile(rnamlFile);
			}

			for(File rnamlFile:new File(paradiseProject, "TertiaryStructures").listFiles(new FileFilter() {
				@Override
				public boolean accept(File file) {
					return file.getName().endsWith("rnaml");
				}
			})){
				if(!tertiaryStructureAlreadyLoaded.containsKey(rnamlFile.getName()))
					this.parseRnamlFile(rnamlFile);
			}

			for(File rnamlFile:new File(paradiseProject, "StructuralAlignments").listFiles(new FileFilter() {
				@Override
				public boolean accept(File file) {
					return file.getName().endsWith("rnaml");
				}
			})){
				if(!alignmentAlreadyLoaded.containsKey(rnamlFile.getName()))
					this.parseRnamlFile(rnamlFile);
			}
			
		} catch (IOException e){
			// Parser and content errors are wrapped so that callers see only FileParsingException
			// or InterruptedException.
			throw new FileParsingException(e);
		} catch (JDOMException e) {
			throw new FileParsingException(e);
		} catch (BiologicalSymbolException e) {
			throw new FileParsingException(e);
		}
	}

	/**
	 * Parses a RNAML file.
	 * @param rnamlFile the RNAML file
	 * @throws IOException
	 * @throws JDOMException
	 * @throws FileParsingException
	 * @throws InterruptedException
	 * @throws BiologicalSymbolException
	 */
	public void parseRnamlFile(File rnamlFile) throws IOException, JDOMException, FileParsingException, InterruptedException, BiologicalSymbolException{
		// false turns off DTD validation, so files without a DOCTYPE are accepted.
		SAXBuilder builder = new SAXBuilder(false);
		/*External entities and DTDs are never resolved*/
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document document = builder.build(rnamlFile);
		
		// Get root element
		Element root = document.getRootElement();

		// Traverse the tree
		traverseJDOMElement(rnamlFile, root);
	}
	
	/**
	 * Traverses the XML tree.
	 * @param rnamlFile the RNAML file being parsed
	 * @param node the element whose children are read
	 */
	@SuppressWarnings("unchecked")
	private void traverseJDOMElement(File rnamlFile, Element node)throws BiologicalSymbolException, FileParsingException, InterruptedException, IOException, JDOMException{
		// Thread.interrupted() clears the flag. The InterruptedException is then the only signal
		// left for the caller.
		if(Thread.interrupted())
			throw new InterruptedException();
		Element child = null; 
		String name = null;
		Source source = null;
		Element sourceEl = null;
		
		for (Iterator iterator = node.getChildren().iterator(); iterator.hasNext(); ) {
			child = (Element) iterator.next();
			name = child.getName();
			
            if (name.equals("molecule")) {
            	sourceEl = child.getChild("source");
            	if(sourceEl == null){
            		// A missing source element gives a default Source rather than an error.
            		source= new Source();
            	}else{
            		source= new Source(sourceEl.getAttributeValue("id"), sourceEl.getAttributeValue("name"), sourceEl.getAttributeValue("type"));
            	}
            	
            	String moleculeSequence = "";
            	String moleculeName = "";
            	Element identity = child.getChild("identity");
            	// Defaults to "rna" when there is no type attribute. Any other value creates no
            	// molecule, and m stays null.
            	String type = "rna";
            	
            	Attribute typeAttr = child.getAttribute("type");
            	if(typeAttr!=null)
            		type = typeAttr.getValue();
            	
            	if(identity!=null){
            		Element nameEl = identity.getChild("name");
            		moleculeName = nameEl.getValue();
            	}
            	
            	Element sequence = child.getChild("sequence");
            	if(sequence!=null){
            		Element seqdata = sequence.getChild("seq-data");
            		if(seqdata!=null)
            			moleculeSequence = seqdata.getValue().trim();
            	}
            	
            	Molecule m = null;
            	if("rna".equals(type)){
            		m=moleculeFactory.createRNA(new ParadiseID(), moleculeName, source, moleculeSequence);
            		// Molecules are keyed by their file name alone. The molecule-id attributes
            		// hold bare file names, which are resolved inside the Molecules folder.
            		this.moleculesAlreadyLoaded.put(rnamlFile.getName(), m);
            	}
            	else if("protein".equals(type)){
            		m=moleculeFactory.createProtein(new ParadiseID(), moleculeName, source, moleculeSequence);
            		this.moleculesAlreadyLoaded.put(rnamlFile.getName(), m);
            	}
            	
            	/*Check if the sequence annotations are available*/
            	Element seqAnnotation = sequence.getChild("seq-annotation");
            	if(seqAnnotation!=null){
            		for(Object modificationNode:seqAnnotation.getChildren("modification")){
            			Element modification = (Element)modificationNode;
            			// The position is the 1-based index that the saver took from the
            			// annotation's start.
            			moleculeFactory.getSequenceFeatureFactory().createModifiedResidue(modification.getAttributeValue("type"), m, Integer.parseInt(modification.getAttributeValue("position")));
            		}
            	}
            	m.setAssociatedFile(rnamlFile);
            }
            else if(name.equals("tertiary-structure")) {
            	sourceEl = child.getChild("source");
            	if(sourceEl == null){
            		source=new Source();
            	}
            	else{
            		source= new Source(sourceEl.getAttributeValue("id"), sourceEl.getAttributeValue("name"), sourceEl.getAttributeValue("type"));
            	}
            	
            	TertiaryStructure ts = structuralFactory.createTertiaryStructure(new ParadiseID(), child.getAttributeValue("name"), source);
            	// Registered before the bases are read. A reference back to this file during
            	// parsing then resolves to this instance.
            	this.tertiaryStructureAlreadyLoaded.put(rnamlFile.getName(), ts);
            	ts.setAssociatedFile(rnamlFile);
            	
            	/*We read the residues coordinates*/
            	for(Object baseNode:child.getChildren("base")){
            		Element base = (Element)baseNode;
            		int position = Integer.parseInt(base.getAttributeValue("base-id"));
            		// molecule-id is the molecule's file name. If that molecule is not loaded yet,
            		// it is parsed here before the residue is created.
            		Residue3D r = structuralFactory.createResidue3D(ts, getMolecule(base.getAttributeValue("molecule-id")), position);
            		
            		/*We add all atom too*/
            		for(Object atomNode:base.getChildren("atom")){
            			Element atom = (Element)atomNode;
            			r.setAtomCoordinates(atom.getAttributeValue("type"), Float.parseFloat(atom.getAttributeValue("x")), Float.parseFloat(atom.getAttributeValue("y")), Float.parseFloat(atom.getAttributeValue("z")));
            		}
            	}
            	
            	/*If this tertiary structure is linked with a secondary structure*/
            	if(child.getAttributeValue("structure-annotation-id") != null)
            		this.getSecondaryStructure(child.getAttributeValue("structure-annotation-id")).linkTertiaryStructure(ts);
            }
            else if(name.equals("structure-annotation")) {

            	sourceEl = child.getChild("source");
            	if(sourceEl == null){
            		source=new Source();
            	}
            	else{
            		source= new Source(sourceEl.getAttributeValue("id"), sourceEl.getAttributeValue("name"), sourceEl.getAttributeValue("type"));
            	}
            	
            	RNASecondaryStructure ss = structuralFactory.createRNASecondaryStructure(new ParadiseID(), child.getAttributeValue("name"), source);
            	
            	// Registered before the links at the end of this element are followed. A file that
            	// refers back to this secondary structure then gets this instance instead of a
            	// second parse.
            	this.secondaryStructureAlreadyLoaded.put(rnamlFile.getName(), ss);
            	ss.setAssociatedFile(rnamlFile);
            	
            	/*All base pairs*/
            	for(Object bpNode:child.getChildren("base-pair")){
            		Element bp = (Element)bpNode;
            		
            		BaseBaseInteraction interaction=null;
            		// A pair within one molecule becomes one location made of the two base
            		// positions. A pair across molecules gets one single-base location per
            		// molecule.
            		if(bp.getAttributeValue("molecule1-id").equals(bp.getAttributeValue("molecule2-id"))){
            			/*If interaction is between two bases of the same molecule*/
            			interaction= structuralFactory.createBaseBaseInteraction(bp.getAttributeValue("edge1").toCharArray()[0], bp.getAttributeValue("edge2").toCharArray()[0], bp.getAttributeValue("orientation").toCharArray()[0], 1, ss, getMolecule(bp.getAttributeValue("molecule1-id")), new Location(new Location(Integer.parseInt(bp.getAttributeValue("base1-id"))), new Location(Integer.parseInt(bp.getAttributeValue("base2-id")))));
            		}else{
            			interaction= structuralFactory.createBaseBaseInteraction(bp.getAttributeValue("edge1").toCharArray()[0], bp.getAttributeValue("edge2").toCharArray()[0], bp.getAttributeValue("orientation").toCharArray()[0], 1, ss, getMolecule(bp.getAttributeValue("molecule1-id")), new Location(Integer.parseInt(bp.getAttributeValue("base1-id")), Integer.parseInt(bp.getAttributeValue("base1-id"))), getMolecule(bp.getAttributeValue("molecule2-id")), new Location(Integer.parseInt(bp.getAttributeValue("base2-id")), Integer.parseInt(bp.getAttributeValue("base2-id"))));
            		}
                    
                    for(Object atomInteractionNode:bp.getChildren("atoms-interaction")){
                    	Element atomInteraction = (Element)atomInteractionNode;
                    	// The same molecule id on both sides means one molecule, built as a
                    	// two-part location. Different ids give one single-position location per
                    	// molecule.
                    	if(atomInteraction.getAttributeValue("molecule1-id").equals(atomInteraction.getAttributeValue("molecule2-id"))){
                    		/*If interaction is between two bases of the same molecule*/
    						structuralFactory.createAtomAtomInteraction(interaction, atomInteraction.getAttributeValue("atom1-type"), atomInteraction.getAttributeValue("atom2-type"), atomInteraction.getAttributeValue("type").toCharArray()[0], getMolecule(atomInteraction.getAttributeValue("molecule1-id")), new Location(new Location(Integer.parseInt(atomInteraction.getAttributeValue("base1-id"))), new Location(Integer.parseInt(atomInteraction.getAttributeValue("base2-id")))));
                    	}else{
                    		structuralFactory.createAtomAtomInteraction(interaction, atomInteraction.getAttributeValue("atom1-type"), atomInteraction.getAttributeValue("atom2-type"), atomInteraction.getAttributeValue("type").toCharArray()[0], getMolecule(atomInteraction.getAttributeValue("molecule1-id")), new Location(Integer.parseInt(atomInteraction.getAttributeValue("base1-id"))), getMolecule(atomInteraction.getAttributeValue("molecule2-id")), new Location(Integer.parseInt(atomInteraction.getAttributeValue("base2-id"))));
                    	}
                    }
            	}
            	
                /*All HBonds*/
                for(Object atomInteractionNode:child.getChildren("atoms-interaction")){
                	Element atomInteraction = (Element)atomInteractionNode;
                	if(atomInteraction.getAttributeValue("molecule1-id").equals(atomInteraction.getAttributeValue("molecule2-id"))){
                		/*If interaction is between two bases of the same molecule*/
						structuralFactory.createAtomAtomInteraction(ss, atomInteraction.getAttributeValue("atom1-type"), atomInteraction.getAttributeValue("atom2-type"), atomInteraction.getAttributeValue("type").toCharArray()[0], getMolecule(atomInteraction.getAttributeValue("molecule1-id")), new Location(new Location(Integer.parseInt(atomInteraction.getAttributeValue("base1-id"))), new Location(Integer.parseInt(atomInteraction.getAttributeValue("base2-id")))));
                	}else{
                		structuralFactory.createAtomAtomInteraction(ss, atomInteraction.getAttributeValue("atom1-type"), atomInteraction.getAttributeValue("atom2-type"), atomInteraction.getAttributeValue("type").toCharArray()[0], getMolecule(atomInteraction.getAttributeValue("molecule1-id")), new Location(Integer.parseInt(atomInteraction.getAttributeValue("base1-id")), Integer.parseInt(atomInteraction.getAttributeValue("base1-id"))), getMolecule(atomInteraction.getAttributeValue("molecule2-id")), new Location(Integer.parseInt(atomInteraction.getAttributeValue("base2-id")), Integer.parseInt(atomInteraction.getAttributeValue("base2-id"))));
                	}
                }
                
                /*Helices*/
                for(Object helixNode:child.getChildren("helix")){
            		Element helixElement = (Element)helixNode;
            		
            		// A missing or non-numeric attribute throws NumberFormatException.
            		int end5 = Integer.parseInt((helixElement).getAttributeValue("base5-id"));
    				int end3 = Integer.parseInt(helixElement.getAttributeValue("base3-id"));
    				int length = Integer.parseInt(helixElement.getAttributeValue("length"));
    				
        			Helix h = null;
            		if(helixElement.getAttributeValue("molecule1-id").equals(helixElement.getAttributeValue("molecule2-id"))){
        				// base5-id is the 5' end of the first strand and base3-id is the 3' end of
        				// its partner strand, so each strand spans length bases from its end. For
        				// example, base5-id 10, base3-id 40 and length 4 give strands 10..13 and
        				// 37..40. The saver writes no id attribute on helix, so files it wrote
        				// pass null here.
        				h = structuralFactory.createHelix(helixElement.getAttributeValue("id"), ss, getMolecule(helixElement.getAttributeValue("molecule1-id")), new Location(new Location(end5, end5+length-1), new Location(end3-length+1, end3)));
            		}else{
        				h = structuralFactory.createHelix(helixElement.getAttributeValue("id"), ss, getMolecule(helixElement.getAttributeValue("molecule1-id")), new Location(end5, end5+length-1), getMolecule(helixElement.getAttributeValue("molecule2-id")), new Location(end3-length+1, end3));
            		}

            		
            		/*Reads the base pairs stored inside the helix*/
            		if(h!=null){
                    	for(Object bpNode:helixElement.getChildren("base-pair")){
                    		Element bp = (Element)bpNode;
                    		
                    		BaseBaseInteraction interaction=null;
                    		if(bp.getAttributeValue("molecule1-id").equals(bp.getAttributeValue("molecule2-id"))){
                    			/*If interaction is between two bases of the same molecule*/
                    			interaction= structuralFactory.createBaseBaseInteraction(bp.getAttributeValue("edge1").toCharArray()[0], bp.getAttributeValue("edge2").toCharArray()[0], bp.getAttributeValue("orientation").toCharArray()[0], 1, h, getMolecule(bp.getAttributeValue("molecule1-id")), new Location(new Location(Integer.parseInt(bp.getAttributeValue("base1-id"))), new Location(Integer.parseInt(bp.getAttributeValue("base2-id")))));
                    		}else{
                    			interaction= structuralFactory.createBaseBaseInteraction(bp.getAttributeValue("edge1").toCharArray()[0], bp.getAttributeValue("edge2").toCharArray()[0], bp.getAttributeValue("orientation").toCharArray()[0], 1, h, getMolecule(bp.getAttributeValue("molecule1-id")), new Location(Integer.parseInt(bp.getAttributeValue("base1-id"))), getMolecule(bp.getAttributeValue("molecule2-id")), new Location(Integer.parseInt(bp.getAttributeValue("base2-id"))));
                    		}
                            
                            for(Object atomInteractionNode:bp.getChildren("atoms-interaction")){
                            	Element atomInteraction = (Element)atomInteractionNode;
                            	if(atomInteraction.getAttributeValue("molecule1-id").equals(atomInteraction.getAttributeValue("molecule2-id"))){
                            		/*If interaction is between two bases of the same molecule*/
            						structuralFactory.createAtomAtomInteraction(interaction, atomInteraction.getAttributeValue("atom1-type"), atomInteraction.getAttributeValue("atom2-type"), atomInteraction.getAttributeValue("type").toCharArray()[0], getMolecule(atomInteraction.getAttributeValue("molecule1-id")), new Location(new Location(Integer.parseInt(atomInteraction.getAttributeValue("base1-id"))), new Location(Integer.parseInt(atomInteraction.getAttributeValue("base2-id")))));
                            	}else{
                            		structuralFactory.createAtomAtomInteraction(interaction, atomInteraction.getAttributeValue("atom1-type"), atomInteraction.getAttributeValue("atom2-type"), atomInteraction.getAttributeValue("type").toCharArray()[0], getMolecule(atomInteraction.getAttributeValue("molecule1-id")), new Location(Integer.parseInt(atomInteraction.getAttributeValue("base1-id"))), getMolecule(atomInteraction.getAttributeValue("molecule2-id")), new Location(Integer.parseInt(atomInteraction.getAttributeValue("base2-id"))));
                            	}
                            }
                    	}
            		}
            	}
            	
            	/*Single strands*/
                for(Object sstrandNode:child.getChildren("single-strand")){
                	Element sstrandElement = (Element)sstrandNode;
                	int end5 = Integer.parseInt((sstrandElement).getAttributeValue("base5-id"));
                	int end3 = Integer.parseInt(sstrandElement.getAttributeValue("base3-id"));
                	structuralFactory.createSingleStrand(sstrandElement.getAttributeValue("name"), ss, getMolecule(sstrandElement.getAttributeValue("molecule-id")), new Location(end5, end3));
                }
                
            	/*Creates the secondary structure display*/
                {
                	/*A display is created for each secondary-structure-display tag*/
                	for(Object displayNode:child.getChildren("secondary-structure-display")){
                		Element displayElement = (Element)displayNode;
                		
                		/*Only the first molecule is considered for the display*/
                		Molecule m = ss.getMolecules().iterator().next();
                		// One display is created per secondary-structure-display element. The
                		// saver writes exactly one.
                		SecondaryStructureDisplay display = structuralFactory.createSecondaryStructureDisplay(ss, m, ss.getFullLocation(m));
                		
						/*We read the residues coordinate inside that display*/
						for(Object coordNode:displayElement.getChildren("ss-base-coord")){
							Element coord = (Element)coordNode;
							structuralFactory.createResidue2D(display, Float.parseFloat(coord.getAttributeValue("x")), Float.parseFloat(coord.getAttributeValue("y")), getMolecule(coord.getAttributeValue("molecule-id")), Integer.parseInt(coord.getAttributeValue("base-id")));
                        }
                	}
                }
                
            	/*If this secondary is linked with a structural alignment*/
            	if(child.getAttribute("alignment-id") != null)
            		this.getStructuralAlignment(child.getAttributeValue("alignment-id")).linkSecondaryStructure(ss);
            	
            	/*If this secondary is linked with a tertiary structure*/
            	if(child.getAttribute("tertiary-structure-id") != null)
            		this.getTertiaryStructure(child.getAttributeValue("tertiary-structure-id")).linkSecondaryStructure(ss);
            }
            else if(child.getName().equals("alignment")){
            	sourceEl = child.getChild("source");
            	if(sourceEl == null){
            		source=new Source();
            	}
            	else{
            		source= new Source(sourceEl.getAttributeValue("id"), sourceEl.getAttributeValue("name"), sourceEl.getAttributeValue("type"));
            	}
            	
            	Map<Integer,StructuralIdentity> structuralIdentities = new HashMap<Integer, StructuralIdentity>();
            	
            	StructuralAlignment alignment = identityFactory.createStructuralAligment(new ParadiseID(), child.getAttributeValue("name"), source);
            	this.alignmentAlreadyLoaded.put(rnamlFile.getName(), alignment);
            	alignment.setAssociatedFile(rnamlFile);
            	
            	// position is optional. Without it the molecule's position in the alignment is
            	// left unset.
            	for(Object alisequenceNode:child.getChildren("ali-sequence")){
            		Element alisequence = (Element)alisequenceNode;
            		Molecule m = this.getMolecule(alisequence.getAttributeValue("molecule-id"));
            		
            		/*The molecule position inside the alignment*/
            		String position = ((Element)alisequence).getAttributeValue("position");
            		if(position!=null)
            			alignment.setPositionInAlignment(m, Integer.parseInt(position));
        
            		/*All Structural identity inside that particular aligned sequence*/
            		for(Object structuralIdentityNode:alisequence.getChildren("structural-identity")){
            			Element structuralIdentityElement = (Element)structuralIdentityNode;
            			int id = Integer.parseInt((structuralIdentityElement).getAttributeValue("id"));
            			int start = Integer.parseInt((structuralIdentityElement).getAttributeValue("start"));
            			int end = Integer.parseInt((structuralIdentityElement).getAttributeValue("end"));
            			
            			/*If the structural identity is not loaded yet*/
        				StructuralIdentity si = structuralIdentities.get(id);
        				if(si == null){
        					si = identityFactory.createStructuralIdentity(alignment, structuralIdentityElement.getAttributeValue("name"), m, new Location(start, end));
        					structuralIdentities.put(id, si);
        				}else{
        					Location l = new Location(start, end);
        					// For an identity that already exists, the molecule is annotated with
        					// both the alignment and the identity over the same range.
        					m.addFeature(alignment, l);
        					m.addFeature(si, l);
        				}
            			
        				if(structuralIdentityElement.getText()!=null && structuralIdentityElement.getText().length()!=0)
        					si.addGapsLocation(m, new Location(structuralIdentityElement.getText()));
            		}
            	}
            	
            	/*If this alignment structure is linked with a secondary structure*/
            	if(child.getAttribute("structure-annotation-id") != null)
            		this.getSecondaryStructure(child.getAttributeValue("structure-annotation-id")).linkStructuralAlignment(alignment);
            	
            }
            // Recurses into each child after handling it, so matching elements are found at any
            // depth below the root. Children of a handled element, such as source or base, are
            // visited too but match no branch.
            traverseJDOMElement(rnamlFile, child);
		}


	}

	/**
	 * Returns the tertiary structure corresponding to the indicated file.
	 * @param fileName the tertiary structure filename
	 * @return the corresponding tertiary structure
	 * @throws FileParsingException
	 * @throws InterruptedException
	 * @throws IOException
	 * @throws BiologicalSymbolException
	 * @throws JDOMException
	 */
	private TertiaryStructure getTertiaryStructure(String fileName)throws FileParsingException, InterruptedException, IOException, BiologicalSymbolException, JDOMException{
		// Loads the file on demand and returns whatever it registered under this name. If the file
		// defines no tertiary structure, the result is null.
		if(this.tertiaryStructureAlreadyLoaded.containsKey(fileName)){
			/*If the tertiary structure is already loaded*/
			return this.tertiaryStructureAlreadyLoaded.get(fileName);
		}else{
			/*If the tertiary structure is not already loaded*/
			parseRnamlFile(new File(new File(paradiseProject, "TertiaryStructures"), fileName));
			return this.tertiaryStructureAlreadyLoaded.get(fileName);
		}
	}

	/**
	 * Returns the secondary structure corresponding to the indicated file.
	 * @param fileName the secondary structure filename
	 * @return the corresponding 2D structure
	 * @throws FileParsingException
	 * @throws InterruptedException
	 * @throws IOException
	 * @throws BiologicalSymbolException
	 * @throws JDOMException
	 */
	private SecondaryStructure getSecondaryStructure(String fileName)throws FileParsingException, InterruptedException, IOException, BiologicalSymbolException, JDOMException{
		// Loads the file from the SecondaryStructures folder on demand. If it defines no secondary
		// structure, the result is null.
		if(this.secondaryStructureAlreadyLoaded.containsKey(fileName)){
			/*If the secondary structure is already loaded*/
			return this.secondaryStructureAlreadyLoaded.get(fileName);
		}else{
			/*If the secondary structure is not already loaded*/
			parseRnamlFile(new File(new File(paradiseProject, "SecondaryStructures"), fileName));
			return this.secondaryStructureAlreadyLoaded.get(fileName);
		}
	}

	/**
	 * Returns the structural alignment corresponding to the indicated file.
	 * @param fileName the alignment filename
	 * @return the corresponding alignment
	 * @throws FileParsingException
	 * @throws InterruptedException
	 * @throws IOException
	 * @throws BiologicalSymbolException
	 * @throws JDOMException
	 */
	private StructuralAlignment getStructuralAlignment(String fileName)throws FileParsingException, InterruptedException, IOException, BiologicalSymbolException, JDOMException{
		// Loads the file from the StructuralAlignments folder on demand. If it defines no
		// alignment, the result is null.
		if(this.alignmentAlreadyLoaded.containsKey(fileName)){
			/*If the alignment is already loaded*/
			return this.alignmentAlreadyLoaded.get(fileName);
		}else{
			/*If the alignment is not already loaded*/
			parseRnamlFile(new File(new File(paradiseProject, "StructuralAlignments"), fileName));
			return this.alignmentAlreadyLoaded.get(fileName);
		}
	}

	/**
	 * Returns the molecule corresponding to the indicated file.
	 * @param fileName the molecule filename
	 * @return the corresponding molecule
	 * @throws FileParsingException
	 * @throws InterruptedException
	 * @throws IOException
	 * @throws BiologicalSymbolException
	 * @throws JDOMException
	 */
	private Molecule getMolecule(String fileName) throws FileParsingException, InterruptedException, IOException, BiologicalSymbolException, JDOMException{
		// Loads the file from the Molecules folder on demand. If it defines no molecule of type
		// rna or protein, the result is null.
		if(this.moleculesAlreadyLoaded.containsKey(fileName)){
			/*If the molecule is already loaded*/
			return this.moleculesAlreadyLoaded.get(fileName);
		}else{
			/*If the molecule is not already loaded*/
			parseRnamlFile(new File(new File(paradiseProject, "Molecules"), fileName));
			return this.moleculesAlreadyLoaded.get(fileName);
		}
	}

	/**
	 * Returns the file filter for Paradise projects.
	 */
	@Override
	public javax.swing.filechooser.FileFilter getFileFilter() {
		/*Accepts directories and Paradise projects*/
		return new javax.swing.filechooser.FileFilter() {
			
			@Override
			public boolean accept(File file) {
				// Directories are accepted so that the chooser can browse into them.
				return file.isDirectory() || IOUtils.isParadiseProject(file);
			}

			@Override
			public String getDescription() {
				return "PARADISE projects";
			}
		};
	}
	
}
