/*
 * Mutable holder of public integer, string and double fields, all assigned by the constructor.
 */
package fr.lorlero.ibmc.paradise.goloka.services.analysis.rnart.parsing;

public class NuclinDcDistance {
	

	public int iq, j, x, iin, ind, idd1, idd2;
	public String ad1, ad2;
	public double d;
	
	/**
	 * Arguments idd1 and idd2 come last, after d, unlike the order in which the fields are
	 * declared.
	 */
	public NuclinDcDistance(int iq, int j, int x, int iin, int ind, String ad1, String ad2, double d, int idd1, int idd2) {
		this.iq = iq;
		this.j = j;
		this.x = x;
		this.iin= iin;
		this.ind = ind;
		this.ad1 = ad1;
		this.ad2 = ad2;
		this.d = d;
		this.idd1 = idd1;
		this.idd2 = idd2;
	}
}
