/*
 * Undecorated window that shows a ParadiseTask's message beside an animated logo and offers a
 * Cancel button. It is built hidden. start() shows it and runs a 100 ms Swing timer whose ticks
 * step the logo through fifteen icon images. stop() halts the timer, which puts the logo back on
 * its first image, and then disposes the window. Cancel cancels the task, interrupting it if it is
 * running, and then calls stop().
 */
package fr.lorlero.ibmc.paradise.tools.component;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import org.jdesktop.swingx.JXFrame;

public class ParadiseProgressBar extends JXFrame implements ActionListener
{

	private int iconIndex = 0;
	private Timer timer;

	public ParadiseProgressBar(final ParadiseTask task)
	{
		initComponents();
		cancel.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				task.cancel(true);
				stop();
			}
		});

		// Local subclass so that every stop of the timer, whoever triggers it, also resets the
		// logo to image 0.
		class MyTimer extends Timer
		{
			public MyTimer(ActionListener actionListener)
			{
				super(100, actionListener);
			}

			@Override
			public void stop()
			{
				super.stop();
				paradise_logo.setIcon(new ImageIcon(getClass().getResource(
						"/fr/lorlero/ibmc/paradise/images/paradise-icon" + 0 + ".png")));
			}
		}
		// The frame itself is the timer's listener, so each tick runs actionPerformed below.
		timer = new MyTimer(this);
		// Stays hidden until start() is called.
		setVisible(false);
	}

	@Override
	 public void actionPerformed(ActionEvent e) {
		// Loads the current image, then advances the index. At 14 it loads image 14, the index
		// becomes 15 and is reset to 0, so images 0 to 14 repeat every 1.5 s at the 100 ms tick.
		paradise_logo.setIcon(new ImageIcon(getClass().getResource(
			 	"/fr/lorlero/ibmc/paradise/images/paradise-icon" + iconIndex++ + ".png")));
		 if(iconIndex==15)
			 iconIndex=0;
	}

	public void start()
	{
		setVisible(true);
		timer.start();
	}

	public void stop()
	{
		timer.stop();
		dispose();
	}

	public void setMessage(String message)
	{
		messageField.setText(message);
	}

	private void initComponents()
	{
		// Must come before pack, because Swing rejects setUndecorated once the frame is
		// displayable.
		setUndecorated(true);
		panel1 = new JPanel();
		panel7 = new JPanel();
		messageField = new JTextPane();
		panel5 = new JPanel();
		paradise_logo = new JLabel();
		panel6 = new JPanel();
		cancel = new JButton();

		setBackground(Color.white);
		setForeground(Color.white);
		setFocusTraversalPolicyProvider(true);
		setResizable(false);
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		// ======== panel1 ========
		{
			panel1.setBackground(Color.white);
			panel1.setLayout(new BorderLayout());

			// ======== panel7 ========
			{
				panel7.setBackground(Color.white);
				panel7.setPreferredSize(new Dimension(200, 200));
				panel7.setMinimumSize(new Dimension(200, 200));
				panel7.setMaximumSize(new Dimension(200, 200));
				// A CardLayout holding a single card makes the message pane fill panel7, inset by
				// 10 pixels horizontally and 50 vertically.
				panel7.setLayout(new CardLayout(10, 50));

				// ---- messageField ----
				messageField.setMinimumSize(new Dimension(300, 200));
				messageField.setBackground(Color.white);
				messageField.setPreferredSize(new Dimension(200, 200));
				messageField.setMaximumSize(new Dimension(200, 200));
				messageField.setMinimumSize(new Dimension(200, 200));
				messageField.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				// Read-only, so the pane only shows text pushed through setMessage.
				messageField.setEditable(false);
				panel7.add(messageField, "card1");
			}
			panel1.add(panel7, BorderLayout.CENTER);

			// ======== panel5 ========
			{
				panel5.setBackground(Color.white);
				panel5.setMinimumSize(new Dimension(200, 200));
				panel5.setLayout(new FlowLayout());

				// ---- paradise_logo ----
				paradise_logo.setIcon(new ImageIcon(getClass().getResource(
						"/fr/lorlero/ibmc/paradise/images/paradise-icon" + 0 + ".png")));
				paradise_logo.setHorizontalAlignment(SwingConstants.CENTER);
				paradise_logo.setPreferredSize(new Dimension(100, 200));
				paradise_logo.setMaximumSize(new Dimension(100, 200));
				paradise_logo.setMinimumSize(new Dimension(100, 200));
				panel5.add(paradise_logo);
			}
			panel1.add(panel5, BorderLayout.WEST);

			// ======== panel6 ========
			{
				panel6.setBackground(Color.white);
				panel6.setLayout(new FlowLayout());

				// ---- cancel ----
				cancel.setText("Cancel");
				cancel.setBackground(Color.white);
				panel6.add(cancel);
			}
			panel1.add(panel6, BorderLayout.SOUTH);
		}
		contentPane.add(panel1, BorderLayout.CENTER);
		// pack sizes the window from the preferred sizes set above. A frame with no owner is then
		// centred on the screen.
		pack();
		setLocationRelativeTo(getOwner());
	}

	private JPanel panel1;
	private JPanel panel7;
	private JTextPane messageField;
	private JPanel panel5;
	private JLabel paradise_logo;
	private JPanel panel6;
	private JButton cancel;
}
