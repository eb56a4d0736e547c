/*
 * Stand-in for the PseudoViewer client bean WSPVSequence (code generated from the service's WSDL,
 * which can't be had): the members the client calls, as an Axis bean.
 */
package kr.ac.inha.wilab.WSPseudoViewer.encodedTypes;

import org.apache.axis.description.TypeDesc;

public class WSPVSequence extends EncodedType {

	private String name;
	private int start_Base;
	private String sequence_data;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStart_Base() {
		return start_Base;
	}

	public void setStart_Base(int start_Base) {
		this.start_Base = start_Base;
	}

	public String getSequence_data() {
		return sequence_data;
	}

	public void setSequence_data(String sequence_data) {
		this.sequence_data = sequence_data;
	}

	public static TypeDesc getTypeDesc() {
		return typeDesc(WSPVSequence.class);
	}
}
