/*
 * Stand-in for the servers that Security talks to, which can't be had here: one HTTPS server for
 * every https://*.example host that the code names (HttpsStandIn, answers in Answers) and the TCP
 * push server (PushStandIn). They run in their own JVM on this machine; a hosts file
 * (stubs/servers/hosts, -Djdk.net.hosts.file) points the names at 127.0.0.1 and a trust store made
 * at build time holds the certificate. State is kept in memory, read at start from state.json.
 *
 * Usage: java standin.StandIns <keystore> <state.json> <pushPort>
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileReader;

public class StandIns {

    static String stateFile;

    public static void main(String[] args) throws Exception {
        String keystore = args[0];
        JsonObject state;
        stateFile = args[1];
        try (FileReader r = new FileReader(args[1])) {
            state = JsonParser.parseReader(r).getAsJsonObject();
        }
        int pushPort = Integer.parseInt(args[2]);
        PushStandIn push = new PushStandIn(pushPort, state);
        push.start();
        HttpsStandIn https = new HttpsStandIn(keystore, new Answers(state, push));
        https.start();
        System.out.println("stand-ins ready: https on 127.0.0.1:443, push on 127.0.0.1:" + pushPort);
    }
}
