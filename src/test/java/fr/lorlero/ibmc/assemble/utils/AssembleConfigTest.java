package fr.lorlero.ibmc.assemble.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import fr.lorlero.ibmc.assemble.gui.Assemble;

import java.io.File;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;

/**
 * The platform addresses of the splash screen, kept in Assemble's folder of the user's home.
 */
class AssembleConfigTest {

	@Test
	void aRegisteredAddressIsKeptAfterLocalhost() throws Exception {
		FileUtils.deleteDirectory(new File(Assemble.getUserDirPath()));
		AssembleConfig.parseConfigFile();
		assertArrayEquals(new String[] {"localhost"}, AssembleConfig.getPlatformAddresses());
		AssembleConfig.addPlatformAddress("192.168.1.20");
		AssembleConfig.save();
		AssembleConfig.parseConfigFile();
		assertArrayEquals(new String[] {"192.168.1.20", "localhost"}, AssembleConfig.getPlatformAddresses());
	}

	@Test
	void aConfigOfAnotherVersionStartsAgain() throws Exception {
		File dir = new File(Assemble.getUserDirPath());
		dir.mkdirs();
		Files.writeString(new File(dir, "config.xml").toPath(), "<assemble-config version=\"Assemble 0.9\"><platform-addresses>"
				+ "<platform-address>10.0.0.1</platform-address></platform-addresses></assemble-config>");
		AssembleConfig.parseConfigFile();
		assertArrayEquals(new String[] {"localhost"}, AssembleConfig.getPlatformAddresses());
	}
}
