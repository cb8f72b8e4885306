/*
 * Spaces items in a grid RecyclerView. Every item gets a 6 dp bottom gap. The first column gets 6
 * dp left and 3 dp right, the last column the reverse, middle columns 3 dp on each side, and items
 * past the first row get `spacing` px on top. For example, with spanCount 3, position 4 is column
 * 1, so left and right are 3 dp each and top is spacing.
 */
package com.dratavel.yt003;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;

/**
 * @description GridItemDecoration
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    int size1x = 0;
    int size2x = 0;

    private final int spanCount;
    private final int spacing;

    public GridItemDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;


        size1x = SizeUtils.dp2px(3);
        size2x = SizeUtils.dp2px(6);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);
        // With spanCount 1 every item is column 0, so the first branch always wins: 6 dp left and
        // 3 dp right.
        int column = itemPosition % spanCount;

        outRect.bottom = size2x; // 横向间隔
        if (column == 0) {
            // 左侧列左边间隔较大
            outRect.left = size2x;
            outRect.right = size1x;
        } else if (column == spanCount - 1) {
            // 右侧列右边间隔较大
            outRect.left = size1x;
            outRect.right = size2x;
        } else {
            // 中间列左右间隔一样
            outRect.left = size1x;
            outRect.right = size1x;
        }
        if (itemPosition >= spanCount) {
            outRect.top = spacing; // item top
        }
    }
}
