/*
 * Stand-in for the PseudoViewer client bean WSPVResult, the result of one structure: its images (code generated from the service's WSDL,
 * which can't be had): the members the client calls, as an Axis bean.
 */
package kr.ac.inha.wilab.WSPseudoViewer.encodedTypes;

import org.apache.axis.description.TypeDesc;

public class WSPVResult extends EncodedType {

	private Object[] images;

	public Object[] getImages() {
		return images;
	}

	public void setImages(Object[] images) {
		this.images = images;
	}

	public static TypeDesc getTypeDesc() {
		return typeDesc(WSPVResult.class);
	}
}
