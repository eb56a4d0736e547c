/*
 * Reads an RNAML XML file into molecules, secondary structures, tertiary structures and structural
 * alignments, made through the inherited molecule factory and two feature factories. parseFile
 * resets the result lists, builds a JDOM tree and hands its root to one of three inner parsers,
 * chosen by the root's version attribute. Each parser walks the tree recursively, keeps maps from
 * ids or counters to the objects it made so later elements can refer back, and then derives single
 * strands from the parts of each molecule its helices leave uncovered. The getters return copies
 * of the lists that parseFile fills, so parseFile must run first.
 */
package fr.lorlero.ibmc.paradise.goloka.core.io;

import fr.lorlero.ibmc.paradise.goloka.BiologicalSymbolException;
import fr.lorlero.ibmc.paradise.goloka.core.Location;
import fr.lorlero.ibmc.paradise.goloka.core.Molecule;
import fr.lorlero.ibmc.paradise.goloka.core.MoleculeFactory;
import fr.lorlero.ibmc.paradise.goloka.core.ParadiseID;
import fr.lorlero.ibmc.paradise.goloka.core.RNA;
import fr.lorlero.ibmc.paradise.goloka.core.Source;
import fr.lorlero.ibmc.paradise.goloka.core.features.BaseBaseInteraction;
import fr.lorlero.ibmc.paradise.goloka.core.features.Helix;
import fr.lorlero.ibmc.paradise.goloka.core.features.IdentityFeatureFactory;
import fr.lorlero.ibmc.paradise.goloka.core.features.RNASecondaryStructure;
import fr.lorlero.ibmc.paradise.goloka.core.features.Residue3D;
import fr.lorlero.ibmc.paradise.goloka.core.features.ResidueIdentity;
import fr.lorlero.ibmc.paradise.goloka.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.goloka.core.features.SecondaryStructureDisplay;
import fr.lorlero.ibmc.paradise.goloka.core.features.StructuralAlignment;
import fr.lorlero.ibmc.paradise.goloka.core.features.StructuralFeatureFactory;
import fr.lorlero.ibmc.paradise.goloka.core.features.TertiaryStructure;
import fr.lorlero.ibmc.paradise.goloka.tools.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.goloka.tools.component.ProgressMonitor;
import fr.lorlero.ibmc.paradise.goloka.utils.IOUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

/**
 * Results live in instance fields that each parseFile call replaces, so one instance holds only
 * the output of its latest parse. The moleculeFactory field and getFileSuffix are used from the
 * superclass.
 */
public class RNAMLFileIO extends AbstractParadiseFileIO {

    /**
     * Molecules from the last parse: the chosen parser's map values, plus, on the generic path,
     * any molecules that the nested PDB parse added directly. The field is null until parseFile
     * runs.
     */
    private List<Molecule> molecules;

    /**
     * Filled by all three parsers from their secondary-structure maps; the map order decides the
     * list order.
     */
    private List<RNASecondaryStructure> secondaryStructures;

    /**
     * Filled only by the two "paradise" parsers, so a generic RNAML file leaves this list empty.
     */
    private List<StructuralAlignment> structuralAlignments;

    /**
     * Filled only by the two "paradise" parsers; the tertiary structure that the generic parser
     * reads from a PDB file is linked to its structures but is not added here.
     */
    private List<TertiaryStructure> tertiaryStructures;

    /**
     * Rebuilt at the start of every parse; every helix, base pair, single strand, residue and
     * structure the inner parsers create goes through it.
     */
    private StructuralFeatureFactory structuralFactory;

    /**
     * Rebuilt at the start of every parse; the parsers use it to create alignments and the
     * per-column residue identities.
     */
    private IdentityFeatureFactory identityFactory;

    /**
     * Kept after the build so the 2.0 parser can run XPath queries over the whole tree when an
     * element refers to an id whose own element comes later in the file.
     */
    private Document document;

    /**
     * The label passed to the superclass is the parser's display name.
     */
    public RNAMLFileIO(MoleculeFactory moleculeFactory) {
        super("RNAML File parser", moleculeFactory);
    }

    /**
     * Runs in this order: reset the state, write the DTD, build the tree, dispatch on the version,
     * then copy the results out. A parse that fails still leaves the freshly reset, mostly empty
     * lists in place.
     */
    public void parseFile(File f, ProgressMonitor monitor)
            throws FileParsingException, InterruptedException {
        // Results are copied in only after an inner parser returns, so a failure leaves these
        // lists empty, apart from the molecules that the generic parser's PDB step adds directly.
        this.molecules = new ArrayList<Molecule>();
        this.secondaryStructures = new ArrayList<RNASecondaryStructure>();
        this.structuralAlignments = new ArrayList<StructuralAlignment>();
        this.tertiaryStructures = new ArrayList<TertiaryStructure>();
        // Fresh factories per parse mean the features from different files are made by different
        // factory instances.
        this.structuralFactory = createStructuralFeatureFactory();
        this.identityFactory = createIdentityFeatureFactory();

        try {
            // The DTD is written beside the input file before the build, where a DOCTYPE names it
            // by relative path. The builder neither validates nor loads it.
            IOUtils.writeToFile(f.getParent()
                            + System.getProperty("file.separator") + "rnaml.dtd",
                    RNAMLFileIO.class.getResourceAsStream("rnaml.dtd"));

            // Création d'un parseur SAX (adapté à JDOM)
            SAXBuilder builder = new SAXBuilder(false);
            // External entities and DTDs are not loaded, so nothing in the document is read from
            // outside files or URLs.
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // On crée un nouveau document JDOM basé sur le fichier XML
            this.document = builder.build(f);
            // On initialise un nouvel élément racine avec l'élément racine du document.
            Element root = this.document.getRootElement();
            // The match is exact and case-sensitive: a missing attribute or any other value, such
            // as "paradise 1.1", falls through to the generic RNAML parser.
            if (root.getAttributeValue("version") != null
                    && root.getAttributeValue("version").equals("paradise 1.0")) {
                // The 1.0 parser gets the File itself and builds a new Source from it for each
                // object it creates.
                ParadiseRnaMLParser1_0 p = new ParadiseRnaMLParser1_0();
                p.parse(f, root);
                // The values come from HashMap instances, so the list order follows the hash
                // order, not the order in the document.
                this.molecules.addAll(p.molecules.values());
                this.secondaryStructures.addAll(p.secondaryStructures.values());
                this.tertiaryStructures.addAll(p.tertiaryStructures.values());
                this.structuralAlignments.addAll(p.structuralAlignments.values());
            } else if (root.getAttributeValue("version") != null
                    && root.getAttributeValue("version").equals("paradise 2.0")) {
                // The 2.0 parser gets a single Source, built once here, and attaches that same
                // Source to every object it creates.
                ParadiseRnaMLParser2_0 p = new ParadiseRnaMLParser2_0();
                p.parse(Source.getFileAsSource(f), root);
                this.molecules.addAll(p.molecules.values());
                this.secondaryStructures.addAll(p.secondaryStructures.values());
                this.tertiaryStructures.addAll(p.tertiaryStructures.values());
                this.structuralAlignments.addAll(p.structuralAlignments.values());
            } else {
                // Only the generic parser gets the monitor, which it passes on to the nested PDB
                // parse; only molecules and secondary structures are read back from it.
                RnaMLParser p = new RnaMLParser();
                p.parse(f, root, monitor);
                this.molecules.addAll(p.molecules.values());
                this.secondaryStructures.addAll(p.secondaryStructures.values());
            }
        } catch (InterruptedException e) {
            // Caught separately so that cancelling stays distinct from a bad file; otherwise the
            // broad clause below would wrap it as a parsing error.
            throw e;
        } catch (Exception e) {
            // Runtime failures such as NumberFormatException, NullPointerException on a missing
            // child element, or ArrayIndexOutOfBoundsException on an empty attribute also end up
            // wrapped here.
            throw new FileParsingException(e);
        }
    }

    /**
     * A new anonymous filter is built on each call; it accepts directories so a chooser can still
     * navigate.
     */
    public FileFilter getFileFilter() {
        FileFilter rnamlFileFilter = new FileFilter() {
            public boolean accept(File file) {
                String suffix = getFileSuffix(file);
                // A null suffix rejects the file unless it is a directory; otherwise the suffix
                // must equal "xml" or "rnaml" exactly.
                return (file.isDirectory() || (suffix != null && (suffix
                        .equals("xml") || suffix.equals("rnaml"))));
            }

            public String getDescription() {
                return "RNAML files";
            }
        };
        return rnamlFileFilter;
    }

    /**
     * Each getter copies the stored list, so callers can change the result without touching parser
     * state; before any parseFile the stored list is null, and the ArrayList copy constructor then
     * throws NullPointerException.
     */
    public List<SecondaryStructure> getAllSecondaryStructures() {
        return new ArrayList<SecondaryStructure>(this.secondaryStructures);
    }

    public List<StructuralAlignment> getAllStructuralAlignments() {
        return new ArrayList<StructuralAlignment>(this.structuralAlignments);
    }

    public List<TertiaryStructure> getAllTertiaryStructures() {
        return new ArrayList<TertiaryStructure>(this.tertiaryStructures);
    }

    /**
     * Includes any PDB molecules added during a generic parse that has an "s2s:" comment.
     */
    public List<Molecule> getNewMolecules() {
        return new ArrayList<Molecule>(this.molecules);
    }

    /**
     * Parses plain RNAML by walking it in document order and keeping "current" pointers and
     * counters, so each element is read against the latest molecule, model and display seen before
     * it. The maps are keyed by 1-based counters rather than by id attributes.
     */
    private class RnaMLParser {

        /**
         * Reset at each str-analysis and interactions element and incremented for each helix.
         */
        private int helixCount;

        /**
         * Reset at each str-analysis element.
         */
        private int sstrandCount;

        /**
         * Incremented before use, so alignments are named "Alignment1", "Alignment2" and so on
         * across the whole file.
         */
        private int alignmentCount;

        /**
         * Reset to zero at each molecule and incremented at each model, so it counts models within
         * a molecule; because the structure and display maps use it as a key, the first model of
         * every molecule maps to key 1.
         */
        private int modelCount;

        /**
         * The 1-based ordinal of the molecule elements; it is both the molecule's map key and its
         * name, so the third molecule is named "3".
         */
        private int rnaSequenceCount;

        /**
         * Set from each ss-base-coord element's position and read by the coordinates element that
         * follows it; it starts at 1 for coordinates that come before any base.
         */
        private int currentResidue = 1;

        /**
         * The structure for the latest model; base pairs and helices are added to it.
         */
        private RNASecondaryStructure currentRNASecondaryStructure;

        private SecondaryStructureDisplay currentSecondaryStructureDisplay;

        private RNA currentRNA;

        /**
         * Becomes true at the first interactions element and is never reset, so every later helix
         * and base pair in the file takes the form that looks molecules up by name.
         */
        private boolean interactions;

        /**
         * Per alignment, maps a 0-based alignment column to the residue identity first created for
         * it, so that later rows join the same identity.
         */
        private HashMap<Integer, ResidueIdentity> columnToResidueIdentity;

        /**
         * Cleared at each alignment element; the first ali-sequence row that is not a structure
         * header creates it.
         */
        private StructuralAlignment structuralAlignment;

        /**
         * Keyed by model ordinal; a second model with the same ordinal reuses the structure stored
         * here.
         */
        private Map<Integer, RNASecondaryStructure> secondaryStructures = new HashMap<Integer, RNASecondaryStructure>();

        private Map<Integer, Molecule> molecules = new HashMap<Integer, Molecule>();

        /**
         * Keyed by model ordinal, like the structures, so repeated display elements for one
         * ordinal add coordinates to one display.
         */
        private Map<Integer, SecondaryStructureDisplay> secondaryStructureDisplays = new HashMap<Integer, SecondaryStructureDisplay>();

        /**
         * The single-strand step needs every helix in place, so it runs after the full walk; the
         * PDB step comes last so the copied tertiary structure can be linked to finished secondary
         * structures.
         */
        private void parse(File rnamlFile, Element root, ProgressMonitor monitor)
                throws BiologicalSymbolException, FileParsingException, IOException, JDOMException, InterruptedException {
            // On récupere tous les childs du noeud racine
            traverseJDOMElement(rnamlFile, root);
            // For each structure and molecule, the molecule's full range 1..length minus each
            // helix's full location leaves the unpaired stretches, read back as start and end
            // pairs. If the remainder is 1-4, 9-12 and 17-20, the boundaries are {1,4,9,12,17,20}
            // and strands SS0, SS1 and SS2 are created.
            for (RNASecondaryStructure ss : this.secondaryStructures.values()) {
                for (Molecule m : ss.getMolecules()) {
                    Location single_strands_location = new Location(1, m
                            .getLength());
                    for (Helix h : ss.getAllHelices()) {
                        // A helix that does not cover this molecule gives null and is skipped,
                        // which matters for structures spanning several molecules.
                        Location helixLocation = h.getFullLocation(m);
                        if (helixLocation != null) {
                            single_strands_location.remove(helixLocation);
                        }
                    }
                    // The counter restarts for each molecule, so strand names repeat across
                    // molecules and structures.
                    int sstrand_count = 0;
                    int[] boundaries = single_strands_location.getBoundaries();
                    for (int i = 0; i < boundaries.length; i += 2) {
                            RNAMLFileIO.this.structuralFactory
                                .createSingleStrand("SS" + (sstrand_count++), 
                                                    ss, 
                                                    m, new Location(boundaries[i],boundaries[i + 1]));
                    }
                }
            }

            // A root comment starting "s2s:" names a PDB file beside the RNAML file whose
            // coordinates are loaded; for "s2s:model.pdb" the text after the prefix, "model.pdb",
            // is the name resolved in the RNAML file's folder.
            Attribute comment = root.getAttribute("comment");
            if (comment != null) {
                String commentValue = comment.getValue().trim();
                if (commentValue.startsWith("s2s:")) {
                    // Parsing the pdb file
                    PDBFileIO pdbParser = new PDBFileIO(
                            RNAMLFileIO.this.moleculeFactory);
                    // Protein parsing is turned off only for this nested parse and turned back on
                    // after it returns normally.
                    pdbParser.parseProteins=false;
                    pdbParser
                            .parseFile(
                                    fileInFolder(rnamlFile.getParentFile(),
                                            commentValue
                                                    .split("s2s:")[1]),monitor);
                    pdbParser.parseProteins=true;
                    RNAMLFileIO.this.molecules
                            .addAll(pdbParser.getNewMolecules());
                    
                    TertiaryStructure tertiaryStructure = pdbParser
                            .getTertiaryStructure();
                    // The PDB molecules are taken before the copy so they can be removed from the
                    // session afterwards.
                    Collection<Molecule> pdbMolecules = tertiaryStructure.getMolecules();
                    // Copies the PDB coordinates onto the RNAML molecules, matched through the
                    // factory's copy routine, so the coordinates end up on the molecules the
                    // structures annotate.
                    tertiaryStructure.getFactory()
                            .copyTertiaryStructure(
                                    Arrays.asList(this.molecules.values().toArray(
                                            new Molecule[0])), tertiaryStructure);

                    // Every secondary structure from this file is linked to the one tertiary
                    // structure read from the PDB file.
                    for (RNASecondaryStructure ss : this.secondaryStructures.values()) {
                        tertiaryStructure.linkSecondaryStructure(ss);
                    }
                    // Only a ParadiseWorkingSession factory gets the PDB molecules removed,
                    // leaving the RNAML molecules as the carriers of the coordinates; for other
                    // factories they stay registered.
                    if (ParadiseWorkingSession.class.isInstance(RNAMLFileIO.this.moleculeFactory))
                        for (Molecule pdbMolecule : pdbMolecules) {
                            ((ParadiseWorkingSession)RNAMLFileIO.this.moleculeFactory).removeMolecule(pdbMolecule);
                        }
                }
            }

        }

        /**
         * Resolves name against folder and throws IOException unless the canonical result is the
         * folder itself or lies under it. With folder /data, "x.pdb" gives /data/x.pdb and passes,
         * while "../x.pdb" resolves to /x.pdb and is rejected. A null folder is checked against
         * the current directory.
         */
        private File fileInFolder(File folder, String name) throws IOException {
            File file = new File(folder, name);
            // Canonical forms resolve "." and ".." parts, so the prefix test compares real
            // locations rather than the literal text.
            File base = (folder != null ? folder : new File("")).getCanonicalFile();
            String resolved = file.getCanonicalPath();
            String basePath = base.getPath();
            // The trailing separator stops a sibling such as /data2/x.pdb from passing as under
            // /data; a root path that already ends in a separator is used as it is.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            if (!resolved.equals(basePath) && !resolved.startsWith(prefix)) {
                throw new IOException("File " + name + " is not located in " + basePath);
            }
            // The returned File is the uncanonicalized one, built from folder and name.
            return file;
        }

        /**
         * Each child is matched by name and handled, then walked into recursively unless it is in
         * the skip list, so handlers run in document order and nested elements without a branch,
         * such as base-id, simply pass through.
         */
        private void traverseJDOMElement(File rnamlFile, Element node)
                throws BiologicalSymbolException, FileParsingException, InterruptedException {
          // Checked once per visited element, so a cancel request stops the walk at the next
          // element; Thread.interrupted also clears the flag before the exception is thrown.
          if (Thread.interrupted()) throw new InterruptedException();
            Element child = null;
            String name = null;
            // Get the children of the Element
            Iterator i = node.getChildren().iterator();

            // Loops around every child Element
            while (i.hasNext()) {
                child = (Element) i.next(); 
                name = child.getName(); // Get the name of the Element
                if (name.equals("molecule")) {
                    this.rnaSequenceCount++;
                    this.modelCount = 0;
                    String rnaSequence = "";
                    Element sequence = child.getChild("sequence");
                    if (sequence != null) {
                        Element seqdata = sequence.getChild("seq-data");
                        if (seqdata != null) {
                            // The regex removes every whitespace run, and the letters are
                            // upper-cased, so " acg u\n" becomes "ACGU"; a molecule without
                            // sequence data gets an empty sequence.
                            rnaSequence = seqdata.getValue().trim().toUpperCase().replaceAll("\\s*","");
                        }
                    }
                    // The name is the ordinal as a string, which is what getMoleculeByName later
                    // matches against molecule-id refs.
                    this.currentRNA = RNAMLFileIO.this.moleculeFactory.createRNA(
                            new ParadiseID(), "" + this.rnaSequenceCount,
                            Source.getFileAsSource(rnamlFile), rnaSequence);
                    this.molecules.put(this.rnaSequenceCount,
                            this.currentRNA);
                } else if (name.equals("model")) {
                    this.modelCount++;
                    // A model reuses the structure already stored under its ordinal; otherwise a
                    // new structure named "?" is made on the current molecule with an empty
                    // location, and it is null if no molecule came before.
                    this.currentRNASecondaryStructure = this.secondaryStructures.get(this.modelCount);
                    if (this.currentRNASecondaryStructure == null) {
                        this.currentRNASecondaryStructure = RNAMLFileIO.this.structuralFactory.createRNASecondaryStructure(
                                new ParadiseID(), "?",
                                Source.getFileAsSource(rnamlFile),
                                this.currentRNA, new Location());
                        this.secondaryStructures.put(this.modelCount,
                                this.currentRNASecondaryStructure);
                    }
                } else if (name.equals("str-analysis")) {
                    // Counters restart for each analysis block; the interactions flag does not.
                    this.helixCount = 0;
                    this.sstrandCount = 0;
                } else if (name.equals("interactions")) {
                    // From here on helices go to defineInterHelix and base pairs take their
                    // molecules from refs.
                    this.interactions = true;
                    this.helixCount = 0;
                } else if (name.equals("base-pair")) {
                    // The base pair's own children are also visited by the recursive call below,
                    // but none has a branch of its own.
                    defineBasePair(child);
                } else if (name.equals("helix")) { 
                    this.helixCount++;
                    // The helixCount is bumped before the choice of helix form, whichever form is
                    // used.
                    if (!this.interactions) defineHelix(child);
                    else defineInterHelix(child);
                } else if (name.equals("ss-base-coord")) {
                    constructBase(child);
                } else if (name.equals("coordinates")) {
                    constructSecondaryCoordinates(child);
                } else if (name.equals("secondary-structure-display")) {
                    // The display is built over the current structure's full location on the
                    // current RNA, so a display element before any model fails with a
                    // NullPointerException.
                    this.currentSecondaryStructureDisplay = this.secondaryStructureDisplays.get(this.modelCount);
                    if (this.currentSecondaryStructureDisplay == null) {
                        this.currentSecondaryStructureDisplay = RNAMLFileIO.this.structuralFactory
                                .createSecondaryStructureDisplay(
                                        this.currentRNASecondaryStructure,
                                        this.currentRNA, this.currentRNASecondaryStructure.getFullLocation(this.currentRNA));
                        this.secondaryStructureDisplays.put(this.modelCount,
                                this.currentSecondaryStructureDisplay);
                    }
                } else if (child.getName().equals("alignment")) {
                    this.structuralAlignment = null;
                    // A new column map for each alignment keeps columns of different alignments
                    // apart.
                    this.columnToResidueIdentity = new HashMap<Integer,ResidueIdentity>();
                } else if (child.getName().equals("ali-sequence")) {
                    String sequence_name =  child.getChild("molecule-id").getAttributeValue("ref").trim();
                    // A row whose ref equals the FASTA secondary-structure header is skipped, so
                    // only sequence rows create residues and identities.
                    if(!FastaFileIO.SECONDARY_STRUCTURE_HEADER.equals(sequence_name)) {
                        String sequence = child.getChild("seq-data").getValue().trim();
                        // The first sequence row builds the alignment on the current molecule and
                        // gives each non-gap column a new identity. For "A-CG", columns 0, 2 and 3
                        // map to positions 1, 2 and 3, and column 1 is a gap.
                        if (this.structuralAlignment == null) {
                            // There was no secondary structure at the top of the alignment
                            this.structuralAlignment = RNAMLFileIO.this.identityFactory
                                    .createStructuralAligment(new ParadiseID(),
                                            "Alignment"+(++this.alignmentCount),
                                            Source.getFileAsSource(rnamlFile),
                                            this.currentRNA, new Location());
                            char[] cs = sequence.toCharArray();
                            int positionInSequence = 0;
                            for(int j = 0; j < cs.length; j++) {
                                if(cs[j] != '-') {
                                    positionInSequence ++;
                                    this.columnToResidueIdentity.put(j, RNAMLFileIO.this.identityFactory.createResidueIdentity(
                                            this.structuralAlignment, this.currentRNA, new Location(positionInSequence)));
                                }
                            }
                            // Every structure parsed so far is linked to the new alignment,
                            // whatever model it belongs to.
                            Iterator ssIterator = this.secondaryStructures.values().iterator();
                            while(ssIterator.hasNext()) {
                                SecondaryStructure ss = (RNASecondaryStructure)ssIterator.next();
                                ss.linkStructuralAlignment(this.structuralAlignment);
                            }
                        } else {
                            // Each later row becomes a new RNA named by its ref, with an empty
                            // sequence that is filled one residue at a time below.
                            RNA rna = RNAMLFileIO.this.moleculeFactory.createRNA(
                                    new ParadiseID(), sequence_name,
                                    Source.getFileAsSource(rnamlFile), "");
                            char[] cs = sequence.toCharArray();
                            int positionInSequence = 0;
                            for(int j = 0; j < cs.length; j++) {
                                if(cs[j] != '-') {
                                    // A symbol the RNA rejects opens a modal dialog on the parsing
                                    // thread that repeats until an A, U, G or C choice comes back;
                                    // each pass records the symbol as a modified form of the
                                    // choice, and the chosen base is then added in its place.
                                    try {
                                        rna.addResidue(cs[j]+"");
                                    } catch(BiologicalSymbolException e) {
                                        String choice = null;
                                        while (choice == null || choice.length() == 0) {
                                            choice =  (String)JOptionPane.showInputDialog(null, "Please choose an unmodified residue",
                                                    "Unknown Residue "+cs[j], JOptionPane.WARNING_MESSAGE, null,
                                                    new String[]{"A", "U", "G", "C"},"A");
                                            rna.addModifiedResidue(cs[j]+"", choice);
                                        } 
                                        rna.addResidue(choice);
                                    }
                                    // Positions count only non-gap columns, so they stay 1-based
                                    // sequence positions, whatever the gaps.
                                    positionInSequence ++;
                                    // A column already holding an identity adds that identity to
                                    // this RNA at its own position; an empty column starts a new
                                    // identity from this RNA. With a first row "A-CG" and a row
                                    // "AU-G", column 1 gets its first identity from the second
                                    // row.
                                    ResidueIdentity ri = this.columnToResidueIdentity.get(j);
                                    if(ri != null) rna.addFeature(ri, new Location(positionInSequence));
                                    else this.columnToResidueIdentity.put(j, RNAMLFileIO.this.identityFactory.createResidueIdentity(
                                            this.structuralAlignment, rna, new Location(positionInSequence)));
                                }
                            }
                        }
                    }   
                } else if (child.getName().equals("base")
                        || child.getName().equals("references")
                        || child.getName().equals("database-entry")
                        || child.getName().equals("analysis")
                        || child.getName().equals("revision")) {
                    // These elements and their children are skipped
                    continue;
                }
                // Every other child, handled or not, is walked into, so molecules, models and base
                // pairs are found at any depth.
                traverseJDOMElement(rnamlFile, child);
            }

        }

        /**
         * Only records the position; the coordinates element that follows uses it, so each
         * coordinates element belongs to the latest ss-base-coord before it.
         */
        private void constructBase(Element b) {
            this.currentResidue = Integer.parseInt(b.getChild("base-id")
                    .getChild("position").getValue());
        }

        /**
         * Reads x then y as the first two space-separated tokens and ignores any more; fewer than
         * two tokens throws NoSuchElementException from the tokenizer, which parseFile wraps.
         */
        private void constructSecondaryCoordinates(Element coord) throws FileParsingException {
            String coordinates = coord.getValue();
            StringTokenizer token = new StringTokenizer(coordinates, " ");
            float[] baseCoord = new float[2];
            try {
                baseCoord[0] = Float.parseFloat(token.nextToken());
                baseCoord[1] = Float.parseFloat(token.nextToken());
            } catch(NumberFormatException nfe) {
                throw new FileParsingException(nfe);
            }
            
            // The residue goes to the latest display and molecule, at the latest base position.
            RNAMLFileIO.this.structuralFactory.createResidue2D(this.currentSecondaryStructureDisplay,
                    baseCoord[0], baseCoord[1], this.currentRNA, this.currentResidue);

        }

        /**
         * Reads the two positions as strings and the edges and orientation as single upper-cased
         * characters; if any of the three elements is missing, all three stay '?'. An empty edge
         * or orientation value makes the character read throw ArrayIndexOutOfBoundsException.
         */
        private void defineBasePair(Element bp) throws BiologicalSymbolException {
            String base5id = bp.getChild("base-id-5p").getChild("base-id")
                    .getChild("position").getValue();
            String base3id = bp.getChild("base-id-3p").getChild("base-id")
                    .getChild("position").getValue();
            Element edge5 = bp.getChild("edge-5p");
            Element edge3 = bp.getChild("edge-3p");
            Element orientation = bp.getChild("bond-orientation");
            char _edge5 = '?';
            char _edge3 = '?';
            char _orientation = '?';
            if (orientation !=null && edge5 != null && edge3 != null) {
                _orientation =  orientation
                        .getValue().trim().toUpperCase().toCharArray()[0];
                _edge5 = edge5.getValue()
                            .trim().toUpperCase().toCharArray()[0];
                _edge3 = edge3.getValue().trim()
                        .toUpperCase().toCharArray()[0];
            }
            //On remappe les edges + et - vers W
            if (_edge5 == '+'|| _edge5 == '-') _edge5 = 'W';
            if (_edge3 == '+'|| _edge3 == '-') _edge3 = 'W';
                
            String rna5id = null; 
            String rna3id = null; 
            // Molecule refs are read only for the inter-molecular form; a base without a
            // molecule-id leaves its ref null.
            Element molecule_id = bp.getChild("base-id-5p").getChild("base-id").getChild("molecule-id"); 
            if(molecule_id!= null){ 
                rna5id = molecule_id.getAttributeValue("ref"); 
            } 
            molecule_id = bp.getChild("base-id-3p").getChild("base-id").getChild("molecule-id"); 
            if(molecule_id!= null){ 
                rna3id = molecule_id.getAttributeValue("ref"); 
            }
            // The pair is dropped only when all three characters are '!'; one '!' among others
            // still creates it.
            if ( _orientation != '!'|| _edge5 != '!' || _edge3 != '!') {
                if(!this.interactions){ 
                    // Within one molecule both positions go into one combined Location on the
                    // current RNA, with weight 1.
                    RNAMLFileIO.this.structuralFactory.createBaseBaseInteraction(
                                    _edge5, 
                                    _edge3, 
                                    _orientation, 
                                    1,
                                    this.currentRNASecondaryStructure,
                                    this.currentRNA,
                                    new Location(new Location(new Integer(base5id).intValue()), 
                                    new Location(new Integer(base3id).intValue())));
                } else { 
                    // Across molecules each side names its molecule by ref; a null ref makes
                    // getMoleculeByName throw NullPointerException.
                    RNAMLFileIO.this.structuralFactory.createBaseBaseInteraction( 
                                    _edge5, 
                                    _edge3, 
                                    _orientation, 
                                    1, 
                                    this.currentRNASecondaryStructure,
                                    getMoleculeByName(rna5id), 
                                    new Location(new Integer(base5id).intValue()), 
                                    getMoleculeByName(rna3id), 
                                    new Location(new Integer(base3id).intValue()));
                } 
            }    
        }

        /**
         * The 5' strand runs up from its start and the 3' strand runs down from its start. With 5p
         * 10, 3p 40 and length 4, the strands are 10-13 and 40-37.
         */
        private void defineHelix(Element h) throws FileParsingException {
            int base5Id, base3Id, length;
            try {
                base5Id = Integer.parseInt(h.getChild("base-id-5p").getChild("base-id")
                        .getChild("position").getValue());
                base3Id = Integer.parseInt(h.getChild("base-id-3p").getChild("base-id")
                        .getChild("position").getValue());
                length = Integer.parseInt(h.getChild("length").getValue());
            } catch (NumberFormatException nfe) {
                throw new FileParsingException(nfe);
            }
            RNAMLFileIO.this.structuralFactory
                    .createHelix(h.getAttributeValue("id"),
                            this.currentRNASecondaryStructure,
                            this.currentRNA, new Location(
                                    new Location(base5Id, base5Id + length - 1),
                                    new Location(base3Id, base3Id - length + 1)));
        }

        /**
         * Same geometry as defineHelix, but each strand is placed on the molecule named by its
         * ref. If either ref is missing, a message is printed and no helix is created; non-numeric
         * values throw NumberFormatException.
         */
        private void defineInterHelix(Element h){
            // [0] 5' position, [1] 5' molecule, [2] 3' position, [3] 3' molecule, [4] length, [5] id
            String[] helixDetails = new String[6];
            helixDetails[0] = h.getChild("base-id-5p").getChild("base-id").getChild("position").getValue();
            helixDetails[2] = h.getChild("base-id-3p").getChild("base-id").getChild("position").getValue();
            helixDetails[4] = h.getChild("length").getValue();
            helixDetails[5] = h.getAttributeValue("id");
            Element molecule_id =  h.getChild("base-id-5p").getChild("base-id").getChild("molecule-id");
            if (molecule_id != null){
                helixDetails[1] = molecule_id.getAttributeValue("ref");
                molecule_id = h.getChild("base-id-3p").getChild("base-id").getChild("molecule-id");
                if (molecule_id != null) {
                    helixDetails[3] = molecule_id.getAttributeValue("ref");               
                    RNAMLFileIO.this.structuralFactory.createHelix
                        (helixDetails[5], this.currentRNASecondaryStructure,
                         getMoleculeByName(helixDetails[1]),new Location(new Integer(helixDetails[0]).intValue(),   
                          new Integer(helixDetails[0]).intValue()+ new Integer(helixDetails[4]).intValue()-1),
                          getMoleculeByName(helixDetails[3]), new Location(new Integer(helixDetails[2]).intValue(),              
                          new Integer(helixDetails[2]).intValue()-new Integer(helixDetails[4]).intValue()+1));
                } else System.out.println("\nThe inter-helix base n"+helixDetails[2]+" 3boundarie lacks the molecule-id information");
            } else System.out.println("\nThe inter-helix base n"+helixDetails[0]+" 5boundarie lacks the molecule-id information");
        }


        /**
         * A linear search by name over this parser's molecules; names are ordinal strings, so ref
         * "2" finds the second molecule, and no match gives null.
         */
        private Molecule getMoleculeByName(String name) {
            Iterator i = this.molecules.values().iterator();
            Molecule m = null;
            while (i.hasNext()) {
                m = (Molecule) i.next();
                if (name.equals(m.getName())) {
                    return m;
                }
            }
            return null;
        }

        /**
         * A raw list of base-pair records with filters that pick records by 3' or 5' position,
         * optionally together with molecule id, returning a new list each time.
         */
        private class BasePairDetailsArray extends ArrayList {

            public BasePairDetails getBasePairDetails(int i) {
                return (BasePairDetails) super.get(i);
            }
            
            public void addBasePairDetails(String base5id, String base3id,
                    String rna5id, String rna3id, char edge5, char edge3, char orientation) {
                if (base5id == base3id && rna5id == rna3id)
                    System.out.println("Self-basepair problem : " + base5id
                            + " => " + base3id);
                add(new BasePairDetails(base5id, base3id, rna5id, rna3id,
                        edge5, edge3, orientation));
            }

            /**
             * Each comparison parses the stored strings, so a non-numeric position or molecule id
             * throws NumberFormatException during the scan.
             */
            public BasePairDetailsArray getAllBasePairAt3(int baseId) {
                BasePairDetailsArray hitBasePairs = new BasePairDetailsArray();
                BasePairDetails details = null;
                BasepairDetailsCounter bpdc = getCounter();
                while (bpdc.hasMoreDetails()) {
                    details = bpdc.nextDetails();
                    if (details.getBase3id() == baseId) {
                        hitBasePairs.addBasePairDetails(details);
                    }
                }
                return hitBasePairs;
            }

            public BasePairDetailsArray getAllBasePairAt3(int baseId, int rnaId) {
                BasePairDetailsArray hitBasePairs = new BasePairDetailsArray();
                BasePairDetails details = null;
                BasepairDetailsCounter bpdc = getCounter();
                while (bpdc.hasMoreDetails()) {
                    details = bpdc.nextDetails();
                    if (details.getBase3id() == baseId
                            && details.getRna3id() == rnaId) {
                        hitBasePairs.addBasePairDetails(details);
                    }
                }
                return hitBasePairs;
            }

            private BasePairDetailsArray getAllBasePairAt5(int baseId) {
                BasePairDetailsArray hitBasePairs = new BasePairDetailsArray();
                BasePairDetails details = null;
                BasepairDetailsCounter bpdc = getCounter();
                while (bpdc.hasMoreDetails()) {
                    details = bpdc.nextDetails();
                    if (details.getBase5id() == baseId) {
                        hitBasePairs.addBasePairDetails(details);
                    }
                }
                return hitBasePairs;
            }

            private void addBasePairDetails(BasePairDetails details) {
                add(details);
            }

            /**
             * Each call returns a new iterator wrapper, so separate scans do not share position.
             */
            private BasepairDetailsCounter getCounter() {
                return new BasepairDetailsCounter();
            }

            private BasePairDetailsArray getAllBasePairAt5(int baseId, int rnaId) {
                BasePairDetailsArray hitBasePairs = new BasePairDetailsArray();
                BasePairDetails details = null;
                BasepairDetailsCounter bpdc = getCounter();
                while (bpdc.hasMoreDetails()) {
                    details = bpdc.nextDetails();
                    if (details.getBase5id() == baseId
                            && details.getRna5id() == rnaId) {
                        hitBasePairs.addBasePairDetails(details);
                    }
                }
                return hitBasePairs;
            }

            /**
             * Keeps positions and molecule ids as the strings read from the file and parses them
             * on each access, and keeps the edges and orientation as single characters.
             */
            private class BasePairDetails {

                private String base5id;

                private String base3id;

                private String rna5id;

                private String rna3id;

                private char edge5;

                private char edge3;

                private char orientation;

                /**
                 * A flag set through the boolean-argument overload named isRegistered and read
                 * through the no-argument one.
                 */
                private boolean registered;

                private BasePairDetails(String base5id, String base3id,
                        String rna5id, String rna3id, char edge5, char edge3,
                        char orientation) {
                    this.base5id = base5id;
                    this.base3id = base3id;
                    this.rna5id = rna5id;
                    this.rna3id = rna3id;

                    this.edge5 = edge5;
                    this.edge3 = edge3;
                    this.orientation = orientation;
                }

                private int getBase5id() {
                    return Integer.parseInt(this.base5id);
                }

                private int getBase3id() {
                    return Integer.parseInt(this.base3id);
                }

                private int getRna5id() {
                    return Integer.parseInt(this.rna5id);
                }

                private int getRna3id() {
                    return Integer.parseInt(this.rna3id);
                }

                private char getEdge5() {
                    return this.edge5;
                }

                private char getEdge3() {
                    return this.edge3;
                }

                private char getOrientation() {
                    return this.orientation;
                }

                private boolean isRegistered() {
                    return this.registered;
                }

                private void isRegistered(boolean registered) {
                    this.registered = registered;
                }

                /**
                 * Shows both positions and the registered flag.
                 */
                public String toString() {
                    return this.base5id + " " + this.base3id + " "
                    + this.registered;
                }
            }

            /**
             * A thin wrapper over the enclosing list's iterator, used by the filter methods.
             */
            private class BasepairDetailsCounter {

                private Iterator it;

                private BasepairDetailsCounter() {
                    this.it = BasePairDetailsArray.this.iterator();
                }

                private boolean hasMoreDetails() {
                    return this.it.hasNext();
                }

                private BasePairDetails nextDetails() {
                    return ((BasePairDetails) this.it.next());
                }
            }

        }

    }
    
    /**
     * Parses the "paradise 1.0" layout, where elements refer to each other through id attributes,
     * and attributes hold the values. A reference to an id not yet seen creates a placeholder in
     * the matching map, which the element with that id later reuses; current pointers tie base
     * pairs, helices and displays to the latest molecule and structure.
     */
    private class ParadiseRnaMLParser1_0 {
    
        /**
         * Incremented before use in placeholder names, so the first one is "Secondary Structure1"
         * or "SS1".
         */
        private int ssCount;        
        private int tsCount;        
        
        private RNA currentRNA;
        /**
         * Set at the first inter-molecular-interactions element and never cleared, so every later
         * structure annotation and helix uses the two-molecule attributes.
         */
        private boolean interMolecular;
        private HashMap<Integer, ResidueIdentity> columnToResidueIdentity;
        private StructuralAlignment currentStructuralAlignment;
        private TertiaryStructure currentTertiaryStructure;
        private RNASecondaryStructure currentSecondaryStructure;
        private SecondaryStructureDisplay currentSecondaryStructureDisplay;
        /**
         * Keyed by the molecule element's id attribute; a repeated id replaces the earlier map
         * entry, though the factory has already made both molecules.
         */
        private Map<String, Molecule> molecules;
        private Map<String, RNASecondaryStructure> secondaryStructures = new HashMap<String, RNASecondaryStructure>();
        private Map<String, StructuralAlignment> structuralAlignments = new HashMap<String, StructuralAlignment>();
        private Map<String, TertiaryStructure> tertiaryStructures = new HashMap<String, TertiaryStructure>();
        
        private ParadiseRnaMLParser1_0() {
            this.molecules = new HashMap<String, Molecule>();
        }        
        
        /**
         * Strands are derived after the walk, the same way as in the generic parser, so that
         * helices from anywhere in the file are subtracted.
         */
        private void parse(File rnamlFile, Element root)
                throws BiologicalSymbolException, FileParsingException,
                IOException, JDOMException, InterruptedException {
            traverseJDOMElement(rnamlFile, root);
            
            for (RNASecondaryStructure ss : this.secondaryStructures.values()) {
                for (Molecule m : ss.getMolecules()) {
                    Location single_strands_location = new Location(1, m
                            .getLength());
                    for (Helix h : ss.getAllHelices()) {
                        Location helixLocation = h.getFullLocation(m);
                        if (helixLocation != null) {
                            single_strands_location.remove(helixLocation);
                        }
                    }
                    int sstrand_count = 0;
                    int[] boundaries = single_strands_location.getBoundaries();
                    for (int i = 0; i < boundaries.length; i += 2) {
                        RNAMLFileIO.this.structuralFactory
                                .createSingleStrand(
                                        "SS" + (sstrand_count++),
                                        ss,
                                        m,
                                        new Location(boundaries[i],
                                                boundaries[i + 1]));
                    } 
                }
            }
        }
        
        private void traverseJDOMElement(File rnamlFile, Element node)
        throws BiologicalSymbolException, FileParsingException,
        InterruptedException {
          // On parcourt tous les enfants de l'element courant
          if (Thread.interrupted()) throw new InterruptedException();
          Element child = null;
          // Stock le nom de l'element
          String name = null;
          // Obtient la liste des enfants de l'element
          Iterator i = node.getChildren().iterator();
      
          // Boucle tout les enfants de l'element
          while (i.hasNext()) {
            child = (Element) i.next();
            // Gets the tag name of the Element
            name = child.getName();
            // The name comes from identity/name, or the current molecule count when the name is
            // absent; without an identity element the name stays empty. The sequence is only
            // trimmed, not upper-cased.
            if ((name.equals("molecule"))) {
                String rnaSequence = "";
                String moleculeName = "";
                Element identity = child.getChild("identity");
                if (identity != null) {
                    Element nameEl = identity.getChild("name");
                    moleculeName = (nameEl != null ? nameEl.getValue() : ""+this.molecules.size());
                }
                Element sequence = child.getChild("sequence");
                if (sequence != null) {
                    Element seqdata = sequence.getChild("seq-data");
                    if (seqdata != null) {
                        rnaSequence = seqdata.getValue().trim();
                    }
                }
                this.currentRNA = RNAMLFileIO.this.moleculeFactory.createRNA(
                        new ParadiseID(), moleculeName,
                        Source.getFileAsSource(rnamlFile), rnaSequence);
                this.molecules.put(child.getAttributeValue("id"),
                        this.currentRNA);

            } else if ((name.equals("tertiary-structure"))) {
                // A tertiary structure is reused when its id was already referenced, otherwise it
                // is made as "Tertiary Structure" plus a counter. Each base child becomes a
                // residue on the current RNA, and each atom child sets typed x, y, z float
                // coordinates.
                this.currentTertiaryStructure = this.tertiaryStructures.get(child.getAttributeValue("id"));
                if (this.currentTertiaryStructure == null) {
                    this.currentTertiaryStructure = RNAMLFileIO.this.structuralFactory.createTertiaryStructure(
                            new ParadiseID(), "Tertiary Structure"+(++this.tsCount),
                            Source.getFileAsSource(rnamlFile));
                    this.tertiaryStructures.put(child.getAttributeValue("id"), this.currentTertiaryStructure);
                }
                for (Object o : child.getChildren("base")) {
                    Element base = (Element)o;
                    int position = Integer.parseInt(base.getAttributeValue("base-id"));
                    Residue3D r = RNAMLFileIO.this.structuralFactory
                            .createResidue3D(this.currentTertiaryStructure, 
                                    this.currentRNA, position);
                    for (Object e : base.getChildren("atom")) {
                        Element atom = (Element)e;
                        r.setAtomCoordinates(atom.getAttributeValue("type"),
                                Float.parseFloat(atom.getAttributeValue("x")),
                                Float.parseFloat(atom.getAttributeValue("y")),
                                Float.parseFloat(atom.getAttributeValue("z")));
                    }
                }
                // The structure it annotates is linked now, with a placeholder on the current RNA
                // created if that annotation comes later in the file.
                if (child.getAttributeValue("structure-annotation-id") != null) {
                    RNASecondaryStructure ss = this.secondaryStructures.get(child.getAttributeValue("structure-annotation-id"));
                    if (ss == null) {
                        ss = RNAMLFileIO.this.structuralFactory
                        .createRNASecondaryStructure(new ParadiseID(),
                                "Secondary Structure"+(++this.ssCount), Source.getFileAsSource(rnamlFile), 
                                this.currentRNA, new Location());
                        this.secondaryStructures.put(child.getAttributeValue("structure-annotation-id"), ss);
                    }
                    ss.linkTertiaryStructure(currentTertiaryStructure);
                }
            } else if ((name.equals("structure-annotation"))) {
                // An unknown alignment id gets a placeholder alignment on the current RNA, kept
                // under that id for the later alignment element, but it is not linked to the
                // structure here.
                if (child.getAttribute("alignment-id") != null) {
                    StructuralAlignment al = this.structuralAlignments.get(child.getAttributeValue("alignment-id"));
                    if (al == null) {
                        al = RNAMLFileIO.this.identityFactory
                        .createStructuralAligment(new ParadiseID(), "?", 
                                Source.getFileAsSource(rnamlFile), 
                                this.currentRNA, new Location());
                        this.structuralAlignments.put(child.getAttributeValue("alignment-id"), al);
                    }
                }
                // Inter-molecular structures are made without a molecule; base pairs and atom
                // interactions read edge1/edge2 and molecule1-id/base1-id, molecule2-id/base2-id,
                // and look molecules up by id.
                if (this.interMolecular) {
                    this.currentSecondaryStructure = this.secondaryStructures.get(child.getAttributeValue("id"));
                    if (this.currentSecondaryStructure == null) {
                        this.currentSecondaryStructure = RNAMLFileIO.this.structuralFactory
                        .createRNASecondaryStructure(new ParadiseID(), "?", 
                                Source.getFileAsSource(rnamlFile));
                        this.secondaryStructures.put(child.getAttributeValue("id"), this.currentSecondaryStructure);
                    }
                    for (Object e : child.getChildren("base-pair")) {
                        Element bp = (Element)e;
                        RNAMLFileIO.this.structuralFactory.createBaseBaseInteraction
                        (bp.getAttributeValue("edge1").toCharArray()[0],
                                        bp.getAttributeValue("edge2").toCharArray()[0], 
                                        bp.getAttributeValue("orientation").toCharArray()[0], 1,
                                        this.currentSecondaryStructure, 
                                        this.molecules.get(bp.getAttributeValue("molecule1-id")),
                                        new Location(Integer.parseInt(bp.getAttributeValue("base1-id"))), 
                                        this.molecules.get(bp.getAttributeValue("molecule2-id")),
                                        new Location(Integer.parseInt(bp.getAttributeValue("base2-id"))));
                    }
                    for (Object e : child.getChildren("atoms-interaction")) {
                        Element atomInteraction = (Element)e;
                        RNAMLFileIO.this.structuralFactory
                        .createAtomAtomInteraction(this.currentSecondaryStructure, 
                                                atomInteraction.getAttributeValue("atom1-type"),
                                                atomInteraction.getAttributeValue("atom2-type"),
                                                atomInteraction.getAttributeValue("type").toCharArray()[0], 
                                                this.molecules.get(atomInteraction.getAttributeValue("molecule1-id")),
                                                new Location(Integer.parseInt(atomInteraction.getAttributeValue("base1-id"))),
                                                this.molecules.get(atomInteraction.getAttributeValue("molecule2-id")),
                                                new Location(Integer.parseInt(atomInteraction.getAttributeValue("base2-id"))));
                    }
                } else {
                    // Intra-molecular structures sit on the current RNA; base pairs read
                    // edge5/edge3 and put base5-id and base3-id into one Location.
                    this.currentSecondaryStructure = this.secondaryStructures.get(child.getAttributeValue("id"));
                    if (this.currentSecondaryStructure == null) {
                        this.currentSecondaryStructure = RNAMLFileIO.this.structuralFactory
                        .createRNASecondaryStructure(new ParadiseID(), "?", 
                                Source.getFileAsSource(rnamlFile), 
                                this.currentRNA, new Location());
                        this.secondaryStructures.put(child.getAttributeValue("id"), this.currentSecondaryStructure);
                    }
                    for (Object e : child.getChildren("base-pair")) {
                        Element bp = (Element)e;
                        RNAMLFileIO.this.structuralFactory.createBaseBaseInteraction
                        (bp.getAttributeValue("edge5").toCharArray()[0],
                                        bp.getAttributeValue("edge3").toCharArray()[0], 
                                        bp.getAttributeValue("orientation").toCharArray()[0], 1, 
                                        this.currentSecondaryStructure, this.currentRNA,
                                        new Location(Integer.parseInt(bp.getAttributeValue("base5-id")), 
                                        Integer.parseInt(bp.getAttributeValue("base3-id"))));
                    }
                    // Atom interactions here attach straight to the structure, with both base
                    // positions on the current RNA.
                    for (Object e : child.getChildren("atoms-interaction")) {
                        Element atomInteraction = (Element)e;
                        RNAMLFileIO.this.structuralFactory
                        .createAtomAtomInteraction(this.currentSecondaryStructure, 
                                                atomInteraction.getAttributeValue("atom1-type"),
                                                atomInteraction.getAttributeValue("atom2-type"),
                                                atomInteraction.getAttributeValue("type").toCharArray()[0], 
                                                this.currentRNA,
                                                new Location(Integer.parseInt(atomInteraction.getAttributeValue("base1-id")),
                                                Integer.parseInt(atomInteraction.getAttributeValue("base2-id"))));
                    }
                    // A tertiary structure not yet seen gets a placeholder "TS" plus a counter on
                    // the current RNA, which its own element later fills.
                    if (child.getAttributeValue("tertiary-structure-id") != null) {
                        TertiaryStructure ts = this.tertiaryStructures.get(child.getAttributeValue("tertiary-structure-id"));
                        if (ts == null) {
                            ts = RNAMLFileIO.this.structuralFactory
                            .createTertiaryStructure(new ParadiseID(),
                                    "TS"+(++this.tsCount), Source.getFileAsSource(rnamlFile), 
                                    this.currentRNA, new Location());
                            this.tertiaryStructures.put(child.getAttributeValue("tertiary-structure-id"), ts);
                        }
                        ts.linkSecondaryStructure(this.currentSecondaryStructure);
                    }
                }
            } else if ((name.equals("helix"))) {
                // Both strands run low to high: with base5-id 10, base3-id 40 and length 4, the
                // strands are 10-13 on the first molecule and 37-40 on the second.
                if(this.interMolecular) {
                    int _5end = Integer.parseInt(child.getAttributeValue("base5-id"));
                    int _3end = Integer.parseInt(child.getAttributeValue("base3-id"));
                    int length = Integer.parseInt(child.getAttributeValue("length"));
                    Helix h = RNAMLFileIO.this.structuralFactory
                    .createHelix(child.getAttributeValue("id"),
                                    this.currentSecondaryStructure,
                                    this.molecules.get(child.getAttributeValue("molecule1-id")),
                                    new Location(_5end, _5end + length - 1),
                                    this.molecules.get(child.getAttributeValue("molecule2-id")),
                                    new Location(_3end - length + 1, _3end));
                    // Nested base pairs are read only when the factory returned a helix; each
                    // one's nested atom interactions attach to that pair.
                    if (h != null) {
                        for (Object o : child.getChildren("base-pair")) {
                            Element bp = (Element)o;
                            BaseBaseInteraction interaction = RNAMLFileIO.this.structuralFactory.createBaseBaseInteraction
                            (bp.getAttributeValue("edge1").toCharArray()[0],
                                            bp.getAttributeValue("edge2").toCharArray()[0], 
                                            bp.getAttributeValue("orientation").toCharArray()[0], 1, 
                                            this.currentSecondaryStructure,
                                            this.molecules.get(bp.getAttributeValue("molecule1-id")),
                                            new Location(Integer.parseInt(bp.getAttributeValue("base1-id"))), 
                                            this.molecules.get(bp.getAttributeValue("molecule2-id")),
                                            new Location(Integer.parseInt(bp.getAttributeValue("base2-id"))));
                            for (Object e : bp.getChildren("atoms-interaction")) {
                                Element atomInteraction = (Element)e;
                                RNAMLFileIO.this.structuralFactory
                                .createAtomAtomInteraction(interaction, 
                                                        atomInteraction.getAttributeValue("atom1-type"),
                                                        atomInteraction.getAttributeValue("atom2-type"),
                                                        atomInteraction.getAttributeValue("type").toCharArray()[0], 
                                                        this.molecules.get(atomInteraction.getAttributeValue("molecule1-id")),
                                                        new Location(Integer.parseInt(atomInteraction.getAttributeValue("base1-id"))),
                                                        this.molecules.get(atomInteraction.getAttributeValue("molecule2-id")),
                                                        new Location(Integer.parseInt(atomInteraction.getAttributeValue("base2-id"))));
                            }
                        }
                    }
                } else {
                    // The two strands form one combined Location on the current RNA; base pairs
                    // here are read without checking the helix result.
                    int _5end = Integer.parseInt(child.getAttributeValue("base5-id"));
                    int _3end = Integer.parseInt(child.getAttributeValue("base3-id"));
                    int length = Integer.parseInt(child.getAttributeValue("length"));
                    RNAMLFileIO.this.structuralFactory
                    .createHelix(child.getAttributeValue("id"), 
                            this.currentSecondaryStructure,
                                    this.currentRNA,
                                    new Location(new Location(_5end, _5end + length - 1),
                                                    new Location(_3end - length + 1, _3end)));
                    for (Object o : child.getChildren("base-pair")) {
                        Element bp = (Element)o;
                        BaseBaseInteraction interaction = RNAMLFileIO.this.structuralFactory.createBaseBaseInteraction
                        (bp.getAttributeValue("edge5").toCharArray()[0],
                                        bp.getAttributeValue("edge3").toCharArray()[0], 
                                        bp.getAttributeValue("orientation").toCharArray()[0], 1, 
                                        this.currentSecondaryStructure, this.currentRNA,
                                        new Location(new Location(Integer.parseInt(bp.getAttributeValue("base5-id"))), 
                                                        new Location(Integer.parseInt(bp.getAttributeValue("base3-id")))));
                        
                        for (Object e : bp.getChildren("atoms-interaction")) {
                            Element atomInteraction = (Element)e;
                            RNAMLFileIO.this.structuralFactory
                            .createAtomAtomInteraction(interaction, 
                                                    atomInteraction.getAttributeValue("atom1-type"),
                                                    atomInteraction.getAttributeValue("atom2-type"),
                                                    atomInteraction.getAttributeValue("type").toCharArray()[0], 
                                                    this.currentRNA,
                                                    new Location(Integer.parseInt(atomInteraction.getAttributeValue("base1-id")),
                                                    Integer.parseInt(atomInteraction.getAttributeValue("base2-id"))));
                        }
                    }
                }
            } else if ((name.equals("inter-molecular-interactions"))) {
                // Only flips the flag; the element's children are reached by the usual recursion.
                this.interMolecular = true;
            } else if ((name.equals("secondary-structure-display"))) {
                // Every display element makes a new display for the current structure over its
                // full location on the current RNA; coordinates come from x, y and base-id
                // attributes.
                this.currentSecondaryStructureDisplay = RNAMLFileIO.this.structuralFactory
                .createSecondaryStructureDisplay(this.currentSecondaryStructure,
                                this.currentRNA, this.currentSecondaryStructure.getFullLocation(this.currentRNA));
                for (Object o : child.getChildren("ss-base-coord")) {
                    Element coord = (Element)o;
                    RNAMLFileIO.this.structuralFactory.createResidue2D
                    (this.currentSecondaryStructureDisplay,
                            Float.parseFloat(coord.getAttributeValue("x")),
                            Float.parseFloat(coord.getAttributeValue("y")), 
                            this.currentRNA,
                            Integer.parseInt(coord.getAttributeValue("base-id")));
                }
            } else if ((child.getName().equals("alignment"))) {
                // Reuses a placeholder made by an earlier structure annotation, or makes one named
                // "Structural Alignment"; a new column map keeps its columns apart from earlier
                // alignments.
                this.currentStructuralAlignment = this.structuralAlignments.get(child.getAttributeValue("id"));
                if (this.currentStructuralAlignment == null) {
                    this.currentStructuralAlignment = RNAMLFileIO.this.identityFactory
                    .createStructuralAligment(new ParadiseID(),
                            "Structural Alignment", Source.getFileAsSource(rnamlFile));
                    this.structuralAlignments.put(child.getAttributeValue("id"), this.currentStructuralAlignment);
                }
                this.columnToResidueIdentity = new HashMap<Integer, ResidueIdentity>();
                
                for (Object o : child.getChildren("ali-sequence")) {
                    Element c = (Element)o;
                    // Rows name their molecule by id; an unknown id gives null, and the first
                    // non-gap column then fails with NullPointerException.
                    Molecule m = this.molecules.get(c.getAttributeValue("molecule-id"));
                    String sequence = c.getValue();
                    char[] cs = sequence.toCharArray();
                    int positionInSequence = 0;
                    for(int j = 0; j < cs.length; j++) {
                        if(cs[j] != '-') {
                            positionInSequence ++;
                            // Columns shared by rows share one identity: the first row with a
                            // residue in a column creates it, and later rows add it at their own
                            // positions.
                            ResidueIdentity ri = this.columnToResidueIdentity.get(j);
                            if(ri != null) m.addFeature(ri, new Location(positionInSequence));
                            else this.columnToResidueIdentity.put(j, RNAMLFileIO.this.identityFactory.createResidueIdentity(
                                    this.currentStructuralAlignment, m, new Location(positionInSequence)));
                        }
                    }
                    // The row attribute is spelled "structural-annotation-id", while the alignment
                    // element uses "structure-annotation-id"; each name is read only where shown.
                    if (c.getAttribute("structural-annotation-id") != null) {
                        RNASecondaryStructure _ss = this.secondaryStructures.get(c.getAttributeValue("structural-annotation-id"));
                        if (_ss == null) {
                            _ss = RNAMLFileIO.this.structuralFactory.createRNASecondaryStructure
                            (new ParadiseID(), "SS"+(++this.ssCount), 
                                    Source.getFileAsSource(rnamlFile), this.currentRNA, new Location());
                            this.secondaryStructures.put(c.getAttributeValue("structural-annotation-id"), _ss);
                        }
                        // A row link is made from the alignment side, while the element-level link
                        // below is made from the structure side.
                        this.currentStructuralAlignment.linkSecondaryStructure(_ss);
                    }
                }
                // A structure annotation that comes later in the file fills the one made here.
                if (child.getAttribute("structure-annotation-id") != null) {
                    RNASecondaryStructure _ss = this.secondaryStructures.get(child.getAttributeValue("structure-annotation-id"));
                    if (_ss == null) {
                        _ss = RNAMLFileIO.this.structuralFactory.createRNASecondaryStructure
                        (new ParadiseID(), "SS"+(++this.ssCount), 
                                Source.getFileAsSource(rnamlFile), this.currentRNA, new Location());
                        this.secondaryStructures.put(child.getAttributeValue("structure-annotation-id"), _ss);
                    }
                    _ss.linkStructuralAlignment(currentStructuralAlignment);
                }
            } 
            // The recursion also reaches helices nested inside structure annotations, which then
            // use the latest current structure.
            traverseJDOMElement(rnamlFile, child);
          }   
      
      }

    }
    
    /**
     * Parses the "paradise 2.0" layout, where every reference names a molecule by id and helices,
     * base pairs and displays nest inside their structure annotation. When a tertiary structure or
     * alignment refers to something not yet seen, an XPath query on the stored document finds the
     * referenced element so the placeholder can sit on its first molecule.
     */
    private class ParadiseRnaMLParser2_0 {
        
        private int ssCount;        
        private int tsCount;
        /**
         * Counts both alignments made from their own element and placeholders, giving names
         * "Alignment1", "Alignment2" and so on.
         */
        private int alignmentCount;        
        private HashMap<Integer, ResidueIdentity> columnToResidueIdentity;
        private Map<String, Molecule> molecules;
        private Map<String, RNASecondaryStructure> secondaryStructures = new HashMap<String, RNASecondaryStructure>();
        private Map<String, StructuralAlignment> structuralAlignments = new HashMap<String, StructuralAlignment>();
        private Map<String, TertiaryStructure> tertiaryStructures = new HashMap<String, TertiaryStructure>();
        
        private ParadiseRnaMLParser2_0() {
            this.molecules = new HashMap<String, Molecule>();
        }        
        
        /**
         * As in the other parsers, strands are derived only after every helix is in place.
         */
        private void parse(Source source, Element root)
                throws BiologicalSymbolException, FileParsingException,
                IOException, JDOMException, InterruptedException {
            traverseJDOMElement(source, root);
            
            for (RNASecondaryStructure ss : this.secondaryStructures.values()) {
                for (Molecule m : ss.getMolecules()) {
                    Location single_strands_location = new Location(1, m
                            .getLength());
                    for (Helix h : ss.getAllHelices()) {
                        Location helixLocation = h.getFullLocation(m);
                        if (helixLocation != null) {
                            single_strands_location.remove(helixLocation);
                        }
                    }
                    int sstrand_count = 0;
                    int[] boundaries = single_strands_location.getBoundaries();
                    for (int i = 0; i < boundaries.length; i += 2) {
                        RNAMLFileIO.this.structuralFactory
                                .createSingleStrand(
                                        "SS" + (sstrand_count++),
                                        ss,
                                        m,
                                        new Location(boundaries[i],
                                                boundaries[i + 1]));
                    } 
                }
            }
        }
        
        private void traverseJDOMElement(Source source, Element node)
        throws BiologicalSymbolException, FileParsingException,
        InterruptedException {
          // On parcourt tous les enfants de l'element courant
          if (Thread.interrupted()) throw new InterruptedException();
          Element child = null;
          // Stock le nom de l'element
          String name = null;
          // Obtient la liste des enfants de l'element
          Iterator i = node.getChildren().iterator();
      
          // Boucle tout les enfants de l'element
          while (i.hasNext()) {
            child = (Element) i.next();
            // Gets the tag name of the Element
            name = child.getName();
            if ((name.equals("molecule"))) {
                String moleculeSequence = "";
                String moleculeName = "";
                Element identity = child.getChild("identity");
                // The type defaults to "rna"; "protein" makes a protein, and any other type stores
                // nothing, so later references to that id get null.
                String type = "rna";
                Attribute _type = child.getAttribute("type");
                if (_type != null) type = _type.getValue();
                if (identity != null) {
                    Element nameEl = identity.getChild("name");
                    // Without a name element the name is "rna" plus the count of molecules stored
                    // so far, such as "rna2"; without identity it stays empty.
                    moleculeName = (nameEl != null ? nameEl.getValue() : "rna"+this.molecules.size());
                }
                Element sequence = child.getChild("sequence");
                if (sequence != null) {
                    Element seqdata = sequence.getChild("seq-data");
                    if (seqdata != null) {
                        moleculeSequence = seqdata.getValue().trim();
                    }
                }
                
                if ("rna".equals(type)) 
                    this.molecules.put(child.getAttributeValue("id"),
                        RNAMLFileIO.this.moleculeFactory.createRNA(new ParadiseID(), 
                             moleculeName, source, moleculeSequence));
                else if ("protein".equals(type))
                    this.molecules.put(child.getAttributeValue("id"),
                            RNAMLFileIO.this.moleculeFactory.createProtein(new ParadiseID(), 
                                moleculeName, source, moleculeSequence));

            } else if ((name.equals("tertiary-structure"))) {
                TertiaryStructure ts = this.tertiaryStructures.get(child.getAttributeValue("id"));
                if (ts == null) {
                    ts = RNAMLFileIO.this.structuralFactory.createTertiaryStructure(
                            new ParadiseID(), "TS"+(++this.tsCount),
                            source);
                    this.tertiaryStructures.put(child.getAttributeValue("id"), ts);
                }
                // Source and optional name are set even on a reused placeholder, so a structure
                // first made from a reference still takes the real values.
                ts.setSource(source);
                if (child.getAttributeValue("name") != null) ts.setName(child.getAttributeValue("name"));
                for (Object o : child.getChildren("base")) {
                    Element base = (Element)o;
                    int position = Integer.parseInt(base.getAttributeValue("base-id"));
                    Residue3D r = RNAMLFileIO.this.structuralFactory
                            .createResidue3D(ts, 
                                    this.molecules.get(base.getAttributeValue("molecule-id")), position);
                    for (Object e : base.getChildren("atom")) {
                        Element atom = (Element)e;
                        r.setAtomCoordinates(atom.getAttributeValue("type"),
                                Float.parseFloat(atom.getAttributeValue("x")),
                                Float.parseFloat(atom.getAttributeValue("y")),
                                Float.parseFloat(atom.getAttributeValue("z")));
                    }
                }
                if (child.getAttributeValue("structure-annotation-id") != null) {
                    RNASecondaryStructure ss = this.secondaryStructures.get(child.getAttributeValue("structure-annotation-id"));
                    try {
                        if (ss == null) {
                            // The XPath finds the structure-annotation with that id anywhere under
                            // the root and takes the first entry of its space-separated
                            // molecule-ids, so "m1 m2" gives m1; the placeholder sits on that
                            // molecule.
                            Molecule m = this.molecules
                             .get((((Element)XPath
                                     .selectSingleNode(RNAMLFileIO.this.document, "/rnaml//structure-annotation[@id='" +
                                     child.getAttributeValue("structure-annotation-id") +"']"))).getAttributeValue("molecule-ids").split(" ")[0]);
                            ss = RNAMLFileIO.this.structuralFactory
                            .createRNASecondaryStructure(new ParadiseID(),
                                    "SS"+(++this.ssCount), source, 
                                    m, new Location());
                            this.secondaryStructures.put(child.getAttributeValue("structure-annotation-id"), ss);
                        }
                        ss.linkTertiaryStructure(ts);
                    } catch (JDOMException e) {
                        throw new FileParsingException(e);
                    }
                }
            } else if ((name.equals("structure-annotation"))) {
                // Made without a molecule, or a placeholder reused, which already sits on the
                // molecule found by XPath; source and name are then set on it.
                RNASecondaryStructure ss = this.secondaryStructures.get(child.getAttributeValue("id"));
                if (ss == null) {
                    ss = RNAMLFileIO.this.structuralFactory
                            .createRNASecondaryStructure(new ParadiseID(), "SS"+(++this.ssCount), source);
                    this.secondaryStructures.put(child.getAttributeValue("id"), ss);
                }
                ss.setSource(source);
                if (child.getAttributeValue("name") != null) ss.setName(child.getAttributeValue("name"));
                for (Object e : child.getChildren("base-pair")) {
                    Element bp = (Element)e;
                    BaseBaseInteraction interaction = null;
                    // For the same molecule, both bases go into one combined Location; for
                    // different molecules, each side gets a one-position range such as 12-12 on
                    // its own molecule.
                    if (bp.getAttributeValue("molecule1-id").equals(bp.getAttributeValue("molecule2-id"))){
                        interaction = RNAMLFileIO.this.structuralFactory.createBaseBaseInteraction
                        (bp.getAttributeValue("edge1").toCharArray()[0],
                                        bp.getAttributeValue("edge2").toCharArray()[0], 
                                        bp.getAttributeValue("orientation").toCharArray()[0], 1, ss,
                                        this.molecules.get(bp.getAttributeValue("molecule1-id")),
                                        new Location(new Location(Integer.parseInt(bp.getAttributeValue("base1-id"))),
                                                        new Location(Integer.parseInt(bp.getAttributeValue("base2-id")))));
                    } else interaction = RNAMLFileIO.this.structuralFactory.createBaseBaseInteraction
                    (bp.getAttributeValue("edge1").toCharArray()[0], bp.getAttributeValue("edge2").toCharArray()[0],
                                    bp.getAttributeValue("orientation").toCharArray()[0], 1, ss,
                                    this.molecules.get(bp.getAttributeValue("molecule1-id")),
                                    new Location(Integer.parseInt(bp.getAttributeValue("base1-id")), 
                                            Integer.parseInt(bp.getAttributeValue("base1-id"))), 
                                    this.molecules.get(bp.getAttributeValue("molecule2-id")),
                                    new Location(Integer.parseInt(bp.getAttributeValue("base2-id")), 
                                            Integer.parseInt(bp.getAttributeValue("base2-id"))));
                    // Atom interactions inside a base pair attach to that pair, using the same
                    // split on molecule ids.
                    for (Object _e : bp.getChildren("atoms-interaction")) {
                        Element atomInteraction = (Element)_e;
                        if (atomInteraction.getAttributeValue("molecule1-id").equals(atomInteraction.getAttributeValue("molecule2-id")))
                            RNAMLFileIO.this.structuralFactory
                            .createAtomAtomInteraction(interaction, 
                                                    atomInteraction.getAttributeValue("atom1-type"),
                                                    atomInteraction.getAttributeValue("atom2-type"),
                                                    atomInteraction.getAttributeValue("type").toCharArray()[0], 
                                                    this.molecules.get(atomInteraction.getAttributeValue("molecule1-id")),
                                                    new Location(new Location(Integer.parseInt(atomInteraction.getAttributeValue("base1-id"))),
                                                            new Location(Integer.parseInt(atomInteraction.getAttributeValue("base2-id")))));
                            else RNAMLFileIO.this.structuralFactory
                            .createAtomAtomInteraction(interaction, 
                                                    atomInteraction.getAttributeValue("atom1-type"),
                                                    atomInteraction.getAttributeValue("atom2-type"),
                                                    atomInteraction.getAttributeValue("type").toCharArray()[0], 
                                                    this.molecules.get(atomInteraction.getAttributeValue("molecule1-id")),
                                                    new Location(Integer.parseInt(atomInteraction.getAttributeValue("base1-id"))),
                                                    this.molecules.get(atomInteraction.getAttributeValue("molecule2-id")),
                                                    new Location(Integer.parseInt(atomInteraction.getAttributeValue("base2-id"))));
                    }
                }
                // Atom interactions placed directly in the annotation attach to the structure
                // itself.
                for (Object e : child.getChildren("atoms-interaction")) {
                    Element atomInteraction = (Element)e;
                    if (atomInteraction.getAttributeValue("molecule1-id").equals(atomInteraction.getAttributeValue("molecule2-id")))
                        RNAMLFileIO.this.structuralFactory
                        .createAtomAtomInteraction(ss, 
                                                atomInteraction.getAttributeValue("atom1-type"),
                                                atomInteraction.getAttributeValue("atom2-type"),
                                                atomInteraction.getAttributeValue("type").toCharArray()[0], 
                                                this.molecules.get(atomInteraction.getAttributeValue("molecule1-id")),
                                                new Location(new Location(Integer.parseInt(atomInteraction.getAttributeValue("base1-id"))),
                                                        new Location(Integer.parseInt(atomInteraction.getAttributeValue("base2-id")))));
                        else RNAMLFileIO.this.structuralFactory
                        .createAtomAtomInteraction(ss,
                                                atomInteraction.getAttributeValue("atom1-type"),
                                                atomInteraction.getAttributeValue("atom2-type"),
                                                atomInteraction.getAttributeValue("type").toCharArray()[0], 
                                                this.molecules.get(atomInteraction.getAttributeValue("molecule1-id")),
                                                new Location(Integer.parseInt(atomInteraction.getAttributeValue("base1-id")),
                                                        Integer.parseInt(atomInteraction.getAttributeValue("base1-id"))),
                                                this.molecules.get(atomInteraction.getAttributeValue("molecule2-id")),
                                                new Location(Integer.parseInt(atomInteraction.getAttributeValue("base2-id")),
                                                 Integer.parseInt(atomInteraction.getAttributeValue("base2-id"))));
                    }
                // A helix within one molecule forms one combined Location; across molecules each
                // strand sits on its own molecule. Both strands run low to high, so base5-id 10,
                // base3-id 40 and length 4 give 10-13 and 37-40.
                for (Object e : child.getChildren("helix")) {
                    Element helixElement = (Element)e;
                    int _5end = Integer.parseInt(helixElement.getAttributeValue("base5-id"));
                    int _3end = Integer.parseInt(helixElement.getAttributeValue("base3-id"));
                    int length = Integer.parseInt(helixElement.getAttributeValue("length"));
                    Helix h = null;
                    if(helixElement.getAttributeValue("molecule1-id").equals(helixElement.getAttributeValue("molecule2-id")))
                        h = RNAMLFileIO.this.structuralFactory
                        .createHelix(helixElement.getAttributeValue("id"),
                                        ss,
                                        this.molecules.get(helixElement.getAttributeValue("molecule1-id")),
                                        new Location(new Location(_5end, _5end + length - 1),
                                                        new Location(_3end - length + 1, _3end)));
                        else h = RNAMLFileIO.this.structuralFactory
                        .createHelix(helixElement.getAttributeValue("id"),
                                        ss,
                                        this.molecules.get(helixElement.getAttributeValue("molecule1-id")),
                                        new Location(_5end, _5end + length - 1),
                                        this.molecules.get(helixElement.getAttributeValue("molecule2-id")),
                                        new Location(_3end - length + 1, _3end));
                    
                    // Base pairs nested in a helix use the helix as their parent, and only when
                    // the factory returned one.
                    if (h != null) {
                        for (Object o : helixElement.getChildren("base-pair")) {
                            Element bp = (Element)o;
                            BaseBaseInteraction interaction = null;
                            if (bp.getAttributeValue("molecule1-id").equals(bp.getAttributeValue("molecule2-id")))
                                interaction = RNAMLFileIO.this.structuralFactory.createBaseBaseInteraction
                                (bp.getAttributeValue("edge1").toCharArray()[0],
                                                bp.getAttributeValue("edge2").toCharArray()[0], 
                                                bp.getAttributeValue("orientation").toCharArray()[0], 1, h,
                                                this.molecules.get(bp.getAttributeValue("molecule1-id")),
                                                new Location(new Location(Integer.parseInt(bp.getAttributeValue("base1-id"))), 
                                                                new Location(Integer.parseInt(bp.getAttributeValue("base2-id")))));
                                else interaction = RNAMLFileIO.this.structuralFactory.createBaseBaseInteraction
                                (bp.getAttributeValue("edge1").toCharArray()[0],
                                                bp.getAttributeValue("edge2").toCharArray()[0], 
                                                bp.getAttributeValue("orientation").toCharArray()[0], 1, h,
                                                this.molecules.get(bp.getAttributeValue("molecule1-id")),
                                                new Location(Integer.parseInt(bp.getAttributeValue("base1-id"))), 
                                                this.molecules.get(bp.getAttributeValue("molecule2-id")),
                                                new Location(Integer.parseInt(bp.getAttributeValue("base2-id"))));
                            for (Object _e : bp.getChildren("atoms-interaction")) {
                                Element atomInteraction = (Element)_e;
                                if (atomInteraction.getAttributeValue("molecule1-id").equals(atomInteraction.getAttributeValue("molecule2-id")))
                                    RNAMLFileIO.this.structuralFactory
                                    .createAtomAtomInteraction(interaction, 
                                                            atomInteraction.getAttributeValue("atom1-type"),
                                                            atomInteraction.getAttributeValue("atom2-type"),
                                                            atomInteraction.getAttributeValue("type").toCharArray()[0], 
                                                            this.molecules.get(atomInteraction.getAttributeValue("molecule1-id")),
                                                            new Location(new Location(Integer.parseInt(atomInteraction.getAttributeValue("base1-id"))),
                                                                    new Location(Integer.parseInt(atomInteraction.getAttributeValue("base2-id")))));
                                    else RNAMLFileIO.this.structuralFactory
                                    .createAtomAtomInteraction(interaction, 
                                                            atomInteraction.getAttributeValue("atom1-type"),
                                                            atomInteraction.getAttributeValue("atom2-type"),
                                                            atomInteraction.getAttributeValue("type").toCharArray()[0], 
                                                            this.molecules.get(atomInteraction.getAttributeValue("molecule1-id")),
                                                            new Location(Integer.parseInt(atomInteraction.getAttributeValue("base1-id"))),
                                                            this.molecules.get(atomInteraction.getAttributeValue("molecule2-id")),
                                                            new Location(Integer.parseInt(atomInteraction.getAttributeValue("base2-id"))));
                            }
                        }
                    }
                }
                for (Object e : child.getChildren("secondary-structure-display")) {
                    Element displayElement = (Element)e;
                    // The display uses the structure's first molecule, so the structure must
                    // already annotate a molecule; each coordinate names its own molecule by id.
                    Molecule m = (Molecule)ss.getMolecules().iterator().next();
                    SecondaryStructureDisplay display = RNAMLFileIO.this.structuralFactory
                    .createSecondaryStructureDisplay(ss,
                                    m, ss.getFullLocation(m));
                    for (Object o : displayElement.getChildren("ss-base-coord")) {
                        Element coord = (Element)o;
                        RNAMLFileIO.this.structuralFactory.createResidue2D
                        (display,
                                Float.parseFloat(coord.getAttributeValue("x")),
                                Float.parseFloat(coord.getAttributeValue("y")), 
                                this.molecules.get(coord.getAttributeValue("molecule-id")),
                                Integer.parseInt(coord.getAttributeValue("base-id")));
                    }
                }
                if (child.getAttribute("alignment-id") != null) {
                    StructuralAlignment al = this.structuralAlignments.get(child.getAttributeValue("alignment-id"));
                    try {
                        if (al == null) {
                            // The referenced alignment element supplies the molecule for the
                            // placeholder, through the first entry of its molecule-ids.
                            Molecule m = this.molecules
                                 .get((((Element)XPath
                                         .selectSingleNode(RNAMLFileIO.this.document, "/rnaml//alignment[@id='" +
                                         child.getAttributeValue("alignment-id") +"']"))).getAttributeValue("molecule-ids").split(" ")[0]);
                            al = RNAMLFileIO.this.identityFactory
                            .createStructuralAligment(new ParadiseID(), "Alignment"+(++this.alignmentCount), 
                                            source, m, new Location());
                            this.structuralAlignments.put(child.getAttributeValue("alignment-id"), al);
                        }
                        al.linkSecondaryStructure(ss);
                    } catch (JDOMException e) {
                        throw new FileParsingException(e);
                    }
                }
                if (child.getAttribute("tertiary-structure-id") != null) {
                    TertiaryStructure ts = this.tertiaryStructures.get(child.getAttributeValue("tertiary-structure-id"));
                    try {
                        if (ts == null) {
                            // The referenced tertiary structure element supplies the molecule for
                            // the placeholder, through the first entry of its molecule-ids.
                            Molecule m = this.molecules
                             .get((((Element)XPath.selectSingleNode(RNAMLFileIO.this.document,
                                     "/rnaml//tertiary-structure[@id='" + child.getAttributeValue("tertiary-structure-id") +"']")))
                                     .getAttributeValue("molecule-ids").split(" ")[0]);
                            ts = RNAMLFileIO.this.structuralFactory
                            .createTertiaryStructure(new ParadiseID(),
                                    "TS"+(++this.tsCount), source, m, new Location());
                            this.tertiaryStructures.put(child.getAttributeValue("tertiary-structure-id"), ts);
                        }
                        // A structure that annotates nothing is added as a feature on each of the
                        // tertiary structure's molecules over its full location there, so it stays
                        // tied to those molecules.
                        if (ss.annotatesNothing()) for (Molecule m : ts.getMolecules()) m.addFeature(ss, new Location(ts.getFullLocation(m)));
                        ts.linkSecondaryStructure(ss);
                    } catch (JDOMException e) {
                        throw new FileParsingException(e);
                    } 
                }
            } else if ((child.getName().equals("alignment"))) {
                // Reuses a placeholder from an earlier reference or creates a new numbered
                // alignment, then applies the optional name and the shared source.
                StructuralAlignment alignment = this.structuralAlignments.get(child.getAttributeValue("id"));
                if (alignment == null) {
                    alignment = RNAMLFileIO.this.identityFactory
                    .createStructuralAligment(new ParadiseID(), "Alignment"+(++this.alignmentCount),
                                    source);
                    this.structuralAlignments.put(child.getAttributeValue("id"), alignment);
                }
                if (child.getAttributeValue("name") != null) alignment.setName(child.getAttributeValue("name"));
                alignment.setSource(source);
                this.columnToResidueIdentity = new HashMap<Integer, ResidueIdentity>();
                // Row columns work as in the 1.0 parser: non-gap characters count 1-based
                // positions, and a column's first residue creates its identity.
                for (Object o : child.getChildren("ali-sequence")) {
                    Element c = (Element)o;
                    Molecule m = this.molecules.get(c.getAttributeValue("molecule-id"));
                    String sequence = c.getValue();
                    char[] cs = sequence.toCharArray();
                    int positionInSequence = 0;
                    for(int j = 0; j < cs.length; j++) {
                        if(cs[j] != '-') {
                            positionInSequence ++;
                            ResidueIdentity ri = this.columnToResidueIdentity.get(j);
                            if(ri != null) m.addFeature(ri, new Location(positionInSequence));
                            else this.columnToResidueIdentity.put(j, RNAMLFileIO.this.identityFactory.createResidueIdentity(
                                    alignment, m, new Location(positionInSequence)));
                        }
                    }
                    if (c.getAttribute("structural-annotation-id") != null) {
                        RNASecondaryStructure _ss = this.secondaryStructures.get(c.getAttributeValue("structural-annotation-id"));
                        if (_ss == null) {
                            try {
                                // The row's annotation placeholder is put on the first molecule
                                // listed by the referenced structure-annotation element.
                                Molecule _m = this.molecules
                                 .get((((Element)XPath.selectSingleNode(RNAMLFileIO.this.document,
                                         "/rnaml//structure-annotation[@id='" + c.getAttributeValue("structural-annotation-id") +"']")))
                                         .getAttributeValue("molecule-ids").split(" ")[0]);
                                _ss = RNAMLFileIO.this.structuralFactory
                                .createRNASecondaryStructure(new ParadiseID(),
                                        "SS"+(++this.ssCount), source, 
                                        _m, new Location());
                                this.secondaryStructures.put(c.getAttributeValue("structural-annotation-id"), _ss);
                            }  catch (JDOMException e) {
                                throw new FileParsingException(e);
                            } 
                        }
                        alignment.linkSecondaryStructure(_ss);
                    }
                }
                // A structure annotation that comes later in the file fills the one made here.
                if (child.getAttribute("structure-annotation-id") != null) {
                    // Made with no molecule, unlike the row case above, which looks its molecule
                    // up by XPath.
                    RNASecondaryStructure _ss = this.secondaryStructures.get(child.getAttributeValue("structure-annotation-id"));
                    if (_ss == null) {
                        _ss = RNAMLFileIO.this.structuralFactory
                                .createRNASecondaryStructure(new ParadiseID(), "SS"+(++this.ssCount), source);
                        this.secondaryStructures.put(child.getAttributeValue("structure-annotation-id"), _ss);
                    }
                    _ss.linkStructuralAlignment(alignment);
                }
            } 
            // Every child is walked into, including elements already handled inside a branch;
            // nested names such as helix, base-pair or ss-base-coord have no branch here, so
            // revisiting them creates nothing.
            traverseJDOMElement(source, child);
          }   
      
      }

    }   
    
}
