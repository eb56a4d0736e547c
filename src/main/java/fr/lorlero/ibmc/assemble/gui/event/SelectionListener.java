package fr.lorlero.ibmc.assemble.gui.event;

import fr.lorlero.ibmc.assemble.structures.Atom;
import fr.lorlero.ibmc.paradise.core.features.BaseBaseInteraction;
import fr.lorlero.ibmc.paradise.core.features.StructuralDomain;
import fr.lorlero.ibmc.paradise.core.utils.Residue;

import java.util.Collection;

/**
 * A part of Assemble that shows what the user selects in another part. With shift down the
 * selection is extended, otherwise it is replaced.
 */
public interface SelectionListener {

	public void residuesSelected(Collection<Residue> residues, boolean isShiftDown);

	public void structuralDomainSelected(StructuralDomain structuralDomain, boolean isShiftDown);

	public void atomsSelected(Collection<Atom> atoms, boolean isShiftDown);

	public void interactionSelected(BaseBaseInteraction interaction, boolean isShiftDown);
}
