/*
 * Builds an alanine from 3D data. It attaches an AlaSC, parses the atoms, then generates atoms,
 * bonds and angles in that order, each step using the one before, and records two type names.
 */
package fr.lorlero.ibmc.assemble.structures.aminoAcids;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.structures.Angle;
import fr.lorlero.ibmc.paradise.core.features.Alanine3D;
import fr.lorlero.ibmc.paradise.core.features.Residue3D;

/**
 * An alanine
 * Types : Alanine Ala
 *
 */
public class Alanine extends ResidueAA {

    Angle alpha; // N/CA : CB/1HB

    public Alanine ( Alanine3D ala3D , Mediator mediator2 ) {
        // Casting through Object skips the compile-time type check; an object that is not a
        // Residue3D fails at run time.
        super( ( Residue3D ) ( Object ) ala3D , mediator2 );

        sc = new AlaSC( this , mediator2 );

        launchResidue3DParsing();

        generateAtoms();
        generateInternalLinks();
        generateInternalAngles();

        types.add( "Alanine" );
        types.add( "Ala" );
    }

    public void generateInternalAngles () {
        super.generateInternalAngles();

        alpha = new Angle( this , N , CA , ( ( AlaSC ) sc ).CB , ( ( AlaSC ) sc ).H1B , "alpha" , false , false , mediator );
        alpha.willBeRotated.add( sc );

        anglesInternal.add( alpha );
    }
}
