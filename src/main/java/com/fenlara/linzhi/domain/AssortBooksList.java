package com.fenlara.linzhi.domain;

import java.util.List;

/**
 * Response envelope of the script categories (seal, clerical, running, cursive, regular).
 */
public class AssortBooksList {

    private int code;
    private String msg;
    private boolean success;
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One category: the label shown under its tab title and the path (relative to the server
     * root) of its book list.
     */
    public static class DataBean {

        private String typeNumber;
        private String typeListUrl;

        public String getTypeNumber() {
            return typeNumber;
        }

        public void setTypeNumber(String typeNumber) {
            this.typeNumber = typeNumber == null ? null : typeNumber.trim();
        }

        public String getTypeListUrl() {
            return typeListUrl;
        }

        public void setTypeListUrl(String typeListUrl) {
            this.typeListUrl = typeListUrl == null ? null : typeListUrl.trim();
        }
    }
}
