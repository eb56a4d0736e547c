package fr.lorlero.ibmc.paradise.goloka.tools.component;

import fr.lorlero.ibmc.paradise.goloka.tools.ParadiseToolAgent;
import fr.lorlero.ibmc.paradise.goloka.utils.GeneralUtils;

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

/**
 * This class shows an indeterminate progress bar with a cancel button
 * that sends a CANCEL message to a tool.
 */
public class ProgressBar extends JFrame
{
	//we store the conversationId to include in the cancel message in case the user presses cancel
	private String conversationId;
	//AID of the tool to which the cancel request should be sent
	private AID receiver;
	
	private ParadiseToolAgent toolAgent;
	
	public ProgressBar(String conversationId, String text, AID receiver, ParadiseToolAgent toolAgent)
	{
		this.conversationId = conversationId;
		this.receiver = receiver;
		this.toolAgent = toolAgent;
		
		this.setTitle("Please wait...");
		// Closing the window does nothing, so Cancel is the only way for the user to dismiss it
		// and send the cancel message.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		this.setResizable(false);

		//create the bar
		topPanel = new JPanel();
		topPanel.setPreferredSize(new Dimension(310, 100));
		this.add(topPanel);
		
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
		
		this.pack();
		
		GeneralUtils.centerOnScreen(this);
		// The bar is shown as soon as it is constructed.
		this.setVisible(true);
		this.toFront();
	}
	
	/**
	 * This allows the receiver to be set after the bar is shown. Until then the cancel message has
	 * no receiver.
	 */
	public void setReceiver(AID receiver)
	{
		this.receiver = receiver;
	}
	
	/*
	 * Shows a message besides the progress bar
	 */
	public void setMessage(String message)
	{
		label1.setText(message);
	}
	
	/**
	 * Listener executed when user presses cancel, in which case a ACLMessage of type
	 * CANCEL is sent to the receiver, if any
	 */
	private class CancelListener implements ActionListener
	{
		public void actionPerformed(ActionEvent ev)
		{
			ACLMessage cancel = new ACLMessage(ACLMessage.CANCEL);
			// The conversation id lets the tool match this cancel to the running request.
			cancel.setConversationId(conversationId);
			
			if(receiver != null) cancel.addReceiver(receiver);
			
			// The message is sent even when no receiver is set.
			toolAgent.send(cancel);
			
			dispose();
		}
	}
	
	private JProgressBar progress;
	private JLabel label1;
	private JButton cancel;
	private JPanel topPanel;
}
