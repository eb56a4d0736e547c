/*
 * Wait window for a JADE conversation: an indeterminate progress bar under a message label, and a
 * Cancel button. Cancel sends a CANCEL ACL message for that conversation id through the tool agent
 * and then disposes the window. The window is shown and brought to the front as soon as it is
 * constructed.
 */
package fr.lorlero.ibmc.paradise.tools.component;

import fr.lorlero.ibmc.paradise.core.utils.GeneralUtils;
import fr.lorlero.ibmc.paradise.tools.ParadiseToolAgent;

import jade.core.AID;
import jade.lang.acl.ACLMessage;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProgressBar extends JFrame
{

	private JProgressBar progress;
	private JLabel label1;
	private JButton cancel;
	private JPanel topPanel;
	private AID receiver;
	private ParadiseToolAgent toolAgent;
	private String conversationId;

	public ProgressBar(String conversationId, String text, AID receiver, ParadiseToolAgent toolAgent)
	{
		this.conversationId = conversationId;
		this.receiver = receiver;
		this.toolAgent = toolAgent;
		setTitle("Please wait...");
		// The close box does nothing, so Cancel is the window's own way to close, and it always
		// sends the cancel message first.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		setResizable(false);

		// Create UI
		topPanel = new JPanel();
		topPanel.setPreferredSize(new Dimension(310, 100));
		add(topPanel);

		label1 = new JLabel(text);
		label1.setPreferredSize(new Dimension(280, 24));
		topPanel.add(label1);

		progress = new JProgressBar();
		progress.setPreferredSize(new Dimension(300, 20));
		progress.setIndeterminate(true);
		topPanel.add(progress);

		cancel = new JButton("Cancel");
		cancel.addActionListener(new CancelListener());
		topPanel.add(cancel);

		pack();
		GeneralUtils.centerOnScreen(this);
		setVisible(true);
		toFront();
	}

	/**
	 * Lets the receiver be supplied after construction, for example when it was null at creation.
	 */
	public void setReceiver(AID receiver)
	{
		this.receiver = receiver;
	}

	public void setMessage(String message)
	{
		label1.setText(message);
	}

	private class CancelListener implements ActionListener
	{

		public void actionPerformed(ActionEvent e)
		{
			ACLMessage cancel = new ACLMessage(ACLMessage.CANCEL);
			cancel.setConversationId(conversationId);
			// With no receiver set, the message goes out with the conversation id but no
			// addressee.
			if (receiver != null)
			{
				cancel.addReceiver(ProgressBar.this.receiver);
			}
			toolAgent.send(cancel);
			dispose();
		}

	}
}
