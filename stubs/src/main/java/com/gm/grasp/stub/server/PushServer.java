// Stand-in for the store's push links (take-out orders, and the PC host's sold-out counts on port 6667): the app's
// frame format (short command, short body length, UTF-8 JSON of DataModel) over plain TCP.
package com.gm.grasp.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A POS connects and authenticates with command 300; it is answered with 101 (authenticated) and from then on gets
 * each message pushed: {Command, Platform, MsgIdentification, ShopId, CreateTime, Message, Data (JSON text)}.
 * Messages pushed while no POS is connected are sent when one authenticates, unless acknowledged meanwhile.
 */
public class PushServer {

    private final ServerSocket serverSocket;
    private final List<DataOutputStream> clients = new ArrayList<>();
    private final List<JsonObject> unsent = new ArrayList<>();
    private final long shopId;

    private volatile boolean stopped;

    private PushServer(int port, long shopId, boolean waitForPort) throws IOException {
        this.shopId = shopId;
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        if (!waitForPort) {
            serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        }
        Thread accept = new Thread(() -> {
            // a fixed port held by another server (another test run) is taken once it is free
            while (waitForPort && !serverSocket.isBound() && !stopped) {
                try {
                    serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
                } catch (IOException e) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException ignored) {
                    }
                }
            }
            acceptAll();
        }, "PushServer-" + port);
        accept.setDaemon(true);
        accept.start();
    }

    /** Listens on 127.0.0.1 (port 0 = any free port); null when the port is taken. */
    static PushServer start(int port, long shopId) {
        try {
            return new PushServer(port, shopId, false);
        } catch (IOException e) {
            return null;
        }
    }

    /** Listens on this fixed port of 127.0.0.1 as soon as it is free. */
    static PushServer startWhenFree(int port, long shopId) {
        try {
            return new PushServer(port, shopId, true);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** The number of POS links that have authenticated and are open. */
    public synchronized int clients() {
        return clients.size();
    }

    public void stop() {
        stopped = true;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        synchronized (this) {
            for (DataOutputStream out : clients) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            clients.clear();
        }
    }

    /** Pushes one message to every authenticated POS; [data] is sent as JSON text. Returns its identification. */
    public synchronized String push(int command, String platform, String data, String msgId) {
        JsonObject message = new JsonObject();
        message.addProperty("Command", command);
        message.addProperty("Platform", platform);
        message.addProperty("MsgIdentification", msgId);
        message.addProperty("ShopId", String.valueOf(shopId));
        message.addProperty("CreateTime", String.valueOf(System.currentTimeMillis() / 1000));
        message.addProperty("Message", "");
        message.addProperty("Data", data);
        if (clients.isEmpty()) {
            unsent.add(message);
        }
        for (DataOutputStream out : new ArrayList<>(clients)) {
            send(out, message);
        }
        return msgId;
    }

    /** Drops a message not yet sent once the POS has acknowledged it (UpdateMessageState). */
    public synchronized void acknowledged(String msgId) {
        unsent.removeIf(m -> m.get("MsgIdentification").getAsString().equals(msgId));
    }

    private void acceptAll() {
        while (!serverSocket.isClosed() && serverSocket.isBound()) {
            try {
                Socket socket = serverSocket.accept();
                Thread reader = new Thread(() -> read(socket), "PushServer-link-" + socket.getPort());
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void read(Socket socket) {
        DataOutputStream out = null;
        try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
            out = new DataOutputStream(socket.getOutputStream());
            while (true) {
                short command = in.readShort();
                byte[] body = new byte[in.readUnsignedShort()];
                in.readFully(body);
                if (command != 300) {
                    continue; // heartbeats (104) need no answer
                }
                JsonObject auth = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                JsonObject answer = new JsonObject();
                answer.addProperty("Command", 101);
                answer.addProperty("ShopId", auth.has("ShopId") ? auth.get("ShopId").getAsString() : "");
                answer.addProperty("Data", "");
                synchronized (this) {
                    send(out, answer);
                    clients.add(out);
                    for (JsonObject message : unsent) {
                        send(out, message);
                    }
                    unsent.clear();
                }
            }
        } catch (IOException | RuntimeException e) {
            synchronized (this) {
                clients.remove(out);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** One frame: command, body length, body. */
    private static void send(DataOutputStream out, JsonObject message) {
        byte[] body = StoreServer.GSON.toJson(message).getBytes(StandardCharsets.UTF_8);
        try {
            synchronized (out) {
                out.writeShort(message.get("Command").getAsInt());
                out.writeShort(body.length);
                out.write(body);
                out.flush();
            }
        } catch (IOException ignored) {
        }
    }
}
