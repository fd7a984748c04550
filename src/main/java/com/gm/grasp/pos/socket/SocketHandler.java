package com.gm.grasp.pos.socket;

/**
 * Socket event callbacks. The negative constants are failure codes passed to the fail callbacks.
 */
public interface SocketHandler {

    int STREAM_FAIL = -101;
    /**
     * SocketClient passes this code when opening the socket fails.
     */
    int CONNECTION_FAIL = -100;
    int DATA_IS_NULL = -102;
    int ENCODE_ERROR = -103;

    void onConnected(SocketSession socketSession);

    void onConnectionFail(int code, String message, SocketClient socketClient);

    /**
     * 接收数据
     *
     * @param socketSession
     * @param data
     */
    void onReceiverMessage(SocketSession socketSession, byte[] data);

    void onReceiverMessageFail(SocketSession socketSession, int code, String message);

    /**
     * 数据发送成功回调
     *
     * @param socketSession
     * @param data
     */
    void sendDataSuccess(SocketSession socketSession, byte[] data);

    /**
     * 数据发送失败回调
     *
     * @param socketSession
     * @param data
     * @param code
     * @param message
     */
    void sendDataFail(SocketSession socketSession, byte[] data, int code, String message);


    void onClosed(SocketSession socketSession);
}
