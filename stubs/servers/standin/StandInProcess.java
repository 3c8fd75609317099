/*
 * Starts the server stand-ins (StandIns) in a JVM of their own, once, for the start and the tests,
 * and talks to their standin.example calls. It ends them when this JVM ends.
 */
package standin;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class StandInProcess {

    public static final int PUSH_PORT = 18600;
    /** The push server's address as the host hands it in (the Attachment extra). */
    public static final String PUSH_ADDRESS = "127.0.0.1:" + PUSH_PORT;

    private static Process process;

    public static synchronized void ensureStarted() throws Exception {
        if (listening(443) && listening(PUSH_PORT)) {
            return;
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        ProcessBuilder pb = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "standin.StandIns", System.getProperty("standin.keystore", "target/standin/server.jks"),
                System.getProperty("standin.state", "stubs/servers/standin/state.json"), String.valueOf(PUSH_PORT));
        pb.redirectErrorStream(true);
        pb.redirectOutput(new File("target/standin/servers.log"));
        process = pb.start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                process.destroyForcibly().waitFor();   // the ports are free for the next JVM
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
        }));
        long end = System.currentTimeMillis() + 30000;
        while (!(listening(443) && listening(PUSH_PORT))) {
            if (System.currentTimeMillis() > end || !process.isAlive()) {
                throw new IllegalStateException("stand-ins did not start; see target/standin/servers.log");
            }
            Thread.sleep(100);
        }
    }

    private static boolean listening(int port) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", port), 200);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Calls https://standin.example/<path> with the given name/value pairs; returns the body. */
    public static String call(String path, String... params) throws Exception {
        StringBuilder q = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            q.append(q.length() == 0 ? "?" : "&").append(params[i]).append('=')
                    .append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("https://standin.example/" + path + q).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
