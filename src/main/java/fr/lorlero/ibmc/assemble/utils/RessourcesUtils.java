package fr.lorlero.ibmc.assemble.utils;

import java.awt.Image;
import java.awt.Toolkit;

/**
 * Gives the pictures of Assemble, kept in the images folder beside this class.
 */
public class RessourcesUtils
{
	public static Image getImage(String name)
	{
		return Toolkit.getDefaultToolkit().getImage(RessourcesUtils.class.getResource("images/" + name));
	}
}
