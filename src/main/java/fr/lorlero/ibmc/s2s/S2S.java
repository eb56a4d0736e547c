/*
 * Builds and runs the S2S window. Its alignment canvas, sequences list, navigator and 2D viewer
 * all share one Mediator, which startup creates first and hands to each of them. Menu items read
 * files in background FileParsingTasks, and each task's finished hook does one of two things: it
 * makes the file's alignment the main one, or it turns the content into a request that the
 * Mediator posts to the agent, whose answer behaviour carries the work on. Saving writes the main
 * structural alignment with Java serialization. The inner StatusBar is the progress monitor handed
 * to the Mediator and the tasks; it prints messages and blinks on an error until that error is
 * clicked.
 */
package fr.lorlero.ibmc.s2s;

import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.MainParadiseFeature;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.analysis.NoSolutionException;
import fr.lorlero.ibmc.paradise.core.analysis.Parameters;
import fr.lorlero.ibmc.paradise.core.features.IdentityFeatureFactory;
import fr.lorlero.ibmc.paradise.core.features.Residue3D;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.StructuralAlignment;
import fr.lorlero.ibmc.paradise.core.features.StructuralIdentity;
import fr.lorlero.ibmc.paradise.core.features.TertiaryStructure;
import fr.lorlero.ibmc.paradise.core.io.BPSeqFileIO;
import fr.lorlero.ibmc.paradise.core.io.CTFileIO;
import fr.lorlero.ibmc.paradise.core.io.FastaFileIO;
import fr.lorlero.ibmc.paradise.core.io.PDBFileIO;
import fr.lorlero.ibmc.paradise.core.io.ParadiseFileIO;
import fr.lorlero.ibmc.paradise.core.io.RNAMLFileIO;
import fr.lorlero.ibmc.paradise.core.io.StockholmFileIO;
import fr.lorlero.ibmc.paradise.core.utils.IOUtils;
import fr.lorlero.ibmc.paradise.core.utils.Residue;
import fr.lorlero.ibmc.paradise.tools.AbstractParadiseGUITool;
import fr.lorlero.ibmc.paradise.tools.Paradise;
import fr.lorlero.ibmc.paradise.tools.component.FileParsingTask;
import fr.lorlero.ibmc.paradise.tools.component.MemoryMonitor;
import fr.lorlero.ibmc.paradise.tools.component.OpenFileFilter;
import fr.lorlero.ibmc.paradise.tools.component.ProgressMonitor;
import fr.lorlero.ibmc.s2s.behaviours.SecondaryStructureDrawingRequestBeforeNewReferenceMoleculeAnswerBehaviour;
import fr.lorlero.ibmc.s2s.behaviours.SecondaryStructurePredictionRequestAnswerBehaviour;
import fr.lorlero.ibmc.s2s.behaviours.StructuralAlignmentRequestAnswerBehaviour;
import fr.lorlero.ibmc.s2s.behaviours.TertiaryStructureAnnotationRequestAnswerBehaviour;
import fr.lorlero.ibmc.s2s.rnalign.features.Alignment;
import fr.lorlero.ibmc.s2s.rnalign.graphics.AlignmentCanvas;
import fr.lorlero.ibmc.s2s.rnalign.graphics.AlignmentView;
import fr.lorlero.ibmc.s2s.rnalign.graphics.SequencesList;
import fr.lorlero.ibmc.s2s.rnalign.utils.RessourcesUtils;
import fr.lorlero.ibmc.s2s.ssviewer.graphics.Rna2DViewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.jdesktop.swingx.JXErrorPane;
import org.jdesktop.swingx.JXFrame;
import org.jdesktop.swingx.error.ErrorInfo;

/**
 * S2S: the alignment canvas and its sequences list over the secondary structure navigator and
 * the 2D viewer, with a toolbar, a menu and a status bar that is the progress monitor. Its agent
 * works with the PARADISE platform it is connected to; without platform it has none.
 */
public class S2S extends AbstractParadiseGUITool implements S2SApplication
{
	/**
	 * Set once in startup. The parts below are built with this same instance, so selections and
	 * requests pass through it.
	 */
	private Mediator mediator;
	private AlignmentCanvas alignmentCanvas;
	private SequencesList sequencesList;
	private SecondaryStructureNavigator secondaryStructureNavigator;
	private Rna2DViewer rna2DViewer;
	private StatusBar statusBar;
	/**
	 * The two split panes are kept so that activeSecondaryStructureNavigator and activeRna2DViewer
	 * can reopen a side the user has closed.
	 */
	private JSplitPane mainPane;
	private JSplitPane structurePane;

	/**
	 * Nothing is built here; the window and its parts are created in startup.
	 */
	public S2S(ParadiseWorkingSession workingSession, boolean launchedTheParadisePlatform)
	{
		super("S2S", workingSession, launchedTheParadisePlatform);
	}

	/**
	 * @return the folder of S2S' settings in the user's home, with a separator at its end
	 */
	public static String getUserDirPath()
	{
		// For example, a home of /home/u on Unix gives /home/u/.s2s/.
		return new StringBuffer(System.getProperty("user.home")).append(File.separator).append(".s2s").append(File.separator).toString();
	}

	@Override
	protected void startup()
	{
		JXFrame frame = new JXFrame("S2S");
		this.window = frame;
		// Closing the window does nothing by itself, so the listener below decides. Answering No
		// leaves S2S running.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				if (JOptionPane.showConfirmDialog(window, "Are you sure you want to exit S2S?", "Confirm exit", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
				{
					// Exits the whole JVM at once; nothing else in this class is closed or saved
					// first.
					System.exit(0);
				}
			}
		});

		// the mediator comes before the parts, which register with it
		this.mediator = new Mediator(this);
		this.statusBar = new StatusBar();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// The canvas starts as wide as the screen and half as high.
		this.alignmentCanvas = new AlignmentCanvas(mediator, workingSession, (int) screenSize.getWidth(), (int) screenSize.getHeight() / 2);
		this.sequencesList = new SequencesList(mediator, workingSession);
		mediator.setSequencesList(sequencesList);
		this.rna2DViewer = new Rna2DViewer(mediator, workingSession);
		// The viewer is registered so selections fired by other parts reach it. When the viewer
		// itself is the source, the Mediator skips it.
		mediator.addSelectionListener(rna2DViewer);
		this.secondaryStructureNavigator = new SecondaryStructureNavigator(mediator);

		JSplitPane alignmentPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(alignmentCanvas), new JScrollPane(sequencesList));
		// The canvas side receives 80% of any extra width and the sequences list 20%.
		alignmentPane.setResizeWeight(0.8);
		JScrollPane navigatorScrollPane = new JScrollPane(secondaryStructureNavigator);
		// These preferred sizes are what resetToPreferredSizes restores when open brings a closed
		// side back.
		navigatorScrollPane.setPreferredSize(new Dimension(250, (int) screenSize.getHeight() / 3));
		rna2DViewer.setPreferredSize(new Dimension((int) screenSize.getWidth() / 2, (int) screenSize.getHeight() / 3));
		// the viewer leaves its toolbar to the window
		JPanel viewerPanel = new JPanel(new BorderLayout());
		viewerPanel.add(rna2DViewer.getToolbar(), BorderLayout.NORTH);
		viewerPanel.add(rna2DViewer, BorderLayout.CENTER);
		this.structurePane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, navigatorScrollPane, viewerPanel);
		this.mainPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, alignmentPane, structurePane);
		// Extra height is split evenly between the alignment half and the structure half.
		mainPane.setResizeWeight(0.5);

		frame.setLayout(new BorderLayout());
		frame.add(new ToolBar(), BorderLayout.NORTH);
		frame.add(mainPane, BorderLayout.CENTER);
		frame.add(statusBar, BorderLayout.SOUTH);
		frame.setJMenuBar(new Menu());
		frame.pack();
		// Places the window at 10% of the screen width and 2.5% of its height; a 1920x1080 screen
		// gives (192, 27).
		frame.setLocation((int) (screenSize.width * 0.1), (int) (screenSize.height * 0.025));
		frame.setVisible(true);
		// The agent is null when S2S runs without a platform.
		statusBar.printMessage(agent == null ? "S2S ready, not connected" : "S2S ready, connected to " + workingSession.getPlatformAddress());
	}

	public static void main(String[] args) throws Exception
	{
		try
		{
			// If Metal cannot be set, the exception is ignored and the default look and feel
			// stays.
			UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
		}
		catch (Exception e)
		{
		}
		// The configuration is read before the splash screen is shown on the Swing event thread.
		S2SConfig.parseConfigFile();
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				new SplashScreen();
			}
		});
	}

	// -- S2SApplication

	public Mediator getMediator()
	{
		return mediator;
	}

	public AlignmentCanvas getAlignmentCanvas()
	{
		return alignmentCanvas;
	}

	public ProgressMonitor getProgressMonitor()
	{
		return statusBar;
	}

	/**
	 * S2S has no preferences panel: the Display menu reads the selected view when it opens.
	 */
	public void setPreferencesPanel(boolean areSecondaryInteractionsDisplayed, boolean areTertiaryInteractionsDisplayed, boolean linkedToNextView, int sequencesDisplayed)
	{
	}

	/**
	 * Shows the navigator again if the user has closed its side of the window.
	 */
	public void activeSecondaryStructureNavigator()
	{
		// The navigator is in the lower half of mainPane, its second side, and on the left of
		// structurePane, its first side.
		open(mainPane, false);
		open(structurePane, true);
	}

	/**
	 * Shows the 2D viewer again if the user has closed its side of the window.
	 */
	public void activeRna2DViewer()
	{
		// The viewer is the second side of both panes.
		open(mainPane, false);
		open(structurePane, false);
	}

	/**
	 * Brings a divider back to the middle when it hides the first (or the second) side.
	 */
	private static void open(JSplitPane pane, boolean first)
	{
		// Checks whether the divider sits at or beyond the end that hides the side asked for. With
		// first true, a divider at or below the minimum location hides the left or top side; with
		// first false, one at or above the maximum hides the right or bottom side.
		if (first ? pane.getDividerLocation() <= pane.getMinimumDividerLocation() : pane.getDividerLocation() >= pane.getMaximumDividerLocation())
		{
			pane.resetToPreferredSizes();
		}
	}

	public void printState(String state)
	{
		// Same output as printMessage, so it also clears any blinking error.
		statusBar.printMessage(state);
	}

	public void printMessage(String message)
	{
		statusBar.printMessage(message);
	}

	public MainParadiseFeature getCurrentFeature()
	{
		// Null until a main alignment has been built, and also while the background task started
		// by setMainAlignment is still running.
		if (alignmentCanvas != null && alignmentCanvas.getMainAlignment() != null)
		{
			return alignmentCanvas.getMainAlignment().getStructuralAlignment();
		}
		return null;
	}

	/**
	 * Residues selected in another PARADISE tool are selected here in every part, and not sent back.
	 */
	public void receiveSelectedResiduesFromTheOutside(final Collection<Residue> residues)
	{
		// Deferred to the Swing event thread because it updates the views.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// A null source reaches every registered listener, and the Mediator posts nothing
				// back to the other tools for it.
				mediator.fireResiduesSelected(null, residues, false);
			}
		});
	}

	/**
	 * Makes a new main alignment of the molecules of a secondary structure, a row each, and shows
	 * its drawing in the 2D viewer when it has one.
	 */
	public void loadRNASecondaryStructure(SecondaryStructure ss)
	{
		// a structure without drawing is drawn by the platform first, whose answer loads it again
		if (ss.getSecondaryStructureDisplay() == null && agent != null)
		{
			// The viewer takes the undrawn structure. Without an agent this branch is skipped, so
			// the alignment is still made, just without a drawing.
			rna2DViewer.loadRNASecondaryStructure(ss);
			return;
		}
		try
		{
			if (alignmentCanvas.getMainAlignment() != null)
			{
				// The previous session is emptied before a new main alignment replaces it.
				mediator.clearSession();
			}
			List<Molecule> molecules = new ArrayList<Molecule>(ss.getMolecules());
			int length = 0;
			for (Molecule m : molecules)
			{
				// length ends as the longest molecule. For molecules of 120 and 100 residues it is
				// 120, and the shorter one is given gaps at 101 to 120.
				length = Math.max(length, m.getLength());
			}
			IdentityFeatureFactory factory = createIdentityFeatureFactory();
			StructuralAlignment alignment = factory.createStructuralAligment(ss.getName(), ss.getSource());
			StructuralIdentity si = null;
			for (Molecule m : molecules)
			{
				if (si == null)
				{
					// The first molecule creates the shared identity feature; each later one is
					// added to that same feature over its whole length.
					si = factory.createStructuralIdentity(alignment, "si", m, new Location(1, m.getLength()));
				}
				else
				{
					m.addFeature(si, new Location(1, m.getLength()));
				}
				// shorter molecules end with gaps
				if (m.getLength() < length)
				{
					si.addGapsLocation(m, new Location(m.getLength() + 1, length));
				}
				// Rows follow the order of the copied molecule list, with the first molecule at
				// row 0.
				alignment.setPositionInAlignment(m, molecules.indexOf(m));
			}
			ss.linkStructuralAlignment(alignment);
			// The first molecule becomes the reference. The canvas receives the alignment later,
			// from a background task, so the code after this call runs before the alignment is
			// shown.
			mediator.setMainAlignment(alignment, molecules.get(0), ss);
			if (ss.getSecondaryStructureDisplay() != null)
			{
				// Sets the 2D model, refreshes the navigator and reopens both structure panels.
				mediator.setModel(ss, ss.getSecondaryStructureDisplay());
			}
		}
		catch (Exception e)
		{
			// Any exception, including one from a structure without molecules, is shown in the
			// status bar and not rethrown.
			statusBar.printException(e);
		}
	}

	// -- the jobs of the window

	/**
	 * Reads a file in a background task and makes its alignment the main one.
	 */
	private void load(final ParadiseFileIO parser, final boolean s2sFile)
	{
		if (alignmentCanvas.getMainAlignment() != null)
		{
			// The dialog has Yes, No and Cancel; anything but Yes stops the load and keeps the
			// current alignment.
			if (JOptionPane.showConfirmDialog(window, "Are you sure to remove your current Alignment?") != JOptionPane.YES_OPTION)
			{
				return;
			}
		}
		JFileChooser fileChooser = new JFileChooser(IOUtils.getLastWorkingDirectory());
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.setFileFilter(new OpenFileFilter(parser));
		if (fileChooser.showOpenDialog(window) != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		// The session is cleared only after a file is chosen, so cancelling the chooser keeps the
		// current alignment.
		if (alignmentCanvas.getMainAlignment() != null)
		{
			mediator.clearSession();
		}
		File f = fileChooser.getSelectedFile();
		IOUtils.setLastWorkingDirectory(f);
		// The file is parsed off the event thread, and finished runs once parsing ends.
		new FileParsingTask(this, f, parser, statusBar, workingSession)
		{
			@Override
			protected void finished()
			{
				// The parent's completion handling runs first, before the parser's results are
				// read.
				super.finished();
				StructuralAlignment alignment = null;
				SecondaryStructure ss = null;
				if (s2sFile)
				{
					for (Molecule m : parser.getMolecules())
					{
						m.recoverBackupAnnotations();
					}
					// The S2S file's first structural alignment is taken; its reference structure
					// is then looked up among the structures tied to it.
					alignment = ((S2SAlignmentParser) parser).getStructuralAlignments().get(0);
					if (alignment != null)
					{
						ss = getReferenceStructure(alignment);
					}
				}
				else if (!((StockholmFileIO) parser).getSecondaryStructures().isEmpty())
				{
					ss = ((StockholmFileIO) parser).getSecondaryStructures().get(0);
					alignment = ss.getLinkedStructuralAlignments().get(0);
				}
				// Reports a file with no alignment or no structure, and the main alignment stays
				// empty.
				if (alignment == null || ss == null)
				{
					statusBar.printMessage("No structural alignment in this file");
					return;
				}
				// The first molecule of the structure becomes the reference.
				mediator.setMainAlignment(alignment, ss.getMolecules().iterator().next(), ss);
			}
		}.execute();
	}

	/**
	 * Reads a file of one of the parsers' formats, chosen by the user, in a background task, and
	 * hands the parser that read it on.
	 */
	private void open(final Loaded then, ParadiseFileIO... parsers)
	{
		JFileChooser fileChooser = new JFileChooser(IOUtils.getLastWorkingDirectory());
		fileChooser.setAcceptAllFileFilterUsed(false);
		for (ParadiseFileIO parser : parsers)
		{
			fileChooser.addChoosableFileFilter(new OpenFileFilter(parser));
		}
		// The first parser passed in is the default filter.
		fileChooser.setFileFilter(fileChooser.getChoosableFileFilters()[0]);
		if (fileChooser.showOpenDialog(window) != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		File f = fileChooser.getSelectedFile();
		IOUtils.setLastWorkingDirectory(f);
		// The parser comes from the filter selected when the user approves, so the chosen format
		// decides how the file is read.
		final ParadiseFileIO parser = ((OpenFileFilter) fileChooser.getFileFilter()).getParser();
		new FileParsingTask(this, f, parser, statusBar, workingSession)
		{
			@Override
			protected void finished()
			{
				super.finished();
				// Runs only after parsing has finished, with the parser that holds the results.
				then.loaded(parser);
			}
		}.execute();
	}

	/**
	 * Callback that tells open what to do with the parser once its file is read.
	 */
	private interface Loaded
	{
		void loaded(ParadiseFileIO parser);
	}

	/**
	 * The first structure of a file becomes the main alignment, drawn by "2D drawing".
	 */
	private void loadSecondaryStructure(ParadiseFileIO parser)
	{
		if (parser.getSecondaryStructures().isEmpty())
		{
			statusBar.printMessage("No secondary structure in this file");
			return;
		}
		// Only the first structure of the file is used.
		loadRNASecondaryStructure(parser.getSecondaryStructures().get(0));
	}

	/**
	 * "2D prediction" of the first molecule of a file; its answer is loaded as a new alignment.
	 */
	private void predictSecondaryStructure(ParadiseFileIO parser)
	{
		if (parser.getMolecules().isEmpty())
		{
			statusBar.printMessage("No molecule in this file");
			return;
		}
		ArrayList<Molecule> molecules = new ArrayList<Molecule>();
		molecules.add(parser.getMolecules().get(0));
		// Only the first molecule is sent. Without an agent, postRequest prints a message and
		// nothing else happens.
		mediator.postRequest(Paradise.SECONDARY_STRUCTURE_PREDICTION, new SecondaryStructurePredictionRequestAnswerBehaviour(molecules, new Parameters()));
	}

	/**
	 * "3D annotation" of the tertiary structure of a PDB file: its residues are the selected
	 * features of their molecules. The answer is a new alignment, or a new row of the current one.
	 */
	private void annotateTertiaryStructure(ParadiseFileIO parser)
	{
		if (parser.getTertiaryStructures().isEmpty())
		{
			statusBar.printMessage("No tertiary structure in this file");
			return;
		}
		TertiaryStructure ts = parser.getTertiaryStructures().get(0);
		ArrayList<Molecule> molecules = new ArrayList<Molecule>();
		for (Molecule m : ts.getMolecules())
		{
			// Each molecule's selected features are replaced by all of its 3D residues, which the
			// request carries.
			m.removeAllSelectedFeatures();
			for (Residue3D r : ts.getSubFeatures(Residue3D.class, m))
			{
				m.addSelectedFeature(r);
			}
			molecules.add(m);
		}
		// No dialog appears when there is no main alignment. Otherwise a new alignment is made
		// unless the user answers Yes.
		boolean createNewAlignment = alignmentCanvas.getMainAlignment() == null
				|| JOptionPane.showConfirmDialog(window, "Add the molecule to the current alignment?", "3D annotation", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION;
		mediator.postRequest(Paradise.TERTIARY_STRUCTURE_ANNOTATION, new TertiaryStructureAnnotationRequestAnswerBehaviour(molecules, new Parameters(), createNewAlignment, false));
	}

	/**
	 * "2D drawing" of the structure of the main alignment's reference molecule, shown in the 2D
	 * viewer.
	 */
	private void drawReferenceStructure()
	{
		Alignment alignment = alignmentCanvas.getMainAlignment();
		if (alignment == null)
		{
			return;
		}
		Molecule reference = alignment.getBiologicalReferenceSequence().getMolecule();
		// The reference molecule's selected features are reset to the alignment's secondary
		// structure, which is what the drawing request carries.
		reference.removeAllSelectedFeatures();
		reference.addSelectedFeature(alignment.getSecondaryStructure());
		ArrayList<Molecule> molecules = new ArrayList<Molecule>();
		molecules.add(reference);
		mediator.postRequest(Paradise.SECONDARY_STRUCTURE_DRAWING, new SecondaryStructureDrawingRequestBeforeNewReferenceMoleculeAnswerBehaviour(molecules, new Parameters()));
	}

	/**
	 * "Structural alignment" of the molecules of a structure file on the reference molecule, each
	 * with its structure; the answer adds them to the main alignment.
	 */
	private void alignStructures(ParadiseFileIO parser)
	{
		Alignment alignment = alignmentCanvas.getMainAlignment();
		if (alignment == null || parser.getSecondaryStructures().isEmpty())
		{
			// A missing alignment is reported before an empty file, so the message names the first
			// missing input.
			statusBar.printMessage(alignment == null ? "No alignment to add to" : "No secondary structure in this file");
			return;
		}
		Molecule reference = alignment.getBiologicalReferenceSequence().getMolecule();
		reference.removeAllSelectedFeatures();
		reference.addSelectedFeature(alignment.getSecondaryStructure());
		ArrayList<Molecule> molecules = new ArrayList<Molecule>();
		// The reference comes first in the list, followed by each molecule of each structure in
		// the file.
		molecules.add(reference);
		for (SecondaryStructure ss : parser.getSecondaryStructures())
		{
			for (Molecule m : ss.getMolecules())
			{
				m.removeAllSelectedFeatures();
				// Each molecule carries the structure it came from as its only selected feature.
				m.addSelectedFeature(ss);
				molecules.add(m);
			}
		}
		mediator.postRequest(Paradise.STRUCTURAL_ALIGNMENT, new StructuralAlignmentRequestAnswerBehaviour(molecules, new Parameters()));
	}

	private ParadiseFileIO[] structureParsers()
	{
		// New parsers are created on every call, so each file read starts from empty results.
		return new ParadiseFileIO[] {new CTFileIO(workingSession), new BPSeqFileIO(workingSession), new RNAMLFileIO(workingSession)};
	}

	/**
	 * @return the structure of the first molecule of the alignment among those linked to it
	 */
	static SecondaryStructure getReferenceStructure(StructuralAlignment alignment)
	{
		// Structures the alignment belongs to are checked first, then the structures linked to it.
		List<SecondaryStructure> structures = new ArrayList<SecondaryStructure>(alignment.getParentFeatures(SecondaryStructure.class));
		structures.addAll(alignment.getLinkedSecondaryStructures());
		List<Molecule> molecules = alignment.getSortedMolecules();
		for (SecondaryStructure ss : structures)
		{
			// The first structure that annotates the alignment's first sorted molecule wins. When
			// none does, the first structure of the list is returned, or null when there is none.
			if (!molecules.isEmpty() && ss.annotates(molecules.get(0)))
			{
				return ss;
			}
		}
		return structures.isEmpty() ? null : structures.get(0);
	}

	/**
	 * Writes the structural alignment of the main alignment, with its molecules and their
	 * structures, to a .s2s file.
	 */
	static void saveAlignment(StructuralAlignment alignment, File file) throws java.io.IOException
	{
		List<Molecule> molecules = alignment.getSortedMolecules();
		for (Molecule m : molecules)
		{
			// Annotations are made persistent only while the alignment is written.
			m.makeAllAnnotationsPersistent();
		}
		FileOutputStream fileOut = null;
		ObjectOutputStream out = null;
		try
		{
			fileOut = new FileOutputStream(file);
			out = new ObjectOutputStream(fileOut);
			out.writeObject(alignment);
		}
		finally
		{
			// Runs even when writing fails, so annotations always return to non-persistent.
			for (Molecule m : molecules)
			{
				m.makeAllAnnotationsNotPersistent();
			}
			// Closing the ObjectOutputStream also closes the file stream. The file stream is
			// closed directly only when the object stream was never created.
			if (out != null)
			{
				out.close();
			}
			else if (fileOut != null)
			{
				fileOut.close();
			}
		}
	}

	private void save()
	{
		if (alignmentCanvas.getMainAlignment() == null)
		{
			return;
		}
		JFileChooser fileChooser = new JFileChooser(IOUtils.getLastWorkingDirectory());
		fileChooser.setFileFilter(new S2SAlignmentParser(workingSession).getFileFilter());
		if (fileChooser.showSaveDialog(window) == JFileChooser.APPROVE_OPTION)
		{
			File file = fileChooser.getSelectedFile();
			if (!file.getName().endsWith(".s2s"))
			{
				// A missing .s2s extension is appended, and an existing file of that name is
				// overwritten without asking.
				file = new File(file.getParentFile(), file.getName() + ".s2s");
			}
			try
			{
				IOUtils.setLastWorkingDirectory(file);
				saveAlignment(alignmentCanvas.getMainAlignment().getStructuralAlignment(), file);
				statusBar.printMessage("Alignment saved in " + file.getName());
			}
			catch (Exception e)
			{
				statusBar.printException(e);
			}
		}
	}

	/**
	 * Writes the views of the alignment canvas to a PNG file.
	 */
	private void capture()
	{
		if (alignmentCanvas.getMainAlignment() == null)
		{
			return;
		}
		JFileChooser fileChooser = new JFileChooser(IOUtils.getLastWorkingDirectory());
		if (fileChooser.showSaveDialog(window) == JFileChooser.APPROVE_OPTION)
		{
			File file = fileChooser.getSelectedFile();
			if (!file.getName().endsWith(".png"))
			{
				// A missing .png extension is appended.
				file = new File(file.getParentFile(), file.getName() + ".png");
			}
			// Unlike save, an existing file is never replaced; the user has to choose again.
			if (file.exists())
			{
				JOptionPane.showMessageDialog(window, "Already exists, choose a different name or location!!");
				return;
			}
			try
			{
				IOUtils.setLastWorkingDirectory(file);
				ImageIO.write(alignmentCanvas.getImage(), "png", file);
				statusBar.printMessage("Export successful");
			}
			catch (Exception e)
			{
				statusBar.printException(e);
			}
		}
	}

	private JButton button(String toolTipText, String icon, ActionListener listener)
	{
		// Icon-only button whose border shows only while the mouse is over it.
		final JButton button = new JButton(new ImageIcon(RessourcesUtils.getImage(icon)));
		button.setToolTipText(toolTipText);
		button.setMargin(new Insets(0, 0, 0, 0));
		button.setBorderPainted(false);
		button.setBackground(Color.WHITE);
		button.addActionListener(listener);
		button.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseEntered(MouseEvent e)
			{
				button.setBorderPainted(true);
			}

			@Override
			public void mouseExited(MouseEvent e)
			{
				button.setBorderPainted(false);
			}
		});
		return button;
	}

	private class ToolBar extends JToolBar
	{
		ToolBar()
		{
			setFloatable(false);
			setBackground(Color.WHITE);
			add(button("Create a view", "new-view.png", new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if (alignmentCanvas.getMainAlignment() != null)
					{
						alignmentCanvas.addView();
					}
				}
			}));
			add(button("Delete last view", "delete-view.png", new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					List<AlignmentView> views = alignmentCanvas.getAlignmentViews();
					if (views.size() > 1)
					{
						// The view before the last one is unlinked first, so it no longer points
						// to the view about to be removed.
						views.get(views.size() - 2).setNextView(null);
					}
					alignmentCanvas.removeLastView();
				}
			}));
			add(button("Clear selected positions", "unselect.png", new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if (alignmentCanvas.getMainAlignment() != null)
					{
						alignmentCanvas.clearSelectedPositions();
						// An empty selection fired with the canvas as source clears the other
						// parts. When there is an agent, the other tools are told as well.
						mediator.fireResiduesSelected(alignmentCanvas, new ArrayList<Residue>(), false);
					}
				}
			}));
			addSeparator();
			add(button("Zoom in", "plus.png", new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Each zoom step changes the canvas font size by 2, up or down.
					alignmentCanvas.modifyFontSize(2);
				}
			}));
			add(new JLabel(new ImageIcon(RessourcesUtils.getImage("zoom.png"))));
			add(button("Zoom out", "minus.png", new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					alignmentCanvas.modifyFontSize(-2);
				}
			}));
			add(button("Capture the alignment in a PNG file", "capture.png", new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					capture();
				}
			}));
		}
	}

	private class Menu extends JMenuBar
	{
		Menu()
		{
			JMenu file = new JMenu("File");
			JMenu load = new JMenu("Load...");
			load.setIcon(RessourcesUtils.getIcon("open.png"));
			JMenuItem item = new JMenuItem("RNA alignment");
			item.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// A Stockholm file, which load reads with s2sFile false.
					load(new StockholmFileIO(workingSession), false);
				}
			});
			load.add(item);
			item = new JMenuItem("S2S alignment");
			item.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// S2S's own format, which load reads with s2sFile true.
					load(new S2SAlignmentParser(workingSession), true);
				}
			});
			load.add(item);
			item = new JMenuItem("RNA secondary structure (2D drawing)");
			item.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					open(new Loaded()
					{
						public void loaded(ParadiseFileIO parser)
						{
							loadSecondaryStructure(parser);
						}
					}, structureParsers());
				}
			});
			load.add(item);
			item = new JMenuItem("RNA sequence (2D prediction)");
			item.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					open(new Loaded()
					{
						public void loaded(ParadiseFileIO parser)
						{
							predictSecondaryStructure(parser);
						}
					}, new FastaFileIO(workingSession));
				}
			});
			load.add(item);
			item = new JMenuItem("RNA tertiary structure (3D annotation)");
			item.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					open(new Loaded()
					{
						public void loaded(ParadiseFileIO parser)
						{
							annotateTertiaryStructure(parser);
						}
					}, new PDBFileIO(workingSession));
				}
			});
			load.add(item);
			file.add(load);
			item = new JMenuItem("Save the alignment...");
			item.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					save();
				}
			});
			file.add(item);
			add(file);

			JMenu analysis = new JMenu("Analysis");
			item = new JMenuItem("2D drawing of the reference structure");
			item.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					drawReferenceStructure();
				}
			});
			analysis.add(item);
			item = new JMenuItem("Structural alignment with a secondary structure...");
			item.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					open(new Loaded()
					{
						public void loaded(ParadiseFileIO parser)
						{
							alignStructures(parser);
						}
					}, structureParsers());
				}
			});
			analysis.add(item);
			item = new JMenuItem("Reorganize helices");
			item.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					rna2DViewer.reorganizeHelices();
				}
			});
			analysis.add(item);
			add(analysis);

			final JMenu display = new JMenu("Display");
			final JMenuItem tertiary = new JMenuItem();
			tertiary.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Items are enabled only when the menu opens with a selected view, so here
					// view is non-null unless the selection changed after the menu opened.
					AlignmentView view = mediator.getSelectedAlignmentView();
					view.setDisplayTertiaryInteractions(!view.isDisplayTertiaryInteractions());
				}
			});
			final JMenuItem secondary = new JMenuItem();
			secondary.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					AlignmentView view = mediator.getSelectedAlignmentView();
					view.setDisplaySecondaryInteractions(!view.isDisplaySecondaryInteractions());
				}
			});
			display.add(tertiary);
			display.add(secondary);
			// the items tell what they will do to the view selected when the menu opens
			display.addMenuListener(new MenuListener()
			{
				public void menuSelected(MenuEvent e)
				{
					// Labels and enabled state are recomputed each time the menu opens, from the
					// view selected at that moment.
					AlignmentView view = mediator.getSelectedAlignmentView();
					tertiary.setEnabled(view != null);
					secondary.setEnabled(view != null);
					tertiary.setText((view != null && view.isDisplayTertiaryInteractions() ? "Hide" : "Show") + " Tertiary Interactions");
					secondary.setText((view != null && view.isDisplaySecondaryInteractions() ? "Hide" : "Show") + " Secondary Interactions");
				}

				public void menuDeselected(MenuEvent e)
				{
				}

				public void menuCanceled(MenuEvent e)
				{
				}
			});
			add(display);
		}
	}

	/**
	 * The status bar: a message, a progress bar, a warning that blinks on the last error until it
	 * is clicked for its details, and the memory used.
	 */
	private class StatusBar extends JToolBar implements ProgressMonitor
	{
		private JTextField message = new JTextField();
		private JProgressBar progressBar = new JProgressBar();
		private JLabel warning = new JLabel();
		/**
		 * The last error waiting to be shown, or null when there is none.
		 */
		private Exception exception;
		private Timer timer;

		StatusBar()
		{
			setFloatable(false);
			setBackground(Color.WHITE);
			setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
			message.setEditable(false);
			message.setBackground(Color.WHITE);
			progressBar.setMaximumSize(new Dimension(150, 20));
			final Icon exclamation = new ImageIcon(RessourcesUtils.getImage("exclamation.png"));
			final Icon noExclamation = new ImageIcon(RessourcesUtils.getImage("no-exclamation.png"));
			// Swaps the icon every 500 ms, so one full blink takes a second.
			timer = new Timer(500, new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// The icons are compared by reference. After clearError the icon is null, so
					// the first tick shows the exclamation.
					warning.setIcon(warning.getIcon() == exclamation ? noExclamation : exclamation);
				}
			});
			warning.addMouseListener(new MouseAdapter()
			{
				@Override
				public void mouseClicked(MouseEvent e)
				{
					if (exception != null)
					{
						// The error details are taken before clearError sets the exception to
						// null.
						ErrorInfo errorInfo = new ErrorInfo("Error", exception.getMessage(), null, null, exception, Level.SEVERE, null);
						clearError();
						JXErrorPane.showDialog(window, errorInfo);
					}
				}
			});
			add(message);
			add(progressBar);
			add(warning);
			MemoryMonitor memoryMonitor = new MemoryMonitor();
			add(memoryMonitor);
			// The memory bar repaints only once started.
			memoryMonitor.start();
		}

		private void clearError()
		{
			timer.stop();
			warning.setIcon(null);
			warning.setToolTipText(null);
			exception = null;
		}

		public void printMessage(String text)
		{
			// Any new message stops the blinking and drops the pending error.
			clearError();
			message.setText(text);
		}

		/**
		 * A request without solution is told in a message box; another error blinks the warning.
		 */
		public void printException(Exception e)
		{
			// A previous warning is cleared before the new error is handled.
			clearError();
			if (e instanceof NoSolutionException)
			{
				// In this branch a dialog shows the message, and neither the message field nor the
				// warning changes.
				JOptionPane.showMessageDialog(window, e.getMessage());
			}
			else
			{
				message.setText(e.getMessage());
				exception = e;
				warning.setToolTipText("Click for error details");
				timer.start();
			}
		}

		public void startAnimation()
		{
			// The bar shows activity without a known length until stopAnimation is called.
			progressBar.setIndeterminate(true);
		}

		public void stopAnimation()
		{
			progressBar.setIndeterminate(false);
		}
	}
}
