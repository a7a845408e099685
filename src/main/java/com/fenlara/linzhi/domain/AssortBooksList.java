package com.fenlara.linzhi.domain;

import java.util.List;

/**
 * Response envelope of the script categories (seal, clerical, running, cursive, regular).
 */
public class AssortBooksList extends ResponseData<List<AssortBooksList.DataBean>> {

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
