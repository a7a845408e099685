/*
 * Wraps a response holding a numeric code, a message, a success flag and a list of DataBean
 * entries, each describing one video item. The outer setters store their arguments unchanged,
 * while each String setter of DataBean trims surrounding whitespace and keeps null as null. On a
 * new object code starts at 0, success at false, and msg and data at null.
 */
package com.fenlara.linzhi.domain;

import java.util.List;

public class VideosList {

    private int code;
    private String msg;
    private boolean success;
    /**
     * Null until setData is called; setData stores the reference it receives, so later changes to
     * that list are seen through getData.
     */
    private List<DataBean> data;

    /**
     * Primitive int, so an unset code reads as 0 and cannot be told apart from an explicit 0.
     */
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
     * Static nested class, so entries can be created without an enclosing VideosList instance. Its
     * Integer, Long and Byte fields are boxed and remain null until set.
     */
    public static class DataBean {

        private Integer id;
        private String title;
        private String author;
        /**
         * Held as a single String, separate from videoNum; no code here keeps the two consistent.
         */
        private String videoList;
        private Integer videoNum;
        private String smallImg;
        private String normalImg;
        /**
         * Boxed Long; this class applies no unit or range check to it.
         */
        private Long price;
        private Integer clickRate;
        private Integer saleRate;
        private Integer typeId;
        /**
         * Boxed Byte, so getIsFree can return null; any byte value is accepted, and the class does
         * not tie it to freeReason.
         */
        private Byte isFree;
        private String freeReason;
        private String summaryDescribe;
        private String summaryPlan;
        private String summaryIdea;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title == null ? null : title.trim();
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author == null ? null : author.trim();
        }

        public Integer getVideoNum() {
            return videoNum;
        }

        public void setVideoNum(Integer videoNum) {
            this.videoNum = videoNum;
        }

        public String getVideoList() {
            return videoList;
        }

        public void setVideoList(String videoList) {
            // Trimming example: " a,b " is stored as "a,b"; the string is not split or checked.
            this.videoList = videoList == null ? null : videoList.trim();
        }

        public String getSmallImg() {
            return smallImg;
        }

        public void setSmallImg(String smallImg) {
            this.smallImg = smallImg == null ? null : smallImg.trim();
        }

        public String getNormalImg() {
            return normalImg;
        }

        public void setNormalImg(String normalImg) {
            this.normalImg = normalImg == null ? null : normalImg.trim();
        }

        public Long getPrice() {
            return price;
        }

        public void setPrice(Long price) {
            this.price = price;
        }

        public Integer getClickRate() {
            return clickRate;
        }

        public void setClickRate(Integer clickRate) {
            this.clickRate = clickRate;
        }

        public Integer getSaleRate() {
            return saleRate;
        }

        public void setSaleRate(Integer saleRate) {
            this.saleRate = saleRate;
        }

        public Integer getTypeId() {
            return typeId;
        }

        public void setTypeId(Integer typeId) {
            this.typeId = typeId;
        }

        public Byte getIsFree() {
            return isFree;
        }

        public void setIsFree(Byte isFree) {
            this.isFree = isFree;
        }

        public String getFreeReason() {
            return freeReason;
        }

        public void setFreeReason(String freeReason) {
            this.freeReason = freeReason == null ? null : freeReason.trim();
        }

        public String getSummaryDescribe() {
            return summaryDescribe;
        }

        public void setSummaryDescribe(String summaryDescribe) {
            this.summaryDescribe = summaryDescribe == null ? null : summaryDescribe.trim();
        }

        public String getSummaryPlan() {
            return summaryPlan;
        }

        public void setSummaryPlan(String summaryPlan) {
            this.summaryPlan = summaryPlan == null ? null : summaryPlan.trim();
        }

        public String getSummaryIdea() {
            return summaryIdea;
        }

        public void setSummaryIdea(String summaryIdea) {
            this.summaryIdea = summaryIdea == null ? null : summaryIdea.trim();
        }
    }
}
