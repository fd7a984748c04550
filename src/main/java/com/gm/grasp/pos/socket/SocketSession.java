/*
 * Wraps one connected socket for its whole life. initSocket takes the streams, marks the session
 * open and starts two background threads: a watcher that polls the socket every two seconds, and a
 * reader that passes each chunk of received bytes to the handler. Sending runs on the caller's
 * thread or on a new thread per call. Outcomes, including failures with negative codes, are
 * reported through the optional SocketHandler. The volatile isClosed flag is the state that
 * sender, reader and watcher share; closeSocketSession sets it and leaves the real close to the
 * SocketClient.
 */
package com.gm.grasp.pos.socket;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * socket 会话 一条socket连接对应一个该对象
 */

public final class SocketSession {
    /**
     * Volatile because the reader, watcher and sender threads read these while closeSocketSession
     * nulls them from another thread.
     */
    private volatile InputStream inputStream;
    private volatile OutputStream outputStream;
    private volatile Socket socket;
    private SocketClient socketClient;
    private SocketHandler socketHandler;
    /**
     * Starts true, so a send made before initSocket succeeds takes the closed path instead of
     * touching a null stream.
     */
    private volatile boolean isClosed=true;

    public SocketSession() {
    }


    /**
     * The socket is stored before it is checked. A null, closed or unconnected socket closes the
     * session and reports -100; failing to get the streams reports -101.
     */
    public void initSocket(Socket socket){
        this.socket=socket;
        if(socket==null||socket.isClosed()||!socket.isConnected()){
            closeSocketSession();
            if(socketHandler!=null){
                socketHandler.onConnectionFail(-100,"Socket连接失败",socketClient);
            }
            return;
        }
        try{
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            // Must be set before readData starts, or the reader loop would see a closed session
            // and exit at once.
            isClosed=false;
            startSocketSessionListener();
            readData();
        }catch (Exception e){
            closeSocketSession();
            if(socketHandler!=null){
                socketHandler.onConnectionFail(-101,"获取流失败",socketClient);
            }
        }

    }

    /**
     *  发送一个byte数组
     * @param data 数据
     */
    public void sendByteArray(byte[] data){
        if(!isClosed){

            try {
                // Writes and flushes on the calling thread, so the call blocks until the stream
                // accepts the bytes.
                outputStream.write(data);
                outputStream.flush();
                if(socketHandler!=null){
                    socketHandler.sendDataSuccess(this,data);
                }
            } catch (Exception e) {
                if(socketHandler!=null){
                    socketHandler.sendDataFail(this,data,-101,"流操作出错");
                }
            }
        }else {
            // The session is closed again and onClosed reported only when a handler is set;
            // without one, the data is dropped with no callback.
            if(socketHandler!=null){
                closeSocketSession();
                socketHandler.onClosed(this);
            }

        }

    }

    /**
     * Each call starts its own thread, so two calls may reach the stream in either order.
     */
    public void asyncSendData(final byte[] data){
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendByteArray(data);
            }
        }).start();
    }

    /**
     *  发送一个字符串
     * @param data 数据
     */
    public void sendString(String data){
        // Null gives -102 and an encoding failure gives -103, both before anything is written.
        if(data!=null){
            try {
                sendByteArray(data.getBytes("UTF-8"));
            } catch (Exception e) {
                if(socketHandler!=null){
                    socketHandler.sendDataFail(this,null,-103,"编码错误" );
                }
            }
        }else {
            if(socketHandler!=null){
                socketHandler.sendDataFail(this,null,-102,"数据不能为空" );
            }
        }
    }

    /**
     *  开始读取数据
     */
    private void  readData(){

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // Each read returns whatever has arrived, up to 1024 bytes, so one logical
                    // message may be split over several callbacks or share one.
                    byte[] buffer = new byte[1024];
                    while (!isClosed) {
                        int read;
                        try {
                            read = inputStream.read(buffer, 0, buffer.length);
                        } catch (SocketTimeoutException e) {
                            // A read timeout just loops back so that isClosed is checked again.
                            continue;
                        }
                        // End of stream closes the session and ends this thread; onClosed comes
                        // later from the watcher.
                        if(read==-1){
                            closeSocketSession();
                            return;
                        }
                        try {
                            // Copies only the bytes read, because the next read overwrites the
                            // shared buffer.
                            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                            outputStream.write(buffer, 0, read);
                            if (socketHandler!=null){
                                socketHandler.onReceiverMessage(SocketSession.this,outputStream.toByteArray());
                            }
                            outputStream.close();
                        } catch (Exception e) {
                            if(socketHandler!=null){
                                socketHandler.onReceiverMessageFail(SocketSession.this,-101,"读数据流出错");
                            }
                        }
                    }
                } catch (Exception e) {
                    // A close from another thread nulls the stream or closes the socket, which
                    // makes the read throw; that case ends without a callback.
                    if(isClosed){
                        return;
                    }
                    if(socketHandler!=null){
                        socketHandler.onReceiverMessageFail(SocketSession.this,-101,"读数据流出错");
                    }
                }
            }
        }).start();
    }

    /**
     * 异步关闭会话
     */
    public void  asyncCloseSocketSession(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                closeSocketSession();
            }
        }).start();
    }

    public boolean isClosed() {
        return isClosed;
    }

    /**
     * 启动连接监听 每两秒检查一次连接状态，连接断开后回调关闭
     */
    private void startSocketSessionListener(){

        new Thread(new Runnable() {
            @Override
            public void run() {
                // isConnected always returns true, so the loop ends only when the socket is
                // nulled, closed or half shut down, noticed up to two seconds late.
                while (socket != null&&!socket.isClosed()&&!socket.isInputShutdown()&&!socket.isOutputShutdown()&&isConnected()){
                    isClosed=false;
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                //退出
                isClosed=true;
                // A handler may also receive onClosed from sendByteArray for the same session.
                if(socketHandler!=null){
                    socketHandler.onClosed(SocketSession.this);
                }

            }
        }).start();
    }

    private boolean isConnected(){
        return true;
    }

    /**
     * 同步关闭回话
     */
    public void closeSocketSession(){
        // The flag is set first so the reader and sender stop using the streams before they are
        // nulled. setSocketClient must have been called, and this method does not call onClosed
        // itself.
        isClosed=true;
        socketClient.closeSocket();
        socket=null;
        inputStream=null;
        outputStream=null;
    }

    public void setSocketHandler(SocketHandler socketHandler) {
        this.socketHandler = socketHandler;
    }

    public SocketClient getSocketClient() {
        return socketClient;
    }

    public void setSocketClient(SocketClient socketClient) {
        this.socketClient = socketClient;
    }
}
