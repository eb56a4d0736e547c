package fr.lorlero.ibmc.paradise.core.analysis;

import java.io.Serializable;

/**
 * PreRequisite describes the needs that can bind to an analysis. They represent the minimum condition to run
 * an analysis.
 *
 */
public interface PreRequisite extends Serializable{

}
