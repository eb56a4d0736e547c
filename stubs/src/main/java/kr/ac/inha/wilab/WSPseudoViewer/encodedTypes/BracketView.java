/*
 * Stand-in for the PseudoViewer client bean BracketView (code generated from the service's WSDL,
 * which can't be had): a structure given in bracket notation, as an Axis bean.
 */
package kr.ac.inha.wilab.WSPseudoViewer.encodedTypes;

import org.apache.axis.description.TypeDesc;

public class BracketView extends EncodedType {

	private String bracket;

	public BracketView(String bracket) {
		this.bracket = bracket;
	}

	public String getBracket() {
		return bracket;
	}

	public static TypeDesc getTypeDesc() {
		return typeDesc(BracketView.class);
	}
}
