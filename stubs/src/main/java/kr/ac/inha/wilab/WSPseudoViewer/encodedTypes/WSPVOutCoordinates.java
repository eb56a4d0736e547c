/*
 * Stand-in for the PseudoViewer client bean WSPVOutCoordinates, the drawing coordinates, one "position base x y" line per base (code generated from the service's WSDL,
 * which can't be had): the members the client calls, as an Axis bean.
 */
package kr.ac.inha.wilab.WSPseudoViewer.encodedTypes;

import org.apache.axis.description.TypeDesc;

public class WSPVOutCoordinates extends EncodedType {

	private String coordinates;

	public String getCoordinates() {
		return coordinates;
	}

	public void setCoordinates(String coordinates) {
		this.coordinates = coordinates;
	}

	public static TypeDesc getTypeDesc() {
		return typeDesc(WSPVOutCoordinates.class);
	}
}
