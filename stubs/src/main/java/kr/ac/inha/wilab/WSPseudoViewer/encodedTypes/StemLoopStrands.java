/*
 * Stand-in for the PseudoViewer client bean StemLoopStrands (code generated from the service's WSDL,
 * which can't be had): the members the client calls, as an Axis bean.
 */
package kr.ac.inha.wilab.WSPseudoViewer.encodedTypes;

import org.apache.axis.description.TypeDesc;

public class StemLoopStrands extends EncodedType {

	public static TypeDesc getTypeDesc() {
		return typeDesc(StemLoopStrands.class);
	}
}
