/*
 * Builds and runs a Swing window for viewing and editing RNA alignments read from Stockholm files.
 * startup() creates the frame, a ParadiseWorkingSession, a Mediator and the alignment canvas and
 * sequences list side by side in a split pane, with a tool bar above and a message bar below. Tool
 * bar and menu actions reach the canvas and the selected alignment view through the mediator. The
 * message bar is the ProgressMonitor that getProgressMonitor() exposes for status text, errors and
 * busy animation. The working session must exist before the mediator, canvas, sequences list and
 * parser are built from it, so startup() builds them in that order.
 */
package fr.lorlero.ibmc.s2s;

import fr.lorlero.ibmc.paradise.core.MainParadiseFeature;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.analysis.NoSolutionException;
import fr.lorlero.ibmc.paradise.core.features.IdentityFeatureFactory;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.StructuralAlignment;
import fr.lorlero.ibmc.paradise.core.features.StructuralFeatureFactory;
import fr.lorlero.ibmc.paradise.core.io.StockholmFileIO;
import fr.lorlero.ibmc.paradise.core.utils.IOUtils;
import fr.lorlero.ibmc.paradise.tools.ConnectionException;
import fr.lorlero.ibmc.paradise.tools.IncompatibilityException;
import fr.lorlero.ibmc.paradise.tools.ParadiseToolAgent;
import fr.lorlero.ibmc.paradise.tools.component.FileParsingTask;
import fr.lorlero.ibmc.paradise.tools.component.MemoryMonitor;
import fr.lorlero.ibmc.paradise.tools.component.OpenFileFilter;
import fr.lorlero.ibmc.paradise.tools.component.ProgressMonitor;
import fr.lorlero.ibmc.s2s.rnalign.graphics.AlignmentCanvas;
import fr.lorlero.ibmc.s2s.rnalign.graphics.AlignmentView;
import fr.lorlero.ibmc.s2s.rnalign.graphics.SequencesList;
import fr.lorlero.ibmc.s2s.rnalign.utils.RessourcesUtils;

import jade.wrapper.ControllerException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.prefs.BackingStoreException;

import javax.imageio.ImageIO;
import javax.swing.Box;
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
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.jdesktop.application.Application;
import org.jdesktop.swingx.JXErrorPane;
import org.jdesktop.swingx.JXFrame;
import org.jdesktop.swingx.error.ErrorInfo;

public class S2SLight extends Application implements S2SApplication {

	/**
	 * Links the canvas, the sequences list and this application, and every tool bar and menu
	 * action goes through it.
	 */
	private Mediator mediator;
	private ParadiseWorkingSession workingSession;
	/**
	 * Status bar built in startup(); it is also the ProgressMonitor returned by
	 * getProgressMonitor() and the one handed to file parsing tasks.
	 */
	private MessageBar messageBar;
	private IdentityFeatureFactory identityFeatureFactory;
	/**
	 * The JXFrame created in startup(); the casts below depend on that concrete type.
	 */
	protected Window window;
	private AlignmentCanvas alignmentCanvas;

	@Override
	protected void startup() {
		this.window = new JXFrame(getDescription());
		this.identityFeatureFactory = new IdentityFeatureFactory(this.workingSession, "S2S-Light");
		((JXFrame)this.window).setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		this.window.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Only an explicit Yes exits; No or closing the dialog leaves the window open.
				if(JOptionPane.showConfirmDialog(null, "Are you sure you want to exit S2S-Light?", "Confirm exit", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
					System.exit(0);
				}
			}
		});

		try {
			// If creation fails, the trace is printed and startup stops, since the canvas, the
			// sequences list and the Stockholm parser all need the working session.
			this.workingSession = new ParadiseWorkingSession();
		} catch (Exception e) {
			e.printStackTrace();
			// Wrapping the failure ends startup() with an unchecked exception instead of going on
			// with a null session.
			throw new IllegalStateException(e);
		}

		// Built only after the session exists, because the canvas and list below take both the
		// mediator and the session.
		this.mediator = new Mediator(this);

		// We get the screen size for initializing the windows
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		this.window.setLayout(new BorderLayout());

		// The canvas gets the full screen size in pixels, for example 1920 by 1080, not the frame
		// size.
		this.alignmentCanvas = new AlignmentCanvas(this.mediator, this.workingSession,
				(int)screenSize.getWidth(), (int)screenSize.getHeight());

		SequencesList sequencesList = new SequencesList(this.mediator, this.workingSession);
		// Registered with the mediator so it can reach the list, whose only other reference is the
		// scroll pane.
		this.mediator.setSequencesList(sequencesList);

		JScrollPane alignmentCanvasScrollPane = new JScrollPane(this.alignmentCanvas);
		JScrollPane sequencesListScrollPane = new JScrollPane(sequencesList);

		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				alignmentCanvasScrollPane,
				sequencesListScrollPane);

		this.window.add(splitPane, BorderLayout.CENTER);
		this.messageBar = new MessageBar();
		this.window.add(messageBar, BorderLayout.SOUTH);
		this.window.add(new ToolBar(), BorderLayout.NORTH);
		((JXFrame)this.window).setTitle("S2S-Light");

		this.window.pack();
		// Places the frame at 10% of the screen width and 2.5% of its height, for example (192,
		// 27) on a 1920 by 1080 screen.
		this.window.setLocation((int)(screenSize.width*0.1), (int)(screenSize.height*0.025));
		((JXFrame)this.window).setJMenuBar(new Menu());
		this.window.setVisible(true);
	}

	public void setPreferencesPanel(boolean areSecondaryInteractionsDisplayed, boolean areTertiaryInteractionsDisplayed,
            boolean linkedToNextView, int sequencesDisplayed) {

    }

	public ProgressMonitor getProgressMonitor() {
		return this.messageBar;
	}


	public Mediator getMediator() {
		return this.mediator;
	}

	public AlignmentCanvas getAlignmentCanvas() {
		return this.alignmentCanvas;
	}


	public void activeSecondaryStructureNavigator() {

    }

    public void activeRna2DViewer() {

    }

    public String getDescription() {
        return "S2S-Light";
    }

    public StructuralFeatureFactory createStructuralFeatureFactory() {
        return null;
    }

    public IdentityFeatureFactory createIdentityFeatureFactory() {
        return null;
    }


    /**
     * Icon-only buttons that act on the canvas through the mediator, plus a save-as-PNG action.
     */
    private class ToolBar extends JToolBar{

		ToolBar() {
			// The height of plus.png sets the separator height, so the divider lines up with the
			// icons.
			int height = new ImageIcon(RessourcesUtils.getImage("plus.png")).getIconHeight();

			this.setBackground(Color.WHITE);
			this.setFloatable(false);
			this.add(new ActionButton(null, "Create a view", new ImageIcon(RessourcesUtils.getImage("new-view.png")), new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// A view can only be added once a main alignment is loaded.
					if(mediator.getAlignmentCanvas().getMainAlignment() != null) {
						mediator.getAlignmentCanvas().addView();
					}
				}
			}));

			this.add(new ActionButton(null, "Delete last view", new ImageIcon(RessourcesUtils.getImage("delete-view.png")), new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// With no views the click does nothing.
					if(mediator.getAlignmentCanvas().getAlignmentViews().size() > 0) {
						AlignmentView lastView = mediator.getAlignmentCanvas().getAlignmentViews().get(mediator.getAlignmentCanvas().getAlignmentViews().size() - 1);
						// Before removing the last view, the link from the view before it is
						// cleared. With three views, index 1 loses its next view and index 2 is
						// removed; with one view there is no link to clear.
						if(mediator.getAlignmentCanvas().getAlignmentViews().size() > 1) {
							AlignmentView beforeLastView = mediator.getAlignmentCanvas().getAlignmentViews().get(mediator.getAlignmentCanvas().getAlignmentViews().size() - 2);
							beforeLastView.setNextView(null);
						}
						mediator.getAlignmentCanvas().removeLastView();
					}
				}
			}));

			this.add(new ActionButton(null, "Clear selected positions", new ImageIcon(RessourcesUtils.getImage("unselect.png")), new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if(mediator.getAlignmentCanvas().getMainAlignment() != null) {
						mediator.getAlignmentCanvas().clearSelectedPositions();
						// Sends an empty selection so listeners drop the residues they had marked.
						mediator.fireResiduesSelected(mediator.getAlignmentCanvas(), new ArrayList<>(), false);
					}
				}
			}));

			JSeparator separator = new JSeparator(SwingConstants.VERTICAL);
			separator.setBackground(Color.GRAY);
			// Limits the separator to 2 pixels wide so the tool bar layout does not stretch it.
			separator.setMaximumSize(new Dimension(2, height));
			this.add(Box.createHorizontalStrut(5));
			this.add(separator);
			this.add(Box.createHorizontalStrut(5));

			this.add(new ActionButton(null, "Zoom in", new ImageIcon(RessourcesUtils.getImage("plus.png")), new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (mediator.getAlignmentCanvas() != null) {
						// Each click changes the canvas font size by 2; Zoom out below applies -2.
						mediator.getAlignmentCanvas().modifyFontSize(2);
					}
				}
			}));

			this.add(new JLabel(new ImageIcon(RessourcesUtils.getImage("zoom.png"))));

			this.add(new ActionButton(null, "Zoom out", new ImageIcon(RessourcesUtils.getImage("minus.png")), new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (mediator.getAlignmentCanvas() != null) {
						mediator.getAlignmentCanvas().modifyFontSize(-2);
					}
				}
			}));

			this.add(new ActionButton(null, "Capture view in a PNG file", new ImageIcon(RessourcesUtils.getImage("capture.png")), new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JFileChooser fileChooser = new JFileChooser(IOUtils.getLastWorkingDirectory());
					fileChooser.setFileFilter(new javax.swing.filechooser.FileFilter() {

						@Override
						public boolean accept(File file) {
							// The filter checks the ".png" suffix with case, and still lists
							// directories so the user can navigate.
							return file.getName().endsWith(".png") || file.isDirectory();
						}

						@Override
						public String getDescription() {
							return "PNG files";
						}

					});

					// Parented to the main window so the dialog is centered on it.
					int ret = fileChooser.showSaveDialog(window);

					if (ret == JFileChooser.APPROVE_OPTION) {
						// Name the output file correctly
						File file = fileChooser.getSelectedFile();
						PrintWriter pw = null;

						try {
							// ".png" is appended unless the name already ends with it. An
							// existing target is refused below, never overwritten.
							File newFile = new File(file.getParentFile() .getAbsolutePath(), file.getName().endsWith(".png") ? file.getName() : file.getName() + ".png");

							// newFile must not already exist
							if (newFile.exists()) {
								JOptionPane.showMessageDialog(null, "Already exists, choose a different name or location!!");
								return;
							}

							newFile.createNewFile();
							if (!file.exists()) {
								file.renameTo(newFile);
							}

							// Save the last working directory
							IOUtils.setLastWorkingDirectory(newFile);

							// Write the alignment canvas image into the file
							ImageIO.write(mediator.getAlignmentCanvas().getImage(), "png", newFile);

							// Success is reported through the progress monitor, which also clears
							// any pending error icon.
							mediator.getS2sApplication().getProgressMonitor().printMessage("Export successful");
						} catch (Exception ex) {
							// Any failure during the export goes to the progress monitor, which
							// blinks the warning icon and keeps the exception for the details
							// dialog.
							mediator.getS2sApplication().getProgressMonitor().printException(ex);
						} finally {
							if (pw != null) {
								pw.close();
							}
						}
					}
				}
			}));

			// A plain label with a tooltip and no action listener.
			JLabel selectLabel = new JLabel(new ImageIcon(RessourcesUtils.getImage("select.png")));
			selectLabel.setToolTipText("Type of RNA object to select");
			this.add(selectLabel);
		}
	}

	/**
	 * Flat white button that becomes light gray with a border while the pointer is over it and
	 * returns to plain white when it leaves; it listens to its own mouse events.
	 */
	private class ActionButton extends JButton implements MouseListener {
		/**
		 * The tool bar passes a null name, so the buttons show only their icon.
		 */
		private ActionButton(String name, String toolTipText, Icon image, ActionListener listener) {
			super(name, image);

			this.setMargin(new Insets(0, 0, 0, 0));
			this.setBorderPainted(false);
			this.setBackground(Color.WHITE);
			this.addActionListener(listener);
			this.addMouseListener(this);
			this.setBorderPainted(false);
			this.setToolTipText(toolTipText);
			this.setBackground(Color.WHITE);
		}

		public void mouseClicked(MouseEvent e) {}
		public void mousePressed(MouseEvent e) {}
		public void mouseReleased(MouseEvent e) {}

		public void mouseEntered(MouseEvent e) {
			this.setBackground(Color.lightGray);
			this.setBorderPainted(true);
		}

		public void mouseExited(MouseEvent e) {
			this.setBackground(Color.white);
			this.setBorderPainted(false);
		}
	}

	/**
	 * Status strip showing a text field, a fixed-size progress bar, a mode icon, a blinking
	 * warning icon and a memory monitor. It keeps one pending exception at a time, which a click
	 * on the warning icon shows in a dialog.
	 */
	class MessageBar extends JToolBar implements ProgressMonitor {
		private JTextField message;
		private JProgressBar progressBar;
		private MemoryMonitor memoryMonitor;
		private JLabel warning;
		private JLabel state;
		private Exception currentException;
		private String messageAssociatedToTheException;
		/**
		 * Fires every 500 ms while an error is pending, swapping the warning icons.
		 */
		private Timer timer;
		private Icon exclamation = new ImageIcon(RessourcesUtils.getImage("exclamation.png"));
		private Icon noExclamation = new ImageIcon(RessourcesUtils.getImage("no-exclamation.png"));

		MessageBar() {
			this.setFloatable(false);
			this.setBackground(Color.white);

			this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));


			this.timer = new Timer(500,
					new ActionListener() {

						// Flips on each tick so the icon alternates, giving one full blink per
						// second.
						private boolean b = true;

						public void actionPerformed(ActionEvent actionEvent) {
							if (this.b) {
								warning.setIcon(exclamation);
							} else {
								warning.setIcon(noExclamation);
							}

							this.b = !this.b;
						}

					});

			this.message = new JTextField("S2S-Light ready...");
			this.message.setBackground(Color.white);
			this.message.setEditable(false);
			this.add(this.message);
			this.add(Box.createRigidArea(new Dimension(20, 0)));

			// All three size methods return 150 by 20, so the BoxLayout keeps the bar at that
			// size.
			this.progressBar = new JProgressBar() {
				public Dimension getMaximumSize() { return new Dimension(150, 20); }
				public Dimension getMinimumSize() { return getMaximumSize(); }
				public Dimension getPreferredSize() { return getMaximumSize(); }
			};

			this.add(this.progressBar);
			this.add(Box.createRigidArea(new Dimension(20, 0)));
			this.state = new JLabel(new ImageIcon(RessourcesUtils.getImage("move-view.png")));

			this.add(this.state);
			this.warning = new JLabel(this.noExclamation);
			this.warning.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					// The ErrorInfo is built from the current fields before they are cleared
					// below, so the dialog still shows the exception.
					ErrorInfo errorInfo =
							new ErrorInfo("Error",
									messageAssociatedToTheException,
									null,
									null,
									currentException,
									Level.SEVERE,
									null);

					// Blinking stops and the error state is cleared before the dialog opens, so
					// one click acknowledges the error.
					timer.stop();
					warning.setIcon(null);
					currentException = null;
					messageAssociatedToTheException = null;
					warning.setToolTipText("No errors");
					JXErrorPane.showDialog(null, errorInfo);
				}
			});

			this.add(this.warning);

			if (this.currentException == null) {
				this.warning.setToolTipText("No errors");
			} else {
				this.warning.setToolTipText("Click for error details");
			}

			this.add(Box.createRigidArea(new Dimension(5, 0)));
			this.add(Box.createRigidArea(new Dimension(20, 0)));

			this.memoryMonitor = new MemoryMonitor();
			this.add(this.memoryMonitor);
			// The memory monitor is started here, right after it is added to the bar.
			this.memoryMonitor.start();
		}

		@Override
		public void printMessage(String message) {
			this.timer.stop();
			this.warning.setIcon(null);
			this.currentException = null;
			this.messageAssociatedToTheException = null;
			this.warning.setToolTipText("No errors");
			this.message.setText(message);
		}

		@Override
		public void printException(Exception e) {
			this.timer.stop();
			this.warning.setIcon(null);
			this.currentException = null;
			this.messageAssociatedToTheException = null;
			this.warning.setToolTipText("No errors");

			// A NoSolutionException is shown in a message box, other exceptions blink the warning icon
			if (NoSolutionException.class.isInstance(e)) {
				JOptionPane.showMessageDialog(S2SLight.this.window, e.getMessage());
			} else {
				// The exception message goes into the text field, and the exception is stored for
				// the details dialog opened from the warning icon.
				this.message.setText(e.getMessage());
				this.currentException = e;
				this.messageAssociatedToTheException = e.getMessage();
				this.warning.setToolTipText("Click for error details");
				this.timer.start();
			}
		}

		/**
		 * Maps a mode name to its icon; an unknown name leaves the current icon unchanged.
		 */
		public void printState(String state) {
			if ("insert".equals(state)) {
				this.state.setIcon(new ImageIcon(RessourcesUtils.getImage("insert-gap.png")));
			} else if ("delete".equals(state)) {
				this.state.setIcon(new ImageIcon(RessourcesUtils.getImage("delete-gap.png")));
			} else if ("move".equals(state)) {
				this.state.setIcon(new ImageIcon(RessourcesUtils.getImage("move-gap.png")));
			} else if ("standard".equals(state)) {
				this.state.setIcon(new ImageIcon(RessourcesUtils.getImage("move-view.png")));
			} else if ("user-defined-interactions".equals(state)) {
				this.state.setIcon(new ImageIcon(RessourcesUtils.getImage("CisHSE.png")));
			}
		}

		@Override
		public void startAnimation() {
			// Indeterminate mode animates the bar without a known progress value.
			this.progressBar.setIndeterminate(true);
		}

		@Override
		public void stopAnimation() {
			this.progressBar.setIndeterminate(false);
			// Stopping also empties the status text.
			this.message.setText("");
		}
	}

	/**
	 * Menu bar with the File menu and a Display menu that toggles interaction drawing on the
	 * selected alignment view.
	 */
	private class Menu extends JMenuBar {

		private Menu() {
			JMenu menu = null;
			JMenuItem item = null;

			this.add(new FileMenu());

			//Display menu
			menu = new JMenu("Display");

			// The text and enabled state are recomputed on each repaint from the selected view, so
			// the item stays current without any listener. With no selected view it is disabled.
			item = new JMenuItem("Show Tertiary Interactions") {
				@Override
				public void paintComponent(Graphics graphics) {
					if (mediator.getSelectedAlignmentView() == null) {
						this.setEnabled(false);
					} else if (mediator.getSelectedAlignmentView().isDisplayTertiaryInteractions()) {
						this.setEnabled(true);
						this.setText("Hide Tertiary Interactions");
					} else {
						this.setEnabled(true);
						this.setText("Show Tertiary Interactions");
					}

					super.paintComponent(graphics);
				}
			};
			item.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent actionEvent) {
					if(mediator.getSelectedAlignmentView() != null) {
						// Flips tertiary interaction display on the selected view; the next
						// repaint updates the label.
						mediator.getSelectedAlignmentView().setDisplayTertiaryInteractions(!mediator.getSelectedAlignmentView().isDisplayTertiaryInteractions());
					}
				}
			});
			menu.add(item);
			// Same repaint-driven toggle as the item above, for secondary interactions.
			item = new JMenuItem("Show Secondary Interactions") {
				@Override
				public void paintComponent(Graphics graphics) {
					if (mediator.getSelectedAlignmentView() == null) {
						this.setEnabled(false);
					} else if (mediator.getSelectedAlignmentView().isDisplaySecondaryInteractions()) {
						this.setEnabled(true);
						this.setText("Hide Secondary Interactions");
					} else {
						this.setEnabled(true);
						this.setText("Show Secondary Interactions");
					}

					super.paintComponent(graphics);
				}
			};
			item.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent actionEvent) {
					if(mediator.getSelectedAlignmentView() != null) {
						mediator.getSelectedAlignmentView().setDisplaySecondaryInteractions(!mediator.getSelectedAlignmentView().isDisplaySecondaryInteractions());
					}
				}
			});
			menu.add(item);

			this.add(menu);
		}

		private class FileMenu extends JMenu {
			public FileMenu() {
				super("File");

				JMenu load = new JMenu("Load...");
				load.setIcon(RessourcesUtils.getIcon("open.png"));
				this.add(load);

				JMenuItem alignmentItem = new JMenuItem("RNA alignment");
				alignmentItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Confirmation is asked only when an alignment is loaded; any answer other
						// than Yes cancels the load.
						if (mediator.getAlignmentCanvas().getMainAlignment() != null) {
							//If the user cancels the loading step
							if(JOptionPane.showConfirmDialog(window, "Are you sure to remove your current Alignment?") != JOptionPane.YES_OPTION) {
								return;
							}
						}

						// After confirmation the session is cleared before the chooser opens, so
						// cancelling the chooser still leaves it empty.
						if (mediator.getAlignmentCanvas().getMainAlignment() != null) {
							mediator.clearSession();
						}

						JFileChooser fileChooser = new JFileChooser(IOUtils.getLastWorkingDirectory());
						fileChooser.setFileHidingEnabled(true);
						// Without the all-files filter, only files accepted by the Stockholm
						// filter are listed.
						fileChooser.setAcceptAllFileFilterUsed(false);
						// One parser serves the file filter, the parsing task and finished(),
						// which reads the results from it.
						final StockholmFileIO parser = new StockholmFileIO(workingSession);
						fileChooser.setFileFilter(new OpenFileFilter(parser));

						if (fileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
							File f = fileChooser.getSelectedFile();
							//Save the last working directory
							IOUtils.setLastWorkingDirectory(f);


							// The task reports progress through the message bar and parses into
							// the shared working session.
							new FileParsingTask(S2SLight.this, f, parser, messageBar, workingSession) {

								@Override
								protected void finished() {

									// Base processing runs before the parsed results are read.
									super.finished();
									// Uses the first secondary structure, its first linked
									// alignment and its first molecule. If any of these
									// collections is empty, get(0) or next() throws instead of
									// setting an alignment.
									SecondaryStructure ss = parser.getSecondaryStructures().get(0);
									StructuralAlignment al = ss.getLinkedStructuralAlignments().get(0);
									mediator.setMainAlignment(al,ss.getMolecules().iterator().next(),ss);
								}

							}.execute();

						}
					}
				});
				load.add(alignmentItem);
			}
		}
	}

	/**
	 * Forwards to the message bar, which changes the mode icon only for the names it knows.
	 */
	public void printState(String state) {
		this.messageBar.printState(state);
	}

	public void printMessage(String message) {
		this.messageBar.printMessage(message);
	}

	public ParadiseWorkingSession getWorkingSession() {
		return this.workingSession;
	}

	public ParadiseToolAgent getAgent() {
		return null;
	}

	/**
	 * Each step is checked for null, so this returns null until a main alignment is loaded.
	 */
	public MainParadiseFeature getCurrentFeature() {
		if (this.mediator != null && this.mediator.getAlignmentCanvas() != null &&
				this.mediator.getAlignmentCanvas().getMainAlignment() != null ) {
			return this.mediator.getAlignmentCanvas().getMainAlignment().getStructuralAlignment();
		}
		return null;
	}

	public static void main(String[] args) throws IOException, ControllerException, IncompatibilityException, ConnectionException, BackingStoreException {
		// Set Java look and feel
		try {
			// If the Metal look and feel cannot be set, the error is ignored and Swing keeps its
			// default.
			UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
		} catch (InstantiationException e) {
		} catch (ClassNotFoundException e) {
		} catch (UnsupportedLookAndFeelException e) {
		} catch (IllegalAccessException e) {
		}

		// The framework creates the application and runs its startup on the Swing thread, and
		// its tasks (file parsing, alignment building) need that application context.
		Application.launch(S2SLight.class, args);
	}
}
