/*
 * A linear layout manager whose smooth scrolls stop with the target item aligned to the start edge
 * of the list. Each call to smoothScrollToPosition builds a new inner scroller, gives it the
 * target position and starts it through the manager. The inner scroller takes its scroll direction
 * from the outer manager.
 */
package tv.torrolor.android.Extras;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManagerWithSmoothScroller is a sub class of LinearLayoutManager which allows smooth scrolling
 * that snaps the target item to the start.
 */
public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {

    /**
     * With only a context, items are laid out horizontally and not reversed.
     */
    public LinearLayoutManagerWithSmoothScroller(Context context) {
        super(context,
                LinearLayoutManager.HORIZONTAL,
                false);
    }

    public LinearLayoutManagerWithSmoothScroller(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }


    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A new scroller is made for each call, since a RecyclerView smooth scroller instance is
        // meant to run only once.
        RecyclerView.SmoothScroller smoothScroller = new TopSnappedSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private class TopSnappedSmoothScroller extends LinearSmoothScroller {
        public TopSnappedSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Delegating to the outer manager makes the direction follow that manager's
            // orientation and reverse-layout setting.
            return LinearLayoutManagerWithSmoothScroller.this
                    .computeScrollVectorForPosition(targetPosition);
        }

        /**
         * Both preferences are pinned to the start, whichever the orientation.
         */
        @Override
        protected int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }

        @Override
        protected int getHorizontalSnapPreference() {
            return SNAP_TO_START;
        }
    }
}
