/*
 * Collects the atoms of an Asn side chain and bonds them: CB to CG, CG to both OD1 and ND2, and CB
 * and ND2 each to their two hydrogens. parseResidue3D fills the atom fields from matching input
 * names, and generateAtoms adds the atoms it found to the side chain. generateInternalLinks then
 * creates the bonds from those same fields, so parsing must come first.
 */
package fr.lorlero.ibmc.assemble.structures.aminoAcids;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.gui.rendering.OpenGLColor;
import fr.lorlero.ibmc.assemble.structures.Atom;
import fr.lorlero.ibmc.assemble.structures.Link;
import fr.lorlero.ibmc.assemble.structures.Residue;
import fr.lorlero.ibmc.paradise.goloka.core.features.Residue3D;

import java.awt.Color;

/**
 * The side chain of the residue Asn
 *
 */
public class AsnSC extends SideChain {

    // Declaration des atomes
    Atom CB;
    Atom H1B;
    Atom H2B;
    
    Atom CG;
    
    Atom OD1;
    Atom ND2;
    Atom H1D2;
    Atom H2D2;
    
    // Declarations des liens
    Link CBH1B;
    Link CBH2B;
    Link CBCG;

    Link CGOD1;
    Link CGND2;
    
    Link ND2H1D2;
    Link ND2H2D2;
    
    /**
     * Static, shared by every AsnSC.
     */
    private static OpenGLColor standardColor = new OpenGLColor( Color.MAGENTA );

    public AsnSC ( Residue r , Mediator mediator2 ) {
        super( mediator2 );
        residue = r;
    }

    /**
     * The first match among eight names builds its atom and returns true. The number passed is 6
     * for names starting with C, 8 for OD1, 7 for ND2 and 1 for hydrogens. 1HD2 and 2HD2 are
     * stored as H1D2 and H2D2. Any other name returns false, and a repeated name overwrites its
     * field.
     */
    public boolean parseResidue3D ( Residue3D.Atom atom ) {
        String name = atom.getName();

        if ( name.equals( "CB" ) ) {
            CB = new Atom( mediator , atom , residue , 6 );
            return true;
        } else if ( name.equals( "1HB" ) ) {
            H1B = new Atom( mediator , atom , residue , 1 );
            return true;
        } else if ( name.equals( "2HB" ) ) {
            H2B = new Atom( mediator , atom , residue , 1 );
            return true;
        } else if ( name.equals( "CG" ) ) {
        	CG = new Atom( mediator , atom , residue , 6 );
        	return true;
        } else if ( name.equals( "OD1" ) ) {
        	OD1 = new Atom( mediator , atom , residue , 8 );
        	return true;
        } else if ( name.equals( "ND2" ) ) {
        	ND2 = new Atom( mediator , atom , residue , 7 );
        	 return true;
        } else if ( name.equals( "1HD2" ) ) {
        	H1D2 = new Atom( mediator , atom , residue , 1 );
        	return true;
        } else if ( name.equals( "2HD2" ) ) {
        	H2D2 = new Atom( mediator , atom , residue , 1 );
        	return true;
        }

        return false;
    }

    /**
     * Adds only non-null atoms, in the order CB, its hydrogens, CG, OD1, ND2, then the hydrogens
     * of ND2.
     */
    public void generateAtoms () {
        if ( CB != null )
            add( CB );

        // first is CB, or null when no CB was parsed.
        first = CB;

        if ( H1B != null )
            add( H1B );
        if ( H2B != null )
            add( H2B );
        if ( CG != null )
        	add( CG );
        if ( OD1 != null )
        	add( OD1 );
        if ( ND2 != null )
        	add( ND2 );
        if ( H1D2 != null )
        	add( H1D2 );
        if ( H2D2 != null )
        	add( H2D2 );
    }

    /**
     * All seven links are created before any is added. The non-null ones then go to links in the
     * same order, and a null result is left in its field.
     */
    public void generateInternalLinks () {
        CBH1B = Link.createLink( mediator , CB , H1B );
        CBH2B = Link.createLink( mediator , CB , H2B );
        CBCG = Link.createLink( mediator , CB , CG );
        CGOD1 = Link.createLink( mediator , CG , OD1 );
        CGND2 = Link.createLink( mediator , CG , ND2 );
        ND2H1D2 = Link.createLink( mediator , ND2 , H1D2 );
        ND2H2D2 = Link.createLink( mediator , ND2 , H2D2 );

        if ( CBH1B != null )
            links.add( CBH1B );
        if ( CBH2B != null )
            links.add( CBH2B );
        if ( CBCG != null )
        	links.add( CBCG );
        if ( CGOD1 != null )
        	links.add( CGOD1 );
        if ( CGND2 != null )
        	links.add( CGND2 );
        if ( ND2H1D2 != null )
        	links.add( ND2H1D2 );
        if ( ND2H2D2 != null )
        	links.add( ND2H2D2 );
    }

    public OpenGLColor getStandardColor () {
        return standardColor;
    }

}
