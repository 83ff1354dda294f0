package com.mbg.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the RefreshRelativeLayout library (not served): a RelativeLayout whose content can
 * be pulled down (or up) to start a refresh, told to its listeners, until told it is complete.
 */
public class RefreshRelativeLayout extends RelativeLayout {
    private final List<IRefreshListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private DefaultPositiveRefreshers.PositiveRefresherWithText refresher;
    private View header;
    private boolean positiveEnable = true, positiveDragEnable = true, negativeEnable = true, overlay;
    private boolean positiveRefreshing, negativeRefreshing, dragging;
    private float downY;
    private float offset;

    public RefreshRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPositiveRefresher(DefaultPositiveRefreshers.PositiveRefresherWithText refresher) {
        if (header != null) {
            removeView(header);
        }
        this.refresher = refresher;
        header = refresher.getView(getContext());
        header.setVisibility(INVISIBLE);
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setPositiveEnable(boolean enable) {
        positiveEnable = enable;
    }

    public void setPositiveOverlayUsed(boolean overlay) {
        this.overlay = overlay;
    }

    public void setPositiveDragEnable(boolean enable) {
        positiveDragEnable = enable;
    }

    public void setNegativeEnable(boolean enable) {
        negativeEnable = enable;
    }

    public void addRefreshListener(IRefreshListener listener) {
        listeners.add(listener);
    }

    public void startPositiveRefresh() {
        if (positiveRefreshing) {
            return;
        }
        positiveRefreshing = true;
        if (refresher != null) {
            refresher.onRefreshing();
            if (header.getMeasuredHeight() == 0) {
                header.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 1), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
            moveTo(header.getMeasuredHeight());
        }
        for (IRefreshListener listener : new ArrayList<>(listeners)) {
            listener.onPositiveRefresh();
        }
    }

    public void positiveRefreshComplete() {
        positiveRefreshing = false;
        moveTo(0);
    }

    public void negativeRefreshComplete() {
        negativeRefreshing = false;
        moveTo(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !positiveRefreshing && !negativeRefreshing) {
            float dy = ev.getY() - downY;
            dragging = dy > touchSlop && positiveDragEnable && !canScroll(this, ev.getX(), ev.getY(), -1)
                    || dy < -touchSlop && negativeEnable && !canScroll(this, ev.getX(), ev.getY(), 1);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    float dy = (ev.getY() - downY) / 2;
                    moveTo(dy);
                    if (dy > 0 && refresher != null) {
                        refresher.onPull(dy >= threshold());
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean enough = Math.abs(offset) >= threshold();
                if (dragging && offset > 0 && enough && positiveEnable) {
                    startPositiveRefresh();
                } else if (dragging && offset < 0 && enough && negativeEnable && !negativeRefreshing) {
                    negativeRefreshing = true;
                    for (IRefreshListener listener : new ArrayList<>(listeners)) {
                        listener.onNegativeRefresh();
                    }
                } else {
                    moveTo(0);
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private float threshold() {
        return 60 * getResources().getDisplayMetrics().density;
    }

    private void moveTo(float y) {
        offset = y;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == header) {
                child.setTranslationY(y - child.getMeasuredHeight());
                child.setVisibility(y > 0 ? VISIBLE : INVISIBLE);
            } else if (!overlay || y < 0) {
                child.setTranslationY(y);
            }
        }
    }

    private boolean canScroll(View view, float x, float y, int direction) {
        if (view != this && view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
                        && y >= child.getTop() && y < child.getBottom()
                        && canScroll(child, x - child.getLeft(), y - child.getTop(), direction)) {
                    return true;
                }
            }
        }
        return false;
    }
}
