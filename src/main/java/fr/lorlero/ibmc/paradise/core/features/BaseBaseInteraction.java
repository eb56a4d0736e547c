/*
 * Models a pairing between two bases, registered as a feature on one molecule whose location spans
 * both residues, or on two molecules with one location each. Subclasses supply the orientation and
 * the two edge letters, and getFamily joins them into a code such as "CWW". Static helpers check
 * symbols and flag ambiguous signatures. A static table maps base, orientation, edges and partner
 * base to isosteric family labels for isIsosteric. getResidue and getPartnerResidue read the two
 * bases from the molecules' locations, and isCanonical and fitsInHelix use them to classify the
 * pair.
 */
package fr.lorlero.ibmc.paradise.core.features;

import fr.lorlero.ibmc.paradise.core.BiologicalSymbolException;
import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseFeature;
import fr.lorlero.ibmc.paradise.core.utils.Residue;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class BaseBaseInteraction extends StructuralInteraction {

	
	//Edges types
	public static final char EDGE_WATSON_CRICK='W';
	public static final char EDGE_HOOGSTEEN='H';
	public static final char EDGE_SUGAR_EDGE='S';
	public static final char UNDEFINED_EDGE='?';
	/**
	 * Orientation letters become the first character of getFamily and the second character of
	 * isostericFamiliesInstances keys.
	 */
	public static final char ORIENTATION_CIS='C';
	public static final char ORIENTATION_TRANS='T';
	//Undefined orientation type
	public static final char UNDEFINED_ORIENTATION='?';

	//Residue ids
	public static final int RESIDUE_1=1;
	/**
	 * Values returned by getDominant to name one of the two residues of the pair.
	 */
	public static final int RESIDUE_2=2;
	public static final int UNDEFINED_RESIDUE=-1;
	
	/**
	 * The single location must hold both residues: getPartnerResidue reads its end and getResidue
	 * its start.
	 */
	protected BaseBaseInteraction(StructuralFeatureFactory factory, Molecule m, Location l) {
		super(factory);
		m.addFeature(this,l);
	}

	
	/**
	 * Each molecule gets its own location, and each residue is read from the start of its
	 * molecule's location.
	 */
	protected BaseBaseInteraction(StructuralFeatureFactory factory, Molecule m1, Location l1, Molecule m2, Location l2) {
		super(factory);
		m1.addFeature(this,l1);
		m2.addFeature(this,l2);
	}

	/**
	 * Implementations are expected to create the AtomAtomInteraction sub-features that
	 * getAtomAtomInteractions returns.
	 */
	public abstract void generateAtomAtomInteractions();
	
	/**
	 * Removes each atom-atom sub-feature one at a time through removeAtomAtomInteraction, so
	 * subclasses overriding that method also see every removal here.
	 */
	public void removeAtomAtomInteractions(){
		List<AtomAtomInteraction> aaIS=this.getAtomAtomInteractions();
		Iterator<AtomAtomInteraction> itAAs=aaIS.iterator();
		while (itAAs.hasNext()) {
			removeAtomAtomInteraction(itAAs.next());
		}
	}
	
	public String getFamily(){
		// Orientation comes first, then the two edges, e.g. 'T','W','H' gives "TWH"; the same
		// letters appear in the middle of isostericFamiliesInstances keys.
		return new StringBuffer().append(getOrientation()).append(getEdge1()).append(getEdge2()).toString();
	}
	

	/**
	 * The result is used unchanged in getFamily and map keys, so only the letters present in
	 * isostericFamiliesInstances keys can match there.
	 */
	public abstract char getEdge1();
	public abstract char getEdge2();
	public abstract char getOrientation();

	/**
	 * The dominant residue of the pair (RESIDUE_1, RESIDUE_2); UNDEFINED_RESIDUE for the families
	 * that have none.
	 */
	public int getDominant() {
		return UNDEFINED_RESIDUE;
	}

	public List<AtomAtomInteraction> getAtomAtomInteractions() {
		return getSubFeatures(AtomAtomInteraction.class);
	}
	
	
	/**
	 * return true if an interaction is ambiguous (two different possibilities) given the base types, edges and orientation in param
	 * */
	public static boolean isAmbiguous(char residue1symbol, char residue2Symbol, char edge1, char edge2, char orientation) throws BiologicalSymbolException{
		// Checks run in order: residues, then edges, then orientation; the first bad symbol is
		// thrown with its value, and lowercase letters and '?' are rejected.
		if(residue1symbol!='A' && residue1symbol!='C' && residue1symbol!='G' && residue1symbol!='U')
			throw new BiologicalSymbolException("Residue symbol must be A,C,G or U",""+residue1symbol, null);
		if(residue2Symbol!='A' && residue2Symbol!='C' && residue2Symbol!='G' && residue2Symbol!='U')
			throw new BiologicalSymbolException("Residue symbol must be A,C,G or U",""+residue2Symbol, null);
		
		if(edge1!='H' && edge1!='S' && edge1!='W')
			throw new BiologicalSymbolException("Edge must be H, S or W",""+edge1, null);
		if(edge2!='H' && edge2!='S' && edge2!='W')
			throw new BiologicalSymbolException("Edge must be H, S or W",""+edge2, null);
		
		if(orientation!='C' && orientation!='T')
			throw new BiologicalSymbolException("Orientation must be C or T",""+orientation, null);
		
		// The order here is orientation, edge1, edge2, base1, base2, unlike the map keys below;
		// e.g. 'C','H','H','G','G' gives "CHHGG", which is listed, so the result is true.
		String signature= orientation+""+edge1+""+edge2+""+residue1symbol+residue2Symbol;
		// All sixteen base combinations for cis sugar-sugar appear, so any valid CSS pair is
		// reported as ambiguous whatever its bases.
		String[] ambiguousInteractions=new String[]{"CHHGG","CSSAA","CSSAC","CSSAG","CSSAU","CSSCA","CSSCC","CSSCG","CSSCU",
				"CSSGA","CSSGC","CSSGG","CSSGU","CSSUA","CSSUC","CSSUG","CSSUU","CWWAA","CWWCC","CWWUU",
				"THHAA","THHGG","TSSAA","TSSAG","TSSGA"};
		
		// Exact string match over the list; any signature not in it, including every cis
		// Hoogsteen-sugar pair, gives false.
		for (String str: ambiguousInteractions)
		{
		  if (str.equals(signature)) { 
		     return true;
		  }
		}
		return false;
	}
	
	public void removeAtomAtomInteraction(AtomAtomInteraction aai){
		super.removeSubFeature(aai);
	}
	

	/**
	 * Takes the first molecule returned by getMolecules and the start of its full location;
	 * returns null when no molecule holds this feature, which later calls in isIsosteric and
	 * isCanonical do not check.
	 */
	public Residue getResidue() {
		if(getMolecules().size()>0){
			Molecule m=getMolecules().iterator().next();			
			return new Residue(getFullLocation(m).getStart(), m);
		}
		return null;
	}
	
	/**
	 * Return the partner residue of this interaction.
	 * When both residues are on the same molecule,
	 * getResidue() returns the residue in Location.getStart and getPartnerResidue() returns the residue in Location.getEnd
	 * */
	public Residue getPartnerResidue() {
		// With two molecules the partner is the start of the second molecule's location; with one
		// molecule it is the end of the same location, e.g. a location 10..25 gives residue 10 and
		// partner 25.
		if(getMolecules().size()>0){
			Iterator<Molecule> i = getMolecules().iterator();
			Molecule m = i.next();
			if(i.hasNext()){
				m=i.next();
				return new Residue(getFullLocation(m).getStart(), m);
			}
			return new Residue(getFullLocation(m).getEnd(), m);
		}
		return null;
	}
	
	

	public boolean isSecondaryInteraction(){
    	// True as soon as any parent feature is a Helix; a pair with no Helix parent gives false.
    	for(ParadiseFeature f:parentfeatures){
    		if(Helix.class.isInstance(f)) return true;
    	}
    	return false;
	}
	

	/**
	 * Keys are first base, orientation, edge1, edge2, partner base, e.g. "GCWWU" maps to "CWW-I1";
	 * the part before '-' is the family and the rest the isosteric group that isIsosteric
	 * compares.
	 */
	public static Map<String, String> isostericFamiliesInstances = new HashMap<String, String>();
	
	static {
		isostericFamiliesInstances.put("ACWWA", "CWW-I4");
		isostericFamiliesInstances.put("ACWWC", "CWW-I2");
		isostericFamiliesInstances.put("ACWWG", "CWW-I3");
		isostericFamiliesInstances.put("ACWWU", "CWW-I1");
		isostericFamiliesInstances.put("CCWWC", "CWW-I6");
		isostericFamiliesInstances.put("CCWWG", "CWW-I1");
		isostericFamiliesInstances.put("CCWWU", "CWW-I5");
		isostericFamiliesInstances.put("GCWWU", "CWW-I1");
		isostericFamiliesInstances.put("UCWWU", "CWW-I6");
		
		isostericFamiliesInstances.put("ATWWA", "TWW-I4");
		isostericFamiliesInstances.put("ATWWC", "TWW-I3");
		isostericFamiliesInstances.put("ATWWU", "TWW-I1");
		isostericFamiliesInstances.put("CTWWC", "TWW-I6");
		isostericFamiliesInstances.put("CTWWG", "TWW-I2");
		isostericFamiliesInstances.put("CTWWU", "TWW-I5");
		isostericFamiliesInstances.put("GTWWG", "TWW-I4");
		isostericFamiliesInstances.put("GTWWU", "TWW-I3");
		isostericFamiliesInstances.put("UTWWU", "TWW-I6");
		
		isostericFamiliesInstances.put("ACWHG", "CWH-I3");
		isostericFamiliesInstances.put("ACWHU", "CWH-I3");
		isostericFamiliesInstances.put("CCWHC", "CWH-I2");
		isostericFamiliesInstances.put("CCWHG", "CWH-I1");
		isostericFamiliesInstances.put("CCWHU", "CWH-I1");
		isostericFamiliesInstances.put("GCWHA", "CWH-I3");
		isostericFamiliesInstances.put("GCWHG", "CWH-I4");
		isostericFamiliesInstances.put("UCWHA", "CWH-I1");
		isostericFamiliesInstances.put("UCWHG", "CWH-I1");
		isostericFamiliesInstances.put("UCWHU", "CWH-I2");
		
		isostericFamiliesInstances.put("ATWHA", "TWH-I4");
		isostericFamiliesInstances.put("ATWHG", "TWH-I4");
		isostericFamiliesInstances.put("CTWHA", "TWH-I2");
		isostericFamiliesInstances.put("CTWHC", "TWH-I1");
		isostericFamiliesInstances.put("CTWHG", "TWH-I2");
		isostericFamiliesInstances.put("GTWHG", "TWH-I5");
		isostericFamiliesInstances.put("GTWHU", "TWH-I4");
		isostericFamiliesInstances.put("UTWHA", "TWH-I1");
		isostericFamiliesInstances.put("UTWHG", "TWH-I3");
		isostericFamiliesInstances.put("UTWHU", "TWH-I2");
		
		isostericFamiliesInstances.put("ACWSA", "CWS-I1");
		isostericFamiliesInstances.put("ACWSC", "CWS-I1");
		isostericFamiliesInstances.put("ACWSG", "CWS-I1");
		isostericFamiliesInstances.put("ACWSU", "CWS-I1");
		isostericFamiliesInstances.put("CCWSA", "CWS-I2");
		isostericFamiliesInstances.put("CCWSC", "CWS-I2");
		isostericFamiliesInstances.put("CCWSG", "CWS-I2");
		isostericFamiliesInstances.put("CCWSU", "CWS-I2");
		isostericFamiliesInstances.put("GCWSA", "CWS-I3");
		isostericFamiliesInstances.put("GCWSC", "CWS-I3");
		isostericFamiliesInstances.put("GCWSG", "CWS-I5");
		isostericFamiliesInstances.put("GCWSU", "CWS-I3");
		isostericFamiliesInstances.put("UCWSA", "CWS-I4");
		isostericFamiliesInstances.put("UCWSC", "CWS-I4");
		isostericFamiliesInstances.put("UCWSG", "CWS-I4");
		isostericFamiliesInstances.put("UCWSU", "CWS-I4");
		
		isostericFamiliesInstances.put("ATWSA", "TWS-I1");
		isostericFamiliesInstances.put("ATWSC", "TWS-I1");
		isostericFamiliesInstances.put("ATWSG", "TWS-I1");
		isostericFamiliesInstances.put("ATWSU", "TWS-I1");
		isostericFamiliesInstances.put("CTWSA", "TWS-I1");
		isostericFamiliesInstances.put("CTWSC", "TWS-I1");
		isostericFamiliesInstances.put("CTWSG", "TWS-I1");
		isostericFamiliesInstances.put("CTWSU", "TWS-I1");
		isostericFamiliesInstances.put("GTWSC", "TWS-I2");
		isostericFamiliesInstances.put("GTWSU", "TWS-I2");
		isostericFamiliesInstances.put("UTWSA", "TWS-I3");
		isostericFamiliesInstances.put("UTWSC", "TWS-I3");
		isostericFamiliesInstances.put("UTWSG", "TWS-I4");
		isostericFamiliesInstances.put("UTWSU", "TWS-I3");
		
		isostericFamiliesInstances.put("ACHHG", "CHH-I2");
		isostericFamiliesInstances.put("CCHHG", "CHH-I1");
		isostericFamiliesInstances.put("GCHHG", "CHH-I1");
		
		isostericFamiliesInstances.put("ATHHA", "THH-I1");
		isostericFamiliesInstances.put("ATHHC", "THH-I1");
		isostericFamiliesInstances.put("ATHHG", "THH-I2");
		isostericFamiliesInstances.put("ATHHU", "THH-I2");
		isostericFamiliesInstances.put("CTHHG", "THH-I1");
		isostericFamiliesInstances.put("CTHHU", "THH-I2");
		isostericFamiliesInstances.put("GTHHG", "THH-I3");
		isostericFamiliesInstances.put("UTHHC", "THH-I2");
		
		isostericFamiliesInstances.put("ACHSA", "CHS-I1");
		isostericFamiliesInstances.put("ACHSC", "CHS-I1");
		isostericFamiliesInstances.put("ACHSG", "CHS-I1");
		isostericFamiliesInstances.put("ACHSU", "CHS-I1");
		isostericFamiliesInstances.put("CCHSA", "CHS-I1");
		isostericFamiliesInstances.put("CCHSC", "CHS-I1");
		isostericFamiliesInstances.put("CCHSG", "CHS-I1");
		isostericFamiliesInstances.put("CCHSU", "CHS-I1");
		isostericFamiliesInstances.put("GCHSA", "CHS-I1");
		isostericFamiliesInstances.put("GCHSG", "CHS-I1");
		isostericFamiliesInstances.put("UCHSA", "CHS-I2");
		isostericFamiliesInstances.put("UCHSC", "CHS-I1");
		isostericFamiliesInstances.put("UCHSG", "CHS-I1");
		isostericFamiliesInstances.put("UCHSU", "CHS-I1");
		
		isostericFamiliesInstances.put("ATHSA", "THS-I1");
		isostericFamiliesInstances.put("ATHSC", "THS-I1");
		isostericFamiliesInstances.put("ATHSG", "THS-I1");
		isostericFamiliesInstances.put("ATHSU", "THS-I1");
		isostericFamiliesInstances.put("CTHSA", "THS-I1");
		isostericFamiliesInstances.put("CTHSC", "THS-I1");
		isostericFamiliesInstances.put("CTHSU", "THS-I1");
		isostericFamiliesInstances.put("GTHSG", "THS-I2");
		isostericFamiliesInstances.put("UTHSA", "THS-I2");
		isostericFamiliesInstances.put("UTHSG", "THS-I2");
		
		isostericFamiliesInstances.put("ACSSA", "CSS-I1");
		isostericFamiliesInstances.put("ACSSC", "CSS-I1");
		isostericFamiliesInstances.put("ACSSG", "CSS-I1");
		isostericFamiliesInstances.put("ACSSU", "CSS-I1");
		isostericFamiliesInstances.put("CCSSC", "CSS-I1");
		isostericFamiliesInstances.put("CCSSG", "CSS-I1");
		isostericFamiliesInstances.put("CCSSU", "CSS-I1");
		isostericFamiliesInstances.put("GCSSG", "CSS-I1");
		isostericFamiliesInstances.put("GCSSU", "CSS-I1");
		isostericFamiliesInstances.put("UCSSU", "CSS-I1");
		
		isostericFamiliesInstances.put("ATSSA", "TSS-I1");
		isostericFamiliesInstances.put("ATSSC", "TSS-I1");
		isostericFamiliesInstances.put("ATSSG", "TSS-I1");
		isostericFamiliesInstances.put("ATSSU", "TSS-I1");
		isostericFamiliesInstances.put("GTSSA", "TSS-I2");
		isostericFamiliesInstances.put("GTSSC", "TSS-I2");
		isostericFamiliesInstances.put("GTSSG", "TSS-I2");
		isostericFamiliesInstances.put("GTSSU", "TSS-I2");
		
		// Keys with a lowercase 's' in one edge position map to the same labels as the matching
		// uppercase sugar-sugar entries, so a getEdge returning 's' still finds a label.
		isostericFamiliesInstances.put("ACsSA", "CSS-I1");
		isostericFamiliesInstances.put("ACsSC", "CSS-I1");
		isostericFamiliesInstances.put("ACsSG", "CSS-I1");
		isostericFamiliesInstances.put("ACsSU", "CSS-I1");
		isostericFamiliesInstances.put("CCsSA", "CSS-I1");
		isostericFamiliesInstances.put("CCsSC", "CSS-I1");
		isostericFamiliesInstances.put("CCsSG", "CSS-I1");
		isostericFamiliesInstances.put("CCsSU", "CSS-I1");
		isostericFamiliesInstances.put("GCsSA", "CSS-I1");
		isostericFamiliesInstances.put("GCsSC", "CSS-I1");
		isostericFamiliesInstances.put("GCsSG", "CSS-I1");
		isostericFamiliesInstances.put("GCsSU", "CSS-I1");
		isostericFamiliesInstances.put("UCsSA", "CSS-I1");
		isostericFamiliesInstances.put("UCsSC", "CSS-I1");
		isostericFamiliesInstances.put("UCsSG", "CSS-I1");
		isostericFamiliesInstances.put("UCsSU", "CSS-I1");
		
		isostericFamiliesInstances.put("ATsSA", "TSS-I1");
		isostericFamiliesInstances.put("ATsSC", "TSS-I1");
		isostericFamiliesInstances.put("ATsSG", "TSS-I1");
		isostericFamiliesInstances.put("ATsSU", "TSS-I1");
		isostericFamiliesInstances.put("GTsSA", "TSS-I2");
		isostericFamiliesInstances.put("GTsSC", "TSS-I2");
		isostericFamiliesInstances.put("GTsSG", "TSS-I2");
		isostericFamiliesInstances.put("GTsSU", "TSS-I2");
		
		isostericFamiliesInstances.put("ACSsA", "CSS-I1");
		isostericFamiliesInstances.put("ACSsC", "CSS-I1");
		isostericFamiliesInstances.put("ACSsG", "CSS-I1");
		isostericFamiliesInstances.put("ACSsU", "CSS-I1");
		isostericFamiliesInstances.put("CCSsA", "CSS-I1");
		isostericFamiliesInstances.put("CCSsC", "CSS-I1");
		isostericFamiliesInstances.put("CCSsG", "CSS-I1");
		isostericFamiliesInstances.put("CCSsU", "CSS-I1");
		isostericFamiliesInstances.put("GCSsA", "CSS-I1");
		isostericFamiliesInstances.put("GCSsC", "CSS-I1");
		isostericFamiliesInstances.put("GCSsG", "CSS-I1");
		isostericFamiliesInstances.put("GCSsU", "CSS-I1");
		isostericFamiliesInstances.put("UCSsA", "CSS-I1");
		isostericFamiliesInstances.put("UCSsC", "CSS-I1");
		isostericFamiliesInstances.put("UCSsG", "CSS-I1");
		isostericFamiliesInstances.put("UCSsU", "CSS-I1");
		
		isostericFamiliesInstances.put("ATSsA", "TSS-I1");
		isostericFamiliesInstances.put("ATSsC", "TSS-I1");
		isostericFamiliesInstances.put("ATSsG", "TSS-I1");
		isostericFamiliesInstances.put("ATSsU", "TSS-I1");
		isostericFamiliesInstances.put("GTSsA", "TSS-I2");
		isostericFamiliesInstances.put("GTSsC", "TSS-I2");
		isostericFamiliesInstances.put("GTSsG", "TSS-I2");
		isostericFamiliesInstances.put("GTSsU", "TSS-I2");

	}

	/**
	 * Tests whether an interaction belongs to isosteric families, return 0 if not at all, 1 if related, 2 if exact
	 */
	public int isIsosteric(char baseAtInteractionPartnerInRef, int refPosition,
			char baseAtInteractionInRef, int partnerRefPosition) {
		//These are the proper orientations for the symbols
		char partnerBaseEdge1 = refPosition==getResidue().getAbsolutePosition() ? baseAtInteractionPartnerInRef : baseAtInteractionInRef;
		// The two reference bases are put in this interaction's order: the first depends on
		// refPosition matching this residue's absolute position, the second on partnerRefPosition
		// matching the partner's.
		char baseEdge2 = partnerRefPosition==getPartnerResidue().getAbsolutePosition() ? baseAtInteractionInRef : baseAtInteractionPartnerInRef;
		String result1,result2;
		// result1 is the label of the reference bases placed on this interaction's orientation and
		// edges.
		result1 = isostericFamiliesInstances.get("" + partnerBaseEdge1 + getOrientation() + getEdge1()
				+ getEdge2() + baseEdge2);
		// result2 is the label of this interaction's own bases.
		result2 = isostericFamiliesInstances.get("" + getResidue().getSymbol() + getOrientation() + getEdge1()
				+ getEdge2() + getPartnerResidue().getSymbol());
		
		// Many pairs are stored only in one direction, so the key is retried with the bases and
		// the edges swapped; e.g. residue A, edges H then W, partner G misses "ACHWG" but finds
		// "GCWHA", giving "CWH-I3".
		if(result2==null) result2 = isostericFamiliesInstances.get("" + getPartnerResidue().getSymbol() + getOrientation() + getEdge2()
				+ getEdge1() + getResidue().getSymbol());
		// The same reversed lookup is applied to the reference bases.
		if(result1==null) result1 = isostericFamiliesInstances.get("" + baseEdge2 + getOrientation() + getEdge2()
				+ getEdge1() + partnerBaseEdge1);
		
		// Returns 0 if either label is missing, 2 if both labels are equal, 1 if only the family
		// before '-' matches, e.g. "CWW-I1" against "CWW-I4", and 0 otherwise.
		if(result2==null)return 0;
		if(result1==null)return 0;
		else if(result1.equals(result2)) return 2;
		else if(result1.split("-")[0].equals(result2.split("-")[0])) return 1;
		else return 0;
	}
	
	/**
	 * Canonical means family "CWW" with bases GU, UG, AU, UA, GC or CG in either residue order;
	 * other families or bases give false.
	 */
	public boolean isCanonical(){
		String type = getFamily();
		String canonicalType = new StringBuffer().append(
				ORIENTATION_CIS).append(EDGE_WATSON_CRICK)
				.append(EDGE_WATSON_CRICK).toString();
		return canonicalType.equals(type) && (
				'G'==getResidue().getSymbol() && 'U'==getPartnerResidue().getSymbol() ||
				'U'==getResidue().getSymbol() && 'G'==getPartnerResidue().getSymbol() ||
				'A'==getResidue().getSymbol() && 'U'==getPartnerResidue().getSymbol() ||
				'U'==getResidue().getSymbol() && 'A'==getPartnerResidue().getSymbol() ||
				'G'==getResidue().getSymbol() && 'C'==getPartnerResidue().getSymbol() ||
				'C'==getResidue().getSymbol() && 'G'==getPartnerResidue().getSymbol());
	}
	
	/**
	 * Returns true when this pair lies at a mirrored position inside helix h: the residue's start
	 * plus the partner's end equals the helix's first start plus last end, and the residue falls
	 * in the helix's first strand.
	 */
	public boolean fitsInHelix(Helix h){
		List<Molecule.Annotation> ans = h.getAnnotations();
		List<Molecule.Annotation> ians = getAnnotations();
		// A helix and a pair spread over different numbers of molecules never fit.
		if(ans.size() != ians.size()) return false;
		if(ans.size()==1){
			Molecule mh = ans.get(0).getMolecule();
			Molecule mi = ians.get(0).getMolecule();
			if(mh.equals(mi)){
				Location lh = ans.get(0).getLocation();
				Location li = ians.get(0).getLocation();
				int[] bh = lh.getBoundaries();
				// Four boundaries give both strands; e.g. 10,14,30,34 gives spread 44, so a pair
				// 12..32 fits (12+32=44, 12 within 10..14) while 12..31 does not.
				if(bh.length==4){
					//helix given as two regions
					int spread = bh[0] + bh[3];
					if(li.getStart()+li.getEnd() == spread
							&& bh[0]<=li.getStart() && li.getStart()<= bh[1])
						return true;
				}
				else{
					//single region: split it into two halves
					bh = new int[4];
					bh[0]=lh.getStart();
					bh[1]=lh.getStart()+lh.getLength()/2-1;
					bh[2]=lh.getEnd()-lh.getLength()/2+1;
					bh[3]=lh.getEnd();	
					int spread = bh[0] + bh[3];
					if(li.getStart()+li.getEnd() == spread
							&& bh[0]<=li.getStart() && li.getStart()<= bh[1])
						return true;
				}
			}
		}
		 // Every interaction molecule must equal one of the two helix molecules, otherwise the
		 // method returns false.
		 if(ans.size()==2){
			 //No self referenced case in this case
			Molecule mh1 = ans.get(0).getMolecule();
			Molecule mh2 = ans.get(1).getMolecule();
			Molecule mi1 = null;
			Molecule mi2 = null;
			
			Molecule mi = ians.get(0).getMolecule();		
			if(mi.equals(mh1))
				mi1=mi;
			else if(mi.equals(mh2))
				mi2=mi;
			else return false;
			mi = ians.get(1).getMolecule();
			if(mi.equals(mh1))
				mi1=mi;
			else if(mi.equals(mh2))
				mi2=mi;
			else return false;

			//Molecule equality verified
			Location lh1 = ans.get(0).getLocation();
			Location lh2 = ans.get(1).getLocation();
			Location li1 = null;
			Location li2 = null;
			// The interaction location on the helix's first molecule becomes li1, so the pairing
			// check below does not depend on annotation order.
			if(ians.get(0).getMolecule().equals(mh1)){
				li1 = ians.get(0).getLocation();
				li2 = ians.get(1).getLocation();
			}
			else{
				li1 = ians.get(1).getLocation();
				li2 = ians.get(0).getLocation();
			}
			// With lh1 5..9 and lh2 20..24 the spread is 29, so a residue 7 paired with 22 fits,
			// because 7+22=29 and 7 lies within 5..9.
			int spread = lh1.getStart()+lh2.getEnd();
			if(li1.getStart()+li2.getEnd()!=spread) return false;
			if(!(lh1.getStart()<=li1.getStart() && li1.getStart() <= lh1.getEnd())) return false;
			return true;
		}
		// Reached when the count is neither 1 nor 2, or when the single-molecule checks fail.
		return false;
	}
	
	
}
