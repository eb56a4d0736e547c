package fr.lorlero.ibmc.paradise.core.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class ClientTest {

    /** Runs a main class in its own JVM (the CLI calls System.exit) and returns exit code and output. */
    static String[] run(String mainClass, String... args) throws Exception {
        String[] cmd = new String[args.length + 4];
        cmd[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        cmd[1] = "-cp";
        cmd[2] = System.getProperty("java.class.path");
        cmd[3] = mainClass;
        System.arraycopy(args, 0, cmd, 4, args.length);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        p.getOutputStream().close();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new String[] { String.valueOf(p.waitFor()), out };
    }

    @Test
    void refusesMissingServiceAndMissingFile() throws Exception {
        String[] r = run(Client.class.getName(), "data=-");
        assertEquals("255", r[0]);
        assertTrue(r[1].contains("Usage: java -jar client.jar ws="), r[1]);

        r = run(Client.class.getName(), "ws=predict2d", "data=/no/such/file.fasta");
        assertEquals("255", r[0]);
        assertTrue(r[1].contains("cannot find the input file /no/such/file.fasta"), r[1]);
    }
}
