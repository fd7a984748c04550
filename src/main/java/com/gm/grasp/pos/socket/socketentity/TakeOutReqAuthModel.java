/*
 * Has the same fields and signing as ReqAuthModel, but Platform is preset to pc-service, so that
 * value appears in both the JSON and the signed string. toSign upper-cases an MD5 built from the
 * app key, each name-prefixed field in alphabetical order, and the app secret. Call it before
 * toJson so that Sign is filled.
 */
package com.gm.grasp.pos.socket.socketentity;

import com.gm.grasp.pos.manager.DataManager;
import com.gm.grasp.pos.utils.common.JsonUtil;
import com.gm.grasp.pos.socket.MD5Util;

public class TakeOutReqAuthModel {
    public TakeOutReqAuthModel() {
        Platform = "pc-service";
    }


    private Long StoreId;
    private String TimeStamp;
    private long PosId;
    private String Sign;
    private String Platform;
    private String Version;

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    public Long getStoreId() {
        return StoreId;
    }

    public void setStoreId(Long storeId) {
        StoreId = storeId;
    }

    public String getTimeStamp() {
        return TimeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        TimeStamp = timeStamp;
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

    public long getPosId() {
        return PosId;
    }

    public void setPosId(long posId) {
        PosId = posId;
    }
    /**
     * A null StoreId, TimeStamp or Version is signed as the text null, and a later setPlatform or
     * other setter takes effect only when toSign runs again.
     */
    public void toSign(){

        //md5(app_key+Platform+请求方平台+PosId+POS标识+StoreId+门店标识+TimeStamp+时间戳+Version+版本号+app_secret)
        setSign(MD5Util.getMD5(DataManager.INSTANCE.getAPP_KEY()+"Platform"+Platform+"PosId"+PosId+"StoreId"+StoreId+"TimeStamp"+TimeStamp+"Version"+Version+DataManager.INSTANCE.getAPP_SECRET()).toUpperCase());
    }
    public String toJson(){
        return   JsonUtil.toJson(this);
    }

}
