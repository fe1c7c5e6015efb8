/*
 * Turns taps on RecyclerView rows into onItemClick calls that carry the tapped row view and its
 * adapter position. Every intercepted event goes to a GestureDetector. onInterceptTouchEvent
 * returns false in every case, so the RecyclerView and its rows still get every event.
 */
package videostatus.dpstatus.republicday;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    GestureDetector gestureDetector;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public RecyclerTouchListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        // Only onSingleTapUp returns true, so the detector reports true for the lift of a single
        // tap and not for scrolls or long presses.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View itemView = rv.findChildViewUnder(e.getX(), e.getY());
        if (itemView != null && listener != null && gestureDetector.onTouchEvent(e)) {
            // getChildAdapterPosition can be NO_POSITION (-1) for a view that is being removed,
            // and that value is passed to the listener unchanged.
            listener.onItemClick(itemView, rv.getChildAdapterPosition(itemView));
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
