/*
 * Stand-in for the CardStackView library (com.yuyakaido.android.cardstackview), which is not
 * served here: a FrameLayout that shows the card of an ArrayAdapter at the top index. Dragging
 * the card sideways past a quarter of the view's width (100 dp before layout), or flinging it
 * sideways, swipes it away: the top index moves on by one and the listener hears
 * onCardSwiped(direction). A tap on the card reports onCardClicked(topIndex); a drag let go without
 * a swipe puts the card back and reports onCardMovedToOrigin(); onCardDragging(dx, dy) is reported
 * while dragging. Moves are intercepted once past the touch slop, so buttons on a card
 * still get their taps. A change of the adapter's data starts again at index 0, unless
 * setPaginationReserved() was called first in the same main-thread turn, which keeps the top index.
 */
package com.yuyakaido.android.cardstackview;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

/**
 * Shows only the top card, while the library stacks several visible cards behind it; a swipe here
 * swaps the card at once with no fly-out animation, and there is no reverse() or swipe().
 */
public class CardStackView extends FrameLayout {

    public interface CardEventListener {
        /** The top card was swiped away; getTopIndex() is already the next card. */
        void onCardSwiped(SwipeDirection direction);

        /** A drag was let go without a swipe; the card is back in place. */
        void onCardMovedToOrigin();

        /** The top card is being dragged by dx, dy pixels. */
        void onCardDragging(float dx, float dy);

        /** The top card at index was tapped. */
        void onCardClicked(int index);
    }

    private static final float FLING_DP_PER_SECOND = 600f;
    private static final float MIN_SWIPE_DP = 100f;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable endKeepTopIndex = new Runnable() {
        @Override
        public void run() {
            keepTopIndex = false;
        }
    };
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }

        @Override
        public void onInvalidated() {
            onDataChanged();
        }
    };
    private final int touchSlop;
    private final float density;

    private ArrayAdapter<?> adapter;
    private CardEventListener listener;
    private int topIndex;
    private boolean keepTopIndex;
    private View topCard;

    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private boolean tracking;
    private boolean dragging;

    public CardStackView(Context context) {
        this(context, null);
    }

    public CardStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setAdapter(ArrayAdapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        topIndex = 0;
        showTopCard();
    }

    public void setCardEventListener(CardEventListener listener) {
        this.listener = listener;
    }

    public int getTopIndex() {
        return topIndex;
    }

    /** Keeps the top index over the data changes made in the current main-thread turn. */
    public void setPaginationReserved() {
        keepTopIndex = true;
        mainHandler.removeCallbacks(endKeepTopIndex);
        mainHandler.post(endKeepTopIndex);
    }

    private void onDataChanged() {
        if (!keepTopIndex) {
            topIndex = 0;
        }
        showTopCard();
    }

    private void showTopCard() {
        removeAllViews();
        topCard = null;
        if (adapter != null && topIndex < adapter.getCount()) {
            topCard = adapter.getView(topIndex, null, this);
            addView(topCard);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            tracking = topCard != null;
            dragging = false;
            downX = ev.getX();
            downY = ev.getY();
            if (velocityTracker != null) {
                velocityTracker.recycle();
            }
            velocityTracker = VelocityTracker.obtain();
            velocityTracker.addMovement(ev);
        } else if (action == MotionEvent.ACTION_MOVE && tracking && topCard != null) {
            velocityTracker.addMovement(ev);
            float dx = ev.getX() - downX;
            float dy = ev.getY() - downY;
            if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                dragging = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
            if (dragging) {
                topCard.setTranslationX(dx);
                topCard.setTranslationY(dy);
                if (listener != null) {
                    // Passes pixel offsets, while the library reports the drag as percentages
                    // instead.
                    listener.onCardDragging(dx, dy);
                }
            }
        }
        boolean handled = super.dispatchTouchEvent(ev);
        if (tracking && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            tracking = false;
            if (dragging) {
                dragging = false;
                endDrag(ev.getX() - downX, ev.getY() - downY, action == MotionEvent.ACTION_UP);
            }
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once the card is being dragged, its children (buttons) lose the touch.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (topCard == null) {
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && tracking && !dragging && listener != null) {
            listener.onCardClicked(topIndex);
        }
        return true;
    }

    private void endDrag(float dx, float dy, boolean released) {
        velocityTracker.computeCurrentVelocity(1000);
        float vx = velocityTracker.getXVelocity();
        float vy = velocityTracker.getYVelocity();
        velocityTracker.recycle();
        velocityTracker = null;
        float swipeDistance = getWidth() > 0 ? getWidth() / 4f : MIN_SWIPE_DP * density;
        boolean sideways = Math.abs(dx) > Math.abs(dy);
        boolean far = Math.abs(dx) > swipeDistance;
        boolean fling = Math.abs(vx) > FLING_DP_PER_SECOND * density && Math.abs(vx) > Math.abs(vy) && vx * dx > 0;
        if (released && topCard != null && sideways && (far || fling)) {
            topIndex++;
            showTopCard();
            if (listener != null) {
                // Only sideways swipes exist here, while the library can also swipe cards up and
                // down.
                listener.onCardSwiped(dx < 0 ? SwipeDirection.Left : SwipeDirection.Right);
            }
        } else {
            if (topCard != null) {
                topCard.setTranslationX(0);
                topCard.setTranslationY(0);
            }
            if (listener != null) {
                listener.onCardMovedToOrigin();
            }
        }
    }
}
