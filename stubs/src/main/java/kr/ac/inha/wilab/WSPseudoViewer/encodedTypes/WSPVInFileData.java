/*
 * Stand-in for the PseudoViewer client bean WSPVInFileData (code generated from the service's WSDL,
 * which can't be had): the members the client calls, as an Axis bean.
 */
package kr.ac.inha.wilab.WSPseudoViewer.encodedTypes;

import org.apache.axis.description.TypeDesc;

public class WSPVInFileData extends WSPVInput {

	private String PV_file;

	public String getPV_file() {
		return PV_file;
	}

	public void setPV_file(String PV_file) {
		this.PV_file = PV_file;
	}

	public static TypeDesc getTypeDesc() {
		return typeDesc(WSPVInFileData.class);
	}
}
