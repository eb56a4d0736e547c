package fr.lorlero.ibmc.paradise.core.utils;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.net.URI;

/**
 * Small desktop helpers.
 */
public class GeneralUtils {

	/**
	 * Opens the address in the default browser; prints it when no browser can be used.
	 */
	public static void openBrowser(String url) {
		try {
			Desktop.getDesktop().browse(new URI(url));
		} catch (Exception | Error e) {
			System.err.println("Please open " + url);
		}
	}

	public static void centerOnScreen(Component c) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		c.setLocation((screen.width - c.getWidth()) / 2, (screen.height - c.getHeight()) / 2);
	}
}
