package fr.lorlero.ibmc.s2s.rnalign.utils;

import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Gives the pictures of S2S, kept in the images folder beside this class.
 */
public class RessourcesUtils
{
	public static Image getImage(String name)
	{
		return Toolkit.getDefaultToolkit().getImage(RessourcesUtils.class.getResource("images/" + name));
	}

	public static Icon getIcon(String name)
	{
		return new ImageIcon(getImage(name));
	}
}
