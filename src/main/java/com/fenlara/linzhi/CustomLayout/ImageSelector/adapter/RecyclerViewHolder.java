/*
 * Wraps one RecyclerView row so callers can look up child views by id and chain visibility and
 * click setup on it. Each id is searched in the row's view tree once and then served from a
 * per-holder cache keyed by id, so repeated binds of the same recycled holder skip the tree
 * search.
 */
package com.fenlara.linzhi.CustomLayout.ImageSelector.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> viewCache;
    private View rootView;

    public RecyclerViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        viewCache = new SparseArray<>();
    }

    /**
     * 获取组件
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // A missing id is stored as null, which reads as a miss, so such an id is searched again
        // on every call.
        View v = this.viewCache.get(id);
        if (v == null) {
            v = rootView.findViewById(id);
            this.viewCache.put(id, v);
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the caller assigns the result.
        return (T) v;
    }

    /**
     * 获取根组件
     */
    public View getRootView() {
        return rootView;
    }

    /**
     * 设置可见
     */
    public RecyclerViewHolder setViewVisible(int viewId, boolean visible) {
        // GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
        findView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * 设置item点击事件
     */
    public RecyclerViewHolder setItemClickListener(View.OnClickListener listener) {
        rootView.setOnClickListener(listener);
        return this;
    }
}
