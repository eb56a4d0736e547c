/*
 * Stand-in for the PseudoViewer client bean WSPVOutURL (code generated from the service's WSDL,
 * which can't be had): the members the client calls, as an Axis bean.
 */
package kr.ac.inha.wilab.WSPseudoViewer.encodedTypes;

import org.apache.axis.description.TypeDesc;

public class WSPVOutURL extends EncodedType {

	private String image_URL;

	public String getImage_URL() {
		return image_URL;
	}

	public void setImage_URL(String image_URL) {
		this.image_URL = image_URL;
	}

	public static TypeDesc getTypeDesc() {
		return typeDesc(WSPVOutURL.class);
	}
}
