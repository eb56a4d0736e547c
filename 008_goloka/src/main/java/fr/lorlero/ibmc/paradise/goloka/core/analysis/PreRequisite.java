/*
 * Empty serializable marker; NeedMolecules implements it carrying a molecule count.
 */
package fr.lorlero.ibmc.paradise.goloka.core.analysis;

import java.io.Serializable;

public interface PreRequisite extends Serializable {
	
}
