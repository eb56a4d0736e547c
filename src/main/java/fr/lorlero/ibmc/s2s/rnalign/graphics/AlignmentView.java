package fr.lorlero.ibmc.s2s.rnalign.graphics;

/**
 * A band of the alignment canvas that shows the columns from its first one on. A view linked to
 * a next view moves it along when it is moved, so the two keep their distance in the alignment.
 */
public class AlignmentView
{
	private AlignmentCanvas canvas;
	private AlignmentView nextView;
	private int firstColumn;
	private boolean displaySecondaryInteractions = true;
	private boolean displayTertiaryInteractions = false;

	AlignmentView(AlignmentCanvas canvas, int firstColumn)
	{
		this.canvas = canvas;
		this.firstColumn = firstColumn;
	}

	public int getFirstColumn()
	{
		return firstColumn;
	}

	/**
	 * Moves the view to start at this column, kept inside the alignment, and the view linked
	 * after it by as many columns.
	 */
	public void setFirstColumn(int column)
	{
		int length = canvas.getMainAlignment() == null ? 0 : canvas.getMainAlignment().getLength();
		int previous = firstColumn;
		this.firstColumn = Math.max(0, Math.min(column, length - 1));
		if (nextView != null)
		{
			nextView.setFirstColumn(nextView.firstColumn + firstColumn - previous);
		}
		canvas.repaint();
	}

	public AlignmentView getNextView()
	{
		return nextView;
	}

	public void setNextView(AlignmentView nextView)
	{
		this.nextView = nextView;
		canvas.repaint();
	}

	public boolean isDisplaySecondaryInteractions()
	{
		return displaySecondaryInteractions;
	}

	public void setDisplaySecondaryInteractions(boolean display)
	{
		this.displaySecondaryInteractions = display;
		canvas.revalidate();
		canvas.repaint();
	}

	public boolean isDisplayTertiaryInteractions()
	{
		return displayTertiaryInteractions;
	}

	public void setDisplayTertiaryInteractions(boolean display)
	{
		this.displayTertiaryInteractions = display;
		canvas.revalidate();
		canvas.repaint();
	}
}
