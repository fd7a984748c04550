/*
 * Builds a signed takeout platform request. Set the target platform, method, timestamp, token and
 * message, then call toSign to fill Sign, then call toJson to render the object.
 */
package com.gm.grasp.pos.net.http.entity;

import com.gm.grasp.pos.manager.DataManager;
import com.gm.grasp.pos.socket.MD5Util;
import com.gm.grasp.pos.utils.common.JsonUtil;

public class TakeOutRequest {


    /**
     * DestinationPlatform : string
     * Method : string
     * TimeStamp : 0
     * Token : string
     * Message : string
     * Sign : string
     */

    private String DestinationPlatform;
    private String Method;
    private long TimeStamp;
    private String Token;
    private String Message;
    private String Sign;

    public String getDestinationPlatform() {
        return DestinationPlatform;
    }

    public void setDestinationPlatform(String destinationPlatform) {
        DestinationPlatform = destinationPlatform;
    }

    public String getMethod() {
        return Method;
    }

    public void setMethod(String method) {
        Method = method;
    }

    public long getTimeStamp() {
        return TimeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        TimeStamp = timeStamp;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getSign() {
        return Sign;
    }

    public void setSign(String sign) {
        Sign = sign;
    }


    public void toSign(){
        // Joins the app key, each name-value pair in alphabetical order of the names, and the
        // secret. For example, platform A, message B, method C, timestamp 7 and token D give key +
        // DestinationPlatformAMessageBMethodCTimeStamp7TokenD + secret. Sign itself is left out,
        // and a null field appears as the text null.
        String signStr = DataManager.INSTANCE.getEleme_appKey()+"DestinationPlatform"+DestinationPlatform+"Message"+Message+"Method"+Method
                +"TimeStamp"+TimeStamp+"Token"+Token
                +DataManager.INSTANCE.getEleme_sercret();
        String sign = MD5Util.getMD5(signStr);
        // Overwrites Sign, so change no other field after this call or the signature no longer
        // matches the request.
        setSign(sign);
    }

    /**
     * Call toSign first; otherwise Sign is null or was computed from older values.
     */
    public  String toJson(){
        return JsonUtil.toJson(this);
    }

}
