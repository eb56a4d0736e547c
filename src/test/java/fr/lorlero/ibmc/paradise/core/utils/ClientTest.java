/*
 * Runs the Client command line in a child JVM built from the current java.home and class path,
 * then checks its exit code and merged output. Missing arguments or a missing input file must give
 * exit status 255 and a message. With the server argument set to StandIns.webServices, started in
 * the test, a folding request and a conversion request print BPSEQ text. run closes the child's
 * input at once and reads all its output before waitFor, so the child never waits on a full output
 * pipe.
 */
package fr.lorlero.ibmc.paradise.core.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.lorlero.ibmc.paradise.stubs.StandIns;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientTest {

    /** Runs a main class in its own JVM (the CLI calls System.exit) and returns exit code and output. */
    static String[] run(String mainClass, String... args) throws Exception {
        // The four fixed slots (java binary, -cp, class path, main class) come before the
        // arguments.
        String[] cmd = new String[args.length + 4];
        cmd[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        cmd[1] = "-cp";
        cmd[2] = System.getProperty("java.class.path");
        cmd[3] = mainClass;
        System.arraycopy(args, 0, cmd, 4, args.length);
        // redirectErrorStream merges stderr into stdout, so usage and error text end up in the one
        // returned string.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // With stdin closed, a child that reads it sees end of input at once instead of waiting.
        p.getOutputStream().close();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new String[] { String.valueOf(p.waitFor()), out };
    }

    @Test
    void refusesMissingServiceAndMissingFile() throws Exception {
        String[] r = run(Client.class.getName(), "data=-");
        // Without ws= the client prints its usage and exits with status 255.
        assertEquals("255", r[0]);
        assertTrue(r[1].contains("Usage: java -jar client.jar ws="), r[1]);

        r = run(Client.class.getName(), "ws=predict2d", "data=/no/such/file.fasta");
        assertEquals("255", r[0]);
        assertTrue(r[1].contains("cannot find the input file /no/such/file.fasta"), r[1]);
    }

    /** predict2d folds the sequence; convert gives the same BPSEQ for the same structure. */
    @Test
    void printsTheAnswerOfTheService(@TempDir Path dir) throws Exception {
        StandIns.start();
        Path fasta = Files.writeString(dir.resolve("hairpin.fasta"), ">hairpin\nGGGGAAACCCC\n");
        String[] r = run(Client.class.getName(), "ws=predict2d", "data=" + fasta, "server=" + StandIns.webServices);
        assertEquals("0", r[0], r[1]);
        // GGGGAAACCCC folds into the pairs 1-11, 2-10, 3-9 and 4-8 with A5 unpaired, as the first
        // BPSEQ lines show.
        assertTrue(r[1].startsWith("1 G 11\n2 G 10\n3 G 9\n4 G 8\n5 A 0\n"), r[1]);

        Path vienna = Files.writeString(dir.resolve("hairpin.txt"), ">hairpin\nGGGGAAACCCC\n((((...))))\n");
        // The same hairpin, given in bracket form to ws=convert, must print exactly the output of
        // predict2d.
        assertEquals(r[1], run(Client.class.getName(), "ws=convert", "data=" + vienna, "server=" + StandIns.webServices)[1]);
    }
}
