/*
 * Runs as an Android Service that holds an Apache MINA socket to the takeout push server and turns
 * each pushed JSON message into local order changes. When the session is created it sends a signed
 * authentication frame. After that, incoming bytes go through messageReceived, parsePackage and
 * parseCompleteData, which rebuild frames made of a 4-byte header and a body, and each body
 * reaches parseData. parseData answers heartbeats, drops messages it has already seen, and then
 * routes each order command to handlers. These handlers fetch order details over HTTP, write
 * DbTakeOut rows, report states through updateServiceState, print, adjust estimated stock and post
 * TakeOutStateChangeMessage. onCreate must load the store fields before the delayed connection
 * starts, because the authentication and heartbeat frames read them.
 */
package com.gm.grasp.pos.socket;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.gm.grasp.pos.PosApp;
import com.gm.grasp.pos.R;
import com.gm.grasp.pos.db.DbHelper;
import com.gm.grasp.pos.db.entity.DbTakeOut;
import com.gm.grasp.pos.db.entity.DbTakeOutMessageData;
import com.gm.grasp.pos.manager.DataManager;
import com.gm.grasp.pos.manager.EstimatedManager;
import com.gm.grasp.pos.manager.PosConstants;
import com.gm.grasp.pos.manager.PrintManager;
import com.gm.grasp.pos.manager.SettingsManager;
import com.gm.grasp.pos.message.TakeOutStateChangeMessage;
import com.gm.grasp.pos.mina.MinaSocketClient;
import com.gm.grasp.pos.net.http.datasource.TakeOutServiceRepository;
import com.gm.grasp.pos.net.http.entity.ElemeOrderInfo;
import com.gm.grasp.pos.net.http.entity.MeiTuanOrderInfo;
import com.gm.grasp.pos.net.http.entity.RealPhone;
import com.gm.grasp.pos.net.http.entity.TakeOutRequest;
import com.gm.grasp.pos.net.http.entity.TakeOutRequestEntity;
import com.gm.grasp.pos.net.http.entity.TakeOutResponseEntity;
import com.gm.grasp.pos.net.http.entity.TakeOutResponsePhoneEntity;
import com.gm.grasp.pos.net.http.entity.User;
import com.gm.grasp.pos.net.http.entity.WeChatOrderInfo;
import com.gm.grasp.pos.net.http.observer.BaseHttpObserver;
import com.gm.grasp.pos.net.http.observer.HttpResultObserver;
import com.gm.grasp.pos.net.http.param.ParamMap;
import com.gm.grasp.pos.net.http.result.model.HttpResult;
import com.gm.grasp.pos.socket.socketentity.CancleTakeOutOrderData;
import com.gm.grasp.pos.socket.socketentity.DataModel;
import com.gm.grasp.pos.socket.socketentity.ElemeCancelOrderData;
import com.gm.grasp.pos.socket.socketentity.ElemeTransferChangeData;
import com.gm.grasp.pos.socket.socketentity.RefundTakeOutOrderData;
import com.gm.grasp.pos.socket.socketentity.TakeOutMessageData;
import com.gm.grasp.pos.socket.socketentity.TakeOutReqAuthModel;
import com.gm.grasp.pos.socket.socketentity.WeChatOrderCompleteData;
import com.gm.grasp.pos.utils.RxUtil;
import com.gm.grasp.pos.utils.UtilKt;
import com.gm.grasp.pos.utils.common.CalculateUtil;
import com.gm.grasp.pos.utils.common.DateTimeUtil;
import com.gm.grasp.pos.utils.common.NumFormatUtil;
import com.gm.grasp.pos.utils.device.PackageUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Implements MinaSocketClient.SocketStatus only through isRun, which reports the flag that
 * onCreate sets and onDestroy clears. The handler object, the ioSession field, the DataManager
 * serial number and the MediaPlayer are shared by the socket callbacks, the RxJava io-thread work
 * and the main-thread HTTP callbacks. Any change to how these are reached from several threads
 * must take all three paths into account.
 */
public class TakeOutOrderService extends Service implements MinaSocketClient.SocketStatus {

    /**
     * Read once in onCreate from the DataManager store. It is sent as the store id inside the
     * authentication model, and as the shop id of every outgoing DataModel (authentication and
     * heartbeat). A later change in DataManager is not picked up until the service is created
     * again.
     */
    private long mStoreId;

    /**
     * Read once in onCreate with the store id and used only in the authentication model that
     * sessionCreated builds. It keeps its value for the life of this service instance.
     */
    private long PosId;

    /**
     * Set true in onCreate before the connection thread starts and false at the start of
     * onDestroy. isRun returns it to the socket client through the SocketStatus interface.
     */
    private boolean isRun = false;

    /**
     * Built lazily by initPlayer on the first new-order message and reused after that. onDestroy
     * stops it, releases it and clears it to null, so a later initPlayer call would have to create
     * a new one.
     */
    private MediaPlayer mPlayer;

    /**
     * Counts completed plays of the current alert round. The completion listener increments it and
     * resets it to 0 once it reaches count, so each new order starts a fresh round from zero.
     */
    private int playCount = 0;

    /**
     * The number of times the new-order sound plays per alert, taken from the store configuration
     * in onCreate. The completion listener restarts playback while playCount is below this value.
     * With 0 or 1, the sound plays once.
     */
    private int count;

    public static final int CHECK_CONNECTION_TIME = 60;

    /**
     * Obtained in onCreate and used for every HTTP call in this class: fetching order details,
     * accepting orders, reporting states, balancing and phone updates. It must be set before
     * parseData can run, which onCreate ensures by creating the connection afterwards.
     */
    private TakeOutServiceRepository takeOutRepository;

    /**
     * Assigned in sessionCreated. parseCompleteData passes this field, not the handler's own
     * session argument, into parseData, so heartbeat replies go to the most recently created
     * session.
     */
    private IoSession ioSession;

    /**
     * Created on the background thread in initMina after a 2-second delay. It stays null until
     * then, which is why onDestroy checks it before disposing it on its own thread.
     */
    private NioSocketConnector connector;

    /**
     * Receives MINA session events. Connect triggers authentication, received bytes go through
     * frame reassembly, and idle time closes the session. The two fields below carry a partially
     * received frame from one messageReceived call to the next.
     */
    private IoHandlerAdapter ioHandlerAdapter = new IoHandlerAdapter() {

        // These two fields always change together. lastIsComplete is false exactly when lastData
        // holds bytes left over from an earlier receive, starting at a frame header. When it is
        // true, lastData is null and the next message is parsed on its own.
        private boolean lastIsComplete = true;
        private byte[] lastData = null;

        // Builds and sends the authentication frame as soon as MINA creates the session. The
        // session is stored in ioSession first, so that later parsed messages can reply on it. The
        // frame carries store id, POS id, app version name and a timestamp, wrapped in a DataModel
        // whose command is 300.
        @Override
        public void sessionCreated(IoSession session) throws Exception {
            ioSession = session;
            Log.e("Mina", "创建连接成功");
            // One clock reading feeds both models. The auth model's timestamp is in seconds
            // (timeStamp / 1000), while the outer DataModel's createTime is in milliseconds.
            // sendHeartBeat uses seconds for createTime instead.
            long timeStamp = System.currentTimeMillis();
            TakeOutReqAuthModel reqAuthModel = new TakeOutReqAuthModel();
            reqAuthModel.setStoreId(mStoreId);
            reqAuthModel.setTimeStamp(String.valueOf(timeStamp / 1000));
            reqAuthModel.setPosId(PosId);
            reqAuthModel.setVersion(PackageUtil.getVersionName(PosApp.Companion.getApp()));
            Log.e("auth", new Gson().toJson(reqAuthModel));
            // The auth model is signed after all of its setters and before toJson places it in the
            // outer model's data field. The outer model is then signed after its own fields, so
            // both signatures come after the values they are set alongside.
            reqAuthModel.toSign();
            DataModel model = new DataModel();
            model.setCommand(300);
            model.setCreateTime(String.valueOf(timeStamp));
            model.setShopName(DataManager.INSTANCE.getStore().getStoreName());
            model.setData(reqAuthModel.toJson());
            model.setMessage("");
            model.setShopId(String.valueOf(mStoreId));
            model.toSign();
            // The header is built from the command and the payload's byte length, not its
            // character count. A store name with multibyte characters therefore still gets a
            // correct length. The header and body are joined into one buffer so they go out in a
            // single write.
            byte[] data = model.toJson().getBytes();
            byte[] header = StringUtil.getSocketHeader((short) model.getCommand(), (short) data.length);
            try {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                outputStream.write(header);
                outputStream.write(data);
                byte[] sendData = outputStream.toByteArray();
                sendData(session, sendData);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Receives raw socket chunks, which may hold part of a frame, exactly one frame, or
        // several frames. Any bytes not yet forming a whole frame are kept in lastData and placed
        // in front of the next chunk. Every complete frame is dispatched inside parsePackage
        // before this method returns.
        @Override
        public void messageReceived(IoSession session, Object message) throws Exception {
            try {
                // Expects the connector's filter chain to deliver each message as a byte[]. Any
                // other type throws ClassCastException, which the catch at the end of this method
                // prints, and the pending buffer is then left as it was.
                byte[] bytes = (byte[]) message;
                Log.e("Mina", "原始数据： " + bytes.length + " - " + new String(bytes, "UTF-8"));
                // With nothing pending, the chunk is parsed as is. A non-null result from
                // parsePackage is the unfinished tail, which is kept for the next call. A null
                // result means every byte was consumed by complete frames.
                if (lastIsComplete) {
                    ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
                    DataInputStream dataInputStream = new DataInputStream(inputStream);
                    byte[] completeData = parsePackage(dataInputStream);
                    if (completeData != null) {
                        lastIsComplete = false;
                        lastData = completeData;
                    } else {
                        lastIsComplete = true;
                        lastData = null;
                    }
                } else {
                    Log.e("原始数据-上一次的包：", new String(lastData, "UTF-8"));
                    // A tail is pending, so the old bytes are placed in front of the new chunk and
                    // the joined buffer is parsed from its header. For example, 10 pending bytes
                    // of a frame declaring a 50-byte body, plus a 44-byte chunk, give 54 bytes = 4
                    // + 50, which is exactly one frame, and the pending state clears.
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    outputStream.write(lastData);
                    outputStream.write(bytes);
                    lastData = outputStream.toByteArray();
                    ByteArrayInputStream inputStream = new ByteArrayInputStream(lastData);
                    DataInputStream dataInputStream = new DataInputStream(inputStream);
                    byte[] completeData = parsePackage(dataInputStream);
                    if (completeData != null) {
                        lastIsComplete = false;
                        lastData = completeData;
                    } else {
                        lastIsComplete = true;
                        lastData = null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only logs the closure. Neither ioSession nor the reassembly fields (lastIsComplete,
        // lastData) are reset here.
        @Override
        public void sessionClosed(IoSession session) throws Exception {
            Log.e("Mina", "Socket断开连接");
        }

        // Called when MINA reports the session idle with the idle settings the connector was
        // created with. close(true) asks MINA to close at once without waiting for queued writes,
        // and it is started on a new thread so the close does not run on the thread delivering
        // this event.
        @Override
        public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
            Log.e("Mina", "客户端和服务器连接空闲");
            if (session != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        session.close(true);
                    }
                }).start();
            }
        }

        /**
         * 数据包解析,可能存在沾包
         */
        private byte[] parsePackage(DataInputStream dataInputStream) {
            // Consumes the whole stream and returns the bytes that do not yet form a complete
            // frame, or null when nothing is left over. A frame is a 2-byte field that is skipped,
            // a 2-byte big-endian body length, and then the body. Each complete frame is
            // dispatched through parseCompleteData, and surplus bytes are handled by recursion, so
            // several frames in one chunk are all processed in order.
            try {
                // For the ByteArrayInputStream that callers wrap, available() is the exact number
                // of remaining bytes, so this one read takes the entire buffer. The input stream
                // is then closed, and all further parsing uses a fresh stream over the copied
                // array.
                byte[] data = new byte[dataInputStream.available()];
                dataInputStream.read(data);

                int available = data.length;
                // Fewer than 4 bytes cannot hold a header, so they are returned unchanged and wait
                // for more data. An empty buffer returns an empty, non-null array, which sets the
                // pending state with zero bytes. The next chunk is then parsed as if nothing were
                // pending.
                if (available < 4) {
                    return data;
                }

                try {
                    dataInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
                DataInputStream tempStream = new DataInputStream(inputStream);
                // The first header field is skipped. Outgoing frames put the command there, but
                // the parser routes messages by the JSON Command field instead. readShort is
                // big-endian, and the length is read as a signed short.
                tempStream.readShort();
                int dataLength = tempStream.readShort();

                // The declared body is longer than what has arrived. For example, a length of 50
                // with only 34 bytes present gives 54 > 34, so all 34 bytes, header included, are
                // returned. The next call can then reread the header from the start of the frame.
                if (dataLength + 4 > available) {
                    try {
                        tempStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return data;
                } else if (dataLength + 4 == available) {
                    parseCompleteData(tempStream, dataLength);// 解析完整数据
                    try {
                        tempStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                } else {
                    byte[] completeData = parseCompleteData(tempStream, dataLength);// 解析完整数据
                    try {
                        tempStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    inputStream = new ByteArrayInputStream(completeData);
                    tempStream = new DataInputStream(inputStream);
                    return parsePackage(tempStream);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception while reading or dispatching ends here with null. The caller then
            // clears the pending state, and the bytes of the current buffer are discarded.
            return null;
        }

        /**
         * 解析完整的数据包
         *
         * @param dataLength      数据长度
         */
        private byte[] parseCompleteData(DataInputStream dataInputStream, int dataLength) throws Exception {
            // Reads exactly dataLength body bytes after the header, decodes them as UTF-8 JSON and
            // hands them to parseData synchronously on this MINA thread. It returns the bytes
            // after the body, or null if the stream is exhausted. Because the call is synchronous,
            // frames are handled in arrival order.
            Log.e("Mina", "流数据长度：" + dataInputStream.available() + "    解析长度：" + dataLength);
            byte[] realData = new byte[dataLength];
            dataInputStream.read(realData, 0, dataLength);
            String strRealData = new String(realData, "UTF-8");
            Log.e("Mina", "完整数据：" + strRealData);
            // Replies such as heartbeats use the ioSession field set in sessionCreated. All JSON
            // and handler errors are caught inside parseData, so one bad message does not stop the
            // frames that follow it in the same buffer.
            parseData(strRealData, ioSession);
            // 检查是否还存在数据，如果存在则返回
            if (dataInputStream.available() > 0) {
                byte[] outData = new byte[dataInputStream.available()];
                dataInputStream.read(outData);
                return outData;
            }
            return null;
        }
    };


    /**
     * Loads the store id, POS id and alert repeat count from DataManager, and obtains the
     * repository. Only after that does it start the connection. The order matters because
     * sessionCreated, parseData and initPlayer read these fields once the socket is up.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mStoreId = DataManager.INSTANCE.getStore().getStoreId();
        PosId = DataManager.INSTANCE.getStore().getPosId();
        count = DataManager.INSTANCE.getUser().getStoreConfig().getOrderRemindNumber();
        takeOutRepository = TakeOutServiceRepository.Companion.getInstance(this);
        isRun = true;
        initMina();
    }

    /**
     * Opens the socket connection on a new thread after a 2-second delay, leaving onCreate free to
     * return at once. An interrupt during the sleep is printed, and the connection is still
     * created right away.
     */
    private void initMina() {
        new Thread(() -> {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            connector = MinaSocketClient.createClient(SettingsManager.INSTANCE.getBaseUrl().replace("http://", "").split(":")[0],
                    DataManager.INSTANCE.getTAKEOUT_PORT(), ioHandlerAdapter, TakeOutOrderService.this);
        }).start();
    }


    /**
     * Handles one decoded JSON message in two passes. The first switch deals with connection
     * commands and, for all other commands, with duplicate filtering and acknowledgement. The
     * second switch runs the business handler for order commands. Any exception, such as a missing
     * field or bad JSON, is caught at the end and printed, and the message is dropped.
     */
    private void parseData(String data, IoSession session) {
        Log.e("解析Json:", data);
        try {
            JSONObject dataObject = new JSONObject(data);
            // A missing or non-integer Command throws JSONException. Control then goes straight to
            // the final catch, so the message is neither acknowledged nor recorded.
            int command = dataObject.getInt("Command");
            String messageId = "";

            // Commands 101, 102 and 103 are fully handled here. They then fall through to the
            // second switch, which has no case for them, so it does nothing. Every other command
            // must carry MsgIdentification and Data, and passes the duplicate check before the
            // second switch runs.
            switch (command) {
                //连接维持，回复心跳包
                case 101:
                    // Replies with a heartbeat on the same session and records in DataManager that
                    // the takeout connection is up, setting the socket connect count to 1.
                    sendHeartBeat(session);
                    DataManager.INSTANCE.setTakOutConnectState(true);
                    DataManager.INSTANCE.setSocketConnectTimes(1);
                    break;
                //延时5秒后发送心跳包
                case 103:
                    // The 5-second wait runs on an RxJava io thread, and the heartbeat is sent
                    // from onSuccess on the Android main thread. The MINA thread that delivered
                    // this message is not blocked by the wait.
                    RxUtil.INSTANCE.asyncExecute(null, Schedulers.io(), AndroidSchedulers.mainThread(),
                            new RxUtil.AsyncExeCallback<String>() {
                                @Override
                                public void onAsyncRun(@NotNull ObservableEmitter<String> emitter) {
                                    try {
                                        // If the sleep is interrupted, nothing is emitted, so
                                        // onSuccess never runs and this heartbeat is never sent.
                                        Thread.sleep(5000);
                                        emitter.onNext("1");
                                        emitter.onComplete();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onSuccess(String result) {
                                    sendHeartBeat(session);
                                }

                                @Override
                                public void onFail(@NotNull String errorMsg) {

                                }
                            });
                    break;
                // Command 102 is accepted with no reply, no acknowledgement and no duplicate
                // record.
                case 102:
                    break;
                default://普通的消息,需要回复给后台成功
                    messageId = dataObject.getString("MsgIdentification");

                    // Duplicate detection keys on the MD5 of the Data string, not on
                    // MsgIdentification. Two deliveries with the same payload are treated as one
                    // message even if their message ids differ, and the same id with different
                    // data counts as two.
                    String curData = dataObject.getString("Data") ;
                    //生成MD5，用于判断是否重复消息推送
                    String MD5 = MD5Util.getMD5(curData);
                    //查询数据库
                    DbTakeOutMessageData orderMsgData = DbHelper.INSTANCE.getTakeoutMsgData(MD5);

                    // The early return ends parseData entirely. A repeated payload therefore skips
                    // the second switch and the new-order sound, and no new acknowledgement is
                    // sent for it.
                    if (orderMsgData != null) {
                        //消息已经处理,不重复处理
                        return;
                    }

                    //记录消息并回复已处理
                    changeMessageState(messageId, PosConstants.PushMsgState.Companion.getCOMPLETED(), MD5);
                    // When the break is reached, the message hash is stored locally and COMPLETED
                    // has been requested for its id, both before the second switch handles the
                    // order. If handling then fails, a redelivery with the same Data is dropped by
                    // the check above.
                    break;
            }

            //根据command进行不同的解析过程
            switch (command) {
                //点餐订单
                case 200:
                    // Platform is read from the top-level JSON, and Data is parsed into
                    // TakeOutMessageData. The takeout branch further down also reads a second
                    // platform value from inside Data to choose between the ELEME_ORDER and
                    // MEITUAN_ORDER handlers.
                    String resultData = dataObject.getString("Data");
                    String platform = dataObject.getString("Platform");
                    Gson gson = new Gson();
                    TakeOutMessageData takeOutMessageData = gson.fromJson(resultData, TakeOutMessageData.class);
                    // This creation time, in seconds, is captured when the message is parsed, not
                    // when the detail fetch returns. The "weixin" and ELEME_ORDER branches store
                    // it, while the MEITUAN_ORDER branch takes its own reading inside the
                    // callback.
                    long createTime = System.currentTimeMillis() / 1000;
                    // Both the literal "weixin" and the WECHAT_ORDER constant take this branch.
                    // Further down, "weixin" alone marks a pickup order (type 1 with a dining
                    // mode), and WECHAT_ORDER marks a delivery order (type 2 with the link man as
                    // customer).
                    if (platform.equals("weixin") || platform.equals(PosConstants.TakeOutType.Companion.getWECHAT_ORDER())) {//微信订单，拉取订单详情后存库
                        // The push carries only shop and order ids, so the full order is fetched
                        // first. All database writes and follow-up calls happen inside this
                        // callback. If the fetch fails, the empty onFail means nothing is stored.
                        takeOutRepository.getPickUpNewOrder(
                                ParamMap.create()
                                        .putParam("ShopId", takeOutMessageData.getShopId())
                                        .putParam("OrderId", takeOutMessageData.getOrderId()),
                                new HttpResultObserver<Object>() {
                                    @Override
                                    public void onSuccess(HttpResult<Object> result) {
                                        // result.getData() arrives as a generic object. It is
                                        // written back to JSON, with complex map keys enabled, and
                                        // then read into WeChatOrderInfo, which turns the untyped
                                        // response into the typed order model.
                                        Gson gson = new GsonBuilder()
                                                .enableComplexMapKeySerialization()
                                                .create();
                                        WeChatOrderInfo weChatOrderInfo = new Gson().fromJson(gson.toJson(result.getData()), WeChatOrderInfo.class);//取餐单或外卖单的基本信息
                                        // The detail lines are kept as a JSON string on the row.
                                        // The same list is read again from weChatOrderInfo later,
                                        // when stock is deducted.
                                        List<WeChatOrderInfo.BillEntityBean.OrderDetailBean> scheduleList = weChatOrderInfo.getBillEntity().getOrderDetail();
                                        String orderDetailStr = new Gson().toJson(scheduleList);
                                        String customerName;
                                        int type;//1代表取餐...2 代表外卖
                                        // Stays -1 unless the platform is "weixin", the only case
                                        // that reads a dining mode from the bill entity.
                                        int diningMode = -1;
                                        if (platform.equals("weixin")) {
                                            customerName = weChatOrderInfo.getName();
                                            type = 1;//取餐订单
                                            diningMode = weChatOrderInfo.getBillEntity().getDiningMode();
                                        } else {
                                            customerName = weChatOrderInfo.getLinkMan();
                                            type = 2;//外卖订单
                                        }


                                        String transferTime = DateTimeUtil.getServerDateTime(weChatOrderInfo.getTransferTime());

                                        // Inserted in the wait-accept state. Both amounts add the
                                        // takeout fee and round to 2 decimals. For example, a bill
                                        // total of 30.5 with a fee of 4 stores 34.5, and an
                                        // original total of 36 stores 40. The id is null, and the
                                        // serial number is the current DataManager value.
                                        DbTakeOut dbTakeOut = new DbTakeOut(null,
                                                PosConstants.TakeOutBillState.Companion.getTAKEOUT_WAITACCEPT_ORDER(),//待接收状态
                                                weChatOrderInfo.getBillState(),
                                                weChatOrderInfo.getTransferState(),
                                                type,
                                                "",
                                                PosConstants.TakeOutType.Companion.getWECHAT_ORDER(),
                                                takeOutMessageData.getOrderId(),
                                                takeOutMessageData.getShopId(),
                                                weChatOrderInfo.getBillEntity().getId(),
                                                String.valueOf(DataManager.INSTANCE.getTakeOutSerialNumber()),
                                                weChatOrderInfo.getBillEntity().getBillNumber(),
                                                weChatOrderInfo.getBillEntity().getCardNo(),
                                                transferTime,
                                                weChatOrderInfo.getTakeOutFee(),
                                                customerName,
                                                weChatOrderInfo.getPhone(),
                                                weChatOrderInfo.getPhoneNumber(),
                                                weChatOrderInfo.getAddress() + weChatOrderInfo.getDoorNumber(),
                                                weChatOrderInfo.getRemark(),
                                                NumFormatUtil.Companion.numberRound(CalculateUtil.add(weChatOrderInfo.getBillEntity().getTotal(), weChatOrderInfo.getTakeOutFee()), 2),
                                                NumFormatUtil.Companion.numberRound(CalculateUtil.add(weChatOrderInfo.getBillEntity().getOriginalTotal(), weChatOrderInfo.getTakeOutFee()), 2),
                                                0.00,
                                                createTime,
                                                diningMode,
                                                orderDetailStr);
                                        // The row is inserted before the server callback, and the
                                        // serial number is advanced right away. The value stored
                                        // on this row stays the one read when the row was built,
                                        // and the next order gets the following number.
                                        DbHelper.INSTANCE.insert(dbTakeOut);
                                        DataManager.INSTANCE.setTakeOutSerialNumber(DataManager.INSTANCE.getTakeOutSerialNumber() + 1);
                                        // Reports the bill id, store, card number and the serial
                                        // number just assigned. The rest of the handling depends
                                        // on this call, so if it fails, the empty onFail leaves
                                        // the row in the wait-accept state with no event posted.
                                        takeOutRepository.callBackWeChatBill(ParamMap.create()
                                                        .putParam("BillId", weChatOrderInfo.getBillEntity().getId())
                                                        .putParam("StoreId", takeOutMessageData.getShopId())
                                                        .putParam("CardNo", weChatOrderInfo.getBillEntity().getCardNo())
                                                        .putParam("SerialNumber", dbTakeOut.getSerialNumber()),
                                                new HttpResultObserver<Object>() {
                                                    @Override
                                                    public void onSuccess(HttpResult<Object> result) {
                                                        // Any code other than 2000 only posts a refresh
                                                        // event. The order stays as inserted.
                                                        if (result.getCode() == 2000) {
                                                            // Orders whose transfer type equals the TAKEOUT
                                                            // constant must first be accepted on the server. All
                                                            // other orders skip acceptance and go straight to
                                                            // the wait-transfer state and printing in the else
                                                            // branch.
                                                            if (dbTakeOut.getTransferType() == PosConstants.WeChatOrderType.Companion.getTAKEOUT()) {
                                                                // Only after the server confirms acceptance with
                                                                // code 2000 is the local state moved and stock
                                                                // deducted. A failure or another code posts a
                                                                // refresh, and the row stays in the wait-accept
                                                                // state.
                                                                takeOutRepository.updateWxTakeoutTransferState(String.valueOf(dbTakeOut.getBillId()), PosConstants.TakeOutTransferState.Companion.getTAKEOUT_ACCEPT_ORDER(),
                                                                        new HttpResultObserver<Object>() {
                                                                            @Override
                                                                            public void onSuccess(HttpResult<Object> result) {
                                                                                if (result.getCode() == 2000) {
                                                                                    // With auto-create on, the order becomes
                                                                                    // wait-transfer and all receipts print. Otherwise it
                                                                                    // becomes wait-create and nothing prints. In both
                                                                                    // cases billState and oldBillState are set to the
                                                                                    // same value before saving.
                                                                                    if (SettingsManager.INSTANCE.getWeChatAutoCreateOrder()) {
                                                                                        dbTakeOut.setBillState(PosConstants.TakeOutBillState.Companion.getTAKEOUT_WAITTRANSFER_ORDER());
                                                                                        dbTakeOut.setOldBillState(PosConstants.TakeOutBillState.Companion.getTAKEOUT_WAITTRANSFER_ORDER());
                                                                                        DbHelper.INSTANCE.saveTakeOutOrder(dbTakeOut);
                                                                                        PrintManager.INSTANCE.printAll(dbTakeOut);
                                                                                    } else {
                                                                                        dbTakeOut.setBillState(PosConstants.TakeOutBillState.Companion.getTAKEOUT_WAITCREAT_ORDER());
                                                                                        dbTakeOut.setOldBillState(PosConstants.TakeOutBillState.Companion.getTAKEOUT_WAITCREAT_ORDER());
                                                                                        DbHelper.INSTANCE.saveTakeOutOrder(dbTakeOut);
                                                                                    }

                                                                                    // Reduces estimated stock per line. A bundle reduces
                                                                                    // each component and never the bundle line itself.
                                                                                    // For example, a bundle with components of qty 1 and
                                                                                    // 2 gives updates of -1 and -2, and a plain line of
                                                                                    // qty 3 gives -3.
                                                                                    for (WeChatOrderInfo.BillEntityBean.OrderDetailBean orderDetailBean : weChatOrderInfo.getBillEntity().getOrderDetail()) {
                                                                                        if (orderDetailBean.isIsBundle()) {
                                                                                            for (WeChatOrderInfo.BillEntityBean.OrderDetailBean.BundleRetailOrderDetailBean bundleRetailOrderDetailBean : orderDetailBean.getBundleRetailOrderDetail()) {
                                                                                                //减少套餐里面的余量
                                                                                                EstimatedManager.INSTANCE.updateProductCount(bundleRetailOrderDetailBean.getProductId(), bundleRetailOrderDetailBean.getStandardId(), -bundleRetailOrderDetailBean.getQty());
                                                                                            }
                                                                                        } else {
                                                                                            //销售减少产品的余量
                                                                                            EstimatedManager.INSTANCE.updateProductCount(orderDetailBean.getProductId(), orderDetailBean.getStandardId(), -orderDetailBean.getQty());
                                                                                        }
                                                                                    }
                                                                                    // Called once after all per-line updates, so the
                                                                                    // accumulated stock changes are pushed in one batch.
                                                                                    EstimatedManager.INSTANCE.batchAddProductStock();
                                                                                    EventBus.getDefault().post(new TakeOutStateChangeMessage());
                                                                                } else {
                                                                                    EventBus.getDefault().post(new TakeOutStateChangeMessage());
                                                                                }
                                                                            }

                                                                            @Override
                                                                            public void onFail(int errorCode, String errorMsg) {
                                                                                EventBus.getDefault().post(new TakeOutStateChangeMessage());
                                                                            }

                                                                            @Override
                                                                            public void onStart() {

                                                                            }

                                                                            @Override
                                                                            public void onEnd() {

                                                                            }
                                                                        });
                                                            } else {//delivery订单不需要接单，直接打印
                                                                // The non-takeout path deducts stock right after the
                                                                // callback succeeds, with the same bundle rule as
                                                                // above. It then moves the order to wait-transfer,
                                                                // saves, refreshes and prints, without any accept
                                                                // call.
                                                                for (WeChatOrderInfo.BillEntityBean.OrderDetailBean orderDetailBean : weChatOrderInfo.getBillEntity().getOrderDetail()) {
                                                                    if (orderDetailBean.isIsBundle()) {
                                                                        for (WeChatOrderInfo.BillEntityBean.OrderDetailBean.BundleRetailOrderDetailBean bundleRetailOrderDetailBean : orderDetailBean.getBundleRetailOrderDetail()) {
                                                                            //减少套餐里面的余量
                                                                            EstimatedManager.INSTANCE.updateProductCount(bundleRetailOrderDetailBean.getProductId(), bundleRetailOrderDetailBean.getStandardId(), -bundleRetailOrderDetailBean.getQty());
                                                                        }
                                                                    } else {
                                                                        //销售减少产品的余量
                                                                        EstimatedManager.INSTANCE.updateProductCount(orderDetailBean.getProductId(), orderDetailBean.getStandardId(), -orderDetailBean.getQty());
                                                                    }
                                                                }
                                                                EstimatedManager.INSTANCE.batchAddProductStock();
                                                                dbTakeOut.setBillState(PosConstants.TakeOutBillState.Companion.getTAKEOUT_WAITTRANSFER_ORDER());
                                                                dbTakeOut.setOldBillState(PosConstants.TakeOutBillState.Companion.getTAKEOUT_WAITTRANSFER_ORDER());
                                                                DbHelper.INSTANCE.saveTakeOutOrder(dbTakeOut);
                                                                EventBus.getDefault().post(new TakeOutStateChangeMessage());
                                                                //delivery单直接打印
                                                                PrintManager.INSTANCE.printAll(dbTakeOut);
                                                            }
                                                        } else {
                                                            EventBus.getDefault().post(new TakeOutStateChangeMessage());
                                                        }
                                                    }

                                                    @Override
                                                    public void onFail(int errorCode, String errorMsg) {

                                                    }

                                                    @Override
                                                    public void onStart() {

                                                    }

                                                    @Override
                                                    public void onEnd() {

                                                    }
                                                });
                                    }

                                    @Override
                                    public void onFail(int errorCode, String errorMsg) {

                                    }

                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onEnd() {

                                    }
                                });
                    } else {
                        // Only the TAKEOUT_ORDER top-level platform is handled here. Within it,
                        // the platform inside Data picks the handler, and a top-level platform
                        // matching none of the branches stores nothing.
                        if (platform.equals(PosConstants.TakeOutType.Companion.getTAKEOUT_ORDER())) {
                            if (takeOutMessageData.getPlatform().equals(PosConstants.TakeOutType.Companion.getELEME_ORDER())) {//饿了么
                                // Without any takeout shop info, this return leaves parseData
                                // itself, so initPlayer below is not reached and no alert sounds
                                // for this message.
                                if (DataManager.INSTANCE.getUser().getTakeoutShopInfoBeanList() == null ||
                                        DataManager.INSTANCE.getUser().getTakeoutShopInfoBeanList().size() == 0)
                                    return;
                                // Fetches the full order by shop and order id. Everything after
                                // this happens in the callback, and the empty onFail means a
                                // failed fetch stores nothing.
                                takeOutRepository.getTakeoutNewOrder(
                                        ParamMap.create()
                                                .putParam("ShopId", takeOutMessageData.getShopId())
                                                .putParam("OrderId", takeOutMessageData.getOrderId()),
                                        new HttpResultObserver<List<ElemeOrderInfo>>() {
                                            @Override
                                            public void onSuccess(HttpResult<List<ElemeOrderInfo>> result) {
                                                // Only the first element of the returned list is
                                                // used. A null or empty list stores nothing and
                                                // posts no event.
                                                if (result.getData() != null && result.getData().size() > 0) {
                                                    List<ElemeOrderInfo> takeOutTransOrderInfos = result.getData();
                                                    ElemeOrderInfo tempElemeOrderInfo = takeOutTransOrderInfos.get(0);

                                                    int transferType = 0;
                                                    // Strips brackets and double quotes from the stored
                                                    // phone text. For example, ["a","b"] becomes a,b. A
                                                    // null or empty value becomes "". The consignee
                                                    // phones below follow the same rule.
                                                    String customPhoneStr = tempElemeOrderInfo.getCustomerPhone() != null &&
                                                            !tempElemeOrderInfo.getCustomerPhone().equals("") ?
                                                            tempElemeOrderInfo.getCustomerPhone()
                                                                    .replace("[", "")
                                                                    .replace("]", "")
                                                                    .replace("\"", "") : "";
                                                    String consigneePhonesStr = tempElemeOrderInfo.getConsigneePhones() != null &&
                                                            !tempElemeOrderInfo.getConsigneePhones().equals("") ?
                                                            tempElemeOrderInfo.getConsigneePhones()
                                                                    .replace("[", "")
                                                                    .replace("]", "")
                                                                    .replace("\"", "") : "";
                                                    String transferTime = "";
                                                    // The shop info entries whose platform equals the
                                                    // order's platform set the transfer type and time.
                                                    // If several match, the last one wins. A
                                                    // self-mention type gets the fixed text as its time,
                                                    // and any other type gets the formatted deliver
                                                    // time. With no match, the type stays 0 and the time
                                                    // "".
                                                    if (DataManager.INSTANCE.getUser().getTakeoutShopInfoBeanList() != null
                                                            && DataManager.INSTANCE.getUser().getTakeoutShopInfoBeanList().size() > 0) {
                                                        for (User.TakeoutShopInfoBean shopInfoBean : DataManager.INSTANCE.getUser().getTakeoutShopInfoBeanList()) {
                                                            if (shopInfoBean.getPlatform().equals(tempElemeOrderInfo.getPlatform())) {
                                                                if (shopInfoBean.getType() == PosConstants.ElemeTransferType.Companion.getSELF_MENTION()) {
                                                                    transferTime = "尽快送达";
                                                                    transferType = PosConstants.ElemeTransferType.Companion.getSELF_MENTION();
                                                                } else {
                                                                    transferType = PosConstants.ElemeTransferType.Companion.getHUMMINGBIRD();
                                                                    transferTime = DateTimeUtil.getServerDateTime(tempElemeOrderInfo.getDeliverTime());
                                                                }
                                                            }
                                                        }
                                                    }

                                                    List<ElemeOrderInfo.ProductDetailItemsBean> scheduleList = tempElemeOrderInfo.getProductDetailItems();
                                                    String orderDetailStr = new Gson().toJson(scheduleList);


                                                    // The fetched state goes into both billState and
                                                    // oldBillState, and the transfer state starts as
                                                    // unaccepted. The bill id is -1 because this order
                                                    // has no bill entity. The bill number joins
                                                    // getTimestamp1, the POS code and the day sequence,
                                                    // and the day sequence is also stored as text on its
                                                    // own.
                                                    DbTakeOut dbTakeOut = new DbTakeOut(null,
                                                            tempElemeOrderInfo.getState(),
                                                            tempElemeOrderInfo.getState(),
                                                            PosConstants.TakeOutTransferState.Companion.getTAKEOUT_UNACCEPT_ORDER(),
                                                            transferType,
                                                            "",
                                                            tempElemeOrderInfo.getPlatform(),

                                                            tempElemeOrderInfo.getOrderID(),
                                                            tempElemeOrderInfo.getShopId(),
                                                            -1L,
                                                            String.valueOf(DataManager.INSTANCE.getTakeOutSerialNumber()),
                                                            DateTimeUtil.getTimestamp1() + DataManager.INSTANCE.getStore().getPosCode() + tempElemeOrderInfo.getDaySn(),
                                                            tempElemeOrderInfo.getDaySn() + "",
                                                            transferTime,
                                                            tempElemeOrderInfo.getDeliverFee(),
                                                            tempElemeOrderInfo.getCustomerName(),
                                                            customPhoneStr,
                                                            consigneePhonesStr,
                                                            tempElemeOrderInfo.getDeliveryPoiAddress(),
                                                            tempElemeOrderInfo.getRemark(),
                                                            tempElemeOrderInfo.getTotalPrice(),
                                                            tempElemeOrderInfo.getOriginalPrice(),
                                                            tempElemeOrderInfo.getActivityTotal(),
                                                            createTime,
                                                            -1,
                                                            orderDetailStr);

                                                    // With auto-accept on, a signed "order.confirm"
                                                    // request goes through Waimai before anything is
                                                    // stored locally. With it off, the order is inserted
                                                    // as fetched, the serial number advances, and a
                                                    // refresh is posted.
                                                    if (SettingsManager.INSTANCE.getElemeAutoAcceptOrder()) {
                                                        TakeOutRequestEntity takeOutRequestEntity = new TakeOutRequestEntity();
                                                        takeOutRequestEntity.setOrderId(dbTakeOut.getOrderId());

                                                        TakeOutRequest takeOutRequest = createTakeOutRequest(PosConstants.TakeOutType.Companion.getELEME_ORDER(), "order.confirm", new Gson().toJson(takeOutRequestEntity));
                                                        takeOutRepository.Waimai(takeOutRequest, new BaseHttpObserver<TakeOutResponseEntity>() {
                                                            @Override
                                                            public void onSuccess(TakeOutResponseEntity data) {
                                                                // A confirmed accept is reported to the server as
                                                                // wait-create. Only a 2000 reply from that report
                                                                // moves the order further. onFail posts a refresh
                                                                // without storing the row.
                                                                if (data.isSuccess()) {//先接单，再改数据库状态
                                                                    takeOutRepository.updateOrderState(ParamMap.create()
                                                                                    .putParam("OrderId", dbTakeOut.getOrderId())
                                                                                    .putParam("State", PosConstants.TakeOutBillState.Companion.getTAKEOUT_WAITCREAT_ORDER()),
                                                                            new HttpResultObserver<Object>() {
                                                                                @Override
                                                                                public void onSuccess(HttpResult<Object> result) {
                                                                                    if (result.getCode() == 2000) {
                                                                                        // Auto-create prints first, then reports
                                                                                        // wait-transfer to the server, sets both local
                                                                                        // states to wait-transfer and saves. Without
                                                                                        // auto-create, the order is saved as wait-create.
                                                                                        // The serial number advances only in these paths,
                                                                                        // after the row is saved.
                                                                                        if (SettingsManager.INSTANCE.getElemeAutoCreateOrder()) {
                                                                                            PrintManager.INSTANCE.printAll(dbTakeOut);
                                                                                            updateServiceState(dbTakeOut.getOrderId(), PosConstants.TakeOutBillState.Companion.getTAKEOUT_WAITTRANSFER_ORDER());
                                                                                            dbTakeOut.setBillState(PosConstants.TakeOutBillState.Companion.getTAKEOUT_WAITTRANSFER_ORDER());
                                                                                            dbTakeOut.setOldBillState(PosConstants.TakeOutBillState.Companion.getTAKEOUT_WAITTRANSFER_ORDER());
                                                                                            DbHelper.INSTANCE.saveTakeOutOrder(dbTakeOut);
                                                                                            DataManager.INSTANCE.setTakeOutSerialNumber(DataManager.INSTANCE.getTakeOutSerialNumber() + 1);
                                                                                            EventBus.getDefault().post(new TakeOutStateChangeMessage());
                                                                                        } else {
                                                                                            dbTakeOut.setBillState(PosConstants.TakeOutBillState.Companion.getTAKEOUT_WAITCREAT_ORDER());
                                                                                            dbTakeOut.setOldBillState(PosConstants.TakeOutBillState.Companion.getTAKEOUT_WAITCREAT_ORDER());
                                                                                            DbHelper.INSTANCE.saveTakeOutOrder(dbTakeOut);
                                                                                            DataManager.INSTANCE.setTakeOutSerialNumber(DataManager.INSTANCE.getTakeOutSerialNumber() + 1);
                                                                                            EventBus.getDefault().post(new TakeOutStateChangeMessage());
                                                                                        }

                                                                                    }
                                                                                }

                                                                                @Override
                                                                                public void onFail(int errorCode, String errorMsg) {
                                                                                    EventBus.getDefault().post(new TakeOutStateChangeMessage());
                                                                                }

                                                                                @Override
                                                                                public void onStart() {

                                                                                }

                                                                                @Override
                                                                                public void onEnd() {

                                                                                }
                                                                            });
                                                                } else {
                                                                    // When the platform answers the confirm request
                                                                    // without success, the order is stored with its
                                                                    // fetched state so it can still be handled by hand.
                                                                    // The serial number advances as in every other
                                                                    // storing path.
                                                                    DbHelper.INSTANCE.insert(dbTakeOut);
                                                                    DataManager.INSTANCE.setTakeOutSerialNumber(DataManager.INSTANCE.getTakeOutSerialNumber() + 1);
                                                                    EventBus.getDefault().post(new TakeOutStateChangeMessage());
                                                                }
                                                            }

                                                            @Override
                                                            public void onFail(int errorCode, String errorMsg) {
                                                                // A failed confirm call also stores the order
                                                                // unchanged and advances the serial number, so an
                                                                // order that reached this point is not lost just
                                                                // because the accept request failed.
                                                                DbHelper.INSTANCE.insert(dbTakeOut);
                                                                DataManager.INSTANCE.setTakeOutSerialNumber(DataManager.INSTANCE.getTakeOutSerialNumber() + 1);
                                                                EventBus.getDefault().post(new TakeOutStateChangeMessage());
                                                            }

                                                            @Override
                                                            public void onStart() {
                                                            }

                                                            @Override
                                                            public void onEnd() {

                                                            }
                                                        });
                                                    } else {
                                                        // Auto-accept is off: the order is stored in its
                                                        // fetched state for manual acceptance, and the
                                                        // serial number advances.
                                                        DbHelper.INSTANCE.insert(dbTakeOut);
                                                        DataManager.INSTANCE.setTakeOutSerialNumber(DataManager.INSTANCE.getTakeOutSerialNumber() + 1);
                                                        EventBus.getDefault().post(new TakeOutStateChangeMessage());
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFail(int errorCode, String errorMsg) {

                                            }

                                            @Override
                                            public void onStart() {

                                            }

                                            @Override
                                            public void onEnd() {

                                            }
                                        });

                            } else if (takeOutMessageData.getPlatform().equals(PosConstants.TakeOutType.Companion.getMEITUAN_ORDER())) {//美团
                                // Same flow as the ELEME_ORDER handler, but no takeout shop info
                                // check happens before the fetch. Acceptance uses the order's own
                                // platform when building the request.
                                takeOutRepository.getMTTakeoutNewOrder(
                                        ParamMap.create()
                                                .putParam("ShopId", takeOutMessageData.getShopId())
                                                .putParam("OrderId", takeOutMessageData.getOrderId()),
                                        new HttpResultObserver<ArrayList<MeiTuanOrderInfo>>() {
                                            @Override
                                            public void onSuccess(HttpResult<ArrayList<MeiTuanOrderInfo>> result) {
                                                if (result.getData() != null && result.getData().size() > 0) {
                                                    // Only the first returned order is used. A null or
                                                    // empty list stores nothing. createTimeS is taken
                                                    // here at callback time, not when the message was
                                                    // parsed.
                                                    MeiTuanOrderInfo meiTuanOrderInfo = result.getData().get(0);
                                                    int transferType;
                                                    String orderDetailStr = new Gson().toJson(meiTuanOrderInfo.getProductDetailItems());

                                                    long createTimeS = System.currentTimeMillis() / 1000;
                                                    String customPhoneStr = meiTuanOrderInfo.getCustomerPhone() != null
                                                            && !meiTuanOrderInfo.getCustomerPhone().equals("") ?
                                                            meiTuanOrderInfo.getCustomerPhone()
                                                                    .replace("[", "")
                                                                    .replace("]", "")
                                                                    .replace("\"", "") : "";
                                                    String consigneePhonesStr = meiTuanOrderInfo.getConsigneePhones() != null &&
                                                            !meiTuanOrderInfo.getConsigneePhones().equals("") ?
                                                            meiTuanOrderInfo.getConsigneePhones()
                                                                    .replace("[", "")
                                                                    .replace("]", "")
                                                                    .replace("\"", "") : "";
                                                    // The transfer type comes from the delivery type
                                                    // code, not from shop info. A code equal to the
                                                    // self-mention constant maps to the shared
                                                    // self-mention type, and any other code maps to the
                                                    // other delivery type.
                                                    if (PosConstants.MeiTuanTransferType.Companion.getSELF_MENTION().equals(meiTuanOrderInfo.getDeliveryTypeCode())) {
                                                        transferType = PosConstants.ElemeTransferType.Companion.getSELF_MENTION();
                                                    } else {
                                                        DateTimeUtil.getServerDateTime(meiTuanOrderInfo.getDeliverTime());
                                                        transferType = PosConstants.ElemeTransferType.Companion.getHUMMINGBIRD();
                                                    }

                                                    // Unlike the ELEME_ORDER row, this one keeps the
                                                    // delivery type code, which balance later sends as
                                                    // DeliveryTypeCode. The platform is always the
                                                    // MEITUAN_ORDER constant, the transfer time is
                                                    // always the fixed text, and the bill id is -1.
                                                    DbTakeOut dbTakeOut = new DbTakeOut(null,
                                                            meiTuanOrderInfo.getState(),
                                                            meiTuanOrderInfo.getState(),
                                                            PosConstants.TakeOutTransferState.Companion.getTAKEOUT_UNACCEPT_ORDER(),
                                                            transferType,
                                                            meiTuanOrderInfo.getDeliveryTypeCode(),
                                                            PosConstants.TakeOutType.Companion.getMEITUAN_ORDER(),
                                                            meiTuanOrderInfo.getOrderID(),
                                                            meiTuanOrderInfo.getShopId(),
                                                            -1L,
                                                            String.valueOf(DataManager.INSTANCE.getTakeOutSerialNumber()),
                                                            DateTimeUtil.getTimestamp1() + DataManager.INSTANCE.getStore().getPosCode() + meiTuanOrderInfo.getDaySn(),
                                                            meiTuanOrderInfo.getDaySn() + "",
                                                            "尽快送达",
                                                            meiTuanOrderInfo.getDeliverFee(),
                                                            meiTuanOrderInfo.getCustomerName(),
                                                            customPhoneStr,
                                                            consigneePhonesStr,
                                                            meiTuanOrderInfo.getDeliveryPoiAddress(),
                                                            meiTuanOrderInfo.getRemark(),
                                                            meiTuanOrderInfo.getTotalPrice(),
                                                            meiTuanOrderInfo.getOriginalPrice(),
                                                            meiTuanOrderInfo.getActivityTotal(),
                                                            createTimeS,
                                                            -1,
                                                            orderDetailStr);

                                                    // Identical decision tree to the ELEME_ORDER branch,
                                                    // gated by the separate auto-accept and auto-create
                                                    // settings for this platform. The confirm request is
                                                    // signed with the token of the shop info matching
                                                    // the order's platform.
                                                    if (SettingsManager.INSTANCE.getMeituanAutoAcceptOrder()) {//自动接单
                                                        TakeOutRequestEntity takeOutRequestEntity = new TakeOutRequestEntity();
                                                        takeOutRequestEntity.setOrderId(dbTakeOut.getOrderId());

                                                        TakeOutRequest takeOutRequest = createTakeOutRequest(dbTakeOut.getPlatform(), "order.confirm", new Gson().toJson(takeOutRequestEntity));
                                                        takeOutRepository.Waimai(takeOutRequest, new BaseHttpObserver<TakeOutResponseEntity>() {
                                                            @Override
                                                            public void onSuccess(TakeOutResponseEntity data) {
                                                                if (data.isSuccess()) {//先接单，再改数据库状态
                                                                    takeOutRepository.updateOrderState(ParamMap.create()
                                                                                    .putParam("OrderId", dbTakeOut.getOrderId())
                                                                                    .putParam("State", PosConstants.TakeOutBillState.Companion.getTAKEOUT_WAITCREAT_ORDER()),
                                                                            new HttpResultObserver<Object>() {
                                                                                @Override
                                                                                public void onSuccess(HttpResult<Object> result) {
                                                                                    if (result.getCode() == 2000) {
                                                                                        if (SettingsManager.INSTANCE.getMeituanAutoCreateOrder()) {
                                                                                            PrintManager.INSTANCE.printAll(dbTakeOut);
                                                                                            updateServiceState(dbTakeOut.getOrderId(), PosConstants.TakeOutBillState.Companion.getTAKEOUT_WAITTRANSFER_ORDER());
                                                                                            dbTakeOut.setBillState(PosConstants.TakeOutBillState.Companion.getTAKEOUT_WAITTRANSFER_ORDER());
                                                                                            dbTakeOut.setOldBillState(PosConstants.TakeOutBillState.Companion.getTAKEOUT_WAITTRANSFER_ORDER());
                                                                                            DbHelper.INSTANCE.saveTakeOutOrder(dbTakeOut);
                                                                                            DataManager.INSTANCE.setTakeOutSerialNumber(DataManager.INSTANCE.getTakeOutSerialNumber() + 1);
                                                                                            EventBus.getDefault().post(new TakeOutStateChangeMessage());
                                                                                        } else {
                                                                                            dbTakeOut.setBillState(PosConstants.TakeOutBillState.Companion.getTAKEOUT_WAITCREAT_ORDER());
                                                                                            dbTakeOut.setOldBillState(PosConstants.TakeOutBillState.Companion.getTAKEOUT_WAITCREAT_ORDER());
                                                                                            DbHelper.INSTANCE.saveTakeOutOrder(dbTakeOut);
                                                                                            DataManager.INSTANCE.setTakeOutSerialNumber(DataManager.INSTANCE.getTakeOutSerialNumber() + 1);
                                                                                            EventBus.getDefault().post(new TakeOutStateChangeMessage());
                                                                                        }

                                                                                    }
                                                                                }

                                                                                @Override
                                                                                public void onFail(int errorCode, String errorMsg) {
                                                                                    EventBus.getDefault().post(new TakeOutStateChangeMessage());
                                                                                }

                                                                                @Override
                                                                                public void onStart() {

                                                                                }

                                                                                @Override
                                                                                public void onEnd() {

                                                                                }
                                                                            });
                                                                } else {
                                                                    // The platform answered the confirm request without
                                                                    // success, so the order is stored with its fetched
                                                                    // state, the serial number advances, and a refresh
                                                                    // is posted.
                                                                    DbHelper.INSTANCE.insert(dbTakeOut);
                                                                    DataManager.INSTANCE.setTakeOutSerialNumber(DataManager.INSTANCE.getTakeOutSerialNumber() + 1);
                                                                    EventBus.getDefault().post(new TakeOutStateChangeMessage());
                                                                }
                                                            }

                                                            @Override
                                                            public void onFail(int errorCode, String errorMsg) {
                                                                // A failed confirm call stores the order unchanged
                                                                // and advances the serial number, the same as the
                                                                // not-accepted reply above.
                                                                DbHelper.INSTANCE.insert(dbTakeOut);
                                                                DataManager.INSTANCE.setTakeOutSerialNumber(DataManager.INSTANCE.getTakeOutSerialNumber() + 1);
                                                                EventBus.getDefault().post(new TakeOutStateChangeMessage());
                                                            }

                                                            @Override
                                                            public void onStart() {
                                                            }

                                                            @Override
                                                            public void onEnd() {

                                                            }
                                                        });
                                                    } else {//不自动接单
                                                        // Auto-accept is off: the order is stored in its
                                                        // fetched state for manual handling, the serial
                                                        // number advances, and a refresh is posted.
                                                        DbHelper.INSTANCE.insert(dbTakeOut);
                                                        DataManager.INSTANCE.setTakeOutSerialNumber(DataManager.INSTANCE.getTakeOutSerialNumber() + 1);
                                                        EventBus.getDefault().post(new TakeOutStateChangeMessage());
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFail(int errorCode, String errorMsg) {

                                            }

                                            @Override
                                            public void onStart() {

                                            }

                                            @Override
                                            public void onEnd() {

                                            }
                                        });
                            }
                        }
                    }

                    // The alert sounds as soon as the new-order message is dispatched, while the
                    // detail fetches are still running. It therefore plays even if a fetch later
                    // fails, except when the shop-info check above returned early.
                    initPlayer();//消息提示音
                    break;
                case 201://订单取消
                    // Data is parsed into the same cancel model for both platforms. Each handler
                    // looks the order up on an io thread by order id, and onSuccess posts a
                    // refresh on the main thread only when the order was found and changed.
                    ElemeCancelOrderData elemeCancelOrderData = new Gson().fromJson(dataObject.getString("Data"), ElemeCancelOrderData.class);
                    if (dataObject.getString("Platform").equals(PosConstants.TakeOutType.Companion.getELEME_ORDER())) {//eleme
                        RxUtil.INSTANCE.asyncExecute(null, Schedulers.io(), AndroidSchedulers.mainThread(),
                                new RxUtil.AsyncExeCallback<DbTakeOut>() {
                                    @Override
                                    public void onAsyncRun(@NotNull ObservableEmitter<DbTakeOut> emitter) {
                                        DbTakeOut dbTakeOut = DbHelper.INSTANCE.getTakeOutOrderByOrderId(elemeCancelOrderData.getOrderID());
                                        if (dbTakeOut != null) {
                                            // Balanced orders are final. This return emits
                                            // nothing, so no refresh is posted and neither local
                                            // nor server state changes. Most handlers below apply
                                            // the same guard.
                                            if (dbTakeOut.getBillState() == PosConstants.TakeOutBillState.Companion.getTAKEOUT_BALANCED_ORDER())
                                                return;
                                            // A refund application moves only billState to
                                            // wait-refund and keeps oldBillState. The earlier
                                            // state can then be restored if the refund fails or is
                                            // rejected.
                                            if (elemeCancelOrderData.getRefundState().equals(PosConstants.ElemeRefundState.Companion.getAPPLIED())) {
                                                updateServiceState(dbTakeOut.getOrderId(), PosConstants.TakeOutBillState.Companion.getTAKEOUT_WAITREFUND_ORDER());
                                                dbTakeOut.setBillState(PosConstants.TakeOutBillState.Companion.getTAKEOUT_WAITREFUND_ORDER());
                                                DbHelper.INSTANCE.saveTakeOutOrder(dbTakeOut);
                                                emitter.onNext(dbTakeOut);
                                                emitter.onComplete();
                                            } else if (elemeCancelOrderData.getRefundState().equals(PosConstants.ElemeRefundState.Companion.getSUCCESSFUL())) {
                                                // A successful refund is final, so both billState
                                                // and oldBillState become refunded, and the server
                                                // is told the same.
                                                updateServiceState(dbTakeOut.getOrderId(), PosConstants.TakeOutBillState.Companion.getTAKEOUT_REFUNDED_ORDER());
                                                dbTakeOut.setBillState(PosConstants.TakeOutBillState.Companion.getTAKEOUT_REFUNDED_ORDER());
                                                dbTakeOut.setOldBillState(PosConstants.TakeOutBillState.Companion.getTAKEOUT_REFUNDED_ORDER());
                                                DbHelper.INSTANCE.saveTakeOutOrder(dbTakeOut);
                                                emitter.onNext(dbTakeOut);
                                                emitter.onComplete();
                                            } else if (elemeCancelOrderData.getRefundState().equals(PosConstants.ElemeRefundState.Companion.getFAILED())) {
                                                // Restores the state saved before the refund. The
                                                // server side maps local unbalanced to complete. For
                                                // example, an order in the unbalanced state that
                                                // receives an application becomes wait-refund with
                                                // old state unbalanced. A failure then sends
                                                // complete to the server and puts the local state
                                                // back to unbalanced.
                                                int orderState;
                                                if (dbTakeOut.getOldBillState() == PosConstants.TakeOutBillState.Companion.getTAKEOUT_UNBALANCE_ORDER()) {
                                                    orderState = PosConstants.TakeOutBillState.Companion.getTAKEOUT_COMPLETE_ORDER();
                                                    updateServiceState(dbTakeOut.getOrderId(), orderState);
                                                } else {
                                                    orderState = dbTakeOut.getOldBillState();
                                                    updateServiceState(dbTakeOut.getOrderId(), orderState);
                                                }
                                                dbTakeOut.setBillState(dbTakeOut.getOldBillState());
                                                DbHelper.INSTANCE.saveTakeOutOrder(dbTakeOut);
                                                emitter.onNext(dbTakeOut);
                                                emitter.onComplete();
                                            } else if (elemeCancelOrderData.getRefundState().equals(PosConstants.ElemeRefundState.Companion.getREJECTED())) {
                                                // A rejected refund restores the saved state the
                                                // same way as a failed one. Any refund state not
                                                // matched above emits nothing and leaves the order
                                                // as it was.
                                                int orderState;
                                                if (dbTakeOut.getOldBillState() == PosConstants.TakeOutBillState.Companion.getTAKEOUT_UNBALANCE_ORDER()) {
                                                    orderState = PosConstants.TakeOutBillState.Companion.getTAKEOUT_COMPLETE_ORDER();
                                                    updateServiceState(dbTakeOut.getOrderId(), orderState);
                                                } else {
                                                    orderState = dbTakeOut.getOldBillState();
                                                    updateServiceState(dbTakeOut.getOrderId(), orderState);
                                                }
                                                dbTakeOut.setBillState(dbTakeOut.getOldBillState());
                                                DbHelper.INSTANCE.saveTakeOutOrder(dbTakeOut);
                                                emitter.onNext(dbTakeOut);
                                                emitter.onComplete();
                                            }
                                        }
                                    }

                                    // Runs only when onAsyncRun emitted an order. A missing order,
                                    // the balanced guard or an unmatched state therefore produces
                                    // no refresh.
                                    @Override
                                    public void onSuccess(DbTakeOut result) {
                                        EventBus.getDefault().post(new TakeOutStateChangeMessage());
                                    }

                                    @Override
                                    public void onFail(@NotNull String message) {
                                    }
                                });
                    } else if (dataObject.getString("Platform").equals(PosConstants.TakeOutType.Companion.getMEITUAN_ORDER())) {//meituan
                        // For this platform any cancel message cancels the order outright: both
                        // local states and the server state become cancelled, unless the order is
                        // already balanced.
                        RxUtil.INSTANCE.asyncExecute(null, Schedulers.io(), AndroidSchedulers.mainThread(),
                                new RxUtil.AsyncExeCallback<DbTakeOut>() {
                                    @Override
                                    public void onAsyncRun(@NotNull ObservableEmitter<DbTakeOut> emitter) {
                                        DbTakeOut dbTakeOut = DbHelper.INSTANCE.getTakeOutOrderByOrderId(elemeCancelOrderData.getOrderID());
                                        if (dbTakeOut != null) {
                                            if (dbTakeOut.getBillState() == PosConstants.TakeOutBillState.Companion.getTAKEOUT_BALANCED_ORDER())
                                                return;
                                            updateServiceState(dbTakeOut.getOrderId(), PosConstants.TakeOutBillState.Companion.getTAKEOUT_CANCLE_ORDER());
                                            dbTakeOut.setBillState(PosConstants.TakeOutBillState.Companion.getTAKEOUT_CANCLE_ORDER());
                                            dbTakeOut.setOldBillState(PosConstants.TakeOutBillState.Companion.getTAKEOUT_CANCLE_ORDER());
                                            DbHelper.INSTANCE.saveTakeOutOrder(dbTakeOut);
                                            emitter.onNext(dbTakeOut);
                                            emitter.onComplete();
                                        }
                                    }

                                    @Override
                                    public void onSuccess(DbTakeOut result) {
                                        EventBus.getDefault().post(new TakeOutStateChangeMessage());
                                    }

                                    @Override
                                    public void onFail(@NotNull String message) {
                                    }
                                });
                    }
                    break;
                case 202://订单无效
                    // Invalid-order messages are parsed into the cancel model. Only the reason
                    // codes listed in each branch cancel the order, and any other code leaves it
                    // untouched with no refresh.
                    CancleTakeOutOrderData invalidDate = new Gson().fromJson(dataObject.getString("Data"), CancleTakeOutOrderData.class);
                    if (dataObject.getString("Platform").equals(PosConstants.TakeOutType.Companion.getELEME_ORDER())) {//eleme
                        RxUtil.INSTANCE.asyncExecute(null, Schedulers.io(), AndroidSchedulers.mainThread(),
                                new RxUtil.AsyncExeCallback<DbTakeOut>() {
                                    @Override
                                    public void onAsyncRun(@NotNull ObservableEmitter<DbTakeOut> emitter) {
                                        DbTakeOut dbTakeOut = DbHelper.INSTANCE.getTakeOutOrderByOrderId(invalidDate.getOrderID());
                                        if (dbTakeOut != null) {
                                            // Only these three reason codes cancel the order. For
                                            // them, the balanced guard applies before both local
                                            // states and the server state become cancelled.
                                            if (invalidDate.getReasonCode().equals("14") || invalidDate.getReasonCode().equals("15") || invalidDate.getReasonCode().equals("17")) {
                                                if (dbTakeOut.getBillState() == PosConstants.TakeOutBillState.Companion.getTAKEOUT_BALANCED_ORDER())
                                                    return;
                                                updateServiceState(dbTakeOut.getOrderId(), PosConstants.TakeOutBillState.Companion.getTAKEOUT_CANCLE_ORDER());
                                                dbTakeOut.setBillState(PosConstants.TakeOutBillState.Companion.getTAKEOUT_CANCLE_ORDER());
                                                dbTakeOut.setOldBillState(PosConstants.TakeOutBillState.Companion.getTAKEOUT_CANCLE_ORDER());
                                                DbHelper.INSTANCE.saveTakeOutOrder(dbTakeOut);
                                                emitter.onNext(dbTakeOut);
                                                emitter.onComplete();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onSuccess(DbTakeOut result) {
                                        EventBus.getDefault().post(new TakeOutStateChangeMessage());
                                    }

                                    @Override
                                    public void onFail(@NotNull String message) {
                                    }
                                });
                    } else if (dataObject.getString("Platform").equals(PosConstants.TakeOutType.Companion.getMEITUAN_ORDER())) {//meituan
                        RxUtil.INSTANCE.asyncExecute(null, Schedulers.io(), AndroidSchedulers.mainThread(),
                                new RxUtil.AsyncExeCallback<DbTakeOut>() {
                                    @Override
                                    public void onAsyncRun(@NotNull ObservableEmitter<DbTakeOut> emitter) {
                                        DbTakeOut dbTakeOut = DbHelper.INSTANCE.getTakeOutOrderByOrderId(invalidDate.getOrderID());
                                        if (dbTakeOut != null) {
                                            // Only the listed reason codes cancel the order for
                                            // this platform. The comparison is on exact strings,
                                            // so a code sent with different formatting does not
                                            // match.
                                            if (invalidDate.getReasonCode().equals("1102") ||
                                                    invalidDate.getReasonCode().equals("1001") ||
                                                    invalidDate.getReasonCode().equals("1002") ||
                                                    invalidDate.getReasonCode().equals("1101") ||
                                                    invalidDate.getReasonCode().equals("1103") ||
                                                    invalidDate.getReasonCode().equals("1201") ||
                                                    invalidDate.getReasonCode().equals("1202") ||
                                                    invalidDate.getReasonCode().equals("1203") ||
                                                    invalidDate.getReasonCode().equals("1204") || invalidDate.getReasonCode().equals("1301")) {//meituan

                                                if (dbTakeOut.getBillState() == PosConstants.TakeOutBillState.Companion.getTAKEOUT_BALANCED_ORDER())
                                                    return;
                                                updateServiceState(dbTakeOut.getOrderId(), PosConstants.TakeOutBillState.Companion.getTAKEOUT_CANCLE_ORDER());
                                                dbTakeOut.setBillState(PosConstants.TakeOutBillState.Companion.getTAKEOUT_CANCLE_ORDER());
                                                dbTakeOut.setOldBillState(PosConstants.TakeOutBillState.Companion.getTAKEOUT_CANCLE_ORDER());
                                                DbHelper.INSTANCE.saveTakeOutOrder(dbTakeOut);
                                                emitter.onNext(dbTakeOut);
                                                emitter.onComplete();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onSuccess(DbTakeOut result) {
                                        EventBus.getDefault().post(new TakeOutStateChangeMessage());
                                    }

                                    @Override
                                    public void onFail(@NotNull String message) {
                                    }
                                });
                    }
                    break;
                case 203://退款
                    // Refund messages follow the same apply, success, failed and rejected
                    // transitions as the ELEME_ORDER cancel handling above. The refund data model
                    // is used, and the second platform uses its own refund state constants.
                    RefundTakeOutOrderData refundDate = new Gson().fromJson(dataObject.getString("Data"), RefundTakeOutOrderData.class);
                    if (dataObject.getString("Platform").equals(PosConstants.TakeOutType.Companion.getELEME_ORDER())) {//eleme
                        RxUtil.INSTANCE.asyncExecute(null, Schedulers.io(), AndroidSchedulers.mainThread(),
                                new RxUtil.AsyncExeCallback<DbTakeOut>() {
                                    @Override
                                    public void onAsyncRun(@NotNull ObservableEmitter<DbTakeOut> emitter) {
                                        DbTakeOut dbTakeOut = DbHelper.INSTANCE.getTakeOutOrderByOrderId(refundDate.getOrderID());
                                        if (dbTakeOut != null) {
                                            if (dbTakeOut.getBillState() == PosConstants.TakeOutBillState.Companion.getTAKEOUT_BALANCED_ORDER())
                                                return;
                                            // Same rule as in the cancel handler: an application
                                            // sets only billState to wait-refund, so oldBillState
                                            // stays available for the restore branches below.
                                            if (refundDate.getRefundState().equals(PosConstants.ElemeRefundState.Companion.getAPPLIED())) {
                                                updateServiceState(dbTakeOut.getOrderId(), PosConstants.TakeOutBillState.Companion.getTAKEOUT_WAITREFUND_ORDER());
                                                dbTakeOut.setBillState(PosConstants.TakeOutBillState.Companion.getTAKEOUT_WAITREFUND_ORDER());
                                                DbHelper.INSTANCE.saveTakeOutOrder(dbTakeOut);
                                                emitter.onNext(dbTakeOut);
                                                emitter.onComplete();
                                            } else if (refundDate.getRefundState().equals(PosConstants.ElemeRefundState.Companion.getSUCCESSFUL())) {
                                                updateServiceState(dbTakeOut.getOrderId(), PosConstants.TakeOutBillState.Companion.getTAKEOUT_REFUNDED_ORDER());
                                                dbTakeOut.setBillState(PosConstants.TakeOutBillState.Companion.getTAKEOUT_REFUNDED_ORDER());
                                                dbTakeOut.setOldBillState(PosConstants.TakeOutBillState.Companion.getTAKEOUT_REFUNDED_ORDER());
                                                DbHelper.INSTANCE.saveTakeOutOrder(dbTakeOut);
                                                emitter.onNext(dbTakeOut);
                                                emitter.onComplete();
                                            } else if (refundDate.getRefundState().equals(PosConstants.ElemeRefundState.Companion.getFAILED())) {
                                                int orderState;
                                                if (dbTakeOut.getOldBillState() == PosConstants.TakeOutBillState.Companion.getTAKEOUT_UNBALANCE_ORDER()) {
                                                    orderState = PosConstants.TakeOutBillState.Companion.getTAKEOUT_COMPLETE_ORDER();
                                                    updateServiceState(dbTakeOut.getOrderId(), orderState);
                                                } else {
                                                    orderState = dbTakeOut.getOldBillState();
                                                    updateServiceState(dbTakeOut.getOrderId(), orderState);
                                                }
                                                dbTakeOut.setBillState(dbTakeOut.getOldBillState());
                                                DbHelper.INSTANCE.saveTakeOutOrder(dbTakeOut);
                                                emitter.onNext(dbTakeOut);
                                                emitter.onComplete();
                                            } else if (refundDate.getRefundState().equals(PosConstants.ElemeRefundState.Companion.getREJECTED())) {
                                                int orderState;
                                                if (dbTakeOut.getOldBillState() == PosConstants.TakeOutBillState.Companion.getTAKEOUT_UNBALANCE_ORDER()) {
                                                    orderState = PosConstants.TakeOutBillState.Companion.getTAKEOUT_COMPLETE_ORDER();
                                                    updateServiceState(dbTakeOut.getOrderId(), orderState);
                                                } else {
                                                    orderState = dbTakeOut.getOldBillState();
                                                    updateServiceState(dbTakeOut.getOrderId(), orderState);
                                                }
                                                dbTakeOut.setBillState(dbTakeOut.getOldBillState());
                                                DbHelper.INSTANCE.saveTakeOutOrder(dbTakeOut);
                                                emitter.onNext(dbTakeOut);
                                                emitter.onComplete();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onSuccess(DbTakeOut result) {
                                        EventBus.getDefault().post(new TakeOutStateChangeMessage());
                                    }

                                    @Override
                                    public void onFail(@NotNull String message) {
                                    }
                                });
                    } else if (dataObject.getString("Platform").equals(PosConstants.TakeOutType.Companion.getMEITUAN_ORDER())) {//meituan
                        RxUtil.INSTANCE.asyncExecute(null, Schedulers.io(), AndroidSchedulers.mainThread(),
                                new RxUtil.AsyncExeCallback<DbTakeOut>() {
                                    @Override
                                    public void onAsyncRun(@NotNull ObservableEmitter<DbTakeOut> emitter) {
                                        DbTakeOut dbTakeOut = DbHelper.INSTANCE.getTakeOutOrderByOrderId(refundDate.getOrderID());
                                        if (dbTakeOut != null) {
                                            if (dbTakeOut.getBillState() == PosConstants.TakeOutBillState.Companion.getTAKEOUT_BALANCED_ORDER())
                                                return;
                                            // The states this platform sends map onto the same
                                            // transitions. Apply means wait-refund, agree means
                                            // refunded, and a cancelled refund, cancelled
                                            // complaint or reject restores the saved state, with
                                            // unbalanced reported to the server as complete.
                                            if (refundDate.getRefundState().equals(PosConstants.MeituanRefundState.Companion.getAPPLY())) {//申请退款
                                                updateServiceState(dbTakeOut.getOrderId(), PosConstants.TakeOutBillState.Companion.getTAKEOUT_WAITREFUND_ORDER());
                                                dbTakeOut.setBillState(PosConstants.TakeOutBillState.Companion.getTAKEOUT_WAITREFUND_ORDER());
                                                DbHelper.INSTANCE.saveTakeOutOrder(dbTakeOut);
                                                emitter.onNext(dbTakeOut);
                                                emitter.onComplete();
                                            } else if (refundDate.getRefundState().equals(PosConstants.MeituanRefundState.Companion.getAGREE())) {//已同意退款
                                                updateServiceState(dbTakeOut.getOrderId(), PosConstants.TakeOutBillState.Companion.getTAKEOUT_REFUNDED_ORDER());
                                                dbTakeOut.setBillState(PosConstants.TakeOutBillState.Companion.getTAKEOUT_REFUNDED_ORDER());
                                                dbTakeOut.setOldBillState(PosConstants.TakeOutBillState.Companion.getTAKEOUT_REFUNDED_ORDER());
                                                DbHelper.INSTANCE.saveTakeOutOrder(dbTakeOut);
                                                emitter.onNext(dbTakeOut);
                                                emitter.onComplete();
                                            } else if (refundDate.getRefundState().equals(PosConstants.MeituanRefundState.Companion.getCANCELREFUNDCOMPLAINT()) || refundDate.getRefundState().equals(PosConstants.MeituanRefundState.Companion.getCANCELREFUND())) {
                                                //取消退款申诉,消费者撤销退款
                                                int orderState;
                                                // Either cancellation of the refund restores the
                                                // saved state. If the saved state was unbalanced,
                                                // the server receives complete; otherwise it
                                                // receives the saved state itself.
                                                if (dbTakeOut.getOldBillState() == PosConstants.TakeOutBillState.Companion.getTAKEOUT_UNBALANCE_ORDER()) {
                                                    orderState = PosConstants.TakeOutBillState.Companion.getTAKEOUT_COMPLETE_ORDER();
                                                    updateServiceState(dbTakeOut.getOrderId(), orderState);
                                                } else {
                                                    orderState = dbTakeOut.getOldBillState();
                                                    updateServiceState(dbTakeOut.getOrderId(), orderState);
                                                }
                                                dbTakeOut.setBillState(dbTakeOut.getOldBillState());
                                                DbHelper.INSTANCE.saveTakeOutOrder(dbTakeOut);
                                                emitter.onNext(dbTakeOut);
                                                emitter.onComplete();
                                            } else if (refundDate.getRefundState().equals(PosConstants.MeituanRefundState.Companion.getREJECT())) {
                                                //退款拒绝
                                                int orderState;
                                                // A rejected refund restores the saved state with
                                                // the same unbalanced-to-complete mapping for the
                                                // server.
                                                if (dbTakeOut.getOldBillState() == PosConstants.TakeOutBillState.Companion.getTAKEOUT_UNBALANCE_ORDER()) {
                                                    orderState = PosConstants.TakeOutBillState.Companion.getTAKEOUT_COMPLETE_ORDER();
                                                    updateServiceState(dbTakeOut.getOrderId(), orderState);
                                                } else {
                                                    orderState = dbTakeOut.getOldBillState();
                                                    updateServiceState(dbTakeOut.getOrderId(), orderState);
                                                }
                                                dbTakeOut.setBillState(dbTakeOut.getOldBillState());
                                                DbHelper.INSTANCE.saveTakeOutOrder(dbTakeOut);
                                                emitter.onNext(dbTakeOut);
                                                emitter.onComplete();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onSuccess(DbTakeOut result) {
                                        EventBus.getDefault().post(new TakeOutStateChangeMessage());
                                    }

                                    @Override
                                    public void onFail(@NotNull String message) {
                                    }
                                });
                    }
                    break;
                case 204://配送状态改变
                    // Delivery changes apply to any platform. There is no balanced guard here, and
                    // only a null parse result is skipped. The state field must be numeric text,
                    // because it is converted with Integer.valueOf.
                    ElemeTransferChangeData transferChangeData = new Gson().fromJson(dataObject.getString("Data"), ElemeTransferChangeData.class);
                    if (transferChangeData != null) {
                        RxUtil.INSTANCE.asyncExecute(null, Schedulers.io(), AndroidSchedulers.mainThread(),
                                new RxUtil.AsyncExeCallback<DbTakeOut>() {
                                    @Override
                                    public void onAsyncRun(@NotNull ObservableEmitter<DbTakeOut> emitter) {
                                        DbTakeOut dbTakeOut = DbHelper.INSTANCE.getTakeOutOrderByOrderId(transferChangeData.getOrderId());
                                        if (dbTakeOut != null) {
                                            // Orders still waiting to be created keep their bill
                                            // state and only record the new transfer state. All
                                            // others move to the transfer state, and the server is
                                            // told only when the order was not already in it,
                                            // which avoids repeated reports.
                                            if (dbTakeOut.getBillState() != PosConstants.TakeOutBillState.Companion.getTAKEOUT_WAITCREAT_ORDER()) {
                                                if (dbTakeOut.getBillState() != PosConstants.TakeOutBillState.Companion.getTAKEOUT_TRANSFER_ORDER()) {
                                                    updateServiceState(dbTakeOut.getOrderId(), PosConstants.TakeOutBillState.Companion.getTAKEOUT_TRANSFER_ORDER());
                                                }
                                                dbTakeOut.setBillState(PosConstants.TakeOutBillState.Companion.getTAKEOUT_TRANSFER_ORDER());
                                                dbTakeOut.setOldBillState(PosConstants.TakeOutBillState.Companion.getTAKEOUT_TRANSFER_ORDER());
                                            }
                                            // The transfer state is always stored on the found
                                            // row. The success check below then reads this new
                                            // value, not the old one.
                                            dbTakeOut.setTransferState(Integer.valueOf(transferChangeData.getState()));
                                            // A delivery success, checked against each platform's
                                            // own constant, makes the order unbalanced locally and
                                            // complete on the server. This is the same pairing the
                                            // refund restore logic depends on. An order with
                                            // another platform only records the transfer state.
                                            if (dbTakeOut.getPlatform().equals(PosConstants.TakeOutType.Companion.getELEME_ORDER())) {
                                                if (dbTakeOut.getTransferState() == PosConstants.ElemeTransferState.Companion.getTRANSFERE_SUCCESS()) {//配送成功
                                                    dbTakeOut.setBillState(PosConstants.TakeOutBillState.Companion.getTAKEOUT_UNBALANCE_ORDER());
                                                    dbTakeOut.setOldBillState(PosConstants.TakeOutBillState.Companion.getTAKEOUT_UNBALANCE_ORDER());
                                                    updateServiceState(dbTakeOut.getOrderId(), PosConstants.TakeOutBillState.Companion.getTAKEOUT_COMPLETE_ORDER());
                                                }
                                            } else if (dbTakeOut.getPlatform().equals(PosConstants.TakeOutType.Companion.getMEITUAN_ORDER())) {
                                                if (dbTakeOut.getTransferState() == PosConstants.MeituanTransferState.Companion.getTRANSFERE_SUCCESS()) {//配送成功
                                                    dbTakeOut.setBillState(PosConstants.TakeOutBillState.Companion.getTAKEOUT_UNBALANCE_ORDER());
                                                    dbTakeOut.setOldBillState(PosConstants.TakeOutBillState.Companion.getTAKEOUT_UNBALANCE_ORDER());
                                                    updateServiceState(dbTakeOut.getOrderId(), PosConstants.TakeOutBillState.Companion.getTAKEOUT_COMPLETE_ORDER());
                                                }
                                            }

                                            DbHelper.INSTANCE.saveTakeOutOrder(dbTakeOut);
                                            emitter.onNext(dbTakeOut);
                                            emitter.onComplete();
                                        }
                                    }

                                    @Override
                                    public void onSuccess(DbTakeOut result) {
                                        EventBus.getDefault().post(new TakeOutStateChangeMessage());
                                    }

                                    @Override
                                    public void onFail(@NotNull String message) {
                                    }
                                });
                    }
                    break;
                case 205://订单完成
                    // Both takeout platforms share one handler that checks either platform's
                    // completion constant. Any other platform value falls to the else branch,
                    // which handles orders by bill id.
                    if (dataObject.getString("Platform").equals(PosConstants.TakeOutType.Companion.getELEME_ORDER()) ||
                            dataObject.getString("Platform").equals(PosConstants.TakeOutType.Companion.getMEITUAN_ORDER())) {
                        CancleTakeOutOrderData completeDate = new Gson().fromJson(dataObject.getString("Data"), CancleTakeOutOrderData.class);
                        RxUtil.INSTANCE.asyncExecute(null, Schedulers.io(), AndroidSchedulers.mainThread(),
                                new RxUtil.AsyncExeCallback<DbTakeOut>() {
                                    @Override
                                    public void onAsyncRun(@NotNull ObservableEmitter<DbTakeOut> emitter) {
                                        DbTakeOut dbTakeOut = DbHelper.INSTANCE.getTakeOutOrderByOrderId(completeDate.getOrderID());
                                        if (dbTakeOut != null) {
                                            if (dbTakeOut.getBillState() == PosConstants.TakeOutBillState.Companion.getTAKEOUT_BALANCED_ORDER())
                                                return;
                                            // A settled or complete state makes the order
                                            // unbalanced locally and complete on the server. Other
                                            // states and balanced orders emit nothing, so balance
                                            // is not called.
                                            if (completeDate.getState().equals(PosConstants.ElemeOrderState.Companion.getSETTLED()) ||
                                                    completeDate.getState().equals(PosConstants.MeituanOrderState.Companion.getCOMPLETE())) {//eleme meituan
                                                updateServiceState(dbTakeOut.getOrderId(), PosConstants.TakeOutBillState.Companion.getTAKEOUT_COMPLETE_ORDER());
                                                dbTakeOut.setBillState(PosConstants.TakeOutBillState.Companion.getTAKEOUT_UNBALANCE_ORDER());
                                                dbTakeOut.setOldBillState(PosConstants.TakeOutBillState.Companion.getTAKEOUT_UNBALANCE_ORDER());
                                                DbHelper.INSTANCE.saveTakeOutOrder(dbTakeOut);
                                                emitter.onNext(dbTakeOut);
                                                emitter.onComplete();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onSuccess(DbTakeOut result) {
                                        EventBus.getDefault().post(new TakeOutStateChangeMessage());
                                        // After the refresh, balance settles the order on the
                                        // server. The row becomes balanced only if that call
                                        // succeeds; otherwise it stays unbalanced.
                                        balance(result);
                                    }

                                    @Override
                                    public void onFail(@NotNull String message) {
                                    }
                                });
                    } else {//weixin
                        // These orders are looked up by BillId instead of order id. BillId must
                        // parse as a long, or the lookup throws before any change is made.
                        WeChatOrderCompleteData weChatOrderCompleteData = new Gson().fromJson(dataObject.getString("Data"), WeChatOrderCompleteData.class);
                        RxUtil.INSTANCE.asyncExecute(null, Schedulers.io(), AndroidSchedulers.mainThread(),
                                new RxUtil.AsyncExeCallback<DbTakeOut>() {
                                    @Override
                                    public void onAsyncRun(@NotNull ObservableEmitter<DbTakeOut> emitter) {
                                        DbTakeOut dbTakeOut = DbHelper.INSTANCE.getTakeOutOrderByBillId(Long.valueOf(weChatOrderCompleteData.getBillId()));
                                        if (dbTakeOut != null) {
                                            // Only the complete transfer state from the message
                                            // marks the order complete, locally only: no
                                            // updateServiceState call is made, and balance is not
                                            // invoked.
                                            if (weChatOrderCompleteData.getState() == PosConstants.TakeOutTransferState.Companion.getTAKEOUT_COMPLETE_ORDER()) {
                                                dbTakeOut.setBillState(PosConstants.TakeOutBillState.Companion.getTAKEOUT_COMPLETE_ORDER());
                                                dbTakeOut.setOldBillState(PosConstants.TakeOutBillState.Companion.getTAKEOUT_COMPLETE_ORDER());
                                                DbHelper.INSTANCE.saveTakeOutOrder(dbTakeOut);
                                                emitter.onNext(dbTakeOut);
                                                emitter.onComplete();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onSuccess(DbTakeOut result) {
                                        EventBus.getDefault().post(new TakeOutStateChangeMessage());
                                    }

                                    @Override
                                    public void onFail(@NotNull String message) {
                                    }
                                });
                    }
                    break;
                //取消订单
                case 208:
                    // Parsed into the new-order message model and handed to changeOrderState. The
                    // order becomes cancelled locally and on the server unless it is already
                    // balanced.
                    TakeOutMessageData tempCancleData = new Gson().fromJson(dataObject.getString("Data"), TakeOutMessageData.class);
                    changeOrderState(tempCancleData, PosConstants.TakeOutBillState.Companion.getTAKEOUT_CANCLE_ORDER());
                    break;
                //获取真实号码
                case 212:
                    // Triggers a fresh phone-number fetch. The push payload itself is not read for
                    // this command.
                    getRealPhone();
                    break;
            }

        } catch (Exception e) {
            // Catches JSON and runtime errors from both switches. The message is already
            // acknowledged by then, if it got past the first switch, so a failure here is only
            // printed.
            e.printStackTrace();
        }
    }

    /**
     * Settles a completed order on the server using the current user, shift key and daily settle
     * date from DataManager. Only a successful call marks the row balanced, the final state that
     * the other handlers' guards protect.
     */
    private void balance(DbTakeOut result) {


        // ContractType stays 0 except for ELEME_ORDER orders, which send their stored transfer
        // type. PersonCount is always 1, and the delivery type code is sent as stored; rows built
        // in the ELEME_ORDER handler store "" for it.
        int contractType = 0;
        if (result.getPlatform().equals(PosConstants.TakeOutType.Companion.getELEME_ORDER()))
            contractType = result.getTransferType();
        takeOutRepository.balance(ParamMap.create()
                        .putParam("OrderId", result.getOrderId())
                        .putParam("StoreId", DataManager.INSTANCE.getStore().getStoreId())
                        .putParam("UserId", DataManager.INSTANCE.getUserId())
                        .putParam("ShiftKey", DataManager.INSTANCE.getUser().getShiftKey())
                        .putParam("Date", DataManager.INSTANCE.getUser().getDailySettleEndDate())
                        .putParam("ShopId", result.getShopId())
                        .putParam("Platform", result.getPlatform())
                        .putParam("ContractType", contractType)
                        .putParam("DeliveryTypeCode", result.getDeliveryTypeCode())
                        .putParam("PersonCount", 1)
                        .putParam("SerialNumber", result.getSerialNumber())
                , new HttpResultObserver<Object>() {
                    @Override
                    public void onSuccess(HttpResult<Object> result11) {
                        // Both local states become balanced, so later cancel, refund, invalid and
                        // completion messages for this order are ignored by their guards.
                        result.setBillState(PosConstants.TakeOutBillState.Companion.getTAKEOUT_BALANCED_ORDER());
                        result.setOldBillState(PosConstants.TakeOutBillState.Companion.getTAKEOUT_BALANCED_ORDER());
                        DbHelper.INSTANCE.saveTakeOutOrder(result);
                        EventBus.getDefault().post(new TakeOutStateChangeMessage());
                    }

                    // A failure is ignored. The order stays unbalanced locally while the server
                    // already shows complete, and nothing retries the settlement.
                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onEnd() {

                    }
                });
    }

    /**
     * Asks the MEITUAN_ORDER platform through Waimai2 for real phone numbers, starting at offset 1
     * with at most 200 entries. It stores each number on the matching local order and then sends
     * all matched pairs back through updateTakeoutCustomerPhone.
     */
    private void getRealPhone() {
        TakeOutRequestEntity takeOutRequestEntity = new TakeOutRequestEntity();
        takeOutRequestEntity.setOffset(1);
        takeOutRequestEntity.setLimit(200);


        TakeOutRequest takeOutRequest = createTakeOutRequest(PosConstants.TakeOutType.Companion.getMEITUAN_ORDER(), "order.getPhone", new Gson().toJson(takeOutRequestEntity));
        takeOutRepository.Waimai2(takeOutRequest, new BaseHttpObserver<ArrayList<TakeOutResponsePhoneEntity>>() {
            @Override
            public void onSuccess(ArrayList<TakeOutResponsePhoneEntity> phoneEntities) {
                // The array always has 200 slots and is filled from index 0 in the order of the
                // response, only for orders found locally. For example, 3 matches fill slots 0 to
                // 2, and the other 197 slots stay null when the array is sent.
                RealPhone[] realPhones = new RealPhone[200];
                int offset = 0;
                if (!UtilKt.arrayIsEmpty(phoneEntities)) {
                    for (TakeOutResponsePhoneEntity responseEntity : phoneEntities) {
                        DbTakeOut dbTakeOut = DbHelper.INSTANCE.getTakeOutOrderByOrderId(responseEntity.getOrderId());
                        // Responses for orders not stored on this device are skipped. They are
                        // neither saved nor included in the array, and the offset does not
                        // advance.
                        if (dbTakeOut != null) {
                            dbTakeOut.setPrivatePhone(responseEntity.getPhoneNumber());
                            RealPhone realPhone = new RealPhone(responseEntity.getOrderId(), responseEntity.getPhoneNumber());
                            realPhones[offset] = realPhone;
                            DbHelper.INSTANCE.saveTakeOutOrder(dbTakeOut);
                            offset++;
                        }
                    }
                    // The upload result is ignored in both callbacks. Local rows already hold the
                    // private phone numbers whether or not the server accepts them.
                    takeOutRepository.updateTakeoutCustomerPhone(realPhones, new HttpResultObserver<Object>() {
                        @Override
                        public void onSuccess(HttpResult<Object> result) {

                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {

                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onEnd() {

                        }
                    });


                    // The refresh is posted only for a non-empty response, even when none of its
                    // orders matched locally. An empty or null list changes nothing and posts
                    // nothing.
                    EventBus.getDefault().post(new TakeOutStateChangeMessage());
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * Reports an order state to the server without waiting and ignores both success and failure.
     * Callers set and save the local state themselves, so the two sides can differ if this request
     * fails. Several handlers call it from RxJava io threads.
     */
    private void updateServiceState(String orderId, int state) {
        takeOutRepository.updateOrderState(ParamMap.create().putParam("OrderId", orderId).putParam("State", state),
                new HttpResultObserver<Object>() {
                    @Override
                    public void onSuccess(HttpResult<Object> result) {

                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {

                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onEnd() {

                    }
                });
    }

    /**
     * Applies one state to a locally known order, both locally and on the server, on an io thread.
     * It posts a refresh only when the order exists and is not balanced. It currently serves the
     * 208 cancel command.
     */
    private void changeOrderState(TakeOutMessageData takeOutMessageData, int orderState) {
        RxUtil.INSTANCE.asyncExecute(null, Schedulers.io(), AndroidSchedulers.mainThread(),
                new RxUtil.AsyncExeCallback<DbTakeOut>() {
                    @Override
                    public void onAsyncRun(@NotNull ObservableEmitter<DbTakeOut> emitter) {
                        DbTakeOut entity = DbHelper.INSTANCE.getTakeOutOrderByOrderId(takeOutMessageData.getOrderId());
                        if (entity != null) {
                            if (entity.getBillState() == PosConstants.TakeOutBillState.Companion.getTAKEOUT_BALANCED_ORDER())
                                return;
                            updateServiceState(entity.getOrderId(), orderState);
                            entity.setBillState(orderState);
                            entity.setOldBillState(orderState);
                            DbHelper.INSTANCE.saveTakeOutOrder(entity);
                            emitter.onNext(entity);
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void onSuccess(DbTakeOut result) {
                        EventBus.getDefault().post(new TakeOutStateChangeMessage());
                    }

                    @Override
                    public void onFail(@NotNull String message) {
                    }
                });

    }


    //修改消息处理状态
    private void changeMessageState(String messageId, int pushState, String MD5) {
        // Records the message hash locally before reporting its state to the server. The duplicate
        // check in parseData finds this row by MD5 whether or not the report succeeds. The stored
        // time is in seconds.
        long nowTime = System.currentTimeMillis() / 1000;
        DbTakeOutMessageData msgData = new DbTakeOutMessageData(null, MD5, messageId, nowTime);
        DbHelper.INSTANCE.insert(msgData);
        takeOutRepository.updateMessageState(
                messageId,
                pushState,
                new HttpResultObserver<Object>() {
                    @Override
                    public void onSuccess(HttpResult<Object> result) {
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onEnd() {

                    }
                });
    }

    /**
     * Hands the frame to MINA as a wrapped IoBuffer; the write is queued, not completed, when this
     * returns. The log line records whether the session was connected at that moment, for both
     * authentication and heartbeat frames.
     */
    private void sendData(IoSession session, byte[] outData) {
        session.write(IoBuffer.wrap(outData));
        Log.e("Mina", "发送认证消息连接状态" + session.isConnected());
    }

    /**
     * Each bind returns a new MyBinder, which has no members. Binding therefore gives the client
     * no access to this service's methods.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return new MyBinder();
    }

    /**
     * Returns the flag that onCreate sets and onDestroy clears. This is how the socket client,
     * through the SocketStatus interface, can tell whether the service is still running.
     */
    @Override
    public boolean isRun() {
        return isRun;
    }

    /**
     * Clears isRun first, so anything polling isRun sees the stop before the connector goes away.
     * The connector is disposed on its own thread while the player is released here. A null
     * connector, when the service is destroyed during the 2-second start delay, is simply skipped.
     */
    @Override
    public void onDestroy() {
        Log.e("TakeOutOrderService", "Service关闭");
        isRun = false;
        new Thread(() -> {
            if (connector != null) {
                try {
                    connector.dispose();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * An empty Binder subclass returned from onBind. It exposes no methods or fields of the
     * service.
     */
    public class MyBinder extends Binder {
    }

    //创建外卖请求参数
    public TakeOutRequest createTakeOutRequest(String platform, String method, String message) {
        // Builds a signed platform request. The timestamp is in seconds, and the token is the auth
        // secret of the shop info whose platform matches. If several match, the last one wins, and
        // with no match the token stays "". The shop info list is iterated without a null check,
        // so callers reach it only where takeout shops are configured.
        long timeStamp = System.currentTimeMillis();
        String token = "";


        for (User.TakeoutShopInfoBean shopInfoBean : DataManager.INSTANCE.getUser().getTakeoutShopInfoBeanList()) {
            if (platform.equals(shopInfoBean.getPlatform())) {
                token = shopInfoBean.getAuthSecret();
            }
        }

        TakeOutRequest takeOutRequest = new TakeOutRequest();
        takeOutRequest.setDestinationPlatform(platform);
        takeOutRequest.setMethod(method);
        takeOutRequest.setTimeStamp(timeStamp / 1000);
        takeOutRequest.setToken(token);
        takeOutRequest.setMessage(message);
        // Every field is set before toSign is called, and the signed object is returned to the
        // caller.
        takeOutRequest.toSign();
        return takeOutRequest;
    }


    /**
     * Sends the keep-alive frame with command 104, a data value of "*", an empty message and the
     * store id, signed and framed like the authentication message. It carries no shop name, and
     * createTime is in seconds.
     */
    private void sendHeartBeat(IoSession session) {
        long timeStamp = System.currentTimeMillis();
        DataModel model = new DataModel();
        model.setCommand(104);
        model.setCreateTime(String.valueOf(timeStamp / 1000));
        model.setData("*");
        model.setMessage("");
        model.setShopId(String.valueOf(mStoreId));
        model.toSign();
        String payload;
        payload = model.toJson();
        Log.e("Mina", "发送心跳包");
        byte[] data = payload.getBytes();
        ByteArrayOutputStream outputStream = null;
        try {
            outputStream = new ByteArrayOutputStream();
            // The header takes the command and the byte length of the JSON payload, matching the
            // 4-byte header that parsePackage reads on incoming frames.
            byte[] header = StringUtil.getSocketHeader((short) model.getCommand(), (short) data.length);
            outputStream.write(header);
            outputStream.write(data);
            byte[] outData = outputStream.toByteArray();
            sendData(session, outData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the new-order sound count times per alert. The player and its completion listener are
     * created once, and later calls only call start again on the same instance.
     */
    private void initPlayer() {
        if (mPlayer == null) {
            mPlayer = MediaPlayer.create(PosApp.Companion.getApp(), R.raw.new_msg_ring);
            // Each completion adds one, and playback restarts while the total is below count. For
            // example, with count 3, the completions give 1 (restart), 2 (restart) and 3 (reset to
            // 0), so the sound plays three times. With count 0 or 1, the first completion resets
            // it and the sound plays once.
            mPlayer.setOnCompletionListener(mp -> {
                playCount++;
                if (playCount < count) {
                    mp.start();
                } else {
                    playCount = 0;
                }
            });
            mPlayer.start();
        } else {
            // Reuses the existing player. playCount was reset to 0 at the end of the previous
            // round, so a finished player starts a full new round.
            mPlayer.start();
        }
    }

}
