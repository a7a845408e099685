package com.fenlara.linzhi.CustomLayout.ImageSelector.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Assumes items fill rows left to right with spanCount single-span columns; spanCount must be
 * nonzero.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;
    private int topEdge;
    private int bottomEdge;

    //topEdge 和 bottomEdge 分别设置第一行的 top 和最后一行的 bottom

    public GridSpacingItemDecoration(int spanCount,int spacing,boolean includeEdge,int topEdge,int bottomEdge){
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.topEdge = topEdge;
        this.bottomEdge = bottomEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);  //获得这个view在parent中的位置
        int column = position % spanCount;//这个view处在第几列上

        if(includeEdge){
            /**
             * 将所有View的间隔均分下来：以spanCount 为 3 时为例
             * 第一列 left = spacing     right = spacing/3
             * 第二列 left = 2*spacing/3 right = 2*spacing/3
             * 第三列 left = spacing/3   right = spacing
             */
            outRect.left = spacing - column * spacing / spanCount;  //left的长度和列数相关
            outRect.right = (column + 1) * spacing / spanCount;  //right的长度和列数相关
            //如果position < 3 也就是第一行 top 有长度
            //非第一行top 为0
            if(position < spanCount){
                outRect.top = spacing;
            }
            //底部全有长度
            outRect.bottom = spacing;
        }else{
            /**
             * 以spanCount 为 3 时为例
             * 第一列 left = 0 right = 2*spacing/3
             * 第二列 left = spacing/3 right = spacing/3
             * 第三列 left = 2*spacing/3 right = 0
             */
            outRect.left = column *spacing / spanCount;
            outRect.right = spacing - (column + 1 ) * spacing / spanCount;
            /**
             * 第一行 top = 0
             * 其余行 top = spacing
             */
            if(position >= spanCount){
                outRect.top = spacing;
            }
        }

        // In both modes the first row's top is replaced by topEdge.
        if(position < spanCount){
            outRect.top = topEdge;
        }

        // Needs an adapter attached to the parent.
        int itemCount = parent.getAdapter().getItemCount();
        // keepCount is the size of the last row. With 10 items and 3 spans it is 1, so only
        // position 9 gets bottomEdge; with 9 items, positions 6 to 8 do.
        int keepCount = itemCount % spanCount == 0 ? spanCount : itemCount % spanCount;
        if(position > itemCount - keepCount - 1){
            outRect.bottom = bottomEdge;
        }
    }

}
