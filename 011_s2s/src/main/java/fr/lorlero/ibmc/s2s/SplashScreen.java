/*
 * Builds an undecorated startup window with a logo, a combo box of platform addresses, Connect and
 * Don't Connect buttons and a status label, then centres and shows it. Don't Connect warns the
 * user, starts S2S on the event thread with a session whose address is null, and closes the
 * window. Connect disables the controls and hands the work to a SwingWorker. "localhost" launches
 * a local platform, or falls back to the disconnected startup when os.name and os.arch are not
 * supported. Any other address builds an S2SAgent for it. The worker routes label changes, dialogs
 * and the final dispose through invokeLater, and a caught failure re-enables the controls so the
 * user can retry.
 */
package fr.lorlero.ibmc.s2s;

import fr.lorlero.ibmc.paradise.goloka.Paradise;
import fr.lorlero.ibmc.paradise.goloka.services.ParadisePlatform;
import fr.lorlero.ibmc.paradise.goloka.tools.ConnectionException;
import fr.lorlero.ibmc.paradise.goloka.tools.IncompatibilityException;
import fr.lorlero.ibmc.paradise.goloka.tools.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.goloka.utils.GeneralUtils;
import fr.lorlero.ibmc.s2s.rnalign.utils.RessourcesUtils;

import jade.wrapper.ControllerException;
import jade.wrapper.StaleProxyException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.UnknownHostException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jdesktop.swingworker.SwingWorker;

/**
 * The frame shown during the start of the application, letting the user choose
 * the platform to connect to or to run in disconnected mode
 * 
 */
@SuppressWarnings("serial")
public class SplashScreen extends JFrame {

	/**
	 * Status line at the bottom of the window, written by the Connect worker through invokeLater
	 * and by updateText.
	 */
	private JLabel label;

	public SplashScreen() {
		repaint();
		this.setUndecorated(true);
		this.setResizable(false);

		this.setLayout(new BorderLayout());
		ImageIcon icon = new ImageIcon(RessourcesUtils.getImage("logo.png"));
		JLabel image = new JLabel(icon);
		this.add(image, BorderLayout.NORTH);

		// The list starts with the configured addresses, and the fixed text "Register new
		// address..." is always added as the last entry; the listener below recognises it only by
		// exact string match.
		final JComboBox addressField = new JComboBox(S2SConfig.getPlatformAddresses());
		addressField.addItem("Register new address...");
		addressField.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				String item = (String) ((JComboBox) (e.getSource())).getSelectedItem();
				// Cancelling the input dialog (null) or entering an empty string leaves the list
				// and the configuration untouched.
				if ("Register new address...".equals(item)) {
					String newAddress = JOptionPane.showInputDialog("Please enter the new address");
					if (newAddress != null && newAddress.length() != 0) {
						S2SConfig.addPlatformAddress(newAddress);

						// The list is rebuilt from the configuration rather than patched, so the
						// new address appears in configuration order; the register entry is then
						// re-added last and the new address selected.
						addressField.removeAllItems();
						for (String address : S2SConfig.getPlatformAddresses()) {
							addressField.addItem(address);
						}
						addressField.addItem("Register new address...");
						addressField.setSelectedItem(newAddress);
					}
				}
			}
		});

		JPanel buttonsPanel = new JPanel();
		buttonsPanel.setBackground(Color.white);
		JButton cancelButton = new JButton("Don't Connect");
		cancelButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					JOptionPane.showMessageDialog(null,
							"Using the disconnected mode, several functions of S2S will be inactivated.");
					// A session built with a null address gives the disconnected mode; every
					// listed exception prints its stack trace and shows the same message, leaving
					// the window open for another choice.
					S2S s2s = new S2S(new ParadiseWorkingSession(null));
					s2s.startup();
					// Reached only when startup returned without throwing.
					SplashScreen.this.dispose();
				} catch (UnknownHostException e1) {
					e1.printStackTrace();
					JOptionPane.showMessageDialog(null, "Problem to start S2S in disconnected mode");
				} catch (ControllerException e1) {
					e1.printStackTrace();
					JOptionPane.showMessageDialog(null, "Problem to start S2S in disconnected mode");
				} catch (ConnectionException e1) {
					e1.printStackTrace();
					JOptionPane.showMessageDialog(null, "Problem to start S2S in disconnected mode");
				} catch (IncompatibilityException e1) {
					e1.printStackTrace();
					JOptionPane.showMessageDialog(null, "Problem to start S2S in disconnected mode");
				}
			}
		});
		final JButton okButton = new JButton("Connect");
		okButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The address is read on the event thread before the worker starts, and both
				// controls are disabled so a second click cannot start another connection while
				// this one runs.
				final String platformAddress = (String) addressField.getSelectedItem();
				okButton.setEnabled(false);
				addressField.setEnabled(false);
				new SwingWorker() {

					@Override
					protected Object doInBackground() {

						// The splash changes on the event thread; this worker only waits for the platform.
						try {

							// Any address other than the exact string "localhost" is treated as a
							// remote platform.
							if (!platformAddress.equals("localhost")) {
								SwingUtilities.invokeLater(() -> {
									SplashScreen.this.label.setText("Try to connect to " + platformAddress);
									SplashScreen.this.label.setText("GUI started...");
								});
								new S2SAgent(new ParadiseWorkingSession(platformAddress));
							} else {
								// We first check if the local architecture is
								// supported by the RNA algorithms
								String os_name = System.getProperty("os.name");
								String os_arch = System.getProperty("os.arch");
								// On an unsupported architecture the worker shows a warning and
								// starts the same disconnected S2S as the Don't Connect button,
								// but from the worker thread.
								if (!Paradise.isSupported(os_name, os_arch)) {
									SwingUtilities.invokeLater(() -> {
										JOptionPane
												.showMessageDialog(
														null,
														"Your computer's architecture is not compatible with the RNA algorithms of S2S.\n Several functions will be inactivated.");
									});
									S2S s2s = new S2S(new ParadiseWorkingSession(null));
									s2s.startup();
								} else {
									SwingUtilities.invokeLater(() -> SplashScreen.this.label.setText("Platform started..."));
									// The local platform must be launched before the agent is
									// created against "localhost".
									ParadisePlatform.launchParadisePlatform();
									SwingUtilities.invokeLater(() -> SplashScreen.this.label.setText("GUI started..."));
									new S2SAgent(new ParadiseWorkingSession(platformAddress));
								}
							}

							// Queued only when every step above returned without throwing, so a
							// failed attempt keeps the window open.
							SwingUtilities.invokeLater(() -> SplashScreen.this.dispose());

						} catch (StaleProxyException e) {
							SwingUtilities.invokeLater(() -> {
								addressField.setEnabled(true);
								okButton.setEnabled(true);
								JOptionPane.showMessageDialog(null, "Problem to connect to " + platformAddress);
							});
						} catch (UnknownHostException e) {
							SwingUtilities.invokeLater(() -> {
								addressField.setEnabled(true);
								okButton.setEnabled(true);
								JOptionPane.showMessageDialog(null, "Problem to connect to " + platformAddress);
							});
						} catch (ConnectionException e) {
							SwingUtilities.invokeLater(() -> {
								addressField.setEnabled(true);
								okButton.setEnabled(true);
								JOptionPane.showMessageDialog(null, "Problem to connect to " + platformAddress);
							});
						} catch (ControllerException e) {
							SwingUtilities.invokeLater(() -> {
								addressField.setEnabled(true);
								okButton.setEnabled(true);
								JOptionPane.showMessageDialog(null, "Problem to connect to " + platformAddress);
							});
						} catch (IncompatibilityException e) {
							SwingUtilities.invokeLater(() -> {
								addressField.setEnabled(true);
								okButton.setEnabled(true);
								JOptionPane
										.showMessageDialog(
												null,
												"The "
														+ platformAddress
														+ " platform is not up to date with your S2S version. Contact its administrator to update it.");
							});
							done();
						}

						return null;
					}
				}.execute();

			}
		});
		buttonsPanel.add(addressField);
		buttonsPanel.add(okButton);
		buttonsPanel.add(cancelButton);
		this.add(buttonsPanel, BorderLayout.CENTER);

		label = new JLabel("S2S 2.0, Release Candidate 1");

		JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		labelPanel.setBackground(Color.white);
		labelPanel.add(label);
		this.add(labelPanel, BorderLayout.SOUTH);
		// pack sizes the frame from its three regions before it is centred and made visible.
		this.pack();

		GeneralUtils.centerOnScreen(this);
		this.setVisible(true);
		this.toFront();

	}

	/**
	 * Sets the label directly, so callers must be on the Swing event thread.
	 */
	public void updateText(String text) {
		label.setText(text);
	}

}
