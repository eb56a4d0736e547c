/*
 * Runs the PseudoViewer client as a command-line program against a local HTTP server and checks
 * that what it prints is the URL of a readable image. The server's port is known only after start,
 * so config.xml is written afterwards, under a temporary home that the child JVM takes as
 * user.home.
 */
package fr.lorlero.ibmc.paradise.services.analysis.pseudoviewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.lorlero.ibmc.paradise.stubs.PseudoViewerServer;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WSPVClientTest {

    /** The client, in its own JVM, reads the service address from config.xml and prints the image URL. */
    @Test
    void printsTheUrlOfTheDrawing(@TempDir Path home) throws Exception {
        HttpServer server = PseudoViewerServer.start(0, home.resolve("images").toFile());
        try {
            Files.createDirectories(home.resolve(".paradise"));
            Files.writeString(home.resolve(".paradise/config.xml"), "<paradise-config><pseudoviewer-address>http://localhost:"
                    + server.getAddress().getPort() + PseudoViewerServer.PATH + "?WSDL</pseudoviewer-address></paradise-config>");
            Files.writeString(home.resolve("hairpin.pv"), ">hairpin\n1 GGGAAACCC 9\n  (((...)))\n");

            Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                    "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"), WSPVClient.class.getName(),
                    home.resolve("hairpin.pv").toString()).redirectError(home.resolve("err.txt").toFile()).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
            assertEquals(0, p.waitFor(), Files.readString(home.resolve("err.txt")));

            assertTrue(out.startsWith("http://localhost:" + server.getAddress().getPort() + "/"), out);
            // ImageIO.read returns null when the data is not in a known image format.
            assertNotNull(ImageIO.read(new URL(out)), out);
        } finally {
            // Stopped in finally so that a failed assertion does not leave the server bound.
            server.stop(0);
        }
    }
}
