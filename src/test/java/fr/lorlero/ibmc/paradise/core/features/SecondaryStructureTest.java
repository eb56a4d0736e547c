/*
 * Builds RNA secondary structures through StructuralFeatureFactory in a ParadiseWorkingSession and
 * checks what Helix, SingleStrand and SecondaryStructure report about them. It also checks the set
 * operations of Location. One test builds a ten-residue hairpin and another builds a helix across
 * two molecules that takes over an earlier tertiary interaction. The last test works on Location
 * alone. Features are created as pairs, then helices, then single strands over the residues left,
 * so a loop is made after the helix that closes it.
 */
package fr.lorlero.ibmc.paradise.core.features;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.lorlero.ibmc.paradise.core.ArchitectureException;
import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseID;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.Source;
import fr.lorlero.ibmc.paradise.core.utils.Residue;

import org.junit.jupiter.api.Test;

class SecondaryStructureTest {

    /** Builds the structure as the BPSeq and CT readers do: pairs, helices, then what is left. */
    @Test
    void hairpinFromPairsHasHelixAndApicalLoop() throws Exception {
        ParadiseWorkingSession session = new ParadiseWorkingSession();
        // In GGGAAAUCCC, G1-G3 pair with C10-C8, and A4 to U7 stay unpaired.
        Molecule rna = session.createRNA(new ParadiseID(), "hairpin", Source.getAnalysisAsSource("test"), "GGGAAAUCCC");
        StructuralFeatureFactory factory = new StructuralFeatureFactory(session, "test");
        SecondaryStructure ss = factory.createRNASecondaryStructure("Secondary Structure", rna.getSource(), rna, new Location(1, 10));

        // Location(Location, Location) is a union, as locationAlgebra shows, so after add the
        // helix location is residues 1-3 and 8-10; createHelix pairs them outer to inner as 1-10,
        // 2-9 and 3-8, which gives the length 3 asserted below.
        Location helix = new Location(new Location(new Location(1), new Location(10)), new Location(new Location(2), new Location(9)));
        helix.add(new Location(new Location(3), new Location(8)));
        factory.createHelix("H1", ss, rna, helix);
        // Removing the helix residues from 1-10 leaves 4-7, and getBoundaries gives its first and
        // last positions, 4 and 7, which bound the single strand.
        Location left = new Location(1, 10);
        left.remove(helix);
        int[] b = left.getBoundaries();
        factory.createSingleStrand("SS1", ss, rna, new Location(b[0], b[1]));

        assertEquals(1, ss.getHelices().size());
        Helix h = ss.getHelices().get(0);
        assertEquals(3, h.getLength());
        assertEquals(3, h.getBaseBaseInteractions().size());
        assertEquals(new Residue(9, rna), h.getPairedResidue(new Residue(2, rna)));
        assertFalse(h.isPseudoKnot());

        SingleStrand loop = ss.getSingleStrands().get(0);
        assertEquals("4-7", loop.getFullLocation(rna).toString());
        // Strand 4-7 lies between residues 3 and 8 of the same helix, which is why it counts as
        // apical and not internal here.
        assertTrue(loop.isApicalLoop());
        assertFalse(loop.isInternalLoop());
        // Residue 8 is itself a helix residue, so the domain returned is the helix.
        assertEquals(h, ss.getEnclosingStructuralDomain(new Residue(8, rna)));
        assertEquals("(((....)))", ss.printAsBracketNotation(rna, true, true));

        // a helix overlapping another is refused
        assertThrows(ArchitectureException.class, () -> factory.createHelix("H2", ss, rna, new Location(3, 6)));
    }

    /** A two-chain helix over a pair already made as a tertiary interaction takes that pair over. */
    @Test
    void twoChainHelixTakesOverAMatchingTertiaryPair() throws Exception {
        ParadiseWorkingSession session = new ParadiseWorkingSession();
        Molecule a = session.createRNA(new ParadiseID(1), "a", Source.getAnalysisAsSource("test"), "GGGA");
        Molecule b = session.createRNA(new ParadiseID(2), "b", Source.getAnalysisAsSource("test"), "UCCC");
        StructuralFeatureFactory factory = new StructuralFeatureFactory(session, "test");
        SecondaryStructure ss = factory.createRNASecondaryStructure("Secondary Structure", a.getSource(), a, new Location(1, 4));
        // Pair a1-b4 is created first, with the edge and orientation codes W, W and C; since no
        // helix holds it yet, ss lists it as a tertiary interaction.
        BaseBaseInteraction tertiary = factory.createBaseBaseInteraction('W', 'W', 'C', ss, a, new Location(1), b, new Location(4));

        // Residues a1-a3 pair with b2-b4 in reverse order, as a1-b4, a2-b3 and a3-b2, so the first
        // pair is the same as the tertiary pair above.
        Helix h = factory.createHelix("H1", ss, a, new Location(1, 3), b, new Location(2, 4));

        // The helix reuses the existing interaction instead of adding a fourth one, so the
        // tertiary list is empty and ss still counts three pairs in total.
        assertTrue(ss.getTertiaryInteractions().isEmpty());
        assertEquals(3, h.getBaseBaseInteractions().size());
        assertTrue(h.getBaseBaseInteractions().contains(tertiary));
        assertEquals(3, ss.getBaseBaseInteractions().size());
    }

    @Test
    void locationAlgebra() throws Exception {
        // Two segments of five residues each give a length of 10.
        Location l = new Location("10-14,36-40");
        assertEquals(10, l.getLength());
        // Removing 13-37 cuts the end of 10-14 and the start of 36-40, which leaves 10-12 and
        // 38-40.
        assertEquals("10-12,38-40", l.differenceOf(new Location(13, 37)).toString());
        assertTrue(new Location(36, 38).isIncludedIn(l));
        // Joining the adjacent ranges 1-2 and 3-5 gives one contiguous range, equal to Location(1,
        // 5).
        assertEquals(new Location(1, 5), new Location(new Location(1, 2), new Location(3, 5)));
        assertEquals("12-14", l.intersectionOf(new Location(12, 20)).toString());
    }
}
