/*
 * Checks the electron-density map readers, the contour builder and the XPLOR writer against one
 * Gaussian blob whose density is known at every grid point. xplor and mrc write the same 729
 * samples in two formats, and assertBlob checks whatever was read against density. contour sets a
 * level, polygonises the whole grid and gathers the triangles of every cell. Each test builds its
 * own EDMap from files in a fresh temporary folder, so the tests share no map state.
 */
package fr.lorlero.ibmc.assemble.maps;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.lorlero.ibmc.paradise.core.utils.ParsingException;

import java.io.File;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A 9x9x9 grid, indices -4 to 4 on a 10 A cubic cell cut in 10 divisions (1 A per sample), with
 * one dense blob of height 10 at (-1, 0, 1), written by hand as an X-PLOR and as an MRC map.
 */
class EDMapTest {

    /**
     * JUnit gives each test a new empty folder, so blob.xplor and blob.mrc never carry over
     * between tests.
     */
    @TempDir
    Path dir;

    /**
     * Gaussian of height 10 centred on grid point (-1, 0, 1). At the centre r2 = 0 gives exactly
     * 10, the map maximum; one step away r2 = 1 gives 10 * exp(-0.25), about 7.79.
     */
    static float density(int x, int y, int z) {
        double r2 = (x + 1) * (x + 1) + y * y + (z - 1) * (z - 1);
        return (float) (10 * Math.exp(-r2 / 4));
    }

    File xplor(String zyx) throws Exception {
        File f = dir.resolve("blob.xplor").toFile();
        try (PrintWriter out = new PrintWriter(f)) {
            out.println();
            out.println("       1 !NTITLE");
            out.println(" REMARKS one blob");
            // Per axis: number of intervals in the cell, then first and last grid index, so 9
            // samples from -4 to 4.
            out.println("      10      -4       4      10      -4       4      10      -4       4");
            // Cell edges of 10 A and angles of 90 degrees: a cubic cell at 1 A per grid interval.
            out.println(" 1.00000E+01 1.00000E+01 1.00000E+01 9.00000E+01 9.00000E+01 9.00000E+01");
            // Section order line; the tests pass ZYX to read and XYZ to be refused.
            out.println(zyx);
            // One section per z, headed by its index 0 to 8, then its 81 values with x running
            // fastest.
            for (int z = -4; z <= 4; z++) {
                out.printf("%8d%n", z + 4);
                int n = 0;
                for (int y = -4; y <= 4; y++)
                    for (int x = -4; x <= 4; x++)
                        out.printf(Locale.ROOT, "%12.5E" + (++n % 6 == 0 || n == 81 ? "%n" : ""), density(x, y, z));
            }
            // End-of-densities line that follows the last section.
            out.println("   -9999");
        }
        return f;
    }

    /** Columns, rows and sections of 9 samples (NX) on a cell of 10 intervals (MX), as floats. */
    File mrc(int mode) throws Exception {
        // 1024-byte header, then 9 * 9 * 9 = 729 values of 4 bytes each.
        ByteBuffer b = ByteBuffer.allocate(1024 + 4 * 729).order(ByteOrder.LITTLE_ENDIAN);
        // NX NY NZ, then the mode, the start indices and MX MY MZ. In the MRC standard, mode 2
        // means 32-bit floats.
        b.putInt(9).putInt(9).putInt(9).putInt(mode).putInt(-4).putInt(-4).putInt(-4).putInt(10).putInt(10).putInt(10);
        b.putFloat(10).putFloat(10).putFloat(10).putFloat(90).putFloat(90).putFloat(90);
        // Columns, rows and sections lie along X, Y and Z, which matches the x-fastest order of
        // the values below.
        b.putInt(1).putInt(2).putInt(3);
        // "MAP " at byte 208 marks the file as MRC; the first 80-byte label starts at byte 224.
        b.position(208).put("MAP ".getBytes());
        b.position(224).put("one blob".getBytes());
        b.position(1024);
        for (int z = -4; z <= 4; z++)
            for (int y = -4; y <= 4; y++)
                for (int x = -4; x <= 4; x++)
                    b.putFloat(density(x, y, z));
        File f = dir.resolve("blob.mrc").toFile();
        Files.write(f.toPath(), b.array());
        return f;
    }

    /**
     * Densities are indexed from 0, so sample x = -4 sits at [0]; the contour maximum is exactly
     * 10 because the blob's peak falls on a grid point.
     */
    static void assertBlob(EDMap map) {
        assertTrue(map.isValid());
        assertEquals(9, map.getDimX());
        assertEquals(10, map.getDivZ());
        assertEquals(-4, map.getMinY());
        assertEquals(4, map.getMaxZ());
        for (int z = -4; z <= 4; z++)
            for (int y = -4; y <= 4; y++)
                for (int x = -4; x <= 4; x++)
                    assertEquals(density(x, y, z), map.getDensities()[x + 4][y + 4][z + 4], 1e-4);
        assertEquals(10, map.getContourLevel().getMax(), 1e-4);
    }

    @Test
    void readsXPLORMap() throws Exception {
        EDMap map = new EDMap(null);
        map.parseXPLORMap(xplor("ZYX").getPath());
        assertBlob(map);
        assertTrue(map.labels.contains(" REMARKS one blob"));
    }

    @Test
    void readsMRCMap() throws Exception {
        EDMap map = new EDMap(null);
        map.parseMRCMap(mrc(2).getPath());
        assertBlob(map);
        // The label is padded with zero bytes, which trim removes along with spaces.
        assertEquals("one blob", map.labels.get(0).trim());
    }

    @Test
    void rejectsMalformedMaps() throws Exception {
        // Expects a ParsingException both for an XYZ section order and for MRC mode 3.
        assertThrows(ParsingException.class, () -> new EDMap(null).parseXPLORMap(xplor("XYZ").getPath()));
        assertThrows(ParsingException.class, () -> new EDMap(null).parseMRCMap(mrc(3).getPath()));
    }

    /** Triangles of the contour, in the order the cells hold them. */
    static List<Triangle> contour(EDMap map, float isolevel) {
        // polygonise runs only when its request number equals the last one set; the test below
        // turns that into a stale request.
        map.setIsolevel(isolevel);
        map.setLastPolygonisation(1);
        map.polygonise(1);
        List<Triangle> triangles = new ArrayList<>();
        for (Cell[][] plane : map.cells)
            for (Cell[] row : plane)
                for (Cell cell : row)
                    triangles.addAll(cell.getTriangles());
        return triangles;
    }

    @Test
    void contoursTheBlobAsAClosedSurface() throws Exception {
        EDMap map = new EDMap(null);
        map.parseXPLORMap(xplor("ZYX").getPath());
        float[] blob = { -1, 0, 1 };
        List<Triangle> triangles = contour(map, 5);
        assertTrue(triangles.size() > 20);
        // every edge belongs to two triangles, and the vertices lie about 1.67 A from the blob
        HashMap<String, Integer> edges = new HashMap<>();
        for (Triangle t : triangles) {
            float[][] p = { t.a, t.b, t.c };
            for (int i = 0; i < 3; i++) {
                // At level 5, 10 * exp(-r2 / 4) = 5 gives r2 = 4 ln 2, so r is about 1.665 A.
                // Vertices are interpolated on a 1 A grid, hence the 0.35 tolerance.
                assertEquals(Math.sqrt(4 * Math.log(2)), distance(p[i], blob), 0.35);
                // Vertices are keyed by text rounded to 4 decimals, so the same point computed by
                // two neighbouring cells gives one key.
                String a = key(p[i]), b = key(p[(i + 1) % 3]);
                // Each edge's two keys are put in sorted order, so A-B and B-A count as the same
                // edge.
                edges.merge(a.compareTo(b) < 0 ? a + b : b + a, 1, Integer::sum);
            }
        }
        assertTrue(edges.values().stream().allMatch(n -> n == 2));
        assertArrayEquals(blob, map.getCenter(), 0.1f);
        // a higher level draws a smaller surface; a stale request is dropped
        assertTrue(contour(map, 9).size() < triangles.size());
        // Request 2 is the latest, so polygonise(1) is expected to leave no surface and a null
        // centre.
        map.setLastPolygonisation(2);
        map.polygonise(1);
        assertEquals(null, map.getCenter());
    }

    @Test
    void savesTheCroppedMapAsXPLOR() throws Exception {
        EDMap map = new EDMap(null);
        map.parseMRCMap(mrc(2).getPath());
        // After cropping, x runs from -2 to 4 (7 samples), y from -4 to 1 (6), and z from 0 to 4.
        map.setMinX(-2);
        map.setMaxY(1);
        map.setMinZ(0);
        File saved = dir.resolve("saved.xplor").toFile();
        map.saveXPLORMap(saved.getPath());
        EDMap back = new EDMap(null);
        back.parseXPLORMap(saved.getPath());
        assertEquals(7, back.getDimX());
        assertEquals(6, back.getDimY());
        assertEquals(0, back.getMinZ());
        // Index [0][5][3] in the file read back is x = -2 + 0, y = -4 + 5 = 1, z = 0 + 3 = 3.
        assertEquals(density(-2, 1, 3), back.getDensities()[0][5][3], 1e-4);
        // The MRC label is expected to come back as a REMARKS line of the XPLOR file.
        assertTrue(back.labels.contains(" REMARKS one blob"));
    }

    /**
     * Locale.ROOT gives a dot decimal whatever the default locale.
     */
    static String key(float[] p) {
        return String.format(Locale.ROOT, "(%.4f %.4f %.4f)", p[0], p[1], p[2]);
    }

    static double distance(float[] a, float[] b) {
        return Math.sqrt((a[0] - b[0]) * (a[0] - b[0]) + (a[1] - b[1]) * (a[1] - b[1]) + (a[2] - b[2]) * (a[2] - b[2]));
    }
}
