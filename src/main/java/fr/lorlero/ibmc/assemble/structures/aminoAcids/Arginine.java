/*
 * Builds an arginine from 3D data and defines seven four-atom angles along the side chain
 * CB–CG–CD–NE–CZ and its two NH branches. The constructor attaches an ArgSC, parses the atoms,
 * then generates atoms, bonds and angles in that order. Each angle gets a set of atoms to move
 * with it. These sets shrink from alpha outward, so alpha carries nearly the whole side chain
 * while zeta1 and zeta2 carry only two hydrogens each.
 */
package fr.lorlero.ibmc.assemble.structures.aminoAcids;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.structures.Angle;
import fr.lorlero.ibmc.paradise.core.features.Arginine3D;
import fr.lorlero.ibmc.paradise.core.features.Residue3D;

/**
 * Arginine
 * Types : Arginine Arg
 *
 */
public class Arginine extends ResidueAA {

    Angle alpha; // N CA CB CG
    Angle beta; // CA CB CG CD
    Angle gamma; // CB CG CD NE
    Angle delta; // CG CD NE CZ
    Angle epsilon; // CD NE CZ NH1
    Angle zeta1; // NE CZ NH1 1HH1
    Angle zeta2; // NE CZ NH2 1HH2
    
    public Arginine ( Arginine3D arg3D , Mediator mediator2 ) {
        // Casting through Object skips the compile-time type check; an object that is not a
        // Residue3D fails at run time.
        super( ( Residue3D ) ( Object ) arg3D , mediator2 );

        sc = new ArgSC( this , mediator2 );

        launchResidue3DParsing();

        generateAtoms();
        generateInternalLinks();
        generateInternalAngles();

        types.add( "Arginine" );
        types.add( "Arg" );
    }

    public void generateInternalAngles () {
        super.generateInternalAngles();

        alpha = new Angle( this , N , CA , ( ( ArgSC ) sc ).CB , ( ( ArgSC ) sc ).CG , "alpha" , false , false , mediator );
        alpha.willBeRotated.add( sc );
        // CB is taken back out, so alpha's set is the side chain without CB.
        alpha.willBeRotated.removeAtom( ( ( ArgSC ) sc ).CB );

        beta = new Angle( this , CA , ( ( ArgSC ) sc ).CB , ( ( ArgSC ) sc ).CG , ( ( ArgSC ) sc ).CD , "beta" , false , false , mediator );
        beta.willBeRotated.add( sc );
        // Removing CB, its two hydrogens and CG leaves CG's hydrogens, CD and everything beyond CD
        // in beta's set.
        beta.willBeRotated.removeAtom( ( ( ArgSC ) sc ).CB );
        beta.willBeRotated.removeAtom( ( ( ArgSC ) sc ).H1B );
        beta.willBeRotated.removeAtom( ( ( ArgSC ) sc ).H2B );
        beta.willBeRotated.removeAtom( ( ( ArgSC ) sc ).CG );
        
        gamma = new Angle( this , ( ( ArgSC ) sc ).CB , ( ( ArgSC ) sc ).CG , ( ( ArgSC ) sc ).CD , ( ( ArgSC ) sc ).
        		NE , "gamma" , false , false , mediator );
        // Gamma lists its atoms one by one: NE through the last NH2 hydrogen, plus the two
        // hydrogens of CD, eleven in all. CD itself is left out.
        gamma.willBeRotated.add( ( ( ArgSC ) sc ).NE );
        gamma.willBeRotated.add( ( ( ArgSC ) sc ).HE );
        gamma.willBeRotated.add( ( ( ArgSC ) sc ).CZ );
        gamma.willBeRotated.add( ( ( ArgSC ) sc ).NH1 );
        gamma.willBeRotated.add( ( ( ArgSC ) sc ).H1H1 );
        gamma.willBeRotated.add( ( ( ArgSC ) sc ).H2H1 );
        gamma.willBeRotated.add( ( ( ArgSC ) sc ).NH2 );
        gamma.willBeRotated.add( ( ( ArgSC ) sc ).H1H2 );
        gamma.willBeRotated.add( ( ( ArgSC ) sc ).H2H2 );
        gamma.willBeRotated.add(( ( ArgSC ) sc ).H1D );
        gamma.willBeRotated.add( ( ( ArgSC ) sc ).H2D );
        
        delta = new Angle( this , ( ( ArgSC ) sc ).CG , ( ( ArgSC ) sc ).CD , ( ( ArgSC ) sc ).NE , ( ( ArgSC ) sc ).
        		CZ , "delta" , false , false , mediator );
        // Delta moves CZ, both NH groups with their hydrogens, and the hydrogen HE of NE, eight
        // atoms in all.
        delta.willBeRotated.add( ( ( ArgSC ) sc ).CZ );
        delta.willBeRotated.add( ( ( ArgSC ) sc ).NH1 );
        delta.willBeRotated.add( ( ( ArgSC ) sc ).H1H1 );
        delta.willBeRotated.add( ( ( ArgSC ) sc ).H2H1 );
        delta.willBeRotated.add( ( ( ArgSC ) sc ).NH2 );
        delta.willBeRotated.add( ( ( ArgSC ) sc ).H1H2 );
        delta.willBeRotated.add( ( ( ArgSC ) sc ).H2H2 );
        delta.willBeRotated.add(( ( ArgSC ) sc ).HE );
        
        epsilon = new Angle( this , ( ( ArgSC ) sc ).CD , ( ( ArgSC ) sc ).NE , ( ( ArgSC ) sc ).CZ , ( ( ArgSC ) sc ).
        		NH1 , "epsilon" , false , false , mediator );
        // Epsilon is defined through NH1 but moves both NH groups and their hydrogens, six atoms,
        // because both nitrogens are bonded to CZ.
        epsilon.willBeRotated.add( ( ( ArgSC ) sc ).NH1 );
        epsilon.willBeRotated.add( ( ( ArgSC ) sc ).H1H1 );
        epsilon.willBeRotated.add( ( ( ArgSC ) sc ).H2H1 );
        epsilon.willBeRotated.add( ( ( ArgSC ) sc ).NH2 );
        epsilon.willBeRotated.add( ( ( ArgSC ) sc ).H1H2 );
        epsilon.willBeRotated.add( ( ( ArgSC ) sc ).H2H2 );
        
        zeta1 = new Angle( this , ( ( ArgSC ) sc ).NE , ( ( ArgSC ) sc ).CZ , ( ( ArgSC ) sc ).NH1 , ( ( ArgSC ) sc ).
        		H1H1 , "zeta1" , false , false , mediator );
        // Each zeta angle moves only the two hydrogens of its own nitrogen.
        zeta1.willBeRotated.add( ( ( ArgSC ) sc ).H1H1 );
        zeta1.willBeRotated.add( ( ( ArgSC ) sc ).H2H1 );
        
        zeta2 = new Angle( this , ( ( ArgSC ) sc ).NE , ( ( ArgSC ) sc ).CZ , ( ( ArgSC ) sc ).NH2 , ( ( ArgSC ) sc ).
        		H1H2 , "zeta2" , false , false , mediator );
        zeta2.willBeRotated.add( ( ( ArgSC ) sc ).H1H2 );
        zeta2.willBeRotated.add( ( ( ArgSC ) sc ).H2H2 );

        // These are added after whatever super.generateInternalAngles added, in chain order from
        // alpha to zeta2.
        anglesInternal.add( alpha );
        anglesInternal.add( beta );
        anglesInternal.add( gamma );
        anglesInternal.add( delta );
        anglesInternal.add( epsilon );
        anglesInternal.add( zeta1 );
        anglesInternal.add( zeta2 );
    }
}
