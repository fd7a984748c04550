/*
 * Wraps one answer of the delivery platform endpoint: a String code, a message, an untyped payload
 * and a separate success flag. Data is declared as Object, so callers must convert it to the
 * entity they expect.
 */
package com.gm.grasp.pos.net.http.entity;

/**
 * 外卖平台接口(/api/Waimai)的返回
 */
public class TakeOutResponseEntity {

    private String Code;
    private String Message;
    private Object Data;
    private boolean IsSuccess;

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public Object getData() {
        return Data;
    }

    public void setData(Object data) {
        Data = data;
    }

    public boolean isSuccess() {
        return IsSuccess;
    }

    public void setSuccess(boolean isSuccess) {
        IsSuccess = isSuccess;
    }
}
