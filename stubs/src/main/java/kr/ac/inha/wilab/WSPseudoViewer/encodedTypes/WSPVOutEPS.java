/*
 * Stand-in for the PseudoViewer client bean WSPVOutEPS (code generated from the service's WSDL,
 * which can't be had): the members the client calls, as an Axis bean.
 */
package kr.ac.inha.wilab.WSPseudoViewer.encodedTypes;

import org.apache.axis.description.TypeDesc;

public class WSPVOutEPS extends EncodedType {

	public static TypeDesc getTypeDesc() {
		return typeDesc(WSPVOutEPS.class);
	}
}
