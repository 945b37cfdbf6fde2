/*
 * Draws the TOC divider drawable as a strip under every child view currently attached to the list.
 * Each strip spans the list's width inside its left and right padding.
 */
package app.toc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.raltalor.purple.android.R;

/**
 * Draws a divider line below each child of the list
 */
class DividerDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;

    /**
     * @param context A previously instantiated context
     */
    DividerDecoration(Context context) {
        divider = ContextCompat.getDrawable(context, R.drawable.tocDivider);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount - 0; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
            // The strip starts at the child's bottom edge plus its bottom margin and is as tall as
            // the drawable's intrinsic height. For example, bottom 120, margin 4 and height 2 give
            // a strip from 124 to 126.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
