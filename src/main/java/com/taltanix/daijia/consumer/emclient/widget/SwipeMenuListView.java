/*
 * Adds a per-row menu to ListView: a long press, or a leftward swipe that onTouchEvent detects,
 * calls openMenu with the touched list position. openMenu asks the creator for a fresh SwipeMenu,
 * builds a row of image buttons from its items and shows them in a focusable PopupWindow aligned
 * to the row's right edge and matching its height. menuWindow holds at most one menu; it is closed
 * before a new one opens, when a button is tapped and when the list leaves its window.
 */
package com.taltanix.daijia.consumer.emclient.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * A ListView whose rows have a menu of buttons. Swiping a row to the left, or a long press on
 * it, shows the menu the SwipeMenuCreator built over the row's right end; tapping a button
 * closes the menu and calls onMenuItemClick with the row's position and the button's index.
 * Without a creator it is a plain ListView.
 */
public class SwipeMenuListView extends ListView {
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private PopupWindow menuWindow;
    private int touchSlop;
    private float downX;
    private float downY;
    private boolean swiped;

    public SwipeMenuListView(Context context) {
        super(context);
        init(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returns whether a menu opened, so a long press on a row without menu items is
                // not consumed.
                return openMenu(position);
            }
        });
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiped = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (swiped) {
                    return true;
                }
                float dx = downX - ev.getX();
                // A swipe counts once the finger has moved left more than twice the touch slop and
                // more than twice its vertical drift; with a slop of 8 px and 10 px of vertical
                // drift it needs over 20 px.
                if (menuCreator != null && dx > touchSlop * 2 && dx > 2 * Math.abs(ev.getY() - downY)) {
                    // The row is taken from where the finger went down, not where it is now.
                    int position = pointToPosition((int) downX, (int) downY);
                    if (position != INVALID_POSITION && openMenu(position)) {
                        // End the list's own handling, so that the swipe does not also click.
                        swiped = true;
                        // A copy of the move marked as cancel resets the list's pressed and
                        // scrolling state.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                        return true;
                    }
                }
                break;
            default:
                // Once a swipe has opened the menu, the rest of the gesture, up to the release, is
                // swallowed here.
                if (swiped) {
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean openMenu(final int position) {
        // position counts header views, while listeners get the adapter position; the row view is
        // looked up among visible children, so a row scrolled out of view opens nothing.
        final int adapterPosition = position - getHeaderViewsCount();
        View row = getChildAt(position - getFirstVisiblePosition());
        if (menuCreator == null || row == null || adapterPosition < 0) {
            return false;
        }
        final SwipeMenu menu = new SwipeMenu(getContext());
        menuCreator.create(menu);
        List<SwipeMenuItem> items = menu.getMenuItems();
        if (items.isEmpty()) {
            return false;
        }
        LinearLayout menuView = new LinearLayout(getContext());
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        int menuWidth = 0;
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            SwipeMenuItem item = items.get(i);
            // Buttons without a width take the row's height; every button fills the row's height.
            int width = item.getWidth() > 0 ? item.getWidth() : row.getHeight();
            ImageView button = new ImageView(getContext());
            button.setScaleType(ImageView.ScaleType.CENTER);
            button.setBackground(item.getBackground());
            button.setImageDrawable(item.getIcon());
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeMenu();
                    if (onMenuItemClickListener != null) {
                        // adapterPosition and index are captured per button, index being the
                        // item's place in the menu list.
                        onMenuItemClickListener.onMenuItemClick(adapterPosition, menu, index);
                    }
                }
            });
            menuView.addView(button, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
            menuWidth += width;
        }
        closeMenu();
        menuWindow = new PopupWindow(menuView, menuWidth, row.getHeight(), true);
        menuWindow.setOutsideTouchable(true);
        menuWindow.setBackgroundDrawable(new ColorDrawable(0));
        int[] location = new int[2];
        row.getLocationInWindow(location);
        // x is the row's left in the window plus its width minus the menu width, so the menu's
        // right edge meets the row's: a 1080 px row with two 200 px buttons puts the menu at x
        // 880.
        menuWindow.showAtLocation(this, Gravity.NO_GRAVITY, location[0] + row.getWidth() - menuWidth, location[1]);
        return true;
    }

    private void closeMenu() {
        if (menuWindow != null && menuWindow.isShowing()) {
            menuWindow.dismiss();
        }
        menuWindow = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dismissed here so the popup is not left showing after the list leaves its window.
        closeMenu();
        super.onDetachedFromWindow();
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
