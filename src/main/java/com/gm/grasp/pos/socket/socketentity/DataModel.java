/*
 * Envelope for socket messages that carries a command code, a JSON payload string, a message, shop
 * fields and a creation time, with Platform preset to android. toSign computes an MD5 over these
 * fields plus the app key and secret held by DataManager. toJson serializes the whole object, so
 * toSign must run first for Sign to be filled.
 */
package com.gm.grasp.pos.socket.socketentity;

import com.gm.grasp.pos.manager.DataManager;
import com.gm.grasp.pos.utils.common.JsonUtil;
import com.gm.grasp.pos.socket.MD5Util;

public class DataModel {


    public DataModel() {
        Platform = "android";
    }

    private String ShopName;

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    private String CreateTime;
    private String Sign;
    private String Platform;
    private String ShopId;
    private String Message;
    private int Command;
    private String Data;

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getSign() {
        return Sign;
    }

    public void setSign(String sign) {
        Sign = sign;
    }

    public String getPlatform() {
        return Platform;
    }

    public void setPlatform(String platform) {
        Platform = platform;
    }

    public String getShopId() {
        return ShopId;
    }

    public void setShopId(String shopId) {
        ShopId = shopId;
    }

    public int getCommand() {
        return Command;
    }

    public void setCommand(int command) {
        Command = command;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        Data = data;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    /**
     * Keys are joined in alphabetical order, each name followed by its value. ShopName is left
     * out, null fields become the text null, and unlike the auth models the digest is not
     * upper-cased.
     */
    public void toSign(){
        //md5(app_key+Command+命令码+CreateTime+创建时间+Data+json对象+Message+消息+Platform+请求方平台+ShopId+门店标识+app_secret)
        setSign(MD5Util.getMD5(DataManager.INSTANCE.getAPP_KEY()+"Command"+Command+"CreateTime"+CreateTime+"Data"+Data+"Message"+Message+"Platform"+Platform+"ShopId"+ShopId+DataManager.INSTANCE.getAPP_SECRET()));
    }

    public String toJson(){
      return   JsonUtil.toJson(this);
    }
}
