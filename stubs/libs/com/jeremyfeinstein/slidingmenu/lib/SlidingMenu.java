// Stand-in for the SlidingMenu library, written for runs under Robolectric: a small working menu
// at the left of the activity's content, opened and closed by calls or a horizontal drag.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Takes the place of the activity's content: the content moves into a frame of its own, and the
 * menu frame (three quarters of the screen wide, at the left) shows beside it, pushing the content right.
 */
public class SlidingMenu extends FrameLayout {
    public static final int SLIDING_CONTENT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    private final FrameLayout content;
    private final FrameLayout behind;
    private final int touchSlop;
    private final int margin;
    private final int behindWidth;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private boolean menuShowing;
    private boolean tracking;
    private float downX;
    private float downY;

    public SlidingMenu(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        behindWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.75f);
        margin = (int) (48 * density + 0.5f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        content = new FrameLayout(context);
        behind = new FrameLayout(context);
        behind.setVisibility(GONE);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(behind, new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT, Gravity.LEFT));
    }

    /** Moves the views now in android.R.id.content into the content frame and puts this there. */
    public void attachToActivity(Activity activity, int slideStyle) {
        // slideStyle is ignored; for SLIDING_WINDOW the real library slides the whole window,
        // action bar included.
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        while (root.getChildCount() > 0) {
            View child = root.getChildAt(0);
            root.removeViewAt(0);
            content.addView(child);
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        root.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View menu) {
        behind.removeAllViews();
        behind.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public void showMenu() {
        menuShowing = true;
        behind.setVisibility(VISIBLE);
        // Jumps at once; the real menu slides open with an animation.
        content.setTranslationX(behindWidth);
    }

    public void showContent() {
        menuShowing = false;
        behind.setVisibility(GONE);
        content.setTranslationX(0);
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return drag(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        drag(ev);
        // Take the gesture only if it may open or close the menu.
        return ev.getActionMasked() != MotionEvent.ACTION_DOWN || tracking;
    }

    /** Follows a drag; true once it has opened or closed the menu. */
    private boolean drag(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                tracking = menuShowing || touchModeAbove == TOUCHMODE_FULLSCREEN
                        || (touchModeAbove == TOUCHMODE_MARGIN && downX <= margin);
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!tracking || Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(ev.getY() - downY)) {
                    return false;
                }
                tracking = false;
                // Opens or closes on the first clear horizontal move instead of following the
                // finger as the real menu does.
                if (dx > 0 && !menuShowing) {
                    showMenu();
                    return true;
                }
                if (dx < 0 && menuShowing) {
                    showContent();
                    return true;
                }
                return false;
            default:
                // A tap without a drag leaves an open menu open; the real menu closes when the
                // uncovered content is tapped.
                tracking = false;
                return false;
        }
    }
}
