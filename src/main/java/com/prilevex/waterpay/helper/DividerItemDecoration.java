/*
 * Draws a one-drawable divider after each visible RecyclerView child and reserves matching room
 * for it. The drawable comes from the theme's listDivider attribute. The orientation, set at
 * construction and checked by setOrientation, chooses both the drawing routine in onDrawOver and
 * the offset side in getItemOffsets. A vertical list gets lines below items, and a horizontal list
 * gets bars to the right of items.
 */
package com.prilevex.waterpay.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Theme attribute read at construction; index 0 of the styled array is the divider drawable.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    public static final int HORIZONTAL_LIST = 0;
    public static final int VERTICAL_LIST = 1;
    private Drawable mDivider;
    private int mOrientation;

    public DividerItemDecoration(Context context, int orientation) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        // The TypedArray must be recycled after reading, and the drawable is already held in
        // mDivider by this point.
        a.recycle();

        setOrientation(orientation);
    }

    /**
     * Only the two constants are accepted; any other value throws, so mOrientation always holds
     * one of them.
     */
    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    /**
     * onDrawOver paints after the children, so the dividers sit on top of the item views.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * Each divider spans the padded width and starts below the child's bottom margin, with the
     * drawable's intrinsic height; a child with bottom 100, margin 8 and a 2px divider gets bounds
     * from 108 to 110.
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);

        }
    }

    /**
     * The mirror of drawVertical: each bar spans the padded height and starts after the child's
     * right margin, with the drawable's intrinsic width.
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {

            final int top = parent.getPaddingTop();

            final int bottom = parent.getHeight() - parent.getPaddingBottom();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getRight() + params.rightMargin;
                final int right = left + mDivider.getIntrinsicWidth();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);

            }

        }

    /**
     * Reserves space only on the side where the divider is drawn: the bottom for vertical lists
     * and the right for horizontal ones.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == VERTICAL_LIST) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }
}
