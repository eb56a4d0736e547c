/*
 * Stand-in for the PseudoViewer client bean WSPVResponse (code generated from the service's WSDL,
 * which can't be had): the members the client calls, as an Axis bean.
 */
package kr.ac.inha.wilab.WSPseudoViewer.encodedTypes;

import org.apache.axis.description.TypeDesc;

public class WSPVResponse extends EncodedType {

	private WSPVResult[] PVResult;

	public WSPVResult[] getPVResult() {
		return PVResult;
	}

	public void setPVResult(WSPVResult[] PVResult) {
		this.PVResult = PVResult;
	}

	public static TypeDesc getTypeDesc() {
		return typeDesc(WSPVResponse.class);
	}
}
