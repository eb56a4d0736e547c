/*
 * Holds four integer fields and one double value, all set together by the constructor and left
 * public for direct reads and writes.
 */
package fr.lorlero.ibmc.paradise.services.analysis.ibmc.rnart.parsing;

public class NuclinDcChiral {

	public NuclinDcChiral(int r1, int r2, int r3, int r4, double v) {
		this.r1 = r1;
		this.r2 = r2;
		this.r3 = r3;
		this.r4 = r4;
		this.v = v;
	}
	
	public int r1, r2, r3, r4;
	public double v;
}
