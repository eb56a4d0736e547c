/*
 * Stand-in for the PseudoViewer client bean WSPVOption (code generated from the service's WSDL,
 * which can't be had): the members the client calls, as an Axis bean.
 */
package kr.ac.inha.wilab.WSPseudoViewer.encodedTypes;

import org.apache.axis.description.TypeDesc;

public class WSPVOption extends EncodedType {

	private String output_type;
	private String output_name;
	private String drawing_option;
	private WSPVNumbering numbering;

	public String getOutput_type() {
		return output_type;
	}

	public void setOutput_type(String output_type) {
		this.output_type = output_type;
	}

	public String getOutput_name() {
		return output_name;
	}

	public void setOutput_name(String output_name) {
		this.output_name = output_name;
	}

	public String getDrawing_option() {
		return drawing_option;
	}

	public void setDrawing_option(String drawing_option) {
		this.drawing_option = drawing_option;
	}

	public WSPVNumbering getNumbering() {
		return numbering;
	}

	public void setNumbering(WSPVNumbering numbering) {
		this.numbering = numbering;
	}

	public static TypeDesc getTypeDesc() {
		return typeDesc(WSPVOption.class);
	}
}
