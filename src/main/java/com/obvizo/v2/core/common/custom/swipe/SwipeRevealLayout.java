/*
 * Lets the front child be dragged sideways between 0 and minus the width of the first child, with
 * a ViewDragHelper handling the touches and the settling. A release after a drag, and any call to
 * open or close, goes through setOpen. setOpen either slides the front there (driven frame by
 * frame from computeScroll) or moves it at once, then reports a change to the single listener.
 * mOpen records the state; onLayout applies it again, because a layout pass puts the front back at
 * its laid-out position. mLockDrag stops capture and interception, so touches reach the children.
 */
package com.obvizo.v2.core.common.custom.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * A row whose front (its last child) slides to the left to reveal what lies under it, on the right (its first child).
 */
public class SwipeRevealLayout extends FrameLayout {

    interface OnStateChangedListener {
        void onStateChanged(boolean open);
    }

    private final ViewDragHelper mDragHelper;
    private boolean mLockDrag;
    private boolean mOpen;
    private OnStateChangedListener mStateListener;

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the front child can be grabbed, and only while dragging is not locked.
                return !mLockDrag && child == getFront();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps the left edge in [-revealWidth, 0]: with a 200 px back view, a drag to
                // -260 stops at -200 and a drag to 30 stops at 0.
                return Math.max(-getRevealWidth(), Math.min(0, left));
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // ViewDragHelper uses this range to decide whether a sideways move over a
                // clickable child starts a drag; with fewer than two children it is 0.
                return getRevealWidth();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // A leftward fling opens and a rightward fling closes; with no speed, the row
                // opens only past half the width, so with a 200 px back view a release at -120
                // opens and one at -80 closes.
                boolean open = xvel < 0 || (xvel == 0 && releasedChild.getLeft() < -getRevealWidth() / 2);
                setOpen(open, true);
            }
        });
    }

    public void close(boolean animated) {
        setOpen(false, animated);
    }

    void open(boolean animated) {
        setOpen(true, animated);
    }

    public void setLockDrag(boolean lockDrag) {
        mLockDrag = lockDrag;
    }

    void setOnStateChangedListener(OnStateChangedListener listener) {
        mStateListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While locked, the layout never intercepts, so children get every touch.
        return !mLockDrag && mDragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLockDrag) {
            return super.onTouchEvent(event);
        }
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public void computeScroll() {
        // Runs each frame while a slide is in progress; continueSettling moves the front one step
        // and returns true until it arrives.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View front = getFront();
        if (front != null && mOpen) {
            // Shifts the front by the distance from its current left to -revealWidth; for example,
            // left 0 with a 200 px back view gives an offset of -200.
            front.offsetLeftAndRight(-getRevealWidth() - front.getLeft());
        }
    }

    private void setOpen(boolean open, boolean animated) {
        View front = getFront();
        if (front == null) {
            return;
        }
        int target = open ? -getRevealWidth() : 0;
        // smoothSlideViewTo returns false when the front is already at the target, and then
        // nothing is posted.
        if (animated && mDragHelper.smoothSlideViewTo(front, target, front.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (!animated) {
            // abort stops any slide in progress, so it cannot move the front again after the jump.
            mDragHelper.abort();
            front.offsetLeftAndRight(target - front.getLeft());
        }
        // The listener hears only real changes, and it hears them when the slide starts, not when
        // it ends.
        if (mOpen != open) {
            mOpen = open;
            if (mStateListener != null) {
                mStateListener.onStateChanged(open);
            }
        }
    }

    private View getFront() {
        // The last child is drawn on top in a FrameLayout, so it is the part that slides.
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private int getRevealWidth() {
        // With only one child the reveal width is 0, so the front cannot move.
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }
}
