/*
 * Holds the CB atom of an Ala side chain and its three hydrogens, and bonds CB to each hydrogen. A
 * caller passes every input atom to parseResidue3D, which keeps those whose names it knows.
 * generateAtoms then adds the kept atoms to the side chain, and generateInternalLinks joins them,
 * so the calls must come in that order.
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
 * The side chain of a residue Ala
 *
 */
public class AlaSC extends SideChain {

    // Declaration des atomes
    Atom CB;
    Atom H1B;
    Atom H2B;
    Atom H3B;

    // Declarations des liens
    Link CBH1B;
    Link CDH2B;
    Link CBH3B;

    /**
     * Static, so every AlaSC returns the same color object.
     */
    private static OpenGLColor standardColor = new OpenGLColor( Color.GREEN );

    public AlaSC ( Residue r , Mediator mediator2 ) {
        super( mediator2 );
        residue = r;
    }

    /**
     * Each known name fills its field and returns true; any other name returns false and changes
     * nothing. A repeated name replaces the atom stored before it.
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
        } else if ( name.equals( "3HB" ) ) {
            H3B = new Atom( mediator , atom , residue , 1 );
            return true;
        }

        return false;
    }

    public void generateAtoms () {
        if ( CB != null )
            add( CB );

        // first is CB even when no CB was parsed, in which case it is null.
        first = CB;

        if ( H1B != null )
            add( H1B );
        if ( H2B != null )
            add( H2B );
        if ( H3B != null )
            add( H3B );
    }

    public void generateInternalLinks () {
        CBH1B = Link.createLink( mediator , CB , H1B );
        CDH2B = Link.createLink( mediator , CB , H2B );
        CBH3B = Link.createLink( mediator , CB , H3B );

        if ( CBH1B != null )
            links.add( CBH1B );
        if ( CDH2B != null )
            links.add( CDH2B );
        if ( CBH3B != null )
            links.add( CBH3B );
    }

    public OpenGLColor getStandardColor () {
        return standardColor;
    }
}
