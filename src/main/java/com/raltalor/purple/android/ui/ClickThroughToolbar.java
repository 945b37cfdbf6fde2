package com.raltalor.purple.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.material.appbar.MaterialToolbar;

/**
 * A toolbar which lets touches pass 'through', depending on the boolean parameter clickThrough
 */
public class ClickThroughToolbar extends MaterialToolbar {

    private boolean clickThrough = true;

    public ClickThroughToolbar(Context context) {
        super(context);
    }

    public ClickThroughToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickThroughToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unhandled, so it can go to views behind the toolbar.
        if (clickThrough) {
            return false;
        } else {
            return super.onTouchEvent(event);
        }
    }

    public boolean getClickThrough() {
        return clickThrough;
    }

    /** Tints the navigation icon, which the app colours like the other toolbar icons. */
    public void setNavigationIconTint(int color) {
        if (getNavigationIcon() != null) {
            getNavigationIcon().setTint(color);
        }
    }

    public void setClickThrough(boolean clickThrough) {
        this.clickThrough = clickThrough;
    }

}
