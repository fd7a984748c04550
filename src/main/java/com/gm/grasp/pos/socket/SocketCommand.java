/*
 * Command codes for the socket protocol. Codes declared as short go into the 2-byte command field
 * of the frame header. EstimateUpdateService uses SEND_HEART_BEAD, CLIENT_AUTH, PRODUCT_STOCK and
 * PRODUCT_STOCK_DELETE.
 */
package com.gm.grasp.pos.socket;

public class SocketCommand {


    public static final int CONNECTION_SUCCESS = 100;

    public static final int CERTIFICATION_SUCCESS = 101;

    public static final int CERTIFICATION_FAIL = 102;

    public static final int RECEIVER_HEART_BEAT = 103;

    //发送心跳
    public static final short SEND_HEART_BEAD = 104;

    //客户端认证
    public static final short CLIENT_AUTH = 300;

    /**
     * Data carries a JSON array of estimate entries, each applied by product and standard id.
     */
    public static final short PRODUCT_STOCK = 501;

    /**
     * Data carries a single estimate entry, whose product and standard pair is removed.
     */
    public static final short PRODUCT_STOCK_DELETE = 502;

    //外卖单消息
    public static final short TAKEOUT_NEWORDER = 200;
    public static final short TAKEOUT_ORDERCANCLE = 201;
    public static final short TAKEOUT_ORDERINVALID = 202;
    public static final short TAKEOUT_ORDERREFUND = 203;
    public static final short TAKEOUT_DISTRIBUTION = 204;
    public static final short TAKEOUT_ORDERCOMPLETE = 205;
    public static final short TAKEOUT_ORDERUNTREATE = 206;
    public static final short TAKEOUT_WECHATORDER = 207;
    public static final short TAKEOUT_ORDEREXPIRED = 208;
    public static final short TAKEOUT_UNDEFINED = 209;
    public static final short TAKEOUT_ORDERCONFIRM = 210;
    public static final short TAKEOUT_SHOPSTATUSCHANGE = 211;
    public static final short TAKEOUT_PRIVATENUMBERCHANGE = 212;

}
