/*
 * Collects the atoms of an Asp side chain and bonds them: CB to CG, CG to OD1 and OD2, CB to its
 * two hydrogens and OD2 to HD2. parseResidue3D fills the fields from matching input names, and
 * generateAtoms adds the atoms it found. generateInternalLinks builds the bonds from the same
 * fields, so parsing has to be done first.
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
 * The side chain of the residue Asp
 *
 */
public class AspSC extends SideChain {

    // Declaration des atomes
    Atom CB;
    Atom H1B;
    Atom H2B;
    
    Atom CG;
    
    Atom OD1;
    Atom OD2;
    Atom HD2;
    
    // Declarations des liens
    Link CBH1B;
    Link CBH2B;
    Link CBCG;

    Link CGOD1;
    Link CGOD2;
    
    Link OD2HD2;
    
    /**
     * Static, shared by every AspSC.
     */
    private static OpenGLColor standardColor = new OpenGLColor( Color.RED );

    public AspSC ( Residue r , Mediator mediator2 ) {
        super( mediator2 );
        residue = r;
    }

    /**
     * Seven names are recognised, and the first match builds its atom and returns true. The number
     * passed is 6 for names starting with C, 8 for OD1 and OD2 and 1 for hydrogens. HD2 is the
     * only hydrogen not on CB, and the links bond it to OD2. An unknown name returns false, and a
     * repeated name overwrites its field.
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
        } else if ( name.equals( "OD2" ) ) {
        	OD2 = new Atom( mediator , atom , residue , 8 );
        	 return true;
        } else if ( name.equals( "HD2" ) ) {
        	HD2 = new Atom( mediator , atom , residue , 1 );
        	return true;
        }

        return false;
    }

    public void generateAtoms () {
        if ( CB != null )
            add( CB );

        // first is CB, or null when CB was not found.
        first = CB;

        if ( H1B != null )
            add( H1B );
        if ( H2B != null )
            add( H2B );
        if ( CG != null )
        	add( CG );
        if ( OD1 != null )
        	add( OD1 );
        if ( OD2 != null )
        	add( OD2 );
        if ( HD2 != null )
        	add( HD2 );
    }

    /**
     * Six links are created first, then each non-null one is added to links in creation order;
     * null results stay in their fields.
     */
    public void generateInternalLinks () {
        CBH1B = Link.createLink( mediator , CB , H1B );
        CBH2B = Link.createLink( mediator , CB , H2B );
        CBCG = Link.createLink( mediator , CB , CG );
        CGOD1 = Link.createLink( mediator , CG , OD1 );
        CGOD2 = Link.createLink( mediator , CG , OD2 );
        OD2HD2 = Link.createLink( mediator , OD2 , HD2 );

        if ( CBH1B != null )
            links.add( CBH1B );
        if ( CBH2B != null )
            links.add( CBH2B );
        if ( CBCG != null )
        	links.add( CBCG );
        if ( CGOD1 != null )
        	links.add( CGOD1 );
        if ( CGOD2 != null )
        	links.add( CGOD2 );
        if ( OD2HD2 != null )
        	links.add( OD2HD2 );
    }

    public OpenGLColor getStandardColor () {
        return standardColor;
    }

}
