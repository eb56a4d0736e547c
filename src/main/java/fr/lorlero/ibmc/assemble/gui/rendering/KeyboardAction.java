/*
 * Keeps keyboard bindings for a set of actions in the user preferences. Each action is an int code
 * from 1 to LAST_OPERATION. getName turns a code into text that is both its display name and its
 * preference key, and the stored value is a KeyStroke string such as "pressed Q".
 * getActionForEvent maps a key event back to a code by scanning the stored strings. setKey keeps a
 * key bound to at most one action, and setDefault rewrites every binding from getDefault.
 */
package fr.lorlero.ibmc.assemble.gui.rendering;

import java.awt.event.KeyEvent;
import java.util.Locale;
import java.util.prefs.Preferences;

import javax.swing.KeyStroke;

/**
 * Every member is static and no state is held in the class; bindings live in the "Assemble"
 * preferences node, so they persist across runs.
 */
public class KeyboardAction {

	/**
	 * Returned for an action that was never bound and written to unbind one; setKey never treats
	 * this value as a clash.
	 */
	public final static String NO_KEY_STRING = "No Key Assigned to this Action";
	
	/**
	 * Codes run from 1 without gaps because every loop counts from 1 to LAST_OPERATION. A new
	 * action needs the next number, a case in getName and getDefault, and LAST_OPERATION moved to
	 * it.
	 */
	public final static int KEY_SELECTION_ROTATION_X1 = 1;

	public final static int KEY_SELECTION_ROTATION_X2 = 2;

	public final static int KEY_SELECTION_ROTATION_Y1 = 3;

	public final static int KEY_SELECTION_ROTATION_Y2 = 4;

	public final static int KEY_SELECTION_ROTATION_Z1 = 5;

	public final static int KEY_SELECTION_ROTATION_Z2 = 6;

	public final static int KEY_SCENE_ROTATION_X1 = 7;

	public final static int KEY_SCENE_ROTATION_X2 = 8;

	public final static int KEY_SCENE_ROTATION_Y1 = 9;

	public final static int KEY_SCENE_ROTATION_Y2 = 10;

	public final static int KEY_SELECTION_TRANSLATION_X1 = 11;

	public final static int KEY_SELECTION_TRANSLATION_X2 = 12;

	public final static int KEY_SELECTION_TRANSLATION_Y1 = 13;

	public final static int KEY_SELECTION_TRANSLATION_Y2 = 14;
	
	public final static int KEY_DIRECT_ANGLE_1 = 15;
	
	public final static int KEY_DIRECT_ANGLE_2 = 16;
	
	public final static int KEY_DIRECT_ANGLE_3 = 17;
	
	public final static int KEY_DIRECT_ANGLE_4 = 18;
	
	public final static int KEY_DIRECT_ANGLE_5 = 19;

	public final static int KEY_INTERNAL_ANGLE_1 = 20;
	
	public final static int KEY_INTERNAL_ANGLE_2 = 21;
	
	public final static int KEY_INTERNAL_ANGLE_3 = 22;
	
	public final static int KEY_INTERNAL_ANGLE_4 = 23;
	
	public final static int KEY_INTERNAL_ANGLE_5 = 24;
	
	public final static int KEY_INTERNAL_ANGLE_6 = 25;
	
	public final static int KEY_INTERNAL_ANGLE_7 = 26;
	
	public final static int KEY_INTERNAL_ANGLE_8 = 27;
	
	public final static int KEY_INDIRECT_ANGLE_1 = 28;
	
	public final static int KEY_INDIRECT_ANGLE_2 = 29;
	
	public final static int KEY_INDIRECT_ANGLE_3 = 30;
	
	public final static int KEY_INDIRECT_ANGLE_4 = 31;
	
	public final static int KEY_INDIRECT_ANGLE_5 = 32;
	
	public final static int KEY_INCREASE_TRANLASTION_STEP = 33;
	
	public final static int KEY_DECREASE_TRANLASTION_STEP = 34;
	
	public final static int KEY_INCREASE_ROTATION_STEP = 35;
	
	public final static int KEY_DECREASE_ROTATION_STEP = 36;
	
	public final static int KEY_TORSION_NEXT_RESIDUE = 37;
	
	public final static int KEY_TORSION_PREVIOUS_RESIDUE = 38;
	
	public final static int KEY_TORSION_FIRST_RESIDUE = 39;
	
	public final static int KEY_TORSION_LAST_RESIDUE = 40;
	
	public final static int KEY_MAP_MOTION = 41;

	public final static int LAST_OPERATION = KEY_MAP_MOTION;
	
	/**
	 * Lies outside 1..LAST_OPERATION so that callers can tell a miss from a real code.
	 */
	public final static int KEY_UNKNOWN_ACTION = -1;


	
	/**
	 * The keystroke text puts any modifiers first, so Shift+Q reads "shift pressed Q" and does not
	 * match a plain "pressed Q" binding. Each call reads up to 41 preference entries and returns
	 * the lowest matching code, or KEY_UNKNOWN_ACTION if none matches.
	 */
	public static int getActionForEvent(KeyEvent e) {
		String s = KeyStroke.getKeyStrokeForEvent(e).toString();
			
		for (int i = 1; i<=LAST_OPERATION; i++) {
			String key = getKey(i);
			if (s.equals(key)) return i;
		}
		
		return KEY_UNKNOWN_ACTION;
	}

	/**
	 * Before storing, any other action already bound to value is reset to NO_KEY_STRING by a
	 * recursive call, which stops at once because the placeholder skips the clash test. Example:
	 * if X1 rotation holds "pressed Q" and Y1 rotation is given "pressed Q", X1 ends unbound and
	 * Y1 holds Q. The name test leaves an action alone when it is given its own key again.
	 */
	public static void setKey(String name, String value) {
		// test if the proposed value is already set
		for (int i = 1; i<=LAST_OPERATION; i++) {
			String key = getKey(i);
			if (value.equals(key) && !value.equals(NO_KEY_STRING)) {
				// this key is already set; so we test the name to 
				// know if we are assigning the same key to the same action 
				if (!name.equals(getName(i)))
					setKey(getName(i), NO_KEY_STRING);
			}
			
		}
		// name is the getName text, so changing that text orphans any bindings already stored
		// under the old one.
		final Preferences prefs = Preferences.userRoot().node("Assemble");
		prefs.put(name, value);
	}

	/**
	 * Reads the binding stored under the action's name, or NO_KEY_STRING if the action has never
	 * been bound.
	 */
	public static String getKey(int code) {
		final Preferences prefs = Preferences.userRoot().node("Assemble");
		return prefs.get(getName(code), NO_KEY_STRING);
	}

	/**
	 * Applies defaults in code order. Because setKey evicts an earlier holder, if two defaults
	 * ever coincided the higher code would keep the key and the lower one would end unbound. An
	 * action not yet reset that holds another action's default is cleared and then gets its own
	 * default later in the loop.
	 */
	public static void setDefault() {
		for (int i = 1; i<=LAST_OPERATION; i++) {
			setKey(getName(i),getDefault(i));
		}
	}

	public static String getDefault(int code) {
		// Matches any default locale whose text contains "fr", such as fr_FR or fr_CA. A code with
		// no French case falls out of this switch, which has no default branch, and takes the
		// common mapping below, so French Y2 rotation is still S.
		if (Locale.getDefault().toString().toLowerCase().indexOf("fr")!=-1) {
			// the operating system is in french
			switch (code) {
			case KEY_SELECTION_ROTATION_X1: return "pressed A";
			case KEY_SELECTION_ROTATION_X2: return "pressed W";
			case KEY_SELECTION_ROTATION_Y1: return "pressed Q";
			case KEY_SELECTION_ROTATION_Z1: return "pressed Z";
			//TODO add the other french versions
			case KEY_INTERNAL_ANGLE_8: return "pressed M";
			case KEY_INDIRECT_ANGLE_5: return "pressed COMMA";
			}
						
		}
		// A code outside 1..LAST_OPERATION gets NO_KEY_STRING.
		switch (code) {
		case KEY_SELECTION_ROTATION_X1: return "pressed Q";
		case KEY_SELECTION_ROTATION_X2: return "pressed Z";
		case KEY_SELECTION_ROTATION_Y1: return "pressed A";
		case KEY_SELECTION_ROTATION_Y2: return "pressed S";
		case KEY_SELECTION_ROTATION_Z1: return "pressed W";
		case KEY_SELECTION_ROTATION_Z2: return "pressed X";
		case KEY_SCENE_ROTATION_X1: return "pressed UP";
		case KEY_SCENE_ROTATION_X2: return "pressed DOWN";
		case KEY_SCENE_ROTATION_Y1: return "pressed LEFT";
		case KEY_SCENE_ROTATION_Y2: return "pressed RIGHT";
		case KEY_SELECTION_TRANSLATION_X1: return "pressed NUMPAD4";
		case KEY_SELECTION_TRANSLATION_X2: return "pressed NUMPAD6";
		case KEY_SELECTION_TRANSLATION_Y1: return "pressed NUMPAD2";
		case KEY_SELECTION_TRANSLATION_Y2: return "pressed NUMPAD8";
		case KEY_DIRECT_ANGLE_1: return "pressed E";
		case KEY_DIRECT_ANGLE_2: return "pressed R";
		case KEY_DIRECT_ANGLE_3: return "pressed T";
		case KEY_DIRECT_ANGLE_4: return "pressed Y";
		case KEY_DIRECT_ANGLE_5: return "pressed U";
		case KEY_INTERNAL_ANGLE_1: return "pressed D";
		case KEY_INTERNAL_ANGLE_2: return "pressed F";
		case KEY_INTERNAL_ANGLE_3: return "pressed G";
		case KEY_INTERNAL_ANGLE_4: return "pressed H";
		case KEY_INTERNAL_ANGLE_5: return "pressed J";
		case KEY_INTERNAL_ANGLE_6: return "pressed K";
		case KEY_INTERNAL_ANGLE_7: return "pressed L";
		case KEY_INTERNAL_ANGLE_8: return "pressed SEMICOLON";
		case KEY_INDIRECT_ANGLE_1: return "pressed C";
		case KEY_INDIRECT_ANGLE_2: return "pressed V";
		case KEY_INDIRECT_ANGLE_3: return "pressed B";
		case KEY_INDIRECT_ANGLE_4: return "pressed N";
		case KEY_INDIRECT_ANGLE_5: return "pressed M";
		case KEY_INCREASE_TRANLASTION_STEP: return "pressed PAGE_UP";
		case KEY_DECREASE_TRANLASTION_STEP: return "pressed PAGE_DOWN";
		case KEY_INCREASE_ROTATION_STEP: return "pressed ADD";
		case KEY_DECREASE_ROTATION_STEP: return "pressed SUBTRACT";
		case KEY_TORSION_NEXT_RESIDUE: return "pressed DELETE";
		case KEY_TORSION_PREVIOUS_RESIDUE: return "pressed INSERT";
		case KEY_TORSION_FIRST_RESIDUE: return "pressed HOME";
		case KEY_TORSION_LAST_RESIDUE: return "pressed END";
		case KEY_MAP_MOTION: return "pressed SPACE";
		default: return NO_KEY_STRING;
		}
	}

	/**
	 * The returned text is shown to users and is also the action's preference key; a code outside
	 * the range yields an empty string.
	 */
	public static String getName(int code) {
		switch(code) {
		case KEY_SELECTION_ROTATION_X1: return "Rotate the Selection around the X axis clockwise";
		case KEY_SELECTION_ROTATION_X2: return "Rotate the Selection around the X axis counterclockwise";
		case KEY_SELECTION_ROTATION_Y1: return "Rotate the Selection around the Y axis clockwise";
		case KEY_SELECTION_ROTATION_Y2: return "Rotate the Selection around the Y axis counterclockwise";
		case KEY_SELECTION_ROTATION_Z1: return "Rotate the Selection around the Z axis clockwise";
		case KEY_SELECTION_ROTATION_Z2: return "Rotate the Selection around the Z axis counterclockwise";
		case KEY_SCENE_ROTATION_X1: return "Rotate the Scene around the X axis clockwise";
		case KEY_SCENE_ROTATION_X2: return "Rotate the Scene around the X axis counterclockwise";
		case KEY_SCENE_ROTATION_Y1: return "Rotate the Scene around the Y axis clockwise";
		case KEY_SCENE_ROTATION_Y2: return "Rotate the Scene around the Y axis counterclockwise";
		case KEY_SELECTION_TRANSLATION_X1: return "Translate the Selection left";
		case KEY_SELECTION_TRANSLATION_X2: return "Translate the Selection right";
		case KEY_SELECTION_TRANSLATION_Y1: return "Translate the Selection down";
		case KEY_SELECTION_TRANSLATION_Y2: return "Translate the Selection up";
		case KEY_DIRECT_ANGLE_1: return "Twist the Direct Angle #1";
		case KEY_DIRECT_ANGLE_2: return "Twist the Direct Angle #2";
		case KEY_DIRECT_ANGLE_3: return "Twist the Direct Angle #3";
		case KEY_DIRECT_ANGLE_4: return "Twist the Direct Angle #4";
		case KEY_DIRECT_ANGLE_5: return "Twist the Direct Angle #5";
		case KEY_INTERNAL_ANGLE_1: return "Twist the Internal Angle #1";
		case KEY_INTERNAL_ANGLE_2: return "Twist the Internal Angle #2";
		case KEY_INTERNAL_ANGLE_3: return "Twist the Internal Angle #3";
		case KEY_INTERNAL_ANGLE_4: return "Twist the Internal Angle #4";
		case KEY_INTERNAL_ANGLE_5: return "Twist the Internal Angle #5";
		case KEY_INTERNAL_ANGLE_6: return "Twist the Internal Angle #6";
		case KEY_INTERNAL_ANGLE_7: return "Twist the Internal Angle #7";
		case KEY_INTERNAL_ANGLE_8: return "Twist the Internal Angle #8";
		case KEY_INDIRECT_ANGLE_1: return "Twist the Indirect Angle #1";
		case KEY_INDIRECT_ANGLE_2: return "Twist the Indirect Angle #2";
		case KEY_INDIRECT_ANGLE_3: return "Twist the Indirect Angle #3";
		case KEY_INDIRECT_ANGLE_4: return "Twist the Indirect Angle #4";
		case KEY_INDIRECT_ANGLE_5: return "Twist the Indirect Angle #5";
		case KEY_INCREASE_TRANLASTION_STEP: return "Increase the Translation Step";
		case KEY_DECREASE_TRANLASTION_STEP: return "Decrease the Translation Step";
		case KEY_INCREASE_ROTATION_STEP: return "Increase the Rotation Step";
		case KEY_DECREASE_ROTATION_STEP: return "Decrease the Rotation Step";
		case KEY_TORSION_NEXT_RESIDUE: return "Twist the Next Residue";
		case KEY_TORSION_PREVIOUS_RESIDUE: return "Twist the Previous Residue";
		case KEY_TORSION_FIRST_RESIDUE: return "Twist the First Residue";
		case KEY_TORSION_LAST_RESIDUE: return "Twist the Last Residue";
		case KEY_MAP_MOTION: return "Map Motion";
		default: return "";
		}
	}

}
