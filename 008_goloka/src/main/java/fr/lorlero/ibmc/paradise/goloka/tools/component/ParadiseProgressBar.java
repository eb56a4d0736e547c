/*
 * Builds an undecorated window for a ParadiseTask, holding a message pane, a cycling logo and a
 * Cancel button. The window starts hidden. start shows it and launches a Swing timer whose ticks
 * call actionPerformed, which swaps in the next logo frame. Cancel interrupts the task and then
 * calls stop, which halts the timer, resets the logo to frame 0 and disposes the window.
 */
package fr.lorlero.ibmc.paradise.goloka.tools.component;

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

/**
 * This class shows an animated progress window while a ParadiseTask is running,
 * with a button to cancel the task.
 */
public class ParadiseProgressBar extends JXFrame implements ActionListener
{
	private int i = 0;
	private Timer timer;
	
	/**
	 * task is final because the anonymous cancel listener captures it.
	 */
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
		
		// timer that resets the logo to its first frame when stopped
		class MyTimer extends Timer
		{
			/**
			 * The first argument is the delay between ticks in milliseconds, so the logo changes
			 * ten times per second.
			 */
			public MyTimer(ActionListener actionListener)
			{
				super(100, actionListener);
			}

			/**
			 * Restoring frame 0 on stop means the logo is back on its first image when the
			 * animation halts.
			 */
			public void stop()
			{
				super.stop();
				
				paradise_logo.setIcon(new ImageIcon(getClass().getResource("/fr/lorlero/ibmc/paradise/images/paradise-icon0.png")));
			}
		}
		
		// Passing this makes actionPerformed below the handler for every tick.
		timer = new MyTimer(this);
		
		setVisible(false);
	}
	
	public void actionPerformed(ActionEvent e)
	{
		// The post-increment loads frame i and then advances it. After frame 14, i reaches 15 and
		// wraps to 0, so frames 0 to 14 cycle, fifteen in all, one loop per 1.5 s.
		paradise_logo.setIcon(
			new ImageIcon(getClass().getResource("/fr/lorlero/ibmc/paradise/images/paradise-icon"+ (i++) + ".png")));
		if(i == 15) i = 0;
	}
	
	public void start()
	{
		setVisible(true);
		timer.start();
	}
	
	public void stop()
	{
		// The timer is stopped before dispose, so it no longer fires on the disposed window.
		timer.stop();
		
		dispose();
	}
	
	public void setMessage(String message)
	{
		messageField.setText(message);
	}
	
	private void initComponents()
	{
		// setUndecorated is only allowed while the frame is not displayable, so it must run before
		// pack below.
		setUndecorated(true);
		panel1 = new JPanel();
		panel7 = new JPanel();
		messageField = new JTextPane();
		panel5 = new JPanel();
		paradise_logo = new JLabel();
		panel6 = new JPanel();
		cancel = new JButton();

		//======== this ========
		setBackground(Color.white);
		setForeground(Color.white);
		setFocusTraversalPolicyProvider(true);
		setResizable(false);
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		//======== panel1 ========
		{
			panel1.setBackground(Color.white);
			panel1.setLayout(new BorderLayout());

			//======== panel7 ========
			{
				panel7.setBackground(Color.white);
				panel7.setPreferredSize(new Dimension(200, 200));
				panel7.setMinimumSize(new Dimension(200, 200));
				panel7.setMaximumSize(new Dimension(200, 200));
				// CardLayout gaps are 10 horizontal and 50 vertical. The message pane is the only
				// card, so it fills the panel inside those margins.
				panel7.setLayout(new CardLayout(10, 50));

				//---- messageField ----
				messageField.setMinimumSize(new Dimension(300, 200));
				messageField.setBackground(Color.white);
				messageField.setPreferredSize(new Dimension(200, 200));
				messageField.setMaximumSize(new Dimension(200, 200));
				messageField.setMinimumSize(new Dimension(200, 200));
				messageField.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				messageField.setEditable(false);
				panel7.add(messageField, "card1");
			}
			panel1.add(panel7, BorderLayout.CENTER);

			//======== panel5 ========
			{
				panel5.setBackground(Color.white);
				panel5.setMinimumSize(new Dimension(200, 200));
				panel5.setLayout(new FlowLayout());

				//---- paradise_logo ----
				paradise_logo.setIcon(new ImageIcon(getClass().getResource("/fr/lorlero/ibmc/paradise/images/paradise-icon0.png")));
				paradise_logo.setHorizontalAlignment(SwingConstants.CENTER);
				paradise_logo.setPreferredSize(new Dimension(100, 200));
				paradise_logo.setMaximumSize(new Dimension(100, 200));
				paradise_logo.setMinimumSize(new Dimension(100, 200));
				panel5.add(paradise_logo);
			}
			panel1.add(panel5, BorderLayout.WEST);

			//======== panel6 ========
			{
				panel6.setBackground(Color.white);
				panel6.setLayout(new FlowLayout());

				//---- cancel ----
				cancel.setText("Cancel");
				cancel.setBackground(Color.white);
				panel6.add(cancel);
			}
			panel1.add(panel6, BorderLayout.SOUTH);
		}
		contentPane.add(panel1, BorderLayout.CENTER);
		pack();
		// This frame has no owner, so a null argument centers the window on the screen.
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
