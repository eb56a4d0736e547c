package fr.lorlero.ibmc.s2s.rnalign.features;

import fr.lorlero.ibmc.paradise.core.Molecule;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A molecule as a row of an alignment: its residues with the gaps between them, and the residues
 * the user has selected.
 */
public class BiologicalSequence
{
	private Molecule molecule;
	private List<Symbol> symbols;
	/** Selected residues, by their position in the molecule */
	private SortedSet<Integer> selectedPositions;

	/**
	 * The molecule's sequence without gaps.
	 */
	public BiologicalSequence(Molecule molecule)
	{
		this(molecule, molecule.printSequence());
	}

	/**
	 * @param alignedSequence the molecule's residues in order, with '-' (or '.') where a gap stands
	 */
	public BiologicalSequence(Molecule molecule, String alignedSequence)
	{
		this.molecule = molecule;
		this.symbols = new ArrayList<Symbol>();
		this.selectedPositions = new TreeSet<Integer>();
		int position = 1;
		for (char c : alignedSequence.toCharArray())
		{
			if (c == '-' || c == '.')
			{
				symbols.add(Symbol.Gap);
			}
			else
			{
				Symbol s = new Symbol(Character.toUpperCase(c));
				s.setPositionInSequence(position++);
				symbols.add(s);
			}
		}
	}

	public Molecule getMolecule()
	{
		return molecule;
	}

	public int getLength()
	{
		return symbols.size();
	}

	/**
	 * @param column the column in the alignment, from 0
	 */
	public Symbol getSymbol(int column)
	{
		return symbols.get(column);
	}

	/**
	 * @return the column of the residue at this position of the molecule, or -1
	 */
	public int getColumn(int position)
	{
		for (int i = 0; i < symbols.size(); i++)
		{
			if (symbols.get(i).getPositionInSequence() == position)
			{
				return i;
			}
		}
		return -1;
	}

	public void insertGap(int column)
	{
		symbols.add(column, Symbol.Gap);
	}

	/**
	 * @return the selected positions of the molecule, in order
	 */
	public List<Integer> getSelectedPositions()
	{
		return new ArrayList<Integer>(selectedPositions);
	}

	public boolean isSelected(int position)
	{
		return selectedPositions.contains(position);
	}

	public void selectPosition(int position)
	{
		selectedPositions.add(position);
	}

	public void unselectPosition(int position)
	{
		selectedPositions.remove(position);
	}

	public void clearSelectedPositions()
	{
		selectedPositions.clear();
	}

	@Override
	public String toString()
	{
		return molecule.getName();
	}
}
