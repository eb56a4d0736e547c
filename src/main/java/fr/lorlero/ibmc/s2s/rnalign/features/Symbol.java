package fr.lorlero.ibmc.s2s.rnalign.features;

import java.awt.Color;

/**
 * One column of a sequence in an alignment: a residue, or a gap.
 */
public class Symbol
{
	public static final Symbol Gap = new Symbol('-');

	protected char symbol;

	/** Position of the residue in its molecule, from 1; 0 for a gap */
	private int positionInSequence;

	protected Symbol(char symbol)
	{
		this.symbol = symbol;
	}

	public char getSymbol()
	{
		return symbol;
	}

	public boolean isGap()
	{
		return symbol == Gap.symbol;
	}

	public int getPositionInSequence()
	{
		return positionInSequence;
	}

	public void setPositionInSequence(int positionInSequence)
	{
		this.positionInSequence = positionInSequence;
	}

	/**
	 * The colour the residue is drawn on: one per nucleotide, white for a gap.
	 */
	public Color getColor()
	{
		switch (Character.toUpperCase(symbol))
		{
			case 'A':
				return new Color(255, 190, 190);
			case 'C':
				return new Color(190, 210, 255);
			case 'G':
				return new Color(190, 240, 190);
			case 'U':
			case 'T':
				return new Color(255, 230, 170);
			case '-':
				return Color.WHITE;
			default:
				return Color.LIGHT_GRAY;
		}
	}
}
