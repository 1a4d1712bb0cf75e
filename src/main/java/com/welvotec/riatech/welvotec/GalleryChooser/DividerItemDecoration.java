/*
 * Draws a thin divider after every visible child of a RecyclerView and reserves matching space for
 * it. The divider drawable is the theme's android:listDivider, read once in the constructor. The
 * orientation set there or through setOrientation decides both halves: getItemOffsets pads each
 * item's bottom or right edge, and onDrawOver calls drawVertical or drawHorizontal to paint into
 * that gap.
 */
package com.welvotec.riatech.welvotec.GalleryChooser;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Single-entry attribute array, so index 0 of the resulting TypedArray is the list divider.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    public static final int HORIZONTAL_LIST = 0;
    public static final int VERTICAL_LIST = 1;
    private Drawable mDivider;

    private int mOrientation;

    public DividerItemDecoration(Context context, int orientation) {
        // The TypedArray is recycled as soon as the drawable is taken, as the platform requires.
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        mDivider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
        // An unknown orientation makes construction throw IllegalArgumentException.
        setOrientation(orientation);
    }

    public void drawHorizontal(Canvas canvas, RecyclerView parent) {
        // Each divider spans the parent's height inside its vertical padding and starts just past
        // the child's right margin.
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        int childcount = parent.getChildCount();
        for (int i = 0; i < childcount; i++) {
            View childview = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) childview.getLayoutParams();
            int left = childview.getRight() + layoutParams.rightMargin;
            mDivider.setBounds(left, top, left + mDivider.getIntrinsicHeight(), bottom);
            mDivider.draw(canvas);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();

        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View childAt = parent.getChildAt(i);

            // Each divider spans the parent's width inside its horizontal padding. For a child
            // with bottom 200, bottomMargin 4 and a divider 2 pixels high, the bounds run from 204
            // to 206.
            int top = ((RecyclerView.LayoutParams) childAt.getLayoutParams()).bottomMargin + childAt.getBottom();

            int bottom = mDivider.getIntrinsicHeight() + top;

            mDivider.setBounds(left, top, right, bottom);

            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The offset equals the divider thickness, so items are pushed apart by the space the
        // divider is drawn into. Any orientation other than vertical takes the horizontal branch.
        if (mOrientation == VERTICAL_LIST) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    public void setOrientation(int orientation) {
        // Only the two public constants are accepted; anything else throws and leaves the current
        // orientation unchanged.
        if (orientation == HORIZONTAL_LIST || orientation == VERTICAL_LIST) {
            mOrientation = orientation;
            return;
        }
        throw new IllegalArgumentException("invalid orientation");
    }
}
