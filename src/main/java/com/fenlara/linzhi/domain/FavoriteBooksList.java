package com.fenlara.linzhi.domain;

/**
 * A favourite record (a user and a copybook), as returned by the add and remove calls.
 */
public class FavoriteBooksList {

    private Integer userId;
    private Integer bookId;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getBookId() {
        return bookId;
    }

    public void setBookId(Integer bookId) {
        this.bookId = bookId;
    }
}
