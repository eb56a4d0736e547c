package fr.lorlero.ibmc.assemble.maps;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ContourLevelTest {

    /** Four levels over 0 to 10: three densities in the first, the maximum in the last. */
    @Test
    void levelsAreLogCountsOverTheFullest() {
        ContourLevel levels = new ContourLevel(4);
        for (float d : new float[] { 0, 1, 2, 10 })
            levels.add(d);
        assertEquals(0, levels.getMin());
        assertEquals(10, levels.getMax());
        assertArrayEquals(new float[] { 1, 0, 0, 0.5f }, levels.logLevels(), 1e-6f);
    }
}
