/*
 * Shows an undecorated start window where the user picks a platform address and then either
 * connects to it or starts S2S without one. The address list comes from S2SConfig and ends with a
 * sentinel entry that opens a dialog to register a new address, after which the list is rebuilt.
 * Connecting runs on a SwingWorker: for "localhost" the platform is launched first, then a working
 * session connects and an S2SAgent is created, modified nucleotides are loaded and the window is
 * disposed. Progress and errors reach the status label and dialogs through the event thread. On a
 * caught failure, the controls are enabled again for another try.
 */
package fr.lorlero.ibmc.s2s;

import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.utils.GeneralUtils;
import fr.lorlero.ibmc.paradise.services.ParadisePlatform;
import fr.lorlero.ibmc.paradise.tools.ConnectionException;
import fr.lorlero.ibmc.paradise.tools.IncompatibilityException;
import fr.lorlero.ibmc.paradise.tools.Paradise;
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
 * The splash screen of S2S
 */
public class SplashScreen extends JFrame
{
    /**
     * Status line at the bottom, where the connection worker posts its progress steps. It is
     * assigned before the window is made visible, so no button click can reach the lambdas while
     * it is still null.
     */
    private JLabel label;

    /**
     * Creates an instance of the splash screen while S2S is launched
     */
    public SplashScreen()
    {
        repaint();

        // Not decorated
        setUndecorated(true);

        // Not resizable
        setResizable(false);

        // Border layout
        setLayout(new BorderLayout());

        // Logo of S2S
        ImageIcon icon = new ImageIcon(RessourcesUtils.getImage("logo.png"));
        // The logo takes the north area, the address and button row the centre, and the status
        // label the south.
        add(new JLabel(icon), BorderLayout.NORTH);

        // Connection panel
        final JComboBox addressField = new JComboBox(S2SConfig.getPlatformAddresses());
        // The sentinel is appended after the configured addresses, so it comes last; choosing it
        // triggers the listener below.
        addressField.addItem("Register new address...");
        // This listener fires on every selection change, including those made by code further
        // down, so it acts only when the sentinel text is the selected item.
        addressField.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if ("Register new address...".equals(((JComboBox) e.getSource()).getSelectedItem()))
                {
                    // A cancelled dialog gives null and an empty entry gives "". Both are handled
                    // just below by leaving the list untouched, with the sentinel still selected.
                    String newAddress = JOptionPane.showInputDialog("Please enter the new address");
                    
                    // No address
                    if (newAddress == null || newAddress.length() == 0)
                    {
                        return;
                    }
                    
                    // The address is stored in the configuration first, so the rebuild below reads
                    // it back along with the others.
                    S2SConfig.addPlatformAddress(newAddress);
                    
                    // The list is rebuilt from the configuration, with the sentinel put back last.
                    // The new address is then selected so it is ready for Connect.
                    addressField.removeAllItems();
                    for (String address : S2SConfig.getPlatformAddresses())
                    {
                        addressField.addItem(address);
                    }
                    addressField.addItem("Register new address...");
                    addressField.setSelectedItem(newAddress);
                }
            }
        });
        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setBackground(Color.WHITE);

        // Disconnected mode: S2S without platform nor agent
        JButton cancelButton = new JButton("Don't Connect");
        // After a warning, this starts S2S on the event thread with a working session that is
        // never connected to a platform.
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    JOptionPane.showMessageDialog(null,
                                                  "Using the disconnected mode, several functions of S2S will be inactivated.");
                    new S2S(new ParadiseWorkingSession(), false).launch();
                    // dispose comes after launch, so if any of the four exceptions is thrown the
                    // splash stays open and the user can still choose to connect.
                    dispose();
                }
                catch (UnknownHostException e1)
                {
                    // All four handlers do the same thing: print the stack trace to standard error
                    // and show one dialog, leaving the splash open.
                    e1.printStackTrace();
                    JOptionPane.showMessageDialog(null, "Problem to start S2S in disconnected mode");
                }
                catch (ControllerException e1)
                {
                    e1.printStackTrace();
                    JOptionPane.showMessageDialog(null, "Problem to start S2S in disconnected mode");
                }
                catch (ConnectionException e1)
                {
                    e1.printStackTrace();
                    JOptionPane.showMessageDialog(null, "Problem to start S2S in disconnected mode");
                }
                catch (IncompatibilityException e1)
                {
                    e1.printStackTrace();
                    JOptionPane.showMessageDialog(null, "Problem to start S2S in disconnected mode");
                }
            }
        });

        // Connection panel
        final JButton okButton = new JButton("Connect");
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Read on the event thread before the worker starts, and kept final so the
                // background code and its lambdas can use it.
                final String platformAddress = (String) addressField.getSelectedItem();

                // Disabling both controls prevents a second attempt while this one runs. Only the
                // catch handlers turn them back on, because on success the window is disposed.
                okButton.setEnabled(false);
                addressField.setEnabled(false);

                new SwingWorker()
                {
                    // Runs off the event thread, so the blocking platform launch and connection do
                    // not freeze the window.
                    protected Object doInBackground()
                    {
                        // The splash changes on the event thread; this worker only waits for the platform.
                        try
                        {

                            if (!platformAddress.equals("localhost"))
                            {
                                // The platform is on a distant host
                                SwingUtilities.invokeLater(() -> label.setText("Try to connect to " + platformAddress));
                                ParadiseWorkingSession ws = new ParadiseWorkingSession();
                                ws.connectToPlatform(platformAddress); // may throw exceptions
                                // The agent gets false here, where the local branch passes whether
                                // it launched the platform itself. It is created only after the
                                // connection succeeds; a failed connection skips it and the
                                // nucleotide loading and goes to a handler below.
                                new S2SAgent(ws, false);
                            }
                            else
                            {
                                // The platform is launched locally
                                SwingUtilities.invokeLater(() -> label.setText("Platform started..."));
                                // The result tells whether this call started the platform and is
                                // handed to the agent. The session connects to "localhost" in
                                // either case.
                                boolean platformLaunched = ParadisePlatform.launchParadisePlatform();
                                ParadiseWorkingSession ws = new ParadiseWorkingSession();
                                ws.connectToPlatform(platformAddress);

                                new S2SAgent(ws, platformLaunched);
                            }

                            // Nucleotides are loaded
                            SwingUtilities.invokeLater(() -> label.setText("Load modified nucleotides..."));
                            // Reached only once a connection and an agent exist.
                            Paradise.loadModifiedNucleotides();

                            // The splash is disposed only on this success path, back on the event
                            // thread.
                            SwingUtilities.invokeLater(() -> dispose());

                        }
                        catch (StaleProxyException e)
                        {
                            // Each handler re-enables the address list and the Connect button on
                            // the event thread, so the user can pick another address and retry.
                            // The first four handlers show the same message.
                            SwingUtilities.invokeLater(() -> {
                                addressField.setEnabled(true);
                                okButton.setEnabled(true);
                                JOptionPane.showMessageDialog(null, "Problem to connect to " +
                                        platformAddress);
                            });
                        }
                        catch (UnknownHostException e)
                        {
                            SwingUtilities.invokeLater(() -> {
                                addressField.setEnabled(true);
                                okButton.setEnabled(true);
                                JOptionPane.showMessageDialog(null, "Problem to connect to " +
                                        platformAddress);
                            });
                        }
                        catch (ConnectionException e)
                        {
                            SwingUtilities.invokeLater(() -> {
                                addressField.setEnabled(true);
                                okButton.setEnabled(true);
                                JOptionPane.showMessageDialog(null, "Problem to connect to " +
                                        platformAddress);
                            });
                        }
                        catch (ControllerException e)
                        {
                            SwingUtilities.invokeLater(() -> {
                                addressField.setEnabled(true);
                                okButton.setEnabled(true);
                                JOptionPane.showMessageDialog(null, "Problem to connect to " +
                                        platformAddress);
                            });
                        }
                        catch (IncompatibilityException e)
                        {
                            // An incompatible platform gets its own message naming the address.
                            SwingUtilities.invokeLater(() -> {
                                addressField.setEnabled(true);
                                okButton.setEnabled(true);
                                JOptionPane.showMessageDialog(null,
                                                              "The " + platformAddress + " platform " +
                                                                      "is incompatible with your S2S " +
                                                                      "application.");
                            });
                            done();
                        }
                        return null;
                    }
                }
                        .execute();

            }
        });
        buttonsPanel.add(addressField);
        buttonsPanel.add(okButton);
        buttonsPanel.add(cancelButton);
        add(buttonsPanel, BorderLayout.CENTER);

        // The label is created before pack, so its text is included in the size pack computes.
        label = new JLabel("S2S 2.0.4 beta1");
        JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        labelPanel.setBackground(Color.WHITE);
        labelPanel.add(label);
        add(labelPanel, BorderLayout.SOUTH);
        pack();

        // Centring comes after pack because it needs the final window size.
        GeneralUtils.centerOnScreen(this);
        setVisible(true);
        toFront();
        }

    /**
     * Updates the label text
     * 
     * @param message the new text of the label
     */
    public void updateText(String message)
    {
        // Changes a Swing component directly, so callers must be on the event thread, as the
        // worker's own updates are.
        label.setText(message);
    }

}
