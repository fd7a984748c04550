/*
 * A client on a plain java.net.Socket, configured through a Builder that also creates its
 * SocketSession and links the session back to it. createConnection connects on the calling thread,
 * and asyncCreateConnection does the same on a new thread. Each connection closes the current
 * session, opens a socket with a read timeout, gives the socket and handler to the session, and
 * reports onConnected or onConnectionFail. closeSocket shuts down both directions and then closes
 * the socket.
 */
package com.gm.grasp.pos.socket;

import java.io.IOException;
import java.net.Socket;

public class SocketClient {

    private String ip;
    private Socket socket;
    private int port;
    private SocketSession socketSession;
    private SocketHandler socketHandler;
    private int timeout;

    public void createConnection() {
        doConnection();
    }

    public void asyncCreateConnection() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                doConnection();
            }
        }).start();
    }

    private void doConnection() {
        // Closes whatever the session currently holds before a new socket replaces it.
        socketSession.closeSocketSession();
        try {
            // 实例化Socket
            socket = new Socket(ip, port);
            // The timeout is in milliseconds; 0, the value when the Builder never sets it, means
            // reads wait without limit.
            socket.setSoTimeout(timeout);
            socketSession.initSocket(socket);
            socketSession.setSocketHandler(socketHandler);
            if (socketHandler != null) {
                socketHandler.onConnected(socketSession);
            }
        } catch (Exception e) {
            socketSession.closeSocketSession();
            e.printStackTrace();
            if (socketHandler != null) {
                // Passes this client so the handler can start another attempt.
                socketHandler.onConnectionFail(SocketHandler.CONNECTION_FAIL, "连接服务器失败", this);
            }
        }
    }

    public void closeSocket() {
        // 断开 socket 的输入输出流并关闭
        if (socket != null) {
            // Each step has its own try, so a failed shutdown still lets the later steps run, and
            // the field is nulled in every case.
            try {
                socket.shutdownInput();
            } catch (IOException e) {
            }
            try {
                socket.shutdownOutput();
            } catch (IOException e) {
            }
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
        socket = null;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public SocketSession getSocketSession() {
        return socketSession;
    }

    public static class Builder {

        /**
         * Each Builder wraps one client, and build returns that same instance, so setters called
         * after build still change it.
         */
        private SocketClient socketClient = new SocketClient();

        public Builder() {
            socketClient.socketSession = new SocketSession();
            socketClient.socketSession.setSocketClient(socketClient);
        }

        public Builder setIp(String ip) {
            socketClient.ip = ip;
            return this;
        }

        public Builder setPort(int port) {
            socketClient.port = port;
            return this;
        }

        public Builder setTimeout(int timeout) {
            socketClient.timeout = timeout;
            return this;
        }


        public Builder setSocketHandler(SocketHandler socketHandler) {
            socketClient.socketHandler = socketHandler;
            return this;
        }

        public SocketClient build() {
            return socketClient;
        }

    }
}
