/*
 * Stand-in for the PseudoViewer client bean WSPVRequest (code generated from the service's WSDL,
 * which can't be had): the members the client calls, as an Axis bean.
 */
package kr.ac.inha.wilab.WSPseudoViewer.encodedTypes;

import org.apache.axis.description.TypeDesc;

public class WSPVRequest extends EncodedType {

	private WSPVOption option;
	private WSPVInput[] structures;

	public WSPVOption getOption() {
		return option;
	}

	public void setOption(WSPVOption option) {
		this.option = option;
	}

	public WSPVInput[] getStructures() {
		return structures;
	}

	public void setStructures(WSPVInput[] structures) {
		this.structures = structures;
	}

	public static TypeDesc getTypeDesc() {
		return typeDesc(WSPVRequest.class);
	}
}
