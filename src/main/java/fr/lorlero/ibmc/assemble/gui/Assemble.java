package fr.lorlero.ibmc.assemble.gui;

import com.jogamp.opengl.util.Animator;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.behaviours.TertiaryStructureLoadedFromMyPDBRequestAnswerBehaviour;
import fr.lorlero.ibmc.assemble.maps.EDMap;
import fr.lorlero.ibmc.assemble.gui.labels.Label;
import fr.lorlero.ibmc.assemble.ssviewer.graphics.Rna2DViewer;
import fr.lorlero.ibmc.assemble.structures.Atom;
import fr.lorlero.ibmc.assemble.structures.AtomsSelection;
import fr.lorlero.ibmc.assemble.structures.Chain;
import fr.lorlero.ibmc.assemble.structures.Model3D;
import fr.lorlero.ibmc.assemble.structures.Residue;
import fr.lorlero.ibmc.assemble.structures.nucleicAcids.ResidueNA;
import fr.lorlero.ibmc.assemble.utils.AssembleConfig;
import fr.lorlero.ibmc.assemble.utils.AssembleModelParser;
import fr.lorlero.ibmc.paradise.core.BiologicalSymbolException;
import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.analysis.Parameters;
import fr.lorlero.ibmc.paradise.core.features.Residue3D;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.StructuralDomain;
import fr.lorlero.ibmc.paradise.core.features.StructuralFeatureFactory;
import fr.lorlero.ibmc.paradise.core.features.TertiaryStructure;
import fr.lorlero.ibmc.paradise.core.io.PDBFileIO;
import fr.lorlero.ibmc.paradise.core.io.ParadiseProjectIO;
import fr.lorlero.ibmc.paradise.core.mypdb.MyPDB;
import fr.lorlero.ibmc.paradise.core.mypdb.MyPDBHit;
import fr.lorlero.ibmc.paradise.core.mypdb.MyPDBQuery;
import fr.lorlero.ibmc.paradise.core.utils.IOUtils;
import fr.lorlero.ibmc.paradise.core.utils.TBMath;
import fr.lorlero.ibmc.paradise.tools.AbstractParadiseGUITool;
import fr.lorlero.ibmc.paradise.tools.AbstractParadiseToolAgent;
import fr.lorlero.ibmc.paradise.tools.Paradise;
import fr.lorlero.ibmc.paradise.tools.component.FileParsingTask;
import fr.lorlero.ibmc.paradise.tools.component.OpenFileFilter;
import fr.lorlero.ibmc.paradise.tools.component.ProgressMonitor;

import jade.gui.GuiEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.prefs.BackingStoreException;

import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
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
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.apache.commons.io.FileUtils;
import org.noos.xing.mydoggy.ToolWindow;
import org.noos.xing.mydoggy.ToolWindowAnchor;
import org.noos.xing.mydoggy.plaf.MyDoggyToolWindowManager;

/**
 * Assemble, the tool to build 3D models of RNA on a PARADISE platform: its main window shows the
 * 2D structure (the model manager) beside the 3D scene, with the navigator of the 2D structure and
 * the residue manager docked on the sides.
 */
public class Assemble extends AbstractParadiseGUITool {

	private SplashScreen splashScreen;
	private Mediator mediator;
	private JFrame frame;
	private Rna2DViewer rna2DViewer;
	private SecondaryStructureNavigator secondaryStructureNavigator;
	private JSplitPane views;
	private JPanel modelManagerPanel;
	private JPanel scene3DPanel;
	private StatusBar statusBar;

	public Assemble(ParadiseWorkingSession workingSession, SplashScreen splashScreen, boolean launchedTheParadisePlatform) {
		super("Assemble", workingSession, launchedTheParadisePlatform);
		this.splashScreen = splashScreen;
		statusBar = new StatusBar();
	}

	/**
	 * Reads the platform addresses kept in the user directory, then shows the splash screen, whose
	 * Connect button starts Assemble.
	 */
	public static void main(String[] args) throws BackingStoreException, IOException {
		AssembleConfig.parseConfigFile();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new SplashScreen();
			}
		});
	}

	@Override
	protected void startup() {
		mediator = new Mediator(this);
		rna2DViewer = new Rna2DViewer(workingSession, mediator);
		secondaryStructureNavigator = new SecondaryStructureNavigator(rna2DViewer.getRna2DViewerMediator(), mediator);
		// what is clicked in the navigator is selected in the 2D and 3D views
		secondaryStructureNavigator.addSelectionListener(rna2DViewer);
		secondaryStructureNavigator.addSelectionListener(mediator.getGlobalSelection());
		// the keys typed in the 2D viewer act on the 3D model
		rna2DViewer.addKeyListener(new AssembleKeyListener(mediator));

		Component scene3D = mediator.getRenderer().getCanvas();
		mediator.setAnimator(new Animator(mediator.getRenderer().getCanvas()));

		frame = new JFrame("Assemble 1.0");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setJMenuBar(createMenuBar());

		modelManagerPanel = new JPanel(new BorderLayout());
		modelManagerPanel.add(rna2DViewer, BorderLayout.CENTER);
		scene3DPanel = new JPanel(new BorderLayout());
		scene3DPanel.add(scene3D, BorderLayout.CENTER);
		setModelManagerTitle(null);
		set3DSceneTitle(null);
		views = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, modelManagerPanel, scene3DPanel);
		views.setResizeWeight(0.5);

		MyDoggyToolWindowManager toolWindowManager = new MyDoggyToolWindowManager();
		mediator.setToolWindowManager(toolWindowManager);
		toolWindowManager.add(views, BorderLayout.CENTER);
		toolWindowManager.registerToolWindow("Navigator", "Navigator", null, new JScrollPane(secondaryStructureNavigator), ToolWindowAnchor.LEFT);
		toolWindowManager.registerToolWindow("ResidueManager", "Residue Manager", null, mediator.getResidueManager(), ToolWindowAnchor.RIGHT);

		frame.add(rna2DViewer.getToolbar(), BorderLayout.NORTH);
		frame.add(toolWindowManager, BorderLayout.CENTER);
		frame.add(statusBar, BorderLayout.SOUTH);
		frame.setSize(new Dimension(1400, 850));
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
		views.setDividerLocation(0.5);
		if (splashScreen != null)
			splashScreen.dispose();
	}

	private JMenuBar createMenuBar() {
		JMenuBar menuBar = new JMenuBar();
		JMenu file = new JMenu("File");
		JMenuItem open = new JMenuItem("Open a PDB file...");
		open.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				PDBFileIO parser = new PDBFileIO(workingSession);
				JFileChooser fileChooser = new JFileChooser(IOUtils.getLastWorkingDirectory());
				fileChooser.setFileFilter(new OpenFileFilter(parser));
				if (fileChooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
					IOUtils.setLastWorkingDirectory(fileChooser.getSelectedFile());
					openPDBFile(fileChooser.getSelectedFile(), parser);
				}
			}
		});
		file.add(open);
		JMenuItem openMap = new JMenuItem("Open an electron density map...");
		openMap.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser fileChooser = new JFileChooser(IOUtils.getLastWorkingDirectory());
				if (fileChooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
					IOUtils.setLastWorkingDirectory(fileChooser.getSelectedFile());
					openEDMap(fileChooser.getSelectedFile());
				}
			}
		});
		file.add(openMap);
		JMenuItem clear = new JMenuItem("Clear session");
		clear.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clearSession();
			}
		});
		file.add(clear);
		menuBar.add(file);
		JMenu view = new JMenu("View");
		JMenuItem rendering = new JMenuItem("Rendering parameters...");
		rendering.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				RenderingDialog dialog = new RenderingDialog(mediator);
				dialog.setLocationRelativeTo(frame);
				dialog.setVisible(true);
			}
		});
		view.add(rendering);
		menuBar.add(view);
		addModelMenuItems(file, menuBar);
		return menuBar;
	}

	/**
	 * File ▸ Open an Assemble model, the PDB exports of the model and of the selection, and the
	 * MyPDB menu of motif searches.
	 */
	private void addModelMenuItems(JMenu file, JMenuBar menuBar) {
		JMenuItem openModel = new JMenuItem("Open an Assemble model...");
		openModel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AssembleModelParser parser = new AssembleModelParser(workingSession);
				JFileChooser fileChooser = new JFileChooser(IOUtils.getLastWorkingDirectory());
				fileChooser.setFileFilter(new OpenFileFilter(parser));
				if (fileChooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
					IOUtils.setLastWorkingDirectory(fileChooser.getSelectedFile());
					openAssembleModel(fileChooser.getSelectedFile(), parser);
				}
			}
		});
		file.insert(openModel, 1);
		JMenuItem exportModel = new JMenuItem("Export the model as PDB...");
		exportModel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				File f = chooseFileToSave();
				if (f != null && mediator.get3DModel() != null) {
					try {
						mediator.get3DModel().exportAsPDB(f);
						statusBar.printMessage("Model exported in " + f.getName());
					} catch (Exception ex) {
						statusBar.printException(ex);
					}
				}
			}
		});
		file.add(exportModel);
		JMenuItem exportSelection = new JMenuItem("Export the selection as PDB...");
		exportSelection.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				File f = chooseFileToSave();
				if (f != null) {
					try {
						mediator.getGlobalSelection().exportAsPDB(f);
						statusBar.printMessage("Selection exported in " + f.getName());
					} catch (Exception ex) {
						statusBar.printException(ex);
					}
				}
			}
		});
		file.add(exportSelection);

		JMenu mypdb = new JMenu("MyPDB");
		String[] motifs = { "Apical loops", "Internal loops", "Three-way junctions", "Four-way junctions" };
		for (final String motif : motifs) {
			JMenuItem search = new JMenuItem("Search " + motif.toLowerCase() + "...");
			search.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					searchMyPDB(motif);
				}
			});
			mypdb.add(search);
		}
		menuBar.add(mypdb);
	}

	/**
	 * The PDB file is kept in MyPDB under its PDB id while its 3D structure is annotated; the
	 * annotation then shows it in the 2D viewer, the 3D scene and the navigator, and saves the
	 * annotated model in MyPDB.
	 */
	public void openPDBFile(File pdbFile, final PDBFileIO parser) {
		final String pdbID = pdbIDOf(pdbFile);
		final File cachedFile = new File(new File(getMyPDBDir(), pdbID), pdbID + ".pdb");
		try {
			cachedFile.getParentFile().mkdirs();
			Files.copy(pdbFile.toPath(), cachedFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			statusBar.printException(e);
			return;
		}
		new FileParsingTask(this, cachedFile, parser, statusBar, workingSession) {
			@Override
			protected void succeeded(Object result) {
				if (parser.getTertiaryStructures().isEmpty()) {
					statusBar.printMessage("No 3D structure in " + cachedFile.getName());
					return;
				}
				annotate(parser.getTertiaryStructure(), pdbID);
			}
		}.execute();
	}

	/**
	 * Reads the map, an MRC (or CCP4) map when its name ends in .mrc or .ccp4, an ASCII X-PLOR map
	 * otherwise, and shows it in the 3D scene with its panel in the "Map" tool window.
	 */
	public void openEDMap(File mapFile) {
		EDMap map = new EDMap(mediator);
		String name = mapFile.getName().toLowerCase();
		try {
			if (name.endsWith(".mrc") || name.endsWith(".ccp4"))
				map.parseMRCMap(mapFile.getAbsolutePath());
			else
				map.parseXPLORMap(mapFile.getAbsolutePath());
		} catch (Exception e) {
			statusBar.printException(e);
			return;
		}
		mediator.loadEDMap(map);
		mediator.startAnimator();
		statusBar.printMessage("Map " + mapFile.getName() + " loaded");
	}

	/**
	 * @return the name of the file without its extension, the name the structure gets in MyPDB
	 */
	static String pdbIDOf(File pdbFile) {
		String name = pdbFile.getName();
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/**
	 * Asks the platform for the "3D annotation" of the structure: each molecule is sent with its
	 * residues of the structure selected.
	 */
	private void annotate(TertiaryStructure ts, String pdbID) {
		annotate(ts, pdbID, new ArrayList<fr.lorlero.ibmc.paradise.core.utils.Residue>());
	}

	/**
	 * The residues to highlight are selected once the annotated structure is shown.
	 */
	private void annotate(TertiaryStructure ts, String pdbID, List<fr.lorlero.ibmc.paradise.core.utils.Residue> residuesToHighlight) {
		ArrayList<Molecule> molecules = new ArrayList<Molecule>();
		for (Molecule m : ts.getMolecules()) {
			m.removeAllSelectedFeatures();
			for (Residue3D r : ts.getSubFeatures(Residue3D.class, m)) {
				m.addSelectedFeature(r);
			}
			molecules.add(m);
		}
		GuiEvent ev = new GuiEvent(this, Paradise.functionnalities.indexOf(Paradise.TERTIARY_STRUCTURE_ANNOTATION));
		ev.addParameter(new TertiaryStructureLoadedFromMyPDBRequestAnswerBehaviour(molecules, new Parameters(), pdbID, true,
				residuesToHighlight));
		((AbstractParadiseToolAgent) getAgent()).postGuiEvent(ev);
	}

	/**
	 * An Assemble model holds a 3D structure: it is annotated and shown as a PDB file is, kept in
	 * MyPDB under the name of the file.
	 */
	public void openAssembleModel(File modelFile, final AssembleModelParser parser) {
		final String pdbID = pdbIDOf(modelFile);
		new File(getMyPDBDir(), pdbID).mkdirs();
		new FileParsingTask(this, modelFile, parser, statusBar, workingSession) {
			@Override
			protected void succeeded(Object result) {
				if (parser.getTertiaryStructures() == null || parser.getTertiaryStructures().isEmpty()) {
					statusBar.printMessage("No 3D structure in " + pdbID);
					return;
				}
				annotate(parser.getTertiaryStructures().get(0), pdbID);
			}
		}.execute();
	}

	private File chooseFileToSave() {
		JFileChooser fileChooser = new JFileChooser(IOUtils.getLastWorkingDirectory());
		if (fileChooser.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION)
			return null;
		IOUtils.setLastWorkingDirectory(fileChooser.getSelectedFile());
		return fileChooser.getSelectedFile();
	}

	/**
	 * Asks the lengths of the motif's strands (the last query is offered again), searches the
	 * structures indexed in MyPDB, lists the hits and loads the one chosen.
	 */
	private void searchMyPDB(final String motif) {
		String last = motif.startsWith("Apical") ? MyPDBQuery.lastApicalLoopsQuery
				: motif.startsWith("Internal") ? MyPDBQuery.lastInternalLoopsQuery
				: motif.startsWith("Three") ? MyPDBQuery.lastThreeWayJunctionsQuery : MyPDBQuery.lastFourWayJunctionsQuery;
		final String query = JOptionPane.showInputDialog(frame, motif + ": the length of each strand, as =n, <n or >n, separated by spaces", last);
		if (query == null)
			return;
		statusBar.printMessage("Searching MyPDB...");
		new Thread() {
			public void run() {
				try {
					final List<MyPDBHit> hits = new ArrayList<MyPDBHit>(searchMyPDB(motif, query));
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							showMyPDBHits(hits);
						}
					});
				} catch (Exception e) {
					statusBar.printException(e);
				}
			}
		}.start();
	}

	/**
	 * @return the hits of the query, which is kept as the last query of the motif
	 */
	static Set<MyPDBHit> searchMyPDB(String motif, String query) throws BiologicalSymbolException {
		String[] l = query.trim().split("\\s+");
		Set<MyPDBHit> hits;
		if (motif.startsWith("Apical")) {
			hits = MyPDBQuery.searchApicalLoops(l[0]);
			MyPDBQuery.lastApicalLoopsQuery = query;
		} else if (motif.startsWith("Internal")) {
			hits = MyPDBQuery.searchInternalLoops(l[0], l[1]);
			MyPDBQuery.lastInternalLoopsQuery = query;
		} else if (motif.startsWith("Three")) {
			hits = MyPDBQuery.searchThreeWayJunctions(l[0], l[1], l[2]);
			MyPDBQuery.lastThreeWayJunctionsQuery = query;
		} else {
			hits = MyPDBQuery.searchFourWayJunctions(l[0], l[1], l[2], l[3]);
			MyPDBQuery.lastFourWayJunctionsQuery = query;
		}
		return hits;
	}

	private void showMyPDBHits(List<MyPDBHit> hits) {
		statusBar.printMessage(hits.size() + " hit(s) in MyPDB");
		if (hits.isEmpty())
			return;
		String[] labels = new String[hits.size()];
		for (int i = 0; i < labels.length; i++)
			labels[i] = hits.get(i).getPdbID() + " " + hits.get(i);
		Object chosen = JOptionPane.showInputDialog(frame, hits.size() + " hit(s): choose the one to load", "MyPDB",
				JOptionPane.PLAIN_MESSAGE, null, labels, labels[0]);
		if (chosen != null)
			loadFromMyPDB(hits.get(java.util.Arrays.asList(labels).indexOf(chosen)));
	}

	/**
	 * Reads the model kept in MyPDB for the hit and annotates it again; its residues of the hit are
	 * highlighted when it is shown.
	 */
	public void loadFromMyPDB(final MyPDBHit hit) {
		final ParadiseProjectIO parser = new ParadiseProjectIO(workingSession);
		new FileParsingTask(this, new File(new File(getMyPDBDir(), hit.getPdbID()), "model"), parser, statusBar, workingSession) {
			@Override
			protected void succeeded(Object result) {
				if (parser.getTertiaryStructures().isEmpty()) {
					statusBar.printMessage("No 3D structure kept for " + hit.getPdbID());
					return;
				}
				TertiaryStructure ts = parser.getTertiaryStructures().get(0);
				annotate(ts, hit.getPdbID(), residuesOf(hit, ts.getMolecules()));
			}
		}.execute();
	}

	/**
	 * @return the residues of the hit's locations on the molecules, known by their names
	 */
	static List<fr.lorlero.ibmc.paradise.core.utils.Residue> residuesOf(MyPDBHit hit, Collection<Molecule> molecules) {
		List<fr.lorlero.ibmc.paradise.core.utils.Residue> residues = new ArrayList<fr.lorlero.ibmc.paradise.core.utils.Residue>();
		for (java.util.Map.Entry<String, Location> l : hit.getLocations().entrySet())
			for (Molecule m : molecules)
				if (m.getName().equals(l.getKey().split("#")[1]))
					for (int p = l.getValue().getStart(); p <= l.getValue().getEnd(); p++)
						if (l.getValue().hasPosition(p))
							residues.add(new fr.lorlero.ibmc.paradise.core.utils.Residue(p, m));
		return residues;
	}

	/**
	 * Empties the views and forgets the molecules of the session.
	 */
	public void clearSession() {
		mediator.stopAnimator();
		mediator.clearSession();
		workingSession.removeAllMolecules();
		setModelManagerTitle(null);
		set3DSceneTitle(null);
		frame.validate();
		frame.repaint();
	}

	public Mediator getMediator() {
		return mediator;
	}

	public JFrame getFrame() {
		return frame;
	}

	public SecondaryStructureNavigator getSecondaryStructureNavigator() {
		return secondaryStructureNavigator;
	}

	public ProgressMonitor getProgressMonitor() {
		return statusBar;
	}

	public StructuralFeatureFactory getStructuralFeatureFactory() {
		return createStructuralFeatureFactory();
	}

	/**
	 * @return the residue of the 3D model that stands for this residue of a molecule, null when no
	 *         model holds it
	 */
	public Residue getAssembleResidue(fr.lorlero.ibmc.paradise.core.utils.Residue r) {
		if (mediator.get3DModel() == null)
			return null;
		return mediator.get3DModel().getResidue(r);
	}

	/**
	 * @return the atoms of the 3D model's residues that stand for the residues of the domain
	 */
	public List<Atom> getAtomsForStructuralDomain(StructuralDomain structuralDomain) {
		List<Atom> atoms = new ArrayList<Atom>();
		for (fr.lorlero.ibmc.paradise.core.utils.Residue r : structuralDomain.getResidues().getResidues()) {
			Residue residue = getAssembleResidue(r);
			if (residue != null)
				atoms.addAll(residue.getAtoms());
		}
		return atoms;
	}

	/**
	 * Residues selected in another tool are selected in the 2D and 3D views; they are not sent
	 * back to the other tools.
	 */
	public void receiveSelectedResiduesFromTheOutside(final Collection<fr.lorlero.ibmc.paradise.core.utils.Residue> residues) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				mediator.fireResiduesSelected(null, residues, false);
				mediator.getGlobalSelection().fireRenderingModified();
			}
		});
	}

	public void set3DSceneTitle(String title) {
		scene3DPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
				title == null ? "3D Scene" : "3D Scene: " + title, TitledBorder.LEFT, TitledBorder.TOP));
	}

	public void setModelManagerTitle(String title) {
		modelManagerPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
				title == null ? "Model Manager" : "Model Manager: " + title, TitledBorder.LEFT, TitledBorder.TOP));
	}

	/**
	 * The 2D viewer and the 3D scene side by side.
	 */
	public void tileVertically() {
		views.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		views.setDividerLocation(0.5);
	}

	/**
	 * The 2D viewer above the 3D scene.
	 */
	public void tileHorizontally() {
		views.setOrientation(JSplitPane.VERTICAL_SPLIT);
		views.setDividerLocation(0.5);
	}

	// The actions of the keys (AssembleKeyListener) on the 3D model and its selection

	/**
	 * @return the residues of the model that hold a selected atom, from 5' to 3'
	 */
	private List<Residue> getResiduesOfSelection() {
		Set<Residue> residues = new LinkedHashSet<Residue>();
		for (Atom atom : mediator.getGlobalSelection().getSelectedAtoms()) {
			residues.add(atom.getResidue());
		}
		return Residue.order(new ArrayList<Residue>(residues));
	}

	/**
	 * @return the chains that hold a selected atom, from 5' to 3'
	 */
	private List<Chain> getChainsOfSelection() {
		Set<Chain> chains = new LinkedHashSet<Chain>();
		for (Residue r : getResiduesOfSelection()) {
			chains.add(r.getChain());
		}
		return new ArrayList<Chain>(chains);
	}

	private static fr.lorlero.ibmc.paradise.core.utils.Residue getMoleculeResidue(Residue r) {
		return r.getResidue3D().getResidues().iterator().next();
	}

	/**
	 * @return the residue of the model that stands for the nucleotide following this one in its
	 *         molecule, null when the model has none
	 */
	private Residue getNextResidueInModel(Residue r) {
		fr.lorlero.ibmc.paradise.core.utils.Residue next = getMoleculeResidue(r).getNextResidue();
		return next == null ? null : mediator.get3DModel().getResidue(next);
	}

	/**
	 * Each selected residue that ends its chain brings the chain of the nucleotide that follows it
	 * at bonding distance (key B).
	 */
	public void bringNextResidueCloser() {
		if (mediator.get3DModel() == null)
			return;
		for (Residue r : getResiduesOfSelection()) {
			Residue next = getNextResidueInModel(r);
			if (next != null && next.getChain() != r.getChain())
				((ResidueNA) r).bringNextResidueCloser();
		}
		mediator.get3DModel().fireModelModified();
	}

	/**
	 * Each chain of the selection brings the chain that follows its last nucleotide at bonding
	 * distance (Shift-B).
	 */
	public void bringNextMolecularChainCloser() {
		if (mediator.get3DModel() == null)
			return;
		for (Chain chain : getChainsOfSelection()) {
			Residue last = chain.getResidue(chain.getLength() - 1);
			Residue next = getNextResidueInModel(last);
			if (next != null && next.getChain() != chain)
				((ResidueNA) last).bringNextResidueCloser();
		}
		mediator.get3DModel().fireModelModified();
	}

	/**
	 * The structural domain that follows the one of the last selected residue comes, all of it, at
	 * bonding distance of its last nucleotide (Alt-B).
	 */
	public void bringNextStructuralDomainCloser() {
		Model3D model = mediator.get3DModel();
		if (model == null || getResiduesOfSelection().isEmpty())
			return;
		SecondaryStructure ss = model.getSecondaryStructure();
		Residue last = getResiduesOfSelection().get(getResiduesOfSelection().size() - 1);
		StructuralDomain domain = ss.getEnclosingStructuralDomain(getMoleculeResidue(last));
		Residue next = getNextResidueInModel(last);
		while (next != null && domain != null && domain.equals(ss.getEnclosingStructuralDomain(getMoleculeResidue(next)))) {
			last = next;
			next = getNextResidueInModel(last);
		}
		if (next == null || next.getChain() == last.getChain() || next.getAtom("P") == null)
			return;
		// the chain of the next nucleotide is brought by the residue, the rest of its domain follows
		AtomsSelection restOfDomain = new AtomsSelection(mediator);
		StructuralDomain nextDomain = ss.getEnclosingStructuralDomain(getMoleculeResidue(next));
		if (nextDomain != null) {
			for (Atom atom : getAtomsForStructuralDomain(nextDomain)) {
				if (atom.getResidue().getChain() != next.getChain() && atom.getResidue().getChain() != last.getChain())
					restOfDomain.add(atom);
			}
		}
		float[] before = next.getAtom("P").getFloat().clone();
		((ResidueNA) last).bringNextResidueCloser();
		float[] move = TBMath.vector(before, next.getAtom("P").getFloat());
		restOfDomain.translate(move[0], move[1], move[2]);
		model.fireModelModified();
	}

	/**
	 * The residues of the selection leave the 3D model, with their labels (key D).
	 */
	public void deleteResidues() {
		Model3D model = mediator.get3DModel();
		if (model == null)
			return;
		List<Residue> residues = getResiduesOfSelection();
		model.hideLabelsForSelection();
		if (residues.contains(mediator.getResidueManager().getResidue()))
			mediator.getResidueManager().clear();
		for (Residue r : residues) {
			model.eraseResidue(r);
		}
		mediator.getRna2DViewer().clearSelection();
		mediator.getGlobalSelection().clear();
		model.fireModelModified();
	}

	/**
	 * Each residue of the selection is named in the 3D scene (key E).
	 */
	public void showLabelsForSelection() {
		Model3D model = mediator.get3DModel();
		if (model == null)
			return;
		// a label already shown is not shown twice
		model.hideLabelsForSelection();
		for (Residue r : getResiduesOfSelection()) {
			model.addLabel(new Label(r.getName() + r.getNumber(), r.getAtoms()));
		}
	}

	/**
	 * Shift-E.
	 */
	public void hideLabelsForSelection() {
		if (mediator.get3DModel() != null)
			mediator.get3DModel().hideLabelsForSelection();
	}

	/**
	 * The residues of the model that are not selected become the selection (key I).
	 */
	public void invertSelection() {
		Model3D model = mediator.get3DModel();
		if (model == null)
			return;
		List<Residue> selected = getResiduesOfSelection();
		List<fr.lorlero.ibmc.paradise.core.utils.Residue> others = new ArrayList<fr.lorlero.ibmc.paradise.core.utils.Residue>();
		for (Residue r : model.getResidues()) {
			if (!selected.contains(r))
				others.add(getMoleculeResidue(r));
		}
		mediator.fireResiduesSelected(null, others, false);
		mediator.getGlobalSelection().fireRenderingModified();
	}

	/**
	 * The chains of the selection that follow each other in their molecule become one chain
	 * (key L).
	 */
	public void linkChains() {
		if (mediator.get3DModel() == null)
			return;
		List<Chain> chains = getChainsOfSelection();
		boolean linked = true;
		while (linked) {
			linked = false;
			for (Chain chain : chains) {
				Residue next = getNextResidueInModel(chain.getResidue(chain.getLength() - 1));
				if (next != null && next.getChain() != chain && chains.contains(next.getChain()) && next.getChain().getResidue(0) == next) {
					Chain following = next.getChain();
					for (Residue r : new ArrayList<Residue>(following.getResidues())) {
						chain.extendChain(r);
					}
					chains.remove(following);
					linked = true;
					break;
				}
			}
		}
		mediator.get3DModel().fireModelModified();
	}

	/**
	 * Each chain is cut after each stretch of selected residues: what follows becomes a chain of its
	 * own, next to it in the model (key T).
	 */
	public void cutChain() {
		Model3D model = mediator.get3DModel();
		if (model == null)
			return;
		List<Residue> residues = getResiduesOfSelection();
		// from 3' to 5', so that each cut leaves the residues before it in place
		for (int i = residues.size() - 1; i >= 0; i--) {
			Residue r = residues.get(i);
			Chain chain = r.getChain();
			int index = chain.indexOf(r);
			if (index == chain.getLength() - 1 || residues.contains(chain.getResidue(index + 1)))
				continue;
			Chain cut = new Chain(mediator, Chain.chainID++);
			List<Residue> tail = new ArrayList<Residue>(chain.getResidues().subList(index + 1, chain.getLength()));
			model.getChains().add(model.getChains().indexOf(chain) + 1, cut);
			cut.model3D = model;
			for (Residue t : tail) {
				cut.extendChain(t);
			}
		}
		model.fireModelModified();
	}

	/**
	 * Key O: the colour chosen goes to the residues and atoms of the selection.
	 */
	public void colorSelectionByCustomColor() {
		if (mediator.get3DModel() == null)
			return;
		Color color = JColorChooser.showDialog(frame, "Colour of the selection", Color.WHITE);
		if (color == null)
			return;
		for (Residue r : mediator.getGlobalSelection().getSelectedResidues()) {
			r.setColor(color);
		}
		for (Atom atom : mediator.getGlobalSelection().getSelectedAtoms()) {
			atom.setColor(color);
		}
		mediator.getGlobalSelection().fireRenderingModified();
	}

	/**
	 * Shift-O: each selected atom takes the colour of its element.
	 */
	public void colorSelectionByAtomType() {
		if (mediator.get3DModel() != null)
			mediator.getGlobalSelection().setAtomsDefaultColor();
	}

	/**
	 * Alt-O: each selected residue takes the colours of its nucleotide.
	 */
	public void colorSelectionByResidueType() {
		if (mediator.get3DModel() != null)
			mediator.getGlobalSelection().setResiduesDefaultColor();
	}

	/**
	 * Key S: every residue of the model is shown.
	 */
	public void showAll() {
		if (mediator.get3DModel() == null)
			return;
		for (Residue r : mediator.get3DModel().getResidues()) {
			r.setDisplayed(true);
		}
		mediator.getGlobalSelection().fireRenderingModified();
	}

	/**
	 * Shift-S: the residues of the selection are shown, the others hidden.
	 */
	public void showSelectionOnly() {
		if (mediator.get3DModel() == null)
			return;
		List<Residue> selected = getResiduesOfSelection();
		for (Residue r : mediator.get3DModel().getResidues()) {
			r.setDisplayed(selected.contains(r));
		}
		mediator.getGlobalSelection().fireRenderingModified();
	}

	/**
	 * Alt-S: the residues of the selection are hidden, the others stay as they are.
	 */
	public void hideSelectionOnly() {
		if (mediator.get3DModel() == null)
			return;
		for (Residue r : getResiduesOfSelection()) {
			r.setDisplayed(false);
		}
		mediator.getGlobalSelection().fireRenderingModified();
	}

	/**
	 * Key V: the selection is kept under the name the user gives, in the navigator's user
	 * selections.
	 */
	public void storeSelection() {
		if (mediator.getGlobalSelection().getSelectedAtoms().isEmpty())
			return;
		String name = JOptionPane.showInputDialog(frame, "Name of the selection", "Selection " + (mediator.getUserSelections().size() + 1));
		if (name == null || name.trim().length() == 0)
			return;
		mediator.addUserSelection(new UserSelection(name, mediator.getGlobalSelection().getSelectedResidues(), mediator.getGlobalSelection().getSelectedAtoms()));
	}

	/**
	 * Key W: the residue manager shows the torsion angles of the one selected residue.
	 */
	public void openTorsionAnglePanel() {
		ToolWindow toolWindow = mediator.getToolWindowManager().getToolWindow("ResidueManager");
		if (toolWindow == null)
			toolWindow = mediator.getToolWindowManager().registerToolWindow("ResidueManager", "Residue Manager", null, mediator.getResidueManager(), ToolWindowAnchor.RIGHT);
		List<Residue> residues = getResiduesOfSelection();
		if (residues.size() == 1)
			mediator.getResidueManager().setResidue((ResidueNA) residues.get(0));
		toolWindow.setActive(true);
	}

	/**
	 * Takes the structure out of the MyPDB index and deletes its folder.
	 */
	public void removeTertiaryStructureFromMyPDB(String pdbID) {
		MyPDB.removeTertiaryStructureFromIndex(pdbID);
		try {
			FileUtils.deleteDirectory(new File(getMyPDBDir(), pdbID));
		} catch (IOException e) {
			statusBar.printException(e);
		}
	}

	/**
	 * @return the folder of Assemble's settings in the user's home, with a separator at its end
	 */
	public static String getUserDirPath() {
		return new StringBuffer(System.getProperty("user.home")).append(File.separator).append(".assemble").append(File.separator).toString();
	}

	/**
	 * MyPDB is shared with the PARADISE platform, whose queries search it.
	 */
	public static File getMyPDBDir() {
		return Paradise.getMyPDBDir();
	}

	/**
	 * The progress monitor of the main window: a message and a busy bar.
	 */
	private static class StatusBar extends JPanel implements ProgressMonitor {
		private JLabel message = new JLabel("Ready");
		private JProgressBar progressBar = new JProgressBar();

		private StatusBar() {
			super(new BorderLayout());
			add(message, BorderLayout.CENTER);
			add(progressBar, BorderLayout.EAST);
		}

		public void printMessage(final String text) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					message.setText(text);
				}
			});
		}

		public void printException(Exception e) {
			e.printStackTrace();
			printMessage("Error: " + e.getMessage());
		}

		public void startAnimation() {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					progressBar.setIndeterminate(true);
				}
			});
		}

		public void stopAnimation() {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					progressBar.setIndeterminate(false);
				}
			});
		}
	}
}
