package fr.lorlero.ibmc.paradise.tools;

import fr.lorlero.ibmc.paradise.tools.component.MemoryMonitor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The paradise window that display text information and display the memory
 * information
 * 
 * 
 */
public class ActivityViewer extends JFrame {

	private JTextArea textArea;
	private JScrollPane scrollPane;
	private JProgressBar progressBar;
	private MemoryMonitor memoryMonitor;

	/**
	 * 
	 * @param preferredSize
	 *            the wanted size of the frame
	 * @param x
	 *            the x-location of this frame
	 * @param y
	 *            the y-location of this frame
	 */
	ActivityViewer(Dimension preferredSize, int x, int y) {
		super("Activity Viewer");
		setLayout(new BorderLayout());

		// Initialise text area specify the place of text
		textArea = new JTextArea();
		textArea.setMargin(new Insets(7, 5, 7, 5));
		textArea.setEditable(false);
		scrollPane = new JScrollPane(textArea);
		scrollPane.setPreferredSize(preferredSize);
		add(scrollPane, BorderLayout.CENTER);

		// Fixed-size progress bar
		progressBar = new JProgressBar() {
			@Override
			public Dimension getMaximumSize() {
				return new Dimension(150, 20);
			}

			@Override
			public Dimension getMinimumSize() {
				return getMaximumSize();
			}

			@Override
			public Dimension getPreferredSize() {
				return getMaximumSize();
			}
		};

		// Memory usage display on the left
		memoryMonitor = new MemoryMonitor();

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(memoryMonitor);
		panel.add(Box.createHorizontalGlue());
		panel.add(progressBar);

		add(panel, BorderLayout.SOUTH);
		pack();
		setLocation(x, y);
		setVisible(true);
		toFront();
		print("Welcome to P.A.R.A.DIS.E ("
				+ (new SimpleDateFormat("MM-dd-yy h:mm:ss a").format(new Date()) + ")"));
		memoryMonitor.start();
	}

	/**
	 * 
	 * @param text
	 *            display a line of text
	 */
	public void print(String text) {
		textArea.append(text + "\n");
		textArea.setCaretPosition(textArea.getDocument().getLength());
		textArea.scrollRectToVisible(new Rectangle(0, textArea.getHeight() - 2,
				1, 1));
	}
	
	/**
	 * 
	 * @param text
	 *            display a line of text followed by the current time
	 */
	public void printWithTimeStamp(String text) {
		this.display();
		textArea.append(text + " ("
				+ (new SimpleDateFormat("MM-dd-yy h:mm:ss a").format(new Date())
						+ ")\n"));
		textArea.setCaretPosition(textArea.getDocument().getLength());
		textArea.scrollRectToVisible(new Rectangle(0, textArea.getHeight() - 2,
				1, 1));
	}

	/**
	 * <p>
	 * Start the progress bar animation
	 * </p>
	 */
	public void startProgressBar() {
		progressBar.setIndeterminate(true);
	}
	
	/**
	 * <p>
	 * Stop the progress bar animation
	 * </p>
	 */
	public void stopProgressBar() {
		progressBar.setIndeterminate(false);
	}

	/**
	 * <p>
	 * To display this frame on top of others
	 * </p>
	 */
	public void display() {
		setVisible(true);
		toFront();
	}
}
