/*
 * Callback BookDetailSearchView calls with the field's text when Enter is pressed.
 */
package com.fenlara.linzhi.BookPageActivity.SearchView;

public interface OnSearchListener {
 void onSearch(String text);
}
