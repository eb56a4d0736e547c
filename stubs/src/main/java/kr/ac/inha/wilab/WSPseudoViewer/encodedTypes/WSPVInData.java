/*
 * Stand-in for the PseudoViewer client bean WSPVInData (code generated from the service's WSDL,
 * which can't be had): the members the client calls, as an Axis bean.
 */
package kr.ac.inha.wilab.WSPseudoViewer.encodedTypes;

import org.apache.axis.description.TypeDesc;

public class WSPVInData extends WSPVInput {

	private WSPVSequence[] sequence;
	private String sequence_data;
	private BracketView structure_data;
	private StemLoopStrands strands;

	public WSPVSequence[] getSequence() {
		return sequence;
	}

	public void setSequence(WSPVSequence[] sequence) {
		this.sequence = sequence;
	}

	public String getSequence_data() {
		return sequence_data;
	}

	public void setSequence_data(String sequence_data) {
		this.sequence_data = sequence_data;
	}

	public BracketView getStructure_data() {
		return structure_data;
	}

	public void setStructure_data(BracketView structure_data) {
		this.structure_data = structure_data;
	}

	public StemLoopStrands getStrands() {
		return strands;
	}

	public void setStrands(StemLoopStrands strands) {
		this.strands = strands;
	}

	public static TypeDesc getTypeDesc() {
		return typeDesc(WSPVInData.class);
	}
}
