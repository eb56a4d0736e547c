/*
 * Checks, in a separate JVM, that the updater moves the _tmp files of its own folder over their
 * counterparts. The test packs the compiled updater class alone into updater.jar inside a scratch
 * folder, seeds an old file and two _tmp files, and runs java with only that jar on the classpath.
 * It then drains the output, waits, and reads the results.
 */
package fr.lorlero.ibmc.paradise.core.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WindowsUpdaterTest {

    /** The updater runs from a jar named updater.jar in a folder whose own path holds "_tmp". */
    @Test
    void replacesTmpFilesOfItsFolder(@TempDir Path dir) throws Exception {
        Path tool = dir.resolve("my_tmp_tool");
        Files.createDirectories(tool.resolve("lib"));
        // Resource path of the class file, package dots turned to slashes; only this top-level
        // class goes into the jar.
        String entry = WindowsUpdater.class.getName().replace('.', '/') + ".class";
        try (OutputStream out = new JarOutputStream(Files.newOutputStream(tool.resolve("updater.jar")));
                InputStream in = WindowsUpdater.class.getResourceAsStream("/" + entry)) {
            ((JarOutputStream) out).putNextEntry(new ZipEntry(entry));
            in.transferTo(out);
        }
        Files.writeString(tool.resolve("tool.txt"), "old");
        Files.writeString(tool.resolve("tool.txt_tmp"), "new");
        Files.writeString(tool.resolve("lib/x.jar_tmp"), "new lib");

        // Headless, the closing message box fails once the files are replaced.
        Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Djava.awt.headless=true", "-cp", tool.resolve("updater.jar").toString(), WindowsUpdater.class.getName())
                .redirectErrorStream(true).start();
        // Output is drained before waiting so that a full pipe cannot stall the child.
        p.getInputStream().readAllBytes();
        p.waitFor();

        assertEquals("new", Files.readString(tool.resolve("tool.txt")));
        assertEquals("new lib", Files.readString(tool.resolve("lib/x.jar")));
        assertFalse(Files.exists(tool.resolve("tool.txt_tmp")));
    }
}
