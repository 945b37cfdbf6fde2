/*
 * Makes any ActionMenuView added to this BottomAppBar fill the bar's width, by setting its layout
 * width to MATCH_PARENT before the view is attached.
 */
package com.raltalor.purple.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.ActionMenuView;

import com.google.android.material.bottomappbar.BottomAppBar;

/**
 * Extend a bottom AppBar to give equal width to all menu buttons
 */
public class EqualWidthToolbar extends BottomAppBar {

    public EqualWidthToolbar(Context context) {
        super(context);
    }

    public EqualWidthToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EqualWidthToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (child instanceof ActionMenuView) {
            // Changes the caller's params object in place before passing it on. Children of any
            // other type keep the width they arrived with.
            params.width = LayoutParams.MATCH_PARENT;
        }
        super.addView(child, params);
    }

}
