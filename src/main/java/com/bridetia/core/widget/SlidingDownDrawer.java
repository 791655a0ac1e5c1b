package com.bridetia.core.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A drawer that slides down from the top. The first child is the content, the second the handle,
 * which stays visible and sits just below the content. The handle can be dragged; while the
 * drawer is open, the area below the handle is dimmed and a tap there closes it.
 */
public class SlidingDownDrawer extends ViewGroup {

    /**
     * Called once the drawer has come to rest open.
     */
    public interface OnDrawerOpenListener {
        void onDrawerOpened();
    }

    /**
     * Called once the drawer has come to rest closed.
     */
    public interface OnDrawerCloseListener {
        void onDrawerClosed();
    }

    /**
     * Called while the drawer is dragged.
     */
    public interface OnDrawerScrollListener {
        void onDrawerScrolled();
    }

    /**
     * Called when an open or close animation ends.
     */
    public interface OnDrawerAnimationListener {
        void onAnimationEnd();
    }

    private static final int ANIMATION_DURATION = 300;

    /** True while the drawer rests open. */
    public boolean opened;
    /** True while the drawer is moving towards open. */
    public boolean opening;
    public OnDrawerScrollListener scrollListener;

    private OnDrawerOpenListener openListener;
    private OnDrawerCloseListener closeListener;
    private OnDrawerAnimationListener animationListener;

    private int dimColor = Color.TRANSPARENT;
    private View noSlidingView;

    /** Top of the handle: 0 when closed, the content height when open. */
    private int handleTop;
    private ValueAnimator animator;

    private final int touchSlop;
    private boolean touchInHandle;
    private boolean dragging;
    private float downY;
    private int downTop;

    public SlidingDownDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getContent().setVisibility(INVISIBLE);
    }

    private View getContent() {
        return getChildAt(0);
    }

    private View getHandle() {
        return getChildAt(1);
    }

    private int getContentHeight() {
        return getContent().getMeasuredHeight();
    }

    public void setDimColor(int color) {
        dimColor = color;
        invalidate();
    }

    /**
     * A touch that starts on this view (inside the handle) never drags the drawer, so the view
     * keeps its own clicks.
     */
    public void setNoSlidingViewInHandle(View view) {
        noSlidingView = view;
    }

    public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
        openListener = listener;
    }

    public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
        closeListener = listener;
    }

    public void setOnDrawerScrollListener(OnDrawerScrollListener listener) {
        scrollListener = listener;
    }

    public void setOnDrawerAnimationListener(OnDrawerAnimationListener listener) {
        animationListener = listener;
    }

    /**
     * Opens the drawer: 0 at once, any other value animated.
     */
    public void open(int animate) {
        opening = true;
        prepareContent();
        if (animate != 0) {
            animateOpen(getVisibleViewTop());
        } else {
            moveTo(getContentHeight());
        }
    }

    /**
     * Animates the drawer closed.
     */
    public void close() {
        opening = false;
        animateTo(getVisibleViewTop(), 0);
    }

    /**
     * Shows and measures the content, so its height is known before the drawer moves.
     */
    public void prepareContent() {
        View content = getContent();
        content.setVisibility(VISIBLE);
        if (content.isLayoutRequested() || getContentHeight() == 0) {
            measureChild(content, MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    /**
     * Animates the drawer open, starting with the handle at the given top.
     */
    public void animateOpen(int top) {
        animateTo(top, getContentHeight());
    }

    /**
     * @return the current top of the handle, i.e. how far the content reaches down
     */
    public int getVisibleViewTop() {
        return handleTop;
    }

    private void animateTo(int from, final int to) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHandleTop((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    animator = null;
                    moveTo(to);
                    if (animationListener != null) {
                        animationListener.onAnimationEnd();
                    }
                }
            }
        });
        animator.start();
    }

    /**
     * Puts the drawer at rest, open when the handle is below the content and closed at 0.
     */
    private void moveTo(int top) {
        setHandleTop(top);
        boolean open = top > 0;
        opening = false;
        if (open != opened) {
            opened = open;
            if (open) {
                if (openListener != null) {
                    openListener.onDrawerOpened();
                }
            } else {
                getContent().setVisibility(INVISIBLE);
                if (closeListener != null) {
                    closeListener.onDrawerClosed();
                }
            }
        } else if (!open) {
            getContent().setVisibility(INVISIBLE);
        }
    }

    private void setHandleTop(int top) {
        handleTop = Math.max(0, Math.min(top, getContentHeight()));
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measureChild(getContent(), childWidth, unspecified);
        measureChild(getHandle(), childWidth, unspecified);

        int height;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = getContentHeight() + getHandle().getMeasuredHeight();
        } else {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // At rest the handle follows the content height, which may change when rows are added.
        if (animator == null && !dragging) {
            handleTop = opened ? getContentHeight() : 0;
        }
        View content = getContent();
        View handle = getHandle();
        int width = r - l;
        content.layout(0, handleTop - content.getMeasuredHeight(), width, handleTop);
        handle.layout(0, handleTop, width, handleTop + handle.getMeasuredHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int contentHeight = getContentHeight();
        if (handleTop > 0 && contentHeight > 0 && Color.alpha(dimColor) > 0) {
            // The dim fades in as the drawer opens.
            int alpha = Color.alpha(dimColor) * handleTop / contentHeight;
            canvas.save();
            canvas.clipRect(0, handleTop + getHandle().getHeight(), getWidth(), getHeight());
            canvas.drawColor((alpha << 24) | (dimColor & 0x00ffffff));
            canvas.restore();
        }
        super.dispatchDraw(canvas);
    }

    private boolean isInHandle(float y) {
        return y >= handleTop && y < handleTop + getHandle().getHeight();
    }

    private boolean isOnNoSlidingView(MotionEvent ev) {
        if (noSlidingView == null || noSlidingView.getVisibility() != VISIBLE) {
            return false;
        }
        Rect rect = new Rect();
        noSlidingView.getHitRect(rect);
        offsetDescendantRectToMyCoords((View) noSlidingView.getParent(), rect);
        return rect.contains((int) ev.getX(), (int) ev.getY());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchInHandle = isInHandle(ev.getY()) && !isOnNoSlidingView(ev);
                downY = ev.getY();
                downTop = handleTop;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchInHandle && animator == null && Math.abs(ev.getY() - downY) > touchSlop) {
                    startDrag();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    private void startDrag() {
        dragging = true;
        prepareContent();
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downTop = handleTop;
                touchInHandle = isInHandle(ev.getY()) && !isOnNoSlidingView(ev);
                // Touches below the closed drawer pass through to the views underneath.
                return touchInHandle || (opened && ev.getY() >= handleTop);
            case MotionEvent.ACTION_MOVE:
                if (!dragging && touchInHandle && animator == null && Math.abs(ev.getY() - downY) > touchSlop) {
                    startDrag();
                }
                if (dragging) {
                    setHandleTop(downTop + (int) (ev.getY() - downY));
                    if (scrollListener != null) {
                        scrollListener.onDrawerScrolled();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    opening = handleTop > getContentHeight() / 2;
                    animateTo(handleTop, opening ? getContentHeight() : 0);
                } else if (opened && !touchInHandle && ev.getY() > handleTop) {
                    close();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    animateTo(handleTop, opened ? getContentHeight() : 0);
                }
                return true;
            default:
                return true;
        }
    }
}
