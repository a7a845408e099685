/*
 * Callback BookDetailSearchView calls when its cancel button is tapped.
 */
package com.fenlara.linzhi.BookPageActivity.SearchView;

public interface OnBackListener {
    void onBack();
}
