package com.fenlara.linzhi.domain;

/**
 * Response envelope of the ad, badge-list and app-update calls. success is boxed, so it reads
 * null when the field is absent.
 */
public class ResultData<T> {

    private int code;
    private String msg;
    private Boolean success;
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

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
