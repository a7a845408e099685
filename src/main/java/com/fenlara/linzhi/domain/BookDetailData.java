package com.fenlara.linzhi.domain;

import java.io.Serializable;

/**
 * One character of a copybook. Serializable, because the whole list is passed to the word
 * detail page as an intent extra.
 */
public class BookDetailData implements Serializable {

    private int bookId;
    private String word;
    private String wordImageUrl;

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word == null ? null : word.trim();
    }

    public String getWordImageUrl() {
        return wordImageUrl;
    }

    public void setWordImageUrl(String wordImageUrl) {
        this.wordImageUrl = wordImageUrl == null ? null : wordImageUrl.trim();
    }
}
