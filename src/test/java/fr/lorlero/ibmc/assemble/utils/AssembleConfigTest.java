/*
 * Checks that AssembleConfig keeps its platform-address list through a save and a new parse. It
 * also checks that parseConfigFile falls back to the single entry localhost when config.xml under
 * Assemble.getUserDirPath() is absent, carries another version attribute or is malformed. The
 * tests share that folder and AssembleConfig's static state, so each test prepares the folder or
 * file itself before parsing.
 */
package fr.lorlero.ibmc.assemble.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import fr.lorlero.ibmc.assemble.gui.Assemble;

import java.io.File;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.jdom.input.SAXBuilder;
import org.junit.jupiter.api.Test;

/**
 * The platform addresses of the splash screen, kept in Assemble's folder of the user's home.
 */
class AssembleConfigTest {

	@Test
	void aRegisteredAddressIsKeptAfterLocalhost() throws Exception {
		// Deleting the whole user folder makes parseConfigFile start with no file, so the list
		// holds only localhost before anything is added.
		FileUtils.deleteDirectory(new File(Assemble.getUserDirPath()));
		AssembleConfig.parseConfigFile();
		assertArrayEquals(new String[] {"localhost"}, AssembleConfig.getPlatformAddresses());
		AssembleConfig.addPlatformAddress("192.168.1.20");
		AssembleConfig.save();
		AssembleConfig.parseConfigFile();
		// After save, the list is parsed again from config.xml: the added address comes first and
		// localhost second.
		assertArrayEquals(new String[] {"192.168.1.20", "localhost"}, AssembleConfig.getPlatformAddresses());
	}

	@Test
	void aConfigOfAnotherVersionStartsAgain() throws Exception {
		File dir = new File(Assemble.getUserDirPath());
		dir.mkdirs();
		// This file is well formed and holds one address, so only its version attribute can make
		// parseConfigFile drop it and return to localhost.
		Files.writeString(new File(dir, "config.xml").toPath(), "<assemble-config version=\"Assemble 0.9\"><platform-addresses>"
				+ "<platform-address>10.0.0.1</platform-address></platform-addresses></assemble-config>");
		AssembleConfig.parseConfigFile();
		assertArrayEquals(new String[] {"localhost"}, AssembleConfig.getPlatformAddresses());
	}

	@Test
	void aMalformedConfigStartsAgain() throws Exception {
		File dir = new File(Assemble.getUserDirPath());
		dir.mkdirs();
		File config = new File(dir, "config.xml");
		// The root and platform-addresses elements are never closed, so the XML cannot be parsed,
		// and the fallback comes from that alone.
		Files.writeString(config.toPath(), "<assemble-config version=\"Assemble 1.0, Release Candidate 1\"><platform-addresses>");
		AssembleConfig.parseConfigFile();
		assertArrayEquals(new String[] {"localhost"}, AssembleConfig.getPlatformAddresses());
		// written again, so that the next start reads it
		new SAXBuilder().build(config);
	}
}
