/*
 * Implements SocketHandler by passing connect, receive and close events to registered
 * SocketSessionCallback instances on the Android main thread, through a main-looper Handler.
 * Received frames lose their 4-byte header and are decoded as UTF-8 before delivery. A failed
 * connection is retried by calling createConnection on a new thread, and send results are only
 * logged. Callbacks are added and removed through synchronized methods that ignore null and
 * duplicates.
 */
package com.gm.grasp.pos.socket;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

public class MySocketHandler implements SocketHandler {

    public static final String TAG = "SocketSession";

    /**
     * A CopyOnWriteArrayList lets posted loops iterate while other threads register or unregister
     * callbacks; each loop sees the list as it was when the loop started.
     */
    private volatile List<SocketSessionCallback> socketSessionCallbacks = new CopyOnWriteArrayList<>();

    private Handler handler = new Handler(Looper.getMainLooper());

    public interface SocketSessionCallback {
        void onConnected(SocketSession session);

        void receiveMessage(SocketSession session, String message) throws UnsupportedEncodingException;

        void onClosed(SocketSession session);

    }

    @Override
    public void onConnected(final SocketSession socketSession) {
        Log.e(TAG, "Socket服务器连接成功");
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (SocketSessionCallback socketSessionCallback : socketSessionCallbacks) {
                    socketSessionCallback.onConnected(socketSession);
                }
            }
        });
    }

    @Override
    public void onConnectionFail(int code, String message, final SocketClient socketClient) {

        // If this attempt also fails, doConnection calls onConnectionFail again, so retries
        // continue one new thread per attempt until a connection succeeds.
        new Thread(new Runnable() {
            @Override
            public void run() {
                socketClient.createConnection();
                Log.e(TAG, "Socket连接失败，，，，重连");
            }
        }).start();

    }

    @Override
    public void onReceiverMessage(final SocketSession socketSession, final byte[] data) {
        Log.e(TAG, "接收数据：" + new String(data));
        handler.post(new Runnable() {
            @Override
            public void run() {

                for (SocketSessionCallback socketSessionCallback : socketSessionCallbacks) {
                    try {
                        //因返回数据包含4位包头以空字符长度 需切割掉包头4个字节
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // Skips the 4 header bytes, e.g. a 24-byte frame yields a 20-byte body.
                        // Data shorter than 4 bytes throws here, and the exception is caught for
                        // that callback.
                        byteArrayOutputStream.write(data, 4, data.length - 4);

                        socketSessionCallback.receiveMessage(socketSession, new String(byteArrayOutputStream.toByteArray(), "UTF-8"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onReceiverMessageFail(SocketSession socketSession, int code, String message) {

    }

    @Override
    public void sendDataSuccess(SocketSession socketSession, byte[] data) {
        try {
            Log.e(TAG, "数据发送成功: " + new String(data, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendDataFail(SocketSession socketSession, byte[] data, int code, String message) {
        Log.e(TAG, "数据发送失败: " + message);
    }

    @Override
    public void onClosed(final SocketSession socketSession) {
        Log.e(TAG, "Socket连接关闭");
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (SocketSessionCallback socketSessionCallback : socketSessionCallbacks) {
                    try {
                        socketSessionCallback.onClosed(socketSession);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Synchronized together with the contains check, so each callback is in the list at most once.
     */
    public synchronized void registerCallback(SocketSessionCallback socketSessionCallback) {
        if (socketSessionCallback != null && !socketSessionCallbacks.contains(socketSessionCallback)) {
            socketSessionCallbacks.add(socketSessionCallback);
        }
    }

    public synchronized void unRegisterCallback(SocketSessionCallback socketSessionCallback) {
        if (socketSessionCallback != null && socketSessionCallbacks.contains(socketSessionCallback)) {
            socketSessionCallbacks.remove(socketSessionCallback);
        }
    }
}
