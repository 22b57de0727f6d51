/*
 * Pull-to-refresh container: a header inflated from cp_refresh_item sits above the content with a
 * negative top margin, and the view scrolls to a negative y to reveal it. onInterceptTouchEvent
 * decides when a vertical drag belongs to the header, and onTouchEvent feeds finger movement to
 * doMovement. On release, fling either snaps closed, settles open at minus the header height or
 * starts a refresh, and computeScroll advances those animations frame by frame. A refresh calls
 * the listener, starts the pig and coin animations and stays open until finishRefresh or
 * finishRefreshWithoutAnimation returns the scroll to zero.
 */
package com.dorlaza.wecats.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.utils.Tools;

public class CPRefreshableView extends RefreshableView {

    private static int ARROW_UP = 1;
    private static int ARROW_DOWN = 0;

    /**
     * Records whether the jump animation has already started during this pull: it becomes ARROW_UP
     * once the header passes its full height, so the animation starts only at the crossing.
     */
    private int arrowDirection = ARROW_DOWN;
    private ImageView refreshIndicator;
    private TextView refreshHint;
    private int refreshViewHeight;
    private boolean isRefreshing;

    private RefreshableView.RefreshListener refreshListener;
    View refreshView;
    private String downText;
    private String releaseText;
    private String refreshText;
    private TextView refreshTimeView;
    private Long refreshTime;
    private String refreshTimeText;

    private Scroller scroller;
    private int lastY = Integer.MIN_VALUE;
    private int touchSlop;
    private boolean isBeingDragged;
    private int startX;
    private int startY;
    private boolean isRefreshEnabled;

    private RefreshableView.MoveListener moveListener;

    /**
     * Downward pulls move the header 0.3 px per finger pixel, while pushing back moves it one to
     * one.
     */
    private final static float MOVEMENT_FACTOR = 0.3F;
    private CPRefreshPigView pigView;

    public CPRefreshableView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public CPRefreshableView(Context context, AttributeSet attrs){
        super(context, attrs);
        setWillNotDraw(false);
    }

    @Override
    protected void init() {
        isRefreshEnabled = true;

        scroller = new Scroller(getContext());
        refreshView = LayoutInflater.from(getContext()).cloneInContext(getContext()).inflate(R.layout.cp_refresh_item,this, false);
        refreshIndicator = (ImageView) refreshView.findViewById(R.id.indicator);
        // The indicator's direct parent in the inflated layout must be a CPRefreshPigView, or this
        // cast fails.
        pigView = (CPRefreshPigView)refreshIndicator.getParent();
        arrowDirection = ARROW_DOWN;
        refreshHint = (TextView) refreshView.findViewById(R.id.refresh_hint);
        refreshTimeView = (TextView) refreshView.findViewById(R.id.refresh_time);
        // The header height is 60 scaled pixels, e.g. 180 px at a scale of 3. It is both the
        // hidden offset and the pull distance needed to trigger a refresh.
        refreshViewHeight = (int) (60 * getResources().getDisplayMetrics().scaledDensity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, refreshViewHeight);
        // Header is hidden above the content until pulled down
        layoutParams.topMargin = -(refreshViewHeight);
        refreshView.setLayoutParams(layoutParams);
        layoutParams.gravity = Gravity.CENTER;
        addView(refreshView);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        downText = "下拉刷新";
        releaseText = "松开刷新";
        refreshText = "加载中,请稍后...";
        scrollTo(0, 0);
    }

    @Override
    public void finishRefresh() {
        isRefreshing = false;
        scroller.abortAnimation();

        // Only an opened header is animated closed, over 500 ms, with its animations stopped; at
        // scroll zero only the flag and any running scroll are cleared.
        if (getScrollY() < 0) {

            scroller.startScroll(0, getScrollY(), 0, 0 - getScrollY(), 500);
            refreshIndicator.clearAnimation();
            pigView.stop();
            invalidate();
        }
    }

    @Override
    public void finishRefreshWithoutAnimation() {
        scrollTo(0, 0);
        invalidate();
        isRefreshing = false;
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        this.isRefreshEnabled = enabled;
    }

    @Override
    public void setRefreshTimeText(String refreshTimeText) {
        this.refreshTimeText = refreshTimeText;
        refreshTimeView.setText(this.refreshTimeText);
    }

    @Override
    public void setRefreshTime(Long refreshTime) {

        // The stored time is rendered again by doMovement on each pull, so the relative label
        // stays current.
        refreshTimeText = "上次更新时间： ";
        refreshTimeText = refreshTimeText + Tools.getModifiedTimeText(getContext(), refreshTime);
        refreshTimeView.setText(refreshTimeText);
        this.refreshTime = refreshTime;
    }

    @Override
    public void setDownText(String downText) {
        this.downText = downText;
    }

    @Override
    public void setReleaseText(String releaseText) {
        this.releaseText = releaseText;
    }

    @Override
    public void setRefreshText(String refreshText) {
        this.refreshText = refreshText;
    }

    /**
     * delta is the raw-Y change since the last applied move, positive when the finger goes down.
     */
    private void doMovement(int delta) {
        int oldScrollY = getScrollY();
        int newScrollY;
        if (delta > 0) {
            // Example: with scrollY -50 and delta 20, the new scroll is -50 - 6 = -56.
            newScrollY = (int) (oldScrollY + -(delta * MOVEMENT_FACTOR));
            scrollTo(0, newScrollY);
        } else if (delta < 0) {
            if (oldScrollY < 0) {
                // Pushing up is clamped at 0 and does nothing when the header is already closed,
                // e.g. -56 with delta -70 gives min(14, 0) = 0.
                newScrollY = Math.min(oldScrollY + -(delta), 0);
                scrollTo(0, newScrollY);
                invalidate();
            }
        }
        if (!isRefreshing) {
            if (refreshTime != null) {
                setRefreshTime(refreshTime);
            }
            refreshIndicator.setVisibility(VISIBLE);
            // Past the header height, the hint switches to the release text and the jump animation
            // starts once per crossing. Moving back above it resets the flag without clearing the
            // animation.
            if (getScrollY() < -refreshViewHeight) {
                refreshHint.setText(releaseText);
                if (arrowDirection != ARROW_UP) {
                    refreshIndicator.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.cp_refresh_pig_jump));
                    arrowDirection = ARROW_UP;
                }
            } else {
                refreshHint.setText(downText);
                if (arrowDirection != ARROW_DOWN) {
                    arrowDirection = ARROW_DOWN;
                }
            }
        }
    }

    @Override
    protected boolean canScroll() {
        // Reports whether the content can still scroll toward its top, in which case a downward
        // drag is left to it. An empty ListView or an unrecognised child type counts as already at
        // the top.
        if (getChildCount() > 1) {
            View child = getChildAt(1);
            if (child instanceof ScrollView) {
                if (((ScrollView) child).getScrollY() != 0) {
                    return true;
                } else {
                    return false;
                }
            } else if (child instanceof ListView) {
                if (((ListView) child).getChildCount() > 0) {
                    View firstVisibleChild = ((ListView) child).getChildAt(0);
                    // The list is at its top only when item 0 is the first visible item and its
                    // top edge touches the list padding.
                    boolean isPullRefresh = firstVisibleChild.getTop() == ((ListView) child).getListPaddingTop() &&
                            ((ListView) child).getFirstVisiblePosition() == 0;
                    return !isPullRefresh;
                }
            } else if (child instanceof Refreshable) {
                return ((Refreshable) child).canFlickDown();
            }
        }
        return false;
    }

    @Override
    public void refresh() {
        // Animates to rest open at minus the header height and calls the listener synchronously.
        // The coin and rotate animations start in a posted runnable, which runs after this method
        // has set isRefreshing.
        flingToRefresh();
        arrowDirection = ARROW_DOWN;
        refreshIndicator.clearAnimation();
        refreshTimeView.setVisibility(GONE);
        refreshHint.setText(refreshText);
        if (refreshListener != null) {

            refreshListener.onRefresh(this);
        }
        post(new Runnable() {

            @Override
            public void run() {
                pigView.startCoinFlash();
                refreshIndicator.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.cp_refresh_pig_rotate));
            }
        });
        isRefreshing = true;
        startTime = System.currentTimeMillis();
    }
    long startTime;

    private void flingToRefresh() {
        scroller.startScroll(0, getScrollY(), 0,
                -refreshViewHeight - getScrollY());
        invalidate();
    }

    /**
     * Runs on finger release. Beyond the header height it starts a refresh, or settles back to the
     * open position if one is already running; a partial pull snaps closed, and a closed view does
     * nothing.
     */
    private void fling() {
        int scrollY = getScrollY();
        if (scrollY < -refreshViewHeight) {
            if (isRefreshing) {
                flingToRefresh();
            } else {
                refresh();
            }
        } else if (scrollY < 0) {
            scroller.startScroll(0, scrollY, 0, 0 - scrollY);
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(!isRefreshEnabled){
            return super.onInterceptTouchEvent(ev);
        }
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_MOVE) {
            // Mostly horizontal moves are left to the children
            if (Math.abs(ev.getX() - startX) > Math.abs(ev.getY() - startY)) {
                return false;
            }
        }

        // Once a drag is claimed, every further move is intercepted without being checked again.
        if (action == MotionEvent.ACTION_MOVE && isBeingDragged) {
            return true;
        }

        boolean beingDragged = isBeingDragged;
        // Raw screen Y is used for lastY so this view's own scrolling does not affect it; startX
        // and startY use local coordinates only for the horizontal check.
        int y = (int) ev.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                requestFocus();
                lastY = y;
                startX = (int) ev.getX();
                startY = (int) ev.getY();
                // Touching an already open header claims the gesture at once and stops any settle
                // animation, so the finger takes over.
                if (getScrollY() < 0) {
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                    }
                    beingDragged = true;
                } else {
                    beingDragged = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int yDiff = Math.abs(y - lastY);
                // Past the touch slop, an upward move is claimed only while the header is open,
                // and a downward move only when the content is already at its top.
                if (yDiff > touchSlop) {
                    beingDragged = true;
                    if (y - lastY < 0) {
                        if (getScrollY() >= 0) {
                            beingDragged = false;
                        }
                    } else if (y - lastY > 0) {
                        if (canScroll()) {
                            beingDragged = false;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        isBeingDragged= beingDragged;
        return isBeingDragged;
    }

    /**
     * The result comes from the scroll position, not from the isBeingDragged field set during
     * touch interception.
     */
    @Override
    public boolean isBeingDragged() {
        // scrollY is negative when pulled: zero (closed) and minus the header height (resting while
        // refreshing) are no drag.
        return getScrollY()!=0 && getScrollY() !=-refreshViewHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
		// super is called first, but its result is returned only when refresh is disabled;
		// otherwise every event is consumed.
		boolean superResult= super.onTouchEvent(ev);
        if(!isRefreshEnabled){
            return superResult;
        }
        int action = ev.getAction();
        int y = (int) ev.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // MIN_VALUE means no ACTION_DOWN has been seen here, so the first move only
                // records a baseline.
                if (lastY == Integer.MIN_VALUE) {
                    lastY = y;
                    break;
                }

                int yDiff = y - lastY;
                // Ignore small jitter and moves while not dragging
                if (yDiff < 6 && yDiff >= -2 || !isBeingDragged) {
                    break;
                }
                doMovement(yDiff);
                if (moveListener != null) {
                    moveListener.onMove();
                }
                lastY = y;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                fling();
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {

        // Advances whichever Scroller animation is running by one frame, notifies the move
        // listener and invalidates to request the next frame; this stops once the scroller
        // finishes.
        if (scroller.computeScrollOffset()) {

            scrollTo(0, scroller.getCurrY());
            if (moveListener != null) {

                moveListener.onMove();
            }
            invalidate();
        }
    }

    @Override
    public RefreshableView.RefreshListener getRefreshListener() {
        return refreshListener;
    }

    @Override
    public void setRefreshListener(RefreshableView.RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public void setMoveListener(MoveListener moveListener) {
        this.moveListener = moveListener;
    }

}
