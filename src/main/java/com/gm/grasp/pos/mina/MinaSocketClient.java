/*
 * Builds an Apache MINA TCP client connector and blocks the calling thread until an attempt
 * completes without throwing or SocketStatus.isRun turns false. The connector carries a reconnect
 * filter at the head of the chain and a codec filter that hands in raw byte arrays and passes
 * outgoing messages through unchanged. It also holds the default remote address, buffer and idle
 * settings, and the caller's handler. Both the first-connect loop and the reconnect loop poll
 * isRun before each attempt and clear the take-out connect flag in DataManager.INSTANCE. The
 * reconnect loop also bumps a shared connect counter.
 */
package com.gm.grasp.pos.mina;

import android.util.Log;

import com.gm.grasp.pos.manager.DataManager;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.filterchain.IoFilter;
import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderAdapter;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class MinaSocketClient {
    /**
     * Polled before every connect attempt; returning false ends both the initial loop and the
     * reconnect loop.
     */
    public interface SocketStatus{
        boolean isRun();
    }

    /**
     * 创建客户端
     * @param host      IP
     * @param port      端口
     * @param handler   事件处理器
     */
    public static NioSocketConnector createClient(final String host, final int port, IoHandlerAdapter handler, SocketStatus socketStatus) {
        final NioSocketConnector connector = new NioSocketConnector();
        final NioSocketConnector finalConnector = connector;
        // 设置连接超时时间
        connector.setConnectTimeoutMillis(20000);

        // Placed first so it sees a closed session ahead of the codec. It sleeps three seconds
        // between attempts and keeps the closing thread busy until a reconnect succeeds or isRun
        // turns false.
        connector.getFilterChain().addFirst("Reconnection", new IoFilterAdapter() {
            @Override
            public void sessionClosed(IoFilter.NextFilter nextFilter, IoSession session) throws Exception {
                while (socketStatus.isRun()) {
                    try {
                        Thread.sleep(3000);
                        ConnectFuture future = finalConnector.connect();
                        // When the attempt failed, getSession rethrows its cause, so the catch
                        // below logs it and the loop tries again.
                        future.awaitUninterruptibly();// 等待连接创建完成
                        if(!future.getSession().isConnected()){
                            continue;
                        }
                        DataManager.INSTANCE.setTakOutConnectState(false);//创建完成后设置为false
                        // The counter grows by one per successful reconnect. Reaching exactly 20
                        // only writes a log line, and the loop still breaks as a success.
                        DataManager.INSTANCE.setSocketConnectTimes(DataManager.INSTANCE.getSocketConnectTimes() + 1);
                        if(DataManager.INSTANCE.getSocketConnectTimes() == 20){
                            Log.e("Mina", "放弃连接");
                        }
                        Log.e("Mina", "过滤器断线重连[" + connector.getDefaultRemoteAddress().getHostName() + ":" + connector.getDefaultRemoteAddress().getPort() + "]成功");
                        break;
                    } catch (Exception ex) {
                        Log.e("Mina", "过滤器重连服务器登录失败,3秒再连接一次:" + ex.getMessage());
                        DataManager.INSTANCE.setTakOutConnectState(false);
                    }
                }
            }
        });


        /**设置编码和解码*/
        connector.getFilterChain().addLast("LineCodec", new ProtocolCodecFilter(new ByteArrayCodecFactory()));
        //设置连接远程地址
        connector.setDefaultRemoteAddress(new InetSocketAddress(host, port));
        // 设置读取数据缓冲区和写入数据的缓冲区大小
        connector.getSessionConfig().setReceiveBufferSize(10240);
        connector.getSessionConfig().setSendBufferSize(10240);
        // 解决一段时间不通信就会断掉的问题
        connector.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, 50000);
        // MINA counts these idle times in seconds, so 50000 means roughly 13.9 hours without
        // traffic before a both-idle event reaches the handler.
        connector.getSessionConfig().setIdleTime(IdleStatus.READER_IDLE, 60000);
        connector.getSessionConfig().setIdleTime(IdleStatus.WRITER_IDLE, 70000);
        //hander是自定义的消息处理器
        connector.setHandler(handler);
        /**连接远程服务器*/
        while (socketStatus.isRun()) {
            // Any exception clears the take-out flag, logs host and port, waits five seconds and
            // retries.
            try{
                ConnectFuture future = connector.connect();
                future.awaitUninterruptibly();// 等待连接创建完成
                if(future.getSession().isConnected()){
                    SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Log.e("Mina", "连接服务端" + host + ":" + port + "[成功]" + ",,时间:" + format.format(new Date()));
                }
                // Reached after any attempt that did not throw, whether or not the session reports
                // connected; only the connected case is logged.
                break;
            } catch(Exception e){
                SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                DataManager.INSTANCE.setTakOutConnectState(false);
                Log.e("Mina", "连接服务端" + host + ":" + port + "失败,,时间:" + format.format(new Date()) +", 连接MSG异常,请检查MSG端口、IP是否正确,MSG服务是否启动,异常内容:" + e.getMessage(), e);
                try {
                    Thread.sleep(5000);
                } catch (Exception ex) {
                }
            }

        }
        // The connector can come back without ever having connected if isRun turned false first.
        return connector;
    }


    public static class ByteArrayDecoder extends ProtocolDecoderAdapter {
        @Override
        public void decode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
            // Copies the buffer up to its limit into a new array and emits it as one message, so
            // message boundaries follow network reads with no framing.
            byte data[]=new byte[in.limit()];
            in.get(data);
            out.write(data);
        }
    }

    public static class ByteArrayEncoder extends ProtocolEncoderAdapter {
        public void encode(IoSession session, Object message, ProtocolEncoderOutput out){
            // Passes the message through unchanged and flushes at once.
            out.write(message);
            out.flush();
        }
    }

    /**
     * One encoder and one decoder are created per factory and shared by every session; neither
     * keeps per-session state.
     */
    public static class ByteArrayCodecFactory implements ProtocolCodecFactory {
        private ByteArrayEncoder encoder;
        private ByteArrayDecoder decoder;
        public ByteArrayCodecFactory() {
            encoder = new ByteArrayEncoder();
            decoder = new ByteArrayDecoder();
        }

        public ProtocolDecoder getDecoder(IoSession session) throws Exception {
            return decoder;
        }

        public ProtocolEncoder getEncoder(IoSession session) throws Exception {
            return encoder;
        }
    }


}
