package fr.lorlero.ibmc.assemble.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The torsion panel twists an angle by the difference between the angle and its knob, and sets the
 * knob to the angle after each twist: a knob set to an angle must give it back, or the panel twists
 * again and again.
 */
class DKnobTest {

	@Test
	void anAngleSetIsGivenBackSoNoFurtherTwistFollows() {
		final DKnob knob = new DKnob(Color.YELLOW);
		final float angle = -68.37f;
		final List<Float> twists = new ArrayList<Float>();
		knob.addChangeListener(e -> twists.add(angle - knob.getValueDegree()));
		knob.setValueDegree(angle);
		assertEquals(List.of(0f), twists);
	}

	@Test
	void aTurnedKnobReadsFromMinus180To180Degrees() {
		DKnob knob = new DKnob(Color.YELLOW);
		knob.setValue(0.75f);
		assertEquals(-90f, knob.getValueDegree(), 1e-3);
		knob.setValue(0.25f);
		assertEquals(90f, knob.getValueDegree(), 1e-3);
	}
}
