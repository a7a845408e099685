/*
 * Holds the server's copybook list responses: the envelope's data is a list of DataBean rows, each
 * filled through its setters. Every String setter trims surrounding whitespace and keeps null as
 * null, so stored values never carry padding from the response.
 */
package com.fenlara.linzhi.domain;

import java.util.List;

/**
 * Response envelope of the copybook lists (home page, category pages, book search, favourites).
 */
public class BooksList extends ResponseData<List<BooksList.DataBean>> {

    /**
     * One copybook. The id and the word counts are primitives, because they travel as int
     * extras. bookDetailData is a path relative to the server root.
     */
    public static class DataBean {

        /**
         * A primitive, so it reads 0 when its setter is never called; a receiver cannot tell a
         * missing id from an id of 0.
         */
        private int bookId;
        private String bookName;
        private String bookAuthor;
        private String bookImageUrl;
        private String bookCoverUrl;
        private String bookBackgroundUrl;
        /**
         * Stored only after trimming; nothing here checks that it is a path or joins it to any
         * root.
         */
        private String bookDetailData;
        private String bookDescribe;
        /**
         * Both counts stay 0 until set, and neither setter checks its range. Nothing ties
         * bookUploadWord to bookTotalWord, so code comparing them must not assume one bounds the
         * other.
         */
        private int bookTotalWord;
        private int bookUploadWord;

        public int getBookId() {
            return bookId;
        }

        public void setBookId(int bookId) {
            this.bookId = bookId;
        }

        public String getBookName() {
            return bookName;
        }

        /**
         * Trims before storing, so " Title " is kept as "Title". A value of only spaces becomes ""
         * rather than null.
         */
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

        /**
         * Trimmed like the other strings, so an all-blank path is stored as an empty string, not
         * null.
         */
        public void setBookDetailData(String bookDetailData) {
            this.bookDetailData = bookDetailData == null ? null : bookDetailData.trim();
        }

        public String getBookDescribe() {
            return bookDescribe;
        }

        public void setBookDescribe(String bookDescribe) {
            this.bookDescribe = bookDescribe == null ? null : bookDescribe.trim();
        }

        public int getBookTotalWord() {
            return bookTotalWord;
        }

        public void setBookTotalWord(int bookTotalWord) {
            this.bookTotalWord = bookTotalWord;
        }

        public int getBookUploadWord() {
            return bookUploadWord;
        }

        public void setBookUploadWord(int bookUploadWord) {
            this.bookUploadWord = bookUploadWord;
        }
    }
}
