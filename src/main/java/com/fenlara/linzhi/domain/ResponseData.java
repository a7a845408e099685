package com.fenlara.linzhi.domain;

/**
 * Response envelope of most account, favourite and badge calls. code carries the outcome
 * (for example 300 login, 1 register, 200 profile update, negative on failure).
 */
public class ResponseData<T> {

    private int code;
    private String msg;
    private boolean success;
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

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
