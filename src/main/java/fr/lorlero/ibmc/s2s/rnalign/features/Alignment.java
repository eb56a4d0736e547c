package fr.lorlero.ibmc.s2s.rnalign.features;

import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.features.BaseBaseInteraction;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.StructuralAlignment;
import fr.lorlero.ibmc.paradise.core.features.StructuralIdentity;
import fr.lorlero.ibmc.paradise.core.utils.Residue;
import fr.lorlero.ibmc.s2s.S2SApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The alignment S2S shows: one row per molecule of a structural alignment, laid out column by
 * column from its structural identities, and the secondary structure of the reference molecule
 * as a row of structural symbols over the same columns.
 */
public class Alignment
{
	private StructuralAlignment structuralAlignment;
	private SecondaryStructure secondaryStructure;
	private List<BiologicalSequence> sequences;
	private BiologicalSequence referenceSequence;
	private List<StructuralSymbol> structure;
	/** Gap columns inserted since the alignment was built */
	private int edits;

	public Alignment(S2SApplication s2sApplication, StructuralAlignment structuralAlignment, Molecule referenceMolecule, SecondaryStructure referenceStructure)
	{
		this.structuralAlignment = structuralAlignment;
		this.secondaryStructure = referenceStructure;
		this.sequences = new ArrayList<BiologicalSequence>();

		List<Molecule> molecules = structuralAlignment.getSortedMolecules();
		if (!molecules.contains(referenceMolecule))
		{
			molecules.add(0, referenceMolecule);
		}
		List<StructuralIdentity> identities = structuralAlignment.getStructuralIdentities(true);
		for (Molecule m : molecules)
		{
			BiologicalSequence sequence = identities.isEmpty() ? new BiologicalSequence(m) : new BiologicalSequence(m, alignedSequence(m, identities));
			sequences.add(sequence);
			if (m.equals(referenceMolecule))
			{
				referenceSequence = sequence;
			}
		}
		fillWithGaps();

		// the structure row: a symbol per residue of the reference, linked two by two by the
		// base-base interactions between residues of the reference
		structure = new ArrayList<StructuralSymbol>();
		for (int i = 0; i < referenceSequence.getLength(); i++)
		{
			Symbol s = referenceSequence.getSymbol(i);
			structure.add(s.isGap() ? StructuralSymbol.createGap() : new StructuralSymbol(new Residue(s.getPositionInSequence(), referenceMolecule)));
		}
		if (referenceStructure != null)
		{
			for (BaseBaseInteraction interaction : referenceStructure.getBaseBaseInteractions())
			{
				Residue r1 = interaction.getResidue();
				Residue r2 = interaction.getPartnerResidue();
				if (r1 == null || r2 == null || !referenceMolecule.equals(r1.getMolecule()) || !referenceMolecule.equals(r2.getMolecule()))
				{
					continue;
				}
				int c1 = referenceSequence.getColumn(r1.getAbsolutePosition());
				int c2 = referenceSequence.getColumn(r2.getAbsolutePosition());
				if (c1 >= 0 && c2 >= 0)
				{
					structure.get(c1).addBaseBaseInteraction(interaction, structure.get(c2));
				}
			}
		}
		s2sApplication.printMessage(sequences.size() + " sequences aligned on " + getLength() + " positions");
	}

	/**
	 * Walks the identities in order: each gives as many columns as it is long, a gap where the
	 * molecule has one inside the identity or where the identity does not hold the molecule.
	 */
	private static String alignedSequence(Molecule m, List<StructuralIdentity> identities)
	{
		StringBuilder aligned = new StringBuilder();
		for (StructuralIdentity si : identities)
		{
			Location location = si.getFullLocation(m);
			Location gaps = si.getGapsLocation(m);
			String residues = location == null ? "" : m.printSequence(location);
			int next = 0;
			for (int i = 1; i <= si.getLength(); i++)
			{
				if ((gaps != null && gaps.hasPosition(i)) || next >= residues.length())
				{
					aligned.append('-');
				}
				else
				{
					aligned.append(residues.charAt(next++));
				}
			}
		}
		return aligned.toString();
	}

	/**
	 * Brings every row to the length of the longest with gaps at the end.
	 */
	private void fillWithGaps()
	{
		int length = 0;
		for (BiologicalSequence s : sequences)
		{
			length = Math.max(length, s.getLength());
		}
		for (BiologicalSequence s : sequences)
		{
			while (s.getLength() < length)
			{
				s.insertGap(s.getLength());
			}
		}
		if (structure != null)
		{
			while (structure.size() < length)
			{
				structure.add(StructuralSymbol.createGap());
			}
		}
	}

	public List<BiologicalSequence> getBiologicalSequences()
	{
		return sequences;
	}

	public BiologicalSequence getBiologicalSequenceAt(int index)
	{
		return sequences.get(index);
	}

	public BiologicalSequence getBiologicalReferenceSequence()
	{
		return referenceSequence;
	}

	/**
	 * Adds a row; the rows that are shorter than it get gaps at their end, and it gets gaps at
	 * its end if it is the shorter.
	 */
	public void addBiologicalSequence(BiologicalSequence sequence)
	{
		sequences.add(sequence);
		fillWithGaps();
	}

	/**
	 * Inserts a gap column before the given column (from 0) in every row and in the structure.
	 */
	public void insertGaps(int column)
	{
		for (BiologicalSequence s : sequences)
		{
			s.insertGap(column);
		}
		structure.add(column, StructuralSymbol.createGap());
		edits++;
	}

	public int getLength()
	{
		return structure.size();
	}

	/**
	 * @return the structure row, a symbol per column
	 */
	public List<StructuralSymbol> getStructuralSymbols()
	{
		return structure;
	}

	public SecondaryStructure getSecondaryStructure()
	{
		return secondaryStructure;
	}

	public StructuralAlignment getStructuralAlignment()
	{
		return structuralAlignment;
	}

	public boolean hasMoreUndo()
	{
		return false;
	}

	/**
	 * Nothing takes an edit of the alignment back, so there is none to do again.
	 */
	public boolean hasMoreRedo()
	{
		return false;
	}
}
