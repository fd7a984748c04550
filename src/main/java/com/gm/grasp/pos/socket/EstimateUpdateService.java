/*
 * Keeps a MINA socket connection to a PC server and applies stock-estimate pushes to
 * EstimatedManager. onCreate reads the store and POS ids and starts a thread that waits two
 * seconds, then builds the connector. When a session is created, the handler sends a signed auth
 * frame. Incoming bytes are reassembled into frames with a 4-byte header (two shorts: command,
 * body length), and each body is parsed as JSON and dispatched by its Command field. A server
 * heartbeat is answered with a new heartbeat, idle sessions are closed on a separate thread, and
 * onDestroy clears isRun and disposes the connector off the main thread.
 */
package com.gm.grasp.pos.socket;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.gm.grasp.pos.PosApp;
import com.gm.grasp.pos.manager.DataManager;
import com.gm.grasp.pos.manager.EstimatedManager;
import com.gm.grasp.pos.manager.SettingsManager;
import com.gm.grasp.pos.mina.MinaSocketClient;
import com.gm.grasp.pos.socket.socketentity.DataModel;
import com.gm.grasp.pos.socket.socketentity.EstBean;
import com.gm.grasp.pos.socket.socketentity.ReqAuthModel;
import com.gm.grasp.pos.utils.device.PackageUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.json.JSONObject;

public class EstimateUpdateService extends Service implements MinaSocketClient.SocketStatus {

    /**
     * Read once in onCreate and sent as the store id in the auth frame and as ShopId in every
     * outgoing DataModel.
     */
    private long mStoreId;
    private long PosId;
    /**
     * Reported through isRun() from the SocketStatus interface; it is true from onCreate until
     * onDestroy.
     */
    private boolean isRun;
    private Handler handler = new Handler(Looper.getMainLooper());
    private NioSocketConnector connector;
    /**
     * Set in sessionCreated; parseCompleteData passes it to parseData, so heartbeat replies go to
     * the most recently created session.
     */
    private IoSession ioSession;
    public static final int CHECK_CONNECTION_TIME = 60;

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new, empty binder, so binding clients receive no methods from the
        // service.
        return new MyBinder();
    }

    public class MyBinder extends Binder {
    }

    @Override
    public boolean isRun() {
        return isRun;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mStoreId = DataManager.INSTANCE.getStore().getStoreId();
        PosId = DataManager.INSTANCE.getStore().getPosId();
        isRun = true;
        initMina();
    }

    @Override
    public void onDestroy() {
        Log.e("EstimateUpdateService", "Service关闭");
        isRun = false;
        // The dispose runs on a worker thread, so the main thread does not wait for MINA to shut
        // down; a failure there is only logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (connector != null) {
                    try {
                        connector.dispose();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
        super.onDestroy();
    }

    private void initMina() {
        new Thread(() -> {
            try {
                // Waits two seconds before connecting. An interrupt is only logged, and the
                // connection is still attempted.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            connector = MinaSocketClient.createClient(SettingsManager.INSTANCE.getBaseUrl().replace("http://", "").split(":")[0],
                    DataManager.INSTANCE.getPC_SERVER_PORT(), ioHandlerAdapter, this);
        }).start();

    }

    /**
     * Any exception, such as malformed JSON or a missing Data field, is caught and logged, so one
     * bad frame does not break the handler. Commands without a case are ignored.
     */
    private void parseData(String receive, IoSession session) {
        Log.e("解析Json:", receive);
        try {
            JSONObject jsonObject = new JSONObject(receive);
            int command = jsonObject.getInt("Command");
            switch (command) {
                case SocketCommand.SEND_HEART_BEAD:
                    //接收到心跳数据包后处理操作
                    sendHeartBeat(session);
                    break;
                case SocketCommand.PRODUCT_STOCK:
                    //更新Product预估数量
                    String json = jsonObject.getString("Data");
                    // The Java literal is two backslash characters, and each such pair is removed
                    // before Gson parses the text, e.g. a\\b becomes ab.
                    json = json.replace("\\\\", "");
                    Log.e("沽清json", json);
                    Gson gson2 = new Gson();
                    // For this command, Data must be a JSON array of EstBean, and each entry sets
                    // the count for its product and standard pair.
                    List<EstBean> estimateBeanList = gson2.fromJson(json, new TypeToken<List<EstBean>>() {
                    }.getType());
                    for (EstBean ub : estimateBeanList) {
                        long productId = ub.getProductId();
                        long standardId = ub.getStandardId();
                        EstimatedManager.INSTANCE.setEstimate(productId, standardId, ub.getCount());
                    }
                    break;
                case SocketCommand.PRODUCT_STOCK_DELETE:
                    //删除Product预估数量
                    String jsonDelete = jsonObject.getString("Data");
                    jsonDelete = jsonDelete.replace("\\\\", "");
                    Gson gsonDelete = new Gson();
                    // For delete, Data is a single EstBean object rather than an array.
                    EstBean estimateBean = gsonDelete.fromJson(jsonDelete, EstBean.class);
                    EstimatedManager.INSTANCE.deleteEstimate(estimateBean.getProductId(), estimateBean.getStandardId());
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //数据写入 （认证、心跳包 发送数据调用）
    private void sendData(IoSession session, byte[] data) {
        // Wraps the finished frame (header followed by body) in an IoBuffer and queues it on the
        // session.
        session.write(IoBuffer.wrap(data));
    }

    private void sendHeartBeat(IoSession session) {
        // The heartbeat CreateTime is in seconds.
        long time = System.currentTimeMillis() / 1000;
        DataModel heartBeat = new DataModel();
        heartBeat.setCommand(SocketCommand.SEND_HEART_BEAD);
        heartBeat.setCreateTime(String.valueOf(time));
        // The heartbeat always carries "&" as Data and an empty Message.
        heartBeat.setData("&");
        heartBeat.setMessage("");
        heartBeat.setShopId(String.valueOf(mStoreId));
        // toSign runs after every setter and before toJson, the same order used for the auth
        // frame.
        heartBeat.toSign();
        byte[] heartBeatBytes = heartBeat.toJson().getBytes();
        try {
            ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
            // The command and the body byte length are cast to short to build the header that
            // parsePackage reads back; a body longer than 32767 bytes does not fit.
            byte[] headerData = StringUtil.getSocketHeader((short) heartBeat.getCommand(), (short) heartBeatBytes.length);
            byteOutputStream.write(headerData);
            byteOutputStream.write(heartBeatBytes);
            sendData(session, byteOutputStream.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void receiverCardNum(String message) {
        Log.e("收到牌号信息", message);
    }

    /**
     * One adapter instance per service, so the partial-frame state below persists across
     * messageReceived calls and across sessions.
     */
    private IoHandlerAdapter ioHandlerAdapter = new IoHandlerAdapter() {
        // True when no partial frame is pending; false while lastData holds bytes waiting for the
        // rest of a frame.
        private boolean lastIsComplete = true;
        // Bytes left over from an incomplete frame, or null.
        private byte[] lastData = null;

        /**
         * 连接创建成功后回调，发送认证数据
         */
        @Override
        public void sessionCreated(IoSession session) throws Exception {
            // Stored so that frames parsed later can reply on this session.
            ioSession = session;
            Log.e("Mina", "创建连接成功");
            long createTime = System.currentTimeMillis();
            ReqAuthModel authModel = new ReqAuthModel();
            authModel.setStoreId(mStoreId);
            // The auth timestamp is in seconds, while the outer DataModel CreateTime at 194 uses
            // the millisecond value.
            authModel.setTimeStamp(String.valueOf(createTime / 1000));
            authModel.setPosId(PosId);
            PosApp app = PosApp.Companion.getApp();
            authModel.setVersion(PackageUtil.getVersionName(app));
            Log.e("auth", new Gson().toJson(authModel));
            // The inner auth model is signed first, and its JSON becomes the Data of the outer
            // DataModel, which is then signed itself.
            authModel.toSign();
            DataModel model = new DataModel();
            model.setCommand(SocketCommand.CLIENT_AUTH);
            model.setCreateTime(String.valueOf(createTime));
            model.setData(authModel.toJson());
            model.setMessage("");
            model.setShopId(String.valueOf(mStoreId));
            model.toSign();
            byte[] data = model.toJson().getBytes();
            byte[] headData = StringUtil.getSocketHeader((short) model.getCommand(), (short) data.length);
            ByteArrayOutputStream byteOutputStream = null;
            try {
                byteOutputStream = new ByteArrayOutputStream();
                byteOutputStream.write(headData);
                byteOutputStream.write(data);
                sendData(session, byteOutputStream.toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        /**
         * 接受到消息的时候回调（接收数据长连接和心跳包）
         */
        @Override
        public void messageReceived(IoSession session, Object message) throws Exception {
            try {
                // The connector must deliver byte arrays. Any other type throws, which is caught
                // below, and the chunk is dropped.
                byte[] bytes = (byte[]) message;
                Log.e("Mina", "原始数据： " + bytes.length + " - " + new String(bytes, "UTF-8"));
                //从未进入断包处理
                if (lastIsComplete) {
                    //解析第一次包
                    byte[] nextData = parsePackage(new DataInputStream(new ByteArrayInputStream(bytes)));
                    // A non-null result is an unfinished tail that must be kept and prefixed to
                    // the next chunk; null means every byte was consumed.
                    if (nextData != null) {
                        lastIsComplete = false;
                        lastData = nextData;
                    } else {
                        lastIsComplete = true;
                        lastData = null;
                    }
                } else {
                    Log.e("原始数据-上一次的包：", new String(lastData, "UTF-8"));
                    // Joins the pending bytes with the new chunk, so parsing starts at a header
                    // again. For example, 3 leftover bytes plus 20 new ones are parsed as one
                    // 23-byte buffer.
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    byteArrayOutputStream.write(lastData);
                    byteArrayOutputStream.write(bytes);
                    lastData = byteArrayOutputStream.toByteArray();
                    byte[] nextData = parsePackage(new DataInputStream(new ByteArrayInputStream(lastData)));
                    if (nextData != null) {
                        lastIsComplete = false;
                        lastData = nextData;
                    } else {
                        lastIsComplete = true;
                        lastData = null;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 连接断开的时候回调
         */
        @Override
        public void sessionClosed(IoSession session) throws Exception {
            Log.e("Mina", "Socket断开连接");
        }

        @Override
        public void sessionIdle(final IoSession session, IdleStatus status) throws Exception {
            Log.e("Mina", "客户端和服务器连接空闲");
            if (session != null) {
                // close(true) closes the session immediately, and it runs on its own thread rather
                // than the I/O callback thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        session.close(true);
                    }
                }).start();
            }
        }

        //数据解析方法
        private byte[] parsePackage(DataInputStream dataInputStream) {
            // Returns the bytes still waiting for more data, or null when all were consumed. It
            // reads every available byte, then compares 4 plus the header length with the total.
            // Fewer bytes means the whole buffer is kept; an exact match dispatches one frame;
            // extra bytes dispatch the first frame and recurse on the rest. For example, 30 bytes
            // with a length of 20 consume 24 and recurse on 6.
            try {
                //先判断是不是大于包头的长度 以存在包头长度信息
                int available = dataInputStream.available();
                byte[] bytes = new byte[available];
                dataInputStream.read(bytes);
                // Fewer than 4 bytes cannot hold a header, so all of them are kept. An empty
                // buffer returns an empty array rather than null.
                if (bytes.length < 4) {
                    return bytes;
                }
                try {
                    dataInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Re-wraps the copied bytes so the header is read from the start.
                dataInputStream = new DataInputStream(new ByteArrayInputStream(bytes));
                //跳过包头中的命令字段
                dataInputStream.readShort();
                short packageLength = dataInputStream.readShort();
                //如果包头长度大于可用数据（未完整的包）
                if ((4 + packageLength) > available) {
                    try {
                        dataInputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return bytes;
                    //如果包头长度等于可用数据（完整的包）
                } else if ((4 + packageLength) == available) {
                    //解析数据并关闭流 回到初始化状态
                    parseCompleteData(dataInputStream, packageLength);
                    try {
                        dataInputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                } else {
                    //继续解析包
                    byte[] completeData = parseCompleteData(dataInputStream, packageLength);
                    try {
                        dataInputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DataInputStream dataInputStream2 = new DataInputStream(new ByteArrayInputStream(completeData));
                    return parsePackage(dataInputStream2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On any exception, returning null makes the caller reset to the complete state
                // and discard the buffered bytes.
                return null;
            }

        }

        // Reads packageLength body bytes after the header, decodes them as UTF-8 and dispatches
        // them through parseData on the stored session. It returns the bytes after this frame, or
        // null if there are none.
        private byte[] parseCompleteData(DataInputStream dataInputStream, int packageLength) throws Exception {
            Log.e("Mina", "流数据长度：" + dataInputStream.available() + "    解析长度：" + packageLength);
            byte[] jsonBytes = new byte[packageLength];
            // The caller has already checked that 4 + packageLength bytes exist, so this read from
            // a byte-array stream fills the whole array.
            dataInputStream.read(jsonBytes, 0, jsonBytes.length);
            String receive = new String(jsonBytes, "UTF-8");
            Log.e("Mina", "完整数据：" + receive);
            parseData(receive, ioSession);
            if (dataInputStream.available() > 0) {
                byte[] needData = new byte[dataInputStream.available()];
                dataInputStream.read(needData);
                return needData;
            } else {
                return null;
            }
        }
    };
}
