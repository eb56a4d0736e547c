/*
 * Keeps one row per molecule, added through addRow, and links the row selection to the mediator
 * both ways. Rows the user picks become a residue selection fired through the mediator, while
 * residues, domains or interactions selected elsewhere come back through the listener methods and
 * become rows through follow. The following flag is raised around every change the code makes
 * itself, so the list selection listener does not echo those changes back to the mediator.
 */
package fr.lorlero.ibmc.s2s.rnalign.graphics;

import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.features.BaseBaseInteraction;
import fr.lorlero.ibmc.paradise.core.features.StructuralDomain;
import fr.lorlero.ibmc.paradise.core.utils.Residue;
import fr.lorlero.ibmc.paradise.core.utils.SelectionListener;
import fr.lorlero.ibmc.s2s.Mediator;
import fr.lorlero.ibmc.s2s.SelectionTransmitter;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The names of the molecules of the alignment, a row each. Choosing rows selects the whole of
 * their molecules; a selection made elsewhere shows here as the rows of the molecules it holds.
 */
public class SequencesList extends JList<Molecule> implements SelectionListener, SelectionTransmitter
{
	private Mediator mediator;
	private DefaultListModel<Molecule> molecules;
	/** Set while the rows follow a selection made elsewhere, which is not told again */
	private boolean following;

	public SequencesList(Mediator mediator, ParadiseWorkingSession workingSession)
	{
		this.mediator = mediator;
		this.molecules = new DefaultListModel<Molecule>();
		setModel(molecules);
		mediator.addSelectionListener(this);
		// The renderer is given the molecule's name instead of the molecule, so the default label
		// shows the name; the cast assumes every value is a Molecule.
		setCellRenderer(new DefaultListCellRenderer()
		{
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
				return super.getListCellRendererComponent(list, ((Molecule) value).getName(), index, isSelected, cellHasFocus);
			}
		});
		addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				// While a drag is still adjusting nothing is sent, so the mediator gets one event
				// per gesture.
				if (following || e.getValueIsAdjusting())
				{
					return;
				}
				List<Residue> residues = new ArrayList<Residue>();
				for (Molecule m : getSelectedValuesList())
				{
					// Positions run from 1 to the length inclusive, so a molecule of length 3
					// gives residues 1, 2 and 3.
					for (int p = 1; p <= m.getLength(); p++)
					{
						residues.add(new Residue(p, m));
					}
				}
				// Shift is always false, so the fired selection replaces what other views hold.
				SequencesList.this.mediator.fireResiduesSelected(SequencesList.this, residues, false);
			}
		});
	}

	public void addRow(Molecule molecule)
	{
		molecules.addElement(molecule);
	}

	public void clearList()
	{
		// Clearing the model can drop selected rows, which would otherwise fire an empty residue
		// selection.
		following = true;
		molecules.clear();
		following = false;
	}

	/**
	 * Selects the rows of these molecules, added to the rows selected or in their place.
	 */
	private void follow(Collection<Molecule> selected, boolean isShiftDown)
	{
		following = true;
		if (!isShiftDown)
		{
			clearSelection();
		}
		for (Molecule m : selected)
		{
			// A molecule that has no row gives -1 and is skipped.
			int row = molecules.indexOf(m);
			if (row >= 0)
			{
				addSelectionInterval(row, row);
			}
		}
		following = false;
	}

	public void residuesSelected(Collection<Residue> selectedResidues, boolean isShiftDown)
	{
		List<Molecule> selected = new ArrayList<Molecule>();
		for (Residue r : selectedResidues)
		{
			// Each molecule is kept once, in the order of its first residue.
			if (!selected.contains(r.getMolecule()))
			{
				selected.add(r.getMolecule());
			}
		}
		follow(selected, isShiftDown);
	}

	public void structuralDomainSelected(StructuralDomain sd, boolean isShiftDown)
	{
		follow(sd.getMolecules(), isShiftDown);
	}

	public void interactionSelected(BaseBaseInteraction b, boolean isShiftDown)
	{
		follow(b.getMolecules(), isShiftDown);
	}
}
