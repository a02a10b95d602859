/*
 * T is the type of the payload. msg has only a getter, while code and data also have setters.
 */
package com.cyretia.livestream.iptv.model.bean;

import java.io.Serializable;

/**
 * Envelope of every API reply: {"code":0,"msg":"","data":...}, where code 0 means success.
 */
public class BaseResponse<T> implements Serializable {

    private int code;
    private String msg;
    /**
     * Null until it is set or filled from a reply.
     */
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
