/*
 * A borderless startup window shows a logo, a status label and a progress bar, and lets the user
 * pick or register a platform address before connecting. Pressing Connect disables the controls
 * and starts a background worker. The worker loads modified nucleotides and launches a local
 * platform when the address is "localhost". It then opens a working session to the address and
 * hands the session and this window to an AssembleAgent. Label and bar changes from the worker are
 * posted to the event thread, and on a failure the controls are re-enabled and a dialog is shown.
 * The window also reports zip extraction progress: setTotalFileToExtract sets the bar's range, and
 * each "Extracting" message advances it by one.
 */
package fr.lorlero.ibmc.assemble.gui;

import fr.lorlero.ibmc.assemble.AssembleAgent;
import fr.lorlero.ibmc.assemble.utils.AssembleConfig;
import fr.lorlero.ibmc.assemble.utils.RessourcesUtils;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.utils.GeneralUtils;
import fr.lorlero.ibmc.paradise.core.utils.ZipExtractionPrintingDevice;
import fr.lorlero.ibmc.paradise.services.ParadisePlatform;
import fr.lorlero.ibmc.paradise.tools.ConnectionException;
import fr.lorlero.ibmc.paradise.tools.IncompatibilityException;
import fr.lorlero.ibmc.paradise.tools.Paradise;

import jade.wrapper.ControllerException;
import jade.wrapper.StaleProxyException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.prefs.BackingStoreException;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.jdesktop.swingworker.SwingWorker;

public class SplashScreen extends JFrame implements ZipExtractionPrintingDevice {
	JLabel label;
	JProgressBar progressBar;
	/**
	 * Number of messages starting with "Extracting" received so far; setMessage uses it directly
	 * as the progress bar value.
	 */
	int zipCount;

	SplashScreen() {
		repaint();
		setUndecorated(true);
		setResizable(false);
		setLayout(new BorderLayout());
		ImageIcon icon = new ImageIcon(RessourcesUtils.getImage("logo.png"));
		add(new JLabel(icon), BorderLayout.NORTH);

		progressBar = new JProgressBar();
		
		label = new JLabel("Assemble 1.0");
		label.setAlignmentX(JLabel.CENTER_ALIGNMENT);
		JPanel labelPanel = new JPanel();
		labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.Y_AXIS));
		labelPanel.setBackground(Color.WHITE);
		labelPanel.add(label);
		labelPanel.add(progressBar);
		add(labelPanel, BorderLayout.SOUTH);

		final JComboBox addressField = new JComboBox(
				AssembleConfig.getPlatformAddresses());
		// The sentinel entry is appended after the saved addresses so it sits last; selecting it
		// triggers the registration prompt in the listener below.
		addressField.addItem("Register new address...");
		addressField.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {
				String command = (String) ((JComboBox) event.getSource())
						.getSelectedItem();
				// Selecting a real address does nothing here; only the sentinel opens the input
				// dialog.
				if ("Register new address...".equals(command)) {
					String newAddress = JOptionPane
							.showInputDialog("Please enter the new address");
					// A cancelled dialog returns null and an empty entry is ignored, so the list
					// stays unchanged in both cases.
					if (newAddress != null && newAddress.length() != 0) {
						AssembleConfig.addPlatformAddress(newAddress);
						try {
							// Save failures are only printed; the address is still kept in the
							// in-memory config and shown in the list.
							AssembleConfig.save();
						} catch (BackingStoreException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// The list is rebuilt from the config with the sentinel re-added last, and
						// the new address is then selected so the sentinel does not stay selected.
						addressField.removeAllItems();
						for (String address : AssembleConfig
								.getPlatformAddresses()) {
							addressField.addItem(address);
						}
						addressField.addItem("Register new address...");
						addressField.setSelectedItem(newAddress);
					}
				}
			}
		});

		JPanel buttonsPanel = new JPanel();
		buttonsPanel.setBackground(Color.WHITE);
		final JButton okButton = new JButton("Connect");
		okButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {
				final String platformAddress = (String) addressField
						.getSelectedItem();
				// Both controls stay disabled while the worker runs, which blocks a second
				// connection attempt; only the failure handlers turn them back on.
				okButton.setEnabled(false);
				addressField.setEnabled(false);
				new SwingWorker<Object, Object>() {
					@Override
					protected Object doInBackground() {
						// The splash changes on the event thread; this worker only waits for the platform.
						try {
							SwingUtilities.invokeLater(() -> {
								progressBar.setValue(0);
								// Loading is shown as a single step: maximum 1, and the value
								// moves to 1 once loading returns.
								progressBar.setMaximum(1);
								label.setText("Load modified nucleotides...");
							});
							Paradise.loadModifiedNucleotides();
							SwingUtilities.invokeLater(() -> progressBar.setValue(1));
							// Only "localhost" launches a platform in this process before
							// connecting; any other address is connected to directly. The bar
							// turns indeterminate until setTotalFileToExtract gives it a range.
							if (!platformAddress.equals("localhost")) {
								SwingUtilities.invokeLater(() -> {
									label.setText("Connection to "+ platformAddress);
									progressBar.setIndeterminate(true);
								});
							} else {
								SwingUtilities.invokeLater(() -> {
									label.setText("Platform started...");
									progressBar.setIndeterminate(true);
								});
								ParadisePlatform.launchParadisePlatform();
							}
							ParadiseWorkingSession workingSession = new ParadiseWorkingSession();
							workingSession.connectToPlatform(platformAddress);
							// The flag tells the agent whether the platform was started locally;
							// on success the controls remain disabled.
							new AssembleAgent(workingSession, SplashScreen.this,
									platformAddress.equals("localhost"));
						} catch (StaleProxyException e) {
							SwingUtilities.invokeLater(() -> {
								addressField.setEnabled(true);
								okButton.setEnabled(true);
								JOptionPane.showMessageDialog(null,
										"Problem to connect to " + platformAddress);
							});
						} catch (UnknownHostException e) {
							SwingUtilities.invokeLater(() -> {
								addressField.setEnabled(true);
								okButton.setEnabled(true);
								JOptionPane.showMessageDialog(null,
										"Problem to connect to " + platformAddress);
							});
						} catch (ConnectionException e) {
							SwingUtilities.invokeLater(() -> {
								addressField.setEnabled(true);
								okButton.setEnabled(true);
								JOptionPane.showMessageDialog(null,
										"Problem to connect to " + platformAddress);
							});
						} catch (ControllerException e) {
							SwingUtilities.invokeLater(() -> {
								addressField.setEnabled(true);
								okButton.setEnabled(true);
								JOptionPane.showMessageDialog(null,
										"Problem to connect to " + platformAddress);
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
														+ " platform is incompatible with your Assemble application.");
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
		add(buttonsPanel, BorderLayout.CENTER);
		pack();
		GeneralUtils.centerOnScreen(this);
		setVisible(true);
		toFront();
	}

	/**
	 * For example, after setTotalFileToExtract(3), three messages starting with "Extracting" move
	 * the bar to 1, 2 and 3; any other message only replaces the label text.
	 */
	public void setMessage(String message) {
		label.setText(message);
		if (message.startsWith("Extracting")) {
			progressBar.setValue(++zipCount);
		}
	}

	/**
	 * Leaves the indeterminate mode set during connection and restarts the bar at 0 with the total
	 * as its maximum.
	 */
	@Override
	public void setTotalFileToExtract(int total) {
		progressBar.setIndeterminate(false);
		progressBar.setValue(0);
		progressBar.setMaximum(total);

	}

}
