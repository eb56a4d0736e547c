/*
 * Stand-in for the PseudoViewer client bean WSPVInput, one structure of a request (the flat-file and data forms extend it) (code generated from the service's WSDL,
 * which can't be had): the members the client calls, as an Axis bean.
 */
package kr.ac.inha.wilab.WSPseudoViewer.encodedTypes;

import org.apache.axis.description.TypeDesc;

public class WSPVInput extends EncodedType {

	private WSPVOption option;

	public WSPVOption getOption() {
		return option;
	}

	public void setOption(WSPVOption option) {
		this.option = option;
	}

	public static TypeDesc getTypeDesc() {
		return typeDesc(WSPVInput.class);
	}
}
