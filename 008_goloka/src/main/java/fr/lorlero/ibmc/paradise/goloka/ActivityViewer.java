/*
 * A Swing window that logs lines of text in a read-only scrolling area, with a memory monitor on
 * the left and a progress bar on the right along the bottom. The constructor builds, sizes, places
 * and shows the frame, prints a timestamped welcome and the platform address from Paradise, then
 * starts the monitor. print and printWithTimeStamp both append a line and scroll to the end; the
 * timestamped form also re-shows and raises the window first.
 */
package fr.lorlero.ibmc.paradise.goloka;

import fr.lorlero.ibmc.paradise.goloka.tools.component.MemoryMonitor;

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

public class ActivityViewer extends JFrame {

	private JTextArea textArea;
	private JScrollPane scrollPane;
	private JProgressBar progressBar;
	private MemoryMonitor memoryMonitor;

	ActivityViewer(Dimension d, int x, int y) {
		super("Activity Viewer");
		setLayout(new BorderLayout());

		textArea = new JTextArea();
		textArea.setMargin(new Insets(7, 5, 7, 5));
		textArea.setEditable(false);
		scrollPane = new JScrollPane(textArea);
		// The preferred size given to the scroll pane is what pack uses to size the frame.
		scrollPane.setPreferredSize(d);

		add(scrollPane, BorderLayout.CENTER);

		// All three size queries return 150x20, so BoxLayout keeps the bar at a fixed width
		// instead of stretching it across the bottom panel.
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

		memoryMonitor = new MemoryMonitor();

		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.X_AXIS));
		bottomPanel.add(memoryMonitor);
		// The glue takes up the spare width, pushing the progress bar to the right edge.
		bottomPanel.add(Box.createHorizontalGlue());
		bottomPanel.add(progressBar);

		add(bottomPanel, BorderLayout.SOUTH);

		pack();
		setLocation(x, y);
		setVisible(true);
		toFront();

		print("Welcome to P.A.R.A.DIS.E ("
				+ new SimpleDateFormat("MM-dd-yy h:mm:ss a").format(new Date())
				+ ")");
		print("Your P.A.R.A.DIS.E. platform is "
				+ Paradise.getCurrentPlatformAddress());

		// The monitor is started only after the frame is built and visible.
		memoryMonitor.start();
	}

	public void print(String text) {
		textArea.append(text + "\n");
		// Moving the caret to the end of the document keeps the newest line in view, and the 1x1
		// rectangle near the bottom asks the scroll pane to show the lowest part of the text area.
		textArea.setCaretPosition(textArea.getDocument().getLength());
		textArea.scrollRectToVisible(new Rectangle(0, (textArea.getHeight() - 2), 1, 1));
	}

	public void printWithTimeStamp(String text) {
		// Calling display first means a timestamped message brings a hidden or buried viewer back
		// to the front.
		display();
		textArea.append(text
				+ " ("
				+ new SimpleDateFormat("MM-dd-yy h:mm:ss a").format(new Date())
				+ ")\n");
		textArea.setCaretPosition(textArea.getDocument().getLength());
		textArea.scrollRectToVisible(new Rectangle(0, (textArea.getHeight() - 2), 1, 1));
	}

	public void startProgressBar() {
		// Indeterminate mode animates with no value; stopProgressBar turns that mode off again.
		progressBar.setIndeterminate(true);
	}

	public void stopProgressBar() {
		progressBar.setIndeterminate(false);
	}

	public void display() {
		setVisible(true);
		toFront();
	}
}
