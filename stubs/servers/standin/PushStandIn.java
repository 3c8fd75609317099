/*
 * Stand-in for the TCP push server (see StandIns). It speaks the client's framing: a 52-byte
 * header (0: 0xFF, 2: header length 52, 8: total length, 12: message type, 16: sequence) and a
 * JSON body. It answers a login (0x1000) with 0x1001 and a keepalive (0x1002) with 0x1003 under
 * the same sequence, sends pushes (0x1004) when asked and records the acks (0x1005). The byte
 * order is read off the client's first frame.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushStandIn {

    static final int HEAD = 52;
    static final int LOGIN = 0x1000, LOGIN_REPLY = 0x1001, KEEPALIVE = 0x1002, KEEPALIVE_REPLY = 0x1003,
            PUSH = 0x1004, ACK = 0x1005;
    /** A ticket that matches no user: the client's invalid-ticket code. */
    static final int TICKET_INVALID = -16027002;

    private final int port;
    private final JsonObject state;
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private int pushSequence = 0;

    public PushStandIn(int port, JsonObject state) {
        this.port = port;
        this.state = state;
    }

    /** One connected client. */
    class Client {
        final Socket socket;
        ByteOrder order;
        String phone;

        Client(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(int type, int sequence, String body) throws IOException {
            send(type, sequence, body, -1, 0);
        }

        /**
         * One frame; declaredTotal (if not -1) is written as its total length instead of the true one;
         * split (if above 0) sends the first split bytes, then the rest a moment later.
         */
        synchronized void send(int type, int sequence, String body, int declaredTotal, int split) throws IOException {
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ByteBuffer buf = ByteBuffer.allocate(HEAD + b.length).order(order);
            buf.put((byte) 0xFF).put((byte) 0).putShort((short) HEAD).putInt(0)
                    .putInt(declaredTotal == -1 ? HEAD + b.length : declaredTotal)
                    .putInt(type).putInt(sequence);
            buf.position(HEAD);
            buf.put(b);
            OutputStream out = socket.getOutputStream();
            if (split > 0) {
                out.write(buf.array(), 0, split);
                out.flush();
                pause();
                out.write(buf.array(), split, buf.capacity() - split);
            } else {
                out.write(buf.array());   // one whole frame in one write
            }
            out.flush();
        }
    }

    public void start() throws IOException {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Socket s = server.accept();
                    Client c = new Client(s);
                    new Thread(() -> serve(c), "push-client").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "push-accept");
        t.setDaemon(true);
        t.start();
    }

    private void serve(Client c) {
        try (Socket s = c.socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] head = new byte[HEAD];
            while (true) {
                in.readFully(head);
                if (c.order == null) {
                    c.order = head[2] == 0 && head[3] == HEAD ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN;
                }
                ByteBuffer h = ByteBuffer.wrap(head).order(c.order);
                int total = h.getInt(8);
                int type = h.getInt(12);
                int sequence = h.getInt(16);
                if (total < HEAD || total > 4096) {
                    return;
                }
                byte[] body = new byte[total - HEAD];
                in.readFully(body);
                String text = new String(body, StandardCharsets.UTF_8);
                handle(c, type, sequence, text);
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            clients.remove(c);
        }
    }

    private void handle(Client c, int type, int sequence, String body) throws IOException {
        // The client registers its waiter just after it queues the write: answer a moment later.
        pause();
        if (type == LOGIN) {
            JsonObject login = JsonParser.parseString(body).getAsJsonObject();
            String ticket = login.has("ticket") ? login.get("ticket").getAsString() : "";
            String phone = Answers.phoneOfTicket(state, ticket);
            JsonObject reply = new JsonObject();
            if (phone == null) {
                reply.addProperty("ret", TICKET_INVALID);
            } else {
                reply.addProperty("ret", 0);
                c.phone = phone;
                clients.add(c);
                record("logins", login);
            }
            c.send(LOGIN_REPLY, sequence, reply.toString());
        } else if (type == KEEPALIVE) {
            c.send(KEEPALIVE_REPLY, sequence, "");
        } else if (type == ACK) {
            record("acks", JsonParser.parseString(body).getAsJsonObject());
        }
    }

    private void record(String list, JsonObject item) {
        synchronized (state) {
            if (!state.has(list)) {
                state.add(list, new JsonArray());
            }
            state.getAsJsonArray(list).add(item);
        }
    }

    /** Sends a push to every logged-in client; returns how many took it. */
    public int push(JsonObject message) {
        int sent = 0;
        for (Client c : clients) {
            try {
                synchronized (this) {
                    pushSequence = pushSequence % 1000 + 1;
                }
                c.send(PUSH, pushSequence, message.toString());
                sent++;
            } catch (IOException e) {
                clients.remove(c);
            }
        }
        return sent;
    }


    public int loggedIn() {
        return clients.size();
    }

    private static void pause() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Sends one frame as given to every logged-in client: any type and sequence, and a total
     * length that may lie (for the client's error paths). Returns how many took it.
     */
    public int raw(int type, int sequence, int declaredTotal, String body, int split) {
        int sent = 0;
        for (Client c : clients) {
            try {
                c.send(type, sequence, body, declaredTotal, split);
                sent++;
            } catch (IOException e) {
                clients.remove(c);
            }
        }
        return sent;
    }
}
