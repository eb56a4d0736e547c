/*
 * Loads an electron-density grid from an ASCII X-PLOR file or a binary MRC file, turns it into an
 * isosurface with marching cubes, and draws it through OpenGL display lists. Parsing fills the
 * grid geometry fields and the densities and feeds each value read to the contour level; it then
 * builds the Crystal matrices before the Cell grid, because cell corners are placed through those
 * matrices. polygonise(long) refills every Cell with triangles for the current isolevel, crop
 * bounds and granularity, and stops early once the time token no longer matches. draw rebuilds
 * three display lists only while mustCompute is set, then calls one of them according to the
 * rendering mode. saveXPLORMap writes the displayed region back in the X-PLOR text layout.
 */
package fr.lorlero.ibmc.assemble.maps;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.gui.rendering.OpenGLColor;
import fr.lorlero.ibmc.paradise.core.utils.ParsingException;
import fr.lorlero.ibmc.paradise.core.utils.TBMath;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;

public class EDMap implements Map {

	/**
	 * Shared counter that hands each new instance three consecutive display-list ids: the first
	 * map gets 100, 101 and 102, the next gets 103 to 105, so lists of two maps never collide.
	 */
	private static int ID_NUM = 100;
	/**
	 * Token of the polygonisation allowed to run; polygonise(long) stops as soon as checkTime sees
	 * a different value.
	 */
	private long lastPolygonisation = 0;
	Mediator mediator;
	/**
	 * Offset applied by glTranslatef in draw before the rotation; translate adds to it.
	 */
	private float[] translation = new float[] { 0f, 0f, 0f };
	/**
	 * 4x4 matrix stored as 16 floats and passed to glMultMatrixf; it starts as the identity.
	 */
	private float[] rotation = new float[] { 1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f };
	private boolean relativeToPivotDrawing;
	private final int LIST_DENSITY_ALPHA = ID_NUM++;
	private final int LIST_DENSITY_MESH = ID_NUM++;
	private final int LIST_DENSITY_DOT = ID_NUM++;
	private float alpha = 1f;
	private OpenGLColor color = new OpenGLColor(Color.RED);

	/**
	 * Selects the display list that draw calls: 1 for the blended surface, 2 for the mesh, 4 for
	 * the dots, and any other value draws nothing.
	 */
	private int renderingMode = 2;

	private ContourLevel contourLevel;
	Crystal crystal;
	/**
	 * Side, in samples, of one Cell; polygonise divides array indices by it to find the Cell that
	 * receives a cube's triangles, so it has to match the step used in setCell.
	 */
	int cellSize = 25;
	String filename;

	/**
	 * Number of grid divisions of the unit cell along each axis; getCoordinates divides absolute
	 * grid indices by these to get fractional coordinates.
	 */
	int nX, nY, nZ;
	/**
	 * Absolute grid index of the first stored sample on each axis; array index 0 corresponds to
	 * it.
	 */
	int sX, sY, sZ;
	/**
	 * Number of stored samples on each axis, which are the sizes of densities.
	 */
	int mX, mY, mZ;
	/**
	 * Cartesian origin added to every point by getCoordinates; only the MRC reader sets it, so
	 * X-PLOR maps keep zero.
	 */
	float oX = 0, oY = 0, oZ = 0;
	Cell[][][] cells;
	/**
	 * Unit-cell edge lengths; cellB holds the three angles in degrees. Crystal keeps these same
	 * arrays, so Crystal.init overwrites them.
	 */
	float[] cellA;
	float[] cellB;

	/**
	 * Indexed [x][y][z] from zero, x being the fastest-changing axis in both input files.
	 */
	float[][][] densities;

	/**
	 * Header lines (X-PLOR) or 80-character labels (MRC); saveXPLORMap turns them into REMARKS
	 * lines.
	 */
	List<String> labels = new ArrayList<>();

	// cutoffs
	private float isolevel;
	/**
	 * Step between sampled grid points; 1 uses every sample, 2 every other one.
	 */
	private int granularity;
	/**
	 * Crop bounds in absolute grid indices; subtract sX, sY or sZ to index densities. The parsers
	 * reset them to the full extent.
	 */
	private int minX;
	private int minY;
	private int minZ;
	private int maxX;
	private int maxY;
	private int maxZ;
	/**
	 * Radius, in real-space units, of the sphere around the pivot that limits polygonisation, the
	 * dot list and saving when drawing is relative to the pivot.
	 */
	private int radius = 50;

	/**
	 * When set, the next draw rebuilds the display lists from the current triangles and densities,
	 * then clears it.
	 */
	private boolean mustCompute = false;

	/**
	 * The contour level is created with 128 before any density is added; the starting granularity
	 * of 1 samples every grid point.
	 */
	public EDMap(Mediator mediator) {
		this.mediator = mediator;
		this.contourLevel = new ContourLevel(128);
		this.granularity = 1;
	}

	/**
	 * Averages the centres of all triangles currently held by the cells, each triangle counting
	 * once whatever its size. Returns null when no triangle exists, for instance before the first
	 * polygonisation or when the isolevel lies outside every density.
	 */
	@Override
	public float[] getCenter() {
		float[] center = new float[] { 0f, 0f, 0f };
		int triangleNb = 0;
		for (Cell[][] plane : this.cells)
			for (Cell[] row : plane)
				for (Cell cell : row)
					for (Triangle t : cell.getTriangles()) {
						triangleNb++;
						float[] triangleCenter = t.getCenter();
						for (int i = 0; i < 3; i++)
							center[i] += triangleCenter[i];
					}
		// Guards the division below: with no triangles the mean would be 0/0.
		if (triangleNb == 0)
			return null;
		for (int i = 0; i < 3; i++)
			center[i] /= triangleNb;
		return center;
	}

	public int getGranularity() {
		return granularity;
	}

	public String getName() {
		return new File(filename).getName();
	}

	public ContourLevel getContourLevel() {
		return contourLevel;
	}

	/**
	 * Callers record a new token here before starting polygonise(long) with the same value; a
	 * later token makes the earlier run return at its next x slice.
	 */
	public void setLastPolygonisation(long time) {
		this.lastPolygonisation = time;
	}

	public boolean checkTime(long time) {
		return time == this.lastPolygonisation;
	}

	public float[][][] getDensities() {
		return densities;
	}

	public void isRelativeToPivotDrawing(boolean b) {
		this.relativeToPivotDrawing = b;
	}

	public void setMustCompute(boolean mustCompute) {
		this.mustCompute = mustCompute;
	}

	public int getDivX() {
		return nX;
	}

	public int getDivY() {
		return nY;
	}

	public int getDivZ() {
		return nZ;
	}

	public int getDimX() {
		return mX;
	}

	public int getDimY() {
		return mY;
	}

	public int getDimZ() {
		return mZ;
	}

	public int getMinX() {
		return sX;
	}

	public int getMinY() {
		return sY;
	}

	public int getMinZ() {
		return sZ;
	}

	/**
	 * Last absolute grid index stored on X: with sX = -10 and mX = 40 it is 29.
	 */
	public int getMaxX() {
		return sX + mX - 1;
	}

	public int getMaxY() {
		return sY + mY - 1;
	}

	public int getMaxZ() {
		return sZ + mZ - 1;
	}

	/**
	 * Smallest of the three array sizes, i.e. min(mX, mY, mZ) once a map is loaded.
	 */
	public int getSpread() {
		return Math.min(Math.min(densities.length, densities[0].length), densities[0][0].length);
	}

	public int getRadius() {
		return radius;
	}

	public float getIsolevel() {
		return isolevel;
	}

	/**
	 * Only this setter and setMustCompute raise mustCompute; changing granularity, radius or crop
	 * bounds does not, so the display lists keep the old surface until one of them is called.
	 */
	public void setIsolevel(float isolevel) {
		this.isolevel = isolevel;
		this.mustCompute = true;
	}

	/**
	 * Reads four bytes in file order and reverses them before ByteBuffer's big-endian getInt, so
	 * the file is read as little-endian: bytes 01 00 00 00 give 1.
	 */
	public static int readInt(DataInputStream in) throws IOException {
		ByteBuffer bb = ByteBuffer.allocate(4);
		byte[] b = new byte[4];
		in.read(b, 0, 4);
		bb.put(b[3]);
		bb.put(b[2]);
		bb.put(b[1]);
		bb.put(b[0]);
		return bb.getInt(0);
	}

	/**
	 * Decodes one density in the MRC mode: 0 is a signed byte, 1 a little-endian short, and 2 and
	 * any other value a little-endian float.
	 */
	public static float readDensity(int mode, DataInputStream in) throws IOException {
		switch (mode) {
		case 0:
			return in.readByte();
		case 1:
			ByteBuffer bb = ByteBuffer.allocate(2);
			byte[] b = new byte[2];
			in.read(b, 0, 2);
			bb.put(b[1]);
			bb.put(b[0]);
			return bb.getShort(0);
		case 2:
		default:
			bb = ByteBuffer.allocate(4);
			b = new byte[4];
			in.read(b, 0, 4);
			bb.put(b[3]);
			bb.put(b[2]);
			bb.put(b[1]);
			bb.put(b[0]);
			return bb.getFloat(0);
		}
	}

	public static short readShort(DataInputStream in) throws IOException {
		ByteBuffer bb = ByteBuffer.allocate(2);
		byte[] b = new byte[2];
		in.read(b, 0, 2);
		bb.put(b[1]);
		bb.put(b[0]);
		return bb.getShort(0);
	}

	public static float readFloat(DataInputStream in) throws IOException {
		ByteBuffer bb = ByteBuffer.allocate(4);
		byte[] b = new byte[4];
		in.read(b, 0, 4);
		bb.put(b[3]);
		bb.put(b[2]);
		bb.put(b[1]);
		bb.put(b[0]);
		return bb.getFloat(0);
	}

	/**
	 * Consumes four bytes and, after the reversal, getChar takes the first two bytes of the
	 * buffer, which are the fourth and third bytes of the file with the fourth as the high byte.
	 */
	public static char readChar(DataInputStream in) throws IOException {
		ByteBuffer bb = ByteBuffer.allocate(4);
		byte[] b = new byte[4];
		in.read(b, 0, 4);
		bb.put(b[3]);
		bb.put(b[2]);
		bb.put(b[1]);
		bb.put(b[0]);
		return bb.getChar(0);
	}

	/**
	 * A zero byte becomes a space, so zero padding in MRC labels reads as blanks.
	 */
	public static char readShortChar(DataInputStream in) throws IOException {
		byte b = in.readByte();
		if (b == 0)
			return ' ';
		return ("" + (char) b).charAt(0);
	}

	/**
	 * Reads exactly length bytes, one character per byte, through readShortChar.
	 */
	public static String readString(DataInputStream in, int length) throws IOException {
		char[] c = new char[length];
		for (int i = 0; i < length; i++) {
			c[i] = readShortChar(in);
		}
		return new String(c);
	}

	/**
	 * Parses the fixed-width ASCII layout: title lines, a dimension line of nine 8-character
	 * integers, a line of six 12-character floats for the cell, a line starting with ZYX, then for
	 * each z a section line followed by the values six per line.
	 */
	public void parseXPLORMap(String filename) throws IOException, ParsingException {
		this.filename = filename;
		BufferedReader in = new BufferedReader(new FileReader(filename));
		try {
		int lineNumber = 0;
		String line = in.readLine();
		lineNumber++;
		if (line != null) {
			// The second line is consumed and dropped without being examined; the loop below
			// starts again from the first line.
			in.readLine();
			lineNumber++;
			// Blank lines and lines containing !NTITLE or REMARKS are kept as labels; the first
			// other line is taken as the dimension line. If the file ends inside this loop, line
			// becomes null and the loop condition throws.
			while (line.contains("!NTITLE") || line.contains("REMARKS") || line.trim().equals("")) {
				System.out.println(line);
				labels.add(line);
				line = in.readLine();
				lineNumber++;
			}
		}
		if (line == null) {
			throw new ParsingException("Could not find the dimension of your map " + "(make sure that you map is in ascii format and respects the supported standard)");
		}
		try {
			// Field n of width 8 is characters 8n to 8n+8, so field 2 is characters 16 to 24; the
			// file stores the first and last index per axis, not the count.
			nX = readInt(line, 8, 0);
			sX = readInt(line, 8, 1);
			int maxX = readInt(line, 8, 2);
			nY = readInt(line, 8, 3);
			sY = readInt(line, 8, 4);
			int maxY = readInt(line, 8, 5);
			nZ = readInt(line, 8, 6);
			sZ = readInt(line, 8, 7);
			int maxZ = readInt(line, 8, 8);
			// Count of samples from inclusive bounds: first index -10 and last index 29 give 40.
			mX = (maxX - sX + 1);
			mY = (maxY - sY + 1);
			mZ = (maxZ - sZ + 1);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new ParsingException("Unable to read the dimension of the map from the line : " + " (make sure that you map is in ascii format and respects the supported standard)" + line);
		}
		// Zero sizes are caught here; negative ones are rejected by checkDimensions below.
		if (mX == 0 || mY == 0 || mZ == 0) {
			throw new ParsingException("At least one of your dimension is null");
		}
		line = in.readLine();
		lineNumber++;
		try {
			// Six 12-character fields: three edge lengths, then three angles.
			cellA = new float[] { readFloat(line, 12, 0), readFloat(line, 12, 1), readFloat(line, 12, 2) };
			cellB = new float[] { readFloat(line, 12, 3), readFloat(line, 12, 4), readFloat(line, 12, 5) };
		} catch (Exception ex) {
			throw new ParsingException("Unable to read the axes length/angle from the line : " + "(#" + lineNumber + ")" + line + " (make sure that you map is in ascii format and respects the supported standard)");
		}
		line = in.readLine();
		lineNumber++;
		// A line shorter than three characters throws StringIndexOutOfBoundsException rather than
		// ParsingException.
		if (!line.substring(0, 3).equals("ZYX")) {
			throw new ParsingException("Missing ZYX line after the length/angle (make sure that you map is in ascii format and respects the supported standard)");
		}
		// Each value takes twelve characters in the file, so the file length bounds the sample
		// count before the array is allocated.
		checkDimensions(mX, mY, mZ, 12, new File(filename).length());
		densities = new float[mX][mY][mZ];
		int nl;
		float dens;
		// Each z section starts with its index line, which is read and skipped; nl then counts
		// values within the section so that its values always begin on a fresh line.
		for (int z = 0; z < mZ; z++) {
			line = in.readLine();
			lineNumber++;
			nl = 0;
			for (int y = 0; y < mY; y++) {
				for (int x = 0; x < mX; x++) {
					// A new line is read before the 1st, 7th, 13th... value of the section, and
					// the value is field nl % 6 of that line.
					if (nl % 6 == 0) {
						line = in.readLine();
						lineNumber++;
						if (line == null) {
							throw new ParsingException("Not enough lines in your file " + " (make sure that you map is in ascii format and respects the supported standard)");
						}
					}
					try {
						dens = readFloat(line, 12, nl % 6);
						nl++;
					} catch (Exception ex) {
						throw new ParsingException("Could not read the density " + "(" + z + "," + y + "," + x + ") from the line (#" + lineNumber + ")" + "\": " + line + " (make sure that you map is in ascii format and respects the supported standard)");
					}
					densities[x][y][z] = dens;
					contourLevel.add(dens);
				}
			}
		}
		} finally {
			in.close();
		}
		// Crop bounds start as the whole map, in absolute grid indices.
		minX = sX;
		minY = sY;
		minZ = sZ;
		maxX = sX + mX - 1;
		maxY = sY + mY - 1;
		maxZ = sZ + mZ - 1;
		// setCrystal has to run before setCell because the cell corners come from getCoordinates,
		// which reads the crystal matrices; isValid is only set once every step has succeeded.
		setCrystal();
		setCell();
		isValid = true;
	}

	/**
	 * Reads a little-endian MRC file: a fixed header, an extended header of the announced size
	 * that is skipped, then mX*mY*mZ values with x fastest, then y, then z.
	 */
	public void parseMRCMap(String filename) throws IOException, ParsingException {
		this.filename = filename;
		DataInputStream in = new DataInputStream(new FileInputStream(filename));
		try {
		// NX, NY, NZ count the samples in the file; MX, MY, MZ, after the start indices, divide the cell.
		mX = readInt(in);
		mY = readInt(in);
		mZ = readInt(in);
		int mode = readInt(in);
		// The mode decides both the density decoding and the bytes per value given to
		// checkDimensions.
		if (!(mode == 0 || mode == 1 || mode == 2)) {
			throw new ParsingException("Mode is " + mode + " and should be 0 (byte), 1 (short int) or 2 (float)");
		}
		sX = readInt(in);
		sY = readInt(in);
		sZ = readInt(in);
		nX = readInt(in);
		nY = readInt(in);
		nZ = readInt(in);
		// Edge lengths, then angles in degrees, as for the X-PLOR cell line.
		cellA = new float[] { readFloat(in), readFloat(in), readFloat(in) };
		cellB = new float[] { readFloat(in), readFloat(in), readFloat(in) };
		// header fields that are read but not used
		readInt(in);
		readInt(in);
		readInt(in);
		readFloat(in);
		readFloat(in);
		readFloat(in);
		readShort(in);
		readShort(in);
		// size in bytes of the extended header
		int next = readInt(in);
		readShort(in);
		for (int i = 0; i < 30; i++) {
			in.readByte();
		}
		readShort(in);
		readShort(in);
		for (int i = 0; i < 28; i++) {
			in.readByte();
		}
		readShort(in);
		readShort(in);
		readShort(in);
		readShort(in);
		readShort(in);
		readShort(in);
		float[] tilt = new float[6];
		for (int i = 0; i < 6; i++) {
			tilt[i] = readFloat(in);
		}
		// Real-space origin that getCoordinates adds to every point.
		oX = readFloat(in);
		oY = readFloat(in);
		oZ = readFloat(in);
		readString(in, 4);
		readString(in, 4);
		readFloat(in);
		readInt(in);
		// Ten labels of 80 bytes close the header; adding up every read from the first field, the
		// header reads come to 1024 bytes before the extended header.
		for (int i = 0; i < 10; i++) {
			String label = readString(in, 80);
			labels.add(label);
		}
		// skip the extended header
		for (int i = 0; i < next; i++) {
			in.readByte();
		}
		// Bytes per value: 1 for mode 0, 2 for mode 1, 4 for mode 2; the check uses the whole file
		// length, header included.
		checkDimensions(mX, mY, mZ, mode == 0 ? 1 : (mode == 1 ? 2 : 4), new File(filename).length());
		densities = new float[mX][mY][mZ];
		float dens;
		// Loop bounds come from the array sizes, which equal mX, mY and mZ, so the innermost x
		// loop matches the file order.
		for (int z = 0; z < densities[0][0].length; z++) {
			for (int y = 0; y < densities[0].length; y++) {
				for (int x = 0; x < densities.length; x++) {
					dens = readDensity(mode, in);
					contourLevel.add(dens);
					densities[x][y][z] = dens;
				}
			}
		}
		} finally {
			in.close();
		}
		minX = sX;
		minY = sY;
		minZ = sZ;
		maxX = sX + mX - 1;
		maxY = sY + mY - 1;
		maxZ = sZ + mZ - 1;
		setCrystal();
		setCell();
		isValid = true;
	}

	/**
	 * Writes the part of the map that is displayed as an ASCII X-PLOR map that parseXPLORMap reads
	 * back at the same place: the samples inside the crop bounds and, when the display is relative
	 * to the pivot, inside the box around the sphere of the radius. The labels become REMARKS
	 * lines; the map ends with -9999 and the mean and standard deviation of the written samples.
	 */
	public void saveXPLORMap(String filename) throws IOException {
		// Bounds are absolute grid indices, the same numbering the X-PLOR dimension line uses.
		int[] lo = new int[] { minX, minY, minZ };
		int[] hi = new int[] { maxX, maxY, maxZ };
		// In pivot mode the crop box is narrowed to the grid box enclosing the sphere; each axis
		// is clamped separately and never widened beyond the crop bounds.
		if (relativeToPivotDrawing) {
			float[] pivot = this.mediator.getRenderer().getGeneralPivot();
			float[] p = new float[] { pivot[0] - oX, pivot[1] - oY, pivot[2] - oZ };
			int[] n = new int[] { nX, nY, nZ };
			// a sphere of radius r spans r times the norm of row i of realToFrac along axis i
			for (int i = 0; i < 3; i++) {
				// f is the fractional coordinate of the pivot, relative to the map origin, along
				// axis i; multiplying by n[i] turns it into a grid index. With n = 100, f = 0.3
				// and radius times norm = 0.05, the axis runs from floor(25) = 25 to ceil(35) =
				// 35. If the sphere lies outside the crop, lo exceeds hi and the loops below write
				// no value.
				float f = crystal.realToFrac[3 * i] * p[0] + crystal.realToFrac[3 * i + 1] * p[1] + crystal.realToFrac[3 * i + 2] * p[2];
				lo[i] = Math.max(lo[i], (int) Math.floor((f - radius * crystal.norm[i]) * n[i]));
				hi[i] = Math.min(hi[i], (int) Math.ceil((f + radius * crystal.norm[i]) * n[i]));
			}
		}
		PrintWriter out = new PrintWriter(new FileWriter(filename));
		List<String> remarks = new ArrayList<String>();
		// Blank lines and the !NTITLE count line are dropped because the count is rewritten below;
		// other labels become REMARKS lines unless they already contain the word.
		for (String label : labels)
			if (!label.trim().equals("") && !label.contains("!NTITLE"))
				remarks.add(label.contains("REMARKS") ? label : " REMARKS " + label.trim());
		out.println();
		// Leading blank line and title count, matching what parseXPLORMap skips and collects.
		out.println(String.format(Locale.ROOT, "%8d !NTITLE", remarks.size()));
		for (String remark : remarks)
			out.println(remark);
		// Nine 8-character integers (divisions, first and last index per axis) so that
		// readInt(line, 8, n) reads them back.
		out.println(String.format(Locale.ROOT, "%8d%8d%8d%8d%8d%8d%8d%8d%8d", nX, lo[0], hi[0], nY, lo[1], hi[1], nZ, lo[2], hi[2]));
		out.println(String.format(Locale.ROOT, "%12.5E%12.5E%12.5E%12.5E%12.5E%12.5E", cellA[0], cellA[1], cellA[2], cellB[0], cellB[1], cellB[2]));
		out.println("ZYX");
		double sum = 0, sum2 = 0;
		int count = 0;
		for (int z = lo[2]; z <= hi[2]; z++) {
			// Section index line for each z, which the reader reads and skips before the values.
			out.println(String.format(Locale.ROOT, "%8d", z));
			StringBuilder line = new StringBuilder();
			int nl = 0;
			for (int y = lo[1]; y <= hi[1]; y++)
				for (int x = lo[0]; x <= hi[0]; x++) {
					// Absolute indices are shifted back to array indices by subtracting the start
					// indices.
					float d = densities[x - sX][y - sY][z - sZ];
					sum += d;
					sum2 += d * d;
					count++;
					line.append(String.format(Locale.ROOT, "%12.5E", d));
					// six values per line, and each section starts on a new line
					if (++nl % 6 == 0 || (x == hi[0] && y == hi[1])) {
						out.println(line);
						line.setLength(0);
					}
				}
		}
		// With no written sample, count is 0 and the mean is NaN.
		double mean = sum / count;
		out.println("   -9999");
		// Variance is taken as E[d^2] - mean^2; clamping at zero keeps rounding from yielding the
		// square root of a small negative number.
		out.println(String.format(Locale.ROOT, "%12.4E %12.4E", mean, Math.sqrt(Math.max(0, sum2 / count - mean * mean))));
		out.close();
	}

	/**
	 * Rejects non-positive sizes and sample counts larger than the file could hold. Dividing the
	 * value count by y and then by z avoids the overflow of x*y*z: a 1,200,000-byte file at 12
	 * bytes per value holds 100,000 values, so 50 x 50 x 50 fails because 50 > 100000 / 50 / 50 =
	 * 40.
	 */
	private static void checkDimensions(int x, int y, int z, long bytesPerValue, long fileLength) throws ParsingException {
		if (x <= 0 || y <= 0 || z <= 0) {
			throw new ParsingException("Invalid map dimensions " + x + " x " + y + " x " + z);
		}
		long maxValues = fileLength / bytesPerValue;
		if (x > maxValues / y / z) {
			throw new ParsingException("The map dimensions " + x + " x " + y + " x " + z + " do not match the size of the file");
		}
	}

	/**
	 * Splits the map into blocks of about 25 samples per side, each Cell receiving the real-space
	 * positions of its eight corners. Boundaries are 0, 25, 50... plus the last index, so mX = 60
	 * gives 0, 25, 50, 59 and three cells along x; a single sample on an axis gives no cell along
	 * it.
	 */
	public void setCell() {
		List<Integer> xs = new ArrayList<Integer>();
		List<Integer> ys = new ArrayList<Integer>();
		List<Integer> zs = new ArrayList<Integer>();
		int cellSize = 25;
		for (int i = 0; i < mX - 1; i += cellSize) {
			xs.add(i);
		}
		xs.add(mX - 1);
		for (int i = 0; i < mY - 1; i += cellSize) {
			ys.add(i);
		}
		ys.add(mY - 1);
		for (int i = 0; i < mZ - 1; i += cellSize) {
			zs.add(i);
		}
		zs.add(mZ - 1);
		// Cells are one fewer than boundaries on each axis, and a cube starting at array index x
		// lands in cell x / 25.
		cells = new Cell[xs.size() - 1][ys.size() - 1][zs.size() - 1];
		for (int i = 0; i < xs.size() - 1; i++)
			for (int j = 0; j < ys.size() - 1; j++)
				for (int k = 0; k < zs.size() - 1; k++)
					cells[i][j][k] = new Cell(
							getCoordinates(xs.get(i), ys.get(j), zs.get(k)),
							getCoordinates(xs.get(i), ys.get(j), zs.get(k + 1)),
							getCoordinates(xs.get(i), ys.get(j + 1), zs.get(k)),
							getCoordinates(xs.get(i), ys.get(j + 1), zs.get(k + 1)),
							getCoordinates(xs.get(i + 1), ys.get(j), zs.get(k)),
							getCoordinates(xs.get(i + 1), ys.get(j), zs.get(k + 1)),
							getCoordinates(xs.get(i + 1), ys.get(j + 1), zs.get(k)),
							getCoordinates(xs.get(i + 1), ys.get(j + 1), zs.get(k + 1)));
	}

	/**
	 * Must run after cellA and cellB are read and before any getCoordinates call.
	 */
	public void setCrystal() {
		crystal = new Crystal(cellA, cellB);
		crystal.update();
	}

	/**
	 * Converts array indices to real space: the absolute index over the division count is a
	 * fractional coordinate, which fracToReal maps to Cartesian and the origin shifts. With sX =
	 * -10, nX = 100 and x = 30 the fractional value is 0.2.
	 */
	private float[] getCoordinates(int x, int y, int z) {
		float[] v = new float[] { ((float) (x + sX)) / nX, ((float) (y + sY)) / nY, ((float) (z + sZ)) / nZ };
		return new float[] { crystal.fracToReal[0] * v[0] + crystal.fracToReal[1] * v[1] + crystal.fracToReal[2] * v[2] + oX, crystal.fracToReal[3] * v[0] + crystal.fracToReal[4] * v[1]
				+ crystal.fracToReal[5] * v[2] + oY, crystal.fracToReal[6] * v[0] + crystal.fracToReal[7] * v[1] + crystal.fracToReal[8] * v[2] + oZ };
	}

	/**
	 * Fixed-width field n of width div: characters div*n to div*(n+1), trimmed; a short line or a
	 * non-numeric field throws.
	 */
	public int readInt(String s, int div, int n) throws Exception {
		return Integer.parseInt(s.substring(div * n, div * (n + 1)).trim());
	}

	public float readFloat(String s, int div, int n) throws Exception {
		return Float.parseFloat(s.substring(div * n, div * (n + 1)).trim());
	}

	/**
	 * Holds the unit cell and the 3x3 row-major matrices between fractional and Cartesian
	 * coordinates; both matrices are upper triangular, so elements 3, 6 and 7 stay zero.
	 */
	private class Crystal {
		float[] dim;
		float[] angle;
		float[] realToFrac;
		float[] fracToReal;
		float unitCellVolume;
		float[] norm;
		float[] recipDim;

		/**
		 * Keeps the given arrays rather than copies, so changes made by init show in cellA and
		 * cellB.
		 */
		public Crystal(float[] cellA, float[] cellB) {
			this.dim = cellA;
			this.angle = cellB;
			realToFrac = new float[9];
			fracToReal = new float[9];
			norm = new float[3];
			recipDim = new float[3];
		}

		/**
		 * Falls back to a unit cube with right angles and identity matrices.
		 */
		public void init() {
			for (int i = 0; i < 9; i++) {
				realToFrac[i] = 0f;
				fracToReal[i] = 0f;
			}
			// Crystal dimension
			for (int i = 0; i < 3; i++) {
				angle[i] = 90f;
				dim[i] = 1f;
				realToFrac[i + (i * 3)] = 1f;
				fracToReal[i + (i * 3)] = 1f;
			}
			unitCellVolume = 1f;
		}

		public void update() {
			// If there is no angle or no dimension, we re-initialize the matrix
			// and vectors
			if ((angle[0] == 0f && angle[1] == 0f && angle[2] == 0f) || (dim[0] == 0f && dim[1] == 0f && dim[2] == 0f)) {
				// Degenerate cells would divide by zero below, so the identity is used instead.
				init();
				return;
			}
			for (int i = 0; i < 9; i++) {
				realToFrac[i] = 0f;
				fracToReal[i] = 0f;
			}
			// cosinus and sinus of matrix angles
			float[] cabg = new float[3];
			float[] sabg = new float[3];
			float[] cabgs = new float[3];
			for (int i = 0; i < 3; i++) {
				cabg[i] = (float) Math.cos((angle[i] * Math.PI) / 180f);
				sabg[i] = (float) Math.sin((angle[i] * Math.PI) / 180f);
			}
			// Cosines of the reciprocal-cell angles derived from the direct angles; for 90, 90, 90
			// they are close to zero.
			cabgs[0] = (cabg[1] * cabg[2] - cabg[0]) / (sabg[1] * sabg[2]);
			cabgs[1] = (cabg[2] * cabg[0] - cabg[1]) / (sabg[2] * sabg[0]);
			cabgs[2] = (cabg[0] * cabg[1] - cabg[2]) / (sabg[0] * sabg[1]);
			// Cell volume a*b*c*sqrt(1 + 2cos(alpha)cos(beta)cos(gamma) - cos^2(alpha) -
			// cos^2(beta) - cos^2(gamma)); for right angles it is close to a*b*c.
			unitCellVolume = dim[0] * dim[1] * dim[2] * sqrt1f(1f + 2f * (cabg[0] * cabg[1] * cabg[2]) - (cabg[0] * cabg[0] + cabg[1] * cabg[1] + cabg[2] * cabg[2]));
			recipDim[0] = (dim[1] * dim[2] * sabg[0]) / unitCellVolume;
			recipDim[1] = (dim[0] * dim[2] * sabg[1]) / unitCellVolume;
			recipDim[2] = (dim[0] * dim[1] * sabg[2]) / unitCellVolume;
			// Sine of the first reciprocal angle; sqrt1f returns 0 instead of NaN when rounding
			// pushes the argument below zero.
			float sabgs1 = sqrt1f(1f - cabgs[0] * cabgs[0]);

			// matrices that covert between fractional and real space
			realToFrac[0] = 1f / dim[0];
			// For an orthogonal cell the off-diagonal terms are close to zero and the matrix
			// becomes about diag(1/a, 1/b, 1/c).
			realToFrac[1] = -cabg[2] / (sabg[2] * dim[0]);
			realToFrac[2] = -(cabg[2] * sabg[1] * cabgs[0] + cabg[1] * sabg[2]) / (sabg[1] * sabgs1 * sabg[2] * dim[0]);
			realToFrac[4] = 1.0f / (sabg[2] * dim[1]);
			realToFrac[5] = cabgs[0] / (sabgs1 * sabg[2] * dim[1]);
			realToFrac[8] = 1.0f / (sabg[1] * sabgs1 * dim[2]);

			// First row a, b cos(gamma), c cos(beta); for an orthogonal cell the matrix is about
			// diag(a, b, c).
			fracToReal[0] = dim[0];
			fracToReal[1] = cabg[2] * dim[1];
			fracToReal[2] = cabg[1] * dim[2];
			fracToReal[4] = sabg[2] * dim[1];
			fracToReal[5] = -sabg[1] * cabgs[0] * dim[2];
			fracToReal[8] = sabg[1] * sabgs1 * dim[2];

			// norms of the rows of the real-to-fractional matrix
			norm[0] = sqrt1f(realToFrac[0] * realToFrac[0] + realToFrac[1] * realToFrac[1] + realToFrac[2] * realToFrac[2]);
			// Row norms give how much a fractional coordinate changes per unit of real distance
			// along each axis; saveXPLORMap scales the radius by them, about 1/a for an orthogonal
			// cell.
			norm[1] = sqrt1f(realToFrac[3] * realToFrac[3] + realToFrac[4] * realToFrac[4] + realToFrac[5] * realToFrac[5]);
			norm[2] = sqrt1f(realToFrac[6] * realToFrac[6] + realToFrac[7] * realToFrac[7] + realToFrac[8] * realToFrac[8]);
		}
	}

	/**
	 * Square root that yields 0 for zero or negative input instead of NaN.
	 */
	private float sqrt1f(float f) {
		if (f > 0f)
			return (float) Math.sqrt(f);
		return 0f;
	}

	/**
	 * Corner order: 0 to 3 go round the face at y, as (x,z), (x+s,z), (x+s,z+s), (x,z+s), and 4 to
	 * 7 repeat them at y+s. The edge list in polygonise(Cube, Cell) uses this order: edges 0 to 3
	 * join the y face, 4 to 7 the y+s face, 8 to 11 join corner i to corner i+4.
	 */
	private Cube getCube(int x, int y, int z, int step) {
		return new Cube(
				getCoordinates(x, y, z), densities[x][y][z],
				getCoordinates(x + step, y, z), densities[x + step][y][z],
				getCoordinates(x + step, y, z + step), densities[x + step][y][z + step],
				getCoordinates(x, y, z + step), densities[x][y][z + step],
				getCoordinates(x, y + step, z), densities[x][y + step][z],
				getCoordinates(x + step, y + step, z), densities[x + step][y + step][z],
				getCoordinates(x + step, y + step, z + step), densities[x + step][y + step][z + step],
				getCoordinates(x, y + step, z + step), densities[x][y + step][z + step]);
	}

	public void polygonise(long time) {
		// Crop bounds converted to array indices.
		int xMin = minX - sX;
		int xMax = maxX - sX;
		int yMin = minY - sY;
		int yMax = maxY - sY;
		int zMin = minZ - sZ;
		int zMax = maxZ - sZ;
		// Old triangles are cleared first, so a run stopped early leaves the cells holding only
		// the slices done before it stopped.
		for (Cell[][] plane : this.cells)
			for (Cell[] row : plane)
				for (Cell cell : row)
					cell.emptyTriangles();
		if (relativeToPivotDrawing) {
			float[] pivot = this.mediator.getRenderer().getGeneralPivot();
			// A cube reaches index x + granularity, so the last start is xMax - granularity: with
			// granularity 2 and indices 0 to 9, x takes 0, 2, 4 and 6.
			for (int x = xMin; x <= xMax - granularity; x += granularity) {
				// Checked once per x slice, so a newer token stops this run within one slice.
				if (!checkTime(time))
					return;
				// Three points of the x slice define its plane; the whole slice is skipped when
				// that plane misses the sphere.
				float[] o = getCoordinates(x, 0, 0);
				float[] oa = getCoordinates(x, yMax - 2 - granularity, 0);
				float[] ob = getCoordinates(x, 0, zMax - 2 - granularity);
				if (!TBMath.planeIntersectsSphere(o, oa, ob, pivot, radius))
					continue;
				// Then each y column is skipped when the line along z misses the sphere, and each
				// cube is kept only when its first corner lies within the radius.
				for (int y = yMin; y <= yMax - granularity; y += granularity) {
					float[] ysmin = getCoordinates(x, y, 0);
					float[] ysmax = getCoordinates(x, y, zMax - 2 - granularity);
					if (!TBMath.lineIntersectsSphere(ysmin, ysmax, pivot, radius))
						continue;
					for (int z = zMin; z <= zMax - granularity; z += granularity) {
						if (TBMath.distance(getCoordinates(x, y, z), pivot) <= radius)
							polygonise(getCube(x, y, z, granularity), cells[x / cellSize][y / cellSize][z / cellSize]);
					}
				}
			}
		} else
			for (int x = xMin; x <= xMax - granularity; x += granularity) {
				if (!checkTime(time))
					return;
				for (int y = yMin; y <= yMax - granularity; y += granularity)
					for (int z = zMin; z <= zMax - granularity; z += granularity)
						polygonise(getCube(x, y, z, granularity), cells[x / cellSize][y / cellSize][z / cellSize]);
			}
	}

	/**
	 * Marching-cubes step for one cube: builds the corner mask, interpolates the cut edges and
	 * appends the listed triangles to the cell, returning how many were added.
	 */
	private int polygonise(Cube grid, Cell cell) {
		int nbTriangle = 0;
		float[][] vertlist = new float[12][3];

		/*
		 * Determine the index into the edge table which tells us which vertices are inside of the surface
		 */
		int cubeindex = 0;
		// Bit i is set when corner i is below the isolevel: only corner 0 below gives index 1, all
		// eight below gives 255.
		if (grid.d[0] < this.isolevel)
			cubeindex |= 1;
		if (grid.d[1] < this.isolevel)
			cubeindex |= 2;
		if (grid.d[2] < this.isolevel)
			cubeindex |= 4;
		if (grid.d[3] < this.isolevel)
			cubeindex |= 8;
		if (grid.d[4] < this.isolevel)
			cubeindex |= 16;
		if (grid.d[5] < this.isolevel)
			cubeindex |= 32;
		if (grid.d[6] < this.isolevel)
			cubeindex |= 64;
		if (grid.d[7] < this.isolevel)
			cubeindex |= 128;

		/* Cube is entirely in/out of the surface */
		if (Tables.edgeTable[cubeindex] == 0)
			return 0;

		/* Find the vertices where the surface intersects the cube */
		if ((Tables.edgeTable[cubeindex] & 1) != 0)
			vertlist[0] = vertexInterpolation(this.isolevel, grid.c[0], grid.d[0], grid.c[1], grid.d[1]);
		// Each bit of the edge mask names an edge whose two corners lie on different sides; only
		// those entries of vertlist are filled.
		if ((Tables.edgeTable[cubeindex] & 2) != 0)
			vertlist[1] = vertexInterpolation(this.isolevel, grid.c[1], grid.d[1], grid.c[2], grid.d[2]);
		if ((Tables.edgeTable[cubeindex] & 4) != 0)
			vertlist[2] = vertexInterpolation(this.isolevel, grid.c[2], grid.d[2], grid.c[3], grid.d[3]);
		if ((Tables.edgeTable[cubeindex] & 8) != 0)
			vertlist[3] = vertexInterpolation(this.isolevel, grid.c[3], grid.d[3], grid.c[0], grid.d[0]);
		if ((Tables.edgeTable[cubeindex] & 16) != 0)
			vertlist[4] = vertexInterpolation(this.isolevel, grid.c[4], grid.d[4], grid.c[5], grid.d[5]);
		if ((Tables.edgeTable[cubeindex] & 32) != 0)
			vertlist[5] = vertexInterpolation(this.isolevel, grid.c[5], grid.d[5], grid.c[6], grid.d[6]);
		if ((Tables.edgeTable[cubeindex] & 64) != 0)
			vertlist[6] = vertexInterpolation(this.isolevel, grid.c[6], grid.d[6], grid.c[7], grid.d[7]);
		if ((Tables.edgeTable[cubeindex] & 128) != 0)
			vertlist[7] = vertexInterpolation(this.isolevel, grid.c[7], grid.d[7], grid.c[4], grid.d[4]);
		if ((Tables.edgeTable[cubeindex] & 256) != 0)
			vertlist[8] = vertexInterpolation(this.isolevel, grid.c[0], grid.d[0], grid.c[4], grid.d[4]);
		if ((Tables.edgeTable[cubeindex] & 512) != 0)
			vertlist[9] = vertexInterpolation(this.isolevel, grid.c[1], grid.d[1], grid.c[5], grid.d[5]);
		if ((Tables.edgeTable[cubeindex] & 1024) != 0)
			vertlist[10] = vertexInterpolation(this.isolevel, grid.c[2], grid.d[2], grid.c[6], grid.d[6]);
		if ((Tables.edgeTable[cubeindex] & 2048) != 0)
			vertlist[11] = vertexInterpolation(this.isolevel, grid.c[3], grid.d[3], grid.c[7], grid.d[7]);
		/* Create the triangle */
		int i = 0;

		// The row for cubeindex lists edge indices three per triangle and ends with -1.
		while (Tables.triTable[cubeindex][i] != -1) {

			Triangle tri = new Triangle(vertlist[Tables.triTable[cubeindex][i]], vertlist[Tables.triTable[cubeindex][i + 1]], vertlist[Tables.triTable[cubeindex][i + 2]]);

			cell.addTriangle(tri);
			nbTriangle++;
			i += 3;
		}
		return nbTriangle;
	}

	/*
	 * Linearly interpolate the position where an isosurface cuts an edge between two vertices, each with their float[] value
	 */
	float[] vertexInterpolation(float isolevel, float[] c1, float d1, float[] c2, float d2) {
		float[] p = new float[3];
		// Points equal to the isolevel, and edges whose ends have almost the same density, return
		// an endpoint instead of dividing by a near-zero difference; the endpoint array itself is
		// returned.
		if (Math.abs(isolevel - d1) < 0.00001)
			return c1;
		if (Math.abs(isolevel - d2) < 0.00001)
			return c2;
		if (Math.abs(d1 - d2) < 0.00001)
			return c1;
		// Fraction of the way from c1 to c2: isolevel 1 with d1 = 0.5 and d2 = 1.5 gives mu = 0.5,
		// the midpoint.
		float mu = (isolevel - d1) / (d2 - d1);
		p[0] = c1[0] + mu * (c2[0] - c1[0]);
		p[1] = c1[1] + mu * (c2[1] - c1[1]);
		p[2] = c1[2] + mu * (c2[2] - c1[2]);
		return p;
	}

	public void setMode(int mode) {
		renderingMode = mode;
	}

	public boolean isRelativeToPivotDrawing() {
		return relativeToPivotDrawing;
	}

	/**
	 * Places the map with its own translation then rotation inside a pushed matrix; the matching
	 * pop at the end restores the caller's matrix.
	 */
	public void draw(GL2 gl) {
		gl.glPushMatrix();
		gl.glTranslatef(translation[0], translation[1], translation[2]);
		gl.glMultMatrixf(rotation, 0);
		/*
		 * when a new granularity, a new ContourLevel or a new isolevel is
		 * selected, update all the lists to display
		 */
		if (mustCompute)
			if (cells != null) {
				// Filled surface: every triangle in a single GL_TRIANGLES block.
				gl.glNewList(LIST_DENSITY_ALPHA, GL2.GL_COMPILE);
				gl.glBegin(GL.GL_TRIANGLES);
				for (Cell[][] plane : this.cells)
					for (Cell[] row : plane)
						for (Cell cell : row)
							for (Triangle t : cell.getTriangles())
								t.drawFaceVertices(gl);
				gl.glEnd();
				gl.glEndList();
				// Wireframe: one GL_LINE_LOOP per triangle.
				gl.glNewList(LIST_DENSITY_MESH, GL2.GL_COMPILE);
				gl.glLineWidth(0.1f);
				for (Cell[][] plane : this.cells)
					for (Cell[] row : plane)
						for (Cell cell : row)
							for (Triangle t : cell.getTriangles()) {
								gl.glBegin(GL.GL_LINE_LOOP);
								t.drawFaceVertices(gl);
								gl.glEnd();
							}
				gl.glEndList();
				// Dot cloud computed straight from the densities: one point per sample above the
				// isolevel, coloured by getColor, without using the triangles.
				gl.glNewList(LIST_DENSITY_DOT, GL2.GL_COMPILE);
				gl.glBegin(GL.GL_POINTS);
				int xMin = minX - sX;
				int xMax = maxX - sX;
				int yMin = minY - sY;
				int yMax = maxY - sY;
				int zMin = minZ - sZ;
				int zMax = maxZ - sZ;
				// Same column skip as polygonise, with a strict distance test on each sample.
				if (relativeToPivotDrawing) {
					float[] pivot = this.mediator.getRenderer().getGeneralPivot();
					for (int x = xMin; x <= xMax - granularity; x += granularity)
						for (int y = yMin; y <= yMax - granularity; y += granularity) {
							float[] ysmin = getCoordinates(x, y, 0);
							float[] ysmax = getCoordinates(x, y, zMax - 2 - granularity);
							if (!TBMath.lineIntersectsSphere(ysmin, ysmax, pivot, radius))
								continue;
							for (int z = zMin; z <= zMax - granularity; z += granularity)
								if (TBMath.distance(this.mediator.getRenderer().getGeneralPivot(), getCoordinates(x, y, z)) < radius && densities[x][y][z] > isolevel) {
									gl.glColor3fv(getColor(densities[x][y][z]), 0);
									gl.glVertex3fv(getCoordinates(x, y, z), 0);
								}
						}
				} else
					for (int x = xMin; x <= xMax - granularity; x += granularity)
						for (int y = yMin; y <= yMax - granularity; y += granularity)
							for (int z = zMin; z <= zMax - granularity; z += granularity)
								if (densities[x][y][z] > isolevel) {
									gl.glColor3fv(getColor(densities[x][y][z]), 0);
									gl.glVertex3fv(getCoordinates(x, y, z), 0);
								}
				gl.glEnd();
				gl.glEndList();
			}
		// Cleared even when cells is null, so a rebuild waits for the next setIsolevel or
		// setMustCompute.
		mustCompute = false;
		try {
			/* displays the right list */
			switch (renderingMode) {
			// Blended surface drawn from both sides with depth writes off, so overlapping faces
			// all blend in; culling and depth writes are restored afterwards.
			case 1:
				float[] color = this.color.getRGBOpenGl();
				gl.glColor4f(color[0], color[1], color[2], this.alpha);
				gl.glDisable(GL.GL_CULL_FACE); // CULL_FACE off to draw both
												// faces
				gl.glDepthMask(false);
				gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_DST_ALPHA);
				gl.glEnable(GL.GL_BLEND);
				// light being reflected off the
				// surface
				gl.glEnable(GL2.GL_LIGHTING);
				gl.glCallList(LIST_DENSITY_ALPHA);
				gl.glDisable(GL2.GL_LIGHTING);
				gl.glDisable(GL.GL_BLEND);
				gl.glDepthMask(true);
				gl.glEnable(GL.GL_CULL_FACE);
				break;
			// Mesh drawn with blending and lighting but with culling and depth writes left
			// unchanged.
			case 2:
				gl.glColor4f(this.color.getRGBOpenGl()[0], this.color.getRGBOpenGl()[1], this.color.getRGBOpenGl()[2], this.alpha);
				gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_DST_ALPHA);
				gl.glEnable(GL.GL_BLEND);
				gl.glEnable(GL2.GL_LIGHTING);
				gl.glCallList(LIST_DENSITY_MESH);
				gl.glDisable(GL2.GL_LIGHTING);
				gl.glDisable(GL.GL_BLEND);
				break;
			// Dots keep the per-point colours compiled in the list.
			case 4:
				gl.glCallList(LIST_DENSITY_DOT);
				break;
			default:
				break;
			}
		} catch (NullPointerException npe) {
			// Reached when draw runs on a map whose parse failed, leaving fields null.
			System.err.println("Could not display the map " + this.getName() + " there was probably an error when reading the file");
		}
		gl.glPopMatrix();
	}

	/**
	 * Maps a density to a colour by its position f between the isolevel and the maximum of the
	 * contour level: blue to green up to f = 0.125, green to yellow up to 0.25, then yellow to
	 * red, reaching pure red at f = 0.5.
	 */
	private float[] getColor(float d) {
		float f = (d - isolevel) / (contourLevel.getMax() - isolevel);
		float r = 0, g = 0, b = 0;
		// With isolevel 1 and maximum 5, d = 1.25 gives f = 0.0625 and v = 0.5, so green and blue
		// are both 0.5; d = 3 gives f = 0.5 and pure red.
		if (f < 0.125) {
			float v = (f) * 8;
			g = v;
			b = 1 - g;
		} else if (f < 0.25) {
			float v = (f - 0.125f) * 8;
			g = 1;
			r = v;
		} else {
			float v = (f - 0.25f) * 4;
			r = 1;
			g = 1 - v;
		}
		return new float[] { r, g, b };
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public float getAlpha() {
		return alpha;
	}

	public void setColor(OpenGLColor color) {
		this.color = color;
	}

	public void setRelativeToPivotDrawing(boolean relativeToPivotDrawing) {
		this.relativeToPivotDrawing = relativeToPivotDrawing;
	}

	public OpenGLColor getColor() {
		return color;
	}

	/**
	 * Becomes true only at the end of a successful parse.
	 */
	private boolean isValid = false;

	public boolean isValid() {
		return isValid;
	}

	/**
	 * Builds a rotation about axis and combines it with the current rotation through
	 * TBMath.multMatrices44; axis should have unit length for the result to stay a pure rotation.
	 */
	@Override
	public void rotate(float[] axis, float pre) {
		float x = axis[0];
		float y = axis[1];
		float z = axis[2];
		// Angle in radians from pre degrees, scaled by the renderer's mouse sensitivity divided by
		// ten.
		float angle = (float) (TBMath.DegreeToRadian * pre * this.mediator.getRenderer().getMouseSensitivity() / 10.0);
		// c is 1 - cos(angle), the factor of the axis outer product in the rotation formula; with
		// angle 0 the matrix is the identity.
		float c = 1 - (float) Math.cos(angle);
		float s = (float) Math.sin(angle);
		float[] rot = new float[] { 1 + c * (x * x - 1), -z * s + c * x * y, y * s + c * x * z, 0, z * s + c * x * y, 1 + c * (y * y - 1), -x * s + c * y * z, 0, -y * s + c * x * z,
				x * s + c * y * z, 1 + c * (z * z - 1), 0, 0, 0, 0, 1 };
		rotation = TBMath.multMatrices44(rotation, rot);
	}

	/**
	 * Adds v to the current translation, so successive moves accumulate.
	 */
	@Override
	public void translate(float[] v) {
		translation = TBMath.sumVectors(translation, v);
	}

	@Override
	public float[] getTranslation() {
		return translation;
	}

	@Override
	public float[] getRotation() {
		return rotation;
	}

	@Override
	public void setTranslation(float[] t) {
		translation = t;
	}

	@Override
	public void setRotation(float[] r) {
		rotation = r;
	}

	/**
	 * Does not raise mustCompute; the next polygonise(long) uses the new step, and the lists
	 * change once mustCompute is set.
	 */
	public void setGranularity(int granularity) {
		this.granularity = granularity;
	}

	/**
	 * Used by polygonise, the dot list and saveXPLORMap when drawing is relative to the pivot.
	 */
	public void setRadius(int radius) {
		this.radius = radius;
	}

	/**
	 * Crop bounds take absolute grid indices, between getMinX and getMaxX and their Y and Z
	 * counterparts.
	 */
	public void setMaxX(int maxX) {
		this.maxX = maxX;
	}

	public void setMaxY(int maxY) {
		this.maxY = maxY;
	}

	public void setMaxZ(int maxZ) {
		this.maxZ = maxZ;
	}

	public void setMinX(int minX) {
		this.minX = minX;
	}

	public void setMinY(int minY) {
		this.minY = minY;
	}

	public void setMinZ(int minZ) {
		this.minZ = minZ;
	}

}
