/*
 * Builds the Swing control panel for one EDMap and pushes the user's changes straight into that
 * map through its setters. The constructor wires a bar-chart Slider for the isolevel, three
 * EDMapDKnobPanel knobs (pivot distance, granularity, opacity), display-mode radio buttons, a
 * 64-swatch ColorPanel and three file buttons. Each listener calls a setter on the shared edmap
 * field. Recomputing the surface is separate: the Apply button runs polygonise on a SwingWorker
 * thread, and the constructor clicks it once, so a first polygonisation starts as soon as the
 * panel is built. Saving the map, and saving or loading its transformation matrix, go through
 * actionPerformed.
 */
package fr.lorlero.ibmc.assemble.gui;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.gui.rendering.OpenGLColor;
import fr.lorlero.ibmc.assemble.maps.ContourLevel;
import fr.lorlero.ibmc.assemble.maps.EDMap;
import fr.lorlero.ibmc.paradise.core.utils.IOUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.text.Document;

import org.jdesktop.swingworker.SwingWorker;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.VerticalLayout;

public class EDMapPanel extends JPanel implements ActionListener, ChangeListener{
		
	/**
	 * Bar slider built from the map's ContourLevel; its selected value is what stateChanged copies
	 * into the map as isolevel.
	 */
	Slider isolevel;
	
	/**
	 * tIsolevel mirrors the slider's selected value as text; stateChanged keeps it current.
	 */
	JLabel lMinX, lMinY, lMinZ, lMaxX, lMaxY, lMaxZ, tIsolevel;
		
	JButton save, saveMat, loadMat;
	Mediator mediator;
	EDMap edmap;
	
	
	public EDMapPanel(final Mediator mediator, EDMap edmap)
	{
		this.mediator = mediator;
		this.edmap = edmap;
		setLayout(new BorderLayout());
		// The Slider selects its middle index and fires inside its constructor, before this panel
		// listens, so the map's isolevel is set from that first selection here.
		isolevel = new Slider(this.edmap.getContourLevel());
		isolevel.addChangeListener(this);
		this.edmap.setIsolevel(isolevel.getSelectedValue());
		tIsolevel = new JLabel(""+isolevel.getSelectedValue());
		
		
		save = new JButton("Save this selection");
		saveMat = new JButton("Save Transformation Matrix");
		loadMat = new JButton("Load Transformation Matrix");
		
		save.addActionListener(this);
		saveMat.addActionListener(this);
		loadMat.addActionListener(this);
		
		JPanel sigmaPanel = new JPanel();
		sigmaPanel.setBorder(BorderFactory.createTitledBorder("Sigma Level"));
		sigmaPanel.setLayout(new BorderLayout());
		sigmaPanel.add(isolevel, BorderLayout.NORTH);
		JPanel infoPanel = new JPanel();
		infoPanel.setLayout(new BoxLayout(infoPanel, BoxLayout.X_AXIS));
		infoPanel.add(Box.createRigidArea(new Dimension(10,0)));
		infoPanel.add(tIsolevel);
		sigmaPanel.add(tIsolevel, BorderLayout.CENTER);
		
		
		
		JPanel pivotPanel = new JXPanel();
		pivotPanel.setBorder(BorderFactory.createTitledBorder("Pivot"));
		pivotPanel.setLayout(new BorderLayout());
		
		// Knob spans 0 to 100 and starts at the map's radius. It starts disabled whatever the
		// checkbox shows, and only turns on when the checkbox is clicked.
		final EDMapDKnobPanel aroundPivotDisplay = new EDMapDKnobPanel("Distance From Pivot",Color.GREEN, this.edmap.getRadius(), 0,100);
		aroundPivotDisplay.setEnabled(false);
		final JCheckBox aroundPivot = new JCheckBox("Map's Display is relative to pivot");
		aroundPivot.setSelected(this.edmap.isRelativeToPivotDrawing());
		aroundPivot.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent actionEvent){
				aroundPivotDisplay.setEnabled(aroundPivot.isSelected());
				EDMapPanel.this.edmap.setRelativeToPivotDrawing(aroundPivot.isSelected());
			}
		});
		
		pivotPanel.add(aroundPivot, BorderLayout.NORTH);
		aroundPivotDisplay.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent changeEvent) {
				// The float knob value is truncated to int, so 37.8 sets a radius of 37.
				EDMapPanel.this.edmap.setRadius((int)(aroundPivotDisplay.getValue()));
			}
		});
		pivotPanel.add(aroundPivotDisplay, BorderLayout.CENTER);
		
		
		//part relative to this selection
		JPanel renderingPanel = new JXPanel();
		renderingPanel.setLayout(new VerticalLayout());
		renderingPanel.setBorder(BorderFactory.createTitledBorder("Map Precision"));

		renderingPanel.add(sigmaPanel);
		renderingPanel.add(pivotPanel);
		// Granularity ranges from 1 to half of what getSpread returns, and is truncated to int
		// before it reaches the map.
		final EDMapDKnobPanel granularity =  new EDMapDKnobPanel("Granularity", Color.GREEN, this.edmap.getGranularity(),1,this.edmap.getSpread()/2);
		granularity.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent changeEvent) {
				EDMapPanel.this.edmap.setGranularity((int)(granularity.getValue()));
			}
		});
	    final JButton apply = new JButton("Apply");
		apply.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent actionEvent) {
				apply.setEnabled(false);
				// The worker stamps the map with the current time and passes that same stamp to
				// polygonise, then sets mustCompute. The button stays disabled until the worker
				// reaches its last step.
				new SwingWorker(){
					protected Object doInBackground() throws Exception {
						long lastPolygonisation = System.currentTimeMillis();
						edmap.setLastPolygonisation(lastPolygonisation);
						edmap.polygonise(lastPolygonisation);
						edmap.setMustCompute(true);
						apply.setEnabled(true);
						return null;
					}
				}.execute();
			}
		});

		renderingPanel.add(granularity);
		renderingPanel.add(apply);
		
		// part relative to display
		JRadioButton mesh = new JRadioButton("Mesh");
		JRadioButton alpha = new JRadioButton("Transparent");
		JRadioButton dot = new JRadioButton("Dots");
		JRadioButton hide = new JRadioButton("Hide");
		ButtonGroup group = new ButtonGroup();
		group.add(mesh);
		group.add(alpha);
		group.add(dot);
		group.add(hide);
		// Mesh starts selected without calling setMode, so the map keeps its own mode until one of
		// these buttons is clicked.
		mesh.setSelected(true);
		
		// Each radio button passes a fixed code to setMode: 2 for Mesh, 1 for Transparent, 4 for
		// Dots, 3 for Hide.
		mesh.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent actionEvent) {
				EDMapPanel.this.edmap.setMode(2);
			}
		});
		
		alpha.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent actionEvent) {
				EDMapPanel.this.edmap.setMode(1);
			}
		});
		
		dot.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent actionEvent) {
				EDMapPanel.this.edmap.setMode(4);
			}
		});
		
		hide.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent actionEvent) {
				EDMapPanel.this.edmap.setMode(3);
			}
		});
		
		// render the external borders of the map
		JCheckBox mapBorders = new JCheckBox("Display Map Limits?");
		mapBorders.addActionListener(this);
		mapBorders.setSelected(false);
		mapBorders.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent actionEvent) {
			}
		});
		JXPanel displayPanel = new JXPanel();
		displayPanel.setBorder(BorderFactory.createTitledBorder("Display Options"));
		displayPanel.setLayout(new VerticalLayout());
		displayPanel.add(mesh);
		displayPanel.add(alpha);
		displayPanel.add(dot);
		displayPanel.add(hide);
		// Opacity's range is 0 to 1, so the knob's fraction reaches setAlpha unchanged.
		EDMapDKnobPanel opacity = new EDMapDKnobPanel("Opacity", Color.GREEN, this.edmap.getAlpha(),0,1);
		opacity.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent changeEvent) {

				EDMapPanel.this.edmap.setAlpha(opacity.getValue());
			}
		});
		displayPanel.add(opacity);

		// Releasing the mouse on a swatch sets the map's colour (see ColorPane).
		displayPanel.add(new ColorPanel());
		JXPanel mainPanel = new JXPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		mainPanel.add(renderingPanel);
		mainPanel.add(displayPanel);
		JPanel filePanel = new JPanel(new GridLayout(3, 1));
		filePanel.add(save);
		filePanel.add(saveMat);
		filePanel.add(loadMat);
		mainPanel.add(filePanel);
		
		add(new JScrollPane(mainPanel), BorderLayout.CENTER);
		
		// Runs the Apply action once, so the map is polygonised in the background with the
		// settings read above.
		apply.doClick();
		
	}
	
	
	
	public EDMap getEDMap(){
		return this.edmap;
	}
	
	/**
	 * Button events arrive here. save writes the displayed part of the map as an X-PLOR map;
	 * saveMat writes the matrix file that loadMat reads. That file is: one ignored line, then
	 * three translation floats on one line, then one ignored line, then four lines of four
	 * floats each, read into r[0..15] in file order.
	 */
	public void actionPerformed(ActionEvent e) 
	{
		Object source = e.getSource();

		// Each file dialog opens in IOUtils' last working directory. A cancelled dialog does
		// nothing, and IO errors are only printed, with nothing shown to the user.
		if(source == save)
		{
			JFileChooser saveFile = new JFileChooser(IOUtils.getLastWorkingDirectory());
			int op = saveFile.showSaveDialog(this);
			if(op == JFileChooser.APPROVE_OPTION)
			{
				try {
					edmap.saveXPLORMap(saveFile.getSelectedFile().getAbsolutePath());
				}
				catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}
		if(source == saveMat)
		{
			JFileChooser saveFile = new JFileChooser(IOUtils.getLastWorkingDirectory());
			int op = saveFile.showSaveDialog(this);
			if(op == JFileChooser.APPROVE_OPTION)
			{
				try {
					// Rotation rows are written as r[4i] to r[4i+3], the same order loadMat reads
					// back, so a save followed by a load restores the same 16 values.
					PrintWriter out = new PrintWriter(new FileWriter(saveFile.getSelectedFile()));
					float[] t = edmap.getTranslation();
					out.println("translation");
					out.println(t[0]+" "+t[1]+" "+t[2]);
					float[] r = edmap.getRotation();
					out.println("rotation");
					for(int i=0;i<4;i++)
						out.println(r[4*i]+" "+r[4*i+1]+" "+r[4*i+2]+" "+r[4*i+3]);
					out.close();
				}
				catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}
		if(source == loadMat)
		{
			JFileChooser openFile = new JFileChooser(IOUtils.getLastWorkingDirectory());
		  	int op = openFile.showOpenDialog(this);		  	
		  	if(op == JFileChooser.APPROVE_OPTION)
		  	{
				try {					
					// Translation is applied before the rotation lines are read, so a file that
					// fails midway leaves the map with a new translation but its old rotation. Bad
					// numbers or short lines throw runtime exceptions that this IOException
					// handler does not catch.
					BufferedReader in = new BufferedReader(new FileReader(openFile.getSelectedFile()));
					
					// translation
					in.readLine();
					StringTokenizer tok = new StringTokenizer(in.readLine());					
					edmap.setTranslation(new float[] {Float.parseFloat(tok.nextToken()), Float.parseFloat(tok.nextToken()), Float.parseFloat(tok.nextToken())});
					
					// rotation
					float[] r = new float[16];
					in.readLine();
					tok = new StringTokenizer(in.readLine());
					r[0]=Float.parseFloat(tok.nextToken());r[1]=Float.parseFloat(tok.nextToken());r[2]=Float.parseFloat(tok.nextToken());r[3]=Float.parseFloat(tok.nextToken());
					tok = new StringTokenizer(in.readLine());
					r[4]=Float.parseFloat(tok.nextToken());r[5]=Float.parseFloat(tok.nextToken());r[6]=Float.parseFloat(tok.nextToken());r[7]=Float.parseFloat(tok.nextToken());
					tok = new StringTokenizer(in.readLine());
					r[8]=Float.parseFloat(tok.nextToken());r[9]=Float.parseFloat(tok.nextToken());r[10]=Float.parseFloat(tok.nextToken());r[11]=Float.parseFloat(tok.nextToken());
					tok = new StringTokenizer(in.readLine());
					r[12]=Float.parseFloat(tok.nextToken());r[13]=Float.parseFloat(tok.nextToken());r[14]=Float.parseFloat(tok.nextToken());r[15]=Float.parseFloat(tok.nextToken());
					edmap.setRotation(r);
					in.close();
				} 
				catch (IOException ioe) {
					ioe.printStackTrace();
				}
		  	}
		}
	}

	/**
	 * Reacts only to the isolevel slider: it refreshes the label and the map's isolevel with the
	 * same selected value.
	 */
	public void stateChanged(ChangeEvent e)
	{
		Object source = e.getSource();
		if (source == isolevel)
		{
			tIsolevel.setText(""+isolevel.getSelectedValue());
			edmap.setIsolevel(isolevel.getSelectedValue());
		}
		
	}
	
	public void enableApplyButton()
	{
	}
	
	/**
	 * Draws one vertical bar per contour level and lets a click or drag pick a bar. The picked
	 * bar's index maps linearly to a value between the ContourLevel's min and max, and each change
	 * notifies ChangeListeners through fireStateChanged.
	 */
	private class Slider extends JPanel implements MouseListener, MouseMotionListener
	{
		private int[] heights;
		private int barHeight = 50;
		private int barWidth = 2;
		private int space = 0;
		private int size;
		private int selectedIndex;
		private float selectedValue;
		
		private float min, max, step;


		private Slider(ContourLevel cl)
		{
			size = cl.getSize();
			setPreferredSize(new Dimension(size*barWidth+(size-1)*space, barHeight));

			float[] values = new float[size];
			heights = new int[size];
			min = cl.getMin();
			max = cl.getMax();
			// The range is split into size equal steps. With min 0, max 10 and size 100, step is
			// 0.1, so the last index, 99, gives 9.9 rather than max.
			step = (max-min)/size;
			for(int i=0;i<size;i++)
				values[i]=min+i*step;

			// logLevels is read for size entries; each one scales the 50-pixel bar height, so 0.5
			// gives a 25-pixel bar.
			float[] h = cl.logLevels();
			for (int i=0;i<size;i++)
				heights[i]= (int) (h[i]*barHeight);
			
			addMouseListener(this);
			addMouseMotionListener(this);
			setFocusable(true);
			// Starts at the middle bar: with size 100, index 50, which is 5.0 in the example
			// above.
			setSelectedIndex(size/2);
		}

		@Override
		public void paintComponent(Graphics g)
		{
			super.paintComponent(g);
			Graphics2D g2d = (Graphics2D)g;
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

			g2d.setColor(Color.WHITE);
			g2d.fillRect(0, 0, size*barWidth+(size-1)*space, barHeight);
			for(int i=0;i<size;i++)
			{
				int x=i*(barWidth+space);
				g2d.setColor(Color.BLACK);
				if(i==selectedIndex)
					g2d.setColor(Color.GREEN);
				// Bars stand on the bottom edge. The selected bar is green, with blue filling the
				// space above it up to the top.
				g2d.fillRect(x, barHeight-heights[i], barWidth, heights[i]);
				if(i==selectedIndex)
				{
					g2d.setColor(Color.BLUE);
					g2d.fillRect(x, 0, barWidth, barHeight-heights[i]);
				}
			}
		}

		private void setSelectedIndex(int index)
		{
			selectedIndex = index;
			// Value is derived from the index, so mouse selections always land on the step grid.
			selectedValue = min + index*step;
			revalidate();
			repaint();
			fireStateChanged();
		}
		
		public void setSelectedValue(float value)
		{
			selectedValue = value;
			// Keeps the exact value but clamps the index into 0..size-1. With min 0 and step 0.1,
			// a value of 5.07 gives index 50. Listeners fire only when the index changes, so 5.07
			// after 5.0 updates selectedValue without an event.
			int index = (int)((value-min)/step);
			if(index<0) index=0;
			if(index>=size) index=size-1;
			if(index!=selectedIndex)
			{
				selectedIndex = index;
				revalidate();
				repaint();
				fireStateChanged();
			}
		}

		public float getSelectedValue()
		{
			return selectedValue;
		}

		/** Only one <code>ChangeEvent</code> is needed per slider instance 
		 * since the event's only (read-only) state is the source property. The 
		 * source of events generated here is always "this". */
		protected transient ChangeEvent changeEvent = null;

		/** Notify all listeners that have registered interest for notification
		 * on this event type. */
		protected void fireStateChanged() 
		{
			// Swing's listener list stores pairs (listener class, listener), hence the stride of 2
			// and the i+1 lookup. One ChangeEvent is created lazily and shared by every call.
			Object[] listeners = listenerList.getListenerList();          // Guaranteed to return a non-null array
			for (int i = listeners.length-2; i>=0; i-=2) { // Process the listeners last to first, notifying those that are interested in this event
				if (listeners[i]==ChangeListener.class) {
					if (changeEvent == null) 
						changeEvent= new ChangeEvent(this);                      // Lazily create the event if not already done
					((ChangeListener) listeners[i+1]).stateChanged(changeEvent); //Notify the listener 
				}
			}
		}

		/** Adds a <code>ChangeListener</code> to the slider. */ 
		public void addChangeListener(ChangeListener l) 
		{
			listenerList.add(ChangeListener.class, l);
		}

		/** Removes a <code>ChangeListener</code> from the slider. */
		public void removeChangeListener(ChangeListener l) 
		{
			listenerList.remove(ChangeListener.class, l);
		}

		public void mouseReleased(MouseEvent e) { }

		public void mouseClicked(MouseEvent e)
		{
			// With barWidth 2 and space 0, the index is x/2, so a click at x=101 selects bar 50.
			setSelectedIndex(e.getX()/(barWidth+space));
		}

		public void mousePressed(MouseEvent e)
		{
			requestFocus();
		}

		public void mouseEntered(MouseEvent e) { }

		public void mouseExited(MouseEvent e) { }

		public void keyTyped(KeyEvent e) { }

		public void keyReleased(KeyEvent e) { }

		public void insertUpdate(DocumentEvent e)
		{
			try
			{
				Document doc = e.getDocument();
				// Parses the document's whole text as one float and selects it; text that does not
				// parse is printed and leaves the selection unchanged.
				float value = Float.parseFloat(doc.getText(0, doc.getLength()));
				setSelectedValue(value);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}

		public void removeUpdate(DocumentEvent e)
		{
			try
			{
				Document doc = e.getDocument();
				float value = Float.parseFloat(doc.getText(0, doc.getLength()));
				setSelectedValue(value);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}

		public void changedUpdate(DocumentEvent e) { }

		public void mouseDragged(MouseEvent e)
		{
			setSelectedIndex(e.getX()/(barWidth+space));
		}

		public void mouseMoved(MouseEvent e)
		{

		}
	}
	/**
	 * Wraps a DKnob so that it edits a value in [min, max]. The knob itself holds a fraction of
	 * that range, and this panel converts in both directions and shows the converted value in a
	 * label below the knob.
	 */
	private class EDMapDKnobPanel extends JPanel{
		private DKnob knob;
		private JLabel currentValue;
		private float min, max;
		private EDMapDKnobPanel(String title, Color c, float currentValue, float min, float max){
			setLayout(new BorderLayout());
			this.min = min;
			this.max = max;
			this.knob = new DKnob(c);
			// the knob holds a fraction of the [min, max] range
			this.knob.setValue((currentValue-min)/(max-min));
			
			this.currentValue = new JLabel(""+(min+this.knob.getValue()*(max-min)));


			this.knob.addChangeListener(new ChangeListener(){
				public void stateChanged(ChangeEvent changeEvent) {
					EDMapDKnobPanel.this.currentValue.setText(""+(EDMapDKnobPanel.this.min+EDMapDKnobPanel.this.knob.getValue()*(EDMapDKnobPanel.this.max - EDMapDKnobPanel.this.min)));
				}
			}
			);
			

			JPanel center = new JPanel();
			FlowLayout fl = new FlowLayout();
			fl.setAlignment(FlowLayout.CENTER);
			center.setLayout(fl);
			
			this.currentValue.setHorizontalAlignment(SwingConstants.CENTER);
			center.add(this.knob);
			add(center, BorderLayout.CENTER);
			add(this.currentValue,BorderLayout.SOUTH);

			setBorder(BorderFactory.createTitledBorder(title));
		}
		private void addChangeListener(ChangeListener l) {
			this.knob.addChangeListener(l);
			
		}
		private float getValue(){
			// Inverse of the constructor's mapping: fraction 0.3 on a 0..100 range gives 30.0.
			// Listeners added through addChangeListener read this to get the real value.
			return this.min + this.knob.getValue() * (this.max-this.min);
		}
		
		/**
		 * Also disables the knob and its label, since disabling only this container would leave
		 * them usable.
		 */
		public void setEnabled(boolean b) {
			super.setEnabled(b);
			knob.setEnabled(b);
			currentValue.setEnabled(b);
		}
		
	}
	
	/**
	 * Grid of colour swatches: every combination of four intensities per RGB channel. Each swatch
	 * sets the map's colour on mouse release.
	 */
	private class ColorPanel
			extends JXPanel
	  {
	    protected Hashtable paneTable;

	    /**
	     * The three borders are built once per panel, with getBackground() read while the fields
	     * are initialised, and are shared by all swatches. Unselected is bevelled, selected is
	     * outlined red, and hovered is outlined blue.
	     */
	    protected Border unselectedBorder = new CompoundBorder(
	      new MatteBorder(1, 1, 1, 1, getBackground()),
	      new BevelBorder(BevelBorder.LOWERED, Color.white, Color.gray));
	    protected Border selectedBorder = new CompoundBorder(
	      new MatteBorder(1, 1, 1, 1, Color.red),
	      new MatteBorder(1, 1, 1, 1, getBackground()));
	    protected Border activeBorder = new CompoundBorder(
	      new MatteBorder(1, 1, 1, 1, Color.blue),
	      new MatteBorder(1, 1, 1, 1, getBackground()));

	    private ColorPanel()
	    {
	      setBorder(new EmptyBorder(5, 5, 5, 5));
			setLayout(new GridLayout(8, 8));
	      paneTable = new Hashtable();
			// 4 values per channel gives 4×4×4 = 64 colours, which exactly fill the 8×8 grid in
			// red-major order.
			int[] values = new int[]{0, 128, 192, 255};
			for (int r = 0; r < values.length; r++) {
				for (int g = 0; g < values.length; g++) {
					for (int b = 0; b < values.length; b++) {
						Color c = new Color(values[r], values[g], values[b]);
						ColorPane pn = new ColorPane(c);
						add(pn);
						// Keyed by Color, so each swatch can be looked up by its colour; the 64
						// colours are distinct, so no entry is overwritten.
						paneTable.put(c, pn);
					}
				}
			}
		}

	    /**
	     * Single fixed-colour swatch whose border shows hover or selection, and which sends its
	     * colour to the map.
	     */
	    private class ColorPane
	      extends JPanel implements MouseListener
	  {
	    protected Color color;
	    protected boolean isSelected;

	    public ColorPane(Color c)
	    {
	      color = c;
	      setBackground(c);
	      setBorder(unselectedBorder);
	      String msg = "R " + c.getRed() + ", G " + c.getGreen() + ", B " + c.getBlue();
	      setToolTipText(msg);
	      addMouseListener(this);
	    }

	    public Color getColor()
	    {
	      return color;
	    }

	    /**
	     * Preferred, minimum and maximum sizes are all 15×15, so layouts do not stretch the
	     * swatch.
	     */
	    public Dimension getPreferredSize()
	    {
	      return new Dimension(15, 15);
	    }

	    public Dimension getMaximumSize()
	    {
	      return getPreferredSize();
	    }

	    public Dimension getMinimumSize()
	    {
	      return getPreferredSize();
	    }

	    public void setSelected(boolean selected)
	    {
	      isSelected = selected;
	      if (isSelected)
	        setBorder(selectedBorder);
	      else
	        setBorder(unselectedBorder);
	    }

	    public boolean isSelected()
	    {
	      return isSelected;
	    }

	    public void mousePressed(MouseEvent e)
	    { }

	    public void mouseClicked(MouseEvent e)
	    { }

	    public void mouseReleased(MouseEvent e)
	    {
	        // Converts the AWT colour to OpenGLColor before handing it to the map. This method
	        // does not change isSelected.
	        EDMapPanel.this.edmap.setColor(new OpenGLColor(this.color));
	    }

	    public void mouseEntered(MouseEvent e)
	    {
	        setBorder(activeBorder);
	    }

	    public void mouseExited(MouseEvent e)
	    {
	      // Leaving restores the border that matches isSelected, undoing the blue hover border set
	      // on entry.
	      setBorder(isSelected ? selectedBorder : unselectedBorder);
	    }
	  }
		}	    
	}
