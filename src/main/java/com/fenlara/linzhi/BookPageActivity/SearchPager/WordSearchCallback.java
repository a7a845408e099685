/*
 * Receives the result of a single-word book search for a SearchBookPager. On a success flag it
 * stores the data, passed through ListUtils.setTypesAndDistinct with bookName, into the pager's
 * words and broadcasts action.bookByOneWordSearchSuccess from the search activity. On a failed
 * flag or a request error it sets words to null and shows an error toast. pager must be assigned
 * before a response arrives, since every path uses it.
 */
package com.fenlara.linzhi.BookPageActivity.SearchPager;

import android.content.Intent;
import android.view.Gravity;

import com.fenlara.linzhi.CustomLayout.toast.ToastUtils;
import com.fenlara.linzhi.R;
import com.fenlara.linzhi.domain.WordsList;
import com.fenlara.linzhi.uitls.JsonCallback;
import com.fenlara.linzhi.uitls.ListUtils;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.common.util.LogUtil;

 class WordSearchCallback extends JsonCallback<WordsList> {
    /**
     * Assigned by the caller; nothing here sets it.
     */
    SearchBookPager pager;

    @Override
    public void onSuccess(WordsList words, Call call, Response response) {
        if (words.isSuccess()) {
            pager.words = ListUtils.setTypesAndDistinct(words.getData(),"bookName");
            // The log reads the first item, so it only runs for a non-empty list.
            if (words.getData().size() != 0) {
                LogUtil.e("查询单字——测试一波数据，视频的题目" + words.getData().get(0).getBookAuthor());
            }
            Intent intent = new Intent();
            intent.setAction("action.bookByOneWordSearchSuccess");
            pager.searchActivity.sendBroadcast(intent);
        } else {
            pager.words = null;
            String toast = "<small>" + "服务器异常，请稍后重试" + "</small>";
            ToastUtils.showImageToast(pager.searchActivity,toast, Gravity.CENTER,2000,R.drawable.background_custom_toast,R.color.WHITE,R.drawable.ic_error);
        }
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        pager.words = null;
        String toast = "<small>" + "服务器异常，请稍后重试" + "</small>";
        ToastUtils.showImageToast(pager.searchActivity,toast, Gravity.CENTER,2000,R.drawable.background_custom_toast,R.color.WHITE,R.drawable.ic_error);
    }




}
