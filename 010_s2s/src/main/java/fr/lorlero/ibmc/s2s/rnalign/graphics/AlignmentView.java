package fr.lorlero.ibmc.s2s.rnalign.graphics;

/**
 * A band of the alignment canvas that shows the columns from its first one on. A view linked to
 * a next view makes it start where it ends, so views in a row read as one alignment cut in lines.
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
	 * Moves the view to start at this column, kept inside the alignment; the canvas moves the
	 * views linked after it along when it lays them out.
	 */
	public void setFirstColumn(int column)
	{
		int length = canvas.getMainAlignment() == null ? 0 : canvas.getMainAlignment().getLength();
		this.firstColumn = Math.max(0, Math.min(column, length - 1));
		canvas.repaint();
	}

	/**
	 * Starts this view where the view it follows ends.
	 */
	void follow(AlignmentView view, int visibleColumns)
	{
		this.firstColumn = view.firstColumn + visibleColumns;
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
