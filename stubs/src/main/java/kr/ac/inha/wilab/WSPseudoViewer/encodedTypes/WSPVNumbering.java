/*
 * Stand-in for the PseudoViewer client bean WSPVNumbering (code generated from the service's WSDL,
 * which can't be had): the members the client calls, as an Axis bean.
 */
package kr.ac.inha.wilab.WSPseudoViewer.encodedTypes;

import org.apache.axis.description.TypeDesc;

public class WSPVNumbering extends EncodedType {

	private String base_numbers;
	private int interval;
	private String numbering_option;

	public String getBase_numbers() {
		return base_numbers;
	}

	public void setBase_numbers(String base_numbers) {
		this.base_numbers = base_numbers;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public String getNumbering_option() {
		return numbering_option;
	}

	public void setNumbering_option(String numbering_option) {
		this.numbering_option = numbering_option;
	}

	public static TypeDesc getTypeDesc() {
		return typeDesc(WSPVNumbering.class);
	}
}
