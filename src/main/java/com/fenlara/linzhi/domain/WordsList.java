/*
 * Holds the character search response: data is a list of DataBean rows, each pairing one character
 * image with the fields of the copybook it comes from. All String setters trim whitespace and pass
 * null through, and bookId is a primitive that stays 0 if never set.
 */
package com.fenlara.linzhi.domain;

import java.io.Serializable;
import java.util.List;

/**
 * Response envelope of the character searches.
 */
public class WordsList extends ResponseData<List<WordsList.DataBean>> {

    /**
     * One character found, with the copybook it comes from. Serializable, because rows travel
     * as intent extras, one by one and as a list.
     */
    public static class DataBean implements Serializable {

        /**
         * word, wordImageUrl and wordType describe the character itself; the fields after them
         * repeat the source book's data in every row. No serialVersionUID is declared, so any
         * change to these fields changes the one the JVM computes.
         */
        private String word;
        private String wordImageUrl;
        private String wordType;
        /**
         * A primitive, so a row whose book id was never set carries 0 through serialization;
         * receivers cannot tell that from a real id of 0.
         */
        private int bookId;
        private String bookName;
        private String bookAuthor;
        private String bookImageUrl;
        private String bookCoverUrl;
        private String bookBackgroundUrl;
        /**
         * Stored only after trimming, with the same meaning as bookDetailData in the copybook list
         * rows.
         */
        private String bookDetailData;

        public String getWord() {
            return word;
        }

        public void setWord(String word) {
            // Trims, so " a " becomes "a"; a value of only spaces becomes "" rather than null.
            this.word = word == null ? null : word.trim();
        }

        public String getWordImageUrl() {
            return wordImageUrl;
        }

        public void setWordImageUrl(String wordImageUrl) {
            this.wordImageUrl = wordImageUrl == null ? null : wordImageUrl.trim();
        }

        public String getWordType() {
            return wordType;
        }

        /**
         * Stored as free text after trimming; no set of allowed values is checked here.
         */
        public void setWordType(String wordType) {
            this.wordType = wordType == null ? null : wordType.trim();
        }

        public int getBookId() {
            return bookId;
        }

        public void setBookId(int bookId) {
            this.bookId = bookId;
        }

        public String getBookName() {
            return bookName;
        }

        public void setBookName(String bookName) {
            this.bookName = bookName == null ? null : bookName.trim();
        }

        public String getBookAuthor() {
            return bookAuthor;
        }

        public void setBookAuthor(String bookAuthor) {
            this.bookAuthor = bookAuthor == null ? null : bookAuthor.trim();
        }

        public String getBookImageUrl() {
            return bookImageUrl;
        }

        public void setBookImageUrl(String bookImageUrl) {
            this.bookImageUrl = bookImageUrl == null ? null : bookImageUrl.trim();
        }

        public String getBookCoverUrl() {
            return bookCoverUrl;
        }

        public void setBookCoverUrl(String bookCoverUrl) {
            this.bookCoverUrl = bookCoverUrl == null ? null : bookCoverUrl.trim();
        }

        public String getBookBackgroundUrl() {
            return bookBackgroundUrl;
        }

        public void setBookBackgroundUrl(String bookBackgroundUrl) {
            this.bookBackgroundUrl = bookBackgroundUrl == null ? null : bookBackgroundUrl.trim();
        }

        public String getBookDetailData() {
            return bookDetailData;
        }

        public void setBookDetailData(String bookDetailData) {
            this.bookDetailData = bookDetailData == null ? null : bookDetailData.trim();
        }
    }
}
