package fr.lorlero.ibmc.paradise.core.utils;

import fr.lorlero.ibmc.paradise.core.features.BaseBaseInteraction;
import fr.lorlero.ibmc.paradise.core.features.StructuralDomain;

import java.util.Collection;

/**
 * Interface to listen for {@link Residue}s selection events.
 */
public interface SelectionListener {
	/** notifies when residues are selected, or unselected */
	public void residuesSelected(Collection<Residue> selectedResidues, boolean ctrlPressed);
	/**
	 * Carries the same ctrlPressed flag as residuesSelected, for a single structural domain.
	 */
	public void structuralDomainSelected(StructuralDomain sd, boolean ctrlPressed);
	public void interactionSelected(BaseBaseInteraction b, boolean ctrlPressed);
	public void clearSelection();
}
